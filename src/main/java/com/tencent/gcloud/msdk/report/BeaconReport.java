/*
 * Implements ReportInterface by passing events to the UserAction library. init sets logging,
 * channel and upload defaults from IT config, then calls resetAppEnv. reportEvent also calls
 * resetAppEnv before each event, so the user ID and app key given to UserAction follow the current
 * login and config. The two instance fields cache the last values passed on, so UserAction is only
 * updated when one of them changes.
 */
package com.tencent.gcloud.msdk.report;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.UploadStrategy;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.Report.ReportInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.HashMap;

public class BeaconReport implements ReportInterface
{	
	private static final String MSDK_BEACON_CHANNEL = "Beacon";
	
	private static final String MSDK_BEACON_PAGE_PATH_ENABLE = "MSDK_BEACON_PAGE_PATH_ENABLE";
	private static final String MSDK_BEACON_CC_ENABLE 		= "MSDK_BEACON_CC_ENABLE";
	private static final String MSDK_BEACON_SENSOR_ENABLE 	= "MSDK_BEACON_SENSOR_ENABLE";
	private static final String MSDK_BEACON_DEBUG 			= "Beacon";
	
	private static final String MSDK_BEACON_APP_KEY				= "BEACON_APP_KEY_ANDROID";
		
	private String mOpenId       = "";
	private String mCurrentAppKey  = "";
	

	@Override
	public void init()
	{
		MSDKLog.d("init start");
		boolean beaconDebug = IT.getDebugConfig(MSDK_BEACON_DEBUG, false);
		
		String channelID = IT.getConfigChannelID("");
		
		UserAction.setLogAble(beaconDebug,beaconDebug);
		UserAction.setChannelID(channelID);
		
		// These static defaults are assigned before resetAppEnv, so they are already set if
		// initUserAction runs there. Each flag stays off unless it is configured.
		UploadStrategy.DEFAULT_SENSOR_ENABLE = IT.getConfig(MSDK_BEACON_SENSOR_ENABLE, false);
		UploadStrategy.DEFAULT_CC_ENABLE = IT.getConfig(MSDK_BEACON_CC_ENABLE, false);
		UploadStrategy.DEFAULT_PAGE_PATH_ENABLE = IT.getConfig(MSDK_BEACON_PAGE_PATH_ENABLE, false);
		
		resetAppEnv();
		
		IT.reportPlugin("5.11.000.2960",
                "Beacon",
                UserAction.getSDKVersion(), null, null);
	}

	@Override
	public void reportEvent( String channel, String eventName, HashMap<String, String> param, boolean isRealTime,
							 String extraInfo)
	{
		MSDKLog.d("[" + channel + "] reportEvent eventName : " + eventName + ", isRealTime : " + isRealTime + ", params : " + (param != null  ? param.toString() : "NULL") + " extraJson : " + extraInfo);
		
		// An empty event name is dropped without touching UserAction. channel and extraInfo only
		// appear in the log line above.
		if (IT.isEmpty(eventName)) 
		{
			MSDKLog.e("eventName is empty, return");
			return;
		}
		
		// Runs on every event, so a login or logout since the last event changes the user ID
		// before this event is recorded.
		resetAppEnv();
		
		
		if (UserAction.onUserAction(eventName, true, -1, -1, param, isRealTime)) 
		{
			MSDKLog.d(eventName +" report success");
		} 
		else
		{
			MSDKLog.d("beacon event record error, make an attend on beacon log");
		}
	}

	@Override
	public void setPushToken(String channel, String token) 
	{
		MSDKLog.e("[ " + channel + " ] Beacon push token, not need");
	}
	/**
	 * openId 或 appKey 变化时重新设置灯塔
	 */
	private void resetAppEnv()
	{
		String openId = getOpenId();
		
		// Example: a cached "" and a logged-in open ID "abc" passes "abc" on. After logout
		// getOpenId returns "", and that empty ID is passed on in turn.
		if (!mOpenId.equals(openId))//openid发生了变化
		{
			MSDKLog.d("setOpenId while not the same : " + mOpenId + " to " + openId);
			mOpenId = openId;
			UserAction.setUserID(openId);
		}
		
		
		String appKey = IT.getConfig(MSDK_BEACON_APP_KEY, "");
		
		// A changed key re-runs initUserAction with the new key. That call needs
		// MSDKPlatform.getActivity() to return an activity at that moment.
		if (!mCurrentAppKey.equals(appKey))
		{
			MSDKLog.d("setAppKey while not the same : " + mCurrentAppKey + " to " + appKey);
			mCurrentAppKey = appKey;
			UserAction.setAppKey(mCurrentAppKey);
			UserAction.initUserAction(MSDKPlatform.getActivity().getApplicationContext(), true);
		}
	}
	
	private String getOpenId()
	{
		MSDKLog.d("getOpenId start");
		
		String openid = null;
		
		MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
		
		if (loginRet != null && IT.isNonEmpty(loginRet.openID))
		{
			openid = loginRet.openID;
			
			if (!mOpenId.equals(openid))
			{
				MSDKLog.d("get new openId : " + openid);
			}
		}
		
		// The result is never null. A missing login result or an empty open ID becomes "", which
		// resetAppEnv compares against its cache.
		return openid == null ? "" : openid;
	}

}

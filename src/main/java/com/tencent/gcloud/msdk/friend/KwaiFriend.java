/*
 * Connects MSDK friend requests to the Kwai share SDK. The constructor sets up the Kwai client
 * against the current platform activity, sends its logs into MSDK logging and applies the app-id
 * and H5-login settings. share and sendMessage check that the Kwai app is installed and that the
 * request type is supported, then build a KwaiVideo or KwaiMessage. They hand it to ShareKwai with
 * a ShareListener, which turns the Kwai result code into an MSDKRet for the caller's observer.
 * sendMessage first receives thumbnails asynchronously and then continues in handleKSMessage,
 * while friend adding, friend queries and game-center sending get fixed results at once.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kwai.allin.share.KwaiMessage;
import com.kwai.allin.share.KwaiVideo;
import com.kwai.allin.share.OnKwaiShareResult;
import com.kwai.allin.share.ShareKwai;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.enums.LogLevel;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllinLoggerWrapper;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiFriend implements IFriend {
	/**
	 * Size cap of 50 * 1024 = 51200, passed with the thumbnail bitmap to the compression step
	 * before the bitmap is PNG-encoded into the message.
	 */
	private static final int MSDK_KWAI_THUMB_MAX_SIZE = 50 * 1024;

	private Activity curActivity = null;
	/**
	 * Holds the listener of the latest share or message request; each new request replaces it, so
	 * only the most recent one stays referenced here.
	 */
	private ShareListener shareListener = null;
	private final String MSDK_KS_FRIEND_REPORT_TYPE = "KwaiFriend";
	/**
	 * Configuration keys read in the constructor: the Kwai app id (default empty string) and the
	 * H5 login switch (default true).
	 */
	private final String MSDK_KS_APP_ID = "KWAI_APP_ID";
	private final String MSDK_KS_H5LOGIN = "KWAI_ENABLE_H5LOGIN";

	/**
	 * Does the Kwai setup only when MSDKPlatform already has an activity; otherwise it logs an
	 * error and leaves curActivity null, so platform initialization must come before this
	 * constructor.
	 */
	public KwaiFriend(String tag) {
		MSDKLog.d("[ " + tag + " ] KwaiFriend init");
		if (MSDKPlatform.getActivity() != null) {
			curActivity = MSDKPlatform.getActivity();
			MSDKLog.d("KuaiShou Version " + AllInSDKClient.getSDKVersion());
			AllInSDKClient.initMainActivity(MSDKPlatform.getActivity(), new AllInInitListener() {
				@Override
				public void onSuccess(String result) {
					MSDKLog.d("Kwai init onSuccess " + result);
				}

				@Override
				public void onError(int code, String msg) {
					MSDKLog.e("Kwai init onError " + code + " msg " + msg);
				}
			});
			AllInSDKClient.setUpLogger(new AllinLoggerWrapper() {
				@Override
				public void logCallBak(LogLevel logLevel, String msg) {
					// Levels below ERROR are logged as debug and reported under the debug tag;
					// ERROR and anything higher go to the error log.
					if (logLevel.getLevel() < LogLevel.ERROR.getLevel()) {
						IT.reportLog("Kwai-Log.d ", "", msg);
						MSDKLog.d("KwaiLog " + msg);
					} else {
						IT.reportLog("Kwai-Log.e ", "", msg);
						MSDKLog.e("KwaiLog " + msg);
					}
				}

				@Override
				public void onStatistics(String key, Map<String, String> map) {
					IT.reportLog("Kwai-Statistics", "", "key:" + key + " map:" + map);
				}

				@Override
				public void onMonitor(String url, int code, long timestamp, long cost) {
					IT.reportLog("Kwai-Monitor", "", "url:" + url + " code:" + code +" timestamp:" + timestamp + " cost:" + cost);
				}
			});
			Config config = new Config();
			config.setAppId(IT.getConfig(MSDK_KS_APP_ID, ""));
            // Mobile login is disabled only when the H5 login key is explicitly false; a missing
            // key reads as true and leaves it on.
            if (IT.getConfig(MSDK_KS_H5LOGIN, true) == false) config.disableMoblieLogin();
			AllInSDKClient.setupConfig(config);
		} else {
			MSDKLog.e("[ " + tag + "] " + "must execute MSDKPlatform.initialize() first !!!");
		}
	}

	/**
	 * Always returns false, so no friend method is marked as backend-supported and each is handled
	 * here on the client.
	 */
	@Override
	public boolean isBackendSupported(int methodID, int type, String seqId) {
		MSDKLog.d("[ " + seqId + " ] " + "isBackendSupported, methodID : " + methodID + ", type : " + type
			+ ", support by client");
		return false;
	}

	/**
	 * 指定是否需要从openid转换到uid
	 *
	 * @param methodID ： 接口ID，调用的是哪个接口
	 * @param reqInfo  ： 请求里面的参数
	 * @return true ： 向好友发送消息且指定了user时需要转换； false ： 不需要转换
	 */
	@Override
	public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqId) {

		// Conversion is requested only for type 10001 requests that name a non-empty user, the
		// same type sendMessage accepts; reqInfo must not be null.
		if (reqInfo.type == 10001 && IT.isNonEmpty(reqInfo.user)) {
			MSDKLog.d("[ " + seqId + " ] " + "needOpenid2Uid, methodID : " + methodID + ", returns true");
			return true;
		}
		MSDKLog.d("[ " + seqId + " ] " + "needOpenid2Uid, methodID : " + methodID + ", returns false");
		return false;
	}

	/**
	 * 分享本地视频到快手
	 *
	 * @param reqInfo  ： 请求的参数和信息
	 * @param seqID    ： 请求的流水号
	 * @param observerID ： 回调的观察者ID
	 */
	@Override
	public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
		MSDKLog.d("[ " + seqID + " ] " + "Kwai share with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
		// Without the Kwai app installed the request fails at once and nothing is built or shared.
		if (!ShareKwai.isKSAppInstalled()) {
			IT.onPluginRetCallback(observerID, new MSDKRet(211, 15), seqID);
			return;
		}

		// Video sharing goes ahead only when ShareKwai reports KwaiVideo support and the request
		// type is 10005; any other combination gets an immediate failure result.
		if (ShareKwai.checkShare(KwaiVideo.class) && reqInfo.type == 10005) {
			KwaiVideo video = new KwaiVideo();
			video.setFileVideo(reqInfo.mediaPath);
			if (IT.isNonEmpty(reqInfo.extraJson)) {
				JSONObject extraJson;
				try {
					extraJson = new JSONObject(reqInfo.extraJson);
					String tags = extraJson.optString("tags", "");
					if (IT.isNonEmpty(tags)) {
						// Only the whole string is trimmed, so " a, b " becomes ["a", " b"] and
						// inner spaces stay on the tags; a malformed extraJson is logged and the
						// video is shared without tags.
						String[] tagArray = tags.trim().split(",");
						ArrayList<String> tagList = new ArrayList<>(Arrays.asList(tagArray));
						video.setTags(tagList);
					}
				} catch (JSONException e) {
					MSDKLog.e(e.getMessage());
				}
			}
			shareListener = new ShareListener(observerID, seqID, 211);
			ShareKwai.share(video, shareListener);
		} else {
			IT.onPluginRetCallback(observerID, new MSDKRet(211, 7), seqID);
		}

	}

	/**
	 * 向快手好友发送链接消息
	 *
	 * @param reqInfo  ： 请求的参数和信息
	 * @param seqID    ： 请求的流水号
	 * @param observerID ： 回调的观察者ID
	 */
	@Override
	public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
		MSDKLog.d("[ " + seqID + " ] " + "Kwai sendMessage with args reqInfo : " + reqInfo.toString() + " observerId :" + observerID);
		if (!ShareKwai.isKSAppInstalled()) {
			IT.onPluginRetCallback(observerID, new MSDKRet(212, 15), seqID);
			return;
		}
		
		// Same gate as share, but for KwaiMessage support and request type 10001.
		if (ShareKwai.checkShare(KwaiMessage.class) && reqInfo.type == 10001) {
			// 先加载缩略图，再发送消息
			final MSDKFriendReqInfo info = reqInfo;
			final String seqId = seqID;
			final int observerId = observerID;

			// Sending continues asynchronously: onNotify receives bitmaps keyed by path and builds
			// the message, while onResult forwards a result to the observer after stamping it with
			// method id 212.
			IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>(seqID) {
				@Override
				public void onNotify(HashMap<String, Bitmap> imageMap) {
					handleKSMessage(observerId, info, imageMap, seqId);
				}

				@Override
				public void onResult(MSDKRet ret) {
					ret.methodNameID = 212;
					IT.onPluginRetCallback(observerId, ret, seqId);
				}
			}, reqInfo.thumbPath);
		} else {
			IT.onPluginRetCallback(observerID, new MSDKRet(212, 7), seqID);
		}

	}

	/**
	 * Builds the link message from title, description, link and target user, attaches a thumbnail
	 * only when imageMap holds a non-null bitmap for thumbPath, and shares it either way; a
	 * missing or failed thumbnail only drops the thumbs.
	 */
	private void handleKSMessage(int observerId, MSDKFriendReqInfo info, HashMap<String, Bitmap> imageMap, String seqId) {
		KwaiMessage message = new KwaiMessage();
		message.setTitle(info.title);
		message.setDes(info.desc);
		message.setUrl(info.link);
		message.setTargetGameId(info.user);
		ByteArrayOutputStream baos = null;
		byte[] bytes = null;
		Bitmap thumbBmp = null;

		boolean isImageMapContainsThumbPath = imageMap.containsKey(info.thumbPath);
		if (!isImageMapContainsThumbPath || imageMap.get(info.thumbPath) == null) {
			MSDKLog.e("Kwai 发送或者分享没有缩略图");
		} else {
			Bitmap bmp = imageMap.get(info.thumbPath);
			try {
				thumbBmp = IT.imageCompress(bmp, MSDK_KWAI_THUMB_MAX_SIZE);
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect; the size logged
				// below is 0 when encoding fails before toByteArray.
				thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bytes = baos.toByteArray();
				message.setThumbs(bytes);
			} catch (Exception e) {
				MSDKLog.e(e.getMessage());
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						MSDKLog.e(e.getMessage());
					}
				}
			}
			MSDKLog.d("[ " + seqId + " ] " + " send to following, image size " + (bytes == null ? 0 : bytes.length));
		}

		shareListener = new ShareListener(observerId, seqId, 212);
		ShareKwai.share(message, shareListener);

		// The compressed bitmap is recycled after the share call, since the message holds only the
		// encoded bytes and not the bitmap.
		if (thumbBmp != null) {
			thumbBmp.recycle();
		}
	}

	/**
	 * 添加好友，快手不支持
	 *
	 * @param reqInfo  ： 请求的参数和信息
	 * @param seqID    ： 请求的流水号
	 * @param observerID ： 回调的观察者ID
	 */
	@Override
	public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
		MSDKLog.d("[ " + seqID + " ] " + "Kwai" + " with args reqInfo : " + reqInfo.toString());
		// Answers immediately without contacting Kwai.
		IT.onPluginRetCallback(observerID, new MSDKRet(214, 7), seqID);
	}

	/**
	 * 拉取快手好友，SDK 不支持，直接返回错误
	 */
	@Override
	public void queryFriends(String querierOpenid, int pageIndex, int pageSize, boolean needFilterYOUdontLikeHIM, String seqId, String reportInfoKey) {
		MSDKLog.d("[ " + seqId + " ] " + "Kwai queryFriends support by sever not SDK");
		MSDKFriendRet result = null;
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject();
			// The result wraps an empty JSON object and carries retCode 7 with method id 213; it
			// goes to observer 202, not to a caller-supplied id.
			result = new MSDKFriendRet(jsonObject);
			result.retCode = 7;
			result.retMsg = IT.getRetMsg(result.retCode);
			result.methodNameID = 213;
		} catch (JSONException e) {
			MSDKLog.e("[ " + seqId + " ] " + "Kwai queryFriends json exception, e = " + e.getMessage());
		}
		IT.onPluginRetCallback(202, result, seqId);
	}

	/**
	 * sendToGameCenter，快手不支持
	 *
	 * @param reqInfo    ： 请求的参数和信息
	 * @param seqID    ： 请求的流水号
	 * @param observerID ： 回调的观察者ID
	 */
	@Override
	public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
		MSDKLog.d("[ " + seqID + " ] " + "Kwai sendToGameCenter is not support");
		// Reports to the fixed observer 201; the passed observerID is not used.
		IT.onPluginRetCallback(201, new MSDKRet(215,
				7), seqID);
	}

	/**
	 * Keeps the observer, sequence id and method id of one request, so the asynchronous Kwai
	 * result can be routed back to the right caller.
	 */
	private class ShareListener extends OnKwaiShareResult {
		private int observerID;
		private String seqID;
		private int methodID;
		ShareListener(int observerID, String seqID, int methodID) {
			super();
			this.observerID = observerID;
			this.seqID = seqID;
			this.methodID = methodID;
		}

		@Override
		public void onResult(int thirdCode, String thirdMsg, String extra) {
			MSDKLog.d("Kwai share result, code:" + thirdCode + " msg:" + thirdMsg + " extra:" + extra);
			MSDKRet ret = new MSDKRet();
			ret.methodNameID = methodID;
			ret.thirdCode = thirdCode;
			ret.thirdMsg = thirdMsg;
			// Kwai codes are translated 0 to 0, 6002 to 2, 6003 to 11, 6004 to 7, and anything
			// else to 9999; for example, 6003 yields retCode 11 while thirdCode keeps 6003 for the
			// caller.
			switch (thirdCode) {
				case 0:
					ret.retCode = 0;
					break;
				case 6002:
					ret.retCode = 2;
					break;
				case 6003:
					ret.retCode = 11;
					break;
				case 6004:
					ret.retCode = 7;
					break;
				default:
					ret.retCode = 9999;
					break;
			}
			// retMsg is looked up from the translated code, not taken from the Kwai message, which
			// stays in thirdMsg.
			ret.retMsg = MSDKErrorCode.get(ret.retCode);
			MSDKLog.d("Kwai share callback, ret " + ret.toString());
			IT.onPluginRetCallback(observerID, ret, seqID);
		}
	}
}

/*
 * A full-screen landscape activity that hosts the main view of EnterManager. onCreate first
 * prepares the window: no title, no dimming, translucent status bar, drawing into the cutout, and
 * full screen. initGrobot then registers this activity as the current context in
 * GRobotApplication, sets debug flags and extension packages, and opens the main view with values
 * from the stored GameParameters. Native actions coming back from that view go through the static
 * iEnterManager to GRobot.urlCallback. A back press clears the current context and closes the main
 * view.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.grobot.common.Debug;
import com.tencent.grobot.common.FuncUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.gcloud.GRobot;
import com.tencent.grobot.nb.debug.DebugExtendPackage;
import com.tencent.grobot.nb.engine.XYExtendPackages;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.up.nb.ParamManager;
import com.tencent.up.nbsdk.EnterManager;
import com.tencent.up.nbsdk.IEnterManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class GRobotActivity extends Activity{
	/**
	 * One callback is shared by all instances. It logs the action and passes it on to
	 * GRobot.urlCallback.
	 */
	private static IEnterManager iEnterManager = new IEnterManager(){
		@Override
		public void callNativeAction(String action){
			TLog.e("callNativeAction","action = "+action);
			GRobot.urlCallback(action);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content is set, so it comes first after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		// 去除窗口背景变暗
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.0f;
		window.setAttributes(params);

		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// 内容延伸到刘海区域
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}


		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Switches to sensor landscape unless landscape is already requested. On API level 26 the
		// requested orientation is left as it is.
		if(getRequestedOrientation() !=
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		initGrobot();
	}
	private static final String URL_PREFIX_OFFICIAL = "https://sdk.service.example/native/pack/url";

	private static final String URL_PREFIX_TEST = "https://testsdk.service.example/native/pack/url";

	private void initGrobot(){
		try
		{
			TLog.e("grobot_java", "initGrobot");
			GRobotApplication.getInstance().setCurrContext(this);
			// Each debug switch is on if either the game parameters or the Debug settings turn it
			// on.
			ParamManager.setIsDebug(GRobotApplication.getInstance().getGameParam().debugNB || Debug.isNBDebug());
			ParamManager.setIsLocalDebug(GRobotApplication.getInstance().getGameParam().debugLocal || Debug.isLocalDebug());
			ParamManager.setLogEnable(Debug.isLog());
			EnterManager.setActivity(this);
			ArrayList<HippyAPIProvider> extPackages = new ArrayList<HippyAPIProvider>();
			extPackages.add(new XYExtendPackages());

			// 开启扩展的debug功能的包
			extPackages.add(new DebugExtendPackage());

			EnterManager.setExtPackages(extPackages);
			EnterManager.setMuduleName("GRobotSDK");
			EnterManager.setIEnterManager(iEnterManager);
			JSONObject param = new JSONObject();
			param.put("gcloudGameId", FuncUtils.getGCloudGameId());
			param.put("gameId", GRobotApplication.getInstance().getGameParam().gameId);
			param.put("openId", GRobotApplication.getInstance().getGameParam().itopOpenId);
			param.put("appKey", "xiaoyue");
			// debug == 1 selects the test URL prefix. Any other value, including the default 0,
			// selects the official one. The page parameters are passed as a JSON string.
			EnterManager.showMainView(GRobotApplication.getInstance().getGameParam().debug == 1 ? URL_PREFIX_TEST: URL_PREFIX_OFFICIAL, param.toString(), "2");
			// 关闭焦点高亮，触屏时不抢焦点
			ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
			setFocusHighlight(rootView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				rootView.setTouchscreenBlocksFocus(true);
			}

			//隐藏虚拟按键
			FuncUtils.hideVirtualNavigation(this);
		}
		catch (Exception e)
		{
			// Any exception during setup, such as a JSON error, is printed and not rethrown, so
			// onCreate still returns normally.
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Navigation is hidden again each time the activity returns to the foreground.
		FuncUtils.hideVirtualNavigation(this);
	}

	/**
	 * Walks the view tree depth-first and turns off the default focus highlight on every view.
	 * Below Android O that call is skipped, so the walk changes nothing there.
	 */
	private static void setFocusHighlight(View view){
		if(view instanceof ViewGroup){
			ViewGroup viewGroup = (ViewGroup)view;
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
				viewGroup.setDefaultFocusHighlightEnabled(false);
			}
			for(int i =0;i<viewGroup.getChildCount();i++){
				View childView = viewGroup.getChildAt(i);
				if(childView instanceof  ViewGroup){
					setFocusHighlight(childView);
				}else{
					if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
						childView.setDefaultFocusHighlightEnabled(false);
					}
				}
			}
		}else{
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
				view.setDefaultFocusHighlightEnabled(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the current context makes GRobotApplication.self() fall back to the root
		// context given to init.
		GRobotApplication.getInstance().setCurrContext(null);
		XYEnterManager.getInstance().closeMainView();
	}

}

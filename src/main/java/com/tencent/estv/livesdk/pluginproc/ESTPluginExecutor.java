/*
 * Entry point the host uses to drive the plugin process: it starts initialization, answers
 * availability queries, opens plugin activities and forwards float-player commands and host
 * replies. setHostCallback should run first, because init results reach the game engine only
 * through the ESTPluginGameCaller it creates. Many calls gate on the shared InitState.curState and
 * read configuration from the InitData singleton filled during init. Activities and overlay
 * methods are reached through Shadow, either with the plugin zip file and an activity class or
 * with a class and method name plus JSON params.
 */
package com.tencent.estv.livesdk.pluginproc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.estv.host.Shadow;
import com.tencent.estv.host.flowTaskLib.FlowTaskResult;
import com.tencent.estv.http.gson.JsonObject;
import com.tencent.estv.livesdk.IHostCallback;
import com.tencent.estv.livesdk.utils.ESTUtil;
import com.tencent.estv.livesdk.utils.GsonUtils;
import com.tencent.estv.livesdk.utils.L;
import com.tencent.estv.livesdk.utils.NetUtils;
import com.tencent.estv.shadow.common.whitelist.InitParamBean;
import com.tencent.estv.shadow.common.whitelist.PluginDataHolder;
import com.tencent.shadow.dynamic.host.EnterCallback;

public class ESTPluginExecutor {

    private static final String TAG = "livesdk_ESTPluginExec";
    /**
     * Null until setHostCallback runs; each path that uses it checks for null and silently skips
     * the call.
     */
    private ESTPluginGameCaller mGameCaller;

    /**
     * Holder idiom: the single instance is created when Holder is first loaded.
     */
    public static class Holder {
        public static final ESTPluginExecutor INSTANCE = new ESTPluginExecutor();
    }

    public void init(final Context context, String params) {
        L.d(TAG, String.format("method init ,Context = %s, params = %s", context, params));
        if (InitState.curState == InitState.INITIALIZED) {
            L.d(TAG, "EstProc already initialized");
            // Already initialized, so the success message is sent again and a repeated init still
            // gets an answer.
            initSuccessCallback();
        } else if (InitState.curState == InitState.INITIALIZING) {
            L.d(TAG, "EstProc is initializing");
            // A run is in progress; this call returns with no result, and the caller is answered
            // only when the running flow finishes.
            return;
        } else {
            // InitStarter sets curState to INITIALIZING; these callbacks move it to INITIALIZED or
            // back to UNINITIALIZED, so a failed init can be retried.
            InitStarter.start(context, new FlowTaskResult<InitData>() {
                @Override
                public void onResult(InitData object) {
                    InitState.curState = InitState.INITIALIZED;
                    ESTUtil.debugToast(context, "初始化成功");
                    initSuccessCallback();
                }

                @Override
                public void onError(String errorMsg) {
                    InitState.curState = InitState.UNINITIALIZED;
                    ESTUtil.debugToast(context, "初始化失败");
                    initFailCallback();
                }
            });
        }
    }

    /**
     * Tells the game engine that init succeeded with type "3" and data "1"; the null
     * PluginCallback means nothing is stored and no timeout is armed. In Debug mode the product
     * list, the init parameters as JSON and the auth token are added.
     */
    private void initSuccessCallback(){
        JsonObject object = new JsonObject();
        object.addProperty("type", "3");
        object.addProperty("data", "1");
        if (InitData.getInstance().localSwitch.Debug) {
            object.add("productList", ESTUtil.getAvailableProductList());
            object.addProperty("initParamBean", GsonUtils.toJson(InitData.getInstance().initParamBean));
            object.addProperty("authToken", InitData.getInstance().authInfo.auth_token);
        }
        if (mGameCaller != null) {
            mGameCaller.callGameEngine(object.toString(), null);
        }
    }

    /**
     * Failure counterpart with data "0" and no debug extras.
     */
    private void initFailCallback(){
        JsonObject object = new JsonObject();
        object.addProperty("type", "3");
        object.addProperty("data", "0");
        if (mGameCaller != null) {
            mGameCaller.callGameEngine(object.toString(), null);
        }
    }

    /**
     * Each call builds a new ESTGameCallback and caller and replaces the one in PluginDataHolder,
     * so replies still pending in the old callback map can no longer be routed by invokeCallback.
     */
    public void setHostCallback(IHostCallback callback) {
        L.d(TAG, "setHostCallback");
        mGameCaller = new ESTPluginGameCaller(new ESTGameCallback(callback));
        PluginDataHolder.getInstance().setGameCaller(mGameCaller);
    }

    /**
     * Returns JSON whose type says how a product can open: "3" unavailable, "2" as H5 with the URL
     * in data, "1" native. Example: nativeSwitch false and h5Switch true with the anti-addiction
     * check passing gives type "2"; nativeSwitch true gives "1" whatever h5Switch is. The
     * anti-addiction check is reached only when at least one switch is on.
     */
    public String available(Context context, String productId) {
        JsonObject jsonObject = new JsonObject();
        if (InitState.curState != InitState.INITIALIZED) {
            L.d(TAG, "method available, InitState：" + InitState.curState);
            jsonObject.addProperty("type", "3");
            return jsonObject.toString();
        }

        boolean nativeSwitch = ESTUtil.getSwitch(InitData.getInstance().tabConfigBean, productId);
        boolean h5Switch = ESTUtil.checkIfOpenedByH5(productId);

        L.d(TAG, "available switch check , nativeSwitch = " + nativeSwitch + ", h5Switch = " + h5Switch);
        if (!nativeSwitch && !h5Switch) {
            L.d(TAG, "method available, product close：" + productId);
            jsonObject.addProperty("type", "3");
            return jsonObject.toString();
        } else if (ESTUtil.getSwitch(InitData.getInstance().authInfo, "anti_addiction_switch") &&
                TextUtils.isEmpty(InitData.getInstance().initParamBean.adultType)) {
//          岛上防沉迷已开启，且用户未在gamesdk完成实名
            jsonObject.addProperty("type", "3");
            return jsonObject.toString();
        } else if (h5Switch && !nativeSwitch) {
            jsonObject.addProperty("type", "2");
            try {
                jsonObject.addProperty("data", getResultH5Url(ESTUtil.getBoxH5Url(productId), productId));
            } catch (Exception e) {
                L.e(TAG, "h5 check error : " + e.getMessage());
            }

            return jsonObject.toString();
        }
        jsonObject.addProperty("type", "1");
        return jsonObject.toString();
    }

    /**
     * Appends each non-empty init parameter as "&key=value", so h5Url must already hold a query
     * string; gameUid goes out as roleid. Only model passes through Uri.encode, the other values
     * are appended as they are. Example: h5Url "base?x=1", appId "7", productId "p" and nothing
     * else set gives "base?x=1&appId=7&productId=p&platid=1".
     */
    private String getResultH5Url(String h5Url, String productId) {
        String result = h5Url;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.appId))
            result += "&appId=" + InitData.getInstance().initParamBean.appId;
        if (!TextUtils.isEmpty(productId))
            result += "&productId=" + productId;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.gameVersion))
            result += "&gameVersion=" + InitData.getInstance().initParamBean.gameVersion;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.sdkAppId))
            result += "&sdkAppId=" + InitData.getInstance().initParamBean.sdkAppId;

        result += "&platid=1";
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.openId))
            result += "&openid=" + InitData.getInstance().initParamBean.openId;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.areaId))
            result += "&areaid=" + InitData.getInstance().initParamBean.areaId;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.partition))
            result += "&partition=" + InitData.getInstance().initParamBean.partition;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.gameUid))
            result += "&roleid=" + InitData.getInstance().initParamBean.gameUid;

        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.accountType))
            result += "&accountType=" + InitData.getInstance().initParamBean.accountType;
        if (!TextUtils.isEmpty(InitData.getInstance().initParamBean.model))
            result += "&model=" + Uri.encode(InitData.getInstance().initParamBean.model);

        L.d(TAG, "result url = " + result);
        return result;
    }

    /**
     * Boolean form of the init and anti-addiction gates from available, without the per-product
     * switches; context is not used.
     */
    public boolean available2(Context context) {
        if (InitState.curState != InitState.INITIALIZED) {
            L.d(TAG, "method available, InitState：" + InitState.curState);
            return false;
        } else if (ESTUtil.getSwitch(InitData.getInstance().authInfo, "anti_addiction_switch") &&
                TextUtils.isEmpty(InitData.getInstance().initParamBean.adultType)) {
//          岛上防沉迷已开启，且用户未在gamesdk完成实名
            L.d(TAG, "method available, adult invalid");

            return false;
        }

        return true;
    }

    /**
     * Returns true once the call is dispatched, not when the overlay has closed; the EnterCallback
     * only logs its events, so errors never reach the caller.
     */
    public boolean closeFloatPlayer(Context context, String params) {
        if (InitState.curState != InitState.INITIALIZED) {
            L.d(TAG, "method closeFloatPlayer, InitState：" + InitState.curState);
            return false;
        }
        Shadow.callMethod(context, "com.tencent.estv.floatwindow.service.OverlayUtil", "closeOverlay", params, new EnterCallback() {
            @Override
            public void onShowLoadingView(View view) {
                L.d(TAG, "method closeOverlay onShowLoadingView ");
            }

            @Override
            public void onCloseLoadingView() {
                L.d(TAG, "method closeOverlay onCloseLoadingView ");

            }

            @Override
            public void onEnterComplete() {
                L.d(TAG, "method closeOverlay onEnterComplete ");
            }

            @Override
            public void onEnterError(String msg) {
                L.d(TAG, "method closeOverlay onEnterError :  " + msg);
            }
        });
        L.d(TAG, "method closeFloatPlayer ");

        return true;
    }

    /**
     * Same pattern as closeFloatPlayer, dispatching hideOverlay.
     */
    public boolean hideFloatPlayer(Context context, String params) {
        if (InitState.curState != InitState.INITIALIZED) {
            L.d(TAG, "method hideFloatPlayer, InitState：" + InitState.curState);
            return false;
        }
        Shadow.callMethod(context, "com.tencent.estv.floatwindow.service.OverlayUtil", "hideOverlay", params, new EnterCallback() {
            @Override
            public void onShowLoadingView(View view) {
                L.d(TAG, "method hideOverlay onShowLoadingView ");

            }

            @Override
            public void onCloseLoadingView() {
                L.d(TAG, "method hideOverlay onCloseLoadingView ");

            }

            @Override
            public void onEnterComplete() {
                L.d(TAG, "method hideOverlay onEnterComplete ");

            }

            @Override
            public void onEnterError(String msg) {
                L.d(TAG, "method hideOverlay onEnterError :  " + msg);

            }
        });
        L.d(TAG, "method hideFloatPlayer ");

        return true;
    }

    /**
     * Same pattern as closeFloatPlayer, dispatching notifyOverlay.
     */
    public boolean notifyFloatPlayer(Context context, String params) {
        if (InitState.curState != InitState.INITIALIZED) {
            L.d(TAG, "method hideFloatPlayer, InitState：" + InitState.curState);
            return false;
        }
        Shadow.callMethod(context, "com.tencent.estv.floatwindow.service.OverlayUtil", "notifyOverlay", params, new EnterCallback() {
            @Override
            public void onShowLoadingView(View view) {
                L.d(TAG, "method notifyOverLay onShowLoadingView ");

            }

            @Override
            public void onCloseLoadingView() {
                L.d(TAG, "method notifyOverLay onCloseLoadingView ");

            }

            @Override
            public void onEnterComplete() {
                L.d(TAG, "method notifyOverLay onEnterComplete ");

            }

            @Override
            public void onEnterError(String msg) {
                L.d(TAG, "method notifyOverLay onEnterError :  " + msg);

            }
        });
        L.d(TAG, "method notifyOverLay ");

        return true;
    }

    /**
     * Same pattern as closeFloatPlayer, dispatching showOverlay.
     */
    public boolean showFloatPlayer(Context context, String params) {
        if (InitState.curState != InitState.INITIALIZED) {
            L.d(TAG, "method showFloatPlayer, InitState：" + InitState.curState);
            return false;
        }
        Shadow.callMethod(context, "com.tencent.estv.floatwindow.service.OverlayUtil", "showOverlay", params, new EnterCallback() {
            @Override
            public void onShowLoadingView(View view) {
                L.d(TAG, "method showOverlay onShowLoadingView ");
            }

            @Override
            public void onCloseLoadingView() {
                L.d(TAG, "method showOverlay onCloseLoadingView ");

            }

            @Override
            public void onEnterComplete() {
                L.d(TAG, "method showOverlay onEnterComplete ");
            }

            @Override
            public void onEnterError(String msg) {
                L.d(TAG, "method showOverlay onEnterError :  " + msg);
            }
        });
        L.d(TAG, "method showFloatPlayer ");

        return true;
    }

    /**
     * Stores productId in the shared PluginDataHolder before starting the home activity, with
     * source in the bundle as KEY_SOURCE. There is no InitState check here; it relies on
     * InitData.pluginZipFile having been set.
     */
    public void firePlugin(Context context, String productId, int source) {
        L.d(TAG, String.format("method firePlugin ,Context = %s, startType = %s, source = %d",
                context, productId, source));
        PluginDataHolder.getInstance().productId = productId;
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SOURCE", source);
        Shadow.startActivity(context, InitData.getInstance().pluginZipFile,
                "com.tencent.estv.home.ESTVHomeActivity", bundle);
    }

    /**
     * Opens the popup activity only if popup_win_switch is on, a popup config was loaded and the
     * network is connected; each failed gate returns false.
     */
    public boolean openPopWindow(Context context) {
        L.d(TAG,"method openPopWindow");
        if (!ESTUtil.getSwitch(InitData.getInstance().authInfo, "popup_win_switch")) {
            L.d(TAG, "method available, popup_win_switch is close");
            return false;
        }
        if (InitData.getInstance().popupWinCfg == null) {
            L.d(TAG, "available = false, 弹窗信息为空");
            return false;
        }
        if (!NetUtils.isNetworkConnected(context)) {
            L.d(TAG,"method available, no network");
            return false;
        }
        Shadow.startActivity(context, InitData.getInstance().pluginZipFile,
                "com.tencent.estv.LivePopActivity", null);

        return true;
    }

    /**
     * Replaces the plugin-side initParam in PluginDataHolder only; InitData.initParamBean, which
     * available and getResultH5Url read, stays as it was. Any exception while parsing returns
     * false.
     */
    public boolean updateStartParams(String params){
        L.d(TAG,String.format("method updateStartParams : %s", params));
        try{
            InitParamBean initParamBean=GsonUtils.fromJson(params,InitParamBean.class);
            PluginDataHolder.getInstance().initParam=initParamBean;
            return true;
        }catch (Exception e){
            L.d(TAG, "updateStartParams error:" + e.getMessage());
        }
        return false;
    }

    /**
     * Kills the current process, so all static state here, including InitState and InitData, is
     * gone afterwards.
     */
    public boolean quitLive(String params) {
        L.d(TAG, String.format("method quitLive ,params = %s", params));
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    /**
     * Routes a host reply to ESTGameCallback.callback by UUID; before setHostCallback it is
     * dropped.
     */
    public void invokeCallback(String uuid, int result, String data) {
        if (mGameCaller != null) {
            mGameCaller.callbackPlugin(uuid, result, data);
        }
    }

    /**
     * Only the anti-addiction gate applies here. The product id is cleared so one left by an
     * earlier firePlugin is not carried into this launch, and url goes in the bundle as
     * KEY_OPEN_URL.
     */
    public boolean openCommunity(Context context, String url) {
        L.d(TAG, String.format("method openCommunity ,url = %s", url));
        if (ESTUtil.getSwitch(InitData.getInstance().authInfo, "anti_addiction_switch") &&
                TextUtils.isEmpty(InitData.getInstance().initParamBean.adultType)) {
//          岛上防沉迷已开启，且用户未在gamesdk完成实名
            L.d(TAG,"method available, adult invalid");
            return false;
        }
        PluginDataHolder.getInstance().productId = "";
        Bundle bundle = new Bundle();
        bundle.putString("KEY_OPEN_URL", url);
        Shadow.startActivity(context, InitData.getInstance().pluginZipFile,
                "com.tencent.estv.home.ESTVHomeActivity", bundle);
        return true;
    }
}

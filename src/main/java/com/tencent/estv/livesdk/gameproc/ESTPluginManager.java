/*
 * Static facade that the game calls into. It records init parameters, starts, queries and quits
 * the live SDK, and controls the float player and popup, mostly by delegating to the
 * ESTPluginStarter singleton. init must come first, since it fills ESTGameData and hands the
 * merged init JSON to the starter on the Delayer thread. Several entry points first consult
 * CallFilter or available2 and return false or do nothing when blocked. callGameFacade routes
 * messages back to the game through the caller that ESTGameData built, and it can restart the SDK.
 */
package com.tencent.estv.livesdk.gameproc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.estv.http.gson.JsonObject;
import com.tencent.estv.livesdk.ForegroundCheck;
import com.tencent.estv.livesdk.service.ESTPluginStarter;
import com.tencent.estv.livesdk.utils.CallFilter;
import com.tencent.estv.livesdk.utils.ESTPluginTool;
import com.tencent.estv.livesdk.utils.GsonUtils;
import com.tencent.estv.livesdk.utils.L;
import com.tencent.estv.livesdk.utils.MSDKUtil;
import com.tencent.estv.shadow.common.whitelist.LocalSwitchBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件公开的方法
 */
public class ESTPluginManager {

    private static final String TAG = "livesdk_ESTPluginMgr";

    /**
     * @param params 初始化参数JSON，含openId、gameUid等
     * @param engineType 1, unity, 2 ue4 3, android 4, cocos2dx 5, cocosCreator
     */
    public static void init(final Context context, String params, int engineType) {
        L.d(TAG, String.format("method init ,Context = %s, params = %s, engineType = %d", context, params, engineType));
        L.d(TAG, "Live_sdk_version:1900310021");
        // A null context aborts init before any state changes, so ESTGameData keeps its previous
        // values.
        if (context == null) return;

        try {
            // Foreground tracking is registered only for Activity contexts, and a failure here is
            // logged while init continues.
            if (context instanceof Activity) {
                L.d(TAG, "register foreground");
                ForegroundCheck.init(((Activity) context).getApplication());
            }
        } catch (Exception e) {
            L.e(TAG, "register foreground error : " + e.getMessage());
        }

        final LocalSwitchBean localSwitch = ESTPluginTool.readLocalSwitch(context);
        // The local switch file controls debug logging for the whole SDK from this point on.
        L.DEBUG = localSwitch.Debug;

        //用户变化时先退出sdk，延迟后再初始化
        long delay = 0;
        // This check must run before ESTGameData.init, which overwrites initParam, because the
        // comparison needs the previous user's parameters. On a user change the old session is
        // quit and the restart is delayed 200 ms. Otherwise the delay is 0, but the start still
        // happens asynchronously on the Delayer thread after init returns.
        if (InitChecker.isChangeUser(params, ESTGameData.getInstance().initParam)) {
            ESTPluginStarter.getInstance().quitLiveSdk("");
            delay = 200;
        }
        ESTGameData.getInstance().init(params, engineType);
        // Bundles the raw init JSON, the MSDK parameters and the serialized local switch into one
        // JSON string for the starter.
        final JsonObject initParam = new JsonObject();
        initParam.addProperty("init", params);
        initParam.addProperty("msdk_param", MSDKUtil.getMsdkParam());
        initParam.addProperty("local_switch", GsonUtils.toJson(localSwitch));

        Delayer.doDelay(delay, new Runnable() {
            @Override
            public void run() {
                ESTPluginStarter.getInstance().init(context, initParam.toString(), localSwitch.isSameProcess);
            }
        });
    }

    public static boolean firePlugin(String productId, int source) {
        L.d(TAG, String.format("method firePlugin, productId = %s, source = %d", productId, source));
        // Returns false when CallFilter blocks the call, and otherwise starts the plugin only if
        // available reports type "1".
        if (CallFilter.isFilter("ESTPluginManager.firePlugin")) return false;
        try {
            JSONObject object = new JSONObject(available(productId));
            if (TextUtils.equals(object.getString("type"), "1")) {
                ForegroundCheck.isEnterToBox = true;
                ESTPluginStarter.getInstance().firePlugin(productId, source);
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    public static boolean openPopWindow() {
        L.d(TAG, String.format("method openPopWindow"));
        if (CallFilter.isFilter("ESTPluginManager.openPopWindow")) return false;
        // The popup opens only when available2 is true; otherwise false is returned without
        // calling the starter.
        return available2() ? ESTPluginStarter.getInstance().openPopWindow() : false;
    }

    /**
     * 查询该游戏的接入信息
     *
     * @return JSON字符串，含type字段
     */
    public static String available(String gameGroupId) {
        L.d(TAG, String.format("method available, productId = %s", gameGroupId));
        String res = ESTPluginStarter.getInstance().available(gameGroupId);
        L.d(TAG, "available return:" + res);
        return res;
    }

    public static boolean available2() {
        L.d(TAG, "method available");
        boolean available = ESTPluginStarter.getInstance().available2();
        L.d(TAG, "available return:" + available);
        return available;
    }

    public static boolean closeFloatPlayer(String params) {
        L.d(TAG, "method close FloatPlayer");
        return ESTPluginStarter.getInstance().closeFloatPlayer(params);
    }

    public static boolean hideFloatPlayer(String params) {
        L.d(TAG, "method hide FloatPlayer");
        return ESTPluginStarter.getInstance().hideFloatPlayer(params);
    }

    public static boolean showFloatPlayer(String params) {
        L.d(TAG, "method show FloatPlayer");
        return ESTPluginStarter.getInstance().showFloatPlayer(params);
    }

    public static boolean notifyFloatPlayer2Back(String params) {
        L.d(TAG, "method notifyFloatPlayer2Back");
        return ESTPluginStarter.getInstance().notifyFloatPlayer(params);
    }


    public static void updateStartParams(Context context, String params) {
        L.d(TAG, String.format("method updateStartParams, Context = %s, params = %s", context, params));
        if (context == null) return;

        // When available2 is false, the new params are dropped without notice.
        if (available2()) {
            ESTPluginStarter.getInstance().updateStartParams(context, params);
        }
    }


    public static boolean quitLiveSdk(Context context, String params) {
        L.d(TAG, String.format("method quitLiveSdk, Context = %s, params = %s", context, params));
        if (context == null) return false;
        return ESTPluginStarter.getInstance().quitLiveSdk(params);
    }

    /**
     * 将消息转发给游戏；type与data均为"1"时退出sdk并延迟重新初始化
     */
    public static void callGameFacade(final String params) {
        // The message is forwarded to the game before the restart check, so a kill-and-init
        // message also reaches the game.
        if (ESTGameData.getInstance().gameCaller != null) {
            ESTGameData.getInstance().gameCaller.call(params);
        }
        // For a kill-and-init message the SDK is quit now, and reInit runs 200 ms later on the
        // Delayer thread.
        if (ESTProcManager.isKillAndInitProc(params)) {
            ESTPluginStarter.getInstance().quitLiveSdk("");
            Delayer.doDelay(200, new Runnable() {
                @Override
                public void run() {
                    ESTPluginStarter.getInstance().reInit();
                }
            });
        }
    }


    public static boolean openCommunity(String url) {
        L.d(TAG, String.format("method openCommunity, url = %s", url));
        if (CallFilter.isFilter("ESTPluginManager.openCommunity")) return false;
        return ESTPluginStarter.getInstance().openCommunity(url);
    }

}

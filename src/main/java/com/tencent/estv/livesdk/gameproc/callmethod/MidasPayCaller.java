/*
 * Starts a Midas purchase for the game and reports its outcome through the request callback. call
 * checks that the starter's context is an Activity, then builds an APMidasGoodsRequest from the
 * request JSON (offerId, num, url_params, Debug), the MidasParam credentials and the account type
 * in PluginDataHolder. It then launches payment on the main thread. The payment SDK's result
 * arrives later in the listener, which wraps it into a JSON reply.
 */
package com.tencent.estv.livesdk.gameproc.callmethod;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.estv.livesdk.IPluginController;
import com.tencent.estv.livesdk.service.ESTPluginStarter;
import com.tencent.estv.livesdk.utils.MSDKUtil;
import com.tencent.estv.shadow.common.whitelist.PluginDataHolder;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasPayCaller extends BaseGameCaller {

    private final String TAG = "MidasPayCaller";

    public MidasPayCaller(String callbackUUID, IPluginController pluginController) {
        super(callbackUUID, pluginController);
    }

    @Override
    public void call(String params, byte[] bytes) {
        try {
            final Context context = ESTPluginStarter.getInstance().getContext();
            // Payment needs an Activity to launch from, so any other or null context replies -1
            // immediately.
            if (!(context instanceof Activity)) {
                callback(-1, "context is not activity");
                return;
            }

            final Activity activity = (Activity) context;
            JSONObject object = new JSONObject(params);
            final int num = object.optInt("num");

            MidasParam midasParam = MSDKUtil.getMidasParam();

            final APMidasGoodsRequest request = new APMidasGoodsRequest();
            /*************************** 关于游戏账户 ************************************/
            request.tokenType = 1;// 会话令牌类型
            request.offerId = object.optString("offerId");// 在支付中心申请的应用ID

            /*************************** MSDK 鉴权信息 **********************************/
            request.openId = midasParam.openId;
            request.openKey = midasParam.openKey;   //登录态票据
            // accountType "1" and "2" choose different session type and id pairs, and any other
            // value leaves both unset.
            if ("1".equals(PluginDataHolder.getInstance().initParam.accountType)) {
                request.sessionType = "kp_actoken";
                request.sessionId = "openid";
            } else if ("2".equals(PluginDataHolder.getInstance().initParam.accountType)) {
                request.sessionType = "wc_actoken";
                request.sessionId = "hy_gameid";
            }
            request.zoneId = "1"; // 分区ID
            request.pf = midasParam.pf;
            request.pfKey = midasParam.pfKey;

            request.acctType = "common";
            request.goodsTokenUrl = object.optString("url_params");
            // A missing num reads as 0 via optInt, and saveValue carries it as a string, so 60
            // becomes "60".
            request.saveValue = "" + num;//购买虚拟币数量信息
            request.isCanChange = false; //不允许修改购买数量
            // Only a request with Debug true switches the payment SDK to its test environment and
            // enables its logging.
            if (object.optBoolean("Debug")) {
                APMidasPayAPI.setEnv("test");
                APMidasPayAPI.setLogEnable(true);
            }

            // launchPay runs on the main thread through the main looper, whatever thread call runs
            // on. Because it runs after call returns, its exceptions are not caught by the catch
            // below.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
                        @Override
                        public void MidasPayCallBack(APMidasResponse response) {
                            Log.d(TAG, "支付sdk回调应用");
                            // Known codes get a fixed tip, for example 2 gives the tip 用户取消, while
                            // any other code keeps its number with a generic tip.
                            switch (response.resultCode) {
                                case -1://发生错误
                                    Log.e(TAG, "支付出错");
                                    callPluginMidasPayForGoodsBack(-1, "支付出错", response.resultMsg);
                                    break;
                                case 2:
                                    Log.e(TAG, "用户取消");
                                    callPluginMidasPayForGoodsBack(2, "用户取消", response.resultMsg);
                                    break;
                                case 0://支付成功
                                    Log.e(TAG, "支付成功");
                                    callPluginMidasPayForGoodsBack(0, "支付成功", response.resultMsg);
                                    break;
                                case 3:
                                    Log.e(TAG, "参数错误");
                                    callPluginMidasPayForGoodsBack(3, "参数错误", response.resultMsg);
                                    break;
                                default:
                                    Log.e(TAG, "支付其他问题：" + response.resultCode);
                                    callPluginMidasPayForGoodsBack(response.resultCode, "支付其他问题", response.resultMsg);
                                    break;
                            }
                        }

                        @Override
                        public void MidasPayNeedLogin() {
                            Log.e(TAG, "登录票据过期，请重新登录");
                            callback(-1, "MidasPayNeedLogin");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // Only JSON errors while reading the request reach here, for example params that are
            // not valid JSON.
            callback(-1, "exception:" + e.getMessage());
        }
    }

    /**
     * Every payment outcome goes back with callback code 0, and the real result is in type. For
     * example, a cancel sends {"type":2,"tips":"用户取消","result":<resultMsg>}. If building the JSON
     * throws, the error is only printed and no reply is sent.
     */
    private void callPluginMidasPayForGoodsBack(int result, String msg, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", result);
            json.put("tips", msg);
            json.put("result", data);
            Log.e(TAG, "callPluginMidasPayForGoodsBack :" + json);
            callback(0, json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

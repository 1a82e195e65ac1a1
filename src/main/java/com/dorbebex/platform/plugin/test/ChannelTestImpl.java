/*
 * Implements a test channel for the platform's node interfaces, answering each request locally or
 * through a test HTTP backend. Init loads TConfig from assets, gives THttpUtils its context, shows
 * a draggable float button, posts a device activation request and reports success. Login shows a
 * username and password dialog and forwards the server's reply to the caller's bridge; switching
 * account reruns that dialog against the bridge stored by registerSwitchAccountListener. Pay
 * reports failure, the goods list is echoed back, and logout notifies the registered bridge.
 */
package com.dorbebex.platform.plugin.test;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorbebex.common.callback.PermissionCallback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.utils.PermissionUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.R;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.node.INodeApiSupport;
import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeExpand;
import com.dorbebex.platform.node.INodeGetGoodsList;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLogin;
import com.dorbebex.platform.node.INodeLogout;
import com.dorbebex.platform.node.INodePay;
import com.dorbebex.platform.node.INodeSwitchAccount;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;

/**
 * NodeManager creates and registers one instance; the two bridge fields hold state, so the
 * register calls must come before switch account or logout.
 */
class ChannelTestImpl implements INodeInit, INodeLogin, INodeExit,
    INodeSwitchAccount, INodePay, INodeUploadGameRoleInfo, INodeLogout, INodeExpand,
    INodeApiSupport, INodeGetGoodsList {

    /**
     * Set by registerSwitchAccountListener and null until then; nodeSwitchAccount hands it to
     * nodeLogin without a check, so registration must happen first.
     */
    private Bridge<Null, ResultLogin> switchAccountBridge;
    /**
     * Set by registerLogoutListener; nodeLogout sends nothing while it is null.
     */
    private Bridge<Null, Result> logoutBridge;

    @Override
    public boolean nodeSupportApi(Api api) {
        // Returns false for every Api value, so callers treat each optional API as unsupported on
        // this channel.
        return false;
    }

    @Override
    public void nodeInit(final Activity activity, Bridge<HpConfig, ResultInit> bridge) {
        // Both inits must run before active below, because the first getHttpClient call builds
        // base params from TConfig's pkId and the context stored by THttpUtils.init.
        TConfig.init(activity);
        THttpUtils.init(activity);
        // The click listener set here reaches only taps made while the button is fully shown; a
        // tap in half state only slides it back out.
        TFloatView floatView = new TFloatView();
        floatView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "test", Toast.LENGTH_SHORT).show();
            }
        });
        floatView.show(activity);

        // The activation post is sent with no response handler, so the success reported below does
        // not depend on its reply.
        active(activity);

        ResultInit init = new ResultInit();
        init.success(true);
        bridge.notifyResult(init);
    }

    /**
     * Reads the IMEI directly when READ_PHONE_STATE is already granted or when running below API
     * 23, where there are no runtime requests; otherwise it asks for the permission and continues
     * in the callback.
     */
    private static void active(final Activity activity) {
        if (Utils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            String imei = Utils.getIMEI(activity);
            active(activity, imei);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(activity, new PermissionCallback() {
                @Override
                public void onResult(boolean isGranted, int index, String permission,
                    boolean isShowRationale) {
                    // Runs after the permission dialog whatever isGranted says, so activation is
                    // sent in both cases.
                    String imei = Utils.getIMEI(activity);
                    active(activity, imei);
                }
            }, Manifest.permission.READ_PHONE_STATE);
        } else {
            String imei = Utils.getIMEI(activity);
            active(activity, imei);
        }
    }

    /**
     * Builds the activation form from device identifiers and posts it to TConfig.ACTIVE; the
     * client adds the base params and the sign field through TParamsEncode.
     */
    private static void active(Activity activity, String imei) {
        ParameterMap<String> params = new ParameterMap<>();
        // Starts empty so an exception from getMac still leaves an empty, not null, value; colons
        // are stripped, e.g. "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF".
        String mac = "";
        try {
            mac = Utils.getMac(activity);
            if (mac != null) {
                mac = mac.replace(":", "");
            } else {
                mac = "";
            }
        } catch (Exception e) {
            NodeManager.log(e.getMessage());
        }
        params.put("imei", imei);
        params.put("imsi", Utils.getIMSI(activity));
        params.put("country", Utils.getCountry(activity));
        params.put("android_id", Utils.getAndroidId(activity));
        params.put("os", "android");
        params.put("ovc", Build.VERSION.RELEASE);
        params.put("model", Utils.getModel());
        params.put("brand", Utils.getManufacturer());
        params.put("mac", mac);
        THttpUtils.getHttpClient().postAsync(TConfig.ACTIVE, params);
    }

    @Override
    public void nodeLogin(final Activity activity, boolean newGame,
        final Bridge<HpUserInfo, ResultLogin> bridge) {
        // One ResultLogin is shared by the close and login handlers; whichever completes fills it
        // and notifies the bridge.
        final ResultLogin resultLogin = new ResultLogin();
        final IdParser parser = new IdParser(activity, R.class);
        int themeId = parser.get(R.style.HonorPlatformTheme);
        final Dialog dialog = new Dialog(activity, themeId);
        // Back and outside touches cannot dismiss the dialog, so the close view and a server reply
        // are the only ways out, and each of them notifies the bridge.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView((Integer) parser.get(R.layout.honor_platform_login));
        final EditText usernameEditText = dialog
            .findViewById((Integer) parser.get(R.id.honor_platform_username));
        final EditText passwordEditText = dialog
            .findViewById((Integer) parser.get(R.id.honor_platform_password));
        View close = dialog.findViewById((Integer) parser.get(R.id.honor_platform_close));
        Button loginButton = dialog.findViewById((Integer) parser.get(R.id.honor_platform_login));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultLogin.success(false);
                resultLogin.setMessage("login cancel");
                bridge.notifyResult(resultLogin);
                dialog.dismiss();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // A blank or whitespace-only field shows a toast and returns without a request,
                // leaving the dialog open for another try.
                if (username.trim().length() == 0) {
                    Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (password.trim().length() == 0) {
                    Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                ParameterMap<String> params = new ParameterMap<>();

                params.put("username", username);
                params.put("password", password);
                // On finish the dialog is dismissed whatever the outcome; success comes from the
                // HTTP response and the other fields from the parsed TUserInfo, so a rejected
                // login still closes the dialog and reports the server's message.
                THttpUtils.getHttpClient().postAsync(TConfig.LOGIN_ACCOUNT, params,
                    new HpResponseHandler<TUserInfo>(activity) {
                        @Override
                        public void onFinish(HpResponse response, TUserInfo result) {
                            dialog.dismiss();
                            resultLogin.success(response.success());
                            resultLogin.setMessage(result.getMessage());
                            resultLogin.setNickName(result.getNickname());
                            resultLogin.setAccessToken(result.getAccessToken());
                            resultLogin.setUid(result.getUid());
                            resultLogin.setCode(result.code);
                            bridge.notifyResult(resultLogin);
                        }
                    });
            }
        });
        dialog.show();
    }

    @Override
    public void registerSwitchAccountListener(Activity activity,
        Bridge<Null, ResultLogin> bridge) {
        // Kept for nodeSwitchAccount; a later registration replaces the earlier bridge.
        switchAccountBridge = bridge;
    }

    @Override
    public void nodeSwitchAccount(Activity activity) {
        // Reuses the login dialog; the raw cast lets the Null-typed bridge take the place of the
        // HpUserInfo bridge, so the result goes to the switch-account listener.
        nodeLogin(activity, false, (Bridge) switchAccountBridge);
    }

    @Override
    public void nodePay(final Activity activity, final Bridge<HpOrderInfo, HpPaymentInfo> bridge) {
        // The test channel has no billing: every order stays unpaid.
        HpPaymentInfo paymentInfo = new HpPaymentInfo();
        paymentInfo.success(false);
        paymentInfo.setMessage("unpaid");
        // The failure is delivered synchronously, before nodePay returns.
        bridge.notifyResult(paymentInfo);
    }

    @Override
    public void getGoodsList(Activity activity, Bridge<HpGoodsList, HpGoodsList> bridge) {
        // Hands back the request's own goods list unchanged as the result.
        bridge.notifyResult(bridge.getParameter());
    }

    @Override
    public void nodeUploadGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {

    }

    @Override
    public void registerLogoutListener(Activity activity, Bridge<Null, Result> bridge) {
        logoutBridge = bridge;
    }

    @Override
    public void nodeLogout(Activity activity) {
        // Reports success at once when a listener is registered; with none, a logout produces no
        // notification.
        if (logoutBridge != null) {
            Result result = new Result();
            result.success(true);
            logoutBridge.notifyResult(result);
        }
    }

    @Override
    public void nodeExpand(Activity activity, Bridge bridge) {

    }

    @Override
    public void nodeExit(Activity activity, Bridge<Null, Result> bridge) {

    }
}

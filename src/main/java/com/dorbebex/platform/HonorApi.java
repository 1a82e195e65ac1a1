/*
 * Exposes the platform's client calls (init, login, pay, account switching, logout, exit and
 * extension functions) and hands each one to pluggable nodes that NodeInstaller loads by interface
 * type. Init merges the caller's config into the shared HpConfig, asks the init server for service
 * hosts and settings, sends the startup report and uploads saved logs. Node listeners get a
 * Bridge, and only the one flagged isChannelNode gets a callback that leads back to the caller.
 * The instance keeps the user, cached goods list, last role and init response between calls. Init
 * must run before login, and login before pay, since order creation reads the user's access token.
 */
package com.dorbebex.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.MemoryInfo;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Logger;
import com.dorbebex.common.utils.PermissionUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.data.HpURL;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpGoodsInfo;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.IdentifyInfo;
import com.dorbebex.platform.entity.ResultAlertAgreement;
import com.dorbebex.platform.entity.ResultBind;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.entity.expand.BridgeBind;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.entity.expand.ExpandFunction;
import com.dorbebex.platform.entity.expand.BridgeTutorialComplete;
import com.dorbebex.platform.entity.expand.ResultExpand;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.entity.response.ResponsePayOrder;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.node.INodeAgreement;
import com.dorbebex.platform.node.INodeApiSupport;
import com.dorbebex.platform.node.INodeCreateOrder;
import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeExitFinish;
import com.dorbebex.platform.node.INodeExpand;
import com.dorbebex.platform.node.INodeIdentify;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeInitFinish;
import com.dorbebex.platform.node.INodeLogin;
import com.dorbebex.platform.node.INodeLoginFinish;
import com.dorbebex.platform.node.INodeLogout;
import com.dorbebex.platform.node.INodePay;
import com.dorbebex.platform.node.INodePayFinish;
import com.dorbebex.platform.node.INodeSwitchAccount;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;
import com.dorbebex.platform.node.flag.IBeforeNode;
import com.dorbebex.platform.utils.HpHttpUtils;
import com.dorbebex.platform.utils.HpLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口，所有接口都放在此类中
 */
public class HonorApi {

    /**
     * The shared instance; startup reads the user and role through this static field rather than
     * through this.
     */
    static HonorApi api = new HonorApi();

    /**
     * Set from each init reply before its success is checked, so a failed init also replaces it.
     */
    private ResponseInit responseInit;

    /**
     * Null until login, replaced by each platform or channel login result, and set back to null by
     * logout and by a successful exit; isLogin and order creation read it.
     */
    private HpUserInfo userInfo;
    /**
     * Filled by the first successful goods query in pay and reused by later payments; a successful
     * exit clears it so the next pay queries again.
     */
    private HpGoodsList goodsList;
    /**
     * The last role passed to uploadGameRoleInfo, kept even when the upload is skipped; startup
     * sends its server id.
     */
    private GameRoleInfo mGameRoleInfo;

    /**
     * Set by the first startup call, so the startup report is posted at most once per instance
     * even when init is retried.
     */
    public boolean isStartup;

    public ResponseInit getResponseInit() {
        return responseInit;
    }

    /**
     * CP 接入初始化，建议在主 Activity 的 onCreate中
     *
     * @param activity    当前Activity对象
     * @param gameVersion 游戏版本
     * @param callback    回调，即CP中接收最终结果
     */
    public void init(Activity activity, String gameVersion, Callback<ResultInit> callback) {
        // The version is written into the shared config, which is then passed on, so config()
        // finds it non-null and keeps it instead of the "honor_game_version" value.
        HpConfig.getConfig().setGameVersionCode(gameVersion);
        init(activity, HpConfig.getConfig(), callback);
    }

    /**
     * Merges a caller's config into the shared HpConfig singleton and returns the singleton, not
     * the argument. Each of the five fields takes the caller's value when it is non-null and
     * otherwise the string value stored under its "honor_..." key; for example a caller that sets
     * only the host gets its host but the pkId from "honor_platform_pkid". When the argument is
     * the singleton itself, each field is simply kept or filled from its key.
     */
    private HpConfig config(HpConfig hpConfig) {
        HpConfig config = HpConfig.getConfig();
        String gameVersion = hpConfig.getGameVersionCode() == null ? config.getStringValue("honor_game_version") : hpConfig.getGameVersionCode();
        String pkId = hpConfig.getPkId() == null ? config.getStringValue("honor_platform_pkid") : hpConfig.getPkId();
        String secrete = hpConfig.getSecrete() == null ? config.getStringValue("honor_platform_secrete") : hpConfig.getSecrete();
        String host = hpConfig.getHost() == null ? config.getStringValue("honor_platform_server_host") : hpConfig.getHost();
        String adId = hpConfig.getAdId() == null ? config.getStringValue("honor_platform_adid") : hpConfig.getAdId();
        config.setGameVersionCode(gameVersion);
        config.setPkId(pkId);
        config.setSecrete(secrete);
        config.setHost(host);
        config.setAdId(adId);
        // The caller's extra parameters are copied in after the five fields are settled.
        config.putParams(hpConfig.getAllParams());
        return config;
    }

    /**
     * CP 接入初始化，建议在主 Activity 的 onCreate中
     *
     * @param activity 当前Activity对象
     * @param hpConfig 配置对象
     * @param callback 回调，即CP中接收最终结果
     */
    public void init(Activity activity, HpConfig hpConfig, Callback<ResultInit> callback) {
        // From here on the parameter is the shared singleton, so every later step reads the merged
        // values.
        hpConfig = config(hpConfig);
        // The init host is set before platformInit asks HpURL.EVE_SERVER for its URL.
        HpURL.setEveHost(hpConfig.getHost());
        HpHttpUtils.init(activity);
        HonorSDK.tool().init(activity);
        /*
             先向平台服务端请求渠道AppId、AppKey 等初始化信息
         */
        platformInit(activity, callback);
        // Runs right after the init request is sent, without waiting for its reply.
        reportException(activity);
    }

    /**
     * Uploads the crash log and the error log found at the paths held by appLife, each under its
     * own tag. A file is read only when its path is non-empty, sent only when its text is
     * non-empty, and deleted only after a successful report, so a failed upload leaves the file
     * for a later init to send.
     */
    private void reportException(Activity activity) {
        final String crashLogPath = HonorSDK.appLife().crashLogPath;
        final String errorLogPath = HonorSDK.appLife().errorLogPath;

        if (!TextUtils.isEmpty(crashLogPath)) {
            String log = FileUtils.readFile(crashLogPath);
            if (!TextUtils.isEmpty(log)) {
                // Only the last 32768 characters are sent: a 40000-character log is cut to start
                // at index 7232, keeping its tail.
                int max = 32768;
                if (log.length() > max) {
                    log = log.substring(log.length() - max);
                }
                HonorSDK.tool().reportLog(activity, log, "honorsdk-crash", new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {
                            new File(crashLogPath).delete();
                        }
                    }
                });
            }
        }

        // Same steps as for the crash log, with the "honorsdk-error" tag.
        if (!TextUtils.isEmpty(errorLogPath)) {
            String log = FileUtils.readFile(errorLogPath);
            if (!TextUtils.isEmpty(log)) {
                int max = 32768;
                if (log.length() > max) {
                    log = log.substring(log.length() - max);
                }
                HonorSDK.tool().reportLog(activity, log, "honorsdk-error", new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {
                            new File(errorLogPath).delete();
                        }
                    }
                });
            }
        }

    }

    /**
     * initCount counts platformInit calls on this instance; successCount holds the initCount of
     * the latest successful reply. Both go into the failure report, so a third attempt failing
     * after a first success reports initCount 3 and successCount 1.
     */
    private int initCount = 0;
    private int successCount = 0;

    /*
        先向平台服务端请求渠道AppId、AppKey 等初始化信息
     */
    private void platformInit(final Activity activity, final Callback<ResultInit> callback) {
        final ParameterMap map = new ParameterMap();
        map.put("version", Utils.getVersionName(activity));
        final HpURL url = HpURL.EVE_SERVER;
        final String urlStr = url.url();
        map.put("url", urlStr);
        // Incremented before the request, so the first attempt sends "1".
        initCount++;
        // Startup only posts on the first call, because of isStartup.
        startup(activity);
        map.put("initCount", "" + initCount);
        HpHttpUtils.getHttpClient().postAsync(urlStr, map, new HpResponseHandler<ResponseInit>() {
            @Override
            public void onFinish(HpResponse hpResponse, ResponseInit data) {

                responseInit = data;

                if (hpResponse.success()) {

                    // Service hosts are routed into HpURL before the channel nodes are started.
                    setHost(data);
                    channelInit(activity, callback, data);

                    // The K_LOG_DEBUG flag switches Logger; when it is on, every config parameter
                    // is logged as key=value.
                    boolean debug = HpConfig.getConfig().getBooleanValue(HpConfig.K_LOG_DEBUG);
                    Logger.control(debug);
                    if (debug) {
                        HashMap<String, String> map = HpConfig.getConfig().getAllParams();
                        Set<String> keys = map.keySet();
                        for (String key : keys) {
                            String value = map.get(key);
                            HpLog.getLog().d("key=" + key + ",value=" + value);
                        }
                    }

                    successCount = initCount;

                } else {
                    //初始化失败
                    String msg = hpResponse.getErrorMsg();
                    if (TextUtils.isEmpty(msg)) {
                        msg = hpResponse.getMessage();
                    }
                    msg += "\neve_url:" + urlStr;
                    msg += "\ninitCount:" + initCount;
                    msg += "\nsuccessCount:" + successCount;

                    HonorSDK.tool().reportLog(activity, "init failure:" + msg + "\nResponseInit:"+ JsonParser.toJsonString(data));

                    String message = hpResponse.getMessage();
                    ResultInit resultInit = new ResultInit();
                    resultInit.success(false);
                    resultInit.setMessage(message);
                    resultInit.setCode(hpResponse.getCode());
                    // Here the finish nodes run before the caller's callback; on the success path
                    // channelInit calls the caller first.
                    onInitFinish(activity, resultInit);
                    callback.onFinish(resultInit);
                }
            }
        });
    }

    /**
     * Posts a device and app snapshot (model, OS, memory, network, carrier, start and report
     * times, server) to START_UP once per instance.
     */
    private void startup(Context context) {
        if (isStartup) {
            return;
        }
        isStartup = true;
        final ParameterMap params = new ParameterMap();
        // The access token is sent only when a user object already exists, and the server falls
        // back to "0" when no role has been uploaded.
        HpUserInfo hpUserInfo = HonorApi.api.getUserInfo();
        if (hpUserInfo != null) {
            params.put("access_token", hpUserInfo.getAccessToken());
        }
        params.put("model", Utils.getManufacturer() + " " + Utils.getModel());
        params.put("os_version", Build.VERSION.RELEASE);
        final MemoryInfo memoryInfo = Utils.getMemory(context);
        params.put("mem_total", "" + memoryInfo.getTotalMem());
        params.put("mem_avail", "" + memoryInfo.getAvailMem());
        params.put("network_type", "" + Utils.getNetworkState(context));

        params.put("carrier_type", Utils.getCarrierType(context));
        long startupTime = GameLife.activityLife.timeAppStart;
        params.put("start_up_time", "" + startupTime);
        long reportTime = System.currentTimeMillis();
        params.put("report_time", "" + reportTime);

        GameRoleInfo gameRoleInfo = HonorApi.api.getGameRoleInfo();
        if (gameRoleInfo != null) {
            params.put("server", gameRoleInfo.getServerId());
        } else {
            params.put("server", "0");
        }

        // The app's memory value arrives through a callback, so the request is built and posted
        // only inside it, and params stays final for that reason.
        Utils.getPssMemory(context, new Callback<Integer>() {
            @Override
            public void onFinish(Integer result) {
                params.put("mem_app", "" + result);

                final String startup = HpURL.START_UP.url();

                HpHttpUtils.getHttpClient().postAsync(startup, params);

            }
        });
    }

    /**
     * Points HpURL entries at the hosts returned in the init reply's service block, grouped as the
     * inline notes show. EVE_SERVER, START_UP and UPDATE_ROLE are not set here.
     */
    private void setHost(ResponseInit responseInit) {
        ResponseInit.Service service = responseInit.getService();
        //请求服务器的域名
        String serviceHost = service.getService();

        //平台的服务器域名
        String authHost = service.getAuthUrl();

        //公告平台服务器域名
        String noticeHost = service.getNoticeUrl();

        //支付平台服务器域名
        String paymentHost = service.getPaymentUrl();

        //日志平台服务器域名
        String monitorHost = service.getMonitor();

        //服务器列表服务器域名
        String serverListHost = service.getServerListUrl();

        HpURL.AB_TEST.setHost(serviceHost);
        HpURL.TRANSLATE.setHost(serviceHost);

        HpURL.AUTH_LOGIN.setHost(authHost);
        HpURL.USER_AGREEMENT.setHost(authHost);
        HpURL.PRIVACY_AGREEMENT.setHost(authHost);

        HpURL.NOTICE_LIST.setHost(noticeHost);

        HpURL.GOODS_LIST.setHost(paymentHost);
        HpURL.PAY_ORDER.setHost(paymentHost);
        HpURL.PAY_CALLBACK.setHost(paymentHost);

        HpURL.REPORT_LOG.setHost(monitorHost);
        HpURL.GAME_STEP.setHost(monitorHost);
        HpURL.GAME_NODE.setHost(monitorHost);

        HpURL.SERVER_LIST.setHost(serverListHost);

    }

    /**
     * Starts init on the INodeInit nodes that NodeInstaller loads, passing the shared config in
     * each Bridge.
     */
    private void channelInit(final Activity activity, final Callback<ResultInit> callback, final ResponseInit responseInit) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeInit>() {
            @Override
            public void iterator(INodeInit node, boolean isChannelNode) {
                // Only nodes flagged as the channel node get a callback. The others receive null and
                // cannot finish init, so the caller's callback fires once for each node that has
                // one.
                Callback<ResultInit> initCallback = null;
                if (isChannelNode) {
                    initCallback = new Callback<ResultInit>() {
                        @Override
                        public void onFinish(ResultInit result) {
                            // Custom params are loaded into the config before the caller is told,
                            // so the config already holds them when the caller's callback runs.
                            setCustomParams(result, responseInit);
                            callback.onFinish(result);
                            onInitFinish(activity, result);
                        }
                    };
                }
                Bridge bridge = new Bridge<>(HpConfig.getConfig(), initCallback);
                node.nodeInit(activity, bridge);
            }
        });
    }

    /**
     * Notifies the INodeInitFinish nodes with the same result, whatever their channel flag.
     */
    private void onInitFinish(final Activity activity, final ResultInit resultInit) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeInitFinish>() {
            @Override
            public void iterator(INodeInitFinish node, boolean isChannelNode) {
                node.onInitFinish(activity, resultInit);
            }
        });
    }

    /**
     * Runs only for a successful channel init. The result's custom param map is loaded into the
     * config, then the same map gets the update file entries, "abtest" and the dynamic keys. Keys
     * added after loadCustomParams reach the shared config only where putParameter is also called,
     * as for the dynamic keys.
     */
    private void setCustomParams(ResultInit result, ResponseInit responseInit) {

        if (!result.success()) {
            return;
        }

        Map<String, String> params = result.getCustomParams();

        HpConfig hpConfig = HpConfig.getConfig();
        hpConfig.loadCustomParams(params);

        ResponseInit.UpdateInfo updateInfo = responseInit.getUpdate();
        // Update file path and md5 are added only when an update block exists and its type is 0.
        if (updateInfo != null && updateInfo.getType() == 0) {
            params.put("dynamic_setting_file_path", updateInfo.getFile());
            params.put("dynamic_setting_file_md5", updateInfo.getMd5());
        }

        String abTest = responseInit.getAbtest();
        params.put("abtest", abTest);
        // The same A/B test string is also handed to the tool.
        HonorSDK.tool().updateAbtest(abTest);

        String dynamic = responseInit.getDynamic();
        try {
            // Dynamic settings are a flat JSON object whose top-level keys are copied as strings
            // into both the map and the config; for {"a":"1","b":2} the config gets a="1" and
            // b="2", since org.json's getString turns numbers into text. Malformed JSON throws
            // before any key is copied, and the exception is only logged.
            JSONObject jsonObject = new JSONObject(dynamic);
            // names() is null for an empty object
            JSONArray names = jsonObject.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = (String) names.get(i);
                String value = jsonObject.getString(name);
                params.put(name, value);
                HpConfig.getConfig().putParameter(name, value);
            }
        } catch (JSONException e) {
            HpLog.getLog().d("setCustomParams:JSONException:" + e.getMessage());
        }

    }

    /**
     * 通知 honor 服务器支付结果，同时 honor 通过回调 返回给CP
     *
     * @param activity Activity对象
     * @param data     支付回调数据
     * @param callback 通知结果
     */
    public void notifyServerPayResult(Activity activity, final String data, final Callback<Result> callback) {
        // Posts the raw payment callback data to PAY_CALLBACK and passes the parsed Result on
        // unchanged, whether or not the request succeeded.
        ParameterMap<String> map = new ParameterMap();
        map.put("data", data);

        HpURL url = HpURL.PAY_CALLBACK;
        HpHttpUtils.getHttpClient().postAsync(url.url(), map, new HpResponseHandler<Result>() {
            @Override
            public void onFinish(HpResponse hpResponse, Result data) {
                callback.onFinish(data);
            }
        });
    }

    /**
     * 登录
     *
     * @param activity 当前 Activity
     * @param callback 登录结果
     */
    public void login(Activity activity, final Callback<HpUserInfo> callback) {
        // Same path as startNewGame, with newGame false; the flag only reaches the login nodes.
        login(activity, false, callback);
    }

    /**
     * @return 是否登录
     */
    public boolean isLogin() {
        // True only when a user object exists and reports success.
        return userInfo != null && userInfo.success();
    }

    private void login(final Activity activity, boolean newGame, final Callback<HpUserInfo> callback) {
        // A user object is created only when none exists, so an earlier one stays until the login
        // result replaces it.
        if (userInfo == null) {
            userInfo = new HpUserInfo();
        }
        channelLogin(activity, newGame, callback);
    }

    /**
     * 开始新游戏
     *
     * @param activity Activity 对象
     * @param callback 开始新游戏结果
     */
    public void startNewGame(Activity activity, Callback<HpUserInfo> callback) {
        login(activity, true, callback);
    }

    /**
     * Starts login on the INodeLogin nodes with an empty parameter. The flagged node's success
     * goes to platformLogin with a new empty parameter map; its failure becomes a failed user
     * carrying the channel's message and code, sent to the finish nodes and then the caller.
     */
    private void channelLogin(final Activity activity, boolean newGame, final Callback<HpUserInfo> callback) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeLogin>() {
            @Override
            public void iterator(INodeLogin node, boolean isChannelNode) {
                Callback<ResultLogin> loginCallback = null;
                if (isChannelNode) {
                    loginCallback = new Callback<ResultLogin>() {
                        @Override
                        public void onFinish(final ResultLogin data) {
                            if (data.success()) {
                                platformLogin(activity, new ParameterMap<String>(), data, callback);
                            } else {
                                userInfo = new HpUserInfo();
                                userInfo.success(false);
                                String message = data.getMessage();
                                userInfo.setMessage(message);
                                userInfo.setCode(data.getCode());
                                onLoginFinish(activity, userInfo);
                                callback.onFinish(userInfo);
                            }
                        }
                    };
                }
                Bridge<HpUserInfo, ResultLogin> bridge = new Bridge<>(null, loginCallback);
                node.nodeLogin(activity, newGame, bridge);
            }
        });
    }

    /**
     * Shows a modal dialog that cannot be cancelled by back or by touching outside, asking for an
     * invitation code. The layout, theme and ids are resolved through IdParser. The dialog closes
     * only once a non-empty code is submitted, and that code is added under "invite" to the same
     * map before platformLogin is retried.
     */
    private void requestInvitationLogin(final Activity activity, final ParameterMap parameterMap, final ResultLogin resultLogin, final Callback<HpUserInfo> callback) {

        final IdParser idParser = new IdParser(activity, R.class);
        int themeId = idParser.get(R.style.HonorPlatformTheme);
        final Dialog dialog = new Dialog(activity, themeId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int layoutId = idParser.get(R.layout.honor_platfrom_dialog_invitation);
        View view = View.inflate(activity, layoutId, null);
        // The dialog is 300dp wide, converted to pixels, and as tall as its content.
        int width = Utils.dp2px(activity, 300);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, lp);

        int inputId = idParser.get(R.id.invitation_input);
        final EditText invitationInputView = view.findViewById(inputId);

        int submitId = idParser.get(R.id.invitation_submit);
        Button submitButton = view.findViewById(submitId);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invitationCode = invitationInputView.getText().toString();
                // An empty code shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(invitationCode)) {
                    String emptyResult = idParser.get(R.string.invitation_empty);
                    Toast.makeText(activity, emptyResult, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map is the one from the failed login, so "data" and any earlier entries
                // travel with the retry.
                parameterMap.put("invite", invitationCode);
                platformLogin(activity, parameterMap, resultLogin, callback);
                // Dismissed after the async retry starts; its reply may reopen the dialog.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Sends the channel login result as "data" to AUTH_LOGIN. A success fills the user with bind
     * states, the channel's extra params and playtime; an invitation code reply asks for a code
     * and retries without telling the caller; any other failure goes to the finish nodes and the
     * caller as the server returned it.
     */
    private void platformLogin(final Activity activity, final ParameterMap<String> parameterMap, final ResultLogin resultLogin, final Callback<HpUserInfo> callback) {
        parameterMap.put("data", resultLogin.toString());
        HpURL loginUrl = HpURL.AUTH_LOGIN;
        HpHttpUtils.getHttpClient().postAsync(loginUrl.url(), parameterMap, new HpResponseHandler<HpUserInfo>() {
            @Override
            public void onFinish(HpResponse hpResponse, HpUserInfo hpUserInfo) {
                String code = hpResponse.getCode();
                // The stored user is replaced before the success check, so failures and invitation
                // replies replace it too.
                userInfo = hpUserInfo;
                if (hpResponse.success()) {
                    // Cleared first so the bind states come only from this login.
                    userInfo.getBindState().clear();
                    userInfo.getBindState().addAll(resultLogin.getBindStates());
                    userInfo.putExtraParams(resultLogin.getExtraParams());
                    userInfo.putExtraParameter("playtime", "" + hpUserInfo.getPlaytime());
                } else if (INVITATION_CODE_INPUT.equals(code) || INVITATION_CODE_ERROR.equals(code) || INVITATION_CODE_EXIST.equals(code)) {
                    IdParser idParser = new IdParser(activity, R.class);
                    if (INVITATION_CODE_ERROR.equals(code)) {
                        String errorResult = idParser.get(R.string.invitation_error);
                        Toast.makeText(activity, errorResult, Toast.LENGTH_SHORT).show();
                    } else if (INVITATION_CODE_EXIST.equals(code)) {
                        String existResult = idParser.get(R.string.invitation_exist);
                        Toast.makeText(activity, existResult, Toast.LENGTH_SHORT).show();
                    }
                    requestInvitationLogin(activity, parameterMap, resultLogin, callback);
                    // Returning here skips the finish nodes and the caller; both run once a
                    // retried login gets any other reply.
                    return;
                }
                // Finish nodes and the caller get the same object here, since userInfo was just
                // set to it.
                onLoginFinish(activity, hpUserInfo);
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Notifies the INodeLoginFinish nodes with the login outcome, whatever their channel flag.
     */
    private void onLoginFinish(final Activity activity, final HpUserInfo responseLogin) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeLoginFinish>() {
            @Override
            public void iterator(INodeLoginFinish node, boolean isChannelNode) {
                node.onLoginFinish(activity, responseLogin);
            }
        });
    }

    /**
     * Server codes compared with HpResponse.getCode in platformLogin to decide whether to ask for
     * an invitation code.
     */
    private static final String INVITATION_CODE_INPUT = "ezt2020010202";
    private static final String INVITATION_CODE_ERROR = "ezt2020010203";
    private static final String INVITATION_CODE_EXIST = "ezt2020010204";

    /**
     * 支付，会立即拉起支付界面
     *
     * @param activity  Activity 对象
     * @param orderInfo 订单信息
     * @param callback  支付结果
     */
    public void pay(Activity activity, final HpOrderInfo orderInfo, final Callback<HpPaymentInfo> callback) {

        // The goods list is queried once for the order's server and cached; only a successful
        // query is cached, so a failure queries again on the next pay.
        if (goodsList != null) {
            platformOrder(activity, orderInfo, callback);
            return;
        }
        HonorExpand expand = HonorExpand.expand;
        expand.getGoodsList(activity, orderInfo.getServerId(), new Callback<HpGoodsList>() {
            @Override
            public void onFinish(HpGoodsList result) {
                if (result.success()) {
                    goodsList = result;
                    platformOrder(activity, orderInfo, callback);
                } else {
                    HpPaymentInfo paymentInfo = new HpPaymentInfo();
                    paymentInfo.success(false);
                    paymentInfo.setCode(result.getCode());
                    // The code comes from the query, but the message is fixed.
                    paymentInfo.setMessage("Query goodsList Failed");
                    onPayFinish(activity, orderInfo, paymentInfo);
                    callback.onFinish(paymentInfo);
                }
            }
        });

    }

    /**
     * Attaches the matching goods info to the order, creates a platform order and then starts
     * channel payment. The order's goods id must be non-null, since equals is called on it, and a
     * user must be stored, since its access token is read. When no goods id matches, the order
     * keeps whatever goods info it had.
     */
    private void platformOrder(Activity activity, final HpOrderInfo orderInfo, final Callback<HpPaymentInfo> callback) {

        for (HpGoodsInfo goodsInfo : goodsList.getList()) {
            if (orderInfo.getGoodsId().equals(goodsInfo.getGoodsId())) {
                orderInfo.setGoodsInfo(goodsInfo);
                break;
            }
        }

        final ParameterMap params = new ParameterMap();
        params.put("access_token", userInfo.getAccessToken());
        params.put("server", orderInfo.getServerId());
        params.put("role", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        params.put("level", "" + orderInfo.getRoleLevel());
        params.put("product_id", orderInfo.getGoodsId());
        params.put("amount", "" + orderInfo.getCount());
        params.put("note", orderInfo.getExtra());

        NodeInstaller installer = NodeInstaller.getInstaller();
        // Every INodeCreateOrder node writes to the same "extends" key before the request is sent.
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeCreateOrder>() {
            @Override
            public void iterator(INodeCreateOrder node, boolean isChannelNode) {
                params.put("extends", node.getExtendsInfo(activity, orderInfo));
            }
        });
        HpHttpUtils.getHttpClient().postAsync(HpURL.PAY_ORDER.url(), params, new HpResponseHandler<ResponsePayOrder>() {
            @Override
            public void onFinish(HpResponse response, ResponsePayOrder result) {
                if (response.success()) {
                    // The server order id is stored on the order before channel payment, so
                    // channelPay can copy it onto the result.
                    orderInfo.setResponsePayOrder(result);
                    orderInfo.setPlatformOrderId(result.getOrderId());
                    channelPay(activity, orderInfo, callback);
                } else {
                    HpPaymentInfo hpPaymentInfo = new HpPaymentInfo();
                    hpPaymentInfo.success(false);
                    hpPaymentInfo.setCode(response.getCode());
                    // The failure message is a localized resource for the code when one exists.
                    hpPaymentInfo.setMessage(getMessageWhenPayFailed(activity, response.getCode(), response.getMessage()));
                    onPayFinish(activity, orderInfo, hpPaymentInfo);
                    callback.onFinish(hpPaymentInfo);
                }
            }
        });

    }

    /**
     * Looks up a string resource named "pay_result_" plus the code in the app's own package; for
     * code "E1" that is "pay_result_E1". getIdentifier returns 0 when no such resource exists, and
     * then the server's message is returned.
     */
    private String getMessageWhenPayFailed(Activity activity, String code, String defaultMessage) {
        String definePrefix = "pay_result_";
        String key = definePrefix + code;
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        int id = resources.getIdentifier(key, "string", packageName);
        if (id <= 0) {
            return defaultMessage;
        }
        return activity.getString(id);
    }

    /**
     * Starts payment on the INodePay nodes with the order. The flagged node's callback copies the
     * platform order id and the order's extra onto a successful result, then tells the finish
     * nodes and then the caller.
     */
    private void channelPay(final Activity activity, final HpOrderInfo orderInfo, final Callback<HpPaymentInfo> callback) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodePay>() {
            @Override
            public void iterator(INodePay node, boolean isChannelNode) {

                Callback<HpPaymentInfo> payCallback = null;

                if (isChannelNode) {
                    payCallback = new Callback<HpPaymentInfo>() {
                        @Override
                        public void onFinish(HpPaymentInfo data) {
                            if (data.success()) {
                                data.setPlatformOrderId(orderInfo.getPlatformOrderId());
                                data.setExtra(orderInfo.getExtra());
                            }
                            onPayFinish(activity, orderInfo, data);
                            callback.onFinish(data);
                        }
                    };
                }
                Bridge<HpOrderInfo, HpPaymentInfo> bridge = new Bridge<>(orderInfo, payCallback);
                node.nodePay(activity, bridge);
            }
        });
    }

    /**
     * Passes the order's first-pay flag, the order and the result to the INodePayFinish nodes,
     * whatever their channel flag.
     */
    private void onPayFinish(final Activity activity, final HpOrderInfo orderInfo, final HpPaymentInfo paymentInfo) {

        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodePayFinish>() {
            @Override
            public void iterator(INodePayFinish node, boolean isChannelNode) {
                node.onPayFinish(activity, orderInfo.isFirstPay(), orderInfo, paymentInfo);
            }
        });

    }

    /**
     * 注册切换账号监听器
     *
     * @param activity 当前Activity
     * @param callback 切换账号结果
     */
    public void registerSwitchAccountListener(final Activity activity, final Callback<HpUserInfo> callback) {
        // Registers the caller's callback for account switches. A successful switch goes through
        // platformLogin like a normal login, so the login finish nodes run in that case.
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeSwitchAccount>() {
            @Override
            public void iterator(INodeSwitchAccount node, boolean isChannelNode) {
                Callback<ResultLogin> switchCallback = null;
                if (isChannelNode) {
                    switchCallback = new Callback<ResultLogin>() {
                        @Override
                        public void onFinish(ResultLogin result) {
                            if (result.success()) {
                                platformLogin(activity, new ParameterMap<String>(), result, callback);
                            } else {
                                // When the channel reports a cached account, the existing user
                                // object is kept but marked failed. Otherwise, or when there is
                                // none, it is replaced. Unlike login, the finish nodes are not
                                // called.
                                if (!result.isHasCache() || userInfo == null) {
                                    userInfo = new HpUserInfo();
                                }
                                userInfo.success(false);
                                String message = result.getMessage();
                                userInfo.setMessage(message);
                                boolean hasCache = result.isHasCache();
                                userInfo.setHasCache(hasCache);
                                userInfo.setCode(result.getCode());
                                callback.onFinish(userInfo);
                            }
                        }
                    };
                }

                Bridge<Null, ResultLogin> bridge = new Bridge<>(null, switchCallback);
                node.registerSwitchAccountListener(activity, bridge);
            }
        });
    }

    /**
     * 开始切换账号
     *
     * @param activity 当前Activity
     */
    public void switchAccount(final Activity activity) {
        // Only asks the nodes to switch; the outcome reaches the caller through the listener
        // registered by registerSwitchAccountListener.
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeSwitchAccount>() {
            @Override
            public void iterator(INodeSwitchAccount node, boolean isChannelNode) {
                node.nodeSwitchAccount(activity);
            }
        });
    }

    /**
     * 注册登出回调监听器
     *
     * @param activity 当前Activity
     * @param callback 登出结果
     */
    public void registerLogoutListener(final Activity activity, final Callback<Result> callback) {
        // Only the flagged node's logout result reaches the caller, unchanged; the stored user is
        // not touched here.
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeLogout>() {
            @Override
            public void iterator(INodeLogout node, boolean isChannelNode) {

                Callback<Result> logoutCallback = null;

                if (isChannelNode) {
                    logoutCallback = new Callback<Result>() {
                        @Override
                        public void onFinish(Result result) {
                            callback.onFinish(result);
                        }
                    };
                }
                Bridge<Null, Result> bridge = new Bridge<>(null, logoutCallback);
                node.registerLogoutListener(activity, bridge);
            }
        });
    }

    /**
     * 登出
     *
     * @param activity 当前Activity
     */
    public void logout(final Activity activity) {
        // Cleared before the nodes run, so isLogin is false at once whatever the nodes do.
        userInfo = null;
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeLogout>() {
            @Override
            public void iterator(INodeLogout node, boolean isChannelNode) {
                node.nodeLogout(activity);
            }
        });
    }

    /**
     * 退出
     *
     * @param activity 当前Activity
     * @param callback 退出结果
     */
    public void exit(final Activity activity, final Callback<Result> callback) {
        // The flagged node's result decides the outcome. A successful exit clears the user and the
        // goods cache; the exit finish nodes and then the caller are told either way.
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeExit>() {
            @Override
            public void iterator(INodeExit node, boolean isChannelNode) {
                Callback<Result> exitCallback = null;
                if (isChannelNode) {
                    exitCallback = new Callback<Result>() {
                        @Override
                        public void onFinish(Result data) {
                            if (data.success()) {
                                userInfo = null;
                                goodsList = null;
                            }

                            NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeExitFinish>() {
                                @Override
                                public void iterator(INodeExitFinish node, boolean isChannelNode) {
                                    node.onExitFinish(activity);
                                }
                            });

                            callback.onFinish(data);
                        }
                    };
                }
                Bridge<Null, Result> bridge = new Bridge<>(exitCallback);
                node.nodeExit(activity, bridge);
            }
        });
    }

    /**
     * 是否支持指定的 Api
     *
     * @param api Api enum
     * @return 是否支持指定的 Api
     */
    public boolean isSupportApi(Api api) {
        // Defaults to true unless exactly one INodeApiSupport node is loaded: with none or with
        // two, every Api counts as supported.
        ArrayList<INodeApiSupport> list = NodeInstaller.getInstaller().loadNodes(INodeApiSupport.class);

        if (list == null || list.size() != 1) {
            return true;
        }

        INodeApiSupport apiSupport = list.get(0);
        return apiSupport.nodeSupportApi(api);
    }

    /**
     * 是否支持退出对话框
     *
     * @return true，支持自定义的退出对话框，false 不支持退出对话框，需要使用者自定义
     */
    public boolean hasExitDialog() {
        // Answered by the EXIT support check.
        return isSupportApi(Api.EXIT);
    }

    /**
     * Goes through expand, where a BridgeBind gets its own forwarding bridge per node.
     */
    public void startBind(Activity activity, BridgeBind bridge) {
        expand(activity, bridge);
    }

    /**
     * Asks the INodeIdentify nodes to start identification; no result comes back here.
     */
    public void identify(final Activity activity) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeIdentify>() {
            @Override
            public void iterator(INodeIdentify node, boolean isChannelNode) {
                node.identify(activity);
            }
        });
    }

    /**
     * Every INodeAgreement node gets a Bridge around the caller's callback, not only the flagged
     * one, so the caller may be called once for each node that answers.
     */
    public void alertAgreement(final Activity activity, final Callback<ResultAlertAgreement> callback) {

        NodeInstaller installer = NodeInstaller.getInstaller();

        installer.loadNodes(new NodeInstaller.IteratorListener<INodeAgreement>() {
            @Override
            public void iterator(INodeAgreement node, boolean isChannelNode) {
                node.alertAgreement(activity, new Bridge<>(callback));
            }
        });

    }

    /**
     * As with alertAgreement, every INodeIdentify node gets a Bridge around the caller's callback.
     */
    public void registerIdentifyCallback(final Activity activity, final Callback<IdentifyInfo> callback) {
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeIdentify>() {
            @Override
            public void iterator(INodeIdentify node, boolean isChannelNode) {
                node.registerIdentifyCallback(activity, new Bridge<>(callback));
            }
        });
    }

    /**
     * Handles four function names of a BridgeExpand here and answers through the bridge with a
     * ResultExpand whose origin result is a small JSON object. Any other function name, or any
     * other bridge type, goes to the INodeExpand nodes. A BridgeExpand must carry a non-null
     * function name, since a switch on null throws.
     */
    public void expand(final Activity activity, final Bridge bridge) {

        if (bridge instanceof BridgeExpand) {
            int index = -1;
            BridgeExpand bridgeExpand = (BridgeExpand) bridge;
            String function = bridgeExpand.getParameter().getFunctionName();
            // The name is mapped to an index first; -1 means no local handling and falls through
            // to the nodes.
            switch (function) {
                case ExpandFunction.ALERT_IDENTIFY:
                    index = 0;
                    break;
                case ExpandFunction.REGISTER_IDENTIFY:
                    index = 1;
                    break;
                case ExpandFunction.ALERT_AGREEMENT:
                    index = 2;
                    break;
                case ExpandFunction.IS_SUPPORT_ALERT_AGREEMENT:
                    index = 3;
                    break;
                default:
                    break;
            }

            if (index == 0) {
                // Identify gives no result through the bridge.
                identify(activity);
                return;
            }

            if (index == 1) {
                registerIdentifyCallback(activity, new Callback<IdentifyInfo>() {
                    @Override
                    public void onFinish(IdentifyInfo result) {
                        // Produces {"identify": ...}; a failed put is only printed, leaving the
                        // object empty.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("identify", result.getIdentify());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResultExpand resultExpand = new ResultExpand();
                        resultExpand.success(result.success());
                        resultExpand.setOriginResult(jsonObject.toString());
                        bridge.notifyResult(resultExpand);
                    }
                });
                return;
            }

            if (index == 2) {
                alertAgreement(activity, new Callback<ResultAlertAgreement>() {
                    @Override
                    public void onFinish(ResultAlertAgreement result) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Produces {"isAcceptAgreement": ...}, with the success flag taken
                            // from the agreement result.
                            jsonObject.put("isAcceptAgreement", result.isAccept());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResultExpand resultExpand = new ResultExpand();
                        resultExpand.success(result.success());
                        resultExpand.setOriginResult(jsonObject.toString());
                        bridge.notifyResult(resultExpand);
                    }
                });
                return;
            }

            if (index == 3) {
                // The support check is always reported as a successful result, carrying true or
                // false.
                boolean supportApi = isSupportApi(Api.AGREEMENT);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSupportAlertAgreement", supportApi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ResultExpand resultExpand = new ResultExpand();
                resultExpand.success(true);
                resultExpand.setOriginResult(jsonObject.toString());
                bridge.notifyResult(resultExpand);
                return;
            }
        }

        // Reached for any bridge the local switch did not handle.
        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeExpand>() {
            @Override
            public void iterator(INodeExpand node, boolean isChannelNode) {
                // A bind bridge is not handed to the node as is. A new BridgeBind forwards the
                // node's result to the caller's bridge, and only nodes flagged as the channel node
                // get that forwarder.
                if (bridge instanceof BridgeBind) {

                    Callback<ResultBind> resultBindCallback = null;

                    if (isChannelNode) {
                        resultBindCallback = new Callback<ResultBind>() {
                            @Override
                            public void onFinish(ResultBind result) {
                                bridge.notifyResult(result);
                            }
                        };
                    }
                    BridgeBind bindBridge = new BridgeBind(resultBindCallback);
                    node.nodeExpand(activity, bindBridge);
                } else {
                    // Other bridges go to every node unchanged, so each node can answer through
                    // the caller's bridge.
                    node.nodeExpand(activity, bridge);
                }
            }
        });
    }

    public void sendGuideFinish(Activity activity) {
        // A new tutorial-complete bridge goes through expand to the nodes.
        BridgeTutorialComplete bridge = new BridgeTutorialComplete();
        expand(activity, bridge);
    }

    /**
     * Stores the role first, then stops unless a user with a non-null access token is stored.
     * IBeforeNode nodes are told before the request; the other nodes are told after the reply,
     * whether or not it succeeded.
     */
    public void uploadGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {

        mGameRoleInfo = gameRoleInfo;

        HonorApi honorApi = HonorSDK.api();
        HpUserInfo userInfo = honorApi.getUserInfo();
        if (userInfo == null) {
            return;
        }
        final String accessToken = userInfo.getAccessToken();
        if (accessToken == null) {
            return;
        }

        NodeInstaller installer = NodeInstaller.getInstaller();
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeUploadGameRoleInfo>() {
            @Override
            public void iterator(INodeUploadGameRoleInfo node, boolean isChannelNode) {
                if (node instanceof IBeforeNode) {
                    node.nodeUploadGameRoleInfo(activity, gameRoleInfo);
                }
            }
        });

        ParameterMap params = new ParameterMap();
        params.put("country", Utils.getCountry(activity));
        // Extend info is sent only when the role already has it, such as from an earlier
        // successful upload.
        if (gameRoleInfo.getCreateRoleExtendInfo() != null) {
            params.put("extend", gameRoleInfo.getCreateRoleExtendInfo().getExtend());
        }
        params.put("createRoleTime", "" + gameRoleInfo.getCreateRoleTime());
        params.put("access_token", accessToken);
        params.put("role", gameRoleInfo.getRoleId());
        params.put("name", gameRoleInfo.getRoleName());
        params.put("server", gameRoleInfo.getServerId());
        params.put("level", gameRoleInfo.getRoleLevel());
        params.put("vip", gameRoleInfo.getRoleVip());
        params.put("profile", gameRoleInfo.getExtra());
        params.put("gender", "" + gameRoleInfo.getGender());
        HpURL createRole = HpURL.UPDATE_ROLE;
        HpHttpUtils.getHttpClient().postAsync(createRole.url(), params, new HpResponseHandler<GameRoleInfo.CreateRoleExtendInfo>() {
            @Override
            public void onFinish(HpResponse response, GameRoleInfo.CreateRoleExtendInfo data) {

                if (response.success()) {
                    // On success the server's extend info replaces the role's, so the next upload
                    // of this role sends it.
                    gameRoleInfo.setCreateRoleExtendInfo(data);
                }

                NodeInstaller installer = NodeInstaller.getInstaller();
                installer.loadNodes(new NodeInstaller.IteratorListener<INodeUploadGameRoleInfo>() {
                    @Override
                    public void iterator(INodeUploadGameRoleInfo node, boolean isChannelNode) {
                        if (!(node instanceof IBeforeNode)) {
                            node.nodeUploadGameRoleInfo(activity, gameRoleInfo);
                        }
                    }
                });
            }
        });
    }

    public GameRoleInfo getGameRoleInfo() {
        return mGameRoleInfo;
    }

    /**
     * @return 用户信息
     */
    public HpUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed straight to PermissionUtils.
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}

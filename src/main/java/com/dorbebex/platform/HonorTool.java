/*
 * Acts as one shared helper that reads device, app and network details, forwards push and
 * screen-recording requests to every installed node, and posts logs, game steps, game nodes,
 * translations and A/B-test queries to server endpoints. Headset and connectivity receivers are
 * registered lazily on the first call that needs them and stay until onDestroy unregisters them
 * with a context. The last headset state is cached, so later queries answer at once. stepCount and
 * logCount number outgoing uploads until init resets them, and logLimits caps how many log reports
 * wait for a reply. The string given to updateAbtest is attached to every later step and node
 * upload.
 */
package com.dorbebex.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.common.adapter.NotchScreenAdapter;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.BatteryInfo;
import com.dorbebex.common.entity.HardwareInfo;
import com.dorbebex.common.entity.MemoryInfo;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.compnent.NetStateInfo;
import com.dorbebex.platform.compnent.NetworkStateReceiver;
import com.dorbebex.platform.data.HpURL;
import com.dorbebex.platform.entity.AppInfo;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultABTest;
import com.dorbebex.platform.entity.ResultHeadsetState;
import com.dorbebex.platform.entity.ResultTranslate;
import com.dorbebex.platform.entity.ResultVideoRecord;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.INodePush;
import com.dorbebex.platform.node.INodeVideoRecord;
import com.dorbebex.platform.utils.HpHttpUtils;
import com.dorbebex.platform.utils.HpLog;

public class HonorTool {
    /**
     * The only instance, since the constructor is private; it is package-private so other classes
     * in this package reach it directly.
     */
    static HonorTool tool = new HonorTool();
    /**
     * -1 means no headset broadcast has arrived yet; otherwise it holds the "state" extra of the
     * latest HEADSET_PLUG intent.
     */
    private int headsetState = -1;
    private HeadsetReceiver headsetReceiver;
    /**
     * When true, the callback stays attached after each broadcast so every later plug change
     * reaches it; when false, it is dropped after its first delivery.
     */
    private boolean notifyHeadsetStateChanged;
    private Callback<ResultHeadsetState> getHeadsetCallback;
    private NetworkStateReceiver wifiStateReceiver;
    /**
     * Shared by uploadGameStep and uploadGameNode, so both kinds of upload draw from one running
     * number; init sets it back to zero.
     */
    int stepCount = 0;
    /**
     * Counts reports actually sent by reportLog; calls rejected by the limit or by empty content
     * do not advance it.
     */
    int logCount = 0;
    /**
     * Number of reportLog calls that passed the limit check with content and have not yet had a
     * server response.
     */
    private int logLimits = 0;
    /**
     * Null until updateAbtest is called, and sent as is in step and node uploads.
     */
    private String abtest;

    private HonorTool() {
    }

    public MemoryInfo getMemory(Context context) {
        return Utils.getMemory(context);
    }


    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver not registered on this
     * context; the catch keeps that from escaping. Both receivers are cleared, so they are
     * registered again on a later call.
     */
    void onDestroy(Context context) {
        try {
            if (headsetReceiver != null) {
                context.unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }
            if (wifiStateReceiver != null) {
                 context.unregisterReceiver(wifiStateReceiver);
                wifiStateReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each plug state it receives and passes it to whichever callback getHeadsetState left
     * attached.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a "state" extra are ignored, so neither the cached state nor the
            // callback changes.
            if (intent.hasExtra("state")) {
                 headsetState = intent.getIntExtra("state", 0);
                if (getHeadsetCallback != null) {
                    ResultHeadsetState result = new ResultHeadsetState();
                    result.success(true);
                    result.setHeadsetState(headsetState);
                     getHeadsetCallback.onFinish(result);
                }
                // In one-shot mode the callback is cleared even when it was already null, so a
                // single broadcast ends the subscription.
                if (!notifyHeadsetStateChanged) {
                     getHeadsetCallback = null;
                }
            }
        }
    }

    //获取耳机插拔状态，使用广播才能及时获取最新耳机插拔状态
    public void getHeadsetState(Context context, boolean notify, Callback<ResultHeadsetState> callback) {
         // Clearing first means a new call always replaces the previous subscriber, even when it
         // returns early below.
         getHeadsetCallback = null;
        // With a cached state the caller is answered at once; if notify is false nothing more is
        // needed and no callback stays attached.
        if (headsetState != -1) {
            ResultHeadsetState result = new ResultHeadsetState();
            result.success(true);
            result.setHeadsetState(headsetState);
             callback.onFinish(result);
            // With notify true the code falls through and keeps the callback, so a caller with a
            // cached state also hears later changes.
            if (!notify) return;
        }

         getHeadsetCallback = callback;
         notifyHeadsetStateChanged = notify;
        // The receiver is registered once until onDestroy clears it; later calls only swap the
        // callback.
        // HEADSET_PLUG is a sticky broadcast, so registering delivers the current state right
        // away.
        if ( headsetReceiver == null) {
            HeadsetReceiver receiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            context.registerReceiver(receiver,filter);
             headsetReceiver = receiver;
        }
    }

    /**
     * The context argument is unused; battery data and delivery come from Utils alone.
     */
    public void getBattery(Context context, Callback<BatteryInfo> callback) {
        Utils.getBattery(callback);
    }

    /**
     * The callback goes to NetworkStateReceiver's static listener registration, while the
     * connectivity receiver itself is registered at most once here.
     */
    public void getNetStateInfo(Context context, Callback<NetStateInfo> callback) {
        NetworkStateReceiver.registerNetStateListener(context, callback);
        registerWifiStateReceiver(context);
    }

    /**
     * A new receiver is created and registered only when none is held, so repeated calls don't
     * stack receivers; onDestroy clears the field so the next call registers again.
     */
    private void registerWifiStateReceiver(Context context) {
        if (wifiStateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkStateReceiver receiver = new NetworkStateReceiver();
            context.registerReceiver(receiver, filter);
             wifiStateReceiver = receiver;
        }
    }

    /**
     * The synchronous variant still registers the connectivity receiver as a side effect before
     * reading the current state.
     */
    public NetStateInfo getNetStateInfo(Context context) {
        registerWifiStateReceiver(context);
        return NetworkStateReceiver.getNetStateInfo(context);
    }

    public String getCountry(Context context) {
        return Utils.getCountry(context);
    }

    public String getLanguage() {
        return Utils.getLanguage();
    }

    // 判断是否为刘海屏
    public void getNotchScreenInfo(Activity activity, Callback<NotchScreenInfo> callback) {
        NotchScreenAdapter.getNotchScreenSize(activity, callback);
    }


    public void getHardwareInfo(Activity activity, final Callback<HardwareInfo> callback) {
        Utils.getHardwareInfo(activity, callback);
    }

    /**
     * Packs the package name as the app id, the label, device id and version name from Utils, and
     * marks the result successful unconditionally.
     */
    public AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        info.setAppId(context.getPackageName());
        info.setAppName(Utils.getAppName(context));
        info.setDeviceId(Utils.getDeviceID(context));
        info.setVersion(Utils.getVersionName(context));
        // This is the numeric API level, for example "30", not the Android release name.
        info.setRelease("" + Build.VERSION.SDK_INT);
        info.success(true);
        return info;
    }

    //推送
    public void pushNotification(final Context context, final String content, final int intervalInSeconds, final int requestCode) {
        // The same request goes to every INodePush node the installer iterates over; the
        // isChannelNode flag is not consulted.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodePush>() {
            @Override
            public void iterator(INodePush node, boolean isChannelNode) {
                node.nodePushNotification(context, content, intervalInSeconds, requestCode);
            }
        });

    }

    //清出推送
    public void cleanNotification(final Context context, final int requestCode) {
        // Every INodePush node receives the same request code to clear.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodePush>() {
            @Override
            public void iterator(INodePush node, boolean isChannelNode) {
                node.nodeCleanNotification(context, requestCode);
            }
        });
    }

    //清除所有推送
    public void cleanAllNotification(final Context context) {
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodePush>() {
            @Override
            public void iterator(INodePush node, boolean isChannelNode) {
                node.nodeCleanAllNotification(context);
            }
        });
    }

    public static void udpPush(final Context context, final String ip, final String port, final String id) {
        // Static, so it touches no instance state and can run without the singleton.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodePush>() {
            @Override
            public void iterator(INodePush node, boolean isChannelNode) {
                node.nodeUdpPush(context, ip, port, id);
            }
        });
    }

    //录屏
    public void startRecordVideo(final Activity activity, final String fileNameNoSuffix, final int pixelRatio, final long time) {
        // Each INodeVideoRecord node receives the same start request; none of them returns a
        // result here.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeVideoRecord>() {
            @Override
            public void iterator(INodeVideoRecord node, boolean isChannelNode) {
                node.nodeStartRecordVideo(activity, fileNameNoSuffix, pixelRatio, time);
            }
        });
    }

    public void stopRecordVideo(final Activity activity, final Callback<ResultVideoRecord> callback) {
        // The same callback is handed to every node, so it may be invoked once per node.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeVideoRecord>() {
            @Override
            public void iterator(INodeVideoRecord node, boolean isChannelNode) {
                node.nodeStopRecordVideo(activity, callback);
            }
        });
    }

    public void playRecordVideo(final Activity activity, final String path, final Callback<Result> callback) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeVideoRecord>() {
            @Override
            public void iterator(INodeVideoRecord node, boolean isChannelNode) {
                node.nodePlayRecordVideo(activity, path, callback);
            }
        });
    }

    /**
     * Posts the text and target language to the translation endpoint and passes the parsed object
     * to the callback whatever the response status; the activity is unused.
     */
    public void translate(final Activity activity, String source, String target, final Callback<ResultTranslate> callback) {
        ParameterMap<String> map = new ParameterMap<>();
        map.put("text", source);
        map.put("target", target);
        HpHttpUtils.getHttpClient().postAsync(HpURL.TRANSLATE.url(), map, new HpResponseHandler<ResultTranslate>() {
            @Override
            public void onFinish(HpResponse response, ResultTranslate object) {
                callback.onFinish(object);
            }
        });
    }

    /**
     * Resets only the two upload counters; logLimits and abtest keep their values, and the
     * activity is unused.
     */
    void init(Activity activity) {
        stepCount = 0;
        logCount = 0;
    }


    public void reportLog(Context context, String log, String type) {
        // The type is passed through unchanged, so a null or empty type ends up as "default" in
        // the full overload.
        reportLog(context, log, type, null);
    }

    public void reportLog(final Context context, final String content, final String type, final Callback<Result> callback) {
        // logLimits counts reports still waiting for a reply: it passes while the count is at most
        // 100, so 101 can be outstanding and the 102nd call returns silently without calling its
        // callback.
        if (logLimits > 100) {
             return;
        }
        // Empty or null content is dropped before the counter is raised, so it never occupies a
        // slot.
        if (TextUtils.isEmpty(content)) {
            return;
        }
         logLimits++;

        final ParameterMap params = new ParameterMap();
        params.put("model", Utils.getManufacturer() + " " + Utils.getModel());
        // free_mem is left out for a null context, but the later Utils calls still receive that
        // null context.
        if (context != null) {
            params.put("free_mem", "" + Utils.getAvailMem(context));
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        } else {
            params.put("type", "default");
        }
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("mem_total", "" + Utils.getMemTotal(context));
        params.put("country", Utils.getCountry(context));
        params.put("network_type", "" + Utils.getNetworkState(context));
        params.put("carrier_type", Utils.getCarrierType(context));

        // Missing role or user info is sent as an empty string for server and uid.
        final GameRoleInfo roleInfo = HonorApi.api.getGameRoleInfo();
        params.put("server", roleInfo != null ? roleInfo.getServerId() : "");
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        params.put("uid", userInfo != null ? userInfo.getUid() : "");

        // The request is built in stages: fields above are filled now, while mem_app, content and
        // the send all wait for the PSS memory callback.
        Utils.getPssMemory(context, new Callback<Integer>() {
            @Override
            public void onFinish(Integer memory) {
                params.put("mem_app", "" + memory);
                final String url = HpURL.REPORT_LOG.url();
                String fullContent = content;
                // Appends the endpoint and current network state to the log text; getNetStateInfo
                // also registers the connectivity receiver, and any exception leaves the original
                // content.
                try {
                    fullContent = content + "\nlog_url:" + url + "\nnetwork:" + getNetStateInfo(context).toString();
                } catch (Exception e) {
                    HpLog.getLog().d(e.getMessage());
                }
                params.put("content", fullContent);
                 logCount++;
                params.put("logCount", "" + HonorTool.this.logCount);
                HpResponseHandler<Result> responseHandler = new HpResponseHandler<Result>() {
                    @Override
                    public void onFinish(HpResponse response, Result object) {
                        if (callback != null) {
                            callback.onFinish(object);
                        }
                         // The slot is released only when the response handler runs, after the
                         // caller's callback; a reply that never arrives keeps its slot taken.
                         logLimits--;
                    }
                };
                HpHttpUtils.getHttpClient().postAsync(url, params, responseHandler);
            }
        });
    }

    //上传日志
    public void reportLog(Context context, String content) {
        // Tags these reports with the type "honorsdk".
        reportLog(context, content, "honorsdk", null);
    }

    public void reportLog(Context context, String content, Callback<Result> callback) {
        // A null type makes the full overload send "default".
        reportLog(context, content, null, callback);
    }

    public void setClipboard(Context context, String clip) {
        ClipboardManager manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context
                .CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is removed before the text goes onto the clipboard.
        manager.setText(clip.trim());
    }

    /**
     * Sends a step report without a response handler, so the caller learns nothing about the
     * outcome.
     */
    public void uploadGameStep(final Context context, String step) {
        final ParameterMap params = new ParameterMap();
        HpUserInfo userInfo = HonorApi.api.getUserInfo();
        if (userInfo != null) {
            params.put("access_token", userInfo.getAccessToken());
        }
        params.put("step", step);
        params.put("abtest", abtest);
        params.put("model", Utils.getManufacturer() + " " + Utils.getModel());
        params.put("os_version", Build.VERSION.RELEASE);
        MemoryInfo memoryInfo = getMemory(context);
        params.put("mem_total", "" + memoryInfo.getTotalMem());
        params.put("mem_avail", "" + memoryInfo.getAvailMem());
        params.put("network_type", "" + Utils.getNetworkState(context));
        params.put("carrier_type", Utils.getCarrierType(context));

        GameRoleInfo roleInfo = HonorApi.api.getGameRoleInfo();
        // Unlike reportLog, a missing role is sent as "0" rather than an empty string.
        params.put("server", roleInfo != null ? roleInfo.getServerId() : "0");

        Utils.getPssMemory(context, new Callback<Integer>() {
            @Override
            public void onFinish(Integer memory) {
                params.put("mem_app", "" + memory);
                final String url = HpURL.GAME_STEP.url();
                params.put("url", url);
                 // The counter is shared with uploadGameNode, so a step, then a node, then a step
                 // send stepCount 1, 2 and 3.
                 stepCount++;
                params.put("stepCount", "" + HonorTool.this.stepCount);
                HpHttpUtils.getHttpClient().postAsync(url, params);
            }
        });
    }

    /**
     * Builds the same fields as uploadGameStep but under "node", posts to the game-node endpoint
     * and logs the reply.
     */
    public void uploadGameNode(final Context context, String node) {
        final ParameterMap params = new ParameterMap();
        HpUserInfo userInfo = HonorApi.api.getUserInfo();
        if (userInfo != null) {
            params.put("access_token", userInfo.getAccessToken());
        }
        params.put("node", node);
        params.put("abtest", abtest);
        params.put("model", Utils.getManufacturer() + " " + Utils.getModel());
        params.put("os_version", Build.VERSION.RELEASE);
        MemoryInfo memoryInfo = getMemory(context);
        params.put("mem_total", "" + memoryInfo.getTotalMem());
        params.put("mem_avail", "" + memoryInfo.getAvailMem());
        params.put("network_type", "" + Utils.getNetworkState(context));
        params.put("carrier_type", Utils.getCarrierType(context));

        GameRoleInfo roleInfo = HonorApi.api.getGameRoleInfo();
        params.put("server", roleInfo != null ? roleInfo.getServerId() : "0");

        Utils.getPssMemory(context, new Callback<Integer>() {
            @Override
            public void onFinish(Integer memory) {
                params.put("mem_app", "" + memory);
                final String url = HpURL.GAME_NODE.url();
                params.put("url", url);
                 stepCount++;
                params.put("stepCount", "" + HonorTool.this.stepCount);
                HpHttpUtils.getHttpClient().postAsync(url, params, new HpResponseHandler<Result>() {
                    @Override
                    public void onFinish(HpResponse response, Result object) {
                        Log.d("uploadGameNode", "ret:" + object.toString());
                    }
                });

            }
        });
    }

    /**
     * The value is read only when step or node uploads build their parameters, so it affects
     * uploads that start after this call.
     */
    void updateAbtest(String test) {
         abtest = test;
    }

    /**
     * The last plan returned by the A/B-test endpoint; -1 until the first reply, and nothing in
     * this class reads it.
     */
    private int plan = -1;

    //获取abtest版本
    public void getABTestVer(final Callback<Integer> callback) {
        // Without a logged-in user the request carries no access_token.
        ParameterMap<String> map = new ParameterMap<>();
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo != null) {
            map.put("access_token", userInfo.getAccessToken());
        }
        HpHttpUtils.getHttpClient().postAsync(HpURL.AB_TEST.url(), map, new HpResponseHandler<ResultABTest>() {

            @Override
            public void onFinish(HpResponse response, ResultABTest object) {
                 // The plan is cached before the callback runs, and the reply object is
                 // dereferenced without a null check.
                 plan = object.getPlan();
                callback.onFinish(object.getPlan());
            }
        });
    }
}

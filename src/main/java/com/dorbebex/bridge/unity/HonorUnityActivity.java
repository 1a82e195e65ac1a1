/*
 * Bridges a Unity game to the HonorSDK platform on Android. Public entry points, logged as
 * UnityInvokeAndroid calls, take plain strings and numbers, mostly post their work to the UI
 * thread, and call HonorSDK.api(), expand() or tool(). Callbacks report back through
 * sendUnityMessage, which wraps a head and body into one JSON string and delivers it to the game
 * object named by setGameObjectName. Every lifecycle override forwards to HonorSDK.gameLife(), and
 * a layout listener pushes content-size changes to Unity. Shared state includes the isDestroy flag
 * that mutes messages after teardown, the cached notch info, the game locale and the pending
 * notification-settings callback.
 */
package com.dorbebex.bridge.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.callback.PermissionCallback;
import com.dorbebex.common.entity.BatteryInfo;
import com.dorbebex.common.entity.HardwareInfo;
import com.dorbebex.common.entity.MemoryInfo;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.Body;
import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.FileHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.HttpRetryService;
import com.dorbebex.common.net.Request;
import com.dorbebex.common.net.Response;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.common.utils.PermissionUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.compnent.NetStateInfo;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpNoticeList;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.HpServerList;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultBind;
import com.dorbebex.platform.entity.ResultHeadsetState;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.expand.BridgeBind;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.entity.expand.ParamsExpand;
import com.dorbebex.platform.entity.expand.ResultExpand;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.utils.HpLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, so the inherited mUnityPlayer hosts the game while this class adds
 * SDK lifecycle forwarding, fullscreen window setup, permission and settings helpers, and the
 * bridge methods.
 */
public class HonorUnityActivity extends UnityPlayerActivity {

    /**
     * Message head used by notifyRequestPermissionResult. Its body is the decimal text of the
     * bitmask returned by getPermissionState, for example "5".
     */
    public static final String K_RESULT_REQUEST_PERMISSIONS = "result_request_permissions";
    /**
     * Request code for the notification settings page. onActivityResult matches it to fire
     * callbackNotification, so it must stay different from mRequestCode.
     */
    static int REQUEST_CODE_OPEN_NOTIFICATION = 232125;
    // 下标即权限位：下标1为通知开关，null表示无对应的运行时权限
    private static String[] PERMISSIONS = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, null,
            android.Manifest.permission.RECORD_AUDIO, null, android.Manifest.permission.READ_PHONE_STATE};
    /**
     * Unity object that receives every message. It is null until setGameObjectName runs, and while
     * it is null sendUnityMessage delivers nothing and notchCallback holds back its report.
     */
    protected String gameObjectName;
    /**
     * Holds the latest init result. The init callback stores it before reporting, whether init
     * succeeded or failed.
     */
    protected ResultInit resultInit;
    /**
     * Once true, sendUnityMessage drops everything. It is set in onDestroy, by setDestroyState, or
     * latched from isDestroyed() on API 17 and above.
     */
    private boolean isDestroy;
    /**
     * Carries the memory fields from getMemory into its asynchronous PSS callback. The field is
     * reused across calls.
     */
    private JSONObject object;
    /**
     * Starts as an empty NotchScreenInfo, so notifyNotchResult has something to serialize before
     * the first notch callback arrives.
     */
    private NotchScreenInfo notchScreenInfo = new NotchScreenInfo();

    /**
     * Game locale stored by setApplicationLocale and reapplied by lifecycleCallbacks to each
     * activity created later. While language is null or empty, setLocal leaves resources
     * unchanged.
     */
    private String language;
    private String country;
    /**
     * Last brightness applied by setScreenBrightness, on the 0 to 255 scale that
     * changeScreenBrightness divides by.
     */
    private int screenBrightness;

    /**
     * Full display size, captured once in onCreate from getFullScreenSize. The layout listener
     * does not update it.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Last content-view size sent to Unity. Both start at 0, so the first layout with a non-zero
     * size always sends an update.
     */
    private int preWidth;
    private int preHeight;

    /**
     * Pending callback for the return from the notification settings page. jumpNotificationSetting
     * sets it, and onActivityResult calls it with null.
     */
    private Callback callbackNotification;
    /**
     * Set by requestPermission when bit 1 is requested. It tells notifyRequestPermissionResult to
     * open the notification settings before it reports.
     */
    private boolean jumpNotificationSetting;

    /**
     * Request code for the write-settings page opened by requestSettingWrite. onActivityResult
     * matches it to report the outcome.
     */
    private int mRequestCode = 304501;

    /**
     * Registered on the Application in onCreate and removed in onDestroy. Every activity created
     * in between gets the game locale when it is created; the other callbacks are empty.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // 新建的Activity使用游戏设置的语言
            setLocal(activity, language, country);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * @param savedInstanceState 上次保存的状态,重建用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because UnityPlayerActivity creates mUnityPlayer there
        // and the hide_status_bar check below reads its settings.
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the Application does not keep calling
        // into this activity after it is gone.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Each lifecycle override in this class forwards to HonorSDK.gameLife() with the same
        // arguments it receives, after calling super.
        HonorSDK.gameLife().onCreate(this, savedInstanceState);

        /* 以下代码配置游戏的全屏模式，切勿改动 */
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGB_565);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // The status bar is hidden unless the Unity player settings set hide_status_bar to false.
        // When the key is missing, the default of true applies.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the screen on while this activity's window is visible, independent of the
        // fullscreen choice above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //默认进行凹槽适配，游戏如不需要则注释此处
        HonorSDK.tool().getNotchScreenInfo(this, notchCallback);

        // Only mWidth and mHeight use this size. The size sent to Unity comes from the content
        // view in the layout listener instead.
        int[] fullScreenSize = getFullScreenSize();
        mWidth = fullScreenSize[0];
        mHeight = fullScreenSize[1];

        // 申请短暂获取audio focus来暂停音乐播放
        pauseAudioService();
        //监听android.R.id.content父View大小变化实时更新屏幕大小，用于适配刘海屏+全屏的情况
        findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares against the last reported size rather than the old* parameters. A
                // layout pass that only moves the view, or repeats the same size, therefore sends
                // nothing. For example, 1080x2340 reported again is skipped, while a rotation to
                // 2340x1080 sends one update.
                int width = v.getWidth();
                int height = v.getHeight();
                if (width != preWidth || height != preHeight) {
                    updateScreenSize(width, height);
                    preWidth = width;
                    preHeight = height;
                }
            }
        });

        // Set last in onCreate, so sendUnityMessage accepts messages from this point unless
        // isDestroyed() says otherwise.
        isDestroy = false;
    }

    // 让音乐应用暂停播放
    private void pauseAudioService() {
        // Broadcasts a pause command for music players that listen for this action. It then also
        // asks for transient audio focus, so players that follow audio focus pause as well.
        Intent serviceIntent = new Intent("com.android.music.musicservicecommand");
        serviceIntent.putExtra("command", "pause");
        sendBroadcast(serviceIntent);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (audioManager != null) {

            try {
                // The null listener means this class never tracks focus changes. Any exception is
                // swallowed, so a focus failure cannot break onCreate.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the display size synchronously as JSON, for example
     * {"screenWidth":1080,"screenHeight":2340}. Real metrics, which include system bars, are used
     * from API 17. getFullScreenSize switches to real metrics only from API 26.
     */
    public String getDisplayMetrics() {
        Context context = getApplicationContext();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        } else {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        JSONObject displayInfo = new JSONObject();

        try {
            displayInfo.put("screenWidth", widthPixels);
            displayInfo.put("screenHeight", heightPixels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return displayInfo.toString();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, so the system UI is hidden
        // again after dialogs or other apps take focus.
        Utils.hideSystemUi(this.getWindow());
    }

    @Override
    protected void onStart() {
        super.onStart();
        HonorSDK.gameLife().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HonorSDK.gameLife().onRestart(this);
    }

    /**
     * Returns {width, height} in pixels. From API 26 these are the real display metrics including
     * system bars; below that they are the app display area.
     */
    private int[] getFullScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    @Override
    protected void onResume() {
        super.onResume();
        HonorSDK.gameLife().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HonorSDK.gameLife().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HonorSDK.gameLife().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        HonorSDK.gameLife().onDestroy(this);
        isDestroy = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HonorSDK.gameLife().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HonorSDK.gameLife().onActivityResult(this, requestCode, resultCode, data);
        // The resultCode is ignored. The callback re-reads permission state itself, so a cancelled
        // settings page still produces a report.
        if (requestCode == REQUEST_CODE_OPEN_NOTIFICATION) {
            if (callbackNotification != null) {
                callbackNotification.onFinish(null);
            }
        }

        // Reads canWrite again rather than trusting resultCode. Below API 23 the permission needs
        // no user grant, so success is always reported.
        if (requestCode == mRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    sendUnityMessage(K_HAS_WRITE_SETTING_PERMISSION, "");
                } else {
                    sendUnityMessage(K_NO_WRITE_SETTING_PERMISSION, "");
                }
            } else {
                sendUnityMessage(K_HAS_WRITE_SETTING_PERMISSION, "");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the content-view size under UPDATE_SCREEN_SIZE. It can be smaller than mWidth and
     * mHeight when a notch or system bars take space.
     */
    private void updateScreenSize(int screenWidth, int screenHeight) {
        JSONObject displayInfo = new JSONObject();
        try {
            displayInfo.put("screenWidth", screenWidth);
            displayInfo.put("screenHeight", screenHeight);
            sendUnityMessage(KeyMessage.UPDATE_SCREEN_SIZE, displayInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取应用程序的信息
     */
    public void getAppInfo() {
        // Most bridge methods follow this shape: log the call, post the work with runOnUiThread,
        // and report through sendUnityMessage. runOnUiThread runs the runnable at once when the
        // caller is already on the UI thread.
        HpLog.getLog().d("UnityInvokeAndroid:getAppInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appInfo = HonorSDK.tool().getAppInfo(HonorUnityActivity.this).toString();
                sendUnityMessage(KeyMessage.GET_APP_INFO, appInfo);
            }
        });
    }

    /**
     * 获取游戏公告
     *
     * @param serverId     serverId
     * @param language     language
     * @param countryCode  countryCode
     * @param noticeTypeId noticeTypeId
     */
    public void getNoticeList(final String serverId, final String language, final String countryCode, final String noticeTypeId) {
        // noticeTypeId is passed to the SDK before language and countryCode, so the argument order
        // differs from this method's signature. Success sends the list's toString; failure sends
        // only the message text.
        HpLog.getLog().d("UnityInvokeAndroid:getNoticeList,serverId=" + serverId + ",language=" + language + ",countryCode=" + countryCode + ",type=" + noticeTypeId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getNoticeList(HonorUnityActivity.this, serverId, noticeTypeId, language, countryCode, new Callback<HpNoticeList>() {
                    @Override
                    public void onFinish(HpNoticeList hpNoticeList) {
                        if (hpNoticeList.success()) {
                            sendUnityMessage(KeyMessage.GET_NOTICE_SUCCESS, hpNoticeList.toString());
                        } else {
                            sendUnityMessage(KeyMessage.GET_NOTICE_FAILED, hpNoticeList.getMessage());
                        }
                    }
                });
            }
        });
    }


    /**
     * 获取服务器列表
     */
    public void getServerList() {
        HpLog.getLog().d("UnityInvokeAndroid:getServerList");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getServerList(HonorUnityActivity.this, new Callback<HpServerList>() {
                    @Override
                    public void onFinish(HpServerList hpServerList) {
                        if (hpServerList.success()) {
                            sendUnityMessage(KeyMessage.GET_SERVER_LIST_SUCCESS, hpServerList.toString());
                        } else {
                            sendUnityMessage(KeyMessage.GET_SERVER_LIST_FAILED, hpServerList.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param category String 列表类别
     * @param currency String 指定返回商品价格的币种
     */
    public void getGoodsList(final String serverId, final String category, final String currency) {
        // serverId is not logged but is passed to the SDK as its first data argument. Results use
        // the GOODS_LIST heads.
        HpLog.getLog().d("UnityInvokeAndroid:getNoticeList,category=" + category + ",currency=" + currency);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getGoodsList(HonorUnityActivity.this, serverId, category, currency, new Callback<HpGoodsList>() {
                    @Override
                    public void onFinish(HpGoodsList hpGoodsList) {
                        if (hpGoodsList.success()) {
                            sendUnityMessage(KeyMessage.GET_GOODS_LIST_SUCCESS, hpGoodsList.toString());
                        } else {
                            sendUnityMessage(KeyMessage.GET_GOODS_LIST_FAILED, hpGoodsList.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by onCreate and getNotchScreenInfo. It always caches the result but reports it only
     * once a game object is known, because setGameObjectName replays the cached value itself.
     */
    private Callback<NotchScreenInfo> notchCallback = new Callback<NotchScreenInfo>() {
        @Override
        public void onFinish(NotchScreenInfo notchScreenInfo) {
            HonorUnityActivity.this.notchScreenInfo = notchScreenInfo;
            if (gameObjectName != null) {
                notifyNotchResult();
            }
        }
    };

    /**
     * Sends whatever is cached, which is still the empty initial object if no notch result has
     * arrived yet.
     */
    private void notifyNotchResult() {
        sendUnityMessage(KeyMessage.GET_NOTCH_SCREEN_INFO, notchScreenInfo.toString());
    }

    /**
     * 获取凹槽参数信息用于游戏内的凹槽地图适配
     */
    public void getNotchScreenInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getNotchScreenInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cached value is reported right after a fresh query starts. If the query
                // finishes asynchronously, Unity gets the old value now and the new one from
                // notchCallback later.
                HonorSDK.tool().getNotchScreenInfo(HonorUnityActivity.this, notchCallback);
                notifyNotchResult();
            }
        });
    }

    /**
     * 获取当前用户的语言编码和国家编码
     */
    public void getCountryAndLanguage() {
        HpLog.getLog().d("UnityInvokeAndroid:getCountryAndLanguage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Country is resolved with this activity as context, while language needs none.
                // Both go into one JSON object under GET_COUNTRY_CODE.
                String country = HonorSDK.tool().getCountry(HonorUnityActivity.this);
                String language = HonorSDK.tool().getLanguage();
                JSONObject countryAndLanguage = new JSONObject();

                try {
                    //Country编码
                    countryAndLanguage.put("country", country);
                    //Device语言编码
                    countryAndLanguage.put("language", language);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendUnityMessage(KeyMessage.GET_COUNTRY_CODE, countryAndLanguage.toString());
            }
        });
    }

    /**
     * 错误上报功能
     *
     * @param error error
     * @param type  type
     */
    public void reportError(final String error, final String type) {
        // Nothing is sent back to Unity. The error and type go straight to the SDK log reporter,
        // with no extra payload.
        HpLog.getLog().d("UnityInvokeAndroid:reportError,error=" + error + ",type=" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().reportLog(HonorUnityActivity.this, error, type, null);
            }
        });
    }

    /**
     * 获取内存信息，附带pss内存
     */
    public void getMemory() {
        HpLog.getLog().d("UnityInvokeAndroid:getMemory");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Round-trips memoryInfo through its JSON toString, then adds pssmemory in the
                // asynchronous callback before sending GET_MEMORY. If parsing fails, object keeps
                // its previous value, or becomes an empty object when it was never set, so the
                // message still goes out with pssmemory.
                MemoryInfo memoryInfo = HonorSDK.tool().getMemory(HonorUnityActivity.this);
                try {
                    object = new JSONObject(memoryInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object == null) {
                    object = new JSONObject();
                }
                Utils.getPssMemory(HonorUnityActivity.this, new Callback<Integer>() {
                    @Override
                    public void onFinish(Integer pssMemory) {
                        try {
                            object.put("pssmemory", pssMemory);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendUnityMessage(KeyMessage.GET_MEMORY, object.toString());
                    }
                });
            }
        });
    }

    /**
     * 获取设备当前电量
     */
    public void getBattery() {
        HpLog.getLog().d("UnityInvokeAndroid:getBattery");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().getBattery(HonorUnityActivity.this, new Callback<BatteryInfo>() {
                    @Override
                    public void onFinish(BatteryInfo batteryInfo) {
                        sendUnityMessage(KeyMessage.CURRENT_BATTERY, batteryInfo.toString());
                    }
                });
            }
        });
    }

    /**
     * 弹出桌面通知
     *
     * @param content content
     * @param minute  minute
     * @param id      id
     */
    public void pushNotification(final String content, final int minute, final int id) {
        // Nothing is reported back. content, minute and id pass unchanged to the SDK.
        HpLog.getLog().d("UnityInvokeAndroid:pushNotification,content=" + content + ",time=" + minute + ",id=" + id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().pushNotification(HonorUnityActivity.this, content, minute, id);
            }
        });
    }

    /**
     * 取消桌面通知
     *
     * @param id id
     */
    public void cleanNotification(final int id) {
        // Nothing is reported back to Unity; the id passes unchanged to the SDK.
        HpLog.getLog().d("UnityInvokeAndroid:cleanNotification,id=" + id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().cleanNotification(HonorUnityActivity.this, id);
            }
        });
    }

    /**
     * 取消所有桌面通知
     */
    public void cleanAllNotification() {
        HpLog.getLog().d("UnityInvokeAndroid:cleanAllNotification");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().cleanAllNotification(HonorUnityActivity.this);
            }
        });
    }

    public void init(final String params) {
        HpLog.getLog().d("UnityInvokeAndroid:init:params=" + params);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Merges the Unity params JSON into the shared HpConfig before init. The version
                // code prefers gameResVersion and falls back to honor_game_version when it is null
                // or empty. For example, params {"gameResVersion":""} use honor_game_version.
                HpConfig config = HpConfig.getConfig();
                config.putParams(JsonParser.jsonToMap(params));
                String gameRealVersion = config.getStringValue("gameResVersion");
                config.setGameVersionCode(TextUtils.isEmpty(gameRealVersion) ?
                        config.getStringValue("honor_game_version") : gameRealVersion);
                HonorSDK.api().init(HonorUnityActivity.this, config, new Callback<ResultInit>() {
                    @Override
                    public void onFinish(ResultInit resultInit) {
                        HonorUnityActivity.this.resultInit = resultInit;
                        if (resultInit.success()) {
                            // The success body is the custom params rendered as a JSON string; the
                            // failure body is only the message.
                            sendUnityMessage(KeyMessage.INIT_SUCCESS, resultInit.getCustomParams().toJsonString());
                        } else {
                            sendUnityMessage(KeyMessage.INIT_FAILED, resultInit.getMessage());
                        }
                    }
                });
            }
        });
    }


    /**
     * 登录操作
     */
    public void login() {
        HpLog.getLog().d("UnityInvokeAndroid:login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().login(HonorUnityActivity.this, new Callback<HpUserInfo>() {
                    @Override
                    public void onFinish(HpUserInfo hpUserInfo) {
                        if (hpUserInfo.success()) {
                            // Success serializes the user with toString(false). Failure sends the
                            // full plain toString rather than just the message, which differs from
                            // startNewGame.
                            sendUnityMessage(KeyMessage.LOGIN_SUCCESS, hpUserInfo.toString(false));
                        } else {
                            sendUnityMessage(KeyMessage.LOGIN_FAILED, hpUserInfo.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the user JSON, adds errorMessage, and sends the result under headName. If toString is
     * not valid JSON, nothing is sent.
     */
    private void loginFinish(HpUserInfo hpUserInfo, String headName) {
        try {
            JSONObject userInfo = new JSONObject(hpUserInfo.toString());
            userInfo.put("errorMessage", hpUserInfo.getMessage());
            sendUnityMessage(headName, userInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始游戏
     */
    public void startNewGame() {
        HpLog.getLog().d("UnityInvokeAndroid:startNewGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports under the same LOGIN heads as login. Unlike login, success uses the
                // plain toString and failure sends only the message.
                HonorSDK.api().startNewGame(HonorUnityActivity.this, new Callback<HpUserInfo>() {
                    @Override
                    public void onFinish(HpUserInfo hpUserInfo) {
                        if (hpUserInfo.success()) {
                            sendUnityMessage(KeyMessage.LOGIN_SUCCESS, hpUserInfo.toString());
                        } else {
                            sendUnityMessage(KeyMessage.LOGIN_FAILED, hpUserInfo.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 注册切换账号回调
     */
    public void registerSwitchAccountListener() {
        HpLog.getLog().d("UnityInvokeAndroid:registerSwitchAccountListener");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both success and failure send the full HpUserInfo string, under the
                // SWITCH_ACCOUNT heads.
                HonorSDK.api().registerSwitchAccountListener(HonorUnityActivity.this, new Callback<HpUserInfo>() {
                    @Override
                    public void onFinish(HpUserInfo hpUserInfo) {
                        if (hpUserInfo.success()) {
                            sendUnityMessage(KeyMessage.SWITCH_ACCOUNT_SUCCESS, hpUserInfo.toString());
                        } else {
                            sendUnityMessage(KeyMessage.SWITCH_ACCOUNT_FAILED, hpUserInfo.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        HpLog.getLog().d("UnityInvokeAndroid:switchAccount");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends no message itself. In this class, only the listener registered by
                // registerSwitchAccountListener sends the SWITCH_ACCOUNT heads.
                HonorSDK.api().switchAccount(HonorUnityActivity.this);
            }
        });
    }

    /**
     * 注册账号注销回调
     */
    public void registerLogoutListener() {
        HpLog.getLog().d("UnityInvokeAndroid:registerLogoutListener");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success sends an empty LOGOUT_SUCCESS body. logout below sends nothing itself,
                // so this listener is the only source of LOGOUT heads in this class.
                HonorSDK.api().registerLogoutListener(HonorUnityActivity.this, new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {
                            sendUnityMessage(KeyMessage.LOGOUT_SUCCESS, "");
                        } else {
                            sendUnityMessage(KeyMessage.LOGOUT_FAILED, result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 账号注销
     */
    public void logout() {
        HpLog.getLog().d("UnityInvokeAndroid:logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().logout(HonorUnityActivity.this);
            }
        });
    }


    /**
     * 当前是否有自定义退出框
     *
     * @return 有退出框返回true
     */
    public boolean hasExitDialog() {
        // Runs synchronously on the caller's thread and returns the SDK answer directly, unlike
        // the runOnUiThread methods.
        HpLog.getLog().d("UnityInvokeAndroid:hasExitDialog");
        return HonorSDK.api().hasExitDialog();
    }


    /**
     * 上报游戏角色信息
     */
    public void uploadGameRoleInfo(final String roleInfo) {
        // Parsing happens on the calling thread; only the upload is posted. Each key is copied
        // only when present, so missing fields keep GameRoleInfo defaults. A roleInfo that is not
        // JSON still uploads an empty GameRoleInfo, because the catch falls through to the post.
        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        HpLog.getLog().d("UnityInvokeAndroid:uploadGameRoleInfo.roleInfo" + roleInfo);

        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            if (jsonObject.has("type")) {
                // optString turns numbers into text, so {"type":2} and {"type":"2"} both parse to
                // 2 below.
                String type = jsonObject.optString("type");
                // A type that is not an integer falls back to entering the game; sex and balance
                // below fall back to 0.
                int intValue = GameRoleInfo.TYPE_ENTER_GAME;
                try {
                    intValue = Integer.parseInt(type);
                } catch (Exception e) {
                    HpLog.getLog().d(e.getMessage());
                }
                gameRoleInfo.setType(intValue);
            }
            if (jsonObject.has("roleId")) {
                gameRoleInfo.setRoleId(jsonObject.optString("roleId"));
            }
            if (jsonObject.has("party")) {
                gameRoleInfo.setParty(jsonObject.optString("party"));
            }
            if (jsonObject.has("roleName")) {
                gameRoleInfo.setRoleName(jsonObject.optString("roleName"));
            }
            if (jsonObject.has("roleLevel")) {
                gameRoleInfo.setRoleLevel(jsonObject.optString("roleLevel"));
            }
            if (jsonObject.has("serverId")) {
                gameRoleInfo.setServerId(jsonObject.optString("serverId"));
            }
            if (jsonObject.has("serverName")) {
                gameRoleInfo.setServerName(jsonObject.optString("serverName"));
            }
            if (jsonObject.has("roleVip")) {
                gameRoleInfo.setRoleVip(jsonObject.optString("roleVip"));
            }
            if (jsonObject.has("extra")) {
                gameRoleInfo.setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("sex")) {
                String sex = jsonObject.optString("sex");
                int intValue = 0;
                try {
                    intValue = Integer.parseInt(sex);
                } catch (Exception e) {
                    HpLog.getLog().d(e.getMessage());
                }
                gameRoleInfo.setGender(intValue);
            }
            if (jsonObject.has("balance")) {
                String balance = jsonObject.optString("balance");
                int intValue = 0;
                try {
                    intValue = Integer.parseInt(balance);
                } catch (Exception e) {
                    HpLog.getLog().d(e.getMessage());
                }
                gameRoleInfo.setBalance(intValue);
            }
            // The key is read exactly as crateRoleTime. optLong gives 0 when the value is not
            // numeric.
            if (jsonObject.has("crateRoleTime")) {
                gameRoleInfo.setCreateRoleTime(jsonObject.optLong("crateRoleTime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().uploadGameRoleInfo(HonorUnityActivity.this, gameRoleInfo);
            }
        });

    }

    /**
     * Created lazily by initHttpClient on the first httpRequest and reused for later requests.
     */
    private DefaultHttpClient client;

    /**
     * 下载文本内容，以Base64回传给Unity，失败时按次数重试
     */
    public void downloadText(final String url, final int retryCount, final int timeout) {
        // Runs on the caller's thread. Each failed attempt is sent to the SDK log with its count.
        // OnDownloadTextFailed goes out only when retry.isFinish() is true; otherwise
        // retry.retry() asks for another attempt.
        HpLog.getLog().d("UnityInvokeAndroid:downloadText,url=" + url);
        HttpRetryService.retry(retryCount, 0, new Callback<HttpRetryService.Retry>() {
            @Override
            public void onFinish(final HttpRetryService.Retry retry) {
                FileHttpClient fileHttpClient = FileHttpClient.getFileHttpClient();
                // The same timeout value is applied to both connect and read on the FileHttpClient
                // config, before every attempt.
                fileHttpClient.getConfig().setConnectTimeout(timeout);
                fileHttpClient.getConfig().setUseOkHttp(true);
                fileHttpClient.getConfig().setReadTimeout(timeout);
                fileHttpClient.downloadFile(url, new ResponseHandler<Response>() {
                    @Override
                    public void onFinish(Response response) {
                        if (response.success()) {
                            Body body = response.body();
                            // An empty body sends an empty success string instead of encoding
                            // anything. The response is closed here because the early return skips
                            // the close at the end.
                            if (body.getContentLength() == 0L) {
                                HpLog.getLog().d("sendUnityMessage:OnDownloadTextSuccess:");
                                // Download results call their own methods on the game object
                                // directly, bypassing sendUnityMessage's JSON wrapper and destroy
                                // check.
                                UnityPlayer.UnitySendMessage(gameObjectName, "OnDownloadTextSuccess", "");
                                response.close();
                                return;
                            }
                            HpLog.getLog().d("sendUnityMessage:OnDownloadTextSuccess:" + "url+" + url);
                            // Encodes only the first getContentLength bytes of data().
                            // Base64.DEFAULT wraps the output with line breaks, and 3 bytes become
                            // 4 characters.
                            UnityPlayer.UnitySendMessage(gameObjectName, "OnDownloadTextSuccess", Base64.encodeToString(body.data(), 0, (int) body.getContentLength(), Base64.DEFAULT));
                        } else {
                            HonorSDK.tool().reportLog(HonorUnityActivity.this, "downloadText:url:" + url + "\n" + "count:" + retry.getCount() + "\n" + response.getErrorMsg());
                            if (retry.isFinish()) {
                                HpLog.getLog().d("sendUnityMessage:OnDownloadTextFailed:" + response.getResponseCode());
                                // The failure body is the HTTP response code turned into text, for
                                // example "404".
                                UnityPlayer.UnitySendMessage(gameObjectName, "OnDownloadTextFailed", "" + response.getResponseCode());
                            } else {
                                retry.retry();
                            }
                        }
                        response.close();
                    }
                });
            }
        });

    }

    /**
     * 支付接口
     *
     * @param orderInfo 支付参数（json字符串）
     */
    public void pay(final String orderInfo) {
        HpLog.getLog().d("UnityInvokeAndroid:pay.payInfo=" + orderInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JsonParser.parseJson fills HpOrderInfo from the parsed object. A string that is
                // not JSON sends PAY_FAILED with a fixed message and never reaches the SDK.
                HpOrderInfo payParam = new HpOrderInfo();
                JSONObject paramInfo;
                try {
                    paramInfo = new JSONObject(orderInfo);
                    JsonParser.parseJson(payParam, paramInfo);
                    HonorSDK.api().pay(HonorUnityActivity.this, payParam, new Callback<HpPaymentInfo>() {
                        @Override
                        public void onFinish(HpPaymentInfo hpPaymentInfo) {
                            if (hpPaymentInfo.success()) {
                                sendUnityMessage(KeyMessage.PAY_SUCCESS, hpPaymentInfo.toString());
                            } else {
                                sendUnityMessage(KeyMessage.PAY_FAILED, hpPaymentInfo.getMessage());
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendUnityMessage(KeyMessage.PAY_FAILED, "payInfo not json string");
                }
            }
        });
    }


    /**
     * 退出协议
     */
    public void exit() {
        HpLog.getLog().d("UnityInvokeAndroid:exit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().exit(HonorUnityActivity.this, new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        // Success sends an empty EXIT_SUCCESS body; failure sends the result
                        // message.
                        if (result.success()) {
                            sendUnityMessage(KeyMessage.EXIT_SUCCESS, "");
                        } else {
                            sendUnityMessage(KeyMessage.EXIT_FAILED, result.getMessage());
                        }
                    }
                });
            }
        });

    }

    /**
     * 通知新手引导完成
     */
    public void sendGuideFinish() {
        HpLog.getLog().d("UnityInvokeAndroid:sendGuideFinish");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().sendGuideFinish(HonorUnityActivity.this);
            }
        });
    }

    /**
     * 开始绑定
     */
    public void startBind() {
        HpLog.getLog().d("UnityInvokeAndroid:startBind");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BridgeBind wraps the callback for the SDK. Success sends the whole ResultBind
                // string; failure sends only its message.
                HonorSDK.api().startBind(HonorUnityActivity.this, new BridgeBind(new Callback<ResultBind>() {
                    @Override
                    public void onFinish(ResultBind result) {
                        if (result.success()) {
                            sendUnityMessage(KeyMessage.BIND_SUCCESS, result.toString());
                        } else {
                            sendUnityMessage(KeyMessage.BIND_FAILED, result.getMessage());
                        }
                    }
                }));
            }
        });
    }

    /**
     * Converts the raw int through Api.create before asking the SDK, and returns the answer
     * synchronously.
     */
    private boolean isSupportApi(int api) {
        HpLog.getLog().d("UnityInvokeAndroid:isSupportApi");
        return HonorSDK.api().isSupportApi(Api.create(api));
    }

    /**
     * 获取网络状态信息
     */
    public void getNetStateInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getNetStateInfo");
        // Called directly on the caller's thread without runOnUiThread. The reply still reaches
        // Unity on the UI thread, because sendUnityMessage posts it.
        HonorSDK.tool().getNetStateInfo(this, new Callback<NetStateInfo>() {
            @Override
            public void onFinish(NetStateInfo result) {
                sendUnityMessage(KeyMessage.GET_NET_STATE_INFO, result.toString());
            }
        });
    }

    /**
     * 上报游戏关键步骤
     *
     * @param flagName flagName
     * @param flagTime flagTime
     */
    public void gameStepInfo(final String flagName, final String flagTime) {
        // flagTime is only logged; the SDK receives flagName alone.
        HpLog.getLog().d("UnityInvokeAndroid:gameStepInfo,step=" + flagName + ",type=" + flagTime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().uploadGameStep(HonorUnityActivity.this, flagName);
            }
        });
    }


    /**
     * From API 21, checks only the first entry of getRunningAppProcesses: it must have foreground
     * importance and a process name equal to this package. Below API 21, it compares the top
     * activity of the first running task. A null process list returns false.
     */
    protected static boolean isForeground(Context context) {
        String packageName = context.getApplicationInfo().packageName;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                    .getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = appProcesses.get(0);
            if (runningAppProcessInfo != null) {
                if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return false;

                return packageName.equals(runningAppProcessInfo.processName);
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks.size() > 0 && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Does not call super, so the permission result goes to HonorSDK.api() only.
        HonorSDK.api().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * 扩展功能调用，结果以headName为消息头回传给Unity
     */
    public void expandFunction(final String functionName, final String jsonParameter, final String headName) {

        // Empty or null jsonParameter becomes {}. Unparseable JSON stops silently, with no message
        // to Unity even when headName is set. A success body looks like
        // {"success":true,"originResult":...}.
        HpLog.getLog().d("UnityInvokeAndroid:expandFunction,functionName=" + functionName + ",jsonParameter=" + jsonParameter + ",headName=" + headName);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParamsExpand paramsExpand = new ParamsExpand();
                paramsExpand.setFunctionName(functionName);
                JSONObject jsonObject;
                try {
                    if (TextUtils.isEmpty(jsonParameter)) {
                        jsonObject = new JSONObject();
                    } else {
                        jsonObject = new JSONObject(jsonParameter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                paramsExpand.setParams(jsonObject);
                BridgeExpand expand = new BridgeExpand(paramsExpand, new Callback<ResultExpand>() {
                    @Override
                    public void onFinish(ResultExpand result) {
                        // With no headName the result is dropped. Otherwise the body holds
                        // success, plus originResult on success or errorMessage on failure.
                        if (TextUtils.isEmpty(headName)) {
                            return;
                        }
                        // 消息体
                        JSONObject body = new JSONObject();
                        try {
                            body.put("success", result.success());
                            if (result.success()) {
                                body.put("originResult", result.getOriginResult());
                            } else {
                                body.put("errorMessage", result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendUnityMessage(headName, body.toString());
                    }
                });
                // The request and its callback travel together in BridgeExpand. The SDK decides
                // when onFinish runs, and sendUnityMessage posts the reply back to the UI thread.
                HonorSDK.api().expand(HonorUnityActivity.this, expand);
            }
        });
    }

    /**
     * 把字符串复制到剪切板
     *
     * @param content content
     */
    public void setClipboard(final String content) {
        // Nothing is reported back to Unity; content passes unchanged to the SDK clipboard helper.
        HpLog.getLog().d("UnityInvokeAndroid:setClipboard,content=" + content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().setClipboard(HonorUnityActivity.this, content);
            }
        });
    }

    /**
     * Lets callers mute or unmute messages. On API 17 and above, setting false has no effect once
     * isDestroyed() is true, because sendUnityMessage ORs that back in.
     */
    public void setDestroyState(boolean isDestroyed) {
        this.isDestroy = isDestroyed;
    }

    /**
     * Checks the destroy state and builds {"head":...,"body":...} on the calling thread, then
     * posts delivery to the UI thread, where gameObjectName is read. The body is stored as a
     * string, so a JSON body arrives escaped rather than nested. Example: head X with a null body
     * gives {"head":"X","body":""}.
     */
    public void sendUnityMessage(final String head, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This latches: once isDestroyed() has been seen true, isDestroy stays true.
            isDestroy = isDestroy || isDestroyed();
        }
        if (isDestroy) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        if (body == null) {
            body = "";
        }
        try {
            jsonObject.put("head", head);
            jsonObject.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HpLog.getLog().d("sendUnityMessage:" + jsonObject.toString());
                // A name that is still null at delivery time drops the message; nothing is queued
                // for later.
                if (gameObjectName != null) {
                    UnityPlayer.UnitySendMessage(gameObjectName, "OnGetMessage", jsonObject.toString());
                }
            }
        });
    }

    /**
     * 设置当前unity所在的gameobject，用于接收sdk发送的消息
     *
     * @param objectName objectName
     */
    public void setGameObjectName(String objectName) {
        // Confirms the name with SET_GAME_OBJECT_NAME_SUCCESS, then replays the cached notch info.
        // This covers a notch result that arrived earlier and was held back by notchCallback.
        HpLog.getLog().d("UnityInvokeAndroid:setGameObjectName,gameObjectName=" + objectName);
        this.gameObjectName = objectName;
        sendUnityMessage(KeyMessage.SET_GAME_OBJECT_NAME_SUCCESS, "");
        notifyNotchResult();
    }

    private void setLocal(Context context, String language, String country) {
        Locale targetLocale;
        // Builds a language-plus-country locale, or a language-only one when country is empty. It
        // returns without change when language is empty, even if country is set. For example,
        // ("zh","TW") gives zh_TW, ("en","") gives en, and ("","US") changes nothing.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
            targetLocale = new Locale(language, country);
        } else {
            if (!TextUtils.isEmpty(language)) {
                targetLocale = new Locale(language);
            } else {
                return;
            }
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(targetLocale);
            configuration.setLocales(new LocaleList(targetLocale));
            // The Context returned here is not kept. The resources below get the change through
            // the configuration object, which was mutated in place and pushed with
            // updateConfiguration.
            context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(targetLocale);
        } else {
            configuration.locale = targetLocale;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, dm);
    }

    public void setApplicationLocale(String language, String country) {
        HpLog.getLog().d("UnityInvokeAndroid:setApplicationLocale,language=" + language + "&country=" + country);
        // Stores the pair for lifecycleCallbacks, applies it to the application context at once,
        // and records only the language in HpConfig as game_client_language.
        this.language = language;
        this.country = country;
        Context context = getApplicationContext();
        setLocal(context, language, country);
        HpConfig.getConfig().putParameter("game_client_language", language);
    }

    public String getDiskInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getDiskInfo");
        // Returns JSON in whole MiB, rounded down: 64,000,000,000 bytes gives 64000000000 /
        // 1048576 = 61035. Unmounted storage returns {}. Below API 18 the block math is skipped,
        // so the sizes are 0.
        long totalDiskSize = 0;
        long availDiskSize = 0;
        long mbTotalDiskSize = 0;
        long mbAvailDiskSize = 0;
        String state = Environment.getExternalStorageState();
        JSONObject diskInfo = new JSONObject();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = sf.getBlockSizeLong();
                long blockCount = sf.getBlockCountLong();
                long availCount = sf.getAvailableBlocksLong();
                //硬盘总大小
                totalDiskSize = blockSize * blockCount;
                //硬盘可用大小
                availDiskSize = blockSize * availCount;
                mbTotalDiskSize = totalDiskSize / (1024 * 1024);
                mbAvailDiskSize = availDiskSize / (1024 * 1024);
            }
            try {
                diskInfo.put("totalSize", mbTotalDiskSize);
                diskInfo.put("availSize", mbAvailDiskSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return diskInfo.toString();
    }

    public void restartApp() {
        HpLog.getLog().d("UnityInvokeAndroid:restartApp");
        PackageManager pm = this.getPackageManager();
        // Starts the launch activity with CLEAR_TOP and CLEAR_TASK, then kills this process right
        // after startActivity hands the intent to the system.
        Intent intent = pm.getLaunchIntentForPackage(this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void getHeadsetState(final String isNotify) {
        HpLog.getLog().d("UnityInvokeAndroid:getHeadsetState,notifyHeadsetChanged=" + isNotify);
        // Only the exact lowercase string "true" turns on change notifications; "True" or "1"
        // count as false.
        final boolean notifyHeadsetStateChanged = "true".equals(isNotify);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().getHeadsetState(HonorUnityActivity.this, notifyHeadsetStateChanged, new Callback<ResultHeadsetState>() {
                    @Override
                    public void onFinish(ResultHeadsetState result) {
                        // The body is the headset state converted to text by string concatenation.
                        sendUnityMessage(KeyMessage.GET_HEADSET_STATE_SUCCESS, result.getHeadsetState() + "");
                    }
                });
            }
        });
    }

    public void getHardwareInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getHardwareInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends the full HardwareInfo string under GET_HARDWARE_INFO, with no success or
                // failure split.
                HonorSDK.tool().getHardwareInfo(HonorUnityActivity.this, new Callback<HardwareInfo>() {
                    @Override
                    public void onFinish(HardwareInfo info) {
                        sendUnityMessage(KeyMessage.GET_HARDWARE_INFO, info.toString());
                    }
                });
            }
        });
    }

    public boolean joinQQGroup(String key) {
        // Builds a deep link by appending key to a fixed URI and starts it. Returns false when
        // startActivity throws, for example when no app handles the link, and true otherwise.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void jumpToWeiboProfileInfo(String uid) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Uses the app scheme when the package checked by isSinaWeiboInstalled is present;
        // otherwise it uses a web URL with the same uid.
        if (isSinaWeiboInstalled(this)) {
            intent.setData(Uri.parse("sinaweibo://userinfo?uid=" + uid));
        } else {
            intent.setData(Uri.parse("http://weibo.cn/qr/userinfo?uid=" + uid));
        }
        startActivity(intent);
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null PackageManager counts as not installed. Otherwise it does a linear scan for an
        // exact packageName match.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Input and output are bitmasks indexed by PERMISSIONS: bit 0 storage, bit 1 notifications,
     * bit 2 record audio, bit 3 no permission, bit 4 phone state. Only requested bits can come
     * back, and bits above 4 are ignored. Example: 21 (bits 0, 2, 4) with storage and audio
     * granted but phone state denied returns 5.
     */
    public long getPermissionState(long permissionState) {

        HpLog.getLog().d("getPermissionState:" + permissionState);
        long maskResult = 0;

        for (int index = 0; index < PERMISSIONS.length; index++) {
            // The shift is done in int and widened to long. With five entries it only reaches bits
            // 0 to 4.
            long mask = 1 << index;
            if ((mask & permissionState) == mask) {
                boolean permitted = true;
                if (index == 1) { // 获取通知状态
                    permitted = isNotificationEnabled();
                } else { // 其他权限
                    // A null entry counts as denied, which is why bit 3 never comes back set.
                    permitted = PERMISSIONS[index] != null && Utils.checkPermission(this, PERMISSIONS[index]);
                }
                if (permitted) {
                    maskResult |= mask;
                }
            }
        }

        return maskResult;
    }

    private boolean isNotificationEnabled() {
        // 7.0及以上版本直接使用NotificationManager获取
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // From API 24, NotificationManager gives the answer directly. The branch below only
            // runs on older versions.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }

        boolean isEnabled = true;
        // On API 19 to 23, calls AppOpsManager.checkOpNoThrow for OP_POST_NOTIFICATION through
        // reflection. Below API 19, or if any reflection step throws, the result stays true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = this.getApplicationInfo();
            String pkg = this.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClazz = null;

            try {
                appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationVal = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationVal.get(Integer.class);
                isEnabled = (Integer) checkOpNoThrowMethod
                        .invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException
                    | IllegalAccessException | RuntimeException | ClassNotFoundException e) {
            }
        }

        return isEnabled;
    }

    private void jumpNotificationSetting(Activity activity, Callback callback) {
        // Stores the callback for onActivityResult, then opens the app notification settings page.
        // Package and uid go under several extra keys so different settings screens can read them.
        // If filling the intent throws, the catch switches to the app details page instead.
        this.callbackNotification = callback;
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            //包名
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } catch (Exception e) {
            e.printStackTrace();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_NOTIFICATION);
    }

    public void requestPermission(final long permissions) {
        HpLog.getLog().d("requestPermission:" + permissions);
        // Reset on every call, so a notification-settings visit is only made for a request that
        // includes bit 1.
        jumpNotificationSetting = false;
        ArrayList<String> list = new ArrayList<String>();
        for (int index = 0; index < PERMISSIONS.length; index++) {
            long mask = 1 << index;
            if ((mask & permissions) == mask) {
                if (index == 1) {
                    jumpNotificationSetting = true;
                }
                if (PERMISSIONS[index] != null) {
                    list.add(PERMISSIONS[index]);
                }
            }
        }
        // With no runtime permission to ask for (mask 2 or 8, for example), the report happens at
        // once. For mask 2 it comes after the settings page returns. Example: 7 builds
        // [WRITE_EXTERNAL_STORAGE, RECORD_AUDIO] and also visits notification settings.
        if (list.size() == 0) {
            notifyRequestPermissionResult(permissions);
            return;
        }

        PermissionUtils.requestPermission(this, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted, int index, String permission, boolean isShowRationale) {
                // The final report waits for the callback whose index is the last list position.
                // Results for earlier permissions are not reported on their own.
                if (index == list.size() - 1) {
                    notifyRequestPermissionResult(permissions);
                }
            }
        }, list.toArray(new String[list.size()]));

    }

    private void notifyRequestPermissionResult(final long permissions) {
        // Opening notification settings first means the notification bit reflects any change the
        // user just made. The reported state covers only the bits in permissions.
        if (jumpNotificationSetting) {
            jumpNotificationSetting(this, new Callback() {
                @Override
                public void onFinish(Object o) {
                    long state = getPermissionState(permissions);
                    sendUnityMessage(K_RESULT_REQUEST_PERMISSIONS, "" + state);
                }
            });
        } else {
            sendUnityMessage(K_RESULT_REQUEST_PERMISSIONS, "" + getPermissionState(permissions));
        }
    }

    private void initHttpClient() {
        // Turns on OkHttp in the default config from DefaultHttpClient.getDefault(), then builds
        // the shared client only once.
        HttpConfig config = DefaultHttpClient.getDefault();
        config.setUseOkHttp(true);
        if (client == null) {
            client = new DefaultHttpClient(config);
        }
    }

    /**
     * Runs on the caller's thread up to doAsyncRequest. A contentType of exactly "" means JSON in
     * UTF-8; any other value, including null, goes to Body.create as it is. The body is attached
     * for GET requests too. headers must be a JSON object string; if parsing fails, the request is
     * sent with whatever headers were added before the failure.
     */
    public void httpRequest(final String url, final String contentType, boolean isGet, final String requestBody, final String headers, final String notifyField) {
        HpLog.getLog().d("UnityInvokeAndroid.httpRequest.url=" + url + ";body=" + requestBody);
        if (client == null) {
            initHttpClient();
        }
        Request request = new Request();
        request.setUrl(url);
        if ("".equals(contentType)) {
            request.setBody(Body.create("application/json; charset=utf-8", requestBody));
        } else {
            request.setBody(Body.create(contentType, requestBody));
        }
        request.setMethod(isGet ? "GET" : "POST");
        try {
            JSONObject headerObject = new JSONObject(headers);
            JSONArray array = headerObject.names();
            int length = array == null ? 0 : array.length();
            for (int i = 0; i < length; ++i) {
                String key = array.getString(i);
                request.addHeader(key, headerObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setAsync(true);
        client.doAsyncRequest(request, new ResponseHandler<Response>() {
            @Override
            public void onFinish(Response response) {
                JSONObject body = new JSONObject();
                try {
                    // errorMessage is always present. response holds the body text only on
                    // success, and the whole object goes to Unity under notifyField.
                    body.put("success", response.success());
                    body.put("errorMessage", response.getErrorMsg());
                    if (response.success()) {
                        body.put("response", response.body().string());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendUnityMessage(notifyField, body.toString());
            }
        });
    }

    public boolean hasSettingWritePermission() {
        // Below API 23, this permission comes with installation, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * 申请修改系统设置的权限，结果在onActivityResult中回传
     */
    public void requestSettingWrite() {
        // Opens the write-settings page only on API 23 and above when the permission is missing;
        // otherwise it reports K_HAS_WRITE_SETTING_PERMISSION at once. The page's outcome comes
        // back through onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(HonorUnityActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, mRequestCode);
                    return;
                }
                sendUnityMessage(K_HAS_WRITE_SETTING_PERMISSION, "");
            }
        });
    }

    /**
     * On API 23 and above without write-settings permission, this silently does nothing, so
     * requestSettingWrite must have succeeded first. Otherwise it switches to manual mode, then
     * sets both window and system brightness.
     */
    private void setScreenBrightness(final int value) {
        HpLog.getLog().d("setScreenBrightness:value=" + value);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(HonorUnityActivity.this)) {
                    return;
                }
                screenBrightness = value;
                setScreenModeManual();
                changeScreenBrightness(screenBrightness);
            }
        });
    }

    // 自动亮度模式下切换为手动模式
    private void setScreenModeManual() {
        try {
            // Leaving automatic mode before writing the value stops the system from adjusting
            // brightness on its own afterwards.
            if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 亮度取值0-255，同时设置当前窗口和系统亮度
    private void changeScreenBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Window brightness is a fraction from 0 to 1, so 128 gives about 0.502. The system
        // setting takes the raw integer.
        layoutParams.screenBrightness = brightness / 255.0F;
        window.setAttributes(layoutParams);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) brightness);
    }

    /**
     * Returns the system setting, not this window's override, and 0 if the setting is missing.
     */
    public int getScreenBrightness() {
        HpLog.getLog().d("getScreenBrightness");
        ContentResolver contentResolver = getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    /**
     * 把图片保存到相册
     *
     * @param path 图片路径
     */
    public void saveToAlbum(final String path) {
        // On API 23 and above, the image is saved only after WRITE_EXTERNAL_STORAGE is granted. A
        // denial does nothing, and no result goes to Unity in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(this, new PermissionCallback() {
                @Override
                public void onResult(boolean isGranted, int index, String permission, boolean isShowRationale) {
                    if (isGranted) {
                        saveImageToAlbum(path);
                    }
                }
            }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        saveImageToAlbum(path);
    }

    private boolean saveImageToAlbum(String imagePath) {
        // Inserts a MediaStore image row named after the source file, then streams the file into
        // it in 4 KB chunks. From API 29 the row is placed by relative_path; below that, _data
        // points at the Pictures path built here.
        String fileName = new File(imagePath).getName();
        File picturesDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!picturesDir.exists()) {
            picturesDir.mkdir();
        }
        String targetPath = picturesDir.getAbsolutePath() + "/" + fileName;
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put("relative_path", "DCIM/Pictures");
        } else {
            values.put("_data", targetPath);
        }
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
             InputStream inputStream = new FileInputStream(imagePath)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any copy error, the half-written row is deleted before the short toast, so no
            // empty entry is left in the gallery.
            getContentResolver().delete(uri, null, null);
            Toast.makeText(this, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
            return false;
        }
        // This toast is shown only when the whole file has been copied without an exception, and
        // then true is returned.
        Toast.makeText(this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Heads for write-settings results. HAS is sent when canWrite is true or below API 23; NO is
     * sent only when the settings page returns without the permission.
     */
    public static final String K_HAS_WRITE_SETTING_PERMISSION = "has_write_setting_permission";
    public static final String K_NO_WRITE_SETTING_PERMISSION = "no_write_setting_permission";
}

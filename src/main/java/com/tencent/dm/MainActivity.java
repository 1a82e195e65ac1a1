/*
 * Hosts the Unity game activity and forwards Android lifecycle, result and permission callbacks to
 * GCloudAppLifecycle and, when its classes are present, to ScreenRecordAssistant. A static block
 * loads the native plugin libraries once, when the class is first initialized. The public methods
 * after the Unity marker read device data, send HTTP requests and check or request location
 * permission. Results go back through sendUnityMessage under fixed keys. The show_permission
 * command opens PermissionUsageActivity, and its result, under request code 125478, runs the
 * permission request and echoes show_permission to Unity.
 */
package com.tencent.dm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorbebex.bridge.unity.HonorCustomUnityActivity;
import com.dorbebex.common.callback.PermissionCallback;
import com.dorbebex.common.net.Body;
import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.Request;
import com.dorbebex.common.net.Response;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.utils.PermissionUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.utils.HpLog;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.tauth.Tencent;
import com.vasd.pandora.srp.ScreenRecordAssistant;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HonorCustomUnityActivity {
    static {
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("GPM");
        loadPluginByReflection("tgpa");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("MSDKCore");
        loadPluginByReflection("MSDKUnityAdapter");
        loadPluginByReflection("HttpDnsPlugin");
        loadPluginByReflection("tersafe");
        loadPluginByReflection("GVoice");
        loadPluginByReflection("grobot");
    }

    /**
     * Request code used only by GCloudSDKRequestDynamicPermissions, distinct from the 125478 code
     * that showPermission and onActivityResult share.
     */
    private final int PermissionRequestCode = 100;

    /**
     * Calls PluginUtils.loadLibrary through reflection, so this class has no compile-time link to
     * it. A missing class or method, or any throw inside the call, is printed and then
     * System.loadLibrary is tried with the same name. Errors thrown inside the reflected call
     * arrive wrapped in InvocationTargetException and so also reach the fallback. The inner catch
     * handles only Exception subclasses, so an Error thrown by System.loadLibrary leaves this
     * method.
     */
    public static void loadPluginByReflection(String name) {
        try {
            Class<?> pluginUtilsClass = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            pluginUtilsClass.getDeclaredMethod("loadLibrary", String.class).invoke(pluginUtilsClass, name);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void init(String appId) {
        super.init(appId);
    }

    /**
     * Requests only the entries not yet granted, checked against the application context, and
     * returns at once on a null activity or list. Null entries are skipped. For example, with
     * ["A", null, "B"] and A granted, only ["B"] is requested. If nothing is left to ask, no
     * request is made, so onRequestPermissionsResult is not called for this request code.
     */
    private void RequestPermission(Activity activity, List<String> permissionsList, int  requestCode ){
        if (null == activity || null == permissionsList) {
            return ;
        }
        List<String> perms = new ArrayList<>();
        for (int i =0 ; i < permissionsList.size(); i ++) {
            String name = permissionsList.get(i);
            //权限为空时，不进行判断
            if(name != null){
                //判断是否拥有权限
                if( ContextCompat.checkSelfPermission(activity.getApplicationContext(), name) != PackageManager.PERMISSION_GRANTED){
                    perms.add(name);
                }
            }
        }
        if(perms.size() > 0 ){
            String[] strs = new String[perms.size()];
            ActivityCompat.requestPermissions(activity,perms.toArray(strs),requestCode);
        }
    }
    /**
     * Request code 125478 is the value onActivityResult matches to continue the permission flow
     * after PermissionUsageActivity closes.
     */
    public void showPermission(){
        Intent intent = new Intent(this,PermissionUsageActivity.class);
        this.startActivityForResult(intent,125478);
    }

    /**
     * The superclass always handles the call first. Only the name show_permission adds behaviour
     * here, and any other name passes through with nothing extra.
     */
    @Override
    public void expandFunction(String functionName, String jsonParameter, String headName) {
        super.expandFunction(functionName, jsonParameter, headName);
        switch (functionName) {
            case "show_permission":
                showPermission();
                break;
            default:
                break;
        }

    }
    /**
     * The list is built empty, so RequestPermission finds nothing to check and makes no system
     * request.
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permsStr = new ArrayList<>();
        RequestPermission(this, permsStr, PermissionRequestCode);
    }


    /**
     * The four observers are added by class name before the onCreate event is forwarded to
     * GCloudAppLifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] lifecycles = new String[] {
                "com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle",
                "com.tencent.gcloud.GCloudAppLifecycleListener",
                "com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle",
                "com.tencent.grobot.gcloud.GRobotLifecycleListener"
        };
        for (String lifecycle : lifecycles) {
            GCloudAppLifecycle.Instance.addObserverByName(lifecycle);
        }
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
        // NoClassDefFoundError is caught so the activity still starts when the screen-record
        // classes are absent. The same guard wraps every ScreenRecordAssistant call below.
        try {
            ScreenRecordAssistant.initScreenRecord(this);
        } catch (NoClassDefFoundError ignored) {}
        XGPushConfig.enablePullUpOtherApp(this, false);
        HpLog.getLog().d("MainActivity onCreate");
    }

    /**
     * This and the following lifecycle overrides through onRestart each call super first, then
     * forward the same event to GCloudAppLifecycle and log it.
     */
    @Override
    public void onStart() {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
        HpLog.getLog().d("MainActivity onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
        HpLog.getLog().d("MainActivity onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
        HpLog.getLog().d("MainActivity onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
        HpLog.getLog().d("MainActivity onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
        HpLog.getLog().d("MainActivity onDestroy");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
        HpLog.getLog().d("MainActivity onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    /**
     * Every result is forwarded to GCloudAppLifecycle and ScreenRecordAssistant. Only code 125478,
     * from showPermission, also runs GCloudSDKRequestDynamicPermissions and sends show_permission
     * with an empty payload to Unity, whatever the resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 125478){
            GCloudSDKRequestDynamicPermissions();
            this.sendUnityMessage("show_permission","");
        }
        try {
            ScreenRecordAssistant.onActivityResult(requestCode, resultCode, data);
        } catch (NoClassDefFoundError ignored) {}
    }

    /**
     * Passes true to onRecorderTrigger once resume completes; onWindowFocusChanged later passes
     * the real focus state.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            ScreenRecordAssistant.onRecorderTrigger(true);
        } catch (NoClassDefFoundError ignored) {}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            ScreenRecordAssistant.onRecorderTrigger(hasFocus);
        } catch (NoClassDefFoundError ignored) {}
        HpLog.getLog().d("MainActivity onWindowFocusChanged.b:" + hasFocus);
    }

    /**
     * Results for every request code, including 100, are passed on unfiltered to both listeners.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            ScreenRecordAssistant.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (NoClassDefFoundError ignored) {}
    }


    //Unity Native Interact
    @Override
    public String getAuthInfo() {
        // Builds key=value pairs joined by ampersands, for example beginning
        // "PlatID=1&ClientVersion=" followed by the version name. PlatID is fixed at 1 and the
        // rest come from Utils and Build.VERSION.RELEASE. Values are appended as returned, without
        // URL encoding. Utils.getIMEI is called twice, filling both DeviceId and RealIMEI.
        HpLog.getLog().d("UnityInvokeAndroid:getAuthInfo");
        return "PlatID=1&ClientVersion=" + Utils.getVersionName(MainActivity.this) +
                "&SystemHardware=" + Utils.getModel() +
                "&Memory=" + Utils.getMemTotal(MainActivity.this) +
                "&SystemSoftware=" + Build.VERSION.RELEASE +
                "&TelecomOper=" + Utils.getCarrierType(MainActivity.this) +
                "&Network=" + Utils.getNetworkState(MainActivity.this) +
                "&ScreenWidth=" + Utils.getWidth(MainActivity.this) +
                "&ScreenHeight=" + Utils.getHeight(MainActivity.this) +
                "&Density=" + Utils.getDensity(MainActivity.this) +
                "&DeviceId=" + Utils.getIMEI(MainActivity.this) +
                "&AndroidId=" + Utils.getAndroidId(MainActivity.this) +
                "&RealIMEI=" + Utils.getIMEI(MainActivity.this);

    }
    public String getAndroidId() {
        return Utils.getAndroidId(this);
    }
    /**
     * Fetches the URL through getAsync and only logs the outcome; nothing goes back to the caller
     * or to Unity. A new client is built on every call from DefaultHttpClient.getDefault() with
     * OkHttp switched on.
     */
    public void reportTLog(final String url) {
        HpLog.getLog().d("UnityInvokeAndroid.reportTLog.url=" + url);

        HttpConfig httpConfig = DefaultHttpClient.getDefault();
        httpConfig.setUseOkHttp(true);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpConfig);
        defaultHttpClient.getAsync(url, new ResponseHandler<Response>() {
            @Override
            public void onFinish(Response response) {
                // Reading the body or the error can throw, and the catch logs only the exception
                // message.
                try {
                    if (response.success()) {
                        HpLog.getLog().d("reportTLog.success.body=" + response.body().string());
                    } else {
                        HpLog.getLog().d("reportTLog.failure.error=" + response.getErrorMsg());
                    }
                } catch (Exception e) {
                    HpLog.getLog().d("reportTLog.Exception.e=" + e.getMessage());
                }
            }
        });
    }

    /**
     * POSTs body as JSON to url asynchronously and answers Unity from the callback: the body text
     * under get_friend_list_success or the error message under get_friend_list_failed. Unlike
     * reportTLog, this callback has no try block, so an exception while reading the response ends
     * it without sending any message.
     */
    public void getFriendList(String url, String body) {
        HpLog.getLog().d("UnityInvokeAndroid.getFriendList.url=" + url + ";body=" + body);

        HttpConfig httpConfig = DefaultHttpClient.getDefault();
        httpConfig.setUseOkHttp(true);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpConfig);
        Request request = new Request();
        request.setUrl(url);
        request.setBody(Body.create("application/json; charset=utf-8", body));
        request.setMethod("POST");
        request.setAsync(true);
        defaultHttpClient.doAsyncRequest(request, new ResponseHandler<Response>() {
            @Override
            public void onFinish(Response response) {
                HpLog.getLog().d("UnityInvokeAndroid.getFriendList.finish.success" + response.success());
                if (response.success()) {
                    sendUnityMessage(GET_FRIEND_LIST_SUCCESS, response.body().string());
                } else {
                    sendUnityMessage(GET_FRIEND_LIST_FAILED, response.getErrorMsg());
                }
            }
        });
    }
    /**
     * Keys passed as the first argument of sendUnityMessage by getFriendList and
     * requestLocationPermission.
     */
    public static final String GET_FRIEND_LIST_SUCCESS = "get_friend_list_success";
    public static final String GET_FRIEND_LIST_FAILED = "get_friend_list_failed";
    public static final String K_RESULT_REQUEST_LOCATION_PERMISSION = "result_request_location_permission";
    /**
     * 位置服务状态。1-检测到位置权限；2-检测到GPS或NetworkProvider已打开；
     * 3-表示1和2均成立；0-1和2均不成立。
     *
     * @return 位置服务状态位
     */
    public int getLocationServiceState() {
        // Bit 0 comes from the permission check and bit 1 from the provider check, combined with
        // OR. For example, no permission with GPS on gives 0|2 = 2, and both true gives 1|2 = 3.
        return (checkHasLocationPermission() ? 1 : 0) | ( isLocServiceEnable() ? 2 : 0);
    }

    /**
     * 判断GPS或网络定位是否已打开
     *
     */
    public boolean isLocServiceEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }
    /**
     * Always passes true; this method offers no way to pass false.
     */
    public void setIsPermissionGranted() {
        Tencent.setIsPermissionGranted(true);
    }
    /**
     * 检查是否有定位权限
     *
     */
    public boolean checkHasLocationPermission() {
        // Only ACCESS_FINE_LOCATION is passed, so a grant of coarse location alone reads as false
        // and leaves bit 0 of getLocationServiceState clear.
        return Utils.checkPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    /**
     * 申请位置权限
     *
     */
    public void requestLocationPermission() {
        // 申请位置权限
        PermissionUtils.requestPermission(MainActivity.this, new PermissionCallback() {
            // Lives on the callback instance, so it persists between onResult calls. Each
            // requestLocationPermission call makes a new callback that starts at false.
            boolean anyGranted = false;
            @Override
            public void onResult(boolean isGranted, int index, String permission, boolean isShowRationale) {
                // Index 0 clears the result and index 1 sends it. Any grant seen between them
                // makes the result true. For example, a grant followed by a refusal still
                // reports "true".
                if (index == 0) {
                    anyGranted = false;
                }
                anyGranted = isGranted || anyGranted;
                if (index == 1) {
                    // String concatenation sends the boolean as the text true or false.
                    sendUnityMessage(K_RESULT_REQUEST_LOCATION_PERMISSION, ""+anyGranted);
                }
            }
        },Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    public String getDeviceId_2() {
        return Utils.getDeviceID(this);
    }
    public String getDeviceName() {
        return Utils.getModel();
    }
    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, if this activity is already on top of its task Android
     * delivers the intent to onNewIntent rather than creating a new instance, and onNewIntent
     * forwards it to GCloudAppLifecycle.
     */
    public void refreshActivity() {
        Intent intent = new Intent(this, this.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}

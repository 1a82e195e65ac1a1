/*
 * Exposes SDK features as public methods on the game's activity. Most of them hand one request to
 * the UI thread with runOnUiThread and report the outcome later as a KeyMessage key plus a payload
 * string through the inherited sendUnityMessage. A few methods return their value directly on the
 * calling thread instead: memory, the OBB check, the resource path and URL, and the auth string.
 * Success payloads are usually the result's toString() and failures the result's getMessage(),
 * with translation and OBB download as exceptions. The only state kept between calls is the cached
 * advertising id, which getGoogleAdId fills and reads.
 */
package com.dorbebex.bridge.unity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.entity.ResultObbDownload;
import com.dorbebex.platform.entity.ResultTranslate;
import com.dorbebex.platform.entity.ResultVideoRecord;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.utils.HpLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorCustomUnityActivity extends HonorUnityActivity {
    /**
     * Cache for the advertising id. It stays null until a lookup succeeds, so a lookup that throws
     * leaves it null and the next getGoogleAdId call tries again.
     */
    String mGoogleAdId = null;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查询强制更新
     */
    public void getForceUpdate(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getForceUpdate(HonorCustomUnityActivity.this, new Callback<ResultGetForce>() {
                    @Override
                    public void onFinish(ResultGetForce resultGetForce) {
                        // Success and failure go out under different keys with different payloads:
                        // success carries the whole result as toString(), failure only the message
                        // text, so the receiver must parse the two keys differently.
                        if(resultGetForce.success()){
                            sendUnityMessage(KeyMessage.GET_FORCE_UPDATE_SUCCESS, resultGetForce.toString());
                        }else{
                            sendUnityMessage(KeyMessage.GET_FORCE_UPDATE_FAILED, resultGetForce.getMessage());
                        }
                    }
                });
            }
        });

    }

    /**
     * 下载强制更新
     */
    public void downForceUpdate(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().downForceUpdate(HonorCustomUnityActivity.this, new Callback<ResultDownload>() {
                    @Override
                    public void onFinish(ResultDownload resultDownload) {
                        if(resultDownload.success()){
                            sendUnityMessage(KeyMessage.DOWN_FORCE_UPDATE_SUCCESS, resultDownload.toString());
                        }else{
                            sendUnityMessage(KeyMessage.DOWN_FORCE_UPDATE_FAILED, resultDownload.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 振动
     * @param interval 间隔，单位毫秒
     * @param duration 时长，单位毫秒
     * @param n  振动次数
     */
    public void vibrate(int interval, int duration, int n){
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern for the two-argument Vibrator.vibrate alternates off and on durations,
        // starting with off. Even slots take interval as the pause and odd slots take duration as
        // the buzz, so interval 100, duration 50, n 2 gives [100, 50, 100, 50].
        long[] pattern = new long[n*2];
        for(int i=0;i<n*2;i++){
            if(i%2 ==0)
                pattern[i] = interval;
            else
                pattern[i] = duration;
        }
        // Zeroing the first pause starts the first buzz at once, turning the example into [0, 50,
        // 100, 50]: buzz 50 ms, pause 100 ms, buzz 50 ms. n must be at least 1, since with n of 0
        // the array is empty and index 0 does not exist.
        pattern[0]=0;
        // A repeat index of -1 plays the pattern once instead of looping it.
        vibrator.vibrate(pattern,-1);
    }

    /**
     * 取消震动
     */
    public void cancelVibrate(){
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // cancel() stops any vibration in progress, such as a pattern started by vibrate.
        vibrator.cancel();
    }

    public int getPssMemory() {
        return Utils.getPssMemory(this);
    }


    //****************************************动态更新************************************************

    /**
     * 检查动态更新
     */
    public void getDynamicUpdate(final String type){
        HpLog.getLog().d("UnityInvokeAndroid:getDynamicUpdate,type="+type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type is passed through unchanged, and the outcome is reported as in
                // getForceUpdate but under the dynamic update keys.
                HonorSDK.expand().getDynamicUpdate(HonorCustomUnityActivity.this, type, new Callback<ResultGetDynamic>() {
                    @Override
                    public void onFinish(ResultGetDynamic resultGetDynamic) {
                        if(resultGetDynamic.success()){
                            sendUnityMessage(KeyMessage.GET_DYNAMIC_UPDATE_SUCCESS, resultGetDynamic.toString());
                        }else{
                            sendUnityMessage(KeyMessage.GET_DYNAMIC_UPDATE_FAILED, resultGetDynamic.getMessage());
                        }
                    }
                });
            }
        });

    }

    /**
     * 下载动态更新
     */
    public void downDynamicUpdate(){
        HpLog.getLog().d("UnityInvokeAndroid:downDynamicUpdate");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().downDynamicUpdate(HonorCustomUnityActivity.this, new Callback<ResultDownload>() {
                    @Override
                    public void onFinish(ResultDownload resultDownload) {
                        if(resultDownload.success()){
                            sendUnityMessage(KeyMessage.DOWN_DYNAMIC_UPDATE_SUCCESS, resultDownload.toString());
                        }else{
                            sendUnityMessage(KeyMessage.DOWN_DYNAMIC_UPDATE_FAILED, resultDownload.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 激活修复
     */
    public void repairUpdateRes(){
        HpLog.getLog().d("UnityInvokeAndroid:repairUpdateRes");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fire-and-forget: no callback is passed, so this request sends nothing back
                // through sendUnityMessage. udpPush, startRecordVideo, continueUpdateObb,
                // reloadObb and uploadGameNode work the same way.
                HonorSDK.expand().repairDynamicUpdate(HonorCustomUnityActivity.this);
            }
        });
    }

    //********************************************************************************************************

    /**
     * 翻译
     */
    public void translateContent(final String srcContent, final String targetLan, final int id){
        HpLog.getLog().d("UnityInvokeAndroid:translateContent,srcContent="+srcContent+",targetLan="+targetLan);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().translate(HonorCustomUnityActivity.this, srcContent, targetLan, new Callback<ResultTranslate>() {
                    @Override
                    public void onFinish(ResultTranslate resultTranslate) {
                        // The id is stamped on the result before the branch so that both replies
                        // carry it, letting the caller match a reply to its request when several
                        // translations are pending.
                        resultTranslate.setId(id);
                        if(resultTranslate.success()){
                            sendUnityMessage(KeyMessage.TRANSLATE_SUCCESS, resultTranslate.toString());
                        }else{
                            // On failure the translated text is set to the source text and the
                            // whole result is sent, unlike the other failure paths that send only
                            // a message. A caller that just displays translatedText therefore
                            // shows the original text.
                            resultTranslate.setTranslatedText(srcContent);
                            sendUnityMessage(KeyMessage.TRANSLATE_FAILED, resultTranslate.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * 透传
     */
    public void udpPush(final String ip, final String port, final String userId){
        HpLog.getLog().d("UnityInvokeAndroid:udpPush,ip="+ip+",port="+port+",userId="+userId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().udpPush(HonorCustomUnityActivity.this,ip,port,userId);
            }
        });

    }

    //**************************录像************************************
    /**
     * 开始录像
     * @param bit 码率
     */
    public void startRecordVideo(final String serverURL, final int bit, final long recordMaxTime){
        // serverURL, bit and recordMaxTime are passed through unchecked; the recording is reported
        // only when stopRecordVideo's callback fires.
        HpLog.getLog().d("UnityInvokeAndroid:startRecordVideo,serverURL="+serverURL+",bit="+bit+",recordMaxTime="+recordMaxTime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().startRecordVideo(HonorCustomUnityActivity.this, serverURL, bit, recordMaxTime);
            }
        });
    }

    /**
     * 停止录像
     */
    public void stopRecordVideo(){
        HpLog.getLog().d("UnityInvokeAndroid:stopRecordVideo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().stopRecordVideo(HonorCustomUnityActivity.this, new Callback<ResultVideoRecord>() {
                    @Override
                    public void onFinish(ResultVideoRecord resultVideoRecord) {
                        if(resultVideoRecord.success()){
                            sendUnityMessage(KeyMessage.RECORD_VIDEO_SUCCESS, resultVideoRecord.toString());
                        }else{
                            sendUnityMessage(KeyMessage.RECORD_VIDEO_FAILED, resultVideoRecord.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 播放视频
     */
    public void playVideo(final String videoUrl){
        HpLog.getLog().d("UnityInvokeAndroid:playVideo,videoUrl="+videoUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().playRecordVideo(HonorCustomUnityActivity.this, videoUrl, new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        // The result is ignored: START_PLAY_VIDEO goes out with an empty payload
                        // whether or not playback succeeded.
                        sendUnityMessage(KeyMessage.START_PLAY_VIDEO, "");
                    }
                });
            }
        });

    }

    /**
     * 下载obb资源
     */
    public void downObbUpdate() {
        HpLog.getLog().d("UnityInvokeAndroid:downObbUpdate");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().downObbUpdate(HonorCustomUnityActivity.this, new Callback<ResultObbDownload>() {
                    @Override
                    public void onFinish(ResultObbDownload resultObbDownload) {
                        // progress updates go to Unity as sizes, state changes as the state
                        if (!resultObbDownload.isStateChanged()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // totalSize is forced to a string by the "" + concatenation, while
                                // currentSize keeps whatever type getCurrentSize returns, e.g.
                                // {"totalSize":"1048576","currentSize":524288} if it is numeric.
                                // Each progress callback sends another DOWN_OBB_UPDATE_SUCCESS, so
                                // the key marks progress, not completion.
                                jsonObject.put("totalSize", "" + resultObbDownload.getTotalSize());
                                jsonObject.put("currentSize", resultObbDownload.getCurrentSize());
                                sendUnityMessage(KeyMessage.DOWN_OBB_UPDATE_SUCCESS, jsonObject.toString());
                            } catch (JSONException e) {
                                // A JSON failure is reported on the state-changed key with the
                                // state overwritten.
                                resultObbDownload.setState("JSONException");
                                sendUnityMessage(KeyMessage.DOWN_OBB_STATE_CHANGED, resultObbDownload.getState());
                            }
                        } else {
                            sendUnityMessage(KeyMessage.DOWN_OBB_STATE_CHANGED, resultObbDownload.getState());
                        }
                    }
                });
            }
        });
    }

    /**
     * 继续更新
     */
    public void continueUpdateObb(){
        HpLog.getLog().d("UnityInvokeAndroid:continueUpdateObb");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().continueUpdateObb(HonorCustomUnityActivity.this);
            }
        });
    }

    /**
     * 检查obb资源是否需要更新
     * @return true 需要更新，false不需要更新
     */
    public boolean hasObbUpdate(){
        HpLog.getLog().d("UnityInvokeAndroid:hasObbUpdate");
        // Not posted to the UI thread, because the answer is returned directly; the SDK call runs
        // on whatever thread called this method.
        return HonorSDK.expand().hasObbUpdate(this);

    }

    /**
     * 重新加载资源包
     */
    public void reloadObb(){
        HpLog.getLog().d("UnityInvokeAndroid:reloadObb");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().reloadObb(HonorCustomUnityActivity.this);
            }
        });

    }

    //AB实验
    public void getABTestVer() {
        HpLog.getLog().d("UnityInvokeAndroid:getABTestVer");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().getABTestVer(new Callback<Integer>() {
                    @Override
                    public void onFinish(Integer abTestVer) {
                        // The "" + concatenation turns a null version into the string "null"
                        // instead of throwing.
                        sendUnityMessage(KeyMessage.GET_AB_TEST_FINISH, "" + abTestVer);
                    }
                });
            }
        });
    }

    //上传游戏节点
    public void uploadGameNode(final String node) {
        HpLog.getLog().d("UnityInvokeAndroid:uploadGameNode,node=" + node);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().uploadGameNode(HonorCustomUnityActivity.this, node);
            }
        });
    }

    /**
     * 获取游戏资源包存放目录
     */
    public String getResFilePath(){
        HpLog.getLog().d("UnityInvokeAndroid:getResFilePath");
        // getExternalFilesDir creates the app-specific "GameRes" directory on external storage and
        // returns null when that storage is unavailable.
        File file = getExternalFilesDir("GameRes");
        if (file!=null) {
            return file.getAbsolutePath();
        } else {
            // The fallback only builds a path under internal storage; nothing here creates that
            // directory, so callers must create it before writing.
            return getFilesDir().getAbsolutePath() + "/GameRes";
        }
    }

    /**
     * 获取游戏资源地址
     */
    public String getGameResUrl(){
        HpLog.getLog().d("UnityInvokeAndroid:getGameResUrl");
        ResponseInit.UpdateInfo info = HonorSDK.api().getResponseInit().getUpdate();
        // Only an update entry of type 0 yields an address; a missing entry or any other type
        // gives an empty string, never null.
        if(info!=null && info.getType()==0){
            return info.getAddress();
        }
        return "";
    }

    /**
     * 获取授权信息
     */
    public String getAuthInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getAuthInfo");
        StringBuilder authInfo = new StringBuilder();
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo!=null) {
            // The token and its trailing & are added only when user info exists; without it the
            // string starts directly with OS=.
            authInfo.append("token=").append(userInfo.getAccessToken()).append("&");
        }
        // Only the model name is URL-encoded; the other values are appended as returned, and
        // push_id and cpsid are always 0. A result looks like
        // token=...&OS=Android&phoneName=...&memoryTotal=...&height=....
        authInfo.append("OS=").append("Android")
                .append("&phoneName=").append(URLEncoder.encode(Utils.getModel()))
                .append("&memoryTotal=").append(Utils.getMemTotal(this))
                .append("&osVersion=").append(Build.VERSION.RELEASE)
                .append("&carrierType=").append(Utils.getCarrierType(this))
                .append("&networkType=").append(Utils.getNetworkState(this))
                .append("&push_id=0").append("&cpsid=0")
                .append("&deviceId=").append(Utils.getDeviceID(this))
                .append("&width=").append(Utils.getWidth(this))
                .append("&height=").append(Utils.getHeight(this));
        return authInfo.toString();
    }

    /**
     * 获取GoogleAdId
     */
    public void getGoogleAdId(final Callback<String> callback) {
        // While no id is cached, each call starts a fetch on a new single-thread executor, shut
        // down once the fetch ends. Calls made before the first fetch finishes each start their
        // own. The callback then runs on the UI thread, and receives null if the lookup threw.
        // Once cached, the callback runs immediately on the caller's thread.
        if (mGoogleAdId == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGoogleAdId = AdvertisingIdClient.getGoogleAdId(HonorCustomUnityActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(mGoogleAdId);
                        }
                    });
                }
            });
            // shutdown() right after execute() does not cancel the submitted fetch; the fetch runs
            // to the end and the worker thread then exits, so no idle thread is left behind.
            executor.shutdown();
        } else {
            callback.onFinish(mGoogleAdId);
        }
    }

    private String getScreenSize(int screenLayout) {
        // Masks out the size bits of a Configuration.screenLayout value and maps them to a name;
        // SCREENLAYOUT_SIZE_UNDEFINED and any other value fall through to null.
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
        }

        return null;
    }

    private String getScreenFormat(int screenLayout) {
        // Same scheme for the long bits: LONG_YES gives "long", LONG_NO gives "normal", and an
        // undefined long flag gives null.
        switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
            case Configuration.SCREENLAYOUT_LONG_YES:
                return "long";
            case Configuration.SCREENLAYOUT_LONG_NO:
                return "normal";
            default:
        }
        return null;
    }
}

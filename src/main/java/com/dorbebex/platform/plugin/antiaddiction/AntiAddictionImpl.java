/*
 * Tracks how long a signed-in player stays in the game and shows limit tips based on server
 * replies. Entering the game through nodeUploadGameRoleInfo starts a Timer that, every ten minutes
 * while not stopped, posts the elapsed time plus any unsent time saved in SharedPreferences to the
 * online-duration endpoint; onStop, onDestroy and onExitFinish flush the same way. A successful
 * reply refreshes isHoliday and feeds checkPlayTime, which shows a non-cancelable tip and calls
 * the registered callback once the player accepts. Setters return the shared antiAddiction
 * instance for chaining, and nodeInit must run before any upload so the URL gets its host.
 */
package com.dorbebex.platform.plugin.antiaddiction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.IJsonParse;
import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.R;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.INodeExitFinish;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;
import com.dorbebex.platform.utils.HpHttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷
 * 个人信息
 * #实名认证状态
 * 0: 未实名认证(游客, 体验帐号)
 * 1: 已成年
 * 2: 未满18周岁
 * 3: 未满16周岁
 * 4: 未满8周岁
 */

public class AntiAddictionImpl implements INodeExitFinish, INodeGameLife.OnDestroy, INodeGameLife.OnResume, INodeGameLife.OnStop, INodeInit, INodeUploadGameRoleInfo, IAntiAddiction {
    /**
     * Shared instance; every setter returns it rather than this, so chained calls continue on it.
     */
    public static AntiAddictionImpl antiAddiction = new AntiAddictionImpl();
    /**
     * True from an enabled enter-game upload until destroy or exit; it gates the flushes in
     * onStop, onDestroy and onExitFinish.
     */
    private boolean isEnterGame;
    private Timer timer;
    /**
     * Start of the interval not yet counted; updatePlayTime adds now minus this to the saved
     * total, then resets it.
     */
    private long startTime;
    private boolean antiAddictionEnable = true;
    /**
     * Receives onlineOneHour or onLimitOnline when a tip is accepted; while it is null the
     * one-hour tip is skipped, but limit tips still show.
     */
    private IAntiAddiction.Callback antiAddictionCallback;
    /**
     * Real-name status using the class comment's codes 0 to 4; the initial -1 matches neither age
     * check in checkPlayTime.
     */
    private int adult = -1;
    /**
     * Holds a %s for the host until nodeInit formats it.
     */
    private String antiAddictionUrl = "%s/server/online_duration";
    /**
     * SharedPreferences file whose keys are uids and whose values are unsent play time in
     * milliseconds.
     */
    private static final String GAME_TIME_RECORDER = "game_time_record";
    /**
     * Set by setIsHoliday or by each successful upload; read only to choose 3 or 1.5 for the
     * default tip.
     */
    private boolean isHoliday;
    private int delay = 20000;
    /**
     * Two %s slots: the label from getLimitAge, then the hour limit, 3 on holidays and 1.5
     * otherwise.
     */
    private String antiAddictionTip = "系统识别到您的真实信息显示您%s，您将在每日22时至次日8时不可登入游戏，法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，未实名认证账号试玩1小时，当前您已经累计在线超过%s,不能继续游戏，请注意休息！";
    /**
     * Kept so the next enter-game upload can cancel it before scheduling a new one.
     */
    private TimerTask timerTask;
    /**
     * Set in onStop and cleared in onResume; the timer task skips uploads while it is true.
     */
    private boolean isStop;

    @Override
    public IAntiAddiction setAntiAddictionEnable(boolean isEnable) {
        antiAddictionEnable = isEnable;
        return antiAddiction;
    }

    /**
     * Posts times "1" to the same endpoint just to read the holiday flag; the callback gets null
     * when no user is signed in or the reply fails. Unlike updatePlayTime, it does not store the
     * flag.
     */
    @Override
    public void isHoliday(final com.dorbebex.common.callback.Callback<Boolean> callback) {
        ParameterMap<String> params = new ParameterMap<String>();
        params.put("times", "1");
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo == null) {
            callback.onFinish(null);
            return;
        }
        params.put("access_token", userInfo.getAccessToken());
        HpHttpUtils.getHttpClient().postAsync(antiAddictionUrl, params, new HpResponseHandler<AntiAddictionInfo>() {
            @Override
            public void onFinish(HpResponse response, AntiAddictionInfo entity) {
                if (entity.success()) {
                    callback.onFinish(entity.isHoliday());
                } else {
                    callback.onFinish(null);
                }
            }
        });
    }

    @Override
    public IAntiAddiction setIsHoliday(boolean isHoliday) {
        this.isHoliday = isHoliday;
        return antiAddiction;
    }

    /**
     * checkPlayTime treats 0 as unverified and any value above 1 as a minor; 1 triggers no check.
     */
    @Override
    public IAntiAddiction setAdult(int adult) {
        this.adult = adult;
        return antiAddiction;
    }

    @Override
    public IAntiAddiction setExitDelay(int delay) {
        this.delay = delay;
        return antiAddiction;
    }

    @Override
    public IAntiAddiction registerCallback(Callback callback) {
        this.antiAddictionCallback = callback;
        return antiAddiction;
    }

    /**
     * Passes a null tip, so the text is built from adult and isHoliday.
     */
    @Override
    public void toastTip(final Activity activity, final TipAcceptCallback callback) {
        toastTip(activity, null, callback);
    }

    @Override
    public void toastTip(final Activity activity, String tip, final TipAcceptCallback callback) {
        // A reply that comes after the game closed has no window to show the tip on.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (tip == null) {
            // Example: adult 3 on a non-holiday gives the under-16 label and 1.5. isHoliday here
            // is the last stored value.
            tip = String.format(antiAddictionTip, getLimitAge(adult), isHoliday ? "3" : "1.5");
        }
        IdParser idParser = new IdParser(activity, R.class);
        final int layoutId = idParser.id(R.layout.antiaddiction_layout);
        final Dialog dialog = new Dialog(activity, idParser.id(R.style.HonorPlatformTheme));
        View contentView = dialog.getLayoutInflater().inflate(layoutId, null, false);
        // The dialog is 400 dp wide, converted for this activity's density.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(Utils.dp2px(activity, 400), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tipView = contentView.findViewById(R.id.antiaddiction_content);
        Button sureButton = contentView.findViewById(R.id.antiaddiction_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAccept runs before dismissal; a null callback just closes the dialog.
                if (callback != null) {
                    callback.onAccept();
                }
                dialog.dismiss();
            }
        });
        tipView.setText(tip);
        // Back and outside taps are disabled, so only the button closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void nodeInit(Activity activity, Bridge<HpConfig, ResultInit> bridge) {
        isEnterGame = false;
        String host = HpConfig.getConfig().getHost();
        // After the first call the string has no %s left, so String.format returns it unchanged on
        // later calls.
        antiAddictionUrl = String.format(antiAddictionUrl, host);
    }

    @Override
    public void onResume(Activity activity) {
        // Restarting the clock drops the time spent in the background, since onStop already
        // uploaded up to that point.
        if(isEnterGame){
            resetStartTime();
        }
        isStop = false;
    }

    @Override
    public void onStop(Activity activity) {
        // Posts a final upload for the visible period before the timer is told to pause.
        if (isEnterGame) {
            updatePlayTime(activity);
        }
        isStop = true;
    }

    @Override
    public void onDestroy(Activity activity) {
        if (isEnterGame) {
            updatePlayTime(activity);
        }
        isEnterGame = false;
        // Cancelling ends the timer and its task; the next enter-game upload creates a new Timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void resetStartTime(){
        startTime = System.currentTimeMillis();
    }


    @Override
    public void nodeUploadGameRoleInfo(final Activity activity, GameRoleInfo gameRoleInfo) {
        // Only enter-game uploads start tracking; other role-info types are ignored.
        if (gameRoleInfo.getType() == GameRoleInfo.TYPE_ENTER_GAME) { // 进入游戏
            resetStartTime();
            if (!antiAddictionEnable) {
                return;
            }
            isEnterGame = true;
            // One Timer is kept across enter-game events and only its task is replaced, so
            // re-entering never leaves two tasks running.
            if (timer == null) {
                timer = new Timer();
            }
            if(timerTask != null){
                timerTask.cancel();
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isStop) {
                        updatePlayTime(activity);
                    }
                }
            };
            // Runs at once, then every 600 000 ms (ten minutes); the first run sends the near-zero
            // time since the reset above plus any saved time, unless isStop is set.
            timer.schedule(timerTask, 0, 600 * 1000);
        }
    }

    /**
     * The timer calls in from its own thread, so the work is posted to the activity's UI thread,
     * where any tip dialog is shown.
     */
    private void updatePlayTime(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePlayTime(activity, null);
            }
        });
    }


    /**
     * Adds the time since startTime to the saved unsent time, saves the sum before sending, and
     * resets the clock. Example: 600 000 ms elapsed plus 120 000 saved sends times=720 000 and
     * stores 720 000; a successful reply clears it, a failed one leaves it to be added to next
     * time.
     */
    private void updatePlayTime(final Activity activity, final com.dorbebex.common.callback.Callback<AntiAddictionInfo> callback) {
        if (!antiAddictionEnable) {
            return;
        }
        ParameterMap<String> params = new ParameterMap<String>();

        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        // With no user there is no upload, and startTime is not reset, so the interval carries
        // over to the next call.
        if (userInfo == null) {
            return;
        }
        params.put("access_token", userInfo.getAccessToken());
        final String uid = userInfo.getUid();
        long time = System.currentTimeMillis() - startTime + getRecordGameTime(activity, uid);
        recordGameTime(activity, time, uid);
        resetStartTime();
        params.put("times", "" + time);
        NodeManager.log("updatePlayTime,start," + time);
        HpHttpUtils.getHttpClient().postAsync(antiAddictionUrl, params, new HpResponseHandler<AntiAddictionInfo>() {
            @Override
            public void onFinish(HpResponse response, AntiAddictionInfo entity) {
                NodeManager.log("updatePlayTime,end," + entity.toString());
                // Only a successful reply refreshes isHoliday, checks the limits and clears the
                // saved time.
                if (entity.success()) {
                    AntiAddictionImpl.this.isHoliday = entity.isHoliday();
                    checkPlayTime(activity, entity);
                    clearRecordGameTime(activity, uid);
                }
                // Called on failure too, with the failed entity.
                if (callback != null) {
                    callback.onFinish(entity);
                }
            }
        });
    }

    // 防沉迷客户端记录玩家游戏中的游戏时间
    private long getRecordGameTime(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(GAME_TIME_RECORDER, Context.MODE_PRIVATE);
        // A uid with no key has nothing unsent, giving 0.
        return preferences.getLong(uid, 0);
    }

    private void recordGameTime(Context context, long time, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(GAME_TIME_RECORDER, Context.MODE_PRIVATE);
        // commit writes synchronously, so the sum is stored before the request goes out.
        preferences.edit().putLong(uid, time).commit();
    }

    private void clearRecordGameTime(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(GAME_TIME_RECORDER, Context.MODE_PRIVATE);
        preferences.edit().remove(uid).commit();
    }

    /**
     * Two independent checks: unverified players (adult 0) get the one-hour tip, and minors (adult
     * above 1) are checked against the allowed hours and daily totals in the reply.
     */
    private void checkPlayTime(final Activity activity, AntiAddictionInfo entity) {
        // The one-hour tip is shown only when a callback is registered, because accepting it calls
        // onlineOneHour.
        if (this.antiAddictionCallback != null) {
            // 3 600 000 ms is one hour.
            int onlineTime = 60 * 60 * 1000;
            if (entity.getPlayTime() >= onlineTime && adult == 0) {
                toastTip(activity, new TipAcceptCallback() {
                    @Override
                    public void onAccept() {
                        antiAddictionCallback.onlineOneHour();
                    }
                });
            }
        }
        if (adult > 1) {
            // The hour comes from the server's now_time, read in the device's default time zone,
            // not from the device clock.
            Date date = new Date();
            date.setTime(entity.getNowTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours 8 to 21 are open, as the tip states, so 07:30 and 22:00 take the blocked
            // branch.
            if (hour >= 8 && hour < 22) {
                // Holiday limit is 10 800 000 ms (3 h), otherwise 5 400 000 ms (1.5 h); e.g. 6 000
                // 000 on a workday exceeds 5 400 000 and shows the tip.
                if (entity.isHoliday()) {
                    if (entity.times >= 3 * 60 * 60 * 1000) {
                        toastTip(activity, new TipAcceptCallback() {
                            @Override
                            public void onAccept() {
                                if (antiAddictionCallback != null) {
                                    antiAddictionCallback.onLimitOnline();
                                }
                            }
                        });
                    }
                } else {
                    if (entity.times >= 1.5 * 60 * 60 * 1000) {
                        toastTip(activity, new TipAcceptCallback() {
                            @Override
                            public void onAccept() {
                                if (antiAddictionCallback != null) {
                                    antiAddictionCallback.onLimitOnline();
                                }
                            }
                        });
                    }
                }
            } else {
                // Outside those hours a minor gets the tip on every successful upload, whatever
                // the total.
                toastTip(activity, new TipAcceptCallback() {
                    @Override
                    public void onAccept() {
                        if (antiAddictionCallback != null) {
                            antiAddictionCallback.onLimitOnline();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onExitFinish(Activity activity) {
        // Flushes like onStop, then clears isEnterGame so a later onStop or onDestroy does not
        // upload again.
        if (isEnterGame) {
            updatePlayTime(activity);
        }
        isEnterGame = false;
    }

    /**
     * Reply of the endpoint, extending Result for success(); times is the total play time in ms
     * compared against the limits, and now_time is the server clock in ms.
     */
    public static class AntiAddictionInfo extends Result implements IJsonParse {
        private int times;
        private boolean is_holiday;
        private long now_time;

        public int getPlayTime() {
            return times;
        }

        public boolean isHoliday() {
            return is_holiday;
        }

        public long getNowTime() {
            return now_time;
        }
    }

    /**
     * Maps the status code to the label put into the tip; codes outside 0 to 4, including the
     * unset -1, give the fallback string.
     */
    private String getLimitAge(int adult) {
        switch (adult) {
            case 0:
                return "未实名认证";
            case 1:
                return "已成年";
            case 2:
                return "未满18岁";
            case 3:
                return "未满16岁";
            case 4:
                return "未满8岁";

        }
        return "unkown";
    }
}

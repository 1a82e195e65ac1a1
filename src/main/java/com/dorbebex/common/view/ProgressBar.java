/*
 * Shows and hides a spinner Bar for each Activity, keyed in a static map by the activity's
 * hashCode. show builds or reuses the bar, stores a Runnable in its tag and posts it with a 1000
 * ms delay on a Handler bound to the main looper. When it runs, the Runnable adds the bar centred
 * on the decor view, starts it and blocks touch and focus. hide clears the tag, cancels a
 * still-pending Runnable, detaches and stops the bar, drops it from the map and restores input. A
 * show followed by hide within a second therefore never displays anything.
 */
package com.dorbebex.common.view;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建一个旋转的等待框，作用等待提示
 */
public class ProgressBar {

    private static Handler handler;

    /**
     * 按Activity的hashCode缓存进度条
     */
    private static Map<Integer, Bar> bars = new HashMap<>();

    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The handler is created from the first activity passed in and reused for all later ones.
        if (handler == null) {
            handler = new Handler(activity.getMainLooper());
        }

        //获取hashcode
        final int hash = activity.hashCode();
        Bar bar = bars.get(hash);
        if (bar == null) {
            bar = new Bar(activity);
            bars.put(hash, bar);
        }

        //如果当前已经显示。则不再执行任何操作
        if (bar.getTag() != null) {
            return;
        }

        //通过Tag来表示当前是否显示
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Bar bar = bars.get(hash);

                int width = 100;
                int height = 100;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                //设置居中显示
                params.gravity = Gravity.CENTER;
                bar.setLayoutParams(params);

                ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
                // Checking getParent avoids adding the same view to the decor view a second time.
                if (bar.getParent() == null) {
                    vg.addView(bar);
                }
                bar.start();
                bar.setVisibility(View.VISIBLE);

                //设置界面为不可点击状态
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        };

        //设置Tag
        bar.setTag(runnable);

        //在1000毫秒后执行
        handler.postDelayed(runnable, 1000);
    }

    public static Bar getBar(int hash) {
        return bars.get(hash);
    }

    public static void hide(final Activity activity) {
        if (activity == null) {
            return;
        }

        final int hash = activity.hashCode();
        Bar bar = bars.get(hash);
        if (bar == null) {
            return;
        }
        //获取Runnable。如果当前没有这个Runnable，表示没有启动
        Runnable tag = (Runnable) bar.getTag();
        //清空Tag。表示当前没有启动
        bar.setTag(null);
        //移除尚未执行的显示任务
        if (handler != null) {
            handler.removeCallbacks(tag);
        }


        ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
        if (bar.getParent() == vg) {
            vg.removeView(bar);
        }

        bar.setVisibility(View.GONE);
        //释放掉bar
        bars.remove(hash);
        bar.stop();

        //重新设置可以焦点
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}

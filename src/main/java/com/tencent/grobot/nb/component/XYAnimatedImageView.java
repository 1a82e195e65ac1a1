/*
 * Plays a frame animation from a list of image URLs. A Timer ticks on its own thread every period
 * ms and posts a frame step to the main thread, which loads the next URL into the inner ImageView
 * through ImageService. URLs, duration and repeat count must be set before startImageAnimation,
 * because the period is computed there. Detaching from the window or reaching the repeat count
 * cancels the timer and resets the counters.
 */
package com.tencent.grobot.nb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.imageloader.ImageService;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XYAnimatedImageView extends RelativeLayout implements HippyViewBase {

    private Context context;
    private ImageView imageView;

    //动画显示的定时器
    private Timer playTimer = new Timer();

    //位置
    private int playOrder = 0;

    //图片列表
    private ArrayList<String> imageUrls = new ArrayList<String>();

    //重复次数
    private int repeatCount = 1;

    //重复完成的次数
    private int repeatTimes = 0;

    //多久时间播放完成
    private int playDuration = 1;

    //每帧一共花多久时间
    private int period = 50;

    /**
     * Set by the attach and detach callbacks; a frame step that runs while detached stops the
     * animation.
     */
    private boolean attachWindow = false;

    public XYAnimatedImageView(Context context) {
        this(context, null);
    }

    public XYAnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XYAnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(imageView, lp);
    }

    public void setImageUrls(ArrayList<String> urls) {
        imageUrls.clear();
        imageUrls.addAll(urls);
    }

    public void setDuration(double duration) {
        playDuration = (int) (duration * 1000);
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void startImageAnimation(boolean animating) {
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        if (animating) {
            //定时显示
            if (playTimer != null) {
                // Any running timer is cancelled and the counters reset, so a restart begins at
                // the first frame.
                stopAnimating();
            }

            //开个循环，不断在播放
            playTimer = new Timer();

            // Integer division spreads the duration over the frames, e.g. 1000 ms and 4 URLs give
            // a 250 ms period, used as both the first delay and the interval; it is at least 1 ms,
            // as the timer takes no less.
            period = Math.max(1, playDuration / imageUrls.size());
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (playTimer != null) {
                        // Removing a pending step before posting keeps at most one step queued on
                        // the main thread when it falls behind.
                        HandlerUtils.getMainHandler().removeCallbacks(imageRunnable);
                        HandlerUtils.getMainHandler().post(imageRunnable);
                    }
                }
            }, period, period);
        } else {
            stopAnimating();
        }
    }

    Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            TLog.d("animate", "order = " + playOrder);
            if (playTimer == null || !attachWindow) {
                stopAnimating();
            } else {
                showImage();
            }
        }
    };


    private void showImage() {

        if (imageUrls == null || imageUrls.size() == 0) {
            stopAnimating();
            return;
        }

        ImageService imageService = (ImageService) GRobotManager.getInstance().getServices(ImageService.class.getSimpleName());
        // Without an ImageService the frame is skipped, but counting still advances.
        if (imageService != null && playOrder < imageUrls.size()) {
            imageService.load(getContext(), imageUrls.get(playOrder), null, null, 0, imageView, null);
        }

        playOrder += 1;

        // playOrder wraps to 0 once it reaches size, and each wrap counts one repeat. With 4 URLs
        // and repeatCount 2, ticks load indexes 0, 1, 2, 3, 0, 1, 2, 3 and then the timer is
        // stopped.
        if (playOrder >= imageUrls.size()) {
            playOrder = 0;
            repeatTimes += 1;
            if (repeatTimes >= repeatCount) {
                stopAnimating();
            }
        }
    }

    private void stopAnimating() {
        //先清除
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }

        playOrder = 0;
        repeatTimes = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TLog.e("animate", "onDetachedFromWindow stopAnimating");
        stopAnimating();
        attachWindow = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TLog.e("animate", "onAttachedToWindow");

        attachWindow = true;
    }

    /**
     * Returns no gesture dispatcher, and setGestureDispatcher discards the one it is given.
     */
    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return null;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {

    }
}

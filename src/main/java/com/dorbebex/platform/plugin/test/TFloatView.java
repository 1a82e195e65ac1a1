/*
 * Shows a 50dp draggable icon over an activity's content, snaps it to the nearer side and tucks it
 * half off-screen after a delay. The icon sits in a full-size transparent container and moves by
 * scrolling that container, so positions are applied as negated scroll offsets. Drags update
 * currentX and currentY, release animates to the near edge, and showHalfRunnable, posted on a
 * main-looper handler, switches to half state. A tap in half state brings the icon back; a tap
 * while it is fully shown reaches the listener from setClickListener.
 */
package com.dorbebex.platform.plugin.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorbebex.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

class TFloatView {

    /**
     * 状态栏的高度
     */
    private float statusHeight;
    /**
     * 屏幕的高度
     */
    private float screenHeight;
    /**
     * 屏幕的宽度
     */
    private float screenWidth;
    /**
     * 初始点击的点X轴坐标
     */
    private float startX;
    /**
     * 初始点击的点Y轴坐标
     */
    private float startY;
    /**
     * 当前出现的位置的X轴坐标
     */
    private float currentX;
    /**
     * 当前出现的位置的Y轴坐标
     */
    private float currentY;
    /**
     * 悬浮按钮
     */
    private ImageView floatView;
    /**
     * 悬浮按钮所在范围
     */
    private FrameLayout container;

    /**
     * 悬浮按钮的图片
     */
    private Bitmap iconBitmap;
    private FrameLayout rootView;
    /**
     * Holds SHOW_HALF or SHOW_ALL and is 0 until show runs; updatePosition clamps to the screen
     * only in SHOW_ALL.
     */
    private int stateShow;
    /**
     * 显示一半状态
     */
    public final int SHOW_HALF = 1;
    /**
     * 根据当前位置，出现全部显示或者到屏幕边缘
     */
    public final int SHOW_ALL = 2;
    /**
     * 延迟出现半边的时间
     */
    private int DELAY = 3000;
    /**
     * Pixels per millisecond for the snap animation, e.g. 230px of travel at 2 lasts 115ms.
     */
    private int SPEED = 2;
    private Handler handler;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In half state a tap only pulls the icon fully onto the side it was tucked on and
            // schedules the half state again; the listener fires only on taps made while already
            // fully shown.
            if (stateShow == SHOW_HALF) {
                //当前状态为一半状态，完全显示
                if (currentX < screenWidth / 2) {
                    //小数点在中间线靠左边
                    currentX = 0;
                } else {
                    currentX = screenWidth - floatView.getWidth();
                }
                updatePosition(currentX, currentY);
                handler.postDelayed(showHalfRunnable, DELAY);
            } else if (stateShow == SHOW_ALL) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
            //记录状态
            stateShow = SHOW_ALL;
        }
    };
    /**
     * Returns false so the ImageView still handles the event and can deliver the click; while a
     * snap animation runs, events are consumed instead.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        //动画进行中不响应触摸
        boolean touch = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!touch) {
                return true;
            }
            float motionX = event.getRawX();
            // Raw Y is screen based, so the status bar height is subtracted to match screenHeight,
            // which excludes that bar.
            float motionY = event.getRawY() - statusHeight;
            // Any touch cancels the pending tuck so the icon stays out while handled; release
            // posts it again once the snap ends.
            handler.removeCallbacks(showHalfRunnable);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Finger offset inside the icon, subtracted while dragging so the icon does
                    // not jump to put its corner under the finger.
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (stateShow == SHOW_HALF) {
                        //已经在隐藏，不进行移动
                        break;
                    }
                    currentX = motionX - startX;
                    currentY = motionY - startY;
                    updatePosition(currentX, currentY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (stateShow == SHOW_HALF) {
                        break;
                    }
                    // Keeps the drop X as the animation start before currentX becomes the target
                    // edge: on a 1080px screen with a 150px icon, a drop at 700 is at or past 540,
                    // so it snaps to 930 over 230px.
                    float xPosition = currentX;
                    if (currentX < screenWidth / 2) {
                        //小数点在中间线靠左边
                        currentX = 0;
                    } else {
                        currentX = screenWidth - floatView.getWidth();
                    }
                    //出现动画
                    touch = false;
                    ValueAnimator animator = createAnimator(xPosition, currentX, currentY);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            handler.postDelayed(showHalfRunnable, DELAY);
                            touch = true;
                            super.onAnimationEnd(animation);
                        }
                    });
                    animator.start();
                    break;
            }
            return false;
        }
    };
    private View.OnClickListener mListener;
    private Runnable showHalfRunnable = new Runnable() {
        @Override
        public void run() {
            // Half state is set first so updatePosition skips clamping and the icon can sit half
            // off-screen: a 150px icon on a 1080px screen goes to -75 on the left or 1005 on the
            // right.
            stateShow = SHOW_HALF;
            if (currentX < screenWidth / 2) {
                //小数点在中间线靠左边
                currentX = - floatView.getWidth() / 2;
            } else {
                currentX = screenWidth - floatView.getWidth() / 2;
            }
            updatePosition(currentX, currentY);
        }
    };

    public void show(Activity activity) {
        // Builds the view tree only on the first call; later calls make the icon visible again,
        // reset to SHOW_ALL and post one more tuck.
        if (floatView == null) {
            handler = new Handler(activity.getMainLooper());
            rootView = (FrameLayout) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
            floatView = new ImageView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setLayoutParams(lp);
            container.addView(floatView);

            int size = Utils.dp2px(activity, 50f);
            lp = new FrameLayout.LayoutParams(size, size);
            floatView.setLayoutParams(lp);
            InputStream iconStream = null;
            try {
                iconStream = activity.getAssets().open("honor_test_icon_float.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            iconBitmap = BitmapFactory.decodeStream(iconStream);
            try {
                iconStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            floatView.setScaleType(ImageView.ScaleType.FIT_XY);
            floatView.setImageBitmap(iconBitmap);
            floatView.setOnClickListener(clickListener);
            floatView.setOnTouchListener(touchListener);
            // The status bar height is counted only when the window is not fullscreen; otherwise
            // it stays 0.
            if (isStatusBarShown(activity)) {
                int resourceId = activity.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
                if (resourceId > 0) {
                    statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
            //计算获取屏幕大小
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            // From KitKat on, the full physical display size including system bars is used; older
            // releases get the size available to the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                display.getRealSize(screenSize);
            } else {
                display.getSize(screenSize);
            }
            // Excludes the status bar so the Y clamp works in the same space as the touch Y
            // computed in onTouch.
            screenHeight = screenSize.y - statusHeight;
            screenWidth = screenSize.x;

            rootView.addView(container);
        }
        floatView.setVisibility(View.VISIBLE);
        stateShow = SHOW_ALL;
        handler.postDelayed(showHalfRunnable, DELAY);
    }

    public void recycle() {
    }

    public static boolean isStatusBarShown(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // True when FLAG_FULLSCREEN is clear: masking that bit out leaves the flags unchanged only
        // if it was not set.
        return (attrs.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == attrs.flags;
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void setClickListener(View.OnClickListener l) {
        mListener = l;
    }

    /**
     * In SHOW_ALL it clamps X to 0 through screenWidth minus icon width and Y to 0 through
     * screenHeight minus icon height, writing clamped values back to currentX and currentY (x =
     * -20 becomes 0); it then scrolls the container by the negated point, which moves the child by
     * the positive amount.
     */
    private void updatePosition(float x, float y) {
        /**
         * 设置悬浮按钮位置变换
         */
        if (stateShow == SHOW_ALL) {
            //设置完全显示时的边界限制
            if (x < 0) {
                x = 0;
                currentX = 0;
            } else if (x > screenWidth - floatView.getWidth()) {
                x = screenWidth - floatView.getWidth();
                currentX = x;
            }
            if (y < 0) {
                y = 0;
                currentY = 0;
            } else if (y > screenHeight - floatView.getHeight()) {
                y = screenHeight - floatView.getHeight();
                currentY = y;
            }
        }
        //通过滚动容器移动悬浮按钮
        container.scrollTo((int) (-x), (int) (-y));
    }

    /**
     * Duration is distance divided by SPEED, so a zero-length move gives a 0ms animation.
     */
    private ValueAnimator createAnimator(float start, float end, final float posY) {
        long duration = (long) (Math.abs(end - start) / SPEED);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // The evaluator doubles as the frame callback: each computed X is applied at once with Y
        // fixed at posY.
        valueAnimator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                float floatValue = super.evaluate(fraction, startValue, endValue);
                updatePosition(floatValue, posY);
                return floatValue;
            }
        });
        return valueAnimator;
    }

}

/*
 * Draws an animated circular arc as a spinner. A ValueAnimator counts 0 to 360 once a second and
 * repeats forever. A custom evaluator turns each value into the arc's start and sweep angles, and
 * onDraw strokes that arc. The evaluator calls invalidate on every frame, so the animator alone
 * drives redraws. start resets the angles and runs the animator; stop cancels it.
 */
package com.dorbebex.common.view;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 进度条View
 */
class Bar extends View {

    //画笔
    private Paint paint;

    //绘制矩形
    private RectF rectF;

    //起始的角度。和扫过的角度
    private int startAngle, sweepAngle;

    //宽度
    private int width = 10;

    public Bar(Context context) {
        super(context);

        paint = new Paint();
        rectF = new RectF();
        // The stroke is centred on the arc path, so half of this 10 px width lies outside the
        // oval; onDraw insets the oval by 6 px to keep it inside the view.
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(COLOR);

        // Field initializers run before this constructor body, so duration is already 1000 when
        // the animator reads it.
        initAnimator();

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 动画管理器
     */
    private ValueAnimator valueAnimator;

    /**
     * 初始化动画管理器
     */
    private void initAnimator() {

        //动画的值是从0 - 360
        valueAnimator = ValueAnimator.ofInt(0,360);
        //绘制方式
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        //无限重复
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //线性插值
        valueAnimator.setInterpolator(new LinearInterpolator());
        //执行时间
        valueAnimator.setDuration(duration);

        //设置刷新
        valueAnimator.setEvaluator(new IntEvaluator(){
            //根据进度。来修改 start和sweepAngle
            //设置修改标识
            boolean growing;
            float lastFraction;

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int v = super.evaluate(fraction, startValue, endValue);

                // growing starts false and flips on the first frame and whenever the fraction drops
                // back on a repeat, so the first cycle grows the arc and the next shrinks it,
                // alternating.
                if(fraction == 0 || fraction < lastFraction){
                    growing = !growing;
                }
                lastFraction = fraction;

                // While growing, start and sweep both equal v, e.g. v=90 draws from 90° sweeping
                // 90°. While shrinking, v=90 gives sweep 270 and start 180, so the start moves
                // twice as fast as the end and the arc closes to nothing at v=360.
                if(growing){
                    //开始变宽的
                    //扫过的角度正常返回
                    startAngle = v;
                    sweepAngle = v;
                }else{
                    //开始变窄的
                    //扫过的角度变小 起始点启动
                    sweepAngle = 360 - v;
                    startAngle = (v * 2)%360;
                }

                invalidate();
                return v;
            }
        });
    }

    //绘制颜色
    private final int COLOR = 0xFF229692;
    //动画执行时间
    private int duration = 1000;

    /**
     * 开始动画
     */
    public void start() {
        // Zeroing the angles keeps stale angles from being drawn before the first frame's evaluate
        // runs.
        startAngle = 0;
        sweepAngle = 0;
        valueAnimator.start();
    }

    /**
     * 结束动画
     */
    public void stop(){
        valueAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        int padding = 6;
        rectF.set(padding, padding, w - padding, h - padding);

        // useCenter is false, so only the outline arc is stroked, not a pie wedge.
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);

        super.onDraw(canvas);
    }
}

/*
 * Draws a speed-gauge dial: a 240° arc starting at 150°, nine scale labels from "0" to "100"
 * placed around it, and a needle rotated to the current value. onMeasure must run before onDraw,
 * because it sizes the view, fixes the arc centre and fills arcRect, labelRect and radius, which
 * drawing and getLabelPoint read. setCreditValue divides its input by 1024 and animates
 * creditValue toward the result. Each animation frame invalidates the view, and onDraw maps
 * creditValue through a piecewise-linear scale to a needle angle.
 */
package com.gm.recovery.allphone.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 评分显示view
public class SpeedTestView extends View {

    public static final int WHITE = Color.parseColor("#ffffff");

    /**
     * Shared by the arc and the needle; onDraw resets its style, stroke width, colour and shader
     * before each part.
     */
    public Paint arcPaint;
    public Paint textPaint;
    public RectF arcRect;
    public RectF innerRect;//内圆盘范围
    //起点
    public int startAngle = 150;
    //总扫描度数
    public int sweepAngle = 240;
    public int strokeWidth;
    /**
     * Degrees kept free at each end of the sweep, so labels and needle use 240 - 2 = 238 degrees.
     */
    public int arcMargin = 1;
    /**
     * Largest of the four paddings; onMeasure applies it to every side.
     */
    public int padding;
    public int trackColor;
    public int[] gradientColors;
    //扇形范围
    public RectF labelRect;
    //圆心
    public float centerX;
    /**
     * Equal to centerX (half the measured width), so it lies below the middle of the shorter view.
     */
    public float centerY;
    // 刻度文字
    public String[] labels;

    // 指针路径
    public Path needlePath;
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat;
    public int tickStrokeWidth;
    /**
     * Equals padding: the distance from the view edge to the outer edge of the arc stroke.
     */
    public float strokeInset;
    /**
     * At most one is kept; setCreditValue cancels a running one before starting the next.
     */
    public ValueAnimator creditAnimator;
    /**
     * Value in label units (0 to 100) read by onDraw; after construction only the animator writes
     * it.
     */
    public float creditValue = 0.0f;
    /**
     * setCreditValue ignores scaled inputs below this.
     */
    public int minValue = 0;

    //刻度点到中心距离
    public int radius;

    public SpeedTestView(Context context) {
        this(context, null);
    }

    /**
     * Creates the formatter on first use and reuses it, returning today's date after the prefix.
     */
    private String getFormatTimeStr() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        return String.format("评估时间:%s", dateFormat.format(new Date()));
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化
    public SpeedTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackColor = Color.parseColor("#1affffff");
        gradientColors = new int[]{0x4bffffff, 0xb3ffffff};
        labels = new String[]{"0", "1", "2", "5", "10", "25", "50", "75", "100"};

        //关闭该view硬件加速（安卓3.0以上版本系统默认开启硬件加速），某些形状因为硬件加速方式无法正确显示
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        strokeWidth = dpToPx(8);
        int textSize = dpToPx(10);
        tickStrokeWidth = dpToPx(1);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setColor(0xffffffff);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(trackColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        arcRect = new RectF();
        innerRect = new RectF();
        labelRect = new RectF();

        needlePath = new Path();
    }


    /**
     * Angle is in degrees, counterclockwise from 3 o'clock with screen y flipped. Local "x" holds
     * the vertical coordinate and "y" the horizontal one, swapped into the PointF. Every branch
     * reduces to centre + cos(angle)*radius across and centre - sin(angle)*radius down. Example:
     * 90 gives the horizontal centre at labelRect.top.
     */
    public final PointF getLabelPoint(double angle, String text) {
        PointF point = null;
        Rect rect = new Rect();
        // Text height is added to the vertical coordinate so the baseline sits below the computed
        // point.
        textPaint.getTextBounds(text, 0, text.length(), rect);
        if (angle <= 90 && angle >= 0) {
            float x = (float) (labelRect.top + labelRect.width() / 2 - Math.sin(Math.toRadians(angle)) * radius);
            float y = (float) (labelRect.left + labelRect.width() / 2 + Math.abs(Math.cos(Math.toRadians(angle)) * radius));
            point = new PointF(y, x + rect.height());
        } else if (angle > 90 && angle <= 180) {
            float x = (float) (labelRect.top + labelRect.width() / 2 - Math.sin(Math.toRadians(angle)) * radius);
            float y = (float) (labelRect.left + labelRect.width() / 2 - Math.abs(Math.cos(Math.toRadians(angle)) * radius));
            point = new PointF(y, x + rect.height());
        } else if (angle > 180 && angle <= 270) {
            float x = (float) (labelRect.top + labelRect.width() / 2 - Math.sin(Math.toRadians(angle)) * radius);
            float y = (float) (labelRect.left + labelRect.width() / 2 - Math.abs(Math.cos(Math.toRadians(angle)) * radius));
            point = new PointF(y, x + rect.height());
        } else {
            // Covers angles above 270 and negative ones, such as the -26 used for "100".
            float x = (float) (labelRect.top + labelRect.width() / 2 - Math.sin(Math.toRadians(angle)) * radius);
            float y = (float) (labelRect.left + labelRect.width() / 2 + Math.abs(Math.cos(Math.toRadians(angle)) * radius));
            point = new PointF(y, x + rect.height());
        }

        return point;
    }

    /**
     * Returns the animated value currently shown, not the last target.
     */
    public double getCreditValue() {
        return creditValue;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from invalidating a view that is no longer attached.
        if (creditAnimator != null && creditAnimator.isRunning()) {
            creditAnimator.cancel();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        //1，首先绘制底层圆弧
        super.onDraw(canvas);
        arcPaint.setColor(WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        // Built on every draw; centred on the arc's centre, which the view's shorter height leaves
        // below the canvas middle.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        Matrix matrix = new Matrix();
        // A sweep gradient starts at 3 o'clock. Rotating it by 149° puts that seam just before the
        // arc start, so the colours ramp along the arc.
        matrix.setRotate(startAngle - 1, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        arcPaint.setShader(sweepGradient);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
        // Integer division: 238 / 8 = 29 degrees per segment, eight segments between nine labels.
        int scale = (sweepAngle - arcMargin * 2) / 8;
        float angle = 0;
        // Each band maps linearly onto its 29° segment. Example: 7.5 falls in 5 to 10, so
        // (2.5/5)*29 + 1 + 3*29 = 102.5°.
        if (creditValue <= 0) {
            angle = 0;
        } else if (creditValue <= 1.0f) {
            angle = (float) (creditValue / 1.0 * scale + arcMargin);
        } else if (creditValue <= 2.0f) {
            angle = (float) ((creditValue - 1) / (2 - 1) * scale + arcMargin + scale);
        } else if (creditValue <= 5.0f) {
            angle = (float) ((creditValue - 2) / (5 - 2) * scale + arcMargin + scale * 2);
        } else if (creditValue <= 10.0f) {
            angle = (float) ((creditValue - 5) / (10 - 5) * scale +arcMargin + scale * 3);
        } else if (creditValue <= 25.0f) {
            angle = (float) ((creditValue - 10) / (25 - 10) * scale + arcMargin + scale * 4);
        } else if (creditValue <= 50.0f) {
            angle = (float) ((creditValue - 25) / (50 - 25) * scale + arcMargin + scale * 5);
        } else if (creditValue <= 75.0f) {
            angle = (float) ((creditValue - 50) / (75 - 50) * scale + arcMargin + scale * 6);
        } else if (creditValue <= 100.0f) {
            angle = (float) ((creditValue - 75) / (100 - 75) * scale + arcMargin + scale * 7);
        } else {
            // Any value above 100 pins the needle to 238°.
            angle = sweepAngle - arcMargin * 2;
        }

        arcPaint.setAlpha(255);
        arcPaint.setColor(WHITE);
        int lineSweepAngle = sweepAngle - arcMargin * 2;
        arcPaint.setStrokeWidth(tickStrokeWidth);
        arcPaint.setShader(null);
        canvas.save();
        arcPaint.setStyle(Paint.Style.FILL);
        int scale2 = lineSweepAngle / 8;
        textPaint.setColor(angle > sweepAngle / 2.0f ? 0xffffffff : WHITE);
        // "10" is the middle label; it corresponds to 120°, the midpoint of the sweep, and is
        // drawn at the top of the dial.
        PointF p = getLabelPoint(90, labels[4]);
        canvas.drawText(labels[4], p.x, p.y, textPaint);
        for (int i = 0; i < 4; i++) {
            float startScale = i * scale2 + arcMargin;
            arcPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(angle >= startScale ? 0xffffffff : WHITE);
            // Gives 206, 177, 148 and 119 degrees for "0" to "5". 206 is near the arc start, which
            // is 210 in this counterclockwise convention (canvas 150).
            PointF point = getLabelPoint(360 - (270 - (4 - i) * scale2), labels[i]);
            canvas.drawText(labels[i], point.x, point.y, textPaint);
        }
        canvas.restore();
        canvas.save();
        //绘制右半部分刻度文字
        float sw = sweepAngle / 2.0f;
        for (int i = 0; i < 4; i++) {
            float startScale = sw + scale2;
            sw = startScale;
            textPaint.setColor(angle >= startScale ? 0xffffffff : WHITE);
            // Gives 61, 32, 3 and -26 degrees for "25" to "100"; -26 is near the arc end at -30
            // (canvas 30).
            PointF point = getLabelPoint(360 - (scale2 * (i + 1) + 270), labels[i + 5]);
            canvas.drawText(labels[i + 5], point.x, point.y, textPaint);
        }

        canvas.restore();
        canvas.save();
        //绘制白色指针
        canvas.rotate(angle - sweepAngle / 2.0f, centerX, centerY);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.WHITE);
        needlePath.reset();
        int triangleWidth = dpToPx(3);
        int rectHeight = dpToPx(63);
        // Rebuilt each draw as a quadrilateral 63dp tall, 8dp wide along the centre line and 3dp
        // wide at the tip.
        needlePath.moveTo(centerX, centerY - rectHeight);
        needlePath.rLineTo(-triangleWidth, 0);
        needlePath.rLineTo(-triangleWidth, rectHeight);
        needlePath.rLineTo(dpToPx(8), 0);
        needlePath.rLineTo(- triangleWidth , -rectHeight);
        needlePath.close();
        canvas.drawPath(needlePath, arcPaint);
        arcPaint.setShader(null);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the arc square inside equal insets, whatever padding was set.
        padding = Math.max(getPaddingLeft(), getPaddingTop());
        padding = Math.max(padding, getPaddingRight());
        padding = Math.max(padding, getPaddingBottom());
        setPadding(padding, padding, padding, padding);
        strokeInset = padding;
        float fontHeight = Math.abs(textPaint.getFontMetrics().top);
        int lineHeight = dpToPx(10);
        // Width comes from the spec, preferring 220dp; the height is 50dp less, trimming the
        // bottom of the square below the arc ends.
        int measuredWidth = View.resolveSize(dpToPx(220), widthMeasureSpec);
        int space = (measuredWidth - padding * 2) / 2;
        setMeasuredDimension(measuredWidth, measuredWidth - dpToPx(50));
        // Both centre coordinates use the width. arcRect is inset by strokeInset plus half the
        // stroke, so the stroke's outer edge lands on the padding.
        centerX = centerY = getMeasuredWidth() / 2.f;
        // 设置扇形位置
        arcRect.set((float) (strokeWidth / 2 + strokeInset),
                strokeWidth / 2 + strokeInset,
                getMeasuredWidth() - strokeInset - strokeWidth / 2,
                getMeasuredWidth() - strokeInset - strokeWidth / 2);
        innerRect.set(strokeWidth + strokeInset, strokeWidth + strokeInset, getMeasuredWidth() - strokeInset - strokeWidth,
                getMeasuredWidth() - strokeInset - strokeWidth);

        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, Resources.getSystem().getDisplayMetrics());
        arcPaint.setTextSize(textSize);
        // The label ring is 25dp inside the arc's centre line. Example at density 1 with width 220
        // and no padding: left = 0 + 4 + 25 = 29, width 162, radius 81.
        float left = strokeInset + strokeWidth / 2 + dpToPx(25);
        float top = strokeInset + strokeWidth / 2 + dpToPx(25);
        float right = getMeasuredWidth() - strokeInset - strokeWidth / 2 - dpToPx(25);
        float bottom = getMeasuredWidth() - strokeInset - strokeWidth / 2 - dpToPx(25);
        labelRect.set(left, top, right, bottom);
        // 半径，刻度点到中心点的距离
        radius = (int) (labelRect.width() / 2);

    }

    /**
     * Uses the system display metrics and truncates toward zero.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }


    public void setCreditValue(float credit) {
        // Example: 5120 becomes 5.0, which puts the needle on the "5" label.
        credit = (float) (credit / 1024.0);
        // Compares against the value currently shown, which may be mid-animation.
        if (creditValue == credit) {
            return;
        }
        if (credit < minValue) {
            return;
        }
        // Animating from the displayed value lets a new target continue smoothly from the needle's
        // current position.
        float lastScaleValue = creditValue;
        if (creditAnimator != null && creditAnimator.isRunning()) {
            creditAnimator.cancel();
        }
        creditAnimator = ObjectAnimator.ofFloat(lastScaleValue, credit).setDuration(300);
        creditAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                creditValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        creditAnimator.start();
    }

}

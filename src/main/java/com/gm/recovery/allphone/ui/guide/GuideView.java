/*
 * Draws a dimming layer over the window and paints guide images next to views registered for steps
 * 0, 1 and 2, using each view's window position as canvas coordinates. A click moves to the next
 * step and skips views that are not visible. After the last step the overlay removes itself from
 * its parent and calls the dismiss listener. The bitmaps for a step must be set before that step
 * is drawn. Views for keys 1 and 2 must be registered before clicking from step 0, because their
 * visibility is read without a null check.
 */
package com.gm.recovery.allphone.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class GuideView extends FrameLayout implements View.OnClickListener {

    public Paint rPaint,textPaint;
    public int maskColor;
    public Paint rectPaint;
    public Path mPath;

    /**
     * Step index to target view; calling setView again with the same step replaces the earlier
     * view.
     */
    public Map<Integer,View> map;
    /**
     * Current step. Any value other than 0, 1 or 2 draws only the mask, and the next click removes
     * the overlay.
     */
    public int next = 0;
    public OnDismissListener listener;

    /**
     * Per step, the first image is drawn over the target view and the second is the companion
     * picture: above it for steps 0 and 1, below it for step 2.
     */
    public Bitmap mBitmap11;
    public Bitmap mBitmap12;
    public Bitmap mBitmap21;
    public Bitmap mBitmap22;
    public Bitmap mBitmap31;
    public Bitmap mBitmap32;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * FrameLayout skips onDraw unless setWillNotDraw(false) is called; setClickable lets the
     * overlay receive the clicks that drive the steps.
     */
    private void init() {
        rectPaint = new Paint();

        maskColor = Color.argb(170, 0, 0, 0);

        map = new HashMap<>();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);


        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setColor(0xff3d87ff);
        rPaint.setAntiAlias(true);
        mPath = new Path();
        setWillNotDraw(false);
        setClickable(true);

    }


    private void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }


    //箭头
    private void drawTrangle(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, int length, int width) {
        // The scaled terms step `length` back along the line and `width` across it. Example: from
        // (0,0) to (10,0) with length 4 and width 2, the base point is (6,0) and the triangle is
        // (10,0), (6,-2), (6,2).
        try {
            float _length = (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
            float sin_b = ((float) length / _length) * (y2 - y1);
            float cos_b = ((float) length / _length) * (x2 - x1);
            float sin_a = ((float) width / _length) * (y2 - y1);
            float cos_a = ((float) width / _length) * (x2 - x1);
            float x4 = x2 - cos_b;
            float y4 = y2 - sin_b;
            mPath.reset();
            mPath.moveTo(x2, y2);// 此点为多边形的起点
            mPath.lineTo(x4 + sin_a, y4 - cos_a);
            mPath.lineTo(x4 - sin_a, y4 + cos_a);
            mPath.close(); // 封闭
            canvas.drawPath(mPath, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Adds the part below the baseline to the full height. Example: bounds top -40 and bottom
        // 10 give 10 + 50 = 60. onDraw adds half of this to the baseline.
        return rect.bottom + rect.height();
    }
    @Override
    public void onClick(View v) {
        // From step 0 the next visible view among 1 and 2 becomes the step, or the overlay
        // finishes. Step 1 always goes to 2, even when view 2 is hidden; then only the mask is
        // drawn.
        if (next == 0) {
            if (map.get(1).getVisibility() == View.VISIBLE) {
                next = 1;
                invalidate();
            } else if (map.get(2).getVisibility() == View.VISIBLE) {
                next = 2;
                invalidate();
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else if (next == 1) {
            next = 2;
            invalidate();
        } else {
            remove();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画遮罩
        canvas.drawColor(maskColor);

        if (next == 0 && map.get(0) != null) {
            int[] location = new int[2];
            map.get(0).getLocationInWindow(location);
            // meH is mBitmap11's height scaled to the view's width. column is half the extra
            // height, so the image is centred on the view. Example: a 300x100 view with a 600x300
            // bitmap gives meH 150 and column 25, spanning y-25 to y+125.
            int meH = map.get(0).getMeasuredWidth() * mBitmap11.getHeight()/mBitmap11.getWidth();
            int column = (meH  - map.get(0).getMeasuredHeight()) / 2;
            Log.i("GuideView", "meH:" + meH + "="+column + getMeasuredHeight() + location[1]);
            RectF r0;
            RectF r1;
           // If the image would run past the overlay's bottom, it is pinned 40dp above the bottom.
           // In both cases the 100dp-tall companion sits 15dp above the image.
           if(location[1] + (meH - column) < getMeasuredHeight()){
                r0 = new RectF(location[0]
                        , location[1] - column
                        , location[0] + map.get(0).getMeasuredWidth()
                        , location[1] + (meH - column));

                r1 = new RectF(location[0]
                        , location[1] - column - toPx(115)
                        , location[0] + map.get(0).getMeasuredWidth()
                        , location[1] - column - toPx(15));
            }else{
                r0 = new RectF(location[0]
                        , getMeasuredHeight() - meH - toPx(40)
                        , location[0] + map.get(0).getMeasuredWidth()
                        , getMeasuredHeight() - toPx(40));

                r1 = new RectF(location[0]
                        , getMeasuredHeight() - meH - toPx(155)
                        , location[0] + map.get(0).getMeasuredWidth()
                        , getMeasuredHeight() - meH - toPx(55));
            }
            Log.i("GuideView0",r0.toString());

            canvas.drawBitmap(mBitmap11,null,r0,rectPaint);
            canvas.drawBitmap(mBitmap12,null,r1,rectPaint);

        } else if (next == 1 && map.get(1) != null) {
            int[] location = new int[2];
            map.get(1).getLocationInWindow(location);
            // The step-1 image exactly covers the view. The companion spans the full width less
            // 20dp on each side, is 100dp tall, and ends 10dp above the view.
            RectF r1 = new RectF(location[0] , location[1] , location[0] + map.get(1).getMeasuredWidth(), location[1] + map.get(1).getMeasuredHeight());
            Log.i("GuideView1",r1.toString());
            RectF r2 = new RectF(toPx(20) , location[1] - toPx(110), getMeasuredWidth() - toPx(20), location[1] - toPx(10));
            canvas.drawBitmap(mBitmap21,null,r1,rectPaint);
            canvas.drawBitmap(mBitmap22,null,r2,rectPaint);
        }else if(next == 2 && map.get(2) != null && map.get(2).getVisibility() == View.VISIBLE){
            int[] location = new int[2];
            map.get(2).getLocationInWindow(location);
            // The step-2 image is 20dp wider than the view, 10dp on each side, with its height
            // kept to aspect ratio and centred as in step 0.
            int meW = map.get(2).getMeasuredWidth() + toPx(20);
            int meH = meW * mBitmap31.getHeight()/mBitmap31.getWidth();
            int column = (meH  - map.get(2).getMeasuredHeight()) / 2;
            RectF r2 = new RectF(location[0] - toPx(10)
                    , location[1] - column
                    , location[0] + map.get(2).getMeasuredWidth() + toPx(10)
                    , location[1] + (meH - column));
            // The companion is 70dp tall and starts 10dp below the image, inset 30dp on the left
            // and 20dp on the right.
            RectF r3 = new RectF(location[0] + toPx(30)
                    , location[1] + (meH - column)+ toPx(10)
                    , location[0] + map.get(2).getMeasuredWidth() - toPx(20)
                    , location[1] + (meH - column)+ toPx(80));
            Log.i("GuideView2",r2.toString());
            canvas.drawBitmap(mBitmap31,null,r2,rectPaint);
            canvas.drawBitmap(mBitmap32,null,r3,rectPaint);

            // A 45dp rounded button is placed 90dp below the image and is as wide as the view. Its
            // label is centred across the whole overlay, not across r4.
            RectF r4 = new RectF(location[0], location[1] + (meH - column)+toPx(90), location[0] + map.get(2).getMeasuredWidth(), location[1] + (meH - column)+toPx(135));
            canvas.drawRoundRect(r4,toPx(20),toPx(20),rPaint);
            // This overwrites the 70px size set in init on every draw, since textPaint is shared.
            textPaint.setTextSize(toPx(18));
            textPaint.setFakeBoldText(true);
            int textHeight = getTextHeight("立即清理", textPaint);
            canvas.drawText("立即清理", getMeasuredWidth() / 2, location[1] + (meH - column)+toPx(108) + textHeight / 2, textPaint);
        }
    }

    //镂空view
    public void setView(View view, int step) {
        // The step picks the drawing branch: 0, 1 or 2.
        map.put(step,view);
    }


    /**
     * Takes a mask alpha from 0 to 255 and overloads View.setAlpha(float) rather than replacing
     * it. It does not invalidate, so the change shows on the next draw.
     */
    public void setAlpha(int alpha) {
        this.maskColor = Color.argb(alpha, 0, 0, 0);

    }
    public void setOnDismissListener(OnDismissListener listener){
        this.listener = listener;
    }

    /**
     * 引导消失监听
     */

    public interface OnDismissListener {
        void dismiss();
    }
    public int toPx(float dpVal) {
        // Converts dp to px rounded to nearest. Example: 20dp at density 2.75 gives 55 + 0.5,
        // truncated to 55.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

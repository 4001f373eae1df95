/*
 * Cycles its child views automatically with the anim_in and anim_out animations, switching every
 * flipInterval milliseconds. setViews replaces the children with the given list and wires each
 * child's click to report its list position to onItemClickListener, then starts flipping.
 */
package com.gm.recovery.allphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.gm.recovery.allphone.R;

import java.util.List;

public class UpRollView extends ViewFlipper {
    /**
     * The field initializer runs before either constructor body, so both constructors apply 3000.
     */
    public int flipInterval = 3000;//filpper飞片之间的时间间隔

    public UpRollView(Context context) {
        super(context);
        this.setFlipInterval(flipInterval);
        this.setInAnimation(context, R.anim.anim_in);
        this.setOutAnimation(context, R.anim.anim_out);
    }
    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFlipInterval(flipInterval);
        this.setInAnimation(context, R.anim.anim_in);
        this.setOutAnimation(context, R.anim.anim_out);
    }
    /**
     * 设置轮播间隔时间
     */
    public void setInterval(int interval) {
        // Keeps the field in step with the interval the flipper actually uses.
        this.flipInterval = interval;
        this.setFlipInterval(flipInterval);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * 设置轮询的view值
     */
    public void setViews(final List<View> views) {
        // A null or empty list leaves the current children and flipping state unchanged.
        if (views == null || views.size() == 0) {
            return;
        }
        this.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int  position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setViews.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, views.get(position));
                    }
                }
            });
            // 添加视图
            this.addView(views.get(i));
        }
        //开始轮播
        this.startFlipping();
    }
}

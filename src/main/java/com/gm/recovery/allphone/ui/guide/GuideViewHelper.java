/*
 * Builds a GuideView for an activity and attaches it at full size to the window's decor view, so
 * window coordinates match its canvas. Chained calls register step views by reference or id and
 * wire up clicks and the dismiss listener. show() waits for the next global layout before adding
 * the overlay, so the targets have positions when it draws.
 */
package com.gm.recovery.allphone.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class GuideViewHelper {
    public GuideView guideView;
    public Context context;

    public  ViewGroup rootView;

    public GuideViewHelper(Activity context) {
        rootView = (ViewGroup) context.getWindow().getDecorView();
        this.context = context;
        guideView = new GuideView(this.context);
    }


    private void showAll() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(guideView, layoutParams);
    }

    public GuideViewHelper addView(View view, int step) {
        guideView.setView(view, step);
        return this;
    }

    public GuideViewHelper dismiss(GuideView.OnDismissListener listener){
        guideView.setOnDismissListener(listener);
        return this;
    }
    /**
     * Without this call the overlay has no click listener, so it never advances or dismisses.
     */
    public GuideViewHelper listenter(){
        guideView.setOnClickListener(guideView);
        return this;
    }
    public void show() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the overlay is added once, not on every later layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GuideViewHelper.this.showAll();
            }
        });

    }

    public GuideViewHelper addView(int viewId, int step) {
        // If the id is not found, null is stored for that step. onDraw skips a null view, but a
        // click from step 0 does not.
        View view = rootView.findViewById(viewId);
        guideView.setView(view,step);
        return this;
    }
}

/*
 * Shows a dialog at 80% width with a close icon, an open button and a two-line tip. The open
 * button dismisses the dialog and sends the user to a permission screen chosen by manufacturer.
 * 500 ms later it starts UsageDialogActivity. The close icon first calls the optional listener,
 * then clears any pending posts on the handler, then dismisses.
 */
package com.gm.recovery.allphone.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.gm.recovery.allphone.R;
import com.gm.recovery.allphone.ui.mine.UsageDialogActivity;
import com.gm.recovery.allphone.util.AppRomutils;

import app.device.DeviceHelper;

public class FloatDialog extends BaseDialog {

    /**
     * Called only from the close icon, not when the open button dismisses the dialog.
     */
    public MyOnDismissListener dismissListener;
    public Context mContext;
    /**
     * Bound to the main looper, so the delayed activity start runs on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public FloatDialog(Context context) {
        super(context);
        mContext = context;
    }


    public void setMyOnDismissListener(MyOnDismissListener myOnDismissListener){
        this.dismissListener = myOnDismissListener;
    }

    @Override
    public float setWidthScale() {
        return 0.8f;
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_float_permission;
    }

    @Override
    public void init() {
        ImageView ivClose = findViewById(R.id.iv_close);
        TextView tvOpen = findViewById(R.id.tv_open);
        TextView tvTip = findViewById(R.id.tv_tip);


        // SpanUtils applies each setForegroundColor to the piece appended just before it, so only
        // the second and fourth pieces are highlighted; appendLine splits the tip into two lines.
        SpanUtils.with(tvTip).append("监测到手机存在").append("安全隐患").setForegroundColor(Color.parseColor("#FF3B07")).appendLine().append("点击下方").setForegroundColor(Color.parseColor("#FF3B07")).append("按钮，开启实时保护").create();

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Vivo devices go to AppRomutils.goVivoMainager; all others go through
                // requestFloatPermission. The cast needs mContext to be an Activity, or it throws
                // ClassCastException.
                if ("vivo".equals(DeviceHelper.getManufacturer(false))) {
                    AppRomutils.goVivoMainager(mContext);
                } else {
                    AppRomutils.requestFloatPermission((Activity) mContext);
                }

                // Posted after dismiss() has already run, so the close icon can no longer be
                // clicked to cancel it; mContext must still be able to start activities 500 ms
                // later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, UsageDialogActivity.class);
                        mContext.startActivity(intent);
                    }
                },500);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                // Passing null drops every pending post on this handler, including a queued
                // UsageDialogActivity start.
                mHandler.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
    }


    public interface MyOnDismissListener{
        void onDismiss();
    }
}

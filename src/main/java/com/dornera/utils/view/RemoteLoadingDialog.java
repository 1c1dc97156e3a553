/*
 * Builds a full-screen waiting dialog from a static factory. It inflates the layout, starts the
 * loading animation on the image, shows the given code and wires the stop button to the caller's
 * listener.
 */
package com.dornera.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornera.utils.R;

/**
 * 远程协助等待框：显示授权码，带结束按钮
 */
public class RemoteLoadingDialog {

    /**
     * 每次创建新的对话框，由调用方 show() 和 dismiss()；点击结束时回调 stopListener
     */
    public static Dialog createLoadingDialog(String authCode, Context context, OnStopListener stopListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_remote_loading_layout, null);
        ImageView loadingImage = v.findViewById(R.id.img);
        TextView tvAuthCode = v.findViewById(R.id.tv_authcode);
        loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_auto));
        tvAuthCode.setText(authCode);
        // The click only calls stopListener and does not dismiss the dialog; stopListener must be
        // non-null or the click throws.
        v.findViewById(R.id.btn_stop).setOnClickListener(view -> stopListener.onStop());

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        // The back key cannot close the dialog, so it stays until the caller dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    public interface OnStopListener {
        void onStop();
    }
}

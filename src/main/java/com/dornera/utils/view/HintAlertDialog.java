/*
 * A dialog with a title, a hint message and confirm/cancel buttons. The setters record the texts
 * and apply them right away only if the views already exist; onCreate looks the views up and
 * replays every stored value. A click on either button calls its own listener with the dialog, or
 * dismisses the dialog when no listener is registered. A registered listener decides for itself
 * whether to close.
 */
package com.dornera.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornera.utils.R;

/**
 * 提示的弹窗
 */
public class HintAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private TextView mHintTextView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private String mTitleText;
    private String mHintText;
    private String mConfirmText;
    private String mCancelText;
    private OnImgClickListener mCancelClickListener;
    private OnImgClickListener mConfirmClickListener;

    public HintAlertDialog(Context context) {
        this(context, false);
    }

    /**
     * Back-key cancelling follows isCancelAble, and touching outside the dialog never cancels it.
     * The public constructor always passes false.
     */
    protected HintAlertDialog(Context context, boolean isCancelAble) {
        super(context, R.style.alert_dialog);
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_hint_dialog);

        // Before this point the view fields are null, which is how the setters tell that the
        // layout has not been inflated yet.
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mHintTextView = (TextView) findViewById(R.id.hint_text);
        mConfirmButton = (TextView) findViewById(R.id.confirm_button);
        mCancelButton = (TextView) findViewById(R.id.cancel_button);

        // 初始化按钮监听
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // 初始化提示文字
        setSureText(mConfirmText);
        setCancelText(mCancelText);
        setTitleText(mTitleText);
        setHintText(mHintText);
    }

    /**
     * 设置确定文字
     */
    public HintAlertDialog setSureText(String positiveText) {
        mConfirmText = positiveText;
        // Before onCreate this only stores the text. A null argument does not blank the button; it
        // keeps the existing label.
        if (mConfirmText != null && mConfirmButton != null)
            mConfirmButton.setText(mConfirmText);
        return this;
    }

    /**
     * 设置取消文字
     */
    public HintAlertDialog setCancelText(String cancelText) {
        mCancelText = cancelText;
        if (mCancelButton != null && cancelText != null)
            mCancelButton.setText(cancelText);
        return this;
    }

    /**
     * 设置标题文字
     */
    public HintAlertDialog setTitleText(String titleText) {
        mTitleText = titleText;
        if (mTitleTextView != null && titleText != null)
            mTitleTextView.setText(titleText);
        return this;
    }

    /**
     * 设置提示文字
     */
    public HintAlertDialog setHintText(String hintText) {
        mHintText = hintText;
        // Same deferral as the other setters, so a hint set before show() appears once onCreate
        // replays it.
        if (mHintTextView != null && hintText != null)
            mHintTextView.setText(hintText);
        return this;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the two button ids are handled; any other view passed in does nothing.
        if (id == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                // With a listener present the dialog stays open unless the listener dismisses it.
                mCancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * 按钮的点击事件
     */
    public interface OnImgClickListener {
        void onClick(HintAlertDialog dialog);
    }

    /**
     * 点击取消
     */
    public HintAlertDialog setCancelClickListener(OnImgClickListener listener) {
        // A null listener makes the button fall back to dismiss().
        this.mCancelClickListener = listener;
        return this;
    }

    /**
     * 点击确定
     */
    public HintAlertDialog setConfirmClickListener(OnImgClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }
}

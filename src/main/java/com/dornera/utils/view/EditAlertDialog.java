/*
 * Shows a title, one text field and confirm and cancel buttons, and passes the trimmed field text
 * to the button's listener. Each setter stores its value and applies it to the view if the view
 * already exists. onCreate binds the views and replays the stored values, so setters may be called
 * before or after show().
 */
package com.dornera.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.utils.R;

/**
 * 带一个输入框的提示框
 */
public class EditAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private EditText mEditText;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private String mTitleText;
    private String mEditContent;
    private String mConfirmText;
    private String mCancelText;
    private OnEditDialogClickListener mCancelClickListener;
    private OnEditDialogClickListener mConfirmClickListener;

    public EditAlertDialog(Context context) {
        // The public constructor makes the dialog non-cancelable by the back key; only the
        // protected one lets a subclass choose.
        this(context, false);
    }

    /**
     * 返回键能否关闭由 isCancelAble 决定，点击外部不关闭
     */
    protected EditAlertDialog(Context context, boolean isCancelAble) {
        super(context, R.style.alert_dialog);
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_edit_dialog);

        mTitleTextView = findViewById(R.id.title_text);
        mEditText = findViewById(R.id.edit_text);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The views were null when setters ran before creation, so replaying the stored values
        // applies them now.
        setTitleText(mTitleText);
        setEditText(mEditContent);
        setSureText(mConfirmText);
        setCancelText(mCancelText);
    }

    public EditAlertDialog setTitleText(String titleText) {
        mTitleText = titleText;
        if (mTitleTextView != null && titleText != null)
            mTitleTextView.setText(titleText);
        return this;
    }

    /**
     * 输入框的初始内容
     */
    public EditAlertDialog setEditText(String editText) {
        mEditContent = editText;
        // A null value leaves the field's current text untouched.
        if (mEditText != null && editText != null)
            mEditText.setText(editText);
        return this;
    }

    public EditAlertDialog setSureText(String positiveText) {
        mConfirmText = positiveText;
        if (mConfirmButton != null && positiveText != null)
            mConfirmButton.setText(positiveText);
        return this;
    }

    public EditAlertDialog setCancelText(String cancelText) {
        mCancelText = cancelText;
        if (mCancelButton != null && cancelText != null)
            mCancelButton.setText(cancelText);
        return this;
    }

    /**
     * 设置了监听时由监听负责关闭；回传去掉首尾空格的输入内容
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        OnEditDialogClickListener listener = id == R.id.cancel_button ? mCancelClickListener
                : id == R.id.confirm_button ? mConfirmClickListener : null;
        if (listener != null) {
            // Reads the field at click time and trims it, so "  abc " arrives as "abc" and blank
            // input arrives as an empty string; with no listener for the tapped button, the dialog
            // just dismisses.
            listener.onClick(this, mEditText.getText().toString().trim());
        } else {
            dismiss();
        }
    }

    /**
     * 按钮的点击事件，带输入框的内容
     */
    public interface OnEditDialogClickListener {
        /**
         * Called instead of dismissing, so the implementation must dismiss the dialog itself when
         * it should close.
         */
        void onClick(EditAlertDialog dialog, String text);
    }

    /**
     * 同 OnEditDialogClickListener
     */
    public interface OnEditClickListener extends OnEditDialogClickListener {
    }

    /**
     * Also accepts an OnEditClickListener, since that interface extends this one and adds nothing.
     */
    public EditAlertDialog setCancelClickListener(OnEditDialogClickListener listener) {
        this.mCancelClickListener = listener;
        return this;
    }

    public EditAlertDialog setConfirmClickListener(OnEditDialogClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }
}

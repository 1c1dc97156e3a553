/*
 * A dialog with a title, two text inputs and confirm/cancel buttons that passes both trimmed
 * inputs to a listener supplied by the caller. The setters store text in fields and apply it to
 * views only after onCreate has looked those views up, so they can be chained before show().
 * onCreate then replays the stored values. Each button click goes to its matching listener, or
 * dismisses the dialog when no listener is set.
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
 * 编辑范围的提示框
 */
public class EditAlertRangeDialog extends Dialog implements View.OnClickListener {

    private EditText mEditTextView1;
    private EditText mEditTextView2;
    private TextView mTitleTextView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private String mTitleText;
    private String mConfirmText;
    private String mCancelText;
    private OnEditClickListener mCancelClickListener;
    private OnEditClickListener mConfirmClickListener;

    public EditAlertRangeDialog(Context context) {
        this(context, false);
    }

    /**
     * isCancelAble only controls whether the back key cancels the dialog; touching outside never
     * cancels it. The public constructor passes false.
     */
    protected EditAlertRangeDialog(Context context, boolean isCancelAble) {
        super(context, R.style.alert_dialog);
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_edit_range_dialog);

        // These lookups only work after setContentView, so before onCreate every view field is
        // null and the setters just record their values.
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mEditTextView1 = (EditText) findViewById(R.id.edit_text1);
        mEditTextView2 = (EditText) findViewById(R.id.edit_text2);
        mConfirmButton = (TextView) findViewById(R.id.confirm_button);
        mCancelButton = (TextView) findViewById(R.id.cancel_button);

        // 初始化按钮监听
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // 初始化标题文字
        setTitleText(mTitleText);
        setSureText(mConfirmText);
        setCancelText(mCancelText);
    }

    /**
     * 设置标题文字
     */
    public EditAlertRangeDialog setTitleText(String titleText) {
        mTitleText = titleText;
        // A null view means onCreate has not run yet, so the value is only stored; null text
        // leaves the current label unchanged instead of clearing it.
        if (mTitleTextView != null && titleText != null)
            mTitleTextView.setText(titleText);
        return this;
    }

    /**
     * 设置确定文字
     */
    public EditAlertRangeDialog setSureText(String positiveText) {
        mConfirmText = positiveText;
        if (mConfirmText != null && mConfirmButton != null)
            mConfirmButton.setText(mConfirmText);
        return this;
    }

    /**
     * 设置取消文字
     */
    public EditAlertRangeDialog setCancelText(String cancelText) {
        mCancelText = cancelText;
        if (mCancelButton != null && cancelText != null)
            mCancelButton.setText(cancelText);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Views are matched by resource id; clicks from any other view are ignored.
        if (id == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                // When a listener is set, the dialog is not dismissed automatically and the
                // listener must call dismiss() itself. Inputs are trimmed, so "  12 " arrives as
                // "12" and a blank field arrives as "".
                mCancelClickListener.onClick(this, mEditTextView1.getText().toString().trim(), mEditTextView2.getText().toString().trim());
            } else {
                dismiss();
            }
        } else if (id == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this, mEditTextView1.getText().toString().trim(), mEditTextView2.getText().toString().trim());
            } else {
                dismiss();
            }
        }
    }

    /**
     * 按钮的点击事件，带两个输入框的内容
     */
    public interface OnEditClickListener {
        /**
         * repairValue1 and repairValue2 are the trimmed contents of the first and second input, in
         * that order.
         */
        void onClick(EditAlertRangeDialog dialog, String repairValue1, String repairValue2);
    }

    /**
     * 点击取消
     */
    public EditAlertRangeDialog setCancelClickListener(OnEditClickListener listener) {
        // Passing null restores the default behaviour of dismissing on click.
        this.mCancelClickListener = listener;
        return this;
    }

    /**
     * 点击确定
     */
    public EditAlertRangeDialog setConfirmClickListener(OnEditClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }
}

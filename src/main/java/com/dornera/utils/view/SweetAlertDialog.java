/*
 * A message dialog whose type, fixed at construction, picks an error, success or warning icon or
 * hides the icon. Each setter stores its value and applies it to the view when the view exists.
 * onCreate binds the views, sets the icon and replays the stored values, so setters work before or
 * after show(). Button taps go to the matching listener, or dismiss the dialog when no listener is
 * set.
 */
package com.dornera.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornera.utils.R;

/**
 * 提示框：按类型显示错误/成功/警告图标，带标题、内容、确定和取消按钮
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Type codes for the constructor; onCreate treats any other value like NORMAL_TYPE and hides
     * the icon.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private final int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    /**
     * False by default, so the cancel button stays hidden unless showCancelButton(true) is called.
     */
    private boolean mShowCancel;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        // Defaults to cancelable by the back key, unlike the public constructor of
        // EditAlertDialog.
        this(context, alertType, true);
    }

    /**
     * @param isCancelAble 返回键能否关闭；点击外部不关闭
     */
    public SweetAlertDialog(Context context, int alertType, boolean isCancelAble) {
        super(context, R.style.alert_dialog);
        // The type is final, so the icon chosen in onCreate cannot change later.
        mAlertType = alertType;
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        mTitleTextView = findViewById(R.id.title_text);
        mContentTextView = findViewById(R.id.content_text);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);
        ImageView imageView = findViewById(R.id.custom_image);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        if (mAlertType == ERROR_TYPE) {
            imageView.setImageResource(R.drawable.error_circle);
        } else if (mAlertType == SUCCESS_TYPE) {
            imageView.setImageResource(R.drawable.success_circle);
        } else if (mAlertType == WARNING_TYPE) {
            imageView.setImageResource(R.drawable.warning_circle);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The views did not exist when setters ran before creation, so the stored values are
        // applied here, including the cancel button's visibility.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        showCancelButton(mShowCancel);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            // The title and content hide their view on null, whereas the button setters ignore
            // null and keep the layout's label.
            mTitleTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            mTitleTextView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            mContentTextView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            // GONE takes the button out of the layout, not only out of sight.
            mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * 设置了监听时由监听负责关闭，否则直接关闭
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the two button ids are handled; when a listener is set, the dialog stays open until
        // the listener dismisses it.
        if (id == R.id.cancel_button) {
            if (mCancelClickListener != null) {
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

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}

/*
 * A dialog with a title, an image and confirm/cancel buttons. Texts and the image resource id are
 * stored by chained setters and applied once onCreate has found the views, so configuration can
 * happen before show(). The two image setters share one stored id. When the dialog is created,
 * that id is always loaded through setImageView. Button clicks go to their listeners or dismiss
 * the dialog, and the nested interfaces let a single-method lambda serve as either listener.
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
 * 显示图片的弹窗
 */
public class ImgAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private ImageView mImageView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private String mTitleText;
    private String mConfirmText;
    private String mCancelText;
    /**
     * 0 means no image. It is also the field's initial value, so the replay in onCreate draws
     * nothing unless a setter supplied an id.
     */
    private int mResourceID;
    private OnImgClickListener mCancelClickListener;
    private OnImgClickListener mConfirmClickListener;

    public ImgAlertDialog(Context context) {
        this(context, false);
    }

    protected ImgAlertDialog(Context context, boolean isCancelAble) {
        super(context, R.style.alert_dialog);
        // Only the back key can cancel, and only when isCancelAble is true; outside touches never
        // cancel.
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_img_dialog);

        // Until these lookups run, every setter only stores its value because the view fields are
        // still null.
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mImageView = (ImageView) findViewById(R.id.img_view);
        mConfirmButton = (TextView) findViewById(R.id.confirm_button);
        mCancelButton = (TextView) findViewById(R.id.cancel_button);

        // 初始化按钮监听
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // 初始化提示文字
        setSureText(mConfirmText);
        setCancelText(mCancelText);
        setTitleText(mTitleText);
        // The id is replayed through setImageView even if it was stored by setImageViewMipmap, so
        // at creation it is always loaded with getContext().getDrawable().
        setImageView(mResourceID);
    }

    /**
     * 设置图片，视图未创建时先保存资源 ID，在 onCreate() 中显示
     */
    public ImgAlertDialog setImageView(int resourceID) {
        mResourceID = resourceID;
        // An id of 0 is skipped rather than looked up. A non-zero id is resolved as a drawable
        // from the dialog's context.
        if (mResourceID != 0 && mImageView != null)
            mImageView.setImageDrawable(getContext().getDrawable(mResourceID));
        return this;
    }

    /**
     * 通过 setImageResource() 设置图片，视图未创建时先保存资源 ID
     */
    public ImgAlertDialog setImageViewMipmap(int resourceID) {
        mResourceID = resourceID;
        // Shares mResourceID with setImageView, so whichever image setter runs last decides the
        // image shown at creation.
        if (mResourceID != 0 && mImageView != null)
            mImageView.setImageResource(mResourceID);
        return this;
    }

    /**
     * 设置确定文字
     */
    public ImgAlertDialog setSureText(String positiveText) {
        mConfirmText = positiveText;
        if (mConfirmText != null && mConfirmButton != null)
            mConfirmButton.setText(mConfirmText);
        return this;
    }

    /**
     * 设置取消文字
     */
    public ImgAlertDialog setCancelText(String cancelText) {
        mCancelText = cancelText;
        if (mCancelButton != null && cancelText != null)
            mCancelButton.setText(cancelText);
        return this;
    }

    /**
     * 设置标题文字
     */
    public ImgAlertDialog setTitleText(String titleText) {
        mTitleText = titleText;
        if (mTitleTextView != null && titleText != null)
            mTitleTextView.setText(titleText);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_button) {
            // A registered listener replaces the automatic dismiss, so it must close the dialog
            // itself if needed.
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

    /**
     * 按钮的点击事件
     */
    public interface OnImgClickListener {
        void onClick(ImgAlertDialog dialog);
    }

    /**
     * Adds no methods, so it accepts exactly what OnImgClickListener accepts.
     */
    public interface OnSweetClickListener extends OnImgClickListener {
    }

    /**
     * Its only abstract method is onConfirm, and the default onClick forwards to it. A lambda
     * written for onConfirm can therefore be passed to either setter.
     */
    public interface onConfirmClickListener extends OnImgClickListener {
        void onConfirm(ImgAlertDialog dialog);

        default void onClick(ImgAlertDialog dialog) { onConfirm(dialog); }
    }

    public interface onCancelClickListener extends OnImgClickListener {
        /**
         * The default onClick forwards here, so a lambda implementing this method works wherever
         * an OnImgClickListener is expected.
         */
        void onCancelClickListener(ImgAlertDialog dialog);

        default void onClick(ImgAlertDialog dialog) { onCancelClickListener(dialog); }
    }

    /**
     * 点击取消
     */
    public ImgAlertDialog setCancelClickListener(OnImgClickListener listener) {
        // Setting null restores dismiss-on-click for the cancel button.
        this.mCancelClickListener = listener;
        return this;
    }

    /**
     * 点击确定
     */
    public ImgAlertDialog setConfirmClickListener(OnImgClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }
}

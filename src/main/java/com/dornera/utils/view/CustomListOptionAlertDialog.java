/*
 * Shows a titled single-choice list with confirm and cancel buttons and reports the chosen row
 * index. Each setter stores its value in a field and also applies it to the view once the view
 * exists. onCreate looks up the views and replays the stored values, so the builder calls work
 * before or after show(). The chosen index lives in mCheckedItem: setSingleChoiceItems seeds it,
 * row taps change it, and the matching button listener receives it.
 */
package com.dornera.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表提示框，确定/取消时回传选中的位置
 */
public class CustomListOptionAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private String mTitleText;
    private String mConfirmText;
    private String mCancelText;
    /**
     * Final and handed to the adapter in onCreate, so setSingleChoiceItems refills this same list
     * in place rather than replacing it.
     */
    private final List<String> mItems = new ArrayList<>();
    private int mCheckedItem;
    private OnOptionClickListener mCancelClickListener;
    private OnOptionClickListener mConfirmClickListener;

    public CustomListOptionAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        // With the back key and outside taps both off, only the two buttons can end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_custom_list_dialog);

        mTitleTextView = findViewById(R.id.title_text);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_option);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseRcvAdapter<String> adapter = new BaseRcvAdapter<String>(getContext(), R.layout.item_layout_alert_option, mItems) {
            @Override
            public void convert(BaseViewHolder holder, int position, String item) {
                holder.setText(R.id.tv_name, item);
                // A row shows as selected only when its position equals mCheckedItem; an initial
                // index such as -1 matches no row, so nothing is marked.
                holder.setSelected(R.id.img_selected, position == mCheckedItem);
            }
        };
        adapter.setOnItemClickListener((view, position) -> {
            mCheckedItem = position;
            // Rebinding every row clears the mark on the previously chosen row and sets it on the
            // new one.
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);

        // The setters may have run before the views existed; calling them again now applies the
        // stored texts.
        setTitleText(mTitleText);
        setSureText(mConfirmText);
        setCancelText(mCancelText);
    }

    public CustomListOptionAlertDialog setTitleText(String titleText) {
        mTitleText = titleText;
        // A null title only updates the field and leaves the text the layout already shows.
        if (mTitleTextView != null && titleText != null)
            mTitleTextView.setText(titleText);
        return this;
    }

    public CustomListOptionAlertDialog setSureText(String positiveText) {
        mConfirmText = positiveText;
        if (mConfirmButton != null && positiveText != null)
            mConfirmButton.setText(positiveText);
        return this;
    }

    public CustomListOptionAlertDialog setCancelText(String cancelText) {
        mCancelText = cancelText;
        if (mCancelButton != null && cancelText != null)
            mCancelButton.setText(cancelText);
        return this;
    }

    /**
     * 选项和初始选中的位置
     */
    public CustomListOptionAlertDialog setSingleChoiceItems(List<String> items, int checkedItem) {
        mItems.clear();
        // items must be non-null, since ArrayList.addAll throws on null; its elements are copied
        // into mItems.
        mItems.addAll(items);
        mCheckedItem = checkedItem;
        return this;
    }

    /**
     * 设置了监听时由监听负责关闭
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Chooses the listener by button id; a button with no listener set falls through to
        // dismiss().
        OnOptionClickListener listener = id == R.id.cancel_button ? mCancelClickListener
                : id == R.id.confirm_button ? mConfirmClickListener : null;
        if (listener != null) {
            // which is the last tapped row, or the initial index if no row was tapped; the dialog
            // stays open unless the listener dismisses it.
            listener.onClick(this, mCheckedItem);
        } else {
            dismiss();
        }
    }

    public interface OnOptionClickListener {
        void onClick(CustomListOptionAlertDialog dialog, int which);
    }

    public CustomListOptionAlertDialog setCancelClickListener(OnOptionClickListener listener) {
        this.mCancelClickListener = listener;
        return this;
    }

    public CustomListOptionAlertDialog setConfirmClickListener(OnOptionClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }
}

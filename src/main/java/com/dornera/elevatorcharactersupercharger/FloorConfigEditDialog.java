/*
 * Modal dialog that collects a floor configuration as three text fields: total level, ground floor
 * level and floor height. The setters return the dialog so calls can be chained, and a title set
 * before showing is kept in a field and applied in onCreate. On confirm, the three trimmed strings
 * go to the listener only when none of them is blank. Closing the dialog after a valid confirm is
 * left to that listener.
 */
package com.dornera.elevatorcharactersupercharger;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.utils.ToastUtils;

public class FloorConfigEditDialog extends Dialog implements View.OnClickListener {

    //标题
    private TextView title_text;
    /**
     * Holds the title until onCreate has inflated title_text.
     */
    private String titleText;
    private EditText edit_total_level,edit_ground_floor_level,edit_floor_high;
    private TextView cancel_button,confirm_button;
    //用户确认点击事件接口
    private OnSureClickListener mConfirmClickListener;
    //用户取消点击事件接口
    private OnCancelClickListener mCancelClickListener;

    /**
     * Receives the trimmed field texts unparsed. The dialog stays open unless the listener
     * dismisses it.
     */
    public interface OnSureClickListener {
        void onClick(FloorConfigEditDialog dialog,String totalLevel,String groundFloorLevel,String floorHigh);
    }
    public interface OnCancelClickListener {
        void onClick(FloorConfigEditDialog dialog);
    }
    //设置用户点击事件，并且获取FloorConfigEditDialog对象
    public FloorConfigEditDialog setCancelClickListener(OnCancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;//获取取消点击监听
        return this;
    }
    public FloorConfigEditDialog setConfirmClickListener(OnSureClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;//获取确认点击监听
        return this;
    }
    /**
     * Defaults to a dialog that the back key cannot cancel.
     */
    public FloorConfigEditDialog(Context context) {
        this(context, false);
    }
    public FloorConfigEditDialog(Context context, boolean cancelable){
        super(context, com.dornera.utils.R.style.alert_dialog);
        setCancelable(cancelable);//是否可取消
        // Touching outside never closes it, whatever cancelable is.
        setCanceledOnTouchOutside(false);//外部是否可取消
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_edit_floor_config_dialog);
        //标题
        title_text = (TextView)findViewById(R.id.title_text);
        edit_total_level = findViewById(R.id.edit_total_level);
        edit_ground_floor_level = findViewById(R.id.edit_ground_floor_level);
        edit_floor_high = findViewById(R.id.edit_floor_high);

        cancel_button = (TextView)findViewById(R.id.cancel_button);
        confirm_button = (TextView)findViewById(R.id.confirm_button);
        cancel_button.setOnClickListener(this);
        confirm_button.setOnClickListener(this);
        // Applies a title given before the views existed.
        setTitleText(titleText);
    }
    //设置标题
    public FloorConfigEditDialog setTitleText(String text){
        this.titleText = text;
        // Before onCreate only the text is stored. A null text leaves the layout's title
        // unchanged.
        if(title_text!=null&&titleText!=null){
            title_text.setText(titleText);
        }
        return this;
    }
    @Override
    public void onClick(View v) {
        //取消
        if(v.getId() == R.id.cancel_button){
            // With a listener set, dismissing is the listener's job. Without one, cancel simply
            // dismisses.
            if(mCancelClickListener!=null){
                mCancelClickListener.onClick(this);
            }else{
                dismiss();
            }
        }else if(v.getId() == R.id.confirm_button){
            //确认
            if(mConfirmClickListener!=null){
                // Whitespace-only input such as "  " counts as empty. The dialog then shows a
                // toast to fill in every field and stays open.
                if(TextUtils.isEmpty(edit_total_level.getText().toString().trim())||
                        TextUtils.isEmpty(edit_ground_floor_level.getText().toString().trim())||
                        TextUtils.isEmpty(edit_floor_high.getText().toString().trim())
                ){
                    ToastUtils.showToastWarningWithIcon(getContext(),"请将参数填写完整");
                }else{
                    mConfirmClickListener.onClick(this,edit_total_level.getText().toString().trim(),edit_ground_floor_level.getText().toString().trim(),edit_floor_high.getText().toString().trim());
                }
            }else{
                // With no confirm listener, confirm dismisses without checking the fields.
                dismiss();
            }
        }
    }
}

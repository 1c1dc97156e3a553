/*
 * Modal dialog for editing one floor's alias and height, with both fields prefilled. setTitleText,
 * setAliasText and setHighText can be called before the dialog is shown. Each stores its text and
 * writes it to the view once onCreate has found it, and onCreate reapplies all three. Confirm
 * passes the two trimmed texts to the listener only when both are non-blank, and leaves dismissal
 * to that listener.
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

public class FloorConfigOneEditDialog extends Dialog implements View.OnClickListener {

    //标题
    private TextView title_text;
    /**
     * Title, alias and height are kept in fields so that values set before onCreate survive until
     * the views exist.
     */
    private String titleText;
    private String aliasText;
    private String highText;
    private EditText edit_floor_level_alias,edit_floor_high;
    private TextView cancel_button,confirm_button;
    //用户确认点击事件接口
    private OnSureClickListener mConfirmClickListener;
    //用户取消点击事件接口
    private OnCancelClickListener mCancelClickListener;

    /**
     * Gets the alias and height as trimmed strings. The dialog stays open unless the listener
     * dismisses it.
     */
    public interface OnSureClickListener {
        void onClick(FloorConfigOneEditDialog dialog,String aliasText,String high);
    }
    public interface OnCancelClickListener {
        void onClick(FloorConfigOneEditDialog dialog);
    }
    //设置用户点击事件，并且获取FloorConfigOneEditDialog对象
    public FloorConfigOneEditDialog setCancelClickListener(OnCancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;//获取取消点击监听
        return this;
    }
    public FloorConfigOneEditDialog setConfirmClickListener(OnSureClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;//获取确认点击监听
        return this;
    }
    /**
     * Defaults to a dialog that the back key cannot cancel.
     */
    public FloorConfigOneEditDialog(Context context) {
        this(context, false);
    }
    public FloorConfigOneEditDialog(Context context, boolean cancelable){
        super(context, com.dornera.utils.R.style.alert_dialog);
        setCancelable(cancelable);//是否可取消
        // Touching outside never closes it, whatever cancelable is.
        setCanceledOnTouchOutside(false);//外部是否可取消
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_edit_one_floor_config_dialog);
        //标题
        title_text = (TextView)findViewById(R.id.title_text);
        edit_floor_level_alias = findViewById(R.id.edit_floor_level_alias);
        edit_floor_high = findViewById(R.id.edit_floor_high);

        cancel_button = (TextView)findViewById(R.id.cancel_button);
        confirm_button = (TextView)findViewById(R.id.confirm_button);
        cancel_button.setOnClickListener(this);
        confirm_button.setOnClickListener(this);
        setTitleText(titleText);
        setAliasText(aliasText);
        // These three calls copy the values stored before creation into the freshly found views.
        // Without them, early setter calls would be lost.
        setHighText(highText);
    }
    //设置标题
    public FloorConfigOneEditDialog setTitleText(String text){
        this.titleText = text;
        // Before onCreate the view is null, so only the text is stored. A null text keeps the
        // layout's content.
        if(title_text!=null&&titleText!=null){
            title_text.setText(titleText);
        }
        return this;
    }
    //设置aliasText
    public FloorConfigOneEditDialog setAliasText(String text){
        this.aliasText = text;
        // A null alias leaves the field as the layout defines it, rather than clearing it.
        if(edit_floor_level_alias!=null&&aliasText!=null){
            edit_floor_level_alias.setText(aliasText);
        }
        return this;
    }
    //设置highText
    public FloorConfigOneEditDialog setHighText(String text){
        this.highText = text;
        // Same rule for height: text is stored always and shown only once the field exists.
        if(edit_floor_high !=null&& highText !=null){
            edit_floor_high.setText(highText);
        }
        return this;
    }
    @Override
    public void onClick(View v) {
        //取消
        if(v.getId() == R.id.cancel_button){
            // With a listener set, dismissing is the listener's job. Without one, cancel just
            // dismisses.
            if(mCancelClickListener!=null){
                mCancelClickListener.onClick(this);
            }else{
                dismiss();
            }
        }else if(v.getId() == R.id.confirm_button){
            //确认
            if(mConfirmClickListener!=null){
                // Both fields must be non-blank after trimming. A field holding only spaces fails,
                // shows the fill-in-all toast, and keeps the dialog open.
                if(TextUtils.isEmpty(edit_floor_level_alias.getText().toString().trim())||
                        TextUtils.isEmpty(edit_floor_high.getText().toString().trim())
                ){
                    ToastUtils.showToastWarningWithIcon(getContext(),"请将参数填写完整");
                }else{
                    mConfirmClickListener.onClick(this,edit_floor_level_alias.getText().toString().trim(),edit_floor_high.getText().toString().trim());
                }
            }else{
                // With no confirm listener, confirm closes the dialog without validating.
                dismiss();
            }
        }
    }
}

/*
 * Renders a list of DictionaryBean parameters and lets the user edit them in place. Each row
 * becomes a show/hide switch, a pick-from-options row, or a plain value that an ExtInfoBean rule
 * matched by dictId may reformat and lock. Taps open one of three editors: a single-choice dialog
 * over the value description map, an XPopup list built from a rule's semicolon-separated source,
 * or an input dialog that checks type and length. Every editor writes the new value into the bean
 * and calls notifyItemChanged, so convert redraws the row. Row selection and the scan icon are
 * passed to OnActionClickListener, and setEditData pushes text back into the open input field.
 */
package dornera.com.irrigatedautovalve;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.view.CustomListOptionAlertDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dornera.com.irrigatedautovalve.bean.ExtInfoBean;

public class BasicParamAdapter extends BaseRcvAdapter<DictionaryBean> {
    /**
     * Optional host callback; the select and scan clicks do nothing while it is null.
     */
    private OnActionClickListener actionClickListener;

    public void setActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * extInfoBeans is the shared list of display and edit rules; convert and showEditParamsDialog
     * accept null here.
     */
    public BasicParamAdapter(Context context, List<DictionaryBean> parmList, List<ExtInfoBean> extInfoBeans) {
        super(context, R.layout.item_layout_basci_param_autovalve, parmList);
        this.extInfoBeanList = extInfoBeans;
    }
    @Override
    public void convert(BaseViewHolder holder, final int position, DictionaryBean item) {
         // The value must be non-null, because equals is called on it directly.
         holder.setCheck(R.id.switch_show,item.getValue().equals("1"));
         //实现开关功能
         holder.setEnable(R.id.layout_param_value,true);
         holder.setEnable(R.id.img_option_down,false);
         //设置参数列表参数名称
         holder.setText(R.id.tv_param_name,item.getDictName());
         holder.setSelected(R.id.img_selected,item.isSelect());
        // Switch mode needs the name to contain the "show or not" text and a map of exactly two
        // entries, "0" mapped to the hide label and "1" to the show label; any other map falls
        // through to normal editing.
        if(item.getDictName().contains("是否显示")&&item.getValueDescription()!=null&&item.getValueDescription().size()==2
                &&"不显示".equals(item.getValueDescription().get("0"))&&"显示".equals(item.getValueDescription().get("1"))){
            holder.setVisible(R.id.layout_param_value,false);
            holder.setVisible(R.id.layout_switch_show,true);
            holder.setCheck(R.id.switch_show,item.getValue().equals("1"));
//            除此以外的情况实现正常的修改功能
        }else {
            holder.setVisible(R.id.layout_param_value,true);
            holder.setVisible(R.id.layout_switch_show,false);
                //根据字段ID加载相应描述值
                if(item.getValueDescription()!=null&&item.getValueDescription().size()>0){
                    holder.setVisible(R.id.img_option_down,true);
                    // A value that is not one of the map's keys shows as blank text instead of the
                    // raw code.
                    if(item.getValueDescription().containsKey(item.getValue())){
                        holder.setText(R.id.tv_param_value,item.getValueDescription().get(item.getValue()));
                    }else {
                        holder.setText(R.id.tv_param_value,"");
                    }
                }else {
                    // The raw value is shown first; a matching format rule below may replace it.
                    holder.setText(R.id.tv_param_value,item.getValue());
                    if(!TextUtils.isEmpty(item.getValue())&&extInfoBeanList!=null){
                        for(int i=0;i<extInfoBeanList.size();i++){
                            // A rule applies only when its type is "format_dict", its config has
                            // formatType and dictId, and that dictId parsed as a short equals the
                            // item's; break stops at the first version or date match, while other
                            // formatTypes let the search continue.
                            if(extInfoBeanList.get(i).getType().equals("format_dict")&&
                                    extInfoBeanList.get(i).getConfig()!=null
                            &&extInfoBeanList.get(i).getConfig().containsKey("formatType")
                              &&extInfoBeanList.get(i).getConfig().containsKey("dictId")
                               &&item.getDictId()==Short.parseShort(extInfoBeanList.get(i).getConfig().get("dictId"))){
                                if(extInfoBeanList.get(i).getConfig().get("formatType").equals("version")){
                                    // The value is parsed as an int, cast to short and split by
                                    // CodeUtils.getBytesBig; the first two bytes print in hex,
                                    // e.g. bytes 0x01 and 0x0A give "V1.a". The & 0xFF keeps a
                                    // byte such as 0xFF from printing as "ffffffff".
                                    byte[]bytes=CodeUtils.getBytesBig((short) Integer.parseInt(item.getValue()));
                                    String version="V"+ Integer.toHexString(bytes[0]&0xFF)+"."+Integer.toHexString(bytes[1]&0xFF);
                                    holder.setText(R.id.tv_param_value,version);
                                    // Formatted values are display-only, so the row is disabled
                                    // and no editor opens.
                                    holder.setEnable(R.id.layout_param_value,false);
                                    break;
                                }else if(extInfoBeanList.get(i).getConfig().get("formatType").equals("date")){
                                    // Computes (value - offset/1000) * 1000 before formatting,
                                    // e.g. value 100000 with offset 28800000 gives (100000 -
                                    // 28800) * 1000 = 71200000.
                                    holder.setText(R.id.tv_param_value, DateUtil.formatDatetime(Long.valueOf((Long.parseLong(item.getValue())-DateUtil.getTimeZoneRawOffset()/1000)*1000)));
                                    holder.setEnable(R.id.layout_param_value,false);
                                    break;
                                }
                            }
                        }
                    }
                    // Rows without options never show the dropdown arrow.
                    holder.setEnable(R.id.img_option_down,false);
                    holder.setVisible(R.id.img_option_down,false);
                }
        }
    }

    /**
     * Input field of the most recently built edit dialog; setEditData writes into it.
     */
    EditText edit_params;
    @Override
    protected void setListener(final ViewGroup parent, final BaseViewHolder viewHolder, int viewType) {
        //item点击事件
        viewHolder.setOnClickListener(R.id.layout_param_value,v->{
                // The position is read at click time, not captured at bind time, so it stays right
                // after items move.
                int positionLY =getPosition(viewHolder);
                DictionaryBean para=mList.get(positionLY);
                // Uses the same test as convert: a non-empty description map means pick from
                // options, otherwise type a value.
                if(para.getValueDescription()!=null&&para.getValueDescription().size()>0){
                    showSingleAlertDialog(null,para,positionLY);
                }else {
                    showEditParamsDialog(para,positionLY);
                }
                });
        //选项后面的图片点击事件
        viewHolder.setOnClickListener(R.id.img_option_down,v->{
                int positionLY =getPosition(viewHolder);
            DictionaryBean para=mList.get(positionLY);
                showSingleAlertDialog2(para,positionLY);
                });
        viewHolder.setOnClickListener(R.id.img_selected,v->{
                if(actionClickListener!=null){
                    int positionLY= getPosition(viewHolder);
                    // Sends the opposite of the current selection; the adapter does not change
                    // isSelect itself, so the listener must update and refresh.
                    actionClickListener.dictionarySelectAction(positionLY,!mList.get(positionLY).isSelect());
                }
        });
        viewHolder.setOnClickListener(R.id.switch_show,v->{
             int positionLY= getPosition(viewHolder);
            // Flips "1" to "0" and any other value to "1", then redraws so the switch matches.
            mList.get(positionLY).setValue(mList.get(positionLY).getValue().equals("1")?"0":"1");
            notifyItemChanged(positionLY);
        });
    }
    int select=0;
    /**
     * stringList holds the map keys and items their labels at the same index; both are reused by
     * every options dialog.
     */
    List<String> stringList=new ArrayList<>();
    List<String> items=new ArrayList<>();
    //设备是否显示。运行还是空闲是否旁通等单选弹框
    private  void showSingleAlertDialog(View view,DictionaryBean paramBean,int position) {
        // Cleared first, so options from an earlier dialog do not pile up.
        stringList.clear();
        items.clear();
        // The map's key order sets the option order; filling both lists in one pass keeps each key
        // at the index of its label.
        Iterator it=paramBean.getValueDescription().keySet().iterator();
        while(it.hasNext()) {
            String key=(String) it.next();
            stringList.add(key);
            items.add(paramBean.getValueDescription().get(key));
        }
        // The preselected index is 0 for an empty value, else the index of the value's key, which
        // is -1 when the value is not a key.
        new CustomListOptionAlertDialog(context)
                .setTitleText(paramBean.getDictName())
                .setCancelText(context.getString(com.dornera.utils.R.string.cancel))
                .setSureText(context.getString(com.dornera.utils.R.string.sure))
                .setSingleChoiceItems(items, TextUtils.isEmpty(paramBean.getValue())?0:stringList.indexOf(paramBean.getValue()))
                .setCancelClickListener((dialog,i)->dialog.dismiss())
                .setConfirmClickListener((dialog,which)->{
                    select=which;
                    // The chosen index maps back to its key, so the key is stored rather than the
                    // label.
                    paramBean.setValue(stringList.get(which));
                    notifyItemChanged(position);
                    dialog.dismiss();})
                .show();
    }
    //参数蓝色下来的选项数据
    private void showSingleAlertDialog2(DictionaryBean parm,int position){
        String[]data=new String[0];
        String sourceData="";
        // Uses the first "url_list" rule whose action is "showUrl", whose source is not empty and
        // whose dictId matches the item.
        for(int i=0;i<extInfoBeanList.size();i++){
            if(extInfoBeanList.get(i).getType().equals("url_list")&&extInfoBeanList.get(i).getConfig().containsKey("action")&&"showUrl".equals(extInfoBeanList.get(i).getConfig().get("action"))&&extInfoBeanList.get(i).getConfig().containsKey("source")
                    &&!TextUtils.isEmpty(extInfoBeanList.get(i).getConfig().get("source"))&&parm.getDictId()==Short.parseShort(extInfoBeanList.get(i).getConfig().get("dictId"))){
               sourceData=extInfoBeanList.get(i).getConfig().get("source");
                break;
            }
        }
        // A source of "a;b;c" gives three options; with no matching rule sourceData stays "" and
        // split returns a single empty option.
        data=sourceData.split(";");
        new XPopup.Builder(context)
                .maxHeight(800)
                .isDestroyOnDismiss(true)
                .asCenterList("请选择一项", data,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int positionC, String text) {
                                // The option's text itself becomes the value, not its index.
                                parm.setValue(text);
                                notifyItemChanged(position);
                            }
                        })
                .show();
    }

    /**
     * Does nothing until an edit dialog has been built; afterwards it writes into the last one's
     * field even if it is closed.
     */
    public void setEditData(String data){
        if(edit_params!=null){
            edit_params.setText(data);
        }
    }
    private List<ExtInfoBean> extInfoBeanList;
    private Dialog mDialog;
    public void showEditParamsDialog(DictionaryBean parm,int position){
        // Config values default to empty strings; the loop does not break, so the last matching
        // "dict" rule wins.
        String dictId,action="",regex="",regVal="";
        if(extInfoBeanList!=null){
            for(int i=0;i<extInfoBeanList.size();i++){
                if(extInfoBeanList.get(i).getType().equals("dict")&&extInfoBeanList.get(i).getConfig()!=null&&extInfoBeanList.get(i).getConfig().containsKey("dictId")&&extInfoBeanList.get(i).getConfig().get("dictId").equals(String.valueOf(parm.getDictId()))){
                    if(extInfoBeanList.get(i).getConfig().containsKey("dictId")){
                        dictId=extInfoBeanList.get(i).getConfig().get("dictId");
                    }
                    if(extInfoBeanList.get(i).getConfig().containsKey("action")){
                        action=extInfoBeanList.get(i).getConfig().get("action");
                    }
                    if(extInfoBeanList.get(i).getConfig().containsKey("regex")){
                        regex=extInfoBeanList.get(i).getConfig().get("regex");
                    }
                    if(extInfoBeanList.get(i).getConfig().containsKey("regVal")){
                        regVal=extInfoBeanList.get(i).getConfig().get("regVal");
                    }
                }
            }
        }
        // Only one edit dialog at a time; a tap while one is showing is ignored.
        if(mDialog != null && mDialog.isShowing()){
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog的标题，需要在setContentView()之前
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_params_autovalve,null);
        TextView tv_params_name = view.findViewById(R.id.tv_param_name);
        tv_params_name.setText(parm.getDictName());
        edit_params = view.findViewById(R.id.edit_params);
        edit_params.setText(!TextUtils.isEmpty(parm.getValue())?parm.getValue():"");
        ImageView img_param_exaction=view.findViewById(R.id.img_param_exaction);
        // The scan icon appears only for the "scan" action, and its click sends this item's
        // dictId, regex and regVal to the host.
        img_param_exaction.setVisibility("scan".equals(action)?View.VISIBLE:View.GONE);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        // Copied into unchanging locals so the lambda can capture them.
        String finalRegex = regex;
        String finalRegVal = regVal;
        img_param_exaction.setOnClickListener(v->{
            if(actionClickListener!=null){
                actionClickListener.extInfoAction(parm.getDictId(),finalRegex, finalRegVal);
            }
        });
      btn_cancel.setOnClickListener(v->{
            if (mDialog.isShowing()){
                mDialog.dismiss();
            }
        });
        TextView btn_sure = view.findViewById(R.id.btn_sure);
      btn_sure.setOnClickListener(v->{
            // Input is trimmed before it is checked and stored.
            String value=TextUtils.isEmpty(edit_params.getText().toString().trim())?"":edit_params.getText().toString().trim();
            boolean isValid=false;
          if(parm.getDictType().equals("STRING")){
              try {
                  // Length is counted in GBK bytes, so a Chinese character counts as two. A max
                  // length of 0 means no limit, and an empty string passes. If GBK is not
                  // supported, isValid stays false and the dialog stays open with no message.
                  byte[]bytes=value.getBytes("GBK");
                  isValid=parm.getMaxStrLength()==0||(parm.getMaxStrLength()!=0&&bytes.length<=parm.getMaxStrLength());
              } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
              }
          }else {
              // Types other than STRING may not be empty.
              if(TextUtils.isEmpty(value)){
                  ToastUtils.showToastWarningWithIcon(context,"该参数不能设置为空");
                  isValid=false;
              }else {
                  // The bean's own verifyContent decides whether a non-empty value is valid.
                  isValid=parm.verifyContent(value);
                  if(!isValid){
                      ToastUtils.showToastWarningWithIcon(context,"填写内容不符合规范");
                  }
              }
          }
        // Only a valid value is stored and closes the dialog; an invalid one keeps the dialog open
        // for correction.
        if(isValid){
            parm.setValue(value);
            notifyItemChanged(position);
            if (mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
      });
        mDialog.setContentView(view);
        // Current window attributes are copied and then widened to full screen width; they are
        // applied only after show.
        LayoutParams params = new LayoutParams();
        LayoutParams paramsThis = null;
        Window window = mDialog.getWindow();
        paramsThis = window.getAttributes();
        params.copyFrom(paramsThis);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(params);
        // Back presses and outside taps do not close the dialog; only the cancel button or a valid
        // confirm does.
        mDialog.setCancelable(false);
    }
    /**
     * The host handles row selection by position and scan requests for a dictId with its regex and
     * regVal.
     */
    public interface OnActionClickListener{
        void dictionarySelectAction(int position,boolean select);
        void extInfoAction(short dictId,String regex,String regVal);
    }

}

/*
 * Shows each dictionary parameter as a list row and lets the user change its value in place. The
 * ext-info list passed to the constructor decides how a row is formatted and which editor opens.
 * convert chooses between a show/hide switch, a described-value label, or a raw value that
 * format_dict entries may render as a version, a date or a value divided by ten. Row clicks open a
 * time-range picker, a single-choice list, a text-entry dialog or a url_list option list. Each
 * editor writes the new value into the bean and refreshes only that row, while selection and scan
 * requests go to OnActionClickListener.
 */
package com.dornera.otherprojrct.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.view.CustomListOptionAlertDialog;
import com.lxj.xpopup.XPopup;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import top.defaults.view.DateTimePickerView;

public class BasicParamAdapter extends BaseRcvAdapter<DictionaryBean> {
    /**
     * mDialog holds the current text-entry dialog so a second one is not opened while it shows;
     * dialogDate holds the most recent time-range dialog.
     */
    private Dialog mDialog, dialogDate;
    /**
     * Edit field of the most recently built text-entry dialog; setEditData writes into it, and it
     * stays set after that dialog is dismissed.
     */
    EditText edit_params;
    Date beginDate, endDate;
    /**
     * Dict ids that open the time-range picker, filled from "time_sorter" entries on the first
     * value click and not rebuilt once non-empty.
     */
    private List<Short> specialDicts = new ArrayList<>();
    int select = 0;
    /**
     * stringList holds value keys and items holds their labels at the same indexes, so a chosen
     * list index maps back to its key.
     */
    List<String> stringList = new ArrayList<>();
    List<String> items = new ArrayList<>();
    /**
     * Recomputed by each showEditParamsDialog call and read by that dialog's confirm button to
     * decide whether input is scaled by ten.
     */
    boolean expansionFactor_10 = false;
    private List<ExtInfoBean> extInfoBeanList;
    private OnActionClickListener actionClickListener;

    public void setActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * extInfoBeanList may be null; convert and the value-click handler then skip all ext-info
     * formatting and routing.
     */
    public BasicParamAdapter(Context context, List<DictionaryBean> dataList, List<ExtInfoBean> extInfoBeanList) {
        super(context, R.layout.item_layout_basci_param_otherproject, dataList);
        this.extInfoBeanList = extInfoBeanList;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, DictionaryBean dictionaryBean) {
        // Any value other than "1" shows the switch as off, including "0" and an empty string.
        holder.setCheck(R.id.switch_show, dictionaryBean.getValue().equals("1"));
        holder.setEnable(R.id.layout_param_value, true);
        holder.setEnable(R.id.img_option_down, false);
        holder.setText(R.id.tv_param_name, dictionaryBean.getDictName());
        holder.setSelected(R.id.img_selected, dictionaryBean.isSelect());
        // Rows whose name contains "是否显示" and whose description map is exactly
        // {"0":"不显示","1":"显示"} use the switch instead of the value label; any other map falls
        // through to the option label.
        if (dictionaryBean.getDictName().contains("是否显示") && dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() == 2
                && "不显示".equals(dictionaryBean.getValueDescription().get("0")) && "显示".equals(dictionaryBean.getValueDescription().get("1"))) {
            holder.setVisible(R.id.layout_param_value, false);
            holder.setVisible(R.id.layout_switch_show, true);
            holder.setCheck(R.id.switch_show, dictionaryBean.getValue().equals("1"));
        } else {
            holder.setVisible(R.id.layout_param_value, true);
            holder.setVisible(R.id.layout_switch_show, false);
            if (dictionaryBean.getValueDescription() != null && dictionaryBean.getValueDescription().size() > 0) {
                holder.setVisible(R.id.img_option_down, true);
                // Shows the label for the current value, or an empty string when the value is not
                // a key of the map.
                holder.setText(R.id.tv_param_value, dictionaryBean.getValueDescription().getOrDefault(dictionaryBean.getValue(), ""));
            } else {
                holder.setText(R.id.tv_param_value, dictionaryBean.getValue());
                // 版本号、日期等格式化显示
                if (!TextUtils.isEmpty(dictionaryBean.getValue()) && extInfoBeanList != null) {
                    for (int i = 0; i < extInfoBeanList.size(); i++) {
                        if (extInfoBeanList.get(i).getType().equals("format_dict")) {
                            // A format_dict entry applies only when its config has formatType and
                            // a ";"-separated dictId list containing this row's id; e.g. dictId
                            // "12;15" matches rows 12 and 15.
                            if (extInfoBeanList.get(i).getConfig() != null && extInfoBeanList.get(i).getConfig().containsKey("formatType") && extInfoBeanList.get(i).getConfig().containsKey("dictId") && Arrays.asList(extInfoBeanList.get(i).getConfig().get("dictId").split(";")).contains(String.valueOf(dictionaryBean.getDictId()))) {
                                if ("version".equals(extInfoBeanList.get(i).getConfig().get("formatType"))) {
                                    // 版本号格式化
                                    byte[] bytes = CodeUtils.getBytesBig(Short.parseShort(dictionaryBean.getValue()));
                                    String str = "V" + Integer.toHexString(bytes[0] & 0xFF) + "." + Integer.toHexString(bytes[1] & 0xFF);
                                    holder.setText(R.id.tv_param_value, str);
                                    // Version and date rows are display-only, so their value area
                                    // is disabled and the loop stops at the first matching entry.
                                    holder.setEnable(R.id.layout_param_value, false);
                                    break;
                                } else if ("date".equals(extInfoBeanList.get(i).getConfig().get("formatType"))) {
                                    // 日期格式化
                                    long diff = DateUtil.getTimeZoneRawOffset();
                                    // The value is parsed as a long, diff / 1000 (integer
                                    // division) is subtracted, and the result is multiplied by
                                    // 1000 before formatting.
                                    holder.setText(R.id.tv_param_value, DateUtil.formatDatetime((Long.parseLong(dictionaryBean.getValue()) - diff / 1000) * 1000));
                                    holder.setEnable(R.id.layout_param_value, false);
                                    break;
                                } else if ("expansionFactor_10".equals(extInfoBeanList.get(i).getConfig().get("formatType")) &&
                                        (dictionaryBean.getDictType().equals("INT8S") || dictionaryBean.getDictType().equals("INT8U") || dictionaryBean.getDictType().equals("INT16S") ||
                                                dictionaryBean.getDictType().equals("INT16U") || dictionaryBean.getDictType().equals("INT32S") || dictionaryBean.getDictType().equals("INT32U") ||
                                                dictionaryBean.getDictType().equals("FLOAT") || dictionaryBean.getDictType().equals("DOUBLE"))) {
                                    // Divides for display only: "125" shows "12.5" and "130" shows
                                    // "13.0"; there is no break, so a later matching entry can
                                    // still replace this text.
                                    holder.setText(R.id.tv_param_value, String.valueOf(Double.parseDouble(dictionaryBean.getValue()) / 10));
                                }
                            }
                        }
                    }
                }

                // Rows without a description map never show the dropdown arrow.
                holder.setEnable(R.id.img_option_down, false);
                holder.setVisible(R.id.img_option_down, false);
            }
        }
    }

    @Override
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {
        viewHolder.setOnClickListener(R.id.layout_param_value, v -> {
            int position = getPosition(viewHolder);
            DictionaryBean bean = mList.get(position);
            // Builds specialDicts lazily on the first click; with no matching "time_sorter" entry
            // it stays empty and the scan repeats on every click.
            if (specialDicts.size() == 0 && extInfoBeanList != null) {//单例
                for (int i = 0; i < extInfoBeanList.size(); i++) {
                    // 时段设置
                    if (extInfoBeanList.get(i).getType().equals("time_sorter")) {
                        //双按钮时间设置
                        if (extInfoBeanList.get(i).getConfig() != null && extInfoBeanList.get(i).getConfig().containsKey("action") && "date_select".equals(extInfoBeanList.get(i).getConfig().get("action")) && extInfoBeanList.get(i).getConfig().containsKey("dictIds")) {
                            // Unlike format_dict, time_sorter ids are comma-separated, and each
                            // must parse as a short or the click throws NumberFormatException.
                            String[] strArr = Objects.requireNonNull(extInfoBeanList.get(i).getConfig().get("dictIds")).split(",");
                            if (specialDicts.size() == 0) {//单例
                                for (String s : strArr) {
                                    specialDicts.add(Short.parseShort(s));
                                }
                            }
                        }
                    }
                }
            }

            // Routing order: time-range ids first, then rows with a description map, and the
            // free-text editor for everything else.
            if (specialDicts.contains(bean.getDictId())) {
                dialogDateShow(bean, position);
            } else {
                if (bean.getValueDescription() != null && bean.getValueDescription().size() > 0) {
                    showSingleAlertDialog(null, bean, position);
                } else {
                    showEditParamsDialog(bean, position);
                }
            }
        });

        viewHolder.setOnClickListener(R.id.img_option_down, v -> {
            int position = getPosition(viewHolder);
            DictionaryBean bean = mList.get(position);
            showSingleAlertDialog2(bean, position);
        });
        viewHolder.setOnClickListener(R.id.img_selected, v -> {
            if (actionClickListener != null) {
                int position = getPosition(viewHolder);
                DictionaryBean bean = mList.get(position);
                // Passes the inverted selection state without changing the bean, so the listener
                // must update isSelect and refresh the row.
                actionClickListener.dictionarySelectAction(position, !bean.isSelect());
            }
        });
        viewHolder.setOnClickListener(R.id.switch_show, v -> {
            int position = getPosition(viewHolder);
            DictionaryBean bean = mList.get(position);
            // Flips the stored value and rebinds the row so the switch redraws from the bean.
            bean.setValue(bean.getValue().equals("1") ? "0" : "1");
            notifyItemChanged(position);
        });
    }

    /**
     * 展示多选一弹窗
     *
     * @param view     视图
     * @param bean     参数
     * @param position 位置
     */
    private void showSingleAlertDialog(View view, DictionaryBean bean, int position) {
        // Both lists are shared fields, so they are cleared before each dialog to keep keys and
        // labels aligned for this bean only.
        stringList.clear();
        items.clear();
        for (String s : bean.getValueDescription().keySet()) {
            stringList.add(s);
            items.add(bean.getValueDescription().get(s));
        }
        new CustomListOptionAlertDialog(context).setTitleText(bean.getDictName()).setCancelText(context.getString(com.dornera.utils.R.string.cancel)).setSureText(context.getString(com.dornera.utils.R.string.sure))
                .setSingleChoiceItems(items, TextUtils.isEmpty(bean.getValue()) ? 0 : stringList.indexOf(bean.getValue()))
                .setCancelClickListener((dialog, index) -> dialog.dismiss()).setConfirmClickListener((dialog, index) -> {
            select = index;
            // Stores the key, not the label, at the chosen index; e.g. map {"0":"Off","1":"On"}
            // and index 1 store "1".
            bean.setValue(stringList.get(index));
            notifyItemChanged(position);
            dialog.dismiss();
        }).show();
    }


    /**
     * 展示多选一弹窗
     *
     * @param bean     参数
     * @param position 位置
     */
    private void showSingleAlertDialog2(DictionaryBean bean, int position) {
        String content = "";
        // Uses the first "url_list" entry with action "showUrl", a non-empty source and a dictId
        // equal to this row's id; its dictId is a single short, not a list.
        for (int i = 0; i < extInfoBeanList.size(); i++) {
            if (extInfoBeanList.get(i).getType().equals("url_list")
                    && extInfoBeanList.get(i).getConfig().containsKey("action")
                    && "showUrl".equals(extInfoBeanList.get(i).getConfig().get("action"))
                    && extInfoBeanList.get(i).getConfig().containsKey("source")
                    && !TextUtils.isEmpty(extInfoBeanList.get(i).getConfig().get("source"))) {
                if (bean.getDictId() == Short.parseShort(extInfoBeanList.get(i).getConfig().get("dictId"))) {
                    content = extInfoBeanList.get(i).getConfig().get("source");
                    break;
                }
            }

        }
        // Options are the ";"-separated parts of source; with no matching entry, content stays ""
        // and the list holds one empty option.
        String[] strings = content.split(";");
        new XPopup.Builder(context)
                .maxHeight(800) //设置最大高度
                .isDestroyOnDismiss(true) //退出销毁实例
                .asCenterList("请选择一项", strings,
                        (position1, text) -> {
                            // The chosen text itself becomes the value, so the option strings must
                            // be valid stored values.
                            bean.setValue(text);
                            notifyItemChanged(position);
                        })
                .show();
    }

    /**
     * Lets the host fill the edit field, such as with a result after an extInfoAction scan
     * request.
     */
    public void setEditData(String content) {
        if (edit_params != null) {
            edit_params.setText(content);
        }
    }

    public void showEditParamsDialog(DictionaryBean bean, int position) {
        String id = "";
        String action = "";
        String regex = "", regVal = "";
        // Reset first because the flag is a field shared by every dialog this adapter opens.
        expansionFactor_10 = false;
        if (extInfoBeanList != null) {
            for (int i = 0; i < extInfoBeanList.size(); i++) {
                ExtInfoBean extInfoBean = extInfoBeanList.get(i);
                // A "dict" entry must name exactly this id in dictId; when several entries match,
                // the last one's action, regex and regVal win.
                if (extInfoBean.getType().equals("dict")) {
                    if (extInfoBean.getConfig() != null && extInfoBean.getConfig().containsKey("dictId") && extInfoBean.getConfig().get("dictId").equals(String.valueOf(bean.getDictId()))) {

                        if (extInfoBean.getConfig().containsKey("dictId")) {
                            id = extInfoBean.getConfig().get("dictId");
                        }
                        if (extInfoBean.getConfig().containsKey("action")) {
                            action = extInfoBean.getConfig().get("action");
                        }
                        if (extInfoBean.getConfig().containsKey("regex")) {
                            regex = extInfoBean.getConfig().get("regex");
                        }
                        if (extInfoBean.getConfig().containsKey("regVal")) {
                            regVal = extInfoBean.getConfig().get("regVal");
                        }
                    }
                } else if (extInfoBean.getType().equals("format_dict")
                        && extInfoBean.getConfig() != null
                        && extInfoBean.getConfig().containsKey("formatType")
                        && extInfoBean.getConfig().containsKey("dictId")
                        && !TextUtils.isEmpty(extInfoBean.getConfig().get("dictId"))
                        && Arrays.asList(extInfoBean.getConfig().get("dictId").split(";")).contains(String.valueOf(bean.getDictId()))
                        && "expansionFactor_10".equals(extInfoBean.getConfig().get("formatType"))  //参数显示除10
                        && (bean.getDictType().equals("INT8S") || bean.getDictType().equals("INT8U") || bean.getDictType().equals("INT16S") ||
                        bean.getDictType().equals("INT16U") || bean.getDictType().equals("INT32S") || bean.getDictType().equals("INT32U") ||
                        bean.getDictType().equals("FLOAT") || bean.getDictType().equals("DOUBLE"))) {
                    expansionFactor_10 = true;
                }
            }
        }

        // Only one text-entry dialog at a time; a click while one is showing returns here, after
        // the ext-info scan has already run.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_params, null);

        TextView tv_param_name = view.findViewById(R.id.tv_param_name);
        tv_param_name.setText(bean.getDictName());
        edit_params = view.findViewById(R.id.edit_params);

        if (expansionFactor_10) {
            // The field shows the divided value, so the user edits in display units; e.g. stored
            // "125" appears as "12.5".
            edit_params.setText(!TextUtils.isEmpty(bean.getValue()) ? String.valueOf(Double.parseDouble(bean.getValue()) / 10) : "");
        } else {
            edit_params.setText(!TextUtils.isEmpty(bean.getValue()) ? bean.getValue() : "");
        }
        ImageView imgParamExaction = view.findViewById(R.id.img_param_exaction);
        // The scan icon appears only when the matching "dict" entry's action is "scan".
        imgParamExaction.setVisibility("scan".equals(action) ? View.VISIBLE : View.GONE);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        // Copied into effectively final locals so the click lambda can capture them.
        String finalRegex = regex;
        String finalRegVal = regVal;
        imgParamExaction.setOnClickListener(v -> {
            if (actionClickListener != null) {
                actionClickListener.extInfoAction(bean.getDictId(), finalRegex, finalRegVal);
            }
        });
        btn_cancel.setOnClickListener(v -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        TextView btn_sure = view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(v -> {
            String content = "";
            boolean isContent = false;
            if (TextUtils.isEmpty(edit_params.getText().toString().trim())) {
                content = "";
            } else {
                content = edit_params.getText().toString().trim();
            }

            if (bean.getDictType().equals("STRING")) {
                try {
                    // STRING length is checked in GBK bytes, and maxStrLength 0 means no limit; an
                    // empty string is accepted, and an over-long one leaves the dialog open with
                    // no message.
                    byte[] bytes = content.getBytes("GBK");
                    if (bean.getMaxStrLength() == 0 || bytes.length <= bean.getMaxStrLength()) {
                        isContent = true;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastWarningWithIcon(context, "该参数不能设置为空");
                } else {
                    // Non-string values must be non-empty and pass the bean's own verifyContent
                    // before anything is stored.
                    isContent = bean.verifyContent(content);
                    if (!isContent) {
                        ToastUtils.showToastWarningWithIcon(context, "填写内容不符合规范");
                    }
                }
            }
            if (isContent) {
                if (expansionFactor_10) {
                    // Undoes the display scaling: integer types store a whole number ("13" becomes
                    // "130"), FLOAT/DOUBLE the double string ("12.5" becomes "125.0").
                    bean.setValue(bean.getDictType().equals("FLOAT") || bean.getDictType().equals("DOUBLE") ? String.valueOf(BigDecimal.valueOf(Double.parseDouble(content)).movePointRight(1).doubleValue()) : String.valueOf(Math.round(Double.parseDouble(content) * 10)));
                } else {
                    bean.setValue(content);
                }

                // Only the edited row is rebound; the dialog closes only after a value is
                // accepted.
                notifyItemChanged(position);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Makes the dialog span the screen width and fit its content's height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(lp);
        // Non-cancelable, so only the cancel and confirm buttons close it.
        mDialog.setCancelable(false);
    }

    private void dialogDateShow(DictionaryBean bean, int position) {
        DateTimePickerView DatePicker1, DatePicker2;
        TextView btn_cancel, btn_sure;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_timequantum, null);
        DatePicker1 = view.findViewById(R.id.datePickerView1);
        DatePicker2 = view.findViewById(R.id.datePickerView2);
        // 时分选择
        DatePicker1.setType(6);
        DatePicker2.setType(6);
        //设置时段
        if (!TextUtils.isEmpty(bean.getValue().trim())) {
            String content = bean.getValue().trim().replace(" ", "");
            String[] strArr = content.split("~");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(DateUtil.stringDateHHMM(strArr[0]));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(DateUtil.stringDateHHMM(strArr[1]));
            DatePicker1.setSelectedDate(calendar1);
            DatePicker2.setSelectedDate(calendar2);
        }
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_sure = view.findViewById(R.id.btn_sure);
        dialogDate = builder.create();
        //确定
        btn_sure.setOnClickListener(v -> {
            //选中的日期
            beginDate = DatePicker1.getSelectedDate().getTime();
            endDate = DatePicker2.getSelectedDate().getTime();
            // Saves the range in the same "start~end" form the picker reads back, so reopening the
            // row restores both times.
            bean.setValue(DateUtil.formatTimeforMM(beginDate.getTime()) + "~" + DateUtil.formatTimeforMM(endDate.getTime()));
            notifyItemChanged(position);
            dialogDate.dismiss();
        });

        //取消
        btn_cancel.setOnClickListener(v -> {
            dialogDate.dismiss();
        });
        // The dialog can only be closed with its cancel or confirm button.
        dialogDate.setCancelable(false);
        dialogDate.show();
        dialogDate.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 这一句是去除上下左右留边（边框、外边距）

        dialogDate.getWindow().setLayout(-1, -1);
        // 这一句弹出的框框的大小

        dialogDate.getWindow().setContentView(view);

        // Anchors the dialog to the bottom of the screen.
        dialogDate.getWindow().setGravity(Gravity.BOTTOM);
        dialogDate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Implemented by the host: extInfoAction gets the dict id, regex and regVal from the scan
     * icon, and dictionarySelectAction gets the position and the requested selection state.
     */
    public interface OnActionClickListener {
        void extInfoAction(short dictId, String regex, String regVal);

        void dictionarySelectAction(int position, boolean isSelect);
    }
}

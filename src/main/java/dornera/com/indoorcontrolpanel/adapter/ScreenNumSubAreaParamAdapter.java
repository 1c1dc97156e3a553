/*
 * Binds each sub-area parameter bean to an expandable row and writes user edits straight back into
 * the bean held in mList. convert paints a row from its bean and from the expansion flag in
 * visiabileMap. setListener attaches switches, radio buttons and taps once per view holder; these
 * change the bean and call notifyItemChanged so that convert repaints the row. Numeric and text
 * fields are edited through showEditParamsDialog, option fields through showSingleAlertDialog, and
 * read, send, table width and table source actions are passed to the ActionClick callback.
 * setAllUpAction must run before a header is tapped, because the toggle reads the stored flag for
 * that position.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.CustomListOptionAlertDialog;
import com.dornera.utils.view.CustomSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.activity.SubAreaSelectActivity;
import dornera.com.indoorcontrolpanel.bean.SingleScreenNumSubAreaParamBean;

public class ScreenNumSubAreaParamAdapter extends BaseRcvAdapter<SingleScreenNumSubAreaParamBean> {

    /**
     * Receives the per-row read, send and table actions; every handler checks it for null, so
     * without a listener those buttons do nothing.
     */
    private ActionClick actionClick;
    /**
     * Holds the latest edit dialog; showEditParamsDialog will not open another while this one is
     * showing, and its cancel and confirm handlers dismiss it.
     */
    private Dialog mDialog;
    /**
     * Keys are row positions; convert expands a row only when the stored value is Boolean.TRUE, so
     * a missing key shows as collapsed.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();//各分区属性是否展开的map
    /**
     * Reused buffer for the option dialog, cleared and refilled on every call to
     * showSingleAlertDialog.
     */
    List<String> stringList = new ArrayList<>();
    String[] itemsT = {};
    String[] itemsH = {};
    String[] itemsV = {};
    String[] itemsC = {};


    public ScreenNumSubAreaParamAdapter(Context context, List<SingleScreenNumSubAreaParamBean> mList) {
        super(context, R.layout.item_layout_single_screen_param, mList);
        // The option arrays are loaded once, and convert indexes them directly with the stored
        // mode values, so each stored mode must be below its array's length.
        itemsT = context.getResources().getStringArray(R.array.select_txt_style_3030);
        itemsH = context.getResources().getStringArray(R.array.select_txt_orientation_h_3030);
        itemsV = context.getResources().getStringArray(R.array.select_txt_orientation_v_3030);
        itemsC = context.getResources().getStringArray(R.array.select_fixed_text_color_3030);
    }

    public void setActionClick(ActionClick actionClick1) {
        this.actionClick = actionClick1;
    }

    public void setAllUpAction() {
        // Stores false for every current position; rows added later have no entry until this runs
        // again.
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int position, SingleScreenNumSubAreaParamBean item) {
        // Expanded rows show the expand-more icon and the parameter block; collapsed rows show the
        // chevron and hide the block.
        holder.setImageView(R.id.img_down, (Boolean.TRUE.equals(visiabileMap.get(position)) ?
                com.dornera.utils.R.drawable.round_expand_more_48 : com.dornera.utils.R.drawable.round_chevron_right_48));
        holder.setVisible(R.id.linear_subarea_params, Boolean.TRUE.equals(visiabileMap.get(position)));

        holder.setText(R.id.tv_name, "第" + (position + 1) + "分区");
        holder.setCheck(R.id.switch_enable, item.getEnable() == 1);
        holder.setText(R.id.tv_subarea_height, String.valueOf(item.getAreaHigh()));
        // Show mode 1 selects the table layout and 0 the text layout; any other value leaves both
        // radio buttons unchecked and both blocks hidden.
        holder.setCheck(R.id.radio_table, item.getAreaShowMode() == 1);
        holder.setCheck(R.id.radio_txt, item.getAreaShowMode() == 0);
        holder.setVisible(R.id.linear_table_param, item.getAreaShowMode() == 1);
        holder.setVisible(R.id.linear_txt_param, item.getAreaShowMode() == 0);
        holder.setText(R.id.tv_table_line_count, String.valueOf(item.getLineCount()));
        holder.setText(R.id.tv_table_column_count, String.valueOf(item.getColumnCount()));
        holder.setCheck(R.id.switch_show_table, item.getTableShow() == 1);
        holder.setCheck(R.id.switch_table_width, item.getTableWidthEnable() == 1);//表格自定义宽度
        // The width entry can only be tapped while custom table width is on.
        holder.setEnable(R.id.tv_table_width_set, item.getTableWidthEnable() == 1);

        holder.setText(R.id.tv_txt_style, itemsT[item.getContentMode()]);//文本样式
        // Content mode 0 shows the fixed text and its colour, and mode 1 shows the complex clock
        // option.
        holder.setVisible(R.id.rela_txt_content, item.getContentMode() == 0);
        holder.setVisible(R.id.rela_txt_color, item.getContentMode() == 0);
        holder.setVisible(R.id.rela_complex_clock, item.getContentMode() == 1);
        holder.setText(R.id.tv_content, item.getFixedTxt());//固定文本
        // Stored colour 1 maps to option 0, 2 maps to option 1 and any other value maps to option 2.
        // The dialog writes 1, 2 or 4.
        holder.setText(R.id.tv_content_color, itemsC[(item.getFixedTxtColor() == 1 ? 0 : (item.getFixedTxtColor() == 2 ? 1 : 2))]);//文本颜色
        holder.setCheck(R.id.switch_complex_clock, item.getComplexClockEnable() == 1);//复杂时钟
        holder.setText(R.id.tv_orientation_h, itemsH[item.getHorizontalDirectionMode()]);//水平方向
        holder.setText(R.id.tv_orientation_v, itemsV[item.getVerticalDirectionMode()]);//竖直方向
        holder.setText(R.id.tv_txt_id, String.valueOf(item.getTxtId()));//文本ID
        // The multi-row switch is inverted: a stored 0 shows as on, and its listener writes 0 when
        // the switch is turned on.
        holder.setCheck(R.id.switch_multirow_enable, item.getMultiRowEnable() == 0);//多行显示
        holder.setCheck(R.id.switch_move_enable, item.getContentMoveEnable() == 1);//内容移动

    }

    /**
     * Runs once per created view holder; each handler looks up its row with
     * getPosition(viewHolder) at click time, so it acts on whichever bean the holder shows at that
     * moment.
     */
    @Override
    protected void setListener(ViewGroup parent, BaseViewHolder viewHolder, int viewType) {
        ((CustomSwitch) viewHolder.getView(R.id.switch_enable)).setOnCheckedChangeListener(isChecked -> {
            mList.get(getPosition(viewHolder)).setEnable((byte) (isChecked ? 1 : 0));
            // Each toggle repaints its row so that dependent views follow the new value, for
            // example the width entry after the width switch changes.
            notifyItemChanged(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_txt_style, view -> {
            showSingleAlertDialog(view, "文本样式", itemsT, mList.get(getPosition(viewHolder)).getContentMode(), getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_orientation_h, view -> {
            showSingleAlertDialog(view, "水平方向", itemsH, mList.get(getPosition(viewHolder)).getHorizontalDirectionMode(), getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_orientation_v, view -> {
            showSingleAlertDialog(view, "垂直方向", itemsV, mList.get(getPosition(viewHolder)).getVerticalDirectionMode(), getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_content_color, view -> {
            // The preselected option follows the same rule as the display: 1 selects option 0, 2
            // selects option 1 and anything else selects option 2.
            int storedColor = mList.get(getPosition(viewHolder)).getFixedTxtColor();
            showSingleAlertDialog(view, "文本颜色", itemsC, (storedColor == 1 ? 0 : (storedColor == 2 ? 1 : 2)), getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.tv_subarea_height, view -> {
            // The row title and current value are passed as text; the bean field that confirm
            // writes is chosen later from the clicked view's id.
            showEditParamsDialog("第" + (getPosition(viewHolder) + 1) + "分区", "分区高度", String.valueOf(mList.get(getPosition(viewHolder)).getAreaHigh())
                    , view, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_table_line_count, view -> {
            showEditParamsDialog("第" + (getPosition(viewHolder) + 1) + "分区", "行(1~2)", String.valueOf(mList.get(getPosition(viewHolder)).getLineCount())
                    , view, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_table_column_count, view -> {
            showEditParamsDialog("第" + (getPosition(viewHolder) + 1) + "分区", "列行(1~6)", String.valueOf(mList.get(getPosition(viewHolder)).getColumnCount())
                    , view, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_content, view -> {
            showEditParamsDialog("第" + (getPosition(viewHolder) + 1) + "分区", "文本内容", String.valueOf(mList.get(getPosition(viewHolder)).getFixedTxt())
                    , view, getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_txt_id, view -> {
            showEditParamsDialog("第" + (getPosition(viewHolder) + 1) + "分区", "文本ID", String.valueOf(mList.get(getPosition(viewHolder)).getTxtId())
                    , view, getPosition(viewHolder));
        });

        viewHolder.setOnClickListener(R.id.radio_table, view -> {
            //表格展示
            mList.get(getPosition(viewHolder)).setAreaShowMode((byte) 1);
            notifyItemChanged(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.radio_txt, view -> {
            //文本展示
            mList.get(getPosition(viewHolder)).setAreaShowMode((byte) 0);
            notifyItemChanged(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.img_down, view -> {
            //头部点击
            int pos = getPosition(viewHolder);
            boolean isv = visiabileMap.get(pos);
            // Flips the flag and repaints only this row; other rows keep their own state.
            visiabileMap.put(pos, !isv);
            notifyItemChanged(pos);
        });
        ((CustomSwitch) viewHolder.getView(R.id.switch_show_table)).setOnCheckedChangeListener(isChecked -> {
            mList.get(getPosition(viewHolder)).setTableShow((byte) (isChecked == true ? 1 : 0));
            notifyItemChanged(getPosition(viewHolder));
        });
        ((CustomSwitch) viewHolder.getView(R.id.switch_table_width)).setOnCheckedChangeListener(isChecked -> {
            mList.get(getPosition(viewHolder)).setTableWidthEnable((byte) (isChecked == true ? 1 : 0));
            notifyItemChanged(getPosition(viewHolder));
        });
        ((CustomSwitch) viewHolder.getView(R.id.switch_complex_clock)).setOnCheckedChangeListener(isChecked -> {
            mList.get(getPosition(viewHolder)).setComplexClockEnable((byte) (isChecked == true ? 1 : 0));
            notifyItemChanged(getPosition(viewHolder));
        });
        ((CustomSwitch) viewHolder.getView(R.id.switch_multirow_enable)).setOnCheckedChangeListener(isChecked -> {
            mList.get(getPosition(viewHolder)).setMultiRowEnable((byte) (isChecked == true ? 0 : 1));
            notifyItemChanged(getPosition(viewHolder));
        });
        ((CustomSwitch) viewHolder.getView(R.id.switch_move_enable)).setOnCheckedChangeListener(isChecked -> {
            mList.get(getPosition(viewHolder)).setContentMoveEnable((byte) (isChecked == true ? 1 : 0));
            notifyItemChanged(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_table_width_set, view -> {
            if (null != actionClick)
                actionClick.tableWidthSet(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.tv_table_source_set, view -> {
            if (null != actionClick)
                actionClick.tableInfoSet(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.btn_read, view -> {
            //读取
            if (null != actionClick)
                actionClick.readAction(getPosition(viewHolder));
        });
        viewHolder.setOnClickListener(R.id.btn_send, view -> {
            //设置
            int position = getPosition(viewHolder);
            if (null != actionClick)
                actionClick.sendAction(position, mList.get(position));
        });
        viewHolder.setOnClickListener(R.id.tv_apply_to_other_subarea_action, view -> {
            //应用到其他分区
            SubAreaSelectActivity.goActivityForResult((Activity) context, getPosition(viewHolder));
        });
    }

    /**
     * 设置属性为编辑框展示的dialog
     *
     * @param title    dialog标题
     * @param txtTitle 侧边文字
     * @param nMsg     默认文字
     * @param v        被点击的属性控件
     * @param position 分区位置
     */
    private void showEditParamsDialog(String title, String txtTitle, String nMsg, View v, int position) {
        // The bean is looked up once here, and the confirm handler writes into this object instead
        // of looking it up again.
        SingleScreenNumSubAreaParamBean nbean = mList.get(position);
        // Only one edit dialog can be open: a tap while one is showing returns and does nothing.
        if (null != mDialog) {
            if (mDialog.isShowing())
                return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_params_3030, null);

        TextView dialog_title = view.findViewById(R.id.tv_title); //弹窗标题
        dialog_title.setText(title);

        TextView tv_param_title = view.findViewById(R.id.tv_param_name);
        tv_param_title.setText(txtTitle);

        final EditText edit_param = view.findViewById(R.id.edit_params);
        // A null or empty default gives an empty field.
        edit_param.setText(TextUtils.isEmpty(nMsg) ? "" : nMsg);

        TextView tvCancel = view.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(view13 -> {
            if (null != mDialog) {
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }
        });
        TextView tvSure = view.findViewById(R.id.btn_sure);
        tvSure.setOnClickListener(view12 -> {
            // Input is trimmed. Blank input becomes an empty string, which parseInt rejects,
            // leading to the toast below for numeric fields; the text content field stores it as
            // is.
            String inString = TextUtils.isEmpty(edit_param.getText().toString().trim()) ? "" :
                    edit_param.getText().toString().trim();
            try {
            // The clicked view's id selects the field. Each branch dismisses the dialog only after
            // storing a valid value, so out-of-range input keeps it open and shows a warning.
            if (v.getId() == R.id.tv_subarea_height) {//分区高度
                // Height has no range check, so any int is accepted.
                nbean.setAreaHigh(Integer.parseInt(inString));
                notifyItemChanged(position, 0);
                if (null != mDialog) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            } else if (v.getId() == R.id.tv_table_line_count) {//表格行数1~2
                // Example: 3 fails the 1 to 2 check and shows the range toast, while 2 passes and
                // is stored as a byte.
                if (Integer.parseInt(inString) >= 1 && Integer.parseInt(inString) <= 2) {
                    nbean.setLineCount(Byte.parseByte(inString));
                    notifyItemChanged(position, 0);
                    if (null != mDialog) {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(context, "行数设置范围1~2");
                }
            } else if (v.getId() == R.id.tv_table_column_count) {//表格列数1~16
                // The upper bound of 16 fits in a byte, so Byte.parseByte cannot overflow once the
                // check passes.
                if (Integer.parseInt(inString) >= 1 && Integer.parseInt(inString) <= 16) {
                    nbean.setColumnCount(Byte.parseByte(inString));
                    notifyItemChanged(position, 0);
                    if (null != mDialog) {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(context, "列数设置范围1~16");
                }
            } else if (v.getId() == R.id.tv_content) {//文本内容字符串
                nbean.setFixedTxt(inString);
                notifyItemChanged(position, 0);
                if (null != mDialog) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            } else if (v.getId() == R.id.tv_txt_id) {//文本ID
                // Values from 0 to 254 are stored as short.
                if (Integer.parseInt(inString) >= 0 && Integer.parseInt(inString) <= 254) {
                    nbean.setTxtId(Short.parseShort(inString));
                    notifyItemChanged(position, 0);
                    if (null != mDialog) {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(context, "文本ID设置范围0~254");
                }
            }
            } catch (NumberFormatException e) {
                // Non-numeric or overflowing entries, such as "abc" or 99999999999, end up here
                // and leave the dialog open.
                ToastUtils.showToastWarningWithIcon(context, "请输入有效数字");
            }

        });

        mDialog.setContentView(view);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        Window mWindow = mDialog.getWindow();
        mParams.copyFrom(mWindow.getAttributes());
        // The width fills the screen and the height wraps the content; these attributes are
        // applied to the window after show.
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度铺满
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//调节高度height
        mDialog.show();
        mWindow.setAttributes(mParams);
        // The dialog cannot be cancelled, so back and outside taps do not close it; only the
        // cancel and confirm buttons do.
        mDialog.setCancelable(false);
    }

    /**
     * Shows a single-choice list with the option at index checked preselected; on confirm, the
     * chosen index which is written to the field picked by the clicked view's id.
     */
    private void showSingleAlertDialog(View view, String title, String[] items, int checked, int pos) {
        stringList.clear();
        stringList.addAll(Arrays.asList(items));
        new CustomListOptionAlertDialog(context)
                .setTitleText(title)
                .setCancelText(context.getString(com.dornera.utils.R.string.cancel))
                .setSureText(context.getString(com.dornera.utils.R.string.sure))
                .setSingleChoiceItems(stringList, checked)
                .setCancelClickListener((dialog, which) -> dialog.dismiss())
                .setConfirmClickListener((dialog, which) -> {
                    if (view.getId() == R.id.tv_txt_style) {//文本样式
                        // The index is stored unchanged, so convert later reads it back as an
                        // index into the same array.
                        mList.get(pos).setContentMode((byte) which);
                    } else if (view.getId() == R.id.tv_orientation_h) {//水平方向
                        mList.get(pos).setHorizontalDirectionMode((byte) which);
                    } else if (view.getId() == R.id.tv_orientation_v) {//垂直方向
                        mList.get(pos).setVerticalDirectionMode((byte) which);
                    } else if (view.getId() == R.id.tv_content_color) {//文本颜色
                        // Example: choosing option 2 stores 4, and convert then shows option 2
                        // again.
                        int color = 1;//红
                        if (which == 1) {
                            color = 2;//绿
                        } else if (which != 0) {
                            color = 4;//黄
                        }
                        mList.get(pos).setFixedTxtColor((byte) color);
                    }
                    // The row is repaint and the dialog closed after the update; a view id that
                    // matches no branch still repaints.
                    notifyItemChanged(pos);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Callbacks for actions that this adapter leaves to its host; each receives the row position
     * read at click time.
     */
    public interface ActionClick {
        void tableWidthSet(int position);

        void tableInfoSet(int position);

        void readAction(int position);

        void sendAction(int position, SingleScreenNumSubAreaParamBean item);
    }
}

/*
 * Lets the user edit up to sixteen table column widths in each of four groups for one sub-area,
 * then hands the edited settings on through EventBus. A caller starts it with goActivity, passing
 * a sub-area index and a serializable parameter bean. onCreate reads both, binds every view in
 * initView and wires the handlers in initListener, and half a second later initData fills the
 * fields from the bean. A radio group chooses which group's panel is visible, and each group can
 * copy its field text into the other three. Only the save button parses the text back into the
 * bean and posts it, so leaving by the back button drops edits that were never saved.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.SingleScreenNumSubAreaParamBean;
import dornera.com.indoorcontrolpanel.bean.TableColumnWidthBean;
import dornera.com.indoorcontrolpanel.event.SubAreaParamBeanSaveResultEvent;

import org.greenrobot.eventbus.EventBus;

public class TableWidthSetActivity extends AppCompatActivity {

    //控件命名规则：第一位为分组号（对应 radio_1 ~ radio_4），其余为列号
    private List<RelativeLayout> relativeLayouts1 = new ArrayList<>();
    /**
     * Together with relativeLayouts1, these per-group row lists are filled in initView so that
     * index i holds the row for column i+1 of that group. initData walks them by index, so their
     * order must match the order of the bean's width lists.
     */
    private List<RelativeLayout> relativeLayouts2 = new ArrayList<>();
    private List<RelativeLayout> relativeLayouts3 = new ArrayList<>();
    private List<RelativeLayout> relativeLayouts4 = new ArrayList<>();

    /**
     * Input fields for each group, indexed the same way as the row lists. Every loop in this class
     * runs a fixed sixteen times, so each list must hold sixteen entries before initData or any
     * listener runs.
     */
    private List<EditText> editTexts1 = new ArrayList<>();
    private List<EditText> editTexts2 = new ArrayList<>();
    private List<EditText> editTexts3 = new ArrayList<>();
    private List<EditText> editTexts4 = new ArrayList<>();

    private ImageView img_back;
    private RadioGroup radio_group;
    private RadioButton radio_1;
    private RadioButton radio_2;
    private RadioButton radio_3;
    private RadioButton radio_4;
    private LinearLayoutCompat linear_1;
    private LinearLayoutCompat linear_2;
    private LinearLayoutCompat linear_3;
    private LinearLayoutCompat linear_4;
    private TextView tv_apply_to_other_action_1;
    private TextView tv_apply_to_other_action_2;
    private TextView tv_apply_to_other_action_3;
    private TextView tv_apply_to_other_action_4;
    /**
     * Single row fields are used only to look the views up in initView and add them to the lists;
     * nothing else reads them. A new column therefore needs a field, a lookup and a list add at
     * the matching position.
     */
    private RelativeLayout rela_11;
    private RelativeLayout rela_12;
    private RelativeLayout rela_13;
    private RelativeLayout rela_14;
    private RelativeLayout rela_15;
    private RelativeLayout rela_16;
    private RelativeLayout rela_17;
    private RelativeLayout rela_18;
    private RelativeLayout rela_19;
    private RelativeLayout rela_110;
    private RelativeLayout rela_111;
    private RelativeLayout rela_112;
    private RelativeLayout rela_113;
    private RelativeLayout rela_114;
    private RelativeLayout rela_115;
    private RelativeLayout rela_116;
    /**
     * Same pattern as the row fields: after initView, the class reaches these inputs only through
     * editTexts1 to editTexts4.
     */
    private EditText edit_column_11;
    private EditText edit_column_12;
    private EditText edit_column_13;
    private EditText edit_column_14;
    private EditText edit_column_15;
    private EditText edit_column_16;
    private EditText edit_column_17;
    private EditText edit_column_18;
    private EditText edit_column_19;
    private EditText edit_column_110;
    private EditText edit_column_111;
    private EditText edit_column_112;
    private EditText edit_column_113;
    private EditText edit_column_114;
    private EditText edit_column_115;
    private EditText edit_column_116;
    private RelativeLayout rela_21;
    private RelativeLayout rela_22;
    private RelativeLayout rela_23;
    private RelativeLayout rela_24;
    private RelativeLayout rela_25;
    private RelativeLayout rela_26;
    private RelativeLayout rela_27;
    private RelativeLayout rela_28;
    private RelativeLayout rela_29;
    private RelativeLayout rela_210;
    private RelativeLayout rela_211;
    private RelativeLayout rela_212;
    private RelativeLayout rela_213;
    private RelativeLayout rela_214;
    private RelativeLayout rela_215;
    private RelativeLayout rela_216;
    private EditText edit_column_21;
    private EditText edit_column_22;
    private EditText edit_column_23;
    private EditText edit_column_24;
    private EditText edit_column_25;
    private EditText edit_column_26;
    private EditText edit_column_27;
    private EditText edit_column_28;
    private EditText edit_column_29;
    private EditText edit_column_210;
    private EditText edit_column_211;
    private EditText edit_column_212;
    private EditText edit_column_213;
    private EditText edit_column_214;
    private EditText edit_column_215;
    private EditText edit_column_216;
    private RelativeLayout rela_31;
    private RelativeLayout rela_32;
    private RelativeLayout rela_33;
    private RelativeLayout rela_34;
    private RelativeLayout rela_35;
    private RelativeLayout rela_36;
    private RelativeLayout rela_37;
    private RelativeLayout rela_38;
    private RelativeLayout rela_39;
    private RelativeLayout rela_310;
    private RelativeLayout rela_311;
    private RelativeLayout rela_312;
    private RelativeLayout rela_313;
    private RelativeLayout rela_314;
    private RelativeLayout rela_315;
    private RelativeLayout rela_316;
    private EditText edit_column_31;
    private EditText edit_column_32;
    private EditText edit_column_33;
    private EditText edit_column_34;
    private EditText edit_column_35;
    private EditText edit_column_36;
    private EditText edit_column_37;
    private EditText edit_column_38;
    private EditText edit_column_39;
    private EditText edit_column_310;
    private EditText edit_column_311;
    private EditText edit_column_312;
    private EditText edit_column_313;
    private EditText edit_column_314;
    private EditText edit_column_315;
    private EditText edit_column_316;
    private RelativeLayout rela_41;
    private RelativeLayout rela_42;
    private RelativeLayout rela_43;
    private RelativeLayout rela_44;
    private RelativeLayout rela_45;
    private RelativeLayout rela_46;
    private RelativeLayout rela_47;
    private RelativeLayout rela_48;
    private RelativeLayout rela_49;
    private RelativeLayout rela_410;
    private RelativeLayout rela_411;
    private RelativeLayout rela_412;
    private RelativeLayout rela_413;
    private RelativeLayout rela_414;
    private RelativeLayout rela_415;
    private RelativeLayout rela_416;
    private EditText edit_column_41;
    private EditText edit_column_42;
    private EditText edit_column_43;
    private EditText edit_column_44;
    private EditText edit_column_45;
    private EditText edit_column_46;
    private EditText edit_column_47;
    private EditText edit_column_48;
    private EditText edit_column_49;
    private EditText edit_column_410;
    private EditText edit_column_411;
    private EditText edit_column_412;
    private EditText edit_column_413;
    private EditText edit_column_414;
    private EditText edit_column_415;
    private EditText edit_column_416;
    private TextView btn_save;

    /**
     * Sub-area position given by the caller, or 0 when the "index" extra is missing. It is never
     * changed here and is only sent back with the bean in the save event.
     */
    private int subAreaIndex;
    /**
     * Bean from the launching intent. initData reads it, and the save handler writes into its
     * width objects in place and then posts this same object. It must not be null, because
     * initData uses it without any check.
     */
    private SingleScreenNumSubAreaParamBean mBean;

    /**
     * Holds the loading dialog only while one made by showDialog is up. closeDialog resets it to
     * null, so the next showDialog builds a fresh dialog.
     */
    protected Dialog loadingDialog;

    /**
     * Builds and shows a loading dialog only when none is held. Repeated calls while one is
     * showing do nothing, so a single closeDialog is enough to remove it.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * First removes any pending what == 0 message from timeHandler, so a queued close cannot fire
     * later against a newer dialog. It then dismisses and forgets the current dialog. Calling it
     * with no dialog shown is harmless.
     */
    protected void closeDialog() {
        if (null != timeHandler) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message delivered here closes the loading dialog. Returning false also lets Handler's
     * own handleMessage run, which does nothing in a plain Handler. Because the handler is built
     * during field setup on the main thread, it runs on the main looper.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Runs the deferred initData that onCreate queues. It executes on the main thread, so it may
     * touch views directly.
     */
    protected Handler addDataHandler = new Handler(msg -> {
        initData();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "index" and "bean" must match the keys written in goActivity. A missing index falls back
        // to 0.
        subAreaIndex = getIntent().getIntExtra("index", 0);
        // From Android 13 (API 33) the typed overload is used and the untyped one is deprecated.
        // Both give null when the extra is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mBean = getIntent().getSerializableExtra("bean", SingleScreenNumSubAreaParamBean.class);
        } else {
            mBean = (SingleScreenNumSubAreaParamBean) getIntent().getSerializableExtra("bean");
        }

        // The layout must be set before initView, because findViewById finds nothing before that.
        setContentView(R.layout.activity_table_width_set);

        initView();
        initListener();
        // initData is queued for 500 ms later instead of being called here. onDestroy removes this
        // message, so initData cannot run on a destroyed activity. Until it runs, the fields show
        // whatever the layout defines.
        addDataHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * Copies the bean's widths into all 64 fields, shows the first columnCount rows of each group
     * and selects group 1. Each of the four width lists needs at least sixteen entries, and
     * columnCount must lie between 0 and 16, or get throws IndexOutOfBoundsException. Example:
     * with columnCount 5, indices 0 to 4 (columns 1 to 5) are shown with their saved values, and
     * indices 5 to 15 stay hidden and read "0".
     */
    private void initData() {

        // The list suffix matches the group number, and entry i feeds field i of that group.
        List<TableColumnWidthBean> tableColumnWidthBeans1 = mBean.getTableColumnWidthBeans1();
        List<TableColumnWidthBean> tableColumnWidthBeans2 = mBean.getTableColumnWidthBeans2();
        List<TableColumnWidthBean> tableColumnWidthBeans3 = mBean.getTableColumnWidthBeans3();
        List<TableColumnWidthBean> tableColumnWidthBeans4 = mBean.getTableColumnWidthBeans4();
        //初始化的时候全部隐藏，然后再根据 columnCount 开启。然后显示之前保存的值
        for (int i = 0; i < 16; i++) {

            // Only the input fields are hidden here, not the rows. The rows start with whatever
            // visibility the layout gives them.
            editTexts1.get(i).setVisibility(View.GONE);
            editTexts2.get(i).setVisibility(View.GONE);
            editTexts3.get(i).setVisibility(View.GONE);
            editTexts4.get(i).setVisibility(View.GONE);

            // Every field gets its saved value first, whether it will be visible or not.
            editTexts1.get(i).setText(String.valueOf(tableColumnWidthBeans1.get(i).tableColumn));
            editTexts2.get(i).setText(String.valueOf(tableColumnWidthBeans2.get(i).tableColumn));
            editTexts3.get(i).setText(String.valueOf(tableColumnWidthBeans3.get(i).tableColumn));
            editTexts4.get(i).setText(String.valueOf(tableColumnWidthBeans4.get(i).tableColumn));
        }

        // For each index below columnCount, both the row and its field are made visible in all
        // four groups. With columnCount 0 nothing is shown, and with 16 every row is.
        for (int i = 0; i < mBean.getColumnCount(); i++) {

            relativeLayouts1.get(i).setVisibility(View.VISIBLE);
            relativeLayouts2.get(i).setVisibility(View.VISIBLE);
            relativeLayouts3.get(i).setVisibility(View.VISIBLE);
            relativeLayouts4.get(i).setVisibility(View.VISIBLE);

            editTexts1.get(i).setVisibility(View.VISIBLE);
            editTexts2.get(i).setVisibility(View.VISIBLE);
            editTexts3.get(i).setVisibility(View.VISIBLE);
            editTexts4.get(i).setVisibility(View.VISIBLE);

        }

        // Fields past columnCount are overwritten with "0", replacing the values loaded above, so
        // a later save writes 0 for those columns. With columnCount 5 this covers indices 5 to 15.
        // With 16 the loop does not run.
        for (int i = mBean.getColumnCount(); i < 16; i++) {
            editTexts1.get(i).setText("0");
            editTexts2.get(i).setText("0");
            editTexts3.get(i).setText("0");
            editTexts4.get(i).setText("0");
        }

        //默认显示第一组
        radio_1.setChecked(true);
    }


    /**
     * Registers every click and selection handler. It must run after initView, because it uses the
     * view fields without null checks.
     */
    private void initListener() {

        // The back icon only asks for confirmation. Confirming closes the screen without touching
        // mBean, and cancelling just dismisses the prompt.
        img_back.setOnClickListener(view -> {


            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("退出界面前请确定是否需要保存数据")
                    .setConfirmText("退出")
                    .showCancelButton(true)
                    .setCancelText("取消")
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sDialog -> {
                        // finish only schedules the activity's end, so the dialog can still be
                        // dismissed on the next line.
                        finish();
                        sDialog.dismiss();
                    })
                    .show();


        });

        // Hides all four group panels, then shows the one whose button id matches i. If no branch
        // matches, for example when the group is cleared and i is -1, every panel stays hidden.
        radio_group.setOnCheckedChangeListener((radioGroup, i) -> {
            linear_1.setVisibility(View.GONE);
            linear_2.setVisibility(View.GONE);
            linear_3.setVisibility(View.GONE);
            linear_4.setVisibility(View.GONE);


            if (i == R.id.radio_1) {
                linear_1.setVisibility(View.VISIBLE);
            } else if (i == R.id.radio_2) {
                linear_2.setVisibility(View.VISIBLE);
            } else if (i == R.id.radio_3) {
                linear_3.setVisibility(View.VISIBLE);
            } else if (i == R.id.radio_4) {
                linear_4.setVisibility(View.VISIBLE);
            }

        });

        //应用到其他模式

        tv_apply_to_other_action_1.setOnClickListener(view -> {

            // Copies the raw text of all sixteen group 1 fields, hidden ones included, into groups
            // 2 to 4. For example, "120" in group 1 column 3 becomes "120" in column 3 of each
            // other group. Nothing is parsed or written to mBean until the save button is pressed.
            for (int i = 0; i < 16; i++) {
                editTexts2.get(i).setText(editTexts1.get(i).getText().toString());
                editTexts3.get(i).setText(editTexts1.get(i).getText().toString());
                editTexts4.get(i).setText(editTexts1.get(i).getText().toString());
            }
            // This success message confirms only the copy between fields, not a save.
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText("参数设置成功")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        });

        // Same copy as the group 1 handler, with group 2 as the source and groups 1, 3 and 4 as
        // targets.
        tv_apply_to_other_action_2.setOnClickListener(view -> {

            for (int i = 0; i < 16; i++) {
                editTexts1.get(i).setText(editTexts2.get(i).getText().toString());
                editTexts3.get(i).setText(editTexts2.get(i).getText().toString());
                editTexts4.get(i).setText(editTexts2.get(i).getText().toString());
            }
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText("参数设置成功")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        });


        // Same copy, with group 3 as the source and groups 1, 2 and 4 as targets.
        tv_apply_to_other_action_3.setOnClickListener(view -> {

            for (int i = 0; i < 16; i++) {
                editTexts1.get(i).setText(editTexts3.get(i).getText().toString());
                editTexts2.get(i).setText(editTexts3.get(i).getText().toString());
                editTexts4.get(i).setText(editTexts3.get(i).getText().toString());
            }

            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText("参数设置成功")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        });


        // Same copy, with group 4 as the source and groups 1, 2 and 3 as targets.
        tv_apply_to_other_action_4.setOnClickListener(view -> {

            for (int i = 0; i < 16; i++) {
                editTexts1.get(i).setText(editTexts4.get(i).getText().toString());
                editTexts2.get(i).setText(editTexts4.get(i).getText().toString());
                editTexts3.get(i).setText(editTexts4.get(i).getText().toString());
            }

            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText("参数设置成功")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();

        });


        // Parses all 64 fields into mBean, posts the save event and shows a success message. The
        // activity stays open afterwards, so the user can keep editing and save again.
        btn_save.setOnClickListener(view -> {

            // These are the bean's own lists, so the assignments below change mBean in place.
            List<TableColumnWidthBean> tableColumnWidthBeans1 = mBean.getTableColumnWidthBeans1();
            List<TableColumnWidthBean> tableColumnWidthBeans2 = mBean.getTableColumnWidthBeans2();
            List<TableColumnWidthBean> tableColumnWidthBeans3 = mBean.getTableColumnWidthBeans3();
            List<TableColumnWidthBean> tableColumnWidthBeans4 = mBean.getTableColumnWidthBeans4();

            // Each field is trimmed, and blank text becomes 0. For example, "  " saves as 0 and "
            // 120 " saves as 120. Text that is not an integer, or that is beyond int range, is
            // refused with a warning and nothing is saved.
            try {
                // Writes happen one by one, column first and then group, so a bad field stops the
                // loop with earlier columns already stored in mBean and only the event skipped.
                // Example: if group 2 column 4 reads "abc", columns 1 to 3 of all four groups plus
                // column 4 of group 1 are already updated.
                for (int i = 0; i < 16; i++) {
                    // Integer.parseInt accepts a leading sign, so "-5" saves as -5 and "+7" as 7.
                    // Text such as "12.5" throws and is caught below.
                    tableColumnWidthBeans1.get(i).tableColumn = Integer.parseInt(TextUtils.isEmpty(editTexts1.get(i).getText().toString().trim()) ? "0" : editTexts1.get(i).getText().toString().trim());
                    tableColumnWidthBeans2.get(i).tableColumn = Integer.parseInt(TextUtils.isEmpty(editTexts2.get(i).getText().toString().trim()) ? "0" : editTexts2.get(i).getText().toString().trim());
                    tableColumnWidthBeans3.get(i).tableColumn = Integer.parseInt(TextUtils.isEmpty(editTexts3.get(i).getText().toString().trim()) ? "0" : editTexts3.get(i).getText().toString().trim());
                    tableColumnWidthBeans4.get(i).tableColumn = Integer.parseInt(TextUtils.isEmpty(editTexts4.get(i).getText().toString().trim()) ? "0" : editTexts4.get(i).getText().toString().trim());
                }
            } catch (NumberFormatException e) {
                // Shown when any field fails to parse. The title asks the user to enter integers.
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("列宽输入无效，请输入整数")
                        .setConfirmClickListener(SweetAlertDialog::dismiss)
                        .show();
                // Leaves before the post, so no event is sent and no success message appears.
                return;
            }

            // Reached only after all 64 fields parse. The event carries mBean and the index
            // received at launch.
            EventBus.getDefault().post(new SubAreaParamBeanSaveResultEvent(mBean, subAreaIndex));

            // Shown straight after posting. It reports that the event was sent, not any result
            // from whoever receives it.
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText("数据保存成功")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        });

    }

    /**
     * Looks up every view and fills the eight lists. The order of the add calls fixes which column
     * each list index stands for, and initData and the listeners rely on that mapping.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        radio_group = findViewById(R.id.radio_group);
        radio_1 = findViewById(R.id.radio_1);
        radio_2 = findViewById(R.id.radio_2);
        radio_3 = findViewById(R.id.radio_3);
        radio_4 = findViewById(R.id.radio_4);
        // The four group panels that the radio group listener switches between.
        linear_1 = findViewById(R.id.linear_1);
        linear_2 = findViewById(R.id.linear_2);
        linear_3 = findViewById(R.id.linear_3);
        linear_4 = findViewById(R.id.linear_4);
        // The copy-to-other-groups buttons, one inside each group's panel.
        tv_apply_to_other_action_1 = findViewById(R.id.tv_apply_to_other_action_1);
        tv_apply_to_other_action_2 = findViewById(R.id.tv_apply_to_other_action_2);
        tv_apply_to_other_action_3 = findViewById(R.id.tv_apply_to_other_action_3);
        tv_apply_to_other_action_4 = findViewById(R.id.tv_apply_to_other_action_4);

        //1
        rela_11 = findViewById(R.id.rela_11);
        // Each id must exist in activity_table_width_set. Otherwise the list receives null and
        // initData fails with NullPointerException.
        rela_12 = findViewById(R.id.rela_12);
        rela_13 = findViewById(R.id.rela_13);
        rela_14 = findViewById(R.id.rela_14);
        rela_15 = findViewById(R.id.rela_15);
        rela_16 = findViewById(R.id.rela_16);
        rela_17 = findViewById(R.id.rela_17);
        rela_18 = findViewById(R.id.rela_18);
        rela_19 = findViewById(R.id.rela_19);
        rela_110 = findViewById(R.id.rela_110);
        rela_111 = findViewById(R.id.rela_111);
        rela_112 = findViewById(R.id.rela_112);
        rela_113 = findViewById(R.id.rela_113);
        rela_114 = findViewById(R.id.rela_114);
        rela_115 = findViewById(R.id.rela_115);
        rela_116 = findViewById(R.id.rela_116);

        edit_column_11 = findViewById(R.id.edit_column_11);
        edit_column_12 = findViewById(R.id.edit_column_12);
        edit_column_13 = findViewById(R.id.edit_column_13);
        edit_column_14 = findViewById(R.id.edit_column_14);
        edit_column_15 = findViewById(R.id.edit_column_15);
        edit_column_16 = findViewById(R.id.edit_column_16);
        edit_column_17 = findViewById(R.id.edit_column_17);
        edit_column_18 = findViewById(R.id.edit_column_18);
        edit_column_19 = findViewById(R.id.edit_column_19);
        edit_column_110 = findViewById(R.id.edit_column_110);
        edit_column_111 = findViewById(R.id.edit_column_111);
        edit_column_112 = findViewById(R.id.edit_column_112);
        edit_column_113 = findViewById(R.id.edit_column_113);
        edit_column_114 = findViewById(R.id.edit_column_114);
        edit_column_115 = findViewById(R.id.edit_column_115);
        edit_column_116 = findViewById(R.id.edit_column_116);

        //1
        relativeLayouts1.add(rela_11);
        // The add order sets the index: rela_11 goes to 0 and rela_116 to 15. Swapping two adds
        // would show a bean entry in the wrong row.
        relativeLayouts1.add(rela_12);
        relativeLayouts1.add(rela_13);
        relativeLayouts1.add(rela_14);
        relativeLayouts1.add(rela_15);
        relativeLayouts1.add(rela_16);
        relativeLayouts1.add(rela_17);
        relativeLayouts1.add(rela_18);
        relativeLayouts1.add(rela_19);
        relativeLayouts1.add(rela_110);
        relativeLayouts1.add(rela_111);
        relativeLayouts1.add(rela_112);
        relativeLayouts1.add(rela_113);
        relativeLayouts1.add(rela_114);
        relativeLayouts1.add(rela_115);
        relativeLayouts1.add(rela_116);

        // Must follow the same order as relativeLayouts1, so that index i in both lists refers to
        // the same column.
        editTexts1.add(edit_column_11);
        editTexts1.add(edit_column_12);
        editTexts1.add(edit_column_13);
        editTexts1.add(edit_column_14);
        editTexts1.add(edit_column_15);
        editTexts1.add(edit_column_16);
        editTexts1.add(edit_column_17);
        editTexts1.add(edit_column_18);
        editTexts1.add(edit_column_19);
        editTexts1.add(edit_column_110);
        editTexts1.add(edit_column_111);
        editTexts1.add(edit_column_112);
        editTexts1.add(edit_column_113);
        editTexts1.add(edit_column_114);
        editTexts1.add(edit_column_115);
        editTexts1.add(edit_column_116);

        //2
        rela_21 = findViewById(R.id.rela_21);
        rela_22 = findViewById(R.id.rela_22);
        rela_23 = findViewById(R.id.rela_23);
        rela_24 = findViewById(R.id.rela_24);
        rela_25 = findViewById(R.id.rela_25);
        rela_26 = findViewById(R.id.rela_26);
        rela_27 = findViewById(R.id.rela_27);
        rela_28 = findViewById(R.id.rela_28);
        rela_29 = findViewById(R.id.rela_29);
        rela_210 = findViewById(R.id.rela_210);
        rela_211 = findViewById(R.id.rela_211);
        rela_212 = findViewById(R.id.rela_212);
        rela_213 = findViewById(R.id.rela_213);
        rela_214 = findViewById(R.id.rela_214);
        rela_215 = findViewById(R.id.rela_215);
        rela_216 = findViewById(R.id.rela_216);

        // Group 2 inputs. They are added below in the same order as group 2's rows.
        edit_column_21 = findViewById(R.id.edit_column_21);
        edit_column_22 = findViewById(R.id.edit_column_22);
        edit_column_23 = findViewById(R.id.edit_column_23);
        edit_column_24 = findViewById(R.id.edit_column_24);
        edit_column_25 = findViewById(R.id.edit_column_25);
        edit_column_26 = findViewById(R.id.edit_column_26);
        edit_column_27 = findViewById(R.id.edit_column_27);
        edit_column_28 = findViewById(R.id.edit_column_28);
        edit_column_29 = findViewById(R.id.edit_column_29);
        edit_column_210 = findViewById(R.id.edit_column_210);
        edit_column_211 = findViewById(R.id.edit_column_211);
        edit_column_212 = findViewById(R.id.edit_column_212);
        edit_column_213 = findViewById(R.id.edit_column_213);
        edit_column_214 = findViewById(R.id.edit_column_214);
        edit_column_215 = findViewById(R.id.edit_column_215);
        edit_column_216 = findViewById(R.id.edit_column_216);

        //2
        relativeLayouts2.add(rela_21);
        // Group 2 rows in column order, matching the group 1 mapping.
        relativeLayouts2.add(rela_22);
        relativeLayouts2.add(rela_23);
        relativeLayouts2.add(rela_24);
        relativeLayouts2.add(rela_25);
        relativeLayouts2.add(rela_26);
        relativeLayouts2.add(rela_27);
        relativeLayouts2.add(rela_28);
        relativeLayouts2.add(rela_29);
        relativeLayouts2.add(rela_210);
        relativeLayouts2.add(rela_211);
        relativeLayouts2.add(rela_212);
        relativeLayouts2.add(rela_213);
        relativeLayouts2.add(rela_214);
        relativeLayouts2.add(rela_215);
        relativeLayouts2.add(rela_216);

        // Group 2 fields, in the same order as relativeLayouts2.
        editTexts2.add(edit_column_21);
        editTexts2.add(edit_column_22);
        editTexts2.add(edit_column_23);
        editTexts2.add(edit_column_24);
        editTexts2.add(edit_column_25);
        editTexts2.add(edit_column_26);
        editTexts2.add(edit_column_27);
        editTexts2.add(edit_column_28);
        editTexts2.add(edit_column_29);
        editTexts2.add(edit_column_210);
        editTexts2.add(edit_column_211);
        editTexts2.add(edit_column_212);
        editTexts2.add(edit_column_213);
        editTexts2.add(edit_column_214);
        editTexts2.add(edit_column_215);
        editTexts2.add(edit_column_216);

        //3
        rela_31 = findViewById(R.id.rela_31);
        rela_32 = findViewById(R.id.rela_32);
        rela_33 = findViewById(R.id.rela_33);
        rela_34 = findViewById(R.id.rela_34);
        rela_35 = findViewById(R.id.rela_35);
        rela_36 = findViewById(R.id.rela_36);
        rela_37 = findViewById(R.id.rela_37);
        rela_38 = findViewById(R.id.rela_38);
        rela_39 = findViewById(R.id.rela_39);
        rela_310 = findViewById(R.id.rela_310);
        rela_311 = findViewById(R.id.rela_311);
        rela_312 = findViewById(R.id.rela_312);
        rela_313 = findViewById(R.id.rela_313);
        rela_314 = findViewById(R.id.rela_314);
        rela_315 = findViewById(R.id.rela_315);
        rela_316 = findViewById(R.id.rela_316);

        edit_column_31 = findViewById(R.id.edit_column_31);
        edit_column_32 = findViewById(R.id.edit_column_32);
        edit_column_33 = findViewById(R.id.edit_column_33);
        edit_column_34 = findViewById(R.id.edit_column_34);
        edit_column_35 = findViewById(R.id.edit_column_35);
        edit_column_36 = findViewById(R.id.edit_column_36);
        edit_column_37 = findViewById(R.id.edit_column_37);
        edit_column_38 = findViewById(R.id.edit_column_38);
        edit_column_39 = findViewById(R.id.edit_column_39);
        edit_column_310 = findViewById(R.id.edit_column_310);
        edit_column_311 = findViewById(R.id.edit_column_311);
        edit_column_312 = findViewById(R.id.edit_column_312);
        edit_column_313 = findViewById(R.id.edit_column_313);
        edit_column_314 = findViewById(R.id.edit_column_314);
        edit_column_315 = findViewById(R.id.edit_column_315);
        edit_column_316 = findViewById(R.id.edit_column_316);


        //3
        relativeLayouts3.add(rela_31);
        // Group 3 rows in column order.
        relativeLayouts3.add(rela_32);
        relativeLayouts3.add(rela_33);
        relativeLayouts3.add(rela_34);
        relativeLayouts3.add(rela_35);
        relativeLayouts3.add(rela_36);
        relativeLayouts3.add(rela_37);
        relativeLayouts3.add(rela_38);
        relativeLayouts3.add(rela_39);
        relativeLayouts3.add(rela_310);
        relativeLayouts3.add(rela_311);
        relativeLayouts3.add(rela_312);
        relativeLayouts3.add(rela_313);
        relativeLayouts3.add(rela_314);
        relativeLayouts3.add(rela_315);
        relativeLayouts3.add(rela_316);

        // Group 3 fields, in the same order as relativeLayouts3.
        editTexts3.add(edit_column_31);
        editTexts3.add(edit_column_32);
        editTexts3.add(edit_column_33);
        editTexts3.add(edit_column_34);
        editTexts3.add(edit_column_35);
        editTexts3.add(edit_column_36);
        editTexts3.add(edit_column_37);
        editTexts3.add(edit_column_38);
        editTexts3.add(edit_column_39);
        editTexts3.add(edit_column_310);
        editTexts3.add(edit_column_311);
        editTexts3.add(edit_column_312);
        editTexts3.add(edit_column_313);
        editTexts3.add(edit_column_314);
        editTexts3.add(edit_column_315);
        editTexts3.add(edit_column_316);

        //4
        rela_41 = findViewById(R.id.rela_41);
        rela_42 = findViewById(R.id.rela_42);
        rela_43 = findViewById(R.id.rela_43);
        rela_44 = findViewById(R.id.rela_44);
        rela_45 = findViewById(R.id.rela_45);
        rela_46 = findViewById(R.id.rela_46);
        rela_47 = findViewById(R.id.rela_47);
        rela_48 = findViewById(R.id.rela_48);
        rela_49 = findViewById(R.id.rela_49);
        rela_410 = findViewById(R.id.rela_410);
        rela_411 = findViewById(R.id.rela_411);
        rela_412 = findViewById(R.id.rela_412);
        rela_413 = findViewById(R.id.rela_413);
        rela_414 = findViewById(R.id.rela_414);
        rela_415 = findViewById(R.id.rela_415);
        rela_416 = findViewById(R.id.rela_416);

        edit_column_41 = findViewById(R.id.edit_column_41);
        edit_column_42 = findViewById(R.id.edit_column_42);
        edit_column_43 = findViewById(R.id.edit_column_43);
        edit_column_44 = findViewById(R.id.edit_column_44);
        edit_column_45 = findViewById(R.id.edit_column_45);
        edit_column_46 = findViewById(R.id.edit_column_46);
        edit_column_47 = findViewById(R.id.edit_column_47);
        edit_column_48 = findViewById(R.id.edit_column_48);
        edit_column_49 = findViewById(R.id.edit_column_49);
        edit_column_410 = findViewById(R.id.edit_column_410);
        edit_column_411 = findViewById(R.id.edit_column_411);
        edit_column_412 = findViewById(R.id.edit_column_412);
        edit_column_413 = findViewById(R.id.edit_column_413);
        edit_column_414 = findViewById(R.id.edit_column_414);
        edit_column_415 = findViewById(R.id.edit_column_415);
        edit_column_416 = findViewById(R.id.edit_column_416);

        //4
        relativeLayouts4.add(rela_41);
        // Group 4 rows in column order.
        relativeLayouts4.add(rela_42);
        relativeLayouts4.add(rela_43);
        relativeLayouts4.add(rela_44);
        relativeLayouts4.add(rela_45);
        relativeLayouts4.add(rela_46);
        relativeLayouts4.add(rela_47);
        relativeLayouts4.add(rela_48);
        relativeLayouts4.add(rela_49);
        relativeLayouts4.add(rela_410);
        relativeLayouts4.add(rela_411);
        relativeLayouts4.add(rela_412);
        relativeLayouts4.add(rela_413);
        relativeLayouts4.add(rela_414);
        relativeLayouts4.add(rela_415);
        relativeLayouts4.add(rela_416);

        // Group 4 fields, in the same order as relativeLayouts4.
        editTexts4.add(edit_column_41);
        editTexts4.add(edit_column_42);
        editTexts4.add(edit_column_43);
        editTexts4.add(edit_column_44);
        editTexts4.add(edit_column_45);
        editTexts4.add(edit_column_46);
        editTexts4.add(edit_column_47);
        editTexts4.add(edit_column_48);
        editTexts4.add(edit_column_49);
        editTexts4.add(edit_column_410);
        editTexts4.add(edit_column_411);
        editTexts4.add(edit_column_412);
        editTexts4.add(edit_column_413);
        editTexts4.add(edit_column_414);
        editTexts4.add(edit_column_415);
        editTexts4.add(edit_column_416);


        // Looked up last. initListener sets its click handler, so this must be done before
        // initListener runs.
        btn_save = findViewById(R.id.btn_save);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued close or deferred initData, so neither can run against views of a
        // destroyed activity.
        timeHandler.removeCallbacksAndMessages(null);
        addDataHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static starter for this screen. The keys must match those read in onCreate, and the bean
     * travels as a Serializable extra.
     */
    public static void goActivity(Activity activity, int index, SingleScreenNumSubAreaParamBean bean) {
        Intent intent = new Intent(activity, TableWidthSetActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }


}

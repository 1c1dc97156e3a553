/*
 * Edits an LED display's parameters: the form is filled from the static LedParamsBean, a read
 * request or a write command built by BlueToothCodeUtil is sent through DataTransmissionManager,
 * and device replies arrive as an UpdateLedParamsEvent handled on the main thread. The bean is the
 * shared state: setData, onActivityResult and setValueForBean replace or fill it, refreshData
 * copies it into the widgets, and the send button and the menu copy the widgets back into it
 * before use. Because the field is static, its values outlive any one instance, so a newly opened
 * screen shows the last bean read, imported or saved on pause. Two bottom dialogs pick the baud
 * rate and the node show count from fixed choices.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.adapter.LedNodeShowCountAdapter;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.LedNodeShowBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.event.UpdateLedParamsEvent;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses inherited members that are not declared here: bean, gson, timeHandler, showMenu, showDialog
 * and closeDialog.
 */
public class LEDParamsActivity extends BaseActivity {
    // 返回按钮
    private ImageView img_back;
    // 更多按钮
    private ImageView img_more;
    // x轴尺寸
    private EditText edit_x;
    // y轴尺寸
    private EditText edit_y;
    // 通信波特率
    private TextView tv_baud_rate_led;
    // 字体选择器
    private Spinner spinner_led_font;
    // 显示时间
    private RadioButton radio_showtime;
    // 隐藏时间
    private RadioButton radio_gonetime;
    // 有网格
    private RadioButton radio_ok;
    // 无网格
    private RadioButton radio_not;
    // 显示标头
    private RadioButton radio_prefix_show;
    // 不显示标头
    private RadioButton radio_prefix_unshow;
    // 显示标尾
    private RadioButton radio_end_show;
    // 不显示标尾
    private RadioButton radio_end_unshow;
    // 节点显示数量
    private TextView tv_node_show_count;
    // 标头值
    private EditText edit_prefix_value;
    // 标尾值
    private EditText edit_end_value;
    // 列数
    private EditText edit_led_number_of_columns;
    // 刷新间隔
    private EditText edit_led_refresh_interval;
    // 设备波特率选择弹窗
    private Dialog dialogBaudRate;
    // 选中的波特率变量
    String selected = "";
    // 槽位显示数量选择弹窗
    private Dialog dialogLedNodeCount;
    // LED参数数据实体
    public static DeviceSystemSetBean.LedParamsBean mLedParamsBean;
    // 读取按钮
    private TextView btn_read;
    // 发送按钮
    private TextView btn_send;
    // 实体类
    private List<LedNodeShowBean> ledNodeShowBeans= new ArrayList<>();
    // 槽位显示数量选中下标
    int selectID = 0;

    @Override
    protected void onCreateActivity() {
        // Order matters: initView must bind the widgets before refreshData writes into them, and
        // the 32 node beans must exist before refreshData reads ledNodeShowBeans.get(selectID).
        setContentView(R.layout.activity_ledparams);
        initView();
        // Builds the 32 choices for the node count dialog, built with 1 through 32, so list index
        // i − 1 holds the bean built with i; selectID and the dialog's selected row both rely on
        // this mapping.
        for (int i = 1; i <= 32; i++) {
            LedNodeShowBean ledNodeShowBean = new LedNodeShowBean(i, false);
            ledNodeShowBeans.add(ledNodeShowBean);
        }
        // An empty message fills the form silently; with no bean yet, nothing is written and the
        // widgets keep their layout defaults.
        refreshData("");
        initListener();
    }

    /**
     * Runs on the main thread for each UpdateLedParamsEvent: it replaces the shared bean with the
     * event's bean, redraws the form with a success toast, then calls closeDialog, pairing with
     * the showDialog call made when the read or send was started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateLedParamsEvent event){
        mLedParamsBean = event.getLedParamsBean();
        refreshData("参数已召唤成功");
        closeDialog();
    }

    public void refreshData(String message){
        // Does nothing at all, toast included, while the bean is null. Each int flag maps 1 to the
        // first radio button of its pair and 0 to the second; any other value calls
        // setChecked(false) on both buttons. The word size is used directly as the spinner
        // position.
        if (mLedParamsBean != null) {
            edit_x.setText(String.valueOf(mLedParamsBean.getSizeX()));
            edit_y.setText(String.valueOf(mLedParamsBean.getSizeY()));
            tv_baud_rate_led.setText(String.valueOf(mLedParamsBean.getBaudRateLed()));
            radio_showtime.setChecked(mLedParamsBean.getIsShowTime() == 1);
            radio_gonetime.setChecked(mLedParamsBean.getIsShowTime() == 0);
            spinner_led_font.setSelection(mLedParamsBean.getWordSize());
            radio_ok.setChecked(mLedParamsBean.getIsShowGrid() == 1);
            radio_not.setChecked(mLedParamsBean.getIsShowGrid() == 0);
            edit_prefix_value.setText(mLedParamsBean.getPrefixValue());
            radio_prefix_show.setChecked(mLedParamsBean.getPrefixIsShow() == 1);
            radio_prefix_unshow.setChecked(mLedParamsBean.getPrefixIsShow() == 0);
            edit_end_value.setText(mLedParamsBean.getEndValue());
            radio_end_show.setChecked(mLedParamsBean.getEndIsShow() == 1);
            radio_end_unshow.setChecked(mLedParamsBean.getEndIsShow() == 0);
            // Clamps the node count into the 0 to 31 index range of ledNodeShowBeans: 0 or a
            // negative count gives index 0, 5 gives 4, and 40 gives 31, so an out-of-range count
            // is shown as the first or last choice.
            selectID = mLedParamsBean.getNodeShowCount() < 1 ? 0 : mLedParamsBean.getNodeShowCount() >= 32 ? 31 : mLedParamsBean.getNodeShowCount() - 1;
            // The label shows the count held by the chosen bean rather than the raw bean value,
            // and it is this label text that send and setValueForBean parse back.
            tv_node_show_count.setText(String.valueOf(ledNodeShowBeans.get(selectID).getCount()));
            edit_led_number_of_columns.setText(String.valueOf(mLedParamsBean.getLedNumberOfColumns()));
            edit_led_refresh_interval.setText(String.valueOf(mLedParamsBean.getLedRefreshInterval()));
            // The toast appears only when a caller passes text, which setData and onActivityResult
            // do and onCreateActivity does not.
            if (!TextUtils.isEmpty(message)){
                ToastUtils.showToastSuccessWithIcon(LEDParamsActivity.this, message);
            }
        }
    }

    private void initListener() {
        // 返回
        img_back.setOnClickListener(v -> {
            finish();
        });
        // 更多
        img_more.setOnClickListener(v -> {
            // The menu gets the current form, not the last read: the widgets are first written
            // into the static bean, which is then attached to the inherited bean before showMenu
            // is called.
            setValueForBean();
            bean.setLedParamsBean(mLedParamsBean);
            showMenu(this, img_more, bean);
        });
        // 设备波特率
        tv_baud_rate_led.setOnClickListener(v -> {
            dialogBaudRateShow(tv_baud_rate_led);
        });
        // 槽位显示数量
        tv_node_show_count.setOnClickListener(v -> {
            dialogLedNodeCountShow();
        });
        // 读取
        btn_read.setOnClickListener(v -> {
            // Read posts its message after 10000 ms, whereas send uses 6000 ms; onDestroyActivity
            // removes any that are still pending.
            showDialog(this);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Only a request is sent here; the values themselves are not handled in this callback
            // but come back through setData.
            byte[] bytes = BlueToothCodeUtil.callDeviceLedParams();
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {
                // Success only logs the total on the non-MQTT branch and leaves the dialog open.
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (isMqtt) {
                    } else {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Failure closes the dialog on either channel, but only the non-MQTT branch
                    // shows the failure toast and logs the exception description.
                    closeDialog();
                    if (isMqtt) {
                        //节点找不到
                    } else {
                        ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // 发送
        btn_send.setOnClickListener(v -> {
            // Sending needs a bean, which comes from a read, an import, or an earlier
            // setValueForBean run from onPause or the menu; with none, only the warning at the end
            // of this handler is shown.
            if (mLedParamsBean != null) {
                // Checks the text fields in order and stops at the first empty one, so each tap
                // shows one warning at most; the spinner, the radio buttons and the node count
                // label are not checked here.
                if (TextUtils.isEmpty(edit_x.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "LED屏尺寸x轴 不能为空");
                } else if (TextUtils.isEmpty(edit_y.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "LED屏尺寸y轴 不能为空");
                } else if (TextUtils.isEmpty(tv_baud_rate_led.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "LED通信波特率 不能为空");
                } else if (TextUtils.isEmpty(edit_prefix_value.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "标头 不能为空");
                } else if (TextUtils.isEmpty(edit_end_value.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "标尾 不能为空");
                } else if (TextUtils.isEmpty(edit_led_number_of_columns.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "列数 不能为空");
                } else if (TextUtils.isEmpty(edit_led_refresh_interval.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "LED屏刷新间隔 不能为空");
                } else {
                    // The dialog opens before parsing, so each exit from here has a closing path:
                    // the catch closes it directly, the failure callback closes it, and setData
                    // closes it on a reply.
                    showDialog(this);
                    timeHandler.sendEmptyMessageDelayed(0, 6000);
                    // Writes into the shared bean field by field, so text such as "12a" in the y
                    // edit throws after sizeX has already been stored, leaving the bean partly
                    // updated when the catch returns.
                    try {
                        mLedParamsBean.setSizeX(Integer.parseInt(edit_x.getText().toString().trim()));
                        mLedParamsBean.setSizeY(Integer.parseInt(edit_y.getText().toString().trim()));
                        mLedParamsBean.setBaudRateLed(Integer.parseInt(tv_baud_rate_led.getText().toString().trim()));
                        mLedParamsBean.setIsShowTime(radio_showtime.isChecked() ? 1 : 0);
                        mLedParamsBean.setWordSize(spinner_led_font.getSelectedItemPosition());
                        mLedParamsBean.setIsShowGrid(radio_ok.isChecked() ? 1 : 0);
                        mLedParamsBean.setPrefixValue(edit_prefix_value.getText().toString().trim());
                        mLedParamsBean.setPrefixIsShow(radio_prefix_show.isChecked() ? 1 : 0);
                        mLedParamsBean.setEndValue(edit_end_value.getText().toString().trim());
                        mLedParamsBean.setEndIsShow(radio_end_show.isChecked() ? 1 : 0);
                        // The node count label is parsed without trimming; in this class it is set
                        // only by refreshData and the node dialog, both writing a bean's count as
                        // digits.
                        mLedParamsBean.setNodeShowCount(Integer.parseInt(tv_node_show_count.getText().toString()));
                        mLedParamsBean.setLedNumberOfColumns(Integer.parseInt(edit_led_number_of_columns.getText().toString().trim()));
                        mLedParamsBean.setLedRefreshInterval(Integer.parseInt(edit_led_refresh_interval.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // The command is built only after every field has been copied, so it carries
                    // the values that were just checked and parsed.
                    byte[] bytes = BlueToothCodeUtil.setDeviceLedParam(mLedParamsBean);
                    DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (isMqtt) {
                            } else {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // Closes the dialog on either channel; only the non-MQTT branch shows
                            // the delivery failure toast and logs the exception description.
                            closeDialog();
                            if (isMqtt) {
                            } else {
                                ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
                }
            } else {
                // Reached only when no bean exists yet; the message asks the user to read the
                // parameters first.
                ToastUtils.showToastWarningWithIcon(LEDParamsActivity.this, "请先召唤参数");
            }
        });
    }

    private void initView() {
        // Every widget field stays null until this runs, so it must follow setContentView and come
        // before refreshData, initListener and any dialog.
        img_back = findViewById(R.id.img_back);
        img_more = findViewById(R.id.img_more);
        edit_x = findViewById(R.id.edit_x);
        edit_y = findViewById(R.id.edit_y);
        tv_baud_rate_led = findViewById(R.id.tv_baud_rate_led);
        spinner_led_font = findViewById(R.id.spinner_led_font);
        radio_showtime = findViewById(R.id.radio_showtime);
        radio_gonetime = findViewById(R.id.radio_gonetime);
        radio_ok = findViewById(R.id.radio_ok);
        radio_not = findViewById(R.id.radio_not);
        radio_prefix_show = findViewById(R.id.radio_prefix_show);
        radio_prefix_unshow = findViewById(R.id.radio_prefix_unshow);
        radio_end_show = findViewById(R.id.radio_end_show);
        radio_end_unshow = findViewById(R.id.radio_end_unshow);
        tv_node_show_count = findViewById(R.id.tv_node_show_count);
        edit_prefix_value = findViewById(R.id.edit_prefix_value);
        edit_end_value = findViewById(R.id.edit_end_value);
        edit_led_number_of_columns = findViewById(R.id.edit_led_number_of_columns);
        edit_led_refresh_interval = findViewById(R.id.edit_led_refresh_interval);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);
    }

    // 设备波特率选择弹窗
    private void dialogBaudRateShow(TextView tv_baud_rate) {
        // A new builder, view and dialog are made on every opening, and dialogBaudRate is
        // reassigned; the Sure and Cancel lambdas read that field when tapped, after the
        // assignment below.
        AlertDialog.Builder builder = new AlertDialog.Builder(LEDParamsActivity.this, com.dornera.utils.R.style.alert_dialog);
        // The parameter is both the label read here and the label written on Sure; this screen
        // passes only tv_baud_rate_led.
        selected = tv_baud_rate.getText().toString();
        View view = LayoutInflater.from(LEDParamsActivity.this).inflate(R.layout.dialog_select_baudrate, null);
        ImageView img_baudrate_1200 = view.findViewById(R.id.img_baudrate_1200);
        img_baudrate_1200.setSelected(false);
        ImageView img_baudrate_2400 = view.findViewById(R.id.img_baudrate_2400);
        img_baudrate_2400.setSelected(false);
        ImageView img_baudrate_4800 = view.findViewById(R.id.img_baudrate_4800);
        img_baudrate_4800.setSelected(false);
        ImageView img_baudrate_9600 = view.findViewById(R.id.img_baudrate_9600);
        img_baudrate_9600.setSelected(false);
        ImageView img_baudrate_19200 = view.findViewById(R.id.img_baudrate_19200);
        img_baudrate_19200.setSelected(false);
        ImageView img_baudrate_38400 = view.findViewById(R.id.img_baudrate_38400);
        img_baudrate_38400.setSelected(false);
        ImageView img_baudrate_57600 = view.findViewById(R.id.img_baudrate_57600);
        img_baudrate_57600.setSelected(false);
        ImageView img_baudrate_115200 = view.findViewById(R.id.img_baudrate_115200);
        img_baudrate_115200.setSelected(false);
        // The eight icons act as one radio group: all are cleared first, then the one whose rate
        // equals the label text is marked, for example a label of "9600" marks only the 9600 icon,
        // while any other text, including an empty label, marks none.
        if (tv_baud_rate.getText().equals("1200")) {
            img_baudrate_1200.setSelected(true);
        } else if (tv_baud_rate.getText().equals("2400")) {
            img_baudrate_2400.setSelected(true);
        } else if (tv_baud_rate.getText().equals("4800")) {
            img_baudrate_4800.setSelected(true);
        } else if (tv_baud_rate.getText().equals("9600")) {
            img_baudrate_9600.setSelected(true);
        } else if (tv_baud_rate.getText().equals("19200")) {
            img_baudrate_19200.setSelected(true);
        } else if (tv_baud_rate.getText().equals("38400")) {
            img_baudrate_38400.setSelected(true);
        } else if (tv_baud_rate.getText().equals("57600")) {
            img_baudrate_57600.setSelected(true);
        } else if (tv_baud_rate.getText().equals("115200")) {
            img_baudrate_115200.setSelected(true);
        }
        // Each icon handler clears all eight icons, marks itself and stores its rate as text in
        // selected; the label changes only when Sure is tapped, so Cancel throws the choice away.
        img_baudrate_1200.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_1200.setSelected(true);
            selected = "1200";
        });
        img_baudrate_2400.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_2400.setSelected(true);
            selected = "2400";
        });
        img_baudrate_4800.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_4800.setSelected(true);
            selected = "4800";
        });
        img_baudrate_9600.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_9600.setSelected(true);
            selected = "9600";
        });
        img_baudrate_19200.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_19200.setSelected(true);
            selected = "19200";
        });
        img_baudrate_38400.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_38400.setSelected(true);
            selected = "38400";
        });
        img_baudrate_57600.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_57600.setSelected(true);
            selected = "57600";
        });
        img_baudrate_115200.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_115200.setSelected(true);
            selected = "115200";
        });
        TextView cancel = view.findViewById(R.id.btn_cancel);
        TextView sure = view.findViewById(R.id.btn_sure);
        dialogBaudRate = builder.create();
        sure.setOnClickListener(v -> {
            // Writes the last rate tapped, or the current text when none was tapped in this
            // opening.
            tv_baud_rate.setText(selected);
            dialogBaudRate.dismiss();
        });
        cancel.setOnClickListener(v -> {
            dialogBaudRate.dismiss();
        });
        // Not cancelable, so the back key and touches outside do not close it; in this code only
        // Sure and Cancel dismiss it.
        dialogBaudRate.setCancelable(false);
        dialogBaudRate.show();
        // These window changes come after show(): the decor padding is removed, the window fills
        // the screen, the inflated view replaces the content, and the window sits at the bottom.
        dialogBaudRate.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogBaudRate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogBaudRate.getWindow().setContentView(view);
        dialogBaudRate.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside this window take input focus for the
        // soft keyboard.
        dialogBaudRate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    // 槽位显示数量选择弹窗
    private void dialogLedNodeCountShow() {
        // Rows are tapped to apply a count at once, with no confirm step; the list and selectID
        // are reused across openings.
        AlertDialog.Builder builder = new AlertDialog.Builder(LEDParamsActivity.this, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(LEDParamsActivity.this).inflate(R.layout.dialog_select_slot, null);
        // Every mark is cleared first because the beans are kept between openings, then the entry
        // at selectID is marked so exactly one row is shown as chosen.
        for (LedNodeShowBean ledNodeShowBean : ledNodeShowBeans) {
            ledNodeShowBean.setSelected(false);
        }
        ledNodeShowBeans.get(selectID).setSelected(true);
        LedNodeShowCountAdapter ledNodeShowCountAdapter = new LedNodeShowCountAdapter(LEDParamsActivity.this, ledNodeShowBeans);
        RecyclerView recyclerview_slot = view.findViewById(R.id.recyclerview_slot);
        recyclerview_slot.setLayoutManager(new LinearLayoutManager(LEDParamsActivity.this));
        recyclerview_slot.setAdapter(ledNodeShowCountAdapter);
        // A tap updates selectID and the label at once and closes the dialog; for example, tapping
        // position 7 sets selectID to 7 and shows the count of the eighth bean. The bean's node
        // count itself changes only later, on send, on the menu or on pause.
        ledNodeShowCountAdapter.setOnItemClickListener((itemView, position) -> {
            for (LedNodeShowBean ledNodeShowBean : ledNodeShowBeans) {
                ledNodeShowBean.setSelected(false);
            }
            ledNodeShowBeans.get(position).setSelected(true);
            selectID = position;
            ledNodeShowCountAdapter.notifyDataSetChanged();
            tv_node_show_count.setText(String.valueOf(ledNodeShowBeans.get(selectID).getCount()));
            dialogLedNodeCount.dismiss();
        });
        TextView tv_show_title = view.findViewById(R.id.tv_show_title);
        tv_show_title.setText("选择显示数量");
        dialogLedNodeCount = builder.create();
        // Not cancelable, and in this code the only dismiss call is in the row tap handler, so
        // choosing a row is the way this dialog closes.
        dialogLedNodeCount.setCancelable(false);
        dialogLedNodeCount.show();
        dialogLedNodeCount.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogLedNodeCount.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogLedNodeCount.getWindow().setContentView(view);
        dialogLedNodeCount.getWindow().setGravity(Gravity.BOTTOM);
        dialogLedNodeCount.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    //第二个界面返回时会调用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on results from the local and cloud parameter lists, decided only by the request
        // code and a non-null intent; the result code plays no part.
        if ((requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) && data != null) {
            String params = data.getStringExtra("importParams");//返回请求数据
            try {
                // The importParams extra is expected to be GZIP-compressed JSON of a ParamSetBean,
                // of which only the LED part is taken.
                String decompress = GZIP.decompress(params);
                // The JSON is parsed twice, once to test for an LED section and once to keep it.
                // When that section is null the current bean and form stay as they were and no
                // toast is shown, while any exception, such as a bad extra or a missing system
                // set, leads to the failure toast.
                if (gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getLedParamsBean() != null){
                    mLedParamsBean = gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getLedParamsBean();
                    refreshData("参数导入成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
            }
        }
    }

    // 页面跳转
    public static void goActivity(Activity activity) {
        // Starts the screen with no extras; the form is filled from the static bean, so it shows
        // whatever that bean last held.
        Intent intent = new Intent(activity, LEDParamsActivity.class);
        activity.startActivity(intent);
    }

    // 将页面数据赋值给bean
    @Override
    protected void onPause() {
        super.onPause();
        // Saves the form into the static bean each time the screen leaves the foreground, so the
        // menu and a later instance see the edits even when nothing was sent.
        setValueForBean();
    }

    private void setValueForBean() {
        // Unlike send, nothing is rejected here: the bean is created when absent, and each empty
        // text field maps to 0 or an empty string, so a blank x edit stores sizeX 0; non-empty
        // text still goes through Integer.parseInt.
        if (mLedParamsBean == null) {
            mLedParamsBean = new DeviceSystemSetBean.LedParamsBean();
        }
        mLedParamsBean.setSizeX(TextUtils.isEmpty(edit_x.getText().toString().trim()) ? 0 : Integer.parseInt(edit_x.getText().toString().trim()));
        mLedParamsBean.setSizeY(TextUtils.isEmpty(edit_y.getText().toString().trim()) ? 0 : Integer.parseInt(edit_y.getText().toString().trim()));
        mLedParamsBean.setBaudRateLed(TextUtils.isEmpty(tv_baud_rate_led.getText().toString().trim()) ? 0 : Integer.parseInt(tv_baud_rate_led.getText().toString().trim()));
        mLedParamsBean.setIsShowTime(radio_showtime.isChecked() ? 1 : 0);
        mLedParamsBean.setWordSize(spinner_led_font.getSelectedItemPosition());
        mLedParamsBean.setIsShowGrid(radio_ok.isChecked() ? 1 : 0);
        mLedParamsBean.setPrefixValue(TextUtils.isEmpty(edit_prefix_value.getText().toString().trim()) ? "" : edit_prefix_value.getText().toString().trim());
        mLedParamsBean.setPrefixIsShow(radio_prefix_show.isChecked() ? 1 : 0);
        mLedParamsBean.setEndValue(TextUtils.isEmpty(edit_end_value.getText().toString().trim()) ? "" : edit_end_value.getText().toString().trim());
        mLedParamsBean.setEndIsShow(radio_end_show.isChecked() ? 1 : 0);
        mLedParamsBean.setNodeShowCount(TextUtils.isEmpty(tv_node_show_count.getText().toString().trim()) ? 0 : Integer.parseInt(tv_node_show_count.getText().toString()));
        mLedParamsBean.setLedNumberOfColumns(TextUtils.isEmpty(edit_led_number_of_columns.getText().toString().trim()) ? 0 : Integer.parseInt(edit_led_number_of_columns.getText().toString().trim()));
        mLedParamsBean.setLedRefreshInterval(TextUtils.isEmpty(edit_led_refresh_interval.getText().toString().trim()) ? 0 : Integer.parseInt(edit_led_refresh_interval.getText().toString().trim()));
    }

    @Override
    protected void onDestroyActivity() {
        // Removes any pending message 0 posted by read or send, so none is delivered after
        // destruction, and unregisters from EventBus so no later UpdateLedParamsEvent reaches this
        // instance.
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }
}

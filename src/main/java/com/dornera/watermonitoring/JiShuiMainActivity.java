/*
 * Reads and writes a water-monitoring device's configuration over either a Bluetooth channel or an
 * MQTT remote channel, chosen by the mqttRemote intent extra. Each parameter row has an ImageView
 * toggle, and its selected state decides which parameter ids go into a read request
 * (connentHandler message 2) or a write request (btn_send). Both requests are built by
 * BlueToothCodeUtil and sent through DataTransmissionManager. Replies come back through the
 * channel callback into dataChange, which checks the CRC, stores a parsed DeviceConfigSetBean for
 * read replies and copies it into the selected rows via refreshData. One loading dialog is shown
 * per request and closed by the first incoming frame, a send failure, or an 8 second timeout on
 * timeHandler; templates received over EventBus only fill the edit fields and send nothing.
 */
package com.dornera.watermonitoring;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiShuiMainActivity extends BaseAppTabActivity implements View.OnClickListener {

    /**
     * Row toggles, one per parameter plus the select-all toggle. Their View selected state, with
     * no separate flag, is what refreshData, the read request and the send handler consult, so
     * changing a row means updating all of those places together.
     */
    private ImageView img_selected_all, img_selected_address, img_selected_url, img_selected_port, img_selected_deviation, img_selected_threshold,
            img_selected_back_poor, img_selected_delay_time, img_selected_upload_interval, img_selected_alarm_interval,
            img_selected_broadcast_volume, img_selected_broadcast_speed, img_selected_broadcast_content,
            img_selected_led_content, img_selected_unit, img_selected_version, img_selected_iccid, img_selected_password;

    /**
     * Buttons for importing a template and for disconnecting Bluetooth.
     */
    private TextView btn_import_set_module, tv_more;
    private EditText edit_address, edit_upload_url, edit_upload_port,
            edit_water_level_deviation, edit_water_level_threshold, edit_water_back_poor,
            edit_delay_time, edit_upload_interval, edit_voice_alarm_interval,
            edit_broadcast_volume, edit_broadcast_speed, edit_broadcast_content, edit_led_content,
            edit_channel1_analog1_unit, edit_password;
    /**
     * Version and ICCID are display-only: they can be read from the device but no send path writes
     * them.
     */
    private TextView tv_device_version, tv_iccid;
    private TextView btn_read, btn_send;

    /**
     * Static, so the values from the latest launch intent are visible to other classes and shared
     * by every instance; initConfig overwrites all three each time the screen opens.
     */
    public static boolean mqttRemote;//是否MQTT远程
    public static int deviceType;
    public static String authCode;

    /**
     * Last parsed read reply; it stays null until the first read reply arrives, and refreshData
     * does nothing while it is null.
     */
    private DeviceConfigSetBean deviceConfigSetBean;

    /**
     * Ids for the current read request, cleared and rebuilt each time message 2 is handled.
     */
    List<Short> dictIds = new ArrayList<>();

    /**
     * Non-null exactly while the request dialog from showDialog is up; closeDialog resets it to
     * null so the next request can show a fresh one.
     */
    protected Dialog loadingDialog;

    // 显示进度框
    protected void showDialog() {
        // Creates a dialog only when none is showing, so a second request made while one is
        // pending reuses the open dialog instead of stacking another.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    // 隐藏进度框
    protected void closeDialog() {
        // Cancels the pending timeout first, so a reply that arrives in time stops the 8 second
        // timer from later closing a dialog opened by a newer request.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 处理发送超时问题
    protected Handler timeHandler = new Handler(msg -> {
        // Both requests post what 0 with an 8000 ms delay, and closeDialog removes what 0, so this
        // runs only when no reply or failure has closed the dialog first.
        closeDialog();
        return false;
    });

    /**
     * Starts the screen without extras, so initConfig then sees mqttRemote as false (Bluetooth
     * mode), deviceType as 0 and authCode as null.
     */
    public static void goActivity(Activity activity) {
        Intent intent = new Intent(activity, JiShuiMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initConfig() {
        // Registered here and unregistered in onDestroy; importDicParamModule receives template
        // events only in between.
        EventBus.getDefault().register(this);

        // The flag is also copied into the base class field mqttRemote_Base. A missing extra means
        // Bluetooth mode.
        mqttRemote_Base = mqttRemote = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");
    }

    /**
     * Copies only the rows whose toggle is selected, so unselected fields keep whatever the user
     * typed. Null or empty broadcast, LED and unit texts become empty strings. The success toast
     * shows whenever a bean exists, even if no row is selected.
     */
    private void refreshData() {
        if (deviceConfigSetBean == null) return;
        if (img_selected_address.isSelected())
            edit_address.setText(deviceConfigSetBean.getAddress());
        if (img_selected_version.isSelected())
            tv_device_version.setText(deviceConfigSetBean.getVersion());
        if (img_selected_iccid.isSelected())
            tv_iccid.setText(deviceConfigSetBean.getIccid());

        if (img_selected_url.isSelected())
            edit_upload_url.setText(deviceConfigSetBean.getUrl());
        if (img_selected_port.isSelected())
            edit_upload_port.setText(String.valueOf(deviceConfigSetBean.getPort()));

        if (img_selected_deviation.isSelected())
            edit_water_level_deviation.setText(String.valueOf(deviceConfigSetBean.getWaterLevelDeviation()));
        if (img_selected_threshold.isSelected())
            edit_water_level_threshold.setText(String.valueOf(deviceConfigSetBean.getDepthOfWaterMax()));
        if (img_selected_back_poor.isSelected())
            edit_water_back_poor.setText(String.valueOf(deviceConfigSetBean.getWaterBackPoor()));
        if (img_selected_delay_time.isSelected())
            edit_delay_time.setText(String.valueOf(deviceConfigSetBean.getAlarmDelay()));
        if (img_selected_upload_interval.isSelected())
            edit_upload_interval.setText(String.valueOf(deviceConfigSetBean.getUploadInterval()));
        if (img_selected_alarm_interval.isSelected())
            edit_voice_alarm_interval.setText(String.valueOf(deviceConfigSetBean.getVoiceAlarmInterval()));
        if (img_selected_broadcast_volume.isSelected())
            edit_broadcast_volume.setText(String.valueOf(deviceConfigSetBean.getBroadcastVolume()));
        if (img_selected_broadcast_speed.isSelected())
            edit_broadcast_speed.setText(String.valueOf(deviceConfigSetBean.getBroadcastSpeed()));
        if (img_selected_broadcast_content.isSelected())
            edit_broadcast_content.setText(!TextUtils.isEmpty(deviceConfigSetBean.getBroadcastContent()) ? deviceConfigSetBean.getBroadcastContent() : "");
        if (img_selected_led_content.isSelected())
            edit_led_content.setText(!TextUtils.isEmpty(deviceConfigSetBean.getHostLedHeadContent()) ? deviceConfigSetBean.getHostLedHeadContent() : "");
        if (img_selected_unit.isSelected())
            edit_channel1_analog1_unit.setText(!TextUtils.isEmpty(deviceConfigSetBean.getChannel1Analog1Unit()) ? deviceConfigSetBean.getChannel1Analog1Unit() : "");
        if (img_selected_password.isSelected())
            edit_password.setText(deviceConfigSetBean.getPassword());

        ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
    }

    @Override
    protected void initListener() {
        //导入参数模板
        btn_import_set_module.setOnClickListener(view -> {
            EditAlertDialog editAlertDialog = new EditAlertDialog(JiShuiMainActivity.this);
            // Cancel just closes the dialog, and confirm with empty text does nothing, so the
            // dialog stays open until a code is entered or the user cancels.
            editAlertDialog.setTitleText("请输入提取码").setCancelClickListener((sweetAlertDialog, text) -> {
                sweetAlertDialog.dismiss();
            }).setConfirmClickListener((sweetAlertDialog, text) -> {
                String code = text;
                if (!TextUtils.isEmpty(code)) {
                    Intent intent = new Intent(JiShuiMainActivity.this, YunParamSetModuleListActivity.class);
                    intent.putExtra("code", code);
                    // Must equal the type checked in importDicParamModule, which rejects templates
                    // of any other type.
                    intent.putExtra("deviceType", 2001);
                    startActivity(intent);
                    sweetAlertDialog.dismiss();
                }
            }).show();
        });

        //断开蓝牙连接
        tv_more.setOnClickListener(view -> {
            disBleConnect();
        });

        //全选
        img_selected_all.setOnClickListener(view -> {
            // Flips select-all first and then copies its new state to all 17 row toggles. The
            // rows' current mixed state is ignored: with 3 rows on and select-all off, one tap
            // turns all 17 on, and the next tap turns all off.
            img_selected_all.setSelected(!img_selected_all.isSelected());
            img_selected_address.setSelected(img_selected_all.isSelected());
            img_selected_url.setSelected(img_selected_all.isSelected());
            img_selected_port.setSelected(img_selected_all.isSelected());
            img_selected_deviation.setSelected(img_selected_all.isSelected());
            img_selected_threshold.setSelected(img_selected_all.isSelected());
            img_selected_back_poor.setSelected(img_selected_all.isSelected());
            img_selected_delay_time.setSelected(img_selected_all.isSelected());
            img_selected_upload_interval.setSelected(img_selected_all.isSelected());
            img_selected_alarm_interval.setSelected(img_selected_all.isSelected());
            img_selected_broadcast_volume.setSelected(img_selected_all.isSelected());
            img_selected_broadcast_speed.setSelected(img_selected_all.isSelected());
            img_selected_broadcast_content.setSelected(img_selected_all.isSelected());
            img_selected_led_content.setSelected(img_selected_all.isSelected());
            img_selected_unit.setSelected(img_selected_all.isSelected());
            img_selected_version.setSelected(img_selected_all.isSelected());
            img_selected_iccid.setSelected(img_selected_all.isSelected());
            img_selected_password.setSelected(img_selected_all.isSelected());
        });


        // Row toggles share onClick, which flips the tapped toggle and recomputes select-all.
        img_selected_address.setOnClickListener(this);
        img_selected_url.setOnClickListener(this);
        img_selected_port.setOnClickListener(this);
        img_selected_deviation.setOnClickListener(this);
        img_selected_threshold.setOnClickListener(this);
        img_selected_back_poor.setOnClickListener(this);
        img_selected_delay_time.setOnClickListener(this);
        img_selected_upload_interval.setOnClickListener(this);
        img_selected_alarm_interval.setOnClickListener(this);
        img_selected_broadcast_volume.setOnClickListener(this);
        img_selected_broadcast_speed.setOnClickListener(this);
        img_selected_broadcast_content.setOnClickListener(this);
        img_selected_led_content.setOnClickListener(this);
        img_selected_unit.setOnClickListener(this);
        img_selected_version.setOnClickListener(this);
        img_selected_iccid.setOnClickListener(this);
        img_selected_password.setOnClickListener(this);

        //读取参数
        btn_read.setOnClickListener(view -> {
            // Posts message 2 after 500 ms instead of sending directly. The handler reads the
            // toggles when it runs, so the id list reflects the selection at that moment.
            connentHandler.sendEmptyMessageDelayed(2, 500);
        });

        //发送参数
        btn_send.setOnClickListener(view -> {
            // Builds one OneparanBean per selected row with input, holding the parameter id, the
            // value as text and the dataType tag passed to BlueToothCodeUtil.setParams. Version
            // and ICCID rows never produce a bean.
            List<OneparanBean> paramBean = new ArrayList<>();
            if (img_selected_address.isSelected() && !TextUtils.isEmpty(edit_address.getText().toString().trim())) {
                OneparanBean bean = new OneparanBean();
                bean.id = 4831;
                bean.value = edit_address.getText().toString().trim();
                // The address is the only HEXSTRING row and is not parsed here, so the
                // NumberFormatException handler below never covers it.
                bean.dataType = "HEXSTRING";
                paramBean.add(bean);
            }
            if (img_selected_password.isSelected() && !TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                // Left-justifies and pads the password with spaces to at least 8 characters:
                // "1234" becomes "1234" plus four spaces, while a 10-character input stays 10
                // characters.
                String pwd = String.format("%-8s", edit_password.getText().toString().trim());
                OneparanBean bean = new OneparanBean();
                bean.id = 5606;
                bean.value = pwd;
                bean.dataType = "PASSWORD";
                paramBean.add(bean);
            }

            // Numeric rows are parsed inside one try, so a single malformed field shows the
            // failure toast and returns. Every bean built so far is discarded, including address
            // and password, and nothing is sent.
            try {
                if (img_selected_upload_interval.isSelected() && !TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 19;
                    // Parsing and then concatenating normalises the text, so "007" is sent as "7".
                    // Surrounding spaces were already removed by trim.
                    bean.value = Integer.parseInt(edit_upload_interval.getText().toString().trim()) + "";
                    bean.dataType = "INT16U";
                    paramBean.add(bean);
                }

                if (img_selected_alarm_interval.isSelected() && !TextUtils.isEmpty(edit_voice_alarm_interval.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 272;
                    bean.value = Integer.parseInt(edit_voice_alarm_interval.getText().toString().trim()) + "";
                    bean.dataType = "INT16U";
                    paramBean.add(bean);
                }

                // The URL is sent as trimmed text and is not parsed, unlike the port that follows
                // it.
                if (img_selected_url.isSelected() && !TextUtils.isEmpty(edit_upload_url.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 20;
                    bean.value = edit_upload_url.getText().toString().trim();
                    bean.dataType = "STRING";
                    paramBean.add(bean);
                }

                if (img_selected_port.isSelected() && !TextUtils.isEmpty(edit_upload_port.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 21;
                    bean.value = Integer.parseInt(edit_upload_port.getText().toString().trim()) + "";
                    bean.dataType = "INT16U";
                    paramBean.add(bean);
                }

                if (img_selected_delay_time.isSelected() && !TextUtils.isEmpty(edit_delay_time.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 247;
                    bean.value = Integer.parseInt(edit_delay_time.getText().toString().trim()) + "";
                    bean.dataType = "INT16U";
                    paramBean.add(bean);
                }

                if (img_selected_threshold.isSelected() && !TextUtils.isEmpty(edit_water_level_threshold.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 248;
                    // The value is sent in Float.toString form: "2.50" becomes "2.5" and "3"
                    // becomes "3.0".
                    bean.value = Float.parseFloat(edit_water_level_threshold.getText().toString().trim()) + "";
                    bean.dataType = "FLOAT";
                    paramBean.add(bean);
                }

                if (img_selected_back_poor.isSelected() && !TextUtils.isEmpty(edit_water_back_poor.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 250;
                    bean.value = Float.parseFloat(edit_water_back_poor.getText().toString().trim()) + "";
                    bean.dataType = "FLOAT";
                    paramBean.add(bean);
                }

                if (img_selected_deviation.isSelected() && !TextUtils.isEmpty(edit_water_level_deviation.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 252;
                    bean.value = Float.parseFloat(edit_water_level_deviation.getText().toString().trim()) + "";
                    bean.dataType = "FLOAT";
                    paramBean.add(bean);
                }

                if (img_selected_broadcast_volume.isSelected() && !TextUtils.isEmpty(edit_broadcast_volume.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 297;
                    bean.value = Integer.parseInt(edit_broadcast_volume.getText().toString().trim()) + "";
                    bean.dataType = "INT16U";
                    paramBean.add(bean);
                }

                if (img_selected_broadcast_speed.isSelected() && !TextUtils.isEmpty(edit_broadcast_speed.getText().toString().trim())) {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 322;
                    bean.value = Integer.parseInt(edit_broadcast_speed.getText().toString().trim()) + "";
                    bean.dataType = "INT16U";
                    paramBean.add(bean);
                }
            } catch (NumberFormatException e) {
                ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                return;
            }

            // Unlike the rows above, the three text rows are added whenever selected, even when
            // empty. A selected empty field therefore sends an empty string rather than being
            // skipped.
            if (img_selected_broadcast_content.isSelected()) {
                OneparanBean bean = new OneparanBean();
                bean.id = 3610;
                bean.value = TextUtils.isEmpty(edit_broadcast_content.getText().toString().trim()) ? "" : edit_broadcast_content.getText().toString().trim();
                bean.dataType = "STRING";
                paramBean.add(bean);
            }

            if (img_selected_led_content.isSelected()) {
                OneparanBean bean = new OneparanBean();
                bean.id = 57;
                bean.value = TextUtils.isEmpty(edit_led_content.getText().toString().trim()) ? "" : edit_led_content.getText().toString().trim();
                bean.dataType = "STRING";
                paramBean.add(bean);
            }

            if (img_selected_unit.isSelected()) {
                OneparanBean bean = new OneparanBean();
                bean.id = 254;
                bean.value = !TextUtils.isEmpty(edit_channel1_analog1_unit.getText().toString().trim()) ? edit_channel1_analog1_unit.getText().toString().trim() : "";
                bean.dataType = "STRING";
                paramBean.add(bean);
            }

            // Nothing is sent when no bean was built, either because no row is selected or because
            // every selected numeric row was empty.
            if (paramBean.size() > 0) {
                showDialog();
                // The dialog stays up until any frame reaches dataChange, the send fails, or this
                // 8 second timeout fires.
                timeHandler.sendEmptyMessageDelayed(0, 8000);
                DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.setParams(paramBean), new DataSendCallBack() {

                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        // A successful write only logs the chunk total. The dialog is closed by
                        // the device's reply, not by the write completing.
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // Closes the dialog on both channels, but only Bluetooth failures get a
                        // toast and a log line; an MQTT failure just closes the dialog.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }

                    }
                });
            } else {
                ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, "请勾选参数");
            }
        });
    }

    @Override
    protected void initView() {
        img_selected_all = findViewById(R.id.img_selected_all);
        img_selected_address = findViewById(R.id.img_selected_address);
        img_selected_url = findViewById(R.id.img_selected_url);
        img_selected_port = findViewById(R.id.img_selected_port);
        img_selected_deviation = findViewById(R.id.img_selected_deviation);
        img_selected_threshold = findViewById(R.id.img_selected_threshold);
        img_selected_back_poor = findViewById(R.id.img_selected_back_poor);
        img_selected_delay_time = findViewById(R.id.img_selected_delay_time);
        img_selected_upload_interval = findViewById(R.id.img_selected_upload_interval);
        img_selected_alarm_interval = findViewById(R.id.img_selected_alarm_interval);
        img_selected_broadcast_volume = findViewById(R.id.img_selected_broadcast_volume);
        img_selected_broadcast_speed = findViewById(R.id.img_selected_broadcast_speed);
        img_selected_broadcast_content = findViewById(R.id.img_selected_broadcast_content);
        img_selected_led_content = findViewById(R.id.img_selected_led_content);
        img_selected_unit = findViewById(R.id.img_selected_unit);
        img_selected_version = findViewById(R.id.img_selected_version);
        img_selected_iccid = findViewById(R.id.img_selected_iccid);
        img_selected_password = findViewById(R.id.img_selected_password);

        btn_import_set_module = findViewById(R.id.btn_import_set_module);
        tv_more = findViewById(R.id.tv_more);

        edit_address = findViewById(R.id.edit_address);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_iccid = findViewById(R.id.tv_iccid);
        edit_upload_url = findViewById(R.id.edit_upload_url);
        edit_upload_port = findViewById(R.id.edit_upload_port);
        edit_water_level_deviation = findViewById(R.id.edit_water_level_deviation);
        edit_water_level_threshold = findViewById(R.id.edit_water_level_threshold);
        edit_water_back_poor = findViewById(R.id.edit_water_back_poor);
        edit_delay_time = findViewById(R.id.edit_delay_time);
        edit_upload_interval = findViewById(R.id.edit_upload_interval);
        edit_voice_alarm_interval = findViewById(R.id.edit_voice_alarm_interval);
        edit_broadcast_volume = findViewById(R.id.edit_broadcast_volume);
        edit_broadcast_speed = findViewById(R.id.edit_broadcast_speed);
        edit_broadcast_content = findViewById(R.id.edit_broadcast_content);
        edit_led_content = findViewById(R.id.edit_led_content);
        edit_channel1_analog1_unit = findViewById(R.id.edit_channel1_analog1_unit);
        edit_password = findViewById(R.id.edit_password);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);

        // In Bluetooth mode a progress dialog naming the stored device is shown at once. The
        // connect callbacks dismiss it on success or failure.
        if (!mqttRemote) {
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }

        // The connection starts through message 1 after 500 ms rather than inline. The refreshData
        // call after it does nothing on first open, because no reply has been parsed yet.
        connentHandler.sendEmptyMessageDelayed(1, 500);
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_jishui;
    }

    /**
     * One handler does two jobs: what 1 opens the data channel and installs the callbacks, and
     * what 2 sends a read request for the selected ids. Returning false passes the message on to
     * Handler's default handleMessage, which does nothing.
     */
    Handler connentHandler = new Handler(msg -> {
        if (msg.what == 1) {
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, JiShuiMainActivity.this, authCode, false, new DataChannelActionCallBack() {
                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    // Bluetooth delivers the raw frame and MQTT delivers a bean whose dict value
                    // carries the frame. Both go through the same dataChange parsing.
                    if (!isMqtt) {
                        dataChange(data);
                    } else {
                        dataChange(bean.getDictValue());
                    }
                }

                @Override
                public void onStartConnect(boolean isMqtt) {
                    if (!isMqtt) {
                        // Avoids a second progress dialog when initView has already shown one for
                        // this connection.
                        if (!loadingDialLogIsShowing()) {
                            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                        }
                    }
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // An MQTT failure only shows a toast. The progress dialog is dismissed only on
                    // the Bluetooth path, which is the only path that showed it.
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    if (!isMqtt) {
                        // Success is announced only for Bluetooth; an MQTT connection succeeds
                        // silently.
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    if (!isMqtt) {

                        // Only disconnects not flagged as active prompt for reconnection.
                        // Reconnect destroys the BleManager instance state, drops any queued
                        // connect message and posts a fresh one, so repeated confirms do not queue
                        // several connects.
                        if (!isActiveDisConnected) {
                            new ImgAlertDialog(JiShuiMainActivity.this).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(sweetAlertDialog -> {
                                BleManager.getInstance().destroy();
                                connentHandler.removeMessages(1);
                                connentHandler.sendEmptyMessageDelayed(1, 500);
                                sweetAlertDialog.dismiss();
                            }).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
                        }
                    }
                }


                @Override
                public void onNotifySuccess(boolean isMqtt) {
                }

                @Override
                public void onNotifyFailure(boolean isMqtt, BleException exception) {
                }
            });
        } else if (msg.what == 2) {
            // Clears the previous request so ids never carry over between reads.
            dictIds.clear();
            // Ids are added in a fixed order that differs from the send order. Version, ICCID and
            // password ids are included, so these read-only or write-only-looking rows can still
            // be fetched.
            if (img_selected_address.isSelected()) {
                dictIds.add((short) 4831);
            }
            if (img_selected_url.isSelected()) {
                dictIds.add((short) 20);
            }
            if (img_selected_port.isSelected()) {
                dictIds.add((short) 21);
            }
            if (img_selected_deviation.isSelected()) {
                dictIds.add((short) 252);
            }
            if (img_selected_threshold.isSelected()) {
                dictIds.add((short) 248);
            }
            if (img_selected_back_poor.isSelected()) {
                dictIds.add((short) 250);
            }
            if (img_selected_delay_time.isSelected()) {
                dictIds.add((short) 247);
            }
            if (img_selected_upload_interval.isSelected()) {
                dictIds.add((short) 19);
            }
            if (img_selected_alarm_interval.isSelected()) {
                dictIds.add((short) 272);
            }
            if (img_selected_broadcast_volume.isSelected()) {
                dictIds.add((short) 297);
            }
            if (img_selected_broadcast_speed.isSelected()) {
                dictIds.add((short) 322);
            }
            if (img_selected_broadcast_content.isSelected()) {
                dictIds.add((short) 3610);
            }
            if (img_selected_led_content.isSelected()) {
                dictIds.add((short) 57);
            }
            if (img_selected_unit.isSelected()) {
                dictIds.add((short) 254);
            }
            if (img_selected_version.isSelected()) {
                dictIds.add((short) 3446);
            }
            if (img_selected_iccid.isSelected()) {
                dictIds.add((short) 4835);
            }
            if (img_selected_password.isSelected()) {
                dictIds.add((short) 5606);
            }

            // An empty selection gives the same warning as the send button and starts no dialog or
            // timeout.
            if (dictIds.size() > 0) {
                showDialog();
                timeHandler.sendEmptyMessageDelayed(0, 8000);
                // neatenIDsCall turns the id list into the request frame. The reply is matched in
                // dataChange, not in this callback.
                DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(dictIds), new DataSendCallBack() {

                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // Same handling as a failed send, except for the toast text: the dialog
                        // closes on both channels and only Bluetooth gets a toast and a log line.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                            Log.i("exception", "--->" + exception.getDescription());
                        }

                    }
                });
            } else {
                ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, "请勾选参数");
            }
        }
        return false;
    });

    /**
     * Handles every incoming frame from either channel. The dialog and its timeout are closed
     * before the CRC check, so even a corrupt frame ends the wait.
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        closeDialog();
        if (ConnectCodeUtil.crcVerify(data)) {
            // The length test (more than 13 bytes) keeps indexes 0, 11 and 12 in range. Frames
            // matching this pattern are parsed into deviceConfigSetBean and shown; the next branch
            // only confirms a send.
            if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x05) {
                deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(data);
                refreshData();
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == (byte) 0x30 && data[12] == (byte) 0x06) {
                ToastUtils.showToastSuccessWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
            }
        } else {
            // A CRC failure leaves deviceConfigSetBean and the fields unchanged.
            ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * 直接导入参数模板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Runs on the main thread for each posted DeviceParamsModuleBean. Only templates for
        // device type 2001 are applied.
        if (deviceParamsModuleBean.getDeviceType() == 2001) {
            Map<Short, String> map = deviceParamsModuleBean.getParamInfo();
            // Fills the edit fields only. Toggles are not changed and nothing is sent, so the user
            // still selects rows and presses send to write the values.
            putDataForView(map);
            ToastUtils.showToastSuccessWithIcon(JiShuiMainActivity.this, "参数导入成功");
        } else {
            // A type mismatch leaves every field untouched.
            ToastUtils.showToastWarningWithIcon(JiShuiMainActivity.this, "设备类型不匹配");
        }
    }

    /**
     * Applies only the 13 ids that map to an edit field here. Address, password, version, ICCID
     * and any other ids in the map are ignored, and fields whose id is absent keep their current
     * text.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 20)) {
            edit_upload_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)) {
            edit_upload_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 252)) {
            edit_water_level_deviation.setText(paramInfo.get((short) 252));
        }
        if (paramInfo.containsKey((short) 248)) {
            edit_water_level_threshold.setText(paramInfo.get((short) 248));
        }
        if (paramInfo.containsKey((short) 250)) {
            edit_water_back_poor.setText(paramInfo.get((short) 250));
        }
        if (paramInfo.containsKey((short) 247)) {
            edit_delay_time.setText(paramInfo.get((short) 247));
        }
        if (paramInfo.containsKey((short) 19)) {
            edit_upload_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 272)) {
            edit_voice_alarm_interval.setText(paramInfo.get((short) 272));
        }
        if (paramInfo.containsKey((short) 297)) {
            edit_broadcast_volume.setText(paramInfo.get((short) 297));
        }
        if (paramInfo.containsKey((short) 57)) {
            edit_led_content.setText(paramInfo.get((short) 57));
        }
        if (paramInfo.containsKey((short) 254)) {
            edit_channel1_analog1_unit.setText(paramInfo.get((short) 254));
        }
        if (paramInfo.containsKey((short) 322)) {
            edit_broadcast_speed.setText(paramInfo.get((short) 322));
        }
        if (paramInfo.containsKey((short) 3610)) {
            edit_broadcast_content.setText(paramInfo.get((short) 3610));
        }
    }


    @Override
    public void onClick(View view) {
        // Flips the tapped row, then sets select-all only when all 17 rows are selected, so
        // clearing any single row clears select-all. For example, with 16 rows on, tapping the
        // last one turns select-all on.
        view.setSelected(!view.isSelected());
        if (img_selected_address.isSelected() && img_selected_url.isSelected() && img_selected_port.isSelected()
                && img_selected_deviation.isSelected() && img_selected_threshold.isSelected() && img_selected_back_poor.isSelected()
                && img_selected_delay_time.isSelected() && img_selected_upload_interval.isSelected() && img_selected_alarm_interval.isSelected()
                && img_selected_broadcast_volume.isSelected() && img_selected_broadcast_speed.isSelected() && img_selected_broadcast_content.isSelected()
                && img_selected_led_content.isSelected() && img_selected_unit.isSelected() && img_selected_version.isSelected()
                && img_selected_iccid.isSelected() && img_selected_password.isSelected()) {
            img_selected_all.setSelected(true);
        } else {
            img_selected_all.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber and drops queued connect and read messages, so none of them
        // run after the activity is gone. closeDialog also cancels the pending timeout before the
        // base class finishes teardown.
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        closeDialog();
        super.onDestroy();
    }
}

/*
 * A configuration screen for one device type (2005). It opens a data channel through
 * DataTransmissionManager, over Bluetooth LE or MQTT depending on the static mqttRemote flag. It
 * then reads the device's parameters into the form, writes the edited form back in batches, and
 * calibrates the device clock. Every device reply enters through the channel's
 * onCharacteristicChanged callback and is routed by dataChange on two command bytes. Reads are
 * collected in dataMap until complete. Writes advance through the batches in result, one
 * acknowledgement at a time. Parameter templates chosen in another screen come back through an
 * EventBus event and only refill the form without sending anything.
 */
package com.dornera.noisedetection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.DateUtil;
import com.dornera.utils.SpUtils;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.defaults.view.DateTimePickerView;

/**
 * Implements OnClickListener only for the ten time-bucket and name-edit views; all other buttons
 * get lambdas in initListener. The screen uses two separate progress dialogs: the inherited one
 * (showProgressDialog / loadingDialLogDismiss) covers the Bluetooth connect, and loadingDialog
 * below covers a parameter write.
 */
public class NoiseDetectionMainActivity extends BaseAppTabActivity implements View.OnClickListener {
    private TextView btn_import_set_module, tv_more,/*状态模块(包含时钟校准和时钟设置)*/
            tv_device_version, tv_device_date, tv_current_time, tv_iccid;
    private ImageView image_calibration_action;
    //上传配置
    private EditText edit_address, edit_upload_url, edit_upload_port;
    //速率
    private EditText edit_data_frame;
    //告警配置
    private EditText edit_alarm_delay, edit_alarm_max_limit, edit_noise_back_poor, edit_noise_deviation_value,
            edit_led_title, edit_voice_alarm_keeptime;
    private SwitchCompat switch_relay;
    //权限管理
    private EditText edit_password;
    //工况检测配置
    private TextView tv_working_1_name, tv_working_2_name, tv_working_3_name, tv_working_4_name, tv_working_5_name;
    private ImageView img_edit_name1, img_edit_name2, img_edit_name3, img_edit_name4, img_edit_name5;
    private SwitchCompat switch_working_1, switch_working_2, switch_working_3, switch_working_4, switch_working_5;
    private EditText edit_working_time_max1, edit_working_time_max2, edit_working_time_max3, edit_working_time_max4,
            edit_working_time_max5;
    private TextView tv_time_bucket_1, tv_time_bucket_2, tv_time_bucket_3, tv_time_bucket_4, tv_time_bucket_5;
    private TextView btn_read, btn_send;
    /**
     * Preference keys under which SpUtils keeps the user-chosen display name of each of the five
     * working slots; they are read back in initView and written in the rename dialog of onClick.
     */
    private final String KEY_WORKING_1_NAME = "WORKING_1_NAME_2005";
    private final String KEY_WORKING_2_NAME = "WORKING_2_NAME_2005";
    private final String KEY_WORKING_3_NAME = "WORKING_3_NAME_2005";
    private final String KEY_WORKING_4_NAME = "WORKING_4_NAME_2005";
    private final String KEY_WORKING_5_NAME = "WORKING_5_NAME_2005";
    /**
     * Hold the last start and end times picked in dialogDateShow; the chosen range is also written
     * as text into the tapped TextView, which is what gets sent.
     */
    Date beginDate;
    Date endDate;

    /**
     * Reassigned on every dialogDateShow call, so it refers to the picker dialog opened last; the
     * button lambdas dismiss it through this field.
     */
    private Dialog dialogDate;
    /**
     * Built by BlueToothCodeUtil.getDeviceParam once a read has collected all its entries; stays
     * null until the first complete read, and refreshData does nothing while it is null.
     */
    private DeviceConfigSetBean deviceConfigSetBean;
    /**
     * Collects decoded entries from every read-reply frame, keyed by parameter id, so a reply
     * spread over several frames can be joined. Cleared by the read button before each read; a
     * repeated id overwrites and does not grow the size.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Position in result of the batch currently awaiting its acknowledgement. Reset to 0 by the
     * send button and advanced by each write reply in dataChange.
     */
    private int index = 0;
    /**
     * The write list cut into batches of at most limit entries. Each element is a subList view of
     * a local list that is never changed after it is split.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Maximum number of parameters per write frame. Example: 23 entries give batches of 20 and 3.
     */
    int limit = 20;

    /**
     * Progress dialog for a parameter write. It is non-null only while shown, so a null check
     * tells whether one is open.
     */
    protected Dialog loadingDialog;


    /**
     * 显示加载框
     */
    protected void showDialog() {
        // Only one loading dialog can exist at a time: a second call while one is showing does
        // nothing, instead of stacking another window that closeDialog could not reach.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }


    /**
     * 隐藏加载框
     */
    protected void closeDialog() {
        // Nulling the field after dismiss lets the next showDialog create a fresh dialog; calling
        // this with nothing shown is harmless.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the write dialog, whatever its what value. The send button posts message
     * 0 with a 4000 ms delay, so the dialog closes at the latest four seconds after sending
     * starts, even if batch acknowledgements are still outstanding. Returning false lets normal
     * Handler dispatch go on.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * 是否使用MQTT远程服务传输(ture:使用MQTT远程传输模式/false:使用蓝牙传输模式)
     */
    public static boolean mqttRemote = false;
    /**
     * Static so the value read from the launching intent is reachable without an activity
     * reference. It defaults to 0 when the extra is missing.
     */
    public static int deviceType = 0;//产品型号
    /**
     * Passed to connectDataChannel when message 1 is handled; stays null if the intent carries no
     * such extra.
     */
    public static String authCode;//乐学码
    /**
     * Message 1 opens the data channel and registers the callbacks that feed dataChange; message 2
     * sends the read-parameters command. Posting through this handler with a delay, instead of
     * calling directly, lets initView, the read button and the reconnect dialog all share one
     * path, and lets onDestroy cancel pending work with removeMessages.
     */
    Handler connentHandler = new Handler(msg -> {
        if (msg.what == 1) {
            //连接数据通道
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, NoiseDetectionMainActivity.this, authCode, false, new DataChannelActionCallBack() {
                // The inherited progress dialog is only shown for Bluetooth, and only if initView
                // has not already opened it, which avoids two overlapping dialogs on the first
                // connect.
                @Override
                public void onStartConnect(boolean isMqtt) {
                    if (!isMqtt && !loadingDialLogIsShowing())
                        showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // MQTT failures only raise a warning toast. The Bluetooth branch also has to
                    // dismiss the inherited connecting dialog, which is open only in that mode.
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, "通道连接失败");
                    } else {
                        loadingDialLogDismiss();
                        ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_failed));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    // Success needs no action for MQTT, because no connecting dialog was shown in
                    // that mode.
                    if (!isMqtt) {
                        loadingDialLogDismiss();
                        ToastUtils.showToastSuccessWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.tip_connect_succeeded));
                    }
                }

                @Override
                public void onNotifySuccess(boolean isMqtt) {

                }

                @Override
                public void onNotifyFailure(boolean isMqtt, BleException exception) {

                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    if (!isMqtt) {
                        // isActiveDisConnected false means the link dropped without the app asking for it.
                        // Only that case offers a reconnect.
                        if (!isActiveDisConnected) {
                            //异常断开
                            ImgAlertDialog alertDialog = new ImgAlertDialog(NoiseDetectionMainActivity.this);
                            // Reconnect tears the Bluetooth manager down and replays message 1
                            // after 500 ms. The pending message 1 is removed first, so repeated
                            // taps or an already queued connect cannot open the channel twice.
                            alertDialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                                    .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                                    .setConfirmClickListener(dialog -> {
                                        BleManager.getInstance().destroy();
                                        connentHandler.removeMessages(1);
                                        connentHandler.sendEmptyMessageDelayed(1, 500);
                                        dialog.dismiss();
                                    }).setCancelClickListener(dialog -> {
                                dialog.dismiss();
                            }).show();
                        }
                    }
                }

                // Both transports end in the same dataChange: MQTT supplies the frame through the
                // bean's dict value, Bluetooth supplies the raw notified bytes.
                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    //数据返回监听
                    if (isMqtt)
                        dataChange(bean.getDictValue());
                    else
                        dataChange(data);
                }
            });
        } else if (msg.what == 2) {
            //数据通道发送数据指令
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                // Success is only logged. Completion of a read is detected later, in dataChange,
                // when all expected entries have arrived.
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Closing the write dialog here also covers the read case, where none is open,
                    // because closeDialog ignores a null dialog. The exception is only used in the
                    // Bluetooth branch.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        // Returning false means the Handler's own handleMessage still runs after this callback.
        return false;
    });

    /**
     * Reads the transport choice and device identifiers from the launching intent and copies the
     * transport flag into the inherited mqttRemote_Base as well. EventBus registration here is
     * paired with the unregister in onDestroy.
     */
    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);

        // A missing extra selects Bluetooth (false), which means initView shows the connecting
        // dialog and a connected device from BlueBoothInfo is expected.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);//是否使用远程传输监控
        deviceType = getIntent().getIntExtra("deviceType", 0);//产品型号
        authCode = getIntent().getStringExtra("authCode");//乐学码
    }

    /**
     * Every view used here is assigned in initView, so initView has to run before this method, or
     * the setOnClickListener calls fail on null fields.
     */
    @Override
    protected void initListener() {
        // The five name icons and five time-bucket fields share this activity's onClick, which
        // tells them apart by view id.
        img_edit_name1.setOnClickListener(this);
        img_edit_name2.setOnClickListener(this);
        img_edit_name3.setOnClickListener(this);
        img_edit_name4.setOnClickListener(this);
        img_edit_name5.setOnClickListener(this);
        tv_time_bucket_1.setOnClickListener(this);
        tv_time_bucket_2.setOnClickListener(this);
        tv_time_bucket_3.setOnClickListener(this);
        tv_time_bucket_4.setOnClickListener(this);
        tv_time_bucket_5.setOnClickListener(this);
        //导入配置模板
        btn_import_set_module.setOnClickListener(view -> {
            // Asks for an extraction code and opens the template list for device type 2005 with
            // it. The chosen template later comes back as a DeviceParamsModuleBean to
            // importDicParamModule.
            new EditAlertDialog(NoiseDetectionMainActivity.this)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, text) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, text) -> {
                // With empty input the dialog stays open and no screen is started.
                if (!TextUtils.isEmpty(text)) {
                    Intent intent = new Intent(NoiseDetectionMainActivity.this, YunParamSetModuleListActivity.class);
                    intent.putExtra("code", text);
                    intent.putExtra("deviceType", 2005);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).show();
        });
        //更多
        tv_more.setOnClickListener(view -> {
            //断开蓝牙连接
            disBleConnect();
        });

        //时钟校准按钮
        image_calibration_action.setOnClickListener(view -> {
            // Sends the clock-calibration command straight away. Its outcome does not come back
            // here but as a reply frame that dataChange turns into a success or failure toast.
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        //手动继电器设置
        switch_relay.setOnClickListener(view -> {
            // Writes the relay state as a single one-entry parameter list at once, outside the
            // batching used by the send button. It doesn't wait for that button or its field
            // checks.
            List<OneparanBean> list = new ArrayList<>();

            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = 47;
            // isChecked already reflects the toggled state when the click listener runs, so the
            // new position is sent: checked gives "1", unchecked gives "0".
            oneparanBean1.value = "" + (switch_relay.isChecked() ? 1 : 0);
            oneparanBean1.dataType = "INT8U";
            list.add(oneparanBean1);

            //入参
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        //读取
        btn_read.setOnClickListener(view -> {
            // Clearing first makes sure the 30-entry completion check in dataChange counts only
            // entries from this read, not leftovers of an earlier one. The read command is sent
            // 100 ms later through message 2.
            this.dataMap.clear();
            connentHandler.sendEmptyMessageDelayed(2, 100);
        });

        //发送参数，按limit分组存入result后逐组下发
        btn_send.setOnClickListener(view -> {
            // Every editable field is required. The five time buckets are not checked here,
            // because empty buckets are simply left out of the write.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) || TextUtils.isEmpty(edit_upload_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_port.getText().toString().trim()) || TextUtils.isEmpty(edit_data_frame.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_alarm_delay.getText().toString().trim()) || TextUtils.isEmpty(edit_alarm_max_limit.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_voice_alarm_keeptime.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim()) || TextUtils.isEmpty(edit_working_time_max1.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_working_time_max2.getText().toString().trim()) || TextUtils.isEmpty(edit_working_time_max3.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_working_time_max4.getText().toString().trim()) || TextUtils.isEmpty(edit_working_time_max5.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_noise_back_poor.getText().toString().trim())
                    || TextUtils.isEmpty(edit_noise_deviation_value.getText().toString().trim()) || TextUtils.isEmpty(edit_led_title.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else if (edit_password.getText().toString().trim().length() > 8) {
                // Checked after the empty test, so a blank password gets the generic message; the
                // 8-character limit matches the fixed width the value is padded to below.
                ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.password_limit_max_8));
            } else {
                // Builds the write list in a fixed order: 21 always-present entries, then up to 5
                // time buckets, so the list holds 21 to 26 entries. Each entry pairs a parameter
                // id with its text value and a type name that BlueToothCodeUtil.setParams uses to
                // encode it.
                List<OneparanBean> list = new ArrayList<>();

                OneparanBean oneparanBean1 = new OneparanBean();
                oneparanBean1.id = 4831;
                oneparanBean1.value = "" + edit_address.getText().toString().trim();
                oneparanBean1.dataType = "HEXSTRING";
                list.add(oneparanBean1);

                OneparanBean oneparanBean2 = new OneparanBean();
                oneparanBean2.id = 20;
                oneparanBean2.value = "" + edit_upload_url.getText().toString().trim();
                oneparanBean2.dataType = "STRING";
                list.add(oneparanBean2);

                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = 21;
                oneparanBean3.value = "" + edit_upload_port.getText().toString().trim();
                oneparanBean3.dataType = "INT16U";
                list.add(oneparanBean3);

                OneparanBean oneparanBean4 = new OneparanBean();
                oneparanBean4.id = 19;
                oneparanBean4.value = "" + edit_data_frame.getText().toString().trim();
                oneparanBean4.dataType = "INT16U";
                list.add(oneparanBean4);

                OneparanBean oneparanBean5 = new OneparanBean();
                oneparanBean5.id = 247;
                oneparanBean5.value = "" + edit_alarm_delay.getText().toString().trim();
                oneparanBean5.dataType = "INT16U";
                list.add(oneparanBean5);

                OneparanBean oneparanBean6 = new OneparanBean();
                oneparanBean6.id = 248;
                oneparanBean6.value = "" + edit_alarm_max_limit.getText().toString().trim();
                oneparanBean6.dataType = "FLOAT";
                list.add(oneparanBean6);

                OneparanBean oneparanBean7 = new OneparanBean();
                oneparanBean7.id = 250;
                oneparanBean7.value = "" + edit_noise_back_poor.getText().toString().trim();
                oneparanBean7.dataType = "FLOAT";
                list.add(oneparanBean7);

                OneparanBean oneparanBean8 = new OneparanBean();
                oneparanBean8.id = 252;
                oneparanBean8.value = "" + edit_noise_deviation_value.getText().toString().trim();
                oneparanBean8.dataType = "FLOAT";
                list.add(oneparanBean8);

                OneparanBean oneparanBean9 = new OneparanBean();
                oneparanBean9.id = 57;
                oneparanBean9.value = "" + edit_led_title.getText().toString().trim();
                oneparanBean9.dataType = "STRING";
                list.add(oneparanBean9);

                OneparanBean oneparanBean10 = new OneparanBean();
                oneparanBean10.id = 272;
                oneparanBean10.value = "" + edit_voice_alarm_keeptime.getText().toString().trim();
                oneparanBean10.dataType = "INT16U";
                list.add(oneparanBean10);

                // Left-justifies to 8 characters, padding with spaces, so the device always gets a
                // fixed-width value. Example: "1234" becomes "1234" followed by four spaces.
                // Longer inputs have been refused just above.
                String password = String.format("%-8s", edit_password.getText().toString().trim());
                OneparanBean oneparanBean11 = new OneparanBean();
                oneparanBean11.id = 5606;
                oneparanBean11.value = password;
                oneparanBean11.dataType = "PASSWORD";
                list.add(oneparanBean11);

                OneparanBean oneparanBean12 = new OneparanBean();
                oneparanBean12.id = 62;
                oneparanBean12.value = "" + (switch_working_1.isChecked() ? "1" : "0");
                oneparanBean12.dataType = "INT8U";
                list.add(oneparanBean12);

                OneparanBean oneparanBean13 = new OneparanBean();
                oneparanBean13.id = 67;
                oneparanBean13.value = "" + (switch_working_2.isChecked() ? "1" : "0");
                oneparanBean13.dataType = "INT8U";
                list.add(oneparanBean13);

                OneparanBean oneparanBean14 = new OneparanBean();
                oneparanBean14.id = 72;
                oneparanBean14.value = "" + (switch_working_3.isChecked() ? "1" : "0");
                oneparanBean14.dataType = "INT8U";
                list.add(oneparanBean14);

                OneparanBean oneparanBean15 = new OneparanBean();
                oneparanBean15.id = 77;
                oneparanBean15.value = "" + (switch_working_4.isChecked() ? "1" : "0");
                oneparanBean15.dataType = "INT8U";
                list.add(oneparanBean15);

                OneparanBean oneparanBean16 = new OneparanBean();
                oneparanBean16.id = 82;
                oneparanBean16.value = "" + (switch_working_5.isChecked() ? "1" : "0");
                oneparanBean16.dataType = "INT8U";
                list.add(oneparanBean16);

                OneparanBean oneparanBean17 = new OneparanBean();
                oneparanBean17.id = 3609;
                oneparanBean17.value = "" + edit_working_time_max1.getText().toString().trim();
                oneparanBean17.dataType = "FLOAT";
                list.add(oneparanBean17);

                OneparanBean oneparanBean18 = new OneparanBean();
                oneparanBean18.id = 3611;
                oneparanBean18.value = "" + edit_working_time_max2.getText().toString().trim();
                oneparanBean18.dataType = "FLOAT";
                list.add(oneparanBean18);

                OneparanBean oneparanBean19 = new OneparanBean();
                oneparanBean19.id = 3613;
                oneparanBean19.value = "" + edit_working_time_max3.getText().toString().trim();
                oneparanBean19.dataType = "FLOAT";
                list.add(oneparanBean19);

                OneparanBean oneparanBean20 = new OneparanBean();
                oneparanBean20.id = 3615;
                oneparanBean20.value = "" + edit_working_time_max4.getText().toString().trim();
                oneparanBean20.dataType = "FLOAT";
                list.add(oneparanBean20);

                OneparanBean oneparanBean21 = new OneparanBean();
                oneparanBean21.id = 3617;
                oneparanBean21.value = "" + edit_working_time_max5.getText().toString().trim();
                oneparanBean21.dataType = "FLOAT";
                list.add(oneparanBean21);

                // A bucket is only written when its text is non-empty. The text is the "start~end"
                // string written by dialogDateShow, so clearing a bucket on screen leaves the
                // device's stored value untouched.
                if (!TextUtils.isEmpty(tv_time_bucket_1.getText().toString().trim())) {
                    OneparanBean oneparanBean22 = new OneparanBean();
                    oneparanBean22.id = 3610;
                    oneparanBean22.value = "" + tv_time_bucket_1.getText().toString().trim();
                    oneparanBean22.dataType = "STRING";
                    list.add(oneparanBean22);
                }

                if (!TextUtils.isEmpty(tv_time_bucket_2.getText().toString().trim())) {
                    OneparanBean oneparanBean22 = new OneparanBean();
                    oneparanBean22.id = 3612;
                    oneparanBean22.value = "" + tv_time_bucket_2.getText().toString().trim();
                    oneparanBean22.dataType = "STRING";
                    list.add(oneparanBean22);
                }

                if (!TextUtils.isEmpty(tv_time_bucket_3.getText().toString().trim())) {
                    OneparanBean oneparanBean22 = new OneparanBean();
                    oneparanBean22.id = 3614;
                    oneparanBean22.value = "" + tv_time_bucket_3.getText().toString().trim();
                    oneparanBean22.dataType = "STRING";
                    list.add(oneparanBean22);
                }

                if (!TextUtils.isEmpty(tv_time_bucket_4.getText().toString().trim())) {
                    OneparanBean oneparanBean22 = new OneparanBean();
                    oneparanBean22.id = 3616;
                    oneparanBean22.value = "" + tv_time_bucket_4.getText().toString().trim();
                    oneparanBean22.dataType = "STRING";
                    list.add(oneparanBean22);
                }

                if (!TextUtils.isEmpty(tv_time_bucket_5.getText().toString().trim())) {
                    OneparanBean oneparanBean22 = new OneparanBean();
                    oneparanBean22.id = 3618;
                    oneparanBean22.value = "" + tv_time_bucket_5.getText().toString().trim();
                    oneparanBean22.dataType = "STRING";
                    list.add(oneparanBean22);
                }

                // A number field that does not parse (e.g. too large) is refused before any batch is
                // sent.
                try {
                    BlueToothCodeUtil.setParams(list);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    return;
                }
                // Earlier batches are dropped before slicing, so an unfinished previous write
                // can't mix into this one.
                result.clear();
                // Cuts the list into consecutive slices of at most limit entries. Example with 21
                // entries and limit 20: i = 0 gives [0,20), i = 20 gives [20,21), so result holds
                // 2 batches. 26 entries give [0,20) and [20,26).
                for (int i = 0; i < list.size(); i += limit) {
                    int toIndex = Math.min(i + limit, list.size());
                    // subList returns views backed by list; that is fine because list is local and
                    // never changed after this loop.
                    result.add(list.subList(i, toIndex));
                }
                // Starts the batch counter before the first frame goes out. dataChange increments
                // it on each write acknowledgement and sends result.get(index) until every batch
                // is confirmed.
                index = 0;
                // Shows the write dialog and (re)arms a 4 s auto-close. removeMessages drops a
                // timer left from a previous send, so that older timer can't close the new dialog
                // early.
                showDialog();
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 4000);
                // Only the first batch is sent here. Each later batch is sent from dataChange
                // after the device acknowledges the one before, so no two batches are in flight at
                // once.
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));
            }
        });
    }

    /**
     * Binds all views, restores saved slot names, and starts the connection. The connect is posted
     * 500 ms later as message 1 rather than run inline.
     */
    @Override
    protected void initView() {
        //导入配置模板
        btn_import_set_module = (TextView) findViewById(R.id.btn_import_set_module);
        //更多
        tv_more = (TextView) findViewById(R.id.tv_more);
        //状态模块
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        tv_device_date = (TextView) findViewById(R.id.tv_device_date);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        tv_iccid = (TextView) findViewById(R.id.tv_iccid);
        //时钟校准
        image_calibration_action = (ImageView) findViewById(R.id.image_calibration_action);
        //上传配置
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_upload_url = (EditText) findViewById(R.id.edit_upload_url);
        edit_upload_port = (EditText) findViewById(R.id.edit_upload_port);
        //速率
        edit_data_frame = (EditText) findViewById(R.id.edit_data_frame);
        //告警配置
        edit_alarm_delay = (EditText) findViewById(R.id.edit_alarm_delay);
        edit_alarm_max_limit = (EditText) findViewById(R.id.edit_alarm_max_limit);
        edit_noise_back_poor = (EditText) findViewById(R.id.edit_noise_back_poor);
        edit_noise_deviation_value = (EditText) findViewById(R.id.edit_noise_deviation_value);
        edit_led_title = (EditText) findViewById(R.id.edit_led_title);
        edit_voice_alarm_keeptime = (EditText) findViewById(R.id.edit_voice_alarm_keeptime);
        switch_relay = (SwitchCompat) findViewById(R.id.switch_relay);
        //权限管理
        edit_password = (EditText) findViewById(R.id.edit_password);
        //工况检测配置
        tv_working_1_name = (TextView) findViewById(R.id.tv_working_1_name);
        tv_working_2_name = (TextView) findViewById(R.id.tv_working_2_name);
        tv_working_3_name = (TextView) findViewById(R.id.tv_working_3_name);
        tv_working_4_name = (TextView) findViewById(R.id.tv_working_4_name);
        tv_working_5_name = (TextView) findViewById(R.id.tv_working_5_name);
        // 获取存储的字符串，如果不为空，则设置
        String savedString1 = (String) SpUtils.getInstance(NoiseDetectionMainActivity.this).get(KEY_WORKING_1_NAME, "");
        if (!TextUtils.isEmpty(savedString1))
            tv_working_1_name.setText(savedString1);
        String savedString2 = (String) SpUtils.getInstance(NoiseDetectionMainActivity.this).get(KEY_WORKING_2_NAME, "");
        if (!TextUtils.isEmpty(savedString2))
            tv_working_2_name.setText(savedString2);
        String savedString3 = (String) SpUtils.getInstance(NoiseDetectionMainActivity.this).get(KEY_WORKING_3_NAME, "");
        if (!TextUtils.isEmpty(savedString3))
            tv_working_3_name.setText(savedString3);
        String savedString4 = (String) SpUtils.getInstance(NoiseDetectionMainActivity.this).get(KEY_WORKING_4_NAME, "");
        if (!TextUtils.isEmpty(savedString4))
            tv_working_4_name.setText(savedString4);
        String savedString5 = (String) SpUtils.getInstance(NoiseDetectionMainActivity.this).get(KEY_WORKING_5_NAME, "");
        if (!TextUtils.isEmpty(savedString5))
            tv_working_5_name.setText(savedString5);

        img_edit_name1 = (ImageView) findViewById(R.id.img_edit_name1);
        img_edit_name2 = (ImageView) findViewById(R.id.img_edit_name2);
        img_edit_name3 = (ImageView) findViewById(R.id.img_edit_name3);
        img_edit_name4 = (ImageView) findViewById(R.id.img_edit_name4);
        img_edit_name5 = (ImageView) findViewById(R.id.img_edit_name5);
        switch_working_1 = (SwitchCompat) findViewById(R.id.switch_working_1);
        switch_working_2 = (SwitchCompat) findViewById(R.id.switch_working_2);
        switch_working_3 = (SwitchCompat) findViewById(R.id.switch_working_3);
        switch_working_4 = (SwitchCompat) findViewById(R.id.switch_working_4);
        switch_working_5 = (SwitchCompat) findViewById(R.id.switch_working_5);
        edit_working_time_max1 = (EditText) findViewById(R.id.edit_working_time_max1);
        edit_working_time_max2 = (EditText) findViewById(R.id.edit_working_time_max2);
        edit_working_time_max3 = (EditText) findViewById(R.id.edit_working_time_max3);
        edit_working_time_max4 = (EditText) findViewById(R.id.edit_working_time_max4);
        edit_working_time_max5 = (EditText) findViewById(R.id.edit_working_time_max5);
        tv_time_bucket_1 = (TextView) findViewById(R.id.tv_time_bucket_1);
        tv_time_bucket_2 = (TextView) findViewById(R.id.tv_time_bucket_2);
        tv_time_bucket_3 = (TextView) findViewById(R.id.tv_time_bucket_3);
        tv_time_bucket_4 = (TextView) findViewById(R.id.tv_time_bucket_4);
        tv_time_bucket_5 = (TextView) findViewById(R.id.tv_time_bucket_5);

        btn_read = (TextView) findViewById(R.id.btn_read);
        btn_send = (TextView) findViewById(R.id.btn_send);

        // In Bluetooth mode the connecting dialog shows the target device's name, taken from
        // BlueBoothInfo. That dialog is later dismissed by onConnectSuccess or onConnectFail. MQTT
        // mode shows no dialog.
        if (!mqttRemote)
            //蓝牙连接
            showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());

        //连接
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_noise_detection_main;
    }

    /**
     * Copies a complete read into every field of the form and then confirms with a toast. It only
     * runs from dataChange once all expected entries are collected, and does nothing while no read
     * has finished.
     */
    private void refreshData() {
        if (deviceConfigSetBean != null) {
            tv_device_version.setText(deviceConfigSetBean.getVersion());
            tv_device_date.setText(DateUtil.formatDatetime(deviceConfigSetBean.getDeviceDate()));
            // Shows the phone's own time at the moment of the refresh next to the device's
            // reported date, so the two can be compared before calibrating.
            tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
            tv_iccid.setText(deviceConfigSetBean.getIccid());

            edit_address.setText(deviceConfigSetBean.getDeviceAddress());
            edit_upload_url.setText(deviceConfigSetBean.getUploadUrl());
            // Numeric values are turned into text here so the same fields can be sent back as
            // typed strings.
            edit_upload_port.setText(String.valueOf(deviceConfigSetBean.getUploadPort()));

            edit_data_frame.setText(deviceConfigSetBean.getDataFrame() + "");
            edit_alarm_delay.setText(deviceConfigSetBean.getAlarmDelay() + "");
            edit_alarm_max_limit.setText(deviceConfigSetBean.getAlarmMaxLimit() + "");
            edit_noise_back_poor.setText(deviceConfigSetBean.getNoiseBackPoor() + "");
            edit_noise_deviation_value.setText(deviceConfigSetBean.getNoiseDeviationValue() + "");
            edit_led_title.setText(TextUtils.isEmpty(deviceConfigSetBean.getLedTitle()) ? "" : deviceConfigSetBean.getLedTitle() + "");
            edit_voice_alarm_keeptime.setText(deviceConfigSetBean.getVoiceAlarmKeepTime() + "");
            // The relay switch is on only when the device reports exactly 1; any other value shows
            // it off.
            switch_relay.setChecked(deviceConfigSetBean.getRelayStatus() == 1);
            edit_password.setText(deviceConfigSetBean.getPassword());
            switch_working_1.setChecked(deviceConfigSetBean.getWorking1Enable() == 1);
            switch_working_2.setChecked(deviceConfigSetBean.getWorking2Enable() == 1);
            switch_working_3.setChecked(deviceConfigSetBean.getWorking3Enable() == 1);
            switch_working_4.setChecked(deviceConfigSetBean.getWorking4Enable() == 1);
            switch_working_5.setChecked(deviceConfigSetBean.getWorking5Enable() == 1);

            edit_working_time_max1.setText(deviceConfigSetBean.getWorkingLimitUpper1() + "");
            edit_working_time_max2.setText(deviceConfigSetBean.getWorkingLimitUpper2() + "");
            edit_working_time_max3.setText(deviceConfigSetBean.getWorkingLimitUpper3() + "");
            edit_working_time_max4.setText(deviceConfigSetBean.getWorkingLimitUpper4() + "");
            edit_working_time_max5.setText(deviceConfigSetBean.getWorkingLimitUpper5() + "");

            // Empty bucket values clear the field rather than leaving text from an earlier read,
            // which matters because non-empty bucket text is sent back on the next write.
            if (!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime1())) {
                tv_time_bucket_1.setText(deviceConfigSetBean.getWorkKeepTime1());
            } else {
                tv_time_bucket_1.setText("");
            }

            if (!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime2())) {
                tv_time_bucket_2.setText(deviceConfigSetBean.getWorkKeepTime2());
            } else {
                tv_time_bucket_2.setText("");
            }

            if (!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime3())) {
                tv_time_bucket_3.setText(deviceConfigSetBean.getWorkKeepTime3());
            } else {
                tv_time_bucket_3.setText("");
            }

            if (!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime4())) {
                tv_time_bucket_4.setText(deviceConfigSetBean.getWorkKeepTime4());
            } else {
                tv_time_bucket_4.setText("");
            }

            if (!TextUtils.isEmpty(deviceConfigSetBean.getWorkKeepTime5())) {
                tv_time_bucket_5.setText(deviceConfigSetBean.getWorkKeepTime5());
            } else {
                tv_time_bucket_5.setText("");
            }

            ToastUtils.showToastSuccessWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    /**
     * Sends one pre-encoded batch. Success is only logged, because the batch counts as done only
     * when its acknowledgement frame reaches dataChange. A failure closes the write dialog, which
     * leaves the remaining batches unsent.
     */
    private void sendParams(byte[] params) {
        DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, params, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Closing the dialog on failure means the user does not wait for the 4 s timeout.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Routes every incoming frame. A frame that fails the CRC check only gets a warning toast.
     * Otherwise the two bytes at offsets 11 and 12 pick the branch. Frames with any other pair, or
     * too short for the checks, are ignored.
     */
    private void dataChange(final byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
        // The check runs over the whole frame before any byte is read, so no branch acts on a
        // corrupted frame.
        if (ConnectCodeUtil.crcVerify(data)) {
            // Length > 13 makes offsets 11 and 12 safe to read; the calibration result byte at
            // offset 17 is guarded by its own length > 18 test, and a short frame counts as
            // failure. Unlike the other two branches, this one doesn't require data[0] == 0x55.
            if (data.length > 13 && data[11] == 0x30 && data[12] == 0x04) {
                //校准时间
                if (data.length > 18 && data[17] == 1) {
                    ToastUtils.showToastSuccessWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.device_time_successfully_calibrated));
                } else {
                    ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.time_calibration_failed_try_again));
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x05) {
                //接收参数
                this.dataMap.putAll(BlueToothCodeUtil.getDataMap(data));
                // The form is filled once 30 distinct parameter ids have been collected across
                // frames, which lets a read reply span several frames. Ids that repeat overwrite
                // and do not add to the count.
                if (this.dataMap.size() == 30) {
                    // getDeviceParam turns the collected id-to-bytes map into the bean that
                    // refreshData shows.
                    this.deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(this.dataMap);
                    this.refreshData();
                }
            } else if (data.length > 13 && data[0] == (byte) 0x55 && data[11] == 0x30 && data[12] == 0x06) {
                //下发参数
                index++;
                // Each acknowledgement counts one batch. Example with 2 batches: the first reply
                // makes index 1 and sends result.get(1); the second makes index 2, equal to the
                // size, so the dialog closes with a success toast. Later replies push index past
                // the size and do nothing.
                if (index == result.size()) {
                    closeDialog();
                    ToastUtils.showToastSuccessWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
                } else if (index < result.size()) {
                    // Encodes and sends the next batch only after the previous one is confirmed.
                    sendParams(BlueToothCodeUtil.setParams(result.get(index)));
                }
            }
        } else {
            // Failing frames are discarded, so a missing read entry or batch acknowledgement is
            // never counted.
            ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
        }
    }

    /**
     * Opens a full-screen, bottom-aligned dialog with two time pickers for the given bucket field.
     * On confirm it writes the range back as "start~end". Existing text in that format preselects
     * both pickers.
     */
    private void dialogDateShow(TextView textView) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, com.dornera.utils.R.style.alert_dialog);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(NoiseDetectionMainActivity.this).inflate(R.layout.dialog_select_timequantum, null);

        DateTimePickerView dt_dialog_begin_date = (DateTimePickerView) view.findViewById(R.id.datePickerView1);
        DateTimePickerView dt_dialog_end_date = (DateTimePickerView) view.findViewById(R.id.datePickerView2);

        // Both pickers get the same picker type before any date is set.
        dt_dialog_begin_date.setType(6);
        dt_dialog_end_date.setType(6);

        // An empty field leaves the pickers at their defaults. Otherwise the text must contain "~"
        // with a value on each side, because both array[0] and array[1] are read.
        if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
            // Spaces are stripped before splitting, so a value such as "08:00 ~ 12:00" still
            // splits into the two parts that DateUtil.stringDateHHMM parses.
            String str = textView.getText().toString().trim().replace(" ", "");
            String[] array = str.split("~");
            Calendar calendarBegin = Calendar.getInstance();
            calendarBegin.setTime(DateUtil.stringDateHHMM(array[0]));
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(DateUtil.stringDateHHMM(array[1]));
            dt_dialog_begin_date.setSelectedDate(calendarBegin);
            dt_dialog_end_date.setSelectedDate(calendarEnd);
        }

        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_sure = (TextView) view.findViewById(R.id.btn_sure);

        // The dialog is created before the button lambdas are set so they can dismiss it through
        // the dialogDate field.
        dialogDate = dialogBuilder.create();
        // Confirm writes the range in the same format that is parsed above, so reopening the
        // dialog restores the chosen times. No check is made that the end comes after the start.
        btn_sure.setOnClickListener(view12 -> {
            beginDate = dt_dialog_begin_date.getSelectedDate().getTime();
            endDate = dt_dialog_end_date.getSelectedDate().getTime();
            textView.setText(DateUtil.formatTimeforMM(beginDate.getTime()) + "~" + DateUtil.formatTimeforMM(endDate.getTime()));
            dialogDate.dismiss();
        });

        btn_cancel.setOnClickListener(view1 -> {
            dialogDate.dismiss();
        });

        // Not cancelable, so back or an outside tap can't close it; only the two buttons do.
        dialogDate.setCancelable(false);
        dialogDate.show();
        dialogDate.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogDate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content view is set on the window after show(), replacing what the AlertDialog
        // installs when shown; set before show it would be overwritten.
        dialogDate.getWindow().setContentView(view);
        dialogDate.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside this AlertDialog bring up the soft
        // keyboard, which AlertDialog blocks by default.
        dialogDate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Runs on the main thread for each DeviceParamsModuleBean posted on the default EventBus, for
     * example by the template screen opened from the import button. Only templates for device type
     * 2005 are applied; others only raise a warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importDicParamModule(DeviceParamsModuleBean bean) {
        // Importing only fills the form. Nothing is sent until the user presses send.
        if (bean.getDeviceType() == 2005) {
            putDataForView(bean.getParamInfo());
            ToastUtils.showToastSuccessWithIcon(NoiseDetectionMainActivity.this, "参数导入成功");
        } else {
            ToastUtils.showToastWarningWithIcon(NoiseDetectionMainActivity.this, "设备类型不匹配");
        }
    }

    /**
     * Fills the form from a template map keyed by parameter id, the same ids used when writing. An
     * id missing from the map leaves its field as it is. There are no entries here for the address
     * (4831), password (5606) or relay (47), so those keep their current values.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // Keys must be boxed as Short, hence the casts; an Integer key would never match and the
        // field would silently be left unchanged.
        if (paramInfo.containsKey((short) 20)) {
            edit_upload_url.setText(paramInfo.get((short) 20));
        }

        if (paramInfo.containsKey((short) 21)) {
            edit_upload_port.setText(paramInfo.get((short) 21));
        }

        if (paramInfo.containsKey((short) 19)) {
            edit_data_frame.setText(paramInfo.get((short) 19));
        }

        if (paramInfo.containsKey((short) 247)) {
            edit_alarm_delay.setText(paramInfo.get((short) 247));
        }

        if (paramInfo.containsKey((short) 248)) {
            edit_alarm_max_limit.setText(paramInfo.get((short) 248));
        }

        if (paramInfo.containsKey((short) 250)) {
            edit_noise_back_poor.setText(paramInfo.get((short) 250));
        }

        if (paramInfo.containsKey((short) 252)) {
            edit_noise_deviation_value.setText(paramInfo.get((short) 252));
        }

        if (paramInfo.containsKey((short) 57)) {
            edit_led_title.setText(paramInfo.get((short) 57));
        }

        if (paramInfo.containsKey((short) 272)) {
            edit_voice_alarm_keeptime.setText(paramInfo.get((short) 272));
        }

        // Switch values must be integer text; a value such as "1.0" or "" makes Integer.parseInt
        // throw NumberFormatException. Only exactly 1 turns a switch on.
        if (paramInfo.containsKey((short) 62)) {
            switch_working_1.setChecked(Integer.parseInt(paramInfo.get((short) 62)) == 1);
        }

        if (paramInfo.containsKey((short) 67)) {
            switch_working_2.setChecked(Integer.parseInt(paramInfo.get((short) 67)) == 1);
        }

        if (paramInfo.containsKey((short) 72)) {
            switch_working_3.setChecked(Integer.parseInt(paramInfo.get((short) 72)) == 1);
        }

        if (paramInfo.containsKey((short) 77)) {
            switch_working_4.setChecked(Integer.parseInt(paramInfo.get((short) 77)) == 1);
        }

        if (paramInfo.containsKey((short) 82)) {
            switch_working_5.setChecked(Integer.parseInt(paramInfo.get((short) 82)) == 1);
        }

        if (paramInfo.containsKey((short) 3609)) {
            edit_working_time_max1.setText(paramInfo.get((short) 3609));
        }

        if (paramInfo.containsKey((short) 3611)) {
            edit_working_time_max2.setText(paramInfo.get((short) 3611));
        }

        if (paramInfo.containsKey((short) 3613)) {
            edit_working_time_max3.setText(paramInfo.get((short) 3613));
        }

        if (paramInfo.containsKey((short) 3615)) {
            edit_working_time_max4.setText(paramInfo.get((short) 3615));
        }

        if (paramInfo.containsKey((short) 3617)) {
            edit_working_time_max5.setText(paramInfo.get((short) 3617));
        }

        if (paramInfo.containsKey((short) 3610)) {
            tv_time_bucket_1.setText(paramInfo.get((short) 3610));
        }

        if (paramInfo.containsKey((short) 3612)) {
            tv_time_bucket_2.setText(paramInfo.get((short) 3612));
        }

        if (paramInfo.containsKey((short) 3614)) {
            tv_time_bucket_3.setText(paramInfo.get((short) 3614));
        }

        if (paramInfo.containsKey((short) 3616)) {
            tv_time_bucket_4.setText(paramInfo.get((short) 3616));
        }

        if (paramInfo.containsKey((short) 3618)) {
            tv_time_bucket_5.setText(paramInfo.get((short) 3618));
        }
    }

    /**
     * Hold the name label and preference key chosen by the last name-icon click. The rename
     * dialog's confirm lambda reads these fields when it runs, not when the dialog is built.
     */
    TextView tv = null;
    String s_key = "";

    /**
     * Dispatches by view id: time-bucket fields open the time-range picker, name icons open a
     * rename dialog for the matching working slot. Other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_time_bucket_1 || view.getId() == R.id.tv_time_bucket_2 || view.getId() == R.id.tv_time_bucket_3
                || view.getId() == R.id.tv_time_bucket_4 || view.getId() == R.id.tv_time_bucket_5) {
            // The tapped view itself is passed so the picker both reads its current range and
            // writes the new one into it.
            dialogDateShow((TextView) view);
        } else if (view.getId() == R.id.img_edit_name1 || view.getId() == R.id.img_edit_name2 || view.getId() == R.id.img_edit_name3 ||
                view.getId() == R.id.img_edit_name4 || view.getId() == R.id.img_edit_name5) {
            // Each of the five icons maps to its own label and preference key, so renaming one
            // slot never touches the others.
            if (view.getId() == R.id.img_edit_name1) {
                tv = tv_working_1_name;
                s_key = KEY_WORKING_1_NAME;
            } else if (view.getId() == R.id.img_edit_name2) {
                tv = tv_working_2_name;
                s_key = KEY_WORKING_2_NAME;
            } else if (view.getId() == R.id.img_edit_name3) {
                tv = tv_working_3_name;
                s_key = KEY_WORKING_3_NAME;
            } else if (view.getId() == R.id.img_edit_name4) {
                tv = tv_working_4_name;
                s_key = KEY_WORKING_4_NAME;
            } else if (view.getId() == R.id.img_edit_name5) {
                tv = tv_working_5_name;
                s_key = KEY_WORKING_5_NAME;
            }

            // The dialog starts with the current label text, so an unchanged confirm saves the
            // same name again.
            EditAlertDialog editAlertDialog = new EditAlertDialog(NoiseDetectionMainActivity.this);
            editAlertDialog
                    .setTitleText("工作时间段名称")
                    .setEditText(tv.getText().toString())
                    .setCancelClickListener((dialog, text) -> {
                        dialog.dismiss();
                    }).setConfirmClickListener((dialog, text) -> {
                // Blank or whitespace-only input keeps the dialog open and changes nothing. A
                // valid name is trimmed, shown at once and stored so initView restores it next
                // time.
                if (!TextUtils.isEmpty(text.trim())) {
                    dialog.dismiss();
                    tv.setText(text.trim());
                    SpUtils.getInstance(NoiseDetectionMainActivity.this).put(s_key, text.trim());
                }
            }).show();
        }
    }

    /**
     * Unregisters from EventBus and drops pending messages, so no template event, delayed connect,
     * read command or dialog timeout reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        //解绑定通道
        connentHandler.removeMessages(1);
        //解绑数据传送线程
        connentHandler.removeMessages(2);
        // A null token removes every pending message and callback, including the 4 s auto-close
        // timer.
        timeHandler.removeCallbacksAndMessages(null);
        // Dismissing before super.onDestroy avoids leaving the write dialog attached to a
        // destroyed activity's window.
        closeDialog();
        super.onDestroy();
    }
}

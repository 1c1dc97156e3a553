/*
 * Runs a configuration screen for a speech broadcast device, reached either over BLE or through an
 * MQTT relay depending on the mqttRemote intent extra. initConfig stores the intent extras in
 * static fields. initView then queues message 1 on connentHandler, which opens the data channel
 * 500 ms later. The channel callbacks feed every incoming frame into dataChange, which uses the
 * header and command bytes to fill the form, confirm a write, or forward the frame over EventBus.
 * The read and send buttons build frames through BlueToothCodeUtil and limit the loading dialog
 * with a 6-second timeout on timeHandler; disconnects and ActionBleConnectEvent restart the
 * channel by queuing message 1 again.
 */
package com.dornera.speechbroadcast.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.VersionInfoEvent;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.base.BaseAppTabActivity;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeechMainTabActivity extends BaseAppTabActivity {

    /**
     * Uptime stamps of the last three taps on the title bar, oldest first. The title_layout
     * listener shifts them left on each tap and stores the newest tap in the last slot.
     */
    long[] mHits = new long[3];
    private RelativeLayout title_layout;
    private TextView tv_more;
    private EditText edit_device_id;
    private EditText edit_polling_interval;
    private EditText edit_alarm_interval;
    private EditText edit_password;
    private AppCompatSeekBar seekbar_volume;
    private TextView tv_value_volume;
    private TextView tv_test;
    private TextView btn_read;
    private TextView btn_send;
    private TextView btn_send_voice_file;
    View view_line;
    private TextView btn_upgrade;
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * These are static, so each new instance's initConfig overwrites them. mqttRemote picks MQTT
     * instead of BLE for every connect and send call in this class.
     */
    public static boolean mqttRemote;
    public static int deviceType;
    public static String authCode;
    /**
     * Non-null only while the read/send loading dialog is up; showDialog and closeDialog rely on
     * this to avoid stacking dialogs.
     */
    protected Dialog loadingDialog;

    /**
     * Builds and shows a dialog only when none is held, so a second read or send tap reuses the
     * one already on screen.
     */
    protected void showDialog() {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clearing the field after dismiss lets the next showDialog build a fresh dialog. Calling this
     * when no dialog is held does nothing.
     */
    protected void closeDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the loading dialog. The buttons post what=0 with a 6000 ms delay, so the
     * dialog goes away even if the device never answers.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * what=1 opens the data channel and what=2 requests the device parameters. Callers post these
     * with a delay, so removeMessages can cancel an attempt that has not started yet.
     */
    Handler connentHandler = new Handler(message -> {
        if (message.what == 1) {

            // The final false argument and the callback are passed to the transmission manager.
            // Every callback receives isMqtt, so each branch below treats the BLE and MQTT paths
            // separately.
            DataTransmissionManager.getInstance().connectDataChannel(mqttRemote, this
                    , authCode, false, new DataChannelActionCallBack() {
                        @Override
                        public void onStartConnect(boolean isMqtt) {
                            // For BLE only, shows the progress text with the device name unless a
                            // progress dialog is already showing, for example one opened by
                            // initView.
                            if (!isMqtt) {
                                if (!loadingDialLogIsShowing()) {
                                    showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                                }
                            }
                        }

                        @Override
                        public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                            // An MQTT failure shows only a toast. A BLE failure also dismisses the
                            // connection progress dialog, which would otherwise stay open.
                            if (isMqtt) {
                                ToastUtils.showToastWarningWithIcon(SpeechMainTabActivity.this, "通道连接失败");
                            } else {
                                loadingDialLogDismiss();
                                ToastUtils.showToastWarningWithIcon(SpeechMainTabActivity.this, getString(R.string.tip_connect_failed));
                            }
                        }

                        @Override
                        public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                            // On BLE success, posts BleDisconnectEvent(1) so subscribers learn the
                            // link is up, and closes any reconnect prompt left over from a
                            // previous drop.
                            if (!isMqtt) {
                                EventBus.getDefault().post(new BleDisconnectEvent(1));
                                closeBlueDialog();
                                loadingDialLogDismiss();
                                ToastUtils.showToastSuccessWithIcon(SpeechMainTabActivity.this, getString(R.string.tip_connect_succeeded));
                            }
                        }

                        @Override
                        public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                            if (!isMqtt) {
                                // Only disconnects this side did not request post
                                // BleDisconnectEvent(2) and open the reconnect prompt; an active
                                // disconnect passes silently.
                                if (!isActiveDisConnected) {
                                    EventBus.getDefault().post(new BleDisconnectEvent(2));
                                    showBlueDialog();
                                }
                            }
                        }

                        @Override
                        public void onNotifySuccess(boolean isMqtt) {


                        }

                        @Override
                        public void onNotifyFailure(boolean isMqtt, BleException exception) {

                        }

                        @Override
                        public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                            // MQTT frames arrive wrapped in a bean, while BLE frames come as raw
                            // bytes. Both paths end in the same dataChange parser.
                            if (isMqtt) {
                                dataChange(bean.getDictValue());
                            } else {
                                dataChange(data);
                            }
                        }
                    });
        } else if (message.what == 2) {
            // Sends the same parameter-request frame as the read button, but without showing the
            // loading dialog or starting the timeout.
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Closes the loading dialog on any failure, so a failed request does not wait
                    // out the 6-second timeout.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(SpeechMainTabActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        }
        return false;
    });

    @Override
    protected void initConfig() {
        EventBus.getDefault().register(this);
        // Also copies the flag into the inherited mqttRemote_Base field. A missing extra means
        // BLE, and a missing deviceType means 0.
        mqttRemote = mqttRemote_Base = getIntent().getBooleanExtra("mqttRemote", false);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        authCode = getIntent().getStringExtra("authCode");

    }

    @Override
    protected void initView() {
        title_layout = findViewById(com.dornera.speechbroadcast.R.id.title_layout);
        tv_more = findViewById(com.dornera.speechbroadcast.R.id.tv_more);
        edit_device_id = findViewById(com.dornera.speechbroadcast.R.id.edit_device_id);
        edit_polling_interval = findViewById(com.dornera.speechbroadcast.R.id.edit_polling_interval);
        edit_alarm_interval = findViewById(com.dornera.speechbroadcast.R.id.edit_alarm_interval);
        edit_password = findViewById(com.dornera.speechbroadcast.R.id.edit_password);
        seekbar_volume = findViewById(com.dornera.speechbroadcast.R.id.seekbar_volume);
        tv_value_volume = findViewById(com.dornera.speechbroadcast.R.id.tv_value_volume);
        tv_test = findViewById(com.dornera.speechbroadcast.R.id.tv_test);
        btn_read = findViewById(com.dornera.speechbroadcast.R.id.btn_read);
        btn_send = findViewById(com.dornera.speechbroadcast.R.id.btn_send);
        btn_send_voice_file = findViewById(com.dornera.speechbroadcast.R.id.btn_send_voice_file);
        view_line = findViewById(com.dornera.speechbroadcast.R.id.view_line);
        btn_upgrade = findViewById(com.dornera.speechbroadcast.R.id.btn_upgrade);
        // The BLE path needs BlueBoothInfo to already hold a device, because its name goes into
        // the progress text.
        if (!mqttRemote) {
            showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        }
        // The channel is opened from the handler after 500 ms instead of directly inside initView.
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.speechbroadcast.R.layout.activity_speech_broadcast_tab;
    }

    @Override
    protected void initListener() {
        title_layout.setOnClickListener((view) -> {
            // Example: taps at 1000, 1800 and 2400 ms leave mHits as {1000, 1800, 2400}. Since
            // 1000 >= 2400 - 1500 = 900, the upgrade controls appear. Three taps must fall within
            // 1.5 s; until three taps have been made, mHits[0] is still 0 and the test fails.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                showUpgradeView();
            }
        });

        // Hands off to the inherited disBleConnect.
        tv_more.setOnClickListener((view) -> {
            disBleConnect();
        });

        seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Keeps the number label in step with the slider while the user drags it.
                tv_value_volume.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btn_upgrade.setOnClickListener((view) -> {
            Intent intent = new Intent(SpeechMainTabActivity.this, DeviceFirmwareUpdateActivityO.class);
            startActivity(intent);
        });
        btn_send_voice_file.setOnClickListener((view) -> {
            Intent intent = new Intent(SpeechMainTabActivity.this, CreateVoiceFileActivity.class);
            startActivity(intent);
        });
        // Restarts the timeout instead of adding a second one, so repeated taps still close the
        // dialog 6 s after the latest tap. The reply is handled later in dataChange, branch 0x30
        // 0x05.
        btn_read.setOnClickListener((view) -> {
            showDialog();
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 6000);
            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(SpeechMainTabActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Sends only when all four text fields are non-empty after trimming; the volume always has
        // a value because it comes from the slider.
        btn_send.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(edit_device_id.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_polling_interval.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_alarm_interval.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                // The device field takes at most 8 characters, and the padding further down
                // depends on this limit.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(this, getString(R.string.password_limit_max_8));
                    return;
                }
                List<OneparanBean> listparab = new ArrayList<OneparanBean>();
                OneparanBean deviceIdbean = new OneparanBean();
                // Each bean carries a parameter id, its value as a string, and a dataType name
                // that setParams uses to pick the encoding. The device id goes as HEXSTRING and
                // the two intervals as INT16U.
                deviceIdbean.id = 0x249A;
                deviceIdbean.value = "" + edit_device_id.getText().toString().trim();
                deviceIdbean.dataType = "HEXSTRING";
                listparab.add(deviceIdbean);

                OneparanBean pollingBean = new OneparanBean();
                pollingBean.id = 0x0D91;
                pollingBean.value = "" + edit_polling_interval.getText().toString().trim();
                pollingBean.dataType = "INT16U";
                listparab.add(pollingBean);

                OneparanBean alarmBean = new OneparanBean();
                alarmBean.id = 0x24A7;
                alarmBean.value = "" + edit_alarm_interval.getText().toString().trim();
                alarmBean.dataType = "INT16U";
                listparab.add(alarmBean);

                OneparanBean volumeBean = new OneparanBean();
                volumeBean.id = 0x1A91;
                // The slider progress goes as INT8U; for example, progress 7 becomes the value
                // "7".
                volumeBean.value = "" + seekbar_volume.getProgress();
                volumeBean.dataType = "INT8U";
                listparab.add(volumeBean);

                // Left-justifies and pads with spaces to 8 characters: "1234" becomes "1234    ".
                // Because longer input was rejected above, the value is always exactly 8
                // characters.
                String str_pass = String.format("%-8s", edit_password.getText().toString().trim());

                OneparanBean passBean = new OneparanBean();
                passBean.id = 0x15E6;
                passBean.value = str_pass;
                passBean.dataType = "PASSWORD";
                listparab.add(passBean);

                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                byte[] frame;
                try {
                    frame = BlueToothCodeUtil.setParams(listparab);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(this, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // The dialog and timeout start only after the frame has been built, so an input
                // that fails to encode leaves no dialog open.
                showDialog();
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 6000);
                DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, frame, new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(SpeechMainTabActivity.this, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.tip_please_complete_the_parameters));
            }
        });
        // Sends a single INT8U value of 1 under parameter id 0x2538. Unlike read and send, it
        // shows no dialog and starts no timeout.
        tv_test.setOnClickListener((view) -> {
            List<OneparanBean> listparab = new ArrayList<OneparanBean>();
            OneparanBean deviceIdbean = new OneparanBean();
            deviceIdbean.id = 0x2538;
            deviceIdbean.value = "1";
            deviceIdbean.dataType = "INT8U";
            listparab.add(deviceIdbean);

            DataTransmissionManager.getInstance().sendDataToChannel(mqttRemote, false, BlueToothCodeUtil.setParams(listparab), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(SpeechMainTabActivity.this, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    /**
     * 显示升级view
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新 界面显示
     */
    private void refreshData(DeviceConfigSetBean setbean) {
        // Runs on the UI thread because the channel may deliver frames on another thread. Closing
        // the loading dialog here ends a read before the 6 s timeout.
        runOnUiThread(() -> {
            closeDialog();
            if (setbean != null) {
                edit_device_id.setText(setbean.getDeviceAddress());
                edit_polling_interval.setText(String.valueOf(setbean.getPollingInterval()));
                edit_alarm_interval.setText(String.valueOf(setbean.getAlarmInterval()));
                edit_password.setText(setbean.getPassword());
                seekbar_volume.setProgress(setbean.getVolume());
                // Sets the label directly because setProgress with the value already shown does
                // not trigger the slider listener.
                tv_value_volume.setText(String.valueOf(seekbar_volume.getProgress()));
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.read_successful));
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.read_failed));
            }
        });
    }

    /**
     * 特征值改变回调
     */
    private void dataChange(byte[] data) {
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(data, " "));
        // A frame is accepted if it passes the CRC check or starts with the 0x55 0xAA header. Any
        // other frame only produces a warning toast.
        if (ConnectCodeUtil.crcVerify(data) || data[0] == 0x55 && data[1] == (byte) 0xAA) {
            if (data[0] == 0x55 && data[1] == (byte) 0xAA) {
                //0-55 1-aa 4-mode
                EventBus.getDefault().post(new VersionInfoEvent(data[4], data));
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x05) {//获取设备参数
                // Bytes 11 and 12 hold the command. The length > 13 guard makes sure those bytes
                // and byte 13 exist. Here the payload is split into a map and turned into a
                // DeviceConfigSetBean to fill the form.
                refreshData(BlueToothCodeUtil.getDeviceParam(BlueToothCodeUtil.getDataMap(data)));
            } else if (data.length > 13 && data[0] == 0x55 && data[11] == 0x30 && data[12] == 0x06) {//配置设备参数
                // Closes the dialog and shows success unless byte 13 is 0 and byte 14 is 1. For
                // example, a frame with byte 13 = 0 and byte 14 = 1 changes nothing, and the
                // dialog is left for the timeout to close.
                if (data[13] != 0 || data.length < 15 || data[14] != 1) {
                    closeDialog();
                    ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_delivery_succeeded));
                }
            } else if (data.length > 13 && (data[11] == 0x30 && data[12] == 0x07||data[11] == 0x30 && data[12] == 0x10)) {//创建取得下一包数据
                // Replies 0x30 0x07 and 0x30 0x10 are not handled here; the whole frame is posted
                // so a voice-file transfer elsewhere can continue.
                EventBus.getDefault().post(new Mp3FileTransEvent(data));
            }
        } else {
            // Frames that fail the check are otherwise dropped.
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.data_check_failure));
        }
    }

    /**
     * Builds a new prompt on each call and keeps only the latest in imgDisConnectedDialog, which
     * closeBlueDialog later dismisses.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(this)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sDialog -> {
                    // Reconnecting tears down the BLE manager, cancels any pending connect, and
                    // queues a new one after 500 ms, so repeated taps lead to a single attempt.
                    BleManager.getInstance().destroy();
                    connentHandler.removeMessages(1);
                    connentHandler.sendEmptyMessageDelayed(1, 500);
                })
                .setCancelClickListener(sweetAlertDialog -> {
                    // Cancel only closes the prompt and leaves the link down.
                    sweetAlertDialog.dismiss();
                });
        imgDisConnectedDialog.show();
    }

    /**
     * Safe to call before any prompt has been built; it does nothing when none exists.
     */
    public void closeBlueDialog() {
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread. It uses the same teardown and reconnect steps as the prompt, but
     * with a shorter 100 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionBle(ActionBleConnectEvent event) {
        BleManager.getInstance().destroy();
        connentHandler.removeMessages(1);
        connentHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Unregisters from EventBus and drops pending connect and parameter-request messages, so no
     * queued attempt starts after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        connentHandler.removeMessages(1);
        connentHandler.removeMessages(2);
        super.onDestroy();
    }
}

/*
 * Connects a Bluetooth LE device to an MQTT channel so a remote technician can read from and write
 * to the device. On creation a progress dialog is shown, and a delayed message to connentHandler
 * starts the BLE connection. Once connected, the MTU is set and notifications are enabled; each
 * notified byte array is published over MQTT through result. Tapping the assistance text fetches
 * an auth code over HTTP and shows it, and confirming opens the MQTT client with that code;
 * incoming technician messages are written to the device through sendParam or answered with a
 * publish. The fields authCode, pushBean and deviceType are shared state stamped onto every
 * outgoing message, and onDestroy tears down BLE, MQTT and any pending handler messages.
 */
package com.dornera.utils.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.mqttutil.MqttClientManager;
import com.dornera.utils.view.HintAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.RemoteLoadingDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAssistanceUIActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_remote_assistance;
    /**
     * Set only after a successful code request in createMqttRemote; until then, every publish from
     * result carries this initial value.
     */
    private String authCode = "";
    Gson gson = new Gson();
    /**
     * One reused instance: result overwrites the five fields it sets before each publish, so none
     * of those values carry over from the previous message.
     */
    PhoneRemoteAssistanceBean pushBean = new PhoneRemoteAssistanceBean();
    PhoneRemoteAssistanceBean receiveBean = new PhoneRemoteAssistanceBean();
    protected Dialog loadingDialog;
    /**
     * Built in onCreate before initView runs, because initView calls showProgressDialog at once
     * and would otherwise hit a null dialog.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Falls back to 0 when the starting Intent has no "deviceType" extra; it is attached to every
     * published message.
     */
    private int deviceType =0;
    /**
     * Any message delivered to this handler closes the auth-code dialog; onDestroy clears its
     * queue.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    /**
     * Only what == 1 triggers a connect, to the device currently held by BlueBoothInfo; initView
     * and the reconnect dialog both post it with a 500 ms delay.
     */
    Handler connentHandler = new Handler(msg -> {

        if (msg.what == 1) {
            BleManager.getInstance().connect(new BleDevice(BlueBoothInfo.getInstance().getDevice()), new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    // initView already shows this dialog before the first connect, so it is only
                    // shown again when hidden, for example on a reconnect.
                    if (!jnrsLoadingDialog.isShowing()) {
                        showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    }

                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    jnrsLoadingDialog.dismiss();
                    ToastUtils.showToastWarningWithIcon(RemoteAssistanceUIActivity.this,"设备连接失败");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    jnrsLoadingDialog.dismiss();
                    ToastUtils.showToastSuccessWithIcon(RemoteAssistanceUIActivity.this,"设备连接成功");
                    //设置MTU
                    BleManager.getInstance().setMtu(bleDevice, 240,
                            new BleMtuChangedCallback() {
                                @Override
                                public void onSetMTUFailure(BleException exception) {

                                }

                                // Notifications are enabled only after the MTU change succeeds; if
                                // setting the MTU fails, nothing subscribes and device data never
                                // reaches MQTT.
                                @Override
                                public void onMtuChanged(int mtu) {
                                    BleManager.getInstance().notify(
                                            bleDevice,
                                            DeviceConfig.MY_BLE_SERVICE_UUID,
                                            DeviceConfig.MY_BLE_NOTIFY_UUID,
                                            new BleNotifyCallback() {
                                                @Override
                                                public void onNotifySuccess() {
                                                    Log.i("sss", "success");

                                                }

                                                @Override
                                                public void onNotifyFailure(BleException exception) {

                                                }

                                                @Override
                                                public void onCharacteristicChanged(byte[] data) {
                                                    Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
                                                    // Each notified packet is forwarded unchanged to the
                                                    // technician under the action "byteData".
                                                    result("byteData",data);
                                                }
                                            }
                                    );
                                }
                            });

                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // Only a disconnect the library reports as not active prompts the reconnect
                    // dialog.
                    if (!isActiveDisConnected) {
                        new ImgAlertDialog(RemoteAssistanceUIActivity.this).
                                setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).
                                setSureText(getString(R.string.tip_reconnection)).
                                setConfirmClickListener(sweetAlertDialog -> {
                                    // The BLE manager is destroyed first, and any queued connect
                                    // message is removed, so repeated confirms still leave just
                                    // one connect 500 ms later.
                                    BleManager.getInstance().destroy();
                                    connentHandler.removeMessages(1);
                                    connentHandler.sendEmptyMessageDelayed(1, 500);
                                    sweetAlertDialog.dismiss();
                                }).setCancelClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                }).show();
                    }
                }
            });
        }

        return false;
    });

    /**
     * A dialog is created only when none exists, so repeated connect callbacks don't stack
     * dialogs; its close action dismisses it and also disconnects MQTT.
     */
    protected void showDialog(String pwd) {
        if (loadingDialog == null) {
            loadingDialog = RemoteLoadingDialog.createLoadingDialog(pwd, this, () -> {
                closeDialog();
                MqttClientManager.getInstance(this).disconnect(false);
            });
            loadingDialog.show();
        }
    }

    /**
     * Clearing the field lets the next showDialog build a fresh dialog; with no dialog open this
     * does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The dialog is non-cancelable, so it stays up until a connect callback dismisses it.
     */
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remote_assistance_ui);
        jnrsLoadingDialog = new ProgressDialog(this);
        deviceType = getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_remote_assistance = findViewById(R.id.tv_remote_assistance);
        // BlueBoothInfo must already hold a device here, since getName is called on it before any
        // connect attempt.
        showProgressDialog(getString(R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
        connentHandler.sendEmptyMessageDelayed(1, 500);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> {
            finish();
        });
        tv_remote_assistance.setOnClickListener(v -> {
            // On Android 13 and later, the exact-alarm permission is checked first; without it the
            // user is sent to the system page for this package and must tap again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (hasAlarmPermission()) {
                    createMqttRemote();
                }else {
                    new HintAlertDialog(this).setTitleText("权限提示").setHintText("远程协助功能需要该运行通知权限")
                            .setSureText("同意").setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                            }).setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }).show();
                }
            } else {
                // 对于早期Android版本，直接调用createMqttRemote
                createMqttRemote();
            }
        });

        // Registered on the MqttClientManager singleton before createMqttRemote can create a
        // client, so connect and message events reach this activity.
        MqttClientManager.getInstance(this).setMqttMessageCallbackExtended(new MqttClientManager.MqttMessageCallbackExtended() {
            @Override
            public void connectSuccess(IMqttToken asyncActionToken) {
                // The auth-code dialog opens only once the channel is up; connectFailure below
                // closes it instead.
                showDialog(authCode);
                ToastUtils.showToastSuccessWithIcon(RemoteAssistanceUIActivity.this,"通道连接成功");
            }

            @Override
            public void connectFailure(IMqttToken asyncActionToken, Throwable exception) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(RemoteAssistanceUIActivity.this,"通道连接失败");
            }

            @Override
            public void messageArrived(String topic, String message) {
                // Only the clientType values "technicist" and "server" are acted on. For the
                // technician, "finish" closes the dialog, "callDeviceType" publishes a one-byte
                // {0x00} payload that carries deviceType, and any other action writes dictValue to
                // the device as raw bytes.
                receiveBean = gson.fromJson(message, PhoneRemoteAssistanceBean.class);
                if ("technicist".equals(receiveBean.getClientType())) {
                    if ("finish".equals(receiveBean.getAction())) {
                        closeDialog();
                    } else if ("callDeviceType".equals(receiveBean.getAction())) {
                        byte[] sendBytes = {0x00};
                        result("callDeviceType",sendBytes);
                    }else {
                        sendParam(receiveBean.getDictValue());
                    }
                }else if ("server".equals(receiveBean.getClientType())) {
                    // A server message matters only when its authCode contains "technicist" and
                    // its action is "logout"; the user then chooses whether to end the task and
                    // drop MQTT.
                    if (receiveBean.getAuthCode().contains("technicist")) {
                        if ("logout".equals(receiveBean.getAction())) {
                            new ImgAlertDialog(RemoteAssistanceUIActivity.this).setImageViewMipmap(R.mipmap.icon_remote_assistance2).
                                    setTitleText("技术端已断开连接，是否结束任务？").
                                    setSureText("结束").setCancelClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                    }).setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        closeDialog();
                                        MqttClientManager.getInstance(RemoteAssistanceUIActivity.this).disconnect(false);
                                    }).show();
                        }
                    }
                }
            }

            @Override
            public void connectionLost(Throwable cause) {

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }


    /**
     * Returns false below Android 12, where canScheduleExactAlarms does not exist; the only caller
     * reaches this on Android 13 and later.
     */
    private boolean hasAlarmPermission(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
           return alarmManager.canScheduleExactAlarms();
        }
        return false;
    }

    private void createMqttRemote() {
        Map<String, String> params = new HashMap<>();
        // ANDROID_ID is sent as the "androidId" query value to identify this install to the code
        // endpoint.
        String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("androidId", ANDROID_ID);
        OkUtils.getInstance().getAsync("https://api.vendor.example:82/api/Client/Code", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(RemoteAssistanceUIActivity.this,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread, while parsing, toasts and dialogs
                // run on the UI thread because views must be touched there.
                String result = response.body().string();
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        // Code 1000 means the data field holds the auth code, which is shown and
                        // then used to create the MQTT client on confirm; other codes show the
                        // server's message, and unparseable JSON shows the parse error.
                        if (code == 1000) {
                            authCode = jsonObject.optString("data");
                            new HintAlertDialog(RemoteAssistanceUIActivity.this).setTitleText(authCode)
                                    .setHintText("请将此授权码发送给我公司技术人员")
                                    .setSureText("连接")
                                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        MqttClientManager.getInstance(RemoteAssistanceUIActivity.this).
                                                createMqttClient(authCode, true);
                                    }).show();
                        } else {
                            ToastUtils.showToastWarningWithIcon(RemoteAssistanceUIActivity.this,jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToastWarningWithIcon(RemoteAssistanceUIActivity.this,e.getMessage());
                    }
                });
            }
        });

    }

    /**
     * Writes the technician's bytes to the device's write characteristic; the outcome is only
     * logged in hex or as an error, and nothing is sent back over MQTT.
     */
    private void sendParam(byte[] bytes) {
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                bytes,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }

    /**
     * Builds each outgoing message with the customer role, the current authCode, the action, the
     * payload bytes and deviceType, then publishes its Gson JSON.
     */
    private void result(String action,byte[] codes) {
        pushBean.setAuthCode(authCode);
        pushBean.setClientType("customer");
        pushBean.setAction(action);
        pushBean.setDictValue(codes);
        pushBean.setDeviceType(deviceType);
        MqttClientManager.getInstance(this).mqttPublish(gson.toJson(pushBean));
    }
    @Override
    protected void onDestroy() {
        // Releases BLE and MQTT and drops queued connect and timer messages, so no callback fires
        // after the activity is gone.
        BleManager.getInstance().destroy();
        MqttClientManager.getInstance(this).release();
        connentHandler.removeMessages(1);
        if (timeHandler != null)
            timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

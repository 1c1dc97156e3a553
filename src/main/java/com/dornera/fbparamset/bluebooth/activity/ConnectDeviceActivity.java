/*
 * Lets the user pick a Bluetooth device, reads its type and password over a data channel, checks
 * the password the user types, and then opens the screen that matches that device type. Device
 * selection returns through the activity-result launcher, which posts a message to connentHandler;
 * that handler opens the channel through DataTransmissionManager with one callback object. Over
 * Bluetooth the callback finds the service's notify and write characteristics and stores them in
 * DeviceConfig. When notify is enabled it sends the password-and-type request, and a reply that
 * passes CRC and carries the expected command code fills connectDeviceBean and enables the submit
 * button. Submit or the remote-assistance icon then closes the Bluetooth link and starts the next
 * screen; over MQTT a "callDeviceType" message from the customer side starts the screen directly.
 */
package com.dornera.fbparamset.bluebooth.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.buriedwaterpoint.NBBuriedMeasuringTabActivity;
import com.dornera.elevatorcharactersupercharger.activity.ElevatorCharSuperchargerActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.fbparamset.App;
import com.dornera.fbparamset.R;
import com.dornera.fireproofing.FireproofingMainActivity;
import com.dornera.gnssdatamodule.GnssDataModuleMainActivity;
import com.dornera.gnssdisplancement.version1.GNSSTabMainActivity;
import com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2;
import com.dornera.indoorvoicealarm.IndoorVoiceAlarmMainActivity;
import com.dornera.iotremotecontrol.LotRemoteControlTabActivity;
import com.dornera.loraanglecollector.LoraAngleCollectorTabMainActivity;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
import com.dornera.lorahumiture.LoraHumitureMainActivity;
import com.dornera.nbmodelhumiture.NBHumitureTabMainActivity;
import com.dornera.nbwanghumiture.NBWangHumitureTabMainActivity;
import com.dornera.nbwenzhen.NBWenZhenTabActivity;
import com.dornera.networktypedevice.NetworkDeviceMainActivity;
import com.dornera.networktypedevice_4g.Main4GTabActivity;
import com.dornera.newgnssdisplancement.NewGnssDisplancementActivity;
import com.dornera.noisedetection.NoiseDetectionMainActivity;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.rtuhostdevice.RTUHostDeviceMainActivity;
import com.dornera.speechbroadcast.activity.SpeechMainTabActivity;
import com.dornera.stewardsoil.StewardSoilMainTabActivity;
import com.dornera.ultrasonicweatherstation.UltrasonicWeatherMainActivity;
import com.dornera.undergroundhydrops.UndergroundHostMainActivity;
import com.dornera.undergroundhydropspoint.UndergroundPointMainActivity;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.RemoteAssistanceUIActivity;
import com.dornera.utils.bean.ConnectDeviceBean;
import com.dornera.utils.bean.PhoneRemoteAssistanceBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.datatransutil.DataChannelActionCallBack;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.voicealarmcontroller.VoiceAlarmControllerActivity;
import com.dornera.watermonitoring.JiShuiMainActivity;
import com.dornera.wenzhen.WenZhenMainActivity;
import com.dornera.wificoncentratordevice.WIFiConcentratorMainActivity;
import com.dornera.wifitransmissionrecorder.WIFITempRecordMainActivity;
import com.dornera.wifitransmissionrecorder_c3.WifitransmissionTabMainActivity;
import com.dornera.wifitransmissionrecorderpoint.WifiTempPointMainActivity;
import com.dornera.wirelessliquidlevel.WireLessLiquidLevelTabActivity;
import com.dornera.wirelesswelllidsensor.WellLidSensorTabMainActivity;
import com.dornera.wormhost.WormHostMainActivity;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.irrigatedautovalve.AutoValveMainTabActivity;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * @Description: 蓝牙连接协议匹配
 */
@SuppressLint("MissingPermission")
public class ConnectDeviceActivity extends AppCompatActivity {
    /**
     * Views found in initView; tv_connect_submit stays enabled or disabled according to the last
     * CRC-valid Bluetooth reply.
     */
    private TextView tv_connect_device, tv_connect_submit, tv_reconnect_device;
    private EditText et_device_connectpassword;
    private ImageView img_remote_customer;
    /**
     * Address and name of the chosen device, filled from SearchBTActivity's result; btName is
     * reused in the progress text on every reconnect.
     */
    private String btAddress;
    private String btName;
    private boolean isFirst = true;
    /**
     * Parsed device type, password and version. It is set only when a Bluetooth reply passes CRC
     * with the expected command code, and every later step checks it or reads from it.
     */
    private ConnectDeviceBean connectDeviceBean;// 蓝牙连接协议实体类
    /**
     * Starts empty and is not assigned anywhere in this class. connentHandler asks for an MQTT
     * channel only when this value is non-empty, and the value is passed on as the "authCode"
     * extra.
     */
    private String mqttAuthCode = "";//设备授权码
    /**
     * One progress dialog is created in onCreate and shared by showDialog, the handlers and the
     * callbacks. It must exist before any of them run.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Dismisses the progress dialog on any message, whatever its what value, and only if the
     * dialog is showing. onDestroy clears its pending what=1 messages.
     */
    protected Handler timeHandler = new Handler(message -> {
        if (jnrsLoadingDialog != null && jnrsLoadingDialog.isShowing())
            jnrsLoadingDialog.dismiss();
        // Returning false lets Handler's own handleMessage run after this callback as well.
        return false;
    });

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * registerForActivityResult requires. Both the connect and reconnect buttons launch
     * SearchBTActivity through it.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A result other than RESULT_OK, such as backing out of the search, leaves the
                    // screen as it was.
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (resultCode == RESULT_OK) {
                        // Swaps the initial connect button for the password layout and the
                        // remote-assistance icon once a device has been chosen.
                        tv_connect_device.setVisibility(View.GONE);
                        findViewById(R.id.re_layout).setVisibility(View.VISIBLE);
                        img_remote_customer.setVisibility(View.VISIBLE);
                        // requireNonNull throws if the result carries no extras. The address and
                        // name come from keys that SearchBTActivity defines.
                        btAddress = Objects.requireNonNull(data.getExtras()).getString(SearchBTActivity.EXTRA_DEVICE_ADDRESS);
                        btName = data.getExtras().getString(SearchBTActivity.EXTRA_DEVICE_NAME);
                        // Resolves the address to a device object through the adapter that
                        // initBlueSet stored, and saves it in the BlueBoothInfo singleton. The
                        // later disconnect and stopNotify calls wrap this same device.
                        BlueBoothInfo.getInstance().setDevice(BlueBoothInfo.getInstance().getmBluetoothAdapter().getRemoteDevice(btAddress));
                        // Shows a non-cancelable progress dialog. The connect-fail, Bluetooth
                        // connect-success or MQTT message callbacks dismiss it.
                        showDialog(getString(com.dornera.utils.R.string.connecting_device) + "\n" + btName);
                        // Opens the channel one second later on the main looper. The message
                        // number is not examined by connentHandler.
                        connentHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            });
    /**
     * Each message opens the data channel again with a new callback object. The Bluetooth and MQTT
     * cases are told apart by the isMqtt flag in every callback.
     */
    Handler connentHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // First argument selects MQTT when mqttAuthCode is non-empty. With the empty default
            // shown in this class, this means a Bluetooth connection to the device stored in
            // BlueBoothInfo.
            DataTransmissionManager.getInstance().connectDataChannel(!TextUtils.isEmpty(mqttAuthCode), ConnectDeviceActivity.this, mqttAuthCode, false, new DataChannelActionCallBack() {
                @Override
                public void onStartConnect(boolean isMqtt) {

                }

                @Override
                public void onConnectFail(boolean isMqtt, BleDevice bleDevice, BleException exception, IMqttToken mqttToken, Throwable throwable) {
                    // Closes the progress dialog before warning. The toast text depends on which
                    // channel failed.
                    jnrsLoadingDialog.dismiss();
                    if (isMqtt) {
                        ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, "通道连接失败");
                    } else {
                        ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.hint_reconnect_bluetooth));
                    }
                }

                @Override
                public void onConnectSuccess(boolean isMqtt, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, IMqttToken mqttToken) {
                    // On MQTT, a connection sends a request with no payload and the second flag
                    // set. Both send callbacks are empty, so a failed send shows nothing, and the
                    // dialog stays up until a message arrives.
                    if (isMqtt) {
                        DataTransmissionManager.getInstance().sendDataToChannel(isMqtt, true, null, new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {

                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                            }
                        });
                    } else {
                        // Bluetooth path: the dialog closes as soon as the GATT link is up, before
                        // notify has been enabled.
                        jnrsLoadingDialog.dismiss();
                        // Walks every discovered service. Each known service UUID sets the global
                        // DeviceConfig service, write and notify UUIDs, and if more than one
                        // service matches, the last one visited wins.
                        for (BluetoothGattService service : bluetoothGatt.getServices()) {
                            UUID uuid_service = service.getUuid();
                            // Each branch handles one fixed service UUID string, compared in the
                            // lowercase form UUID.toString produces. The characteristic scan
                            // inside each branch is the same.
                            if ("55535343-fe7d-4ae5-8fa9-9fafd205e455".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "55535343-fe7d-4ae5-8fa9-9fafd205e455";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                // A characteristic with the notify bit becomes the notify UUID;
                                // otherwise one with write-without-response becomes the write
                                // UUID. A characteristic that has both bits counts only as notify,
                                // and a later match overwrites an earlier one.
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                // Global DeviceConfig values are set from the scan. The stopNotify
                                // calls in the submit and remote-assistance handlers read the same
                                // static fields.
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_1");
                            } else if ("0000fff0-0000-1000-8000-00805f9b34fb".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_2");
                            } else if ("55e405d2-af9f-a98f-e54a-7dfe43535355".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "55e405d2-af9f-a98f-e54a-7dfe43535355";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_3");
                            } else if ("0000aaa0-0000-1000-8000-00805f9b34fb".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "0000aaa0-0000-1000-8000-00805f9b34fb";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_4");
                            } else if ("55535343-fe7d-4ae5-8fa9-9fafd205e455".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "55535343-fe7d-4ae5-8fa9-9fafd205e455";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_5");
                            } else if ("55e405d2-af9f-a98f-e54a-7dfe43535355".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "55e405d2-af9f-a98f-e54a-7dfe43535355";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_6");
                            } else if ("00002760-08c2-11e1-9073-0e8ac72e1001".equals(uuid_service.toString())) {
                                DeviceConfig.MY_BLE_SERVICE_UUID = "00002760-08c2-11e1-9073-0e8ac72e1001";
                                UUID uuid_notify = null;
                                UUID uuid_write = null;
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    int properties = characteristic.getProperties();
                                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        uuid_notify = characteristic.getUuid();
                                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                                        uuid_write = characteristic.getUuid();
                                    }
                                }
                                DeviceConfig.MY_BLE_WRITE_UUID = uuid_write.toString();
                                DeviceConfig.MY_BLE_NOTIFY_UUID = uuid_notify.toString();
                                Log.i("MY_BLE_SERVICE_UUID", "MY_BLE_SERVICE_UUID_7");
                            }
                        }
                        // Blocks the thread that delivered the callback for 400 ms after the scan.
                        // An interrupt during the wait is rethrown unchecked.
                        try {
                            Thread.sleep(400L);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }

                }

                @Override
                public void onDisConnected(boolean isMqtt, boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status, Throwable throwable) {
                    // Only an unexpected Bluetooth drop asks the user. A disconnect that was
                    // requested, or an MQTT drop, passes silently.
                    if (!isMqtt && !isActiveDisConnected) {
                        new ImgAlertDialog(ConnectDeviceActivity.this).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(new ImgAlertDialog.onConfirmClickListener() {
                            @Override
                            public void onConfirm(ImgAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Confirming repeats the original flow: progress dialog, then a
                                // message to connentHandler one second later, which opens a new
                                // channel with a new callback.
                                showDialog(getString(com.dornera.utils.R.string.connecting_device) + "\n" + btName);
                                connentHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }).setCancelClickListener(new ImgAlertDialog.onCancelClickListener() {
                            @Override
                            public void onCancelClickListener(ImgAlertDialog sweetAlertDialog) {
                                // Cancel only closes the prompt. The user can still reconnect
                                // through tv_reconnect_device.
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }

                @Override
                public void onNotifySuccess(boolean isMqtt) {
                    // Once notifications are on, the request built by
                    // ConnectCodeUtil.callDevicePasswordAndType goes out over Bluetooth. Its reply
                    // arrives in onCharacteristicChanged and fills connectDeviceBean.
                    if (!isMqtt) {
                        DataTransmissionManager.getInstance().sendDataToChannel(false, false, ConnectCodeUtil.callDevicePasswordAndType(), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                // Logs the bytes just written as hex separated by spaces.
                                Log.i("total", "--->" + (CodeUtils.getHexString(justWrite, " ")));
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                // A failed write is only logged. The submit button stays disabled
                                // because no reply will arrive.
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        });
                    }
                }

                @Override
                public void onNotifyFailure(boolean isMqtt, BleException exception) {
                    // Notify failure is only logged, so the request is never sent and submit stays
                    // disabled.
                    Log.i("onNotifyFailure", "失败");
                }

                @Override
                public void onCharacteristicChanged(boolean isMqtt, byte[] data, PhoneRemoteAssistanceBean bean) {
                    // MQTT messages arrive already parsed into bean; Bluetooth ones arrive as the
                    // raw bytes in data.
                    if (isMqtt) {
                        jnrsLoadingDialog.dismiss();
                        // Acts only on a message whose client type is "customer" and whose action
                        // is "callDeviceType". Any other message closes the dialog and nothing
                        // else.
                        if ("customer".equals(bean.getClientType()) && "callDeviceType".equals(bean.getAction())) {
                            // Detaches this callback from DataTransmissionManager before the next
                            // screen opens.
                            DataTransmissionManager.getInstance().removeDataChannelActionCallBack();
                            int deviceType = bean.getDeviceType();//设备类型并进行跳转页面
                            // Turned off only for a type below 3000 that no branch lists. In that
                            // case no screen starts and this activity stays open.
                            boolean isStartActivity = true;
                            Intent intent = new Intent();
                            // Every remote launch carries the mqttRemote flag, the device type and
                            // the authorization code, so the target screen knows it is driven over
                            // MQTT.
                            intent.putExtra("mqttRemote", true);
                            intent.putExtra("deviceType", deviceType);
                            intent.putExtra("authCode", mqttAuthCode);
                            if (deviceType == 2000) {
                                intent.setClass(ConnectDeviceActivity.this, MainTabActivity.class);
                            } else if (deviceType == 2001) {
                                intent.setClass(ConnectDeviceActivity.this, JiShuiMainActivity.class);
                            } else if (deviceType == 2002) {
                                intent.setClass(ConnectDeviceActivity.this, UndergroundHostMainActivity.class);
                            } else if (deviceType == 2003) {
                                intent.setClass(ConnectDeviceActivity.this, UndergroundPointMainActivity.class);
                            } else if (deviceType == 2004) {
                                intent.setClass(ConnectDeviceActivity.this, StewardSoilMainTabActivity.class);
                            } else if (deviceType == 2005) {
                                intent.setClass(ConnectDeviceActivity.this, NoiseDetectionMainActivity.class);
                            } else if (deviceType == 2006) {
                                intent.setClass(ConnectDeviceActivity.this, FireproofingMainActivity.class);
                            } else if (deviceType == 2007) {
                                intent.setClass(ConnectDeviceActivity.this, WenZhenMainActivity.class);
                            } else if (deviceType == 2008) {
                                intent.setClass(ConnectDeviceActivity.this, WIFITempRecordMainActivity.class);
                            } else if (deviceType == 2009) {
                                intent.setClass(ConnectDeviceActivity.this, NetworkDeviceMainActivity.class);
                            } else if (deviceType == 2010) {
                                intent.setClass(ConnectDeviceActivity.this, WifiTempPointMainActivity.class);
                            } else if (deviceType == 2011) {
                                intent.setClass(ConnectDeviceActivity.this, WIFiConcentratorMainActivity.class);
                            } else if (deviceType == 2012) {
                                // Type 2012 chooses between two screens by connectDeviceBean's
                                // version: 3 or more opens GNSSTabMainActivity2, lower values open
                                // GNSSTabMainActivity. The value comes from the last parsed
                                // Bluetooth reply.
                                if(connectDeviceBean.getVersion_2()>=3){
                                    intent.setClass(ConnectDeviceActivity.this, GNSSTabMainActivity2.class);
                                }else {
                                    intent.setClass(ConnectDeviceActivity.this, GNSSTabMainActivity.class);
                                }
                            } else if (deviceType == 2013) {
                                intent.setClass(ConnectDeviceActivity.this, LoraAngleCollectorTabMainActivity.class);
                            } else if (deviceType == 2014) {
                                intent.setClass(ConnectDeviceActivity.this, NBHumitureTabMainActivity.class);
                            } else if (deviceType == 2015) {
                                intent.setClass(ConnectDeviceActivity.this, NBWangHumitureTabMainActivity.class);
                            } else if (deviceType == 2016) {
                                intent.setClass(ConnectDeviceActivity.this, LoraGateWayMainActivity.class);
                            } else if (deviceType == 2017) {
                                intent.setClass(ConnectDeviceActivity.this, WellLidSensorTabMainActivity.class);
                            } else if (deviceType == 2020) {
                                intent.setClass(ConnectDeviceActivity.this, UltrasonicWeatherMainActivity.class);
                            } else if (deviceType == 2021) {
                                intent.setClass(ConnectDeviceActivity.this, WifitransmissionTabMainActivity.class);
                            } else if (deviceType == 2022) {
                                intent.setClass(ConnectDeviceActivity.this, LotRemoteControlTabActivity.class);
                            } else if (deviceType == 2023) {
                                intent.setClass(ConnectDeviceActivity.this, NBBuriedMeasuringTabActivity.class);
                            } else if (deviceType == 2024) {
                                intent.setClass(ConnectDeviceActivity.this, VoiceAlarmControllerActivity.class);
                            } else if (deviceType == 2025) {
                                intent.setClass(ConnectDeviceActivity.this, NewGnssDisplancementActivity.class);
                            } else if (deviceType == 2026) {
                                // Types 2026, 2027 and 2035 share Main4GTabActivity and differ
                                // only in two extras: 2026 is (location false, isXiaoTai false),
                                // 2027 is (true, false) and 2035 is (false, true).
                                intent.setClass(ConnectDeviceActivity.this, Main4GTabActivity.class);
                                intent.putExtra("location", false);
                                intent.putExtra("isXiaoTai", false);
                            } else if (deviceType == 2027) {
                                intent.setClass(ConnectDeviceActivity.this, Main4GTabActivity.class);
                                intent.putExtra("location", true);
                                intent.putExtra("isXiaoTai", false);
                            } else if (deviceType == 2028) {
                                intent.setClass(ConnectDeviceActivity.this, WireLessLiquidLevelTabActivity.class);
                            } else if (deviceType == 2029) {
                                intent.setClass(ConnectDeviceActivity.this, NBWenZhenTabActivity.class);
                            } else if (deviceType == 2030) {
                                intent.setClass(ConnectDeviceActivity.this, IndoorVoiceAlarmMainActivity.class);
                            } else if (deviceType == 2032) {
                                intent.setClass(ConnectDeviceActivity.this, GnssDataModuleMainActivity.class);
                            } else if (deviceType == 2031) {
                                intent.setClass(ConnectDeviceActivity.this, LoraGateWay128MainActivity.class);
                            } else if (deviceType == 2033) {
                                intent.setClass(ConnectDeviceActivity.this, LoraHumitureMainActivity.class);
                            } else if (deviceType==2034){
                                intent.setClass(ConnectDeviceActivity.this, RTUHostDeviceMainActivity.class);
                            } else if (deviceType == 2035) {
                                intent.setClass(ConnectDeviceActivity.this, Main4GTabActivity.class);
                                intent.putExtra("location", false);
                                intent.putExtra("isXiaoTai", true);
                            } else if (deviceType == 2036) {
                                intent.setClass(ConnectDeviceActivity.this, WormHostMainActivity.class);
                            } else if (deviceType == 2037) {
                                intent.setClass(ConnectDeviceActivity.this, LoraGateWay128and64MainActivity.class);
                            } else if (deviceType == 2038) {
                                intent.setClass(ConnectDeviceActivity.this, VibrationWireCollectionActivity.class);
                            } else {
                                // Types from 3000 up get a screen in every case. Four have their
                                // own screens, and any other one falls back to
                                // OtherProjrctMainActivity.
                                if (deviceType >= 3000) {
                                    if (deviceType == 3017) {
                                        intent.setClass(ConnectDeviceActivity.this, SpeechMainTabActivity.class);
                                    } else if (deviceType == 3018) {
                                        intent.setClass(ConnectDeviceActivity.this, ElevatorCharSuperchargerActivity.class);
                                    } else if (deviceType == 3030) {
                                        intent.setClass(ConnectDeviceActivity.this, IndoorControlPanelTabActivity.class);
                                    } else if (deviceType == 3041) {
                                        intent.setClass(ConnectDeviceActivity.this, AutoValveMainTabActivity.class);
                                        // Passes the trimmed text of the password field as typed,
                                        // not the password received over MQTT.
                                        intent.putExtra("password", et_device_connectpassword.getText().toString().trim());
                                    } else {
                                        intent.setClass(ConnectDeviceActivity.this, OtherProjrctMainActivity.class);
                                        intent.putExtra("password", et_device_connectpassword.getText().toString().trim());
                                    }
                                } else {
                                    isStartActivity = false;
                                }
                            }
                            // After a successful launch the activity finishes, so going back does
                            // not return to this screen.
                            if (isStartActivity) {
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        // Arrays.toString logs the bytes as signed decimals, so 0xA0 appears as
                        // -96.
                        Log.i("onCharacteristicChanged", "notify value: " + Arrays.toString(data));
                        // 检查CRC校验
                        boolean isCRCValid = ConnectCodeUtil.crcVerify(data);
                        // 指令代码
                        if (isCRCValid) {
                            // Reads bytes 11 and 12 as the command code, so any frame that reaches
                            // this check must hold at least 13 bytes. Only the pair 0x30, 0x08 is
                            // parsed into connectDeviceBean.
                            if (data[11] == 0x30 && data[12] == 0x08) {
                                // 协议匹配
                                connectDeviceBean = ConnectCodeUtil.getConnectDevice(data);

                                // Submit is enabled only after a reply has been parsed. The click
                                // handler still checks that connectDeviceBean is not null.
                                tv_connect_submit.setEnabled(true);
                            } else {
                                // A valid frame with any other command code disables submit again,
                                // but leaves the earlier connectDeviceBean in place.
                                tv_connect_submit.setEnabled(false);
                            }
                        } else {
                            // A CRC failure only warns and leaves both the submit state and
                            // connectDeviceBean unchanged.
                            ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
                        }
                    }
                }
            });
            // False lets the default Handler handling follow. The connection result comes later
            // through the callback.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bluetooth state is read before the views are wired, and the dialog is built before
        // initView, so listeners and the launcher can rely on both.
        setContentView(R.layout.activity_connect_bluetooth_device);
        // Stores the default adapter and its state. The launcher callback uses this stored adapter
        // to resolve the chosen address.
        initBlueSet();
        jnrsLoadingDialog = new ProgressDialog(this);
        // Wires four buttons: search, reconnect, submit and remote assistance.
        initView();
    }

    private void initView() {
        tv_connect_device = findViewById(R.id.tv_connect_device);
        et_device_connectpassword = findViewById(R.id.et_device_connectpassword);
        img_remote_customer = findViewById(R.id.img_remote_customer);// 远程协助
        tv_connect_submit = findViewById(R.id.tv_connect_submit);// 提交
        tv_reconnect_device = findViewById(R.id.tv_reconnect_device);
        // Submit flow: hide the keyboard, require a parsed device, check the password, close the
        // Bluetooth link, open the type's screen and finish.
        tv_connect_submit.setOnClickListener(v -> {
            // 关闭键盘输入框
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the decor view's token so the keyboard closes whichever field has focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            // 判断设备密码是不是等于输入的密码
            if (connectDeviceBean != null) {
                // An empty or all-whitespace entry is treated as a wrong password.
                if (!TextUtils.isEmpty(et_device_connectpassword.getText().toString().trim())) {
                    String password = et_device_connectpassword.getText().toString().trim();
                    // Only the text before the first comma is compared. For example, "1234,abc" is
                    // checked as "1234", while a field without a comma is compared whole.
                    if(et_device_connectpassword.getText().toString().trim().contains(",")){
                        password = et_device_connectpassword.getText().toString().trim().substring(0,et_device_connectpassword.getText().toString().trim().indexOf(","));
                    }
                    // Accepts the password parsed from the device or the literal "master".
                    // Anything else shows a warning and keeps the link open.
                    if (!password.equals(connectDeviceBean.getPassWord()) && !password.equals("master")) {
                        ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.please_enter_the_correct_password));
                    } else {
                        // 解绑操作
                        BleManager.getInstance().removeConnectGattCallback(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
                        // Order matters here: the GATT callback is removed first, then notify on
                        // the DeviceConfig UUIDs is stopped, then the link is closed. Each step
                        // wraps the device stored in BlueBoothInfo.
                        BleManager.getInstance().stopNotify(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_NOTIFY_UUID);
                        // Disconnects only when BleManager still reports the device as connected,
                        // so an already dropped link is skipped.
                        if (BleManager.getInstance().isConnected(new BleDevice(BlueBoothInfo.getInstance().getDevice()))) {
                            BleManager.getInstance().disconnect(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
                        }
                        // 按设备类型进行页面跳转
                        if (connectDeviceBean.getDeviceTYpe() == 2000) {// 物联网仪器仪表
                            // Each device type opens its own screen. Unlike the MQTT path, these
                            // intents carry no mqttRemote or authCode extras.
                            startActivity(new Intent(ConnectDeviceActivity.this, MainTabActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2001) {
                            // Type 2001 goes through JiShuiMainActivity's static launcher instead
                            // of a bare intent.
                            JiShuiMainActivity.goActivity(ConnectDeviceActivity.this);
                        } else if (connectDeviceBean.getDeviceTYpe() == 2002) {// 地下水RTU主机
                            startActivity(new Intent(ConnectDeviceActivity.this, UndergroundHostMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2003) {// 地下水RTU测点
                            startActivity(new Intent(ConnectDeviceActivity.this, UndergroundPointMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2004) {// 土壤墒情监测系统
                            startActivity(new Intent(ConnectDeviceActivity.this, StewardSoilMainTabActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2005) {// 噪声检测
                            startActivity(new Intent(ConnectDeviceActivity.this, NoiseDetectionMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2006) {// 电气防火系统
                            startActivity(new Intent(ConnectDeviceActivity.this, FireproofingMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2007) {//温湿度记录仪
                            startActivity(new Intent(ConnectDeviceActivity.this, WenZhenMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2008) {//WIFI数传仪
                            startActivity(new Intent(ConnectDeviceActivity.this, WIFITempRecordMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2009) {//网络型采集仪
                            startActivity(new Intent(ConnectDeviceActivity.this, NetworkDeviceMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2010) {//WIFI数传测点
                            startActivity(new Intent(ConnectDeviceActivity.this, WifiTempPointMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2011) {//WIFI集中器
                            startActivity(new Intent(ConnectDeviceActivity.this, WIFiConcentratorMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2012) {//Lora-北斗/GPS高精度测量仪
                            // The same version rule as the remote path: version_2 of 3 or more
                            // opens GNSSTabMainActivity2.
                            if(connectDeviceBean.getVersion_2()>=3){
                                startActivity(new Intent(ConnectDeviceActivity.this, GNSSTabMainActivity2.class));
                            }else {
                                startActivity(new Intent(ConnectDeviceActivity.this, GNSSTabMainActivity.class));
                            }
                        } else if (connectDeviceBean.getDeviceTYpe() == 2013) {//Lora-角度采集仪
                            startActivity(new Intent(ConnectDeviceActivity.this, LoraAngleCollectorTabMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2014) {//NB-模块式温湿度采集器
                            startActivity(new Intent(ConnectDeviceActivity.this, NBHumitureTabMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2015) {//NB-汪温湿度采集器
                            startActivity(new Intent(ConnectDeviceActivity.this, NBWangHumitureTabMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2016) {//Lora网关
                            startActivity(new Intent(ConnectDeviceActivity.this, LoraGateWayMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2017) {
                            startActivity(new Intent(ConnectDeviceActivity.this, WellLidSensorTabMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2020) {//超声波气象仪
                            startActivity(new Intent(ConnectDeviceActivity.this, UltrasonicWeatherMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2021) {//物联网数传仪
                            startActivity(new Intent(ConnectDeviceActivity.this, WifitransmissionTabMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2022) {//物联网遥控器
                            startActivity(new Intent(ConnectDeviceActivity.this, LotRemoteControlTabActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2023) {//NB水位监测仪
                            startActivity(new Intent(ConnectDeviceActivity.this, NBBuriedMeasuringTabActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2024) {//物联网语音报警控制仪
                            startActivity(new Intent(ConnectDeviceActivity.this, VoiceAlarmControllerActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2025) {//北斗智能测量仪
                            startActivity(new Intent(ConnectDeviceActivity.this, NewGnssDisplancementActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2026) {// 液位、流量测量仪
                            // The two booleans passed for 2026, 2027 and 2035 follow the same
                            // pattern as the location and isXiaoTai extras in the MQTT path, along
                            // with the device type.
                            Main4GTabActivity.goActivity(ConnectDeviceActivity.this, connectDeviceBean.getDeviceTYpe(), false, false);
                        } else if (connectDeviceBean.getDeviceTYpe() == 2027) { // 表面位移
                            Main4GTabActivity.goActivity(ConnectDeviceActivity.this, connectDeviceBean.getDeviceTYpe(), true, false);
                        } else if (connectDeviceBean.getDeviceTYpe() == 2028) {//无线液位仪
                            startActivity(new Intent(ConnectDeviceActivity.this, WireLessLiquidLevelTabActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2029) {//NB_GPRS_温湿度型采集仪
                            startActivity(new Intent(ConnectDeviceActivity.this, NBWenZhenTabActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2030) {//室内语音报警
                            startActivity(new Intent(ConnectDeviceActivity.this, IndoorVoiceAlarmMainActivity.class));
                        }else if (connectDeviceBean.getDeviceTYpe() == 2032) {//GNSS数据汇聚模块
                            startActivity(new Intent(ConnectDeviceActivity.this, GnssDataModuleMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2031) {//LoRa网关128参数
                            startActivity(new Intent(ConnectDeviceActivity.this, LoraGateWay128MainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2033) {//Lora-温湿度型采集仪
                            startActivity(new Intent(ConnectDeviceActivity.this, LoraHumitureMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2034) {//RTU主机
                            startActivity(new Intent(ConnectDeviceActivity.this, RTUHostDeviceMainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2035) {// 液位、流量测量仪(NBIot) 小泰
                            Main4GTabActivity.goActivity(ConnectDeviceActivity.this, connectDeviceBean.getDeviceTYpe(), false, true);
                        } else if (connectDeviceBean.getDeviceTYpe()==2036) {//蚯蚓主机
                            startActivity(new Intent(ConnectDeviceActivity.this, WormHostMainActivity.class));
                        }  else if (connectDeviceBean.getDeviceTYpe()==2037) {//Lora网关
                            startActivity(new Intent(ConnectDeviceActivity.this, LoraGateWay128and64MainActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() == 2038) {//振弦传感器
                            startActivity(new Intent(ConnectDeviceActivity.this, VibrationWireCollectionActivity.class));
                        } else if (connectDeviceBean.getDeviceTYpe() >= 3000) {//OEM项目
                            if (connectDeviceBean.getDeviceTYpe() == 3017) {
                                startActivity(new Intent(ConnectDeviceActivity.this, SpeechMainTabActivity.class));
                            } else if (connectDeviceBean.getDeviceTYpe() == 3018) {//电梯充值系统
                                startActivity(new Intent(ConnectDeviceActivity.this, ElevatorCharSuperchargerActivity.class));
                            } else if (connectDeviceBean.getDeviceTYpe() == 3030) {//物联网控制面板(室内型)
                                startActivity(new Intent(ConnectDeviceActivity.this, IndoorControlPanelTabActivity.class));
                            } else if (connectDeviceBean.getDeviceTYpe() == 3041) {//灌溉阀
                                // The irrigation valve and unlisted OEM types get the device type
                                // and the full trimmed field text. The text sent on includes
                                // anything after a comma, so "1234,abc" is forwarded whole.
                                Intent intent = new Intent(ConnectDeviceActivity.this, AutoValveMainTabActivity.class);
                                intent.putExtra("deviceType", connectDeviceBean.getDeviceTYpe());
                                intent.putExtra("password", et_device_connectpassword.getText().toString().trim());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ConnectDeviceActivity.this, OtherProjrctMainActivity.class);
                                intent.putExtra("deviceType", connectDeviceBean.getDeviceTYpe());
                                intent.putExtra("password", et_device_connectpassword.getText().toString().trim());
                                startActivity(intent);
                            }
                        }
                        // Runs on every accepted password, even when no screen was started. The
                        // Bluetooth link is already closed by this point.
                        finish();
                    }
                } else {
                    // Reached when the field is empty after trimming.
                    ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.please_enter_the_correct_password));
                }
            } else {
                // Reached before any reply has been parsed, whether no device was chosen or the
                // password-and-type reply never arrived or failed its checks.
                ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.scan_and_connect_the_device_first));
            }


        });
        // Remote-assistance flow: the same checks and link teardown as submit, but the comparison
        // uses the whole trimmed field with no comma split, so "1234,abc" passes only if the
        // device password is exactly that or the text is "master".
        img_remote_customer.setOnClickListener(v -> {
            // 关闭键盘输入框
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the soft keyboard before any toast or screen change.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            // 判断设备密码是不是等于输入的密码
            if (connectDeviceBean != null) {
                if (!TextUtils.isEmpty(et_device_connectpassword.getText().toString().trim())) {
                    String password = et_device_connectpassword.getText().toString().trim();
                    // The same two accepted values as submit: the device's parsed password or
                    // "master".
                    if (!password.equals(connectDeviceBean.getPassWord()) && !password.equals("master")) {
                        ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.please_enter_the_correct_password));
                    } else {
                        // 解绑操作
                        BleManager.getInstance().removeConnectGattCallback(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
                        // Tears down the link in the same order as submit before handing over to
                        // RemoteAssistanceUIActivity.
                        BleManager.getInstance().stopNotify(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_NOTIFY_UUID);
                        if (BleManager.getInstance().isConnected(new BleDevice(BlueBoothInfo.getInstance().getDevice()))) {
                            BleManager.getInstance().disconnect(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
                        }
                        // 进行页面跳转
                        Intent intent = new Intent(ConnectDeviceActivity.this,RemoteAssistanceUIActivity.class);
                        // Forwards the parsed device type and the trimmed field text, so the
                        // assistance screen can use them.
                        intent.putExtra("deviceType", connectDeviceBean.getDeviceTYpe());
                        intent.putExtra("password", et_device_connectpassword.getText().toString().trim());
                        startActivity(intent);
                        // Finishes this screen so going back does not return to the closed link.
                        finish();
                    }
                } else {
                    // An empty field is rejected with the same wrong-password warning as submit.
                    ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.please_enter_the_correct_password));
                }
            } else {
                // No reply has been parsed yet, so the user is told to scan and connect first.
                ToastUtils.showToastWarningWithIcon(ConnectDeviceActivity.this, getString(R.string.scan_and_connect_the_device_first));
            }
        });
        // Reconnect drops any live link to the stored device first, then reopens the search. A new
        // result runs the launcher callback again.
        tv_reconnect_device.setOnClickListener(v -> {
            // 解绑操作
            if (BleManager.getInstance().isConnected(new BleDevice(BlueBoothInfo.getInstance().getDevice()))) {
                // Disconnects only while BleManager reports the stored device as connected.
                BleManager.getInstance().disconnect(new BleDevice(BlueBoothInfo.getInstance().getDevice()));
            }
            // 重新连接
            Intent serverIntent = new Intent(ConnectDeviceActivity.this, SearchBTActivity.class);
            // The chosen device comes back through the launcher callback, which starts a new
            // connection.
            launcher.launch(serverIntent);
        });
        // Shown until the first device is chosen; the launcher callback hides it on success.
        tv_connect_device.setOnClickListener(v -> {
            // 搜索并连接设备
            Intent serverIntent = new Intent(ConnectDeviceActivity.this, SearchBTActivity.class);
            // Opens the search screen, and its result comes back to the launcher callback.
            launcher.launch(serverIntent);
        });

    }

    /**
     * Without a Bluetooth adapter the stored adapter is null and App.blueToothStatus keeps its
     * previous value. Otherwise the flag mirrors isEnabled at creation time.
     */
    private void initBlueSet() {
        // The stored adapter is later used to resolve the selected address to a device.
        BlueBoothInfo.getInstance().setmBluetoothAdapter(BluetoothAdapter.getDefaultAdapter());
        if (BlueBoothInfo.getInstance().getmBluetoothAdapter() != null) {
            if (BlueBoothInfo.getInstance().getmBluetoothAdapter().isEnabled()) {
                // The flag is read once here and is not refreshed if Bluetooth is switched on or
                // off later on this screen.
                App.blueToothStatus = true;
            } else
                App.blueToothStatus = false;
        }
    }

    /**
     * Reuses the single dialog created in onCreate, so it must not be called before onCreate has
     * built it.
     */
    public void showDialog(String text) {
        jnrsLoadingDialog.setMessage(text);
        // An indeterminate spinner, because no progress value is known while connecting.
        jnrsLoadingDialog.setIndeterminate(true);
        // The user cannot dismiss it. Only the failure, Bluetooth connect-success or MQTT message
        // callbacks, or a timeHandler message, close it.
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Drops pending what=1 dismiss messages so none reach a dialog whose activity is gone.
        timeHandler.removeMessages(1);
        super.onDestroy();
    }
}

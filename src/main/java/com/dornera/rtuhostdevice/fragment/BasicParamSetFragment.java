/*
 * Edits an RTU host device's parameters, reading them from the device and writing them back over
 * DataTransmissionManager's channel. A read sends one query command and waits; each incoming
 * response is handed to refreshData, which merges it into dataMapParams and fills the form once 22
 * distinct ids have arrived. A write validates the form and builds an ordered list of typed
 * OneparanBean entries. It splits that list into chunks of limit entries and sends the first;
 * after each chunk's response the host calls resultForSend, which sends the next chunk or reports
 * success. A loading dialog guarded by a timeout on timeHandler spans both flows. The address
 * field can also be filled from a QR scan, and the other fields from an imported parameter module.
 */
package com.dornera.rtuhostdevice.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.rtuhostdevice.BlueToothCodeUtil;
import com.dornera.rtuhostdevice.RTUHostDeviceMainActivity;
import com.dornera.rtuhostdevice.bean.DeviceConfigSetBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class BasicParamSetFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks up every widget from it.
     */
    private View mContentView;

    /**
     * Editable parameter fields; each is read in btn_send's handler, written by refreshData and
     * mostly also by putDataForView.
     */
    private EditText edit_address, edit_gprs_login_interval, edit_gprs_heartbreat_interval, edit_gprs_upload_interval, edit_upload_url,
            edit_upload_port, edit_host_led_refresh_interval, edit_channel1_alarm_delay, edit_channel1_analog1_upper,
            edit_channel1_analog1_deviation, edit_broadcast_interval, edit_subarea1_fixed_text, edit_subarea2_fixed_text,
            edit_subarea3_fixed_text, edit_subarea4_fixed_text, edit_module_update_url, edit_module_update_port,edit_password,edit_broadcast_volume,edit_broadcast_speed;
    /**
     * tv_device_version and tv_iccid are display-only and are set only by refreshData; btn_read
     * and btn_send start the two transfer flows.
     */
    private TextView tv_device_version, tv_iccid, btn_read, btn_send;
    private ImageView image_scan_address;
    /**
     * Set in onAttach and used for dialogs, toasts, permission requests and intents, so it is null
     * before the fragment is attached.
     */
    private Activity activity;
    /**
     * Position in result of the chunk currently in flight; reset to 0 at each send and advanced by
     * resultForSend.
     */
    private int index = 0;
    /**
     * Maximum parameters per chunk: the 20-entry list becomes chunks of 15 and 5.
     */
    int limit = 15;
    /**
     * Chunks of the last send, held as subList views of that send's paramList and cleared before
     * the next send.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Raw values keyed by parameter id, accumulated across read responses; the read counts as
     * complete when this holds 22 entries.
     */
    private Map<Short, byte[]> dataMapParams = new HashMap<>();
    /**
     * At most one loading dialog; null means none is showing.
     */
    protected Dialog loadingDialog;
    /**
     * Any message closes the dialog; the read and write flows post message 0 as a timeout, and
     * closeDialog removes it.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();

            return false;
        }
    });

    /**
     * Does nothing if a dialog is already showing, so repeated clicks don't stack dialogs; the
     * caller still posts a fresh timeout each time.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removing the pending timeout first stops an old timeout from closing a dialog opened later;
     * calling this when nothing is shown only clears messages.
     */
    protected void closeDialog() {
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        mContentView = inflater.inflate(com.dornera.rtuhostdevice.R.layout.fragment_rtuhost_basic_param, null, false);
        // initView must run before initListener, because the listeners are attached to the widgets
        // it finds.
        initView(mContentView);
        initListener();
        return mContentView;
    }


    /**
     * Binds each field to its view id in the fragment layout; all of these must exist in that
     * layout or later calls on the fields throw.
     */
    private void initView(View mContentView) {
        edit_address = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_address);
        edit_gprs_login_interval = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_gprs_login_interval);
        edit_gprs_heartbreat_interval = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_gprs_heartbreat_interval);
        edit_gprs_upload_interval = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_gprs_upload_interval);
        edit_upload_url = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_upload_url);
        edit_upload_port = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_upload_port);
        edit_host_led_refresh_interval = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_host_led_refresh_interval);
        edit_channel1_alarm_delay = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_channel1_alarm_delay);
        edit_channel1_analog1_upper = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_channel1_analog1_upper);
        edit_channel1_analog1_deviation = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_channel1_analog1_deviation);
        edit_broadcast_interval = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_broadcast_interval);
        edit_subarea1_fixed_text = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_subarea1_fixed_text);
        edit_subarea2_fixed_text = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_subarea2_fixed_text);
        edit_subarea3_fixed_text = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_subarea3_fixed_text);
        edit_subarea4_fixed_text = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_subarea4_fixed_text);
        edit_module_update_url = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_module_update_url);
        edit_module_update_port = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_module_update_port);
        edit_password = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_password);
        edit_broadcast_volume = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_broadcast_volume);
        edit_broadcast_speed = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.edit_broadcast_speed);
        tv_device_version = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.tv_device_version);
        tv_iccid = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.tv_iccid);
        image_scan_address = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.image_scan_address);
        btn_read = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.rtuhostdevice.R.id.btn_send);


    }

    private void initListener() {
        // Asks for camera and storage permission; if granted, starts the scanner with request code
        // 111, whose result onActivityResult handles; if denied, opens this app's system settings
        // page and shows a warning toast.
        image_scan_address.setOnClickListener(v -> {
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                Intent intent = new Intent(activity, CaptureActivity.class);
                // ZxingConfig是配置类
                ZxingConfig config = new ZxingConfig();
                // Scanner opens in non-full-screen mode.
                config.setFullScreenScan(false);
                intent.putExtra("zxingConfig", config);
                // Request code 111 must match the case in onActivityResult or the scanned text is
                // ignored.
                startActivityForResult(intent, 111);
            }).onDenied(permissions -> {
                // The package: URI points the settings screen at this app's details page.
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launched as a new task; the toast that follows tells the user why settings
                // opened.
                startActivity(intent);
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
            }).start();

        });

        btn_read.setOnClickListener(v -> {
            // Clearing first stops responses from an earlier read counting toward the 22 entries
            // needed this time.
            dataMapParams.clear();
            showDialog(activity);
            // If the 22 entries never arrive, the dialog closes after 10 s with no toast, and the
            // fields keep their old values.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Sends the parameter-query command; the device's replies are not handled here but
            // arrive later through refreshData.
            DataTransmissionManager.getInstance().sendDataToChannel(RTUHostDeviceMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // A success only means the bytes went out; BLE writes log the total,
                            // and MQTT writes do nothing.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }

                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // Any send failure ends the read at once; the toast and log appear
                            // only on the BLE path, where the BleException is read.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }


                    });
        });
        btn_send.setOnClickListener(v -> {
            // Fifteen fields are required; the module update URL and the four subarea texts are
            // left out of this check and are sent as empty strings when blank.
            if (!TextUtils.isEmpty(edit_address.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_password.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_upload_url.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_upload_port.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_gprs_login_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_gprs_heartbreat_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_gprs_upload_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_host_led_refresh_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_channel1_alarm_delay.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_channel1_analog1_upper.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_channel1_analog1_deviation.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_broadcast_volume.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_broadcast_speed.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_module_update_port.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_broadcast_interval.getText().toString().trim())) {
                // A password longer than 8 characters is refused here; a shorter one is padded to
                // 8 further down.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                    return;
                }
                // List order decides the chunks: entries 1–15 (address through subarea 2 text) go
                // first, entries 16–20 second.
                List<OneparanBean> paramList = new ArrayList<>();
                OneparanBean data1 = new OneparanBean();
                // The device address is sent as a HEXSTRING type, unlike the other text values,
                // which are STRING.
                data1.id = 0x12DF;
                data1.value = edit_address.getText().toString().trim() + "";
                data1.dataType = "HEXSTRING";
                paramList.add(data1);
                OneparanBean data2 = new OneparanBean();
                data2.id = 0x11;
                data2.value = edit_gprs_login_interval.getText().toString().trim() + "";
                data2.dataType = "INT16U";
                paramList.add(data2);
                OneparanBean data3 = new OneparanBean();
                data3.id = 0x12;
                data3.value = edit_gprs_heartbreat_interval.getText().toString().trim() + "";
                data3.dataType = "INT16U";
                paramList.add(data3);

                OneparanBean data4 = new OneparanBean();
                data4.id = 0x13;
                data4.value = edit_gprs_upload_interval.getText().toString().trim() + "";
                data4.dataType = "INT16U";
                paramList.add(data4);

                OneparanBean data5 = new OneparanBean();
                data5.id = 0x14;
                data5.value = edit_upload_url.getText().toString().trim() + "";
                data5.dataType = "STRING";
                paramList.add(data5);

                OneparanBean data6 = new OneparanBean();
                data6.id = 0x15;
                data6.value = edit_upload_port.getText().toString().trim() + "";
                data6.dataType = "INT16U";
                paramList.add(data6);

                OneparanBean data7 = new OneparanBean();
                data7.id = 0x15E7;
                // Either branch yields the trimmed text, which is "" when the field is blank, so
                // an empty URL is still sent.
                data7.value = TextUtils.isEmpty(edit_module_update_url.getText().toString().trim()) ? "" : edit_module_update_url.getText().toString().trim() + "";
                data7.dataType = "STRING";
                paramList.add(data7);

                OneparanBean data8 = new OneparanBean();
                data8.id = 0x15E8;
                data8.value = edit_module_update_port.getText().toString().trim() + "";
                data8.dataType = "INT16U";
                paramList.add(data8);

                OneparanBean data9 = new OneparanBean();

                data9.id = 0x38;
                data9.value = edit_host_led_refresh_interval.getText().toString().trim() + "";
                data9.dataType = "INT16U";
                paramList.add(data9);

                OneparanBean data10 = new OneparanBean();
                data10.id = 0xf7;
                data10.value = edit_channel1_alarm_delay.getText().toString().trim() + "";
                data10.dataType = "INT16U";
                paramList.add(data10);

                OneparanBean data11 = new OneparanBean();

                data11.id = 0xf8;
                data11.value = edit_channel1_analog1_upper.getText().toString().trim() + "";
                data11.dataType = "FLOAT";
                paramList.add(data11);

                OneparanBean data12 = new OneparanBean();

                data12.id = 0xFA;
                data12.value = edit_channel1_analog1_deviation.getText().toString().trim() + "";
                data12.dataType = "FLOAT";
                paramList.add(data12);

                OneparanBean data13 = new OneparanBean();

                data13.id = 0x1A96;
                data13.value = edit_broadcast_interval.getText().toString().trim() + "";
                data13.dataType = "INT16U";
                paramList.add(data13);

                OneparanBean data14 = new OneparanBean();
                data14.id = 0x1CD5;
                data14.value = TextUtils.isEmpty(edit_subarea1_fixed_text.getText().toString().trim()) ? "" : edit_subarea1_fixed_text.getText().toString().trim() + "";
                data14.dataType = "STRING";
                paramList.add(data14);
                OneparanBean data15 = new OneparanBean();
                data15.id = 0x1CEB;
                data15.value = TextUtils.isEmpty(edit_subarea2_fixed_text.getText().toString().trim()) ? "" : edit_subarea2_fixed_text.getText().toString().trim() + "";
                data15.dataType = "STRING";
                paramList.add(data15);
                OneparanBean data16 = new OneparanBean();
                data16.id = 0x1D01;
                data16.value = TextUtils.isEmpty(edit_subarea3_fixed_text.getText().toString().trim()) ? "" : edit_subarea3_fixed_text.getText().toString().trim() + "";
                data16.dataType = "STRING";
                paramList.add(data16);
                OneparanBean data17 = new OneparanBean();
                data17.id = 0x1D17;
                data17.value = TextUtils.isEmpty(edit_subarea4_fixed_text.getText().toString().trim()) ? "" : edit_subarea4_fixed_text.getText().toString().trim() + "";
                data17.dataType = "STRING";
                paramList.add(data17);
                // %-8s left-justifies and pads with spaces to width 8: "abc" becomes "abc" plus
                // five spaces. Because of the earlier length check the value is always exactly 8
                // characters.
                String password = String.format("%-8s",  edit_password.getText().toString().trim());
                OneparanBean data18 = new OneparanBean();
                data18.id = 0x15E6;
                data18.value = password;
                data18.dataType = "PASSWORD";
                paramList.add(data18);
                OneparanBean data19 = new OneparanBean();
                data19.id = 0x33;
                data19.value = edit_broadcast_volume.getText().toString().trim() + "";
                data19.dataType = "INT16U";
                paramList.add(data19);
                OneparanBean data20 = new OneparanBean();
                data20.id = 0x34;
                data20.value = edit_broadcast_speed.getText().toString().trim() + "";
                data20.dataType = "INT16U";
                paramList.add(data20);
                // A number field that does not parse (e.g. too large) is refused before any chunk is
                // sent.
                try {
                    // The whole list is encoded once only to surface parse errors; these bytes are
                    // discarded, and each chunk is encoded again when it is sent.
                    BlueToothCodeUtil.setParams(paramList);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // Drops the chunks of the previous send so index counts only this one.
                result.clear();
                for (int i = 0; i < paramList.size(); i += limit) {
                    // Caps the chunk end at the list size: for i=15, 15+15=30 exceeds 20, so the
                    // second chunk is [15,20).
                    int size = i + limit > paramList.size() ? paramList.size() : i + limit;
                    result.add(paramList.subList(i, size));
                }
                index = 0;
                showDialog(activity);
                // A single 6 s timeout is posted for the whole transfer and resultForSend does not
                // renew it. If it fires, only the dialog closes; index and result stay, and later
                // resultForSend calls keep sending chunks.
                timeHandler.sendEmptyMessageDelayed(0,6000);
                // Only the first chunk goes out here; each later one waits for resultForSend.
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }


    /**
     * Merges the id-to-bytes map decoded from one response; repeated ids overwrite, so the size
     * counts distinct ids. The form is filled only when that count is exactly 22.
     */
    public void refreshData(byte[] data) {
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(data));
        if (dataMapParams.size() == 22) {
            closeDialog();
            // Decodes the complete map into typed values; numbers are shown with String.valueOf.
            DeviceConfigSetBean bean = BlueToothCodeUtil.getDeviceParam(dataMapParams);
            edit_address.setText(bean.getAddress());
            edit_gprs_login_interval.setText(String.valueOf(bean.getGprsLoginInterval()));
            edit_gprs_heartbreat_interval.setText(String.valueOf(bean.getGprsHeartInterval()));
            edit_gprs_upload_interval.setText(String.valueOf(bean.getGprsDataInterval()));
            edit_upload_url.setText(bean.getUrl());
            edit_module_update_url.setText(bean.getModuleUpgradeUrl());
            edit_password.setText(bean.getPassword());
            edit_subarea1_fixed_text.setText(bean.getText1());
            edit_subarea2_fixed_text.setText(bean.getText2());
            edit_subarea3_fixed_text.setText(bean.getText3());
            edit_subarea4_fixed_text.setText(bean.getText4());
            edit_upload_port.setText(String.valueOf(bean.getPort()));
            edit_module_update_port.setText(String.valueOf(bean.getModuleUpgradePort()));
            edit_host_led_refresh_interval.setText(String.valueOf(bean.getLedRefreshInterval()));
            edit_channel1_alarm_delay.setText(String.valueOf(bean.getChannel1AlarmDaley()));
            edit_channel1_analog1_upper.setText(String.valueOf(bean.getChannel1Analog1Upper()));
            edit_channel1_analog1_deviation.setText(String.valueOf(bean.getChannel1Analog1Deviation()));
            edit_broadcast_interval.setText(String.valueOf(bean.getBroadcastInterval()));
            edit_broadcast_volume.setText(String.valueOf(bean.getVolume()));
            edit_broadcast_speed.setText(String.valueOf(bean.getSpeed()));
            // Version and ICCID are read-only values the write flow does not send.
            tv_device_version.setText(bean.getVersion());
            tv_iccid.setText(bean.getIccid());
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));


        }
    }

    /**
     * Encoded bytes for one chunk travel on the same channel as the read command. Success does not
     * advance index; that happens only in resultForSend.
     */
    private void sendParams(byte[] data) {

        DataTransmissionManager.getInstance().sendDataToChannel(RTUHostDeviceMainActivity.mqttRemote, false, data,
                new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }

                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // A failed chunk closes the dialog without touching index, so no further
                        // chunks go out unless resultForSend is called again.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });

    }

    /**
     * Called once per chunk response. With two chunks, the first call sets index to 1 and sends
     * chunk 1, and the second sets it to 2 and reports success. Any later call leaves index above
     * the size and does nothing.
     */
    public void resultForSend() {
        index++;
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else {
            // The guard makes extra calls, or calls when no send is in progress, harmless.
            if (index < result.size())
                sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    /**
     * edit_address is null until onCreateView runs, so an import before the view exists is
     * silently dropped.
     */
    public void importParam(DeviceParamsModuleBean moduleBean) {
        if (edit_address != null) {
            putDataForView(moduleBean.getParamInfo());
        }

    }

    /**
     * The decimal keys are the same ids used when sending: 17=0x11, 56=0x38, 247=0xF7,
     * 6806=0x1A96, 7381=0x1CD5, 5607=0x15E7. The address (0x12DF) and password (0x15E6) are not
     * imported. Ids absent from the map leave their fields unchanged.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 17))
            edit_gprs_login_interval.setText(paramInfo.get((short) 17));
        if (paramInfo.containsKey((short) 18))
            edit_gprs_heartbreat_interval.setText(paramInfo.get((short) 18));
        if (paramInfo.containsKey((short) 19))
            edit_gprs_upload_interval.setText(paramInfo.get((short) 19));
        if (paramInfo.containsKey((short) 20))
            edit_upload_url.setText(paramInfo.get((short) 20));
        if (paramInfo.containsKey((short) 21))
            edit_upload_port.setText(paramInfo.get((short) 21));
        if (paramInfo.containsKey((short) 56))
            edit_host_led_refresh_interval.setText(paramInfo.get((short) 56));
        if (paramInfo.containsKey((short) 247))
            edit_channel1_alarm_delay.setText(paramInfo.get((short) 247));
        if (paramInfo.containsKey((short) 248))
            edit_channel1_analog1_upper.setText(paramInfo.get((short) 248));
        if (paramInfo.containsKey((short) 250))
            edit_channel1_analog1_deviation.setText(paramInfo.get((short) 250));
        if (paramInfo.containsKey((short) 6806))
            edit_broadcast_interval.setText(paramInfo.get((short) 6806));
        if (paramInfo.containsKey((short) 7381))
            edit_subarea1_fixed_text.setText(paramInfo.get((short) 7381));
        if (paramInfo.containsKey((short) 7403))
            edit_subarea2_fixed_text.setText(paramInfo.get((short) 7403));
        if (paramInfo.containsKey((short) 7425))
            edit_subarea3_fixed_text.setText(paramInfo.get((short) 7425));
        if (paramInfo.containsKey((short) 7447))
            edit_subarea4_fixed_text.setText(paramInfo.get((short) 7447));
        if (paramInfo.containsKey((short) 5607))
            edit_module_update_url.setText(paramInfo.get((short) 5607));
        if (paramInfo.containsKey((short) 5608))
            edit_module_update_port.setText(paramInfo.get((short) 5608));
        if (paramInfo.containsKey((short) 0x33))
            edit_broadcast_volume.setText(paramInfo.get((short) 0x33));
        if (paramInfo.containsKey((short) 0x34))
            edit_broadcast_speed.setText(paramInfo.get((short) 0x34));
    }
    /**
     * Confirming posts ActionBleConnectEvent on the default EventBus for its subscribers to act
     * on, then dismisses the dialog; cancelling only dismisses it.
     */
    public void showBlueDialog(){
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(alertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    alertDialog.dismiss();
                })
                .setCancelClickListener(alertDialog -> {
                    alertDialog.dismiss();

                })
                .show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when the scanner is left without a result, is ignored; resultCode is
        // never checked.
        if (data != null) {
            switch (requestCode) {
                case 111:
                    // The scanner returns its decoded text under the extra codedContent; an empty
                    // value shows a failure toast and leaves the address unchanged.
                    String content = data.getStringExtra("codedContent");
                    if (TextUtils.isEmpty(content))
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.scan_failed_tip));
                    else {
                        edit_address.setText(content);
                    }
                    break;

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending timeout so none fires after the fragment is gone; closeDialog then
        // dismisses any dialog still showing.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

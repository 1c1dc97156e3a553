/*
 * Collects a server address, port and file name for a Wi-Fi concentrator firmware upgrade and
 * writes them to the connected device over BLE once the user confirms. Pressing send first checks
 * that all three fields are non-blank. It then asks for confirmation, packs the trimmed texts as
 * three id-tagged parameters and writes the bytes from BlueToothCodeUtil.setParams to the
 * configured service and write characteristic. While the activity is registered with EventBus,
 * each UpdateDeviceFirmwareEvent triggers a separate BLE write of a fixed device action.
 */
package com.dornera.wificoncentratordevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 无线配网型集中器固件升级
 */
public class WiFiConcentratorFirmwareUpdateActivity extends AppCompatActivity {

    private ImageView img_back;
    /**
     * The three inputs are read inside the confirm handler, so the text present when the user
     * confirms is what gets sent, not the text present when send was pressed.
     */
    private EditText ed_url_value;
    private EditText ed_port_value;
    private EditText ed_file_value;
    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets upDateAction receive events for the whole life of the screen. The
        // matching unregister in onDestroy stops the bus from keeping a reference to the finished
        // activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_deviceprocedure);
        // initView must run before initListener, because the listeners dereference img_back and
        // btn_send.
        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        btn_send.setOnClickListener(v -> {
            // Each field is trimmed first, so a field holding only spaces counts as empty. Any
            // empty field stops here with a warning toast, and no dialog is shown.
            if (TextUtils.isEmpty(ed_url_value.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_port_value.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_file_value.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(WiFiConcentratorFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            } else {
                new SweetAlertDialog(WiFiConcentratorFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                        .showCancelButton(true)
                        .setCancelClickListener(dialog -> dialog.dismiss())
                        .setConfirmClickListener(dialog -> {
                            // Builds the payload in url, port, file order. Each bean pairs a fixed
                            // parameter id with the trimmed text and a type tag; for example, port
                            // text "8080" goes in as value "8080" with type INT16U.
                            List<OneparanBean> result = new ArrayList<>();
                            OneparanBean oneparanBean = new OneparanBean();
                            oneparanBean.id = 5607;
                            oneparanBean.value = "" + ed_url_value.getText().toString().trim();
                            oneparanBean.dataType = "STRING";
                            result.add(oneparanBean);

                            OneparanBean oneparanBean3 = new OneparanBean();
                            oneparanBean3.id = 5608;
                            oneparanBean3.value = "" + ed_port_value.getText().toString().trim();
                            oneparanBean3.dataType = "INT16U";
                            result.add(oneparanBean3);

                            OneparanBean oneparanBean2 = new OneparanBean();
                            oneparanBean2.id = 5609;
                            oneparanBean2.value = "" + ed_file_value.getText().toString().trim();
                            oneparanBean2.dataType = "STRING";
                            result.add(oneparanBean2);

                            // A port that does not parse (e.g. too large) is refused before anything is sent.
                            try {
                                // The target BleDevice is rebuilt from the device held by
                                // BlueBoothInfo on every send. The write is asynchronous, so the
                                // callbacks below run later, and the dialog is dismissed without
                                // waiting for them.
                                BleManager.getInstance().write(
                                        new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                        DeviceConfig.MY_BLE_SERVICE_UUID,
                                        DeviceConfig.MY_BLE_WRITE_UUID,
                                        BlueToothCodeUtil.setParams(result),
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                // Success only logs. current and total count the
                                                // packets the library splits the payload into, and
                                                // no toast is shown.
                                                Log.i("total", "--->" + total);
                                            }

                                            @Override
                                            public void onWriteFailure(final BleException exception) {
                                                // A failed write is reported to the user with a
                                                // toast and logged with the library's description of
                                                // the error.
                                                ToastUtils.showToastWarningWithIcon(WiFiConcentratorFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                                Log.i("exception", "--->" + exception.getDescription());
                                            }
                                        });
                            } catch (IllegalArgumentException e) {
                                // Reaching here means setParams threw, so the same
                                // incomplete-parameters warning used for empty fields is shown and
                                // no write is started.
                                ToastUtils.showToastWarningWithIcon(WiFiConcentratorFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                            }

                            // Runs after both the write path and the rejection path, so the
                            // confirmation dialog closes in either case.
                            dialog.dismiss();
                        }).show();
            }
        });
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_url_value = findViewById(R.id.ed_url_value);
        ed_port_value = findViewById(R.id.ed_port_value);
        ed_file_value = findViewById(R.id.ed_file_value);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * Runs on the main thread for each UpdateDeviceFirmwareEvent posted while this activity is
     * registered. It writes the action built by BlueToothCodeUtil.deviceAction from code 44 and
     * argument 0x01 to the same service and characteristic as the parameter write.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent event) {
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                BlueToothCodeUtil.deviceAction((short) 44, (byte) 0x01),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // A failure here shows the failed_to_restart_the_device string instead of
                        // the firmware message used by the send button.
                        ToastUtils.showToastWarningWithIcon(WiFiConcentratorFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

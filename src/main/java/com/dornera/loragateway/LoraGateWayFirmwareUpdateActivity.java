/*
 * Collects a server URL, port and file name, and after a confirmation dialog sends them to the
 * Bluetooth LE device held by BlueBoothInfo as three typed parameters in one write encoded by
 * BlueToothCodeUtil.setParams. The activity is registered on the default EventBus from onCreate
 * until onDestroy. While registered, each UpdateDeviceFirmwareEvent triggers a second write
 * carrying a device action command. Both writes use the same service and write characteristic
 * UUIDs from DeviceConfig, only log success, and show a warning toast on failure.
 */
package com.dornera.loragateway;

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

public class LoraGateWayFirmwareUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so the bus does not keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_deviceprocedure);
        // initView must run first: the listeners set up in initListener dereference the view
        // fields it assigns, which would still be null otherwise.
        initView();
        initListener();
    }

    private ImageView img_back;
    private EditText ed_url_value;
    private EditText ed_port_value;
    private EditText ed_file_value;
    private Button btn_send;

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        btn_send.setOnClickListener(v -> {
            // Trimmed input is checked, so a field holding only spaces counts as empty and no
            // dialog is shown.
            if (TextUtils.isEmpty(ed_url_value.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_port_value.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_file_value.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(LoraGateWayFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }

            SweetAlertDialog dialog1 = new SweetAlertDialog(LoraGateWayFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog1.setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware)).showCancelButton(true)
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sDialog -> {
                        // The list order is URL, port, file, under ids 5607, 5608 and 5609. The
                        // port is the only value tagged INT16U, the other two are STRING, and each
                        // value is the trimmed field text.
                        List<OneparanBean> list = new ArrayList<>();
                        OneparanBean oneparanBean3 = new OneparanBean();
                        oneparanBean3.id = 5607;
                        oneparanBean3.value = "" + ed_url_value.getText().toString().trim();
                        oneparanBean3.dataType = "STRING";
                        list.add(oneparanBean3);
                        OneparanBean oneparanBean4 = new OneparanBean();
                        oneparanBean4.id = 5608;
                        oneparanBean4.value = "" + ed_port_value.getText().toString().trim();
                        oneparanBean4.dataType = "INT16U";
                        list.add(oneparanBean4);
                        OneparanBean oneparanBean5 = new OneparanBean();
                        oneparanBean5.id = 5609;
                        oneparanBean5.value = "" + ed_file_value.getText().toString().trim();
                        oneparanBean5.dataType = "STRING";
                        list.add(oneparanBean5);
                        // Each write wraps the device currently held by BlueBoothInfo in a new
                        // BleDevice.
                        // A port that does not read as a number is refused before anything is sent.
                        try {
                            BleManager.getInstance().write(
                                    new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                    DeviceConfig.MY_BLE_SERVICE_UUID,
                                    DeviceConfig.MY_BLE_WRITE_UUID,
                                    BlueToothCodeUtil.setParams(list),
                                    new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            // Success is only logged with the packet total; the
                                            // user gets no confirmation.
                                            Log.i("total", "--->" + total);
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // This failure message is a fixed string here, not a
                                            // string resource like the other warnings.
                                            ToastUtils.showToastWarningWithIcon(LoraGateWayFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    });
                        } catch (IllegalArgumentException e) {
                            // The same incomplete-parameters warning as the empty-field check is
                            // reused, so the user sees one message for both cases.
                            ToastUtils.showToastWarningWithIcon(LoraGateWayFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        }
                        // Placed after the try/catch, the dialog closes whether the write was
                        // issued or rejected, and without waiting for the write callbacks.
                        sDialog.dismiss();
                    })
                    .show();
        });
    }

    /**
     * These lookups depend on setContentView having already inflated the layout in onCreate.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        ed_url_value = findViewById(R.id.ed_url_value);
        ed_port_value = findViewById(R.id.ed_port_value);
        ed_file_value = findViewById(R.id.ed_file_value);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * Delivered on the main thread, so the toast in the failure callback path starts from UI code;
     * the event object itself carries nothing that is read here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent updateDeviceFirmwareEvent) {
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                BlueToothCodeUtil.deviceAction((short) (0x2C), (byte) 0x01),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        ToastUtils.showToastWarningWithIcon(LoraGateWayFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the default bus would still hold this activity as a subscriber after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}

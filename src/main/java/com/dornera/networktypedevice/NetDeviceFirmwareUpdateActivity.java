/*
 * Lets the user send a firmware-upgrade request to the Bluetooth device and then restart it. After
 * three text fields are checked and a confirmation dialog is accepted, the fields become
 * parameters 5607, 5608 and 5609. BlueToothCodeUtil.setParams encodes them into one frame, which
 * is written to the device held by BlueBoothInfo. The restart is a second step: when
 * NetworkDeviceMainActivity sees the device confirm the upgrade command, it posts
 * UpdateDeviceFirmwareEvent. This activity receives that event only while it is registered with
 * EventBus, between onCreate and onDestroy, and it then writes the restart action.
 */
package com.dornera.networktypedevice;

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
 * 设备固件升级界面
 */
public class NetDeviceFirmwareUpdateActivity extends AppCompatActivity {


    private ImageView img_back;
    /**
     * The three inputs map, in order, to parameters 5607, 5608 and 5609.
     */
    private EditText ed_url_value;
    private EditText ed_port_value;
    private EditText ed_file_value;
    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so that a confirmation arriving at any point in this activity's
        // life can trigger upDateAction.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_deviceprocedure);
        initView();
        initListener();

    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        btn_send.setOnClickListener(view -> {
            // Each field is trimmed before the emptiness check, so input of only spaces counts as
            // missing and nothing is sent or confirmed.
            if (TextUtils.isEmpty(ed_url_value.getText().toString().trim()) || TextUtils.isEmpty(ed_port_value.getText().toString().trim())
                    || TextUtils.isEmpty(ed_file_value.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            // Nothing is written until the user confirms; cancelling just closes the dialog and
            // leaves the fields unchanged.
            new SweetAlertDialog(NetDeviceFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Entries are added in id order 5607, 5608, 5609 and handed to setParams
                        // as one list, so a single frame carries all three values.
                        List<OneparanBean> oneparanBeans = new ArrayList<>(); //参数列表
                        OneparanBean dataBean = new OneparanBean();
                        dataBean.id = 5607;
                        dataBean.value = "" + ed_url_value.getText().toString().trim();
                        dataBean.dataType = "STRING";
                        oneparanBeans.add(dataBean);

                        OneparanBean dataBean5608 = new OneparanBean();
                        dataBean5608.id = 5608;
                        // The port goes in as text but is typed INT16U, so setParams has to turn
                        // it into a number; text it cannot encode ends in the
                        // IllegalArgumentException caught below.
                        dataBean5608.value = "" + ed_port_value.getText().toString().trim();
                        dataBean5608.dataType = "INT16U";
                        oneparanBeans.add(dataBean5608);

                        OneparanBean dataBean5609 = new OneparanBean();
                        dataBean5609.id = 5609;
                        dataBean5609.value = "" + ed_file_value.getText().toString().trim();
                        dataBean5609.dataType = "STRING";
                        oneparanBeans.add(dataBean5609);
                        byte[] frame;
                        try {
                            // Any IllegalArgumentException from encoding is reported with the same
                            // incomplete-parameters message as empty fields, and the dialog closes
                            // without writing.
                            frame = BlueToothCodeUtil.setParams(oneparanBeans);
                        } catch (IllegalArgumentException e) {
                            ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                            sweetAlertDialog.dismiss();
                            return;
                        }

                        // Each call wraps the stored device in a new BleDevice and writes to the
                        // fixed service and write characteristics from DeviceConfig.
                        BleManager.getInstance().write(
                                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                DeviceConfig.MY_BLE_SERVICE_UUID,
                                DeviceConfig.MY_BLE_WRITE_UUID,
                                frame,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // Success only logs the total the library reports; the
                                        // device's reply comes back separately through the main
                                        // activity's notification handling.
                                        Log.i("total", "--->" + total);
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // A failed write shows a toast with the library's
                                        // description logged, and the user can press send again.
                                        ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, "固件升级命令下发失败");
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                });

                        // The dialog closes as soon as the write is started, without waiting for
                        // either callback.
                        sweetAlertDialog.dismiss();

                    }).show();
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
     * 更新设备固件，重启设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent updateDeviceFirmwareEvent) {
        // Runs on the main thread after the device confirms the upgrade command and writes
        // deviceAction with 44 and 1; 44 is 0x2C, the same value the main activity checks in byte
        // 16 when it reports the upgrade command as succeeded.
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                BlueToothCodeUtil.deviceAction((short) 44, (byte) 1),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("total", "--->" + total);

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // Only a failed write is reported here, using the restart-failure message.
                        ToastUtils.showToastWarningWithIcon(NetDeviceFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, a later confirmation posts an event that no longer triggers a
        // restart from this screen.
        EventBus.getDefault().unregister(this);
    }
}

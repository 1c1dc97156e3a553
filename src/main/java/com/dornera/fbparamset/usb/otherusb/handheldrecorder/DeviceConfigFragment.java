/*
 * Reads, writes and time-syncs a handheld recorder's configuration over USB bulk transfers, using
 * the connection and the out/in endpoints held statically in App. Read sends one request and
 * gathers reply packets into a map from parameter id to raw bytes until 16 distinct ids arrive;
 * that map becomes a bean that fills the views. Send checks the fields, encodes eleven
 * id/value/type entries and writes them as two packets on a worker thread. A loading dialog covers
 * each action, and a delayed Handler message closes it if nothing else does. importParam fills the
 * editable views from an id-to-text map.
 */
package com.dornera.fbparamset.usb.otherusb.handheldrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.usb.otherusb.bean.HandheldRecorderConfigBean;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.view.CustomEditText;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeviceConfigFragment extends Fragment {

    /**
     * The message content is ignored: any delivered message closes the dialog, so the delay passed
     * to sendEmptyMessageDelayed is the longest the dialog can stay open. Because closeDialog
     * checks for null, a message that arrives when no dialog is open does nothing.
     */
    protected Handler timeHandler=new Handler(msg -> {
        closeDialog();
        return false;
    });

    protected Dialog loadingDialog;
    /**
     * Only one dialog is held at a time: a second call while one is showing does nothing.
     * closeDialog nulls the field, so the next call builds a fresh dialog.
     */
    protected void showDialog(Activity activity) {
        if (null == this.loadingDialog) {
            this.loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            this.loadingDialog.show();
        }
    }
    protected void closeDialog() {
        if (null != this.loadingDialog) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    private Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for toasts, string lookups, dialog creation and runOnUiThread in the worker thread
        // of the send action.
        activity = (Activity) context;
    }

    private View mContentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. initView must run before initListener, because
        // the listeners are set on the fields that initView binds.
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_handheldrecorder_deviceconfig, null, false);
        initView();
        initListener();
        return mContentView;
    }

    private void initListener() {
        // The command write and the reply read both run on the UI thread, each with a 500 ms
        // timeout. Nothing here closes the dialog, so it stays open until the 1000 ms message
        // arrives. If the read fails, the zero-filled buffer leaves reply[3] at 0 and the failure
        // toast is shown.
        image_calibration_action.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0,1000);
            App.connection.bulkTransfer(App.epOut, UsbCodeUtil.timingDevice(),64,500);
            byte[] reply=new byte[64];
            App.connection.bulkTransfer(App.epIn,reply,64,500);
            if (reply[3]==1) {
                ToastUtils.showToastSuccessWithIcon(activity,activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity,activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_failed_2028));
            }
        });
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0,4000);
            // Runs the whole request/reply exchange on the UI thread, blocking it until 16
            // distinct ids are collected or a read returns no data. The 4000 ms message only
            // closes the dialog if refreshData has not already done so.
            Map<Short, byte[]> configMap = getCombinationMap(UsbCodeUtil.callHandheldDeviceConfig(),16);
            // A short read yields null. For example, if reads stop after 12 ids, refreshData gets
            // null, shows the failure toast and leaves the fields unchanged.
            refreshData(configMap.size() < 16 ? null : UsbCodeUtil.getHandheldRecorderConfigBean(configMap));
        });
        btn_send.setOnClickListener(v -> {
            // All seven numeric fields must be non-empty after trimming. The password is checked
            // separately for emptiness and for a trimmed length of at most 8.
            if (TextUtils.isEmpty(edit_automatic_shutdown_time.getText().toString().trim())
                    || TextUtils.isEmpty(edit_polling_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_display_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_time_out.getText().toString().trim())
                    || TextUtils.isEmpty(edit_fault_tolerant_num.getText().toString().trim())
                    || TextUtils.isEmpty(edit_normal_recording_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_alarm_recording_interval.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028));
                return;
            }
            if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.operation_password_cannot_empty_2028));
                return;
            }
            if (edit_password.getText().toString().trim().length()>8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.password_8_characters_2028));
                return;
            }
            // The order of this list decides the packets. The first five entries (6827, 3473,
            // 7328, 3474, 48) go in the first packet and the other six in the second, through the
            // subList calls below, so reordering the entries moves fields between packets.
            List<OneparanBean> writeList = new ArrayList<>();
            OneparanBean bean1 = new OneparanBean();
            bean1.id = 6827;
            bean1.value = "" + edit_automatic_shutdown_time.getText().toString().trim();
            bean1.dataType = "INT16U";
            writeList.add(bean1);
            OneparanBean bean6 = new OneparanBean();
            bean6.id = 3473;
            bean6.value = "" + edit_polling_interval.getText().toString().trim();
            bean6.dataType = "INT16U";
            writeList.add(bean6);
            OneparanBean bean3 = new OneparanBean();
            bean3.id = 7328;
            bean3.value = "" + edit_display_interval.getText().toString().trim();
            bean3.dataType = "INT16U";
            writeList.add(bean3);
            OneparanBean bean2 = new OneparanBean();
            bean2.id = 3474;
            bean2.value = "" + edit_time_out.getText().toString().trim();
            bean2.dataType = "INT16U";
            writeList.add(bean2);


            OneparanBean bean4 = new OneparanBean();
            bean4.id = 48;
            bean4.value = "" + edit_fault_tolerant_num.getText().toString().trim();
            bean4.dataType = "INT16U";
            writeList.add(bean4);
            OneparanBean bean5 = new OneparanBean();
            bean5.id = 38;
            bean5.value = "" + edit_normal_recording_interval.getText().toString().trim();
            bean5.dataType = "INT16U";
            writeList.add(bean5);
            OneparanBean bean7 = new OneparanBean();
            bean7.id = 39;
            bean7.value = "" + edit_alarm_recording_interval.getText().toString().trim();
            bean7.dataType = "INT16U";
            writeList.add(bean7);
            OneparanBean bean8 = new OneparanBean();
            bean8.id = 5505;
            // Each switch is sent as a one-byte flag, "1" when checked and "0" otherwise.
            bean8.value = switch_sound_enable.isChecked() ? "1" : "0";
            bean8.dataType = "INT8U";
            writeList.add(bean8);
            OneparanBean bean9 = new OneparanBean();
            bean9.value = switch_alarm_enable.isChecked() ? "1" : "0";
            bean9.id = 5506;
            bean9.dataType = "INT8U";
            writeList.add(bean9);
            OneparanBean bean10 = new OneparanBean();
            bean10.id = 5508;
            bean10.value = switch_record_enable.isChecked() ? "1" : "0";
            bean10.dataType = "INT8U";
            writeList.add(bean10);

            OneparanBean bean11 = new OneparanBean();
            // %-8s pads the password on the right with spaces to eight characters, so "abc"
            // becomes "abc" followed by five spaces. The length check above keeps it at eight or
            // fewer characters before padding.
            String result = String.format("%-8s", edit_password.getText().toString().trim());
            bean11.id = 5606;
            bean11.value = result;
            bean11.dataType = "STRING";
            writeList.add(bean11);
            // A number field that does not read as a number (e.g. too large) is refused before anything is sent.
            try {
                // The encoded bytes are discarded here. The loop exists so that a value getBytes
                // rejects stops the send before any dialog or transfer starts.
                for (OneparanBean item : writeList) {
                    UsbCodeUtil.getBytes(item);
                }
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // The worker thread closes the dialog when it finishes. The 6000 ms message only
            // matters if the thread never reaches its UI callback.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0,6000);
            // Runs the four transfers off the UI thread in strict order: packet one, its reply,
            // packet two, its reply. subList(0,5) holds five entries and subList(5,size) holds the
            // remaining six.
            new Thread(() -> {
                int w0 = App.connection.bulkTransfer(App.epOut,UsbCodeUtil.setParams(writeList.subList(0,5)),64,500);
                byte[] reply=new byte[64];
                int r0 = App.connection.bulkTransfer(App.epIn,reply,reply.length,500);
                int w1 = App.connection.bulkTransfer(App.epOut,UsbCodeUtil.setParams(writeList.subList(5,writeList.size())),64,500);
                byte[] reply1=new byte[64];
                int r1 = App.connection.bulkTransfer(App.epIn,reply1,reply1.length,500);
                // Success means both writes returned a non-negative count and both reads returned
                // at least one byte. The contents of reply and reply1 are not examined, so any
                // reply counts.
                boolean ok = w0 >= 0 && r0 > 0 && w1 >= 0 && r1 > 0;
                // The dialog and the toasts are touched only on the UI thread, which is why the
                // result is posted back through the activity.
                activity.runOnUiThread(()->{
                    closeDialog();
                    if (ok) {
                        ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_delivery_succeeded));
                    } else {
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.parameter_delivery_failed));
                    }

                });


            }).start();

        });
    }


    private TextView tv_software_version,//软件版本
            tv_hardware_version,//硬件版本
            tv_battery_level,//电池电量百分比
            tv_storage_count,//储存数
            tv_current_date,//当前日期
            tv_device_date;//设备时间
    private ImageView image_calibration_action;//校准时间
    private CustomEditText edit_automatic_shutdown_time,//自动关机时间
            edit_polling_interval,//轮询间隔
            edit_display_interval,//屏幕显示时间
            edit_time_out,//超时时间
            edit_fault_tolerant_num,//容错次数
            edit_normal_recording_interval,//常规记录间隔
            edit_alarm_recording_interval,//报警记录延时
            edit_password;//密码
    private SwitchCompat switch_sound_enable,//声音
            switch_alarm_enable,//报警
            switch_record_enable;//记录
    private TextView btn_read,btn_send;

    /**
     * Binds every field used by the listeners, refreshData and putDataForView. Until this runs
     * they are null, and importParam uses that to detect an unbound view.
     */
    private void initView() {
        tv_software_version = (TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.tv_software_version);
        tv_hardware_version = (TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.tv_hardware_version);

        tv_battery_level = (TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.tv_battery_level);
        tv_storage_count = (TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.tv_storage_count);
        tv_current_date = (TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.tv_current_date);
        tv_device_date = (TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.tv_device_date);

        image_calibration_action = (ImageView) mContentView.findViewById(com.dornera.fbparamset.R.id.image_calibration_action);
        edit_automatic_shutdown_time = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_automatic_shutdown_time);
        edit_polling_interval = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_polling_interval);
        edit_display_interval = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_display_interval);
        edit_time_out = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_time_out);
        edit_fault_tolerant_num = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_fault_tolerant_num);
        edit_normal_recording_interval = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_normal_recording_interval);
        edit_alarm_recording_interval = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_alarm_recording_interval);
        edit_password = (CustomEditText) mContentView.findViewById(com.dornera.fbparamset.R.id.edit_password);

        switch_sound_enable = (SwitchCompat) mContentView.findViewById(com.dornera.fbparamset.R.id.switch_sound_enable);
        switch_alarm_enable = (SwitchCompat) mContentView.findViewById(com.dornera.fbparamset.R.id.switch_alarm_enable);
        switch_record_enable = (SwitchCompat) mContentView.findViewById(com.dornera.fbparamset.R.id.switch_record_enable);
        btn_read=(TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send=(TextView) mContentView.findViewById(com.dornera.fbparamset.R.id.btn_send);

    }

    /**
     * Always closes the dialog first, so it closes whether the read succeeded or not. A null bean
     * only shows the failure toast and leaves every view as it was.
     */
    private void refreshData(HandheldRecorderConfigBean bean) {
        closeDialog();
        if (null != bean) {
            tv_software_version.setText(bean.getSoftwareVersion());
            tv_hardware_version.setText(bean.getHardwareVersion());
            tv_battery_level.setText(String.valueOf(bean.getBatteryLevel()));
            tv_storage_count.setText(String.valueOf(bean.getStorageCount()));
            // Shows the phone's current time beside the device's own clock, so the user can
            // compare them before pressing the calibration button.
            tv_current_date.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
            tv_device_date.setText(DateUtil.formatDatetime(bean.getDeviceDate()));

            edit_automatic_shutdown_time.setText(String.valueOf(bean.getAutomaticShutdownTime()));
            // A flag counts as enabled only when it equals 1; any other value leaves the switch
            // off.
            switch_sound_enable.setChecked(bean.getSoundEnable() == 1);
            switch_alarm_enable.setChecked(bean.getAlarmEnable() == 1);
            switch_record_enable.setChecked(bean.getRecordEnable() == 1);

            edit_polling_interval.setText(String.valueOf(bean.getPollingInterval()));
            edit_display_interval.setText(String.valueOf(bean.getDisplayInterval()));
            edit_time_out.setText(String.valueOf(bean.getTimeOut()));
            edit_fault_tolerant_num.setText(String.valueOf(bean.getFaultTolerantNum()));
            edit_normal_recording_interval.setText(String.valueOf(bean.getNormalRecordingInterval()));
            edit_alarm_recording_interval.setText(String.valueOf(bean.getAlarmRecordingInterval()));
            edit_password.setText(bean.getPassword());
            ToastUtils.showToastSuccessWithIcon(activity,activity.getString(R.string.parameter_read_succeeded));
        } else {
            ToastUtils.showToastWarningWithIcon(activity,activity.getString(R.string.tip_parameter_call_failed_please_try_again));
        }
    }

    /**
     * Writes the request once with a 1000 ms timeout and does not check the write result. If the
     * write fails, the first read usually times out and an empty map is returned.
     */
    private Map<Short, byte[]> getCombinationMap(byte[] params, int size) {
        Map<Short, byte[]> resultMap = new HashMap<>();
        App.connection.bulkTransfer(App.epOut, params, 64, 1000);
        // Returns once the map holds `size` distinct parameter ids or a read returns no data. A
        // repeated id overwrites its entry and does not raise the count, so the loop keeps reading
        // 64-byte packets until enough different ids have arrived.
        while (resultMap.size() < size) {
            byte[] from = new byte[64];
            // Each read waits up to 1000 ms, so a device that stops replying ends the loop about a
            // second after its last packet. The whole 64-byte buffer is parsed even when len is
            // smaller.
            int len = App.connection.bulkTransfer(App.epIn, from, 64, 1000);
            if (len <= 0) {
                break;
            }
            Map<Short, byte[]> tempMap = new HashMap<>();
            tempMap = UsbCodeUtil.getDataMap(from);
            // Entries from later packets replace earlier ones with the same id, so the map keeps
            // the last value received for each id.
            resultMap.putAll(tempMap);
        }
        return resultMap;
    }

    /**
     * Does nothing when the view has not been created yet, using tv_software_version as the
     * marker. Only the editable fields and switches change; the version, battery, storage and date
     * texts are left alone.
     */
    public void importParam(DeviceParamsModuleBean paramsModuleBean){
        if (tv_software_version!=null){
            Map<Short, String> paramInfo = paramsModuleBean.getParamInfo();
            putDataForView(paramInfo);
        }
    }

    /**
     * Applies each known id only when the map contains it, so fields without an entry keep their
     * current text. For example, {5505:"1", 38:"60"} turns the sound switch on, sets the normal
     * recording interval to "60" and changes nothing else. Switch values are parsed with
     * Integer.parseInt, so non-numeric text throws NumberFormatException. requireNonNull throws if
     * an id maps to null. Id 5606 is not applied, so the password field is never filled from an
     * import.
     */
    private void putDataForView(Map<Short, String> map){
        int paramId=5505;
        // The cast to short matters: the map keys are Short, and an int argument would box to
        // Integer, which never equals a Short key, so containsKey would always be false.
        if(map.containsKey((short)paramId)){
            switch_sound_enable.setChecked(Integer.parseInt(Objects.requireNonNull(map.get((short)paramId)))==1);
        }
        paramId=5506;
        if(map.containsKey((short)paramId)){
            switch_alarm_enable.setChecked(Integer.parseInt(Objects.requireNonNull(map.get((short)paramId)))==1);
        }
        paramId=5508;
        if(map.containsKey((short)paramId)){
            switch_record_enable.setChecked(Integer.parseInt(Objects.requireNonNull(map.get((short)paramId)))==1);
        }
        paramId=38;
        if(map.containsKey((short)paramId)){
            edit_normal_recording_interval.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
        paramId=39;
        if(map.containsKey((short)paramId)){
            edit_alarm_recording_interval.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
        paramId=3473;
        if(map.containsKey((short)paramId)){
            edit_polling_interval.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
        paramId=3474;
        if(map.containsKey((short)paramId)){
            edit_time_out.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
        paramId=48;
        if(map.containsKey((short)paramId)){
            edit_fault_tolerant_num.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
        paramId=6827;
        if(map.containsKey((short)paramId)){
            edit_automatic_shutdown_time.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
        paramId=7328;
        if(map.containsKey((short)paramId)){
            edit_display_interval.setText(Objects.requireNonNull(map.get((short)paramId)));
        }
    }
}

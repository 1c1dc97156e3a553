/*
 * Shows and edits a connected device's parameters, such as alarm limits, density, calibration,
 * backlight time, password, switches and intervals. Button taps post numbered ActionEvent objects
 * to EventBus from a background thread. Results come back through the public refreshData,
 * delForResult, timingForResult and sendActionForResult methods, which switch to the UI thread.
 * Each of the four device requests opens one shared loading dialog and queues a timeout on
 * timeHandler. The dialog closes on whichever comes first, the result callback or the timeout,
 * because closeDialog both dismisses it and clears the pending message.
 */
package com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.usb.UsbDeviceUpgradeFirmwareActivity;
import com.dornera.fbparamset.usb.otherusb.ActionEvent;
import com.dornera.fbparamset.usb.otherusb.bean.LiquidDeviceConfigBean;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.StringUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParamsSetFragment extends Fragment {

    /**
     * Set in onAttach and used for resources, toasts, dialogs and runOnUiThread, so every callback
     * below depends on the fragment having been attached first.
     */
    private Activity activity;
    private View mContentView;
    private TextView tv_range_begin;
    private TextView tv_range_end;
    private EditText edit_range_set_begin;
    private EditText edit_range_set_end;
    private TextView tv_factory_default_unit;
    private TextView tv_device_version;
    private TextView tv_imei;
    private EditText edit_high_alarm_set;
    private EditText edit_low_alarm_set;
    private EditText edit_data_step_value;
    private EditText edit_liquid_density;
    private EditText edit_calibration;
    private EditText edit_backlight_time;
    private EditText edit_password;
    private SwitchCompat switch_step_upload;
    private SwitchCompat switch_lcd;
    private Spinner spinner_normal_upload_interval;
    private Spinner spinner_outlimit_upload_interval;
    private Spinner spinner_data_collect_interval;
    private Spinner spinner_normal_save_interval;
    private Spinner spinner_outlimit_save_interval;
    private Spinner spinner_data_store_type;
    private Spinner spinner_unit;
    private TextView tv_current_date;
    private TextView tv_device_date;
    private TextView btn_read;
    private TextView btn_send;
    private TextView btn_upgrade;
    private TextView tv_del_storage;
    private ImageView image_calibration_action;
    private TextView tv_normal_data_upload_interval;
    private TextView tv_out_limit_data_upload_interval;
    private TextView tv_data_acquisition_interval;
    /**
     * Null whenever no loading dialog is showing. showDialog relies on this to avoid opening a
     * second dialog, and closeDialog resets it after dismissing.
     */
    protected Dialog loadingDialog;

    /**
     * These empty lists are replaced in onCreateView by fixed-size lists built from string arrays.
     * When sending, a spinner position is used as an index into dataIntervals or
     * dataCollectIntervals, and the entry's text is what gets sent. When reading, the reverse
     * lookup is an exact string match on the device value.
     */
    private List<String> units = new ArrayList<>();    //单位值
    private List<String> dataIntervals = new ArrayList<>();      //数据间隔
    private List<String> dataCollectIntervals = new ArrayList<>();      //数据采集间隔


    /**
     * Revealed together with btn_upgrade by showUpgradeView.
     */
    View view_line;

    /**
     * Every delayed message posted here only closes the loading dialog, so it acts as a request
     * timeout. Returning false lets the Handler's default handleMessage run as well, and that does
     * nothing here. The Handler binds to the Looper of the thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


    /**
     * If a dialog is already open, for example after a double tap, nothing new is shown. The
     * timeout each caller queues afterwards is still added to the handler.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clearing the handler first means a timeout cannot fire later against a newer dialog opened
     * by the next request. The field is then nulled so showDialog can create a fresh dialog.
     */
    protected void closeDialog() {
        timeHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A position of -1, meaning List.indexOf found no match, leaves the spinner's current
     * selection unchanged instead of passing an invalid index to setSelection.
     */
    private void selectIfFound(Spinner spinner, int position) {
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity, and it throws ClassCastException
        // otherwise.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout_* attributes on its root are not
        // resolved against the container. The fragment framework attaches the returned view
        // itself.
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_liquid_params_set, null, false);
        // The lists are loaded here, before any listener exists, so send and refreshData always
        // index populated lists once the view has been created.
        units = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_unit_2028));
        dataIntervals = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_data_interval_2028));
        dataCollectIntervals = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_data_collect_interval_2028));
        // initView must run before initListener, because the listeners are set on the views that
        // initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        tv_range_begin = view.findViewById(com.dornera.fbparamset.R.id.tv_range_begin);
        tv_range_end = view.findViewById(com.dornera.fbparamset.R.id.tv_range_end);
        tv_factory_default_unit = view.findViewById(com.dornera.fbparamset.R.id.tv_factory_default_unit);
        tv_device_version = view.findViewById(com.dornera.fbparamset.R.id.tv_device_version);
        tv_imei = view.findViewById(com.dornera.fbparamset.R.id.tv_imei);
        tv_current_date = view.findViewById(com.dornera.fbparamset.R.id.tv_current_date);
        tv_device_date = view.findViewById(com.dornera.fbparamset.R.id.tv_device_date);
        edit_range_set_begin = view.findViewById(com.dornera.fbparamset.R.id.edit_range_set_begin);
        edit_range_set_end = view.findViewById(com.dornera.fbparamset.R.id.edit_range_set_end);
        edit_high_alarm_set = view.findViewById(com.dornera.fbparamset.R.id.edit_high_alarm_set);
        edit_low_alarm_set = view.findViewById(com.dornera.fbparamset.R.id.edit_low_alarm_set);
        edit_data_step_value = view.findViewById(com.dornera.fbparamset.R.id.edit_data_step_value);
        edit_liquid_density = view.findViewById(com.dornera.fbparamset.R.id.edit_liquid_density);
        edit_calibration = view.findViewById(com.dornera.fbparamset.R.id.edit_calibration);
        edit_backlight_time = view.findViewById(com.dornera.fbparamset.R.id.edit_backlight_time);
        edit_password = view.findViewById(com.dornera.fbparamset.R.id.edit_password);
        switch_step_upload = view.findViewById(com.dornera.fbparamset.R.id.switch_step_upload);
        switch_lcd = view.findViewById(com.dornera.fbparamset.R.id.switch_lcd);
        tv_normal_data_upload_interval = view.findViewById(com.dornera.fbparamset.R.id.tv_normal_data_upload_interval);
        tv_out_limit_data_upload_interval = view.findViewById(com.dornera.fbparamset.R.id.tv_out_limit_data_upload_interval);
        tv_data_acquisition_interval = view.findViewById(com.dornera.fbparamset.R.id.tv_data_acquisition_interval);
        spinner_normal_upload_interval = view.findViewById(com.dornera.fbparamset.R.id.spinner_normal_upload_interval);
        spinner_outlimit_upload_interval = view.findViewById(com.dornera.fbparamset.R.id.spinner_outlimit_upload_interval);
        spinner_data_collect_interval = view.findViewById(com.dornera.fbparamset.R.id.spinner_data_collect_interval);
        spinner_normal_save_interval = view.findViewById(com.dornera.fbparamset.R.id.spinner_normal_save_interval);
        spinner_outlimit_save_interval = view.findViewById(com.dornera.fbparamset.R.id.spinner_outlimit_save_interval);
        spinner_data_store_type = view.findViewById(com.dornera.fbparamset.R.id.spinner_data_store_type);
        spinner_unit = view.findViewById(com.dornera.fbparamset.R.id.spinner_unit);
        tv_del_storage = view.findViewById(com.dornera.fbparamset.R.id.tv_del_storage);
        image_calibration_action = view.findViewById(com.dornera.fbparamset.R.id.image_calibration_action);
        btn_read = view.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.fbparamset.R.id.btn_send);
        btn_upgrade = view.findViewById(com.dornera.fbparamset.R.id.btn_upgrade);
        view_line = view.findViewById(com.dornera.fbparamset.R.id.view_line);
    }


    private void initListener() {

        // Deleting stored data asks for confirmation first. Cancel only dismisses the dialog, and
        // only the positive button sends request 6.
        tv_del_storage.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(activity.getString(com.dornera.wirelessliquidlevel.R.string.dialog_hint_2028));
            builder.setMessage(activity.getString(com.dornera.wirelessliquidlevel.R.string.whether_delete_stored_data_2028)).setCancelable(true).setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).setPositiveButton(activity.getString(R.string.sure), (dialog, which) -> {
                showDialog(activity);
                // A 2-second timeout. If delForResult has not arrived by then, the loading dialog
                // closes without any toast.
                timeHandler.sendEmptyMessageDelayed(0, 1000 * 2);
                // Posting on a new thread keeps any subscriber that runs on the posting thread
                // from doing its work on the UI thread.
                new Thread(() -> EventBus.getDefault().post(new ActionEvent(6))).start();
                dialog.dismiss();
            });
            builder.create().show();
        });

        // Unlike deletion, request 7 is sent immediately with no confirmation, and it uses the
        // same 2-second timeout.
        image_calibration_action.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 2);
            new Thread(() -> EventBus.getDefault().post(new ActionEvent(7))).start();
        });

        // Opens the firmware upgrade screen directly. No device request and no loading dialog are
        // involved.
        btn_upgrade.setOnClickListener(v -> startActivity(new Intent(activity, UsbDeviceUpgradeFirmwareActivity.class)));

        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // Reading gets a 4-second timeout, and the reply arrives through refreshData.
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 4);
            new Thread(() -> EventBus.getDefault().post(new ActionEvent(3))).start();
        });

        btn_send.setOnClickListener(v -> {
            // Six numeric fields must be non-blank after trimming. The two range-set fields are
            // neither checked nor sent, so edits to them have no effect on the device.
            if (TextUtils.isEmpty(edit_high_alarm_set.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_low_alarm_set.getText().toString().trim()) || TextUtils.isEmpty(edit_liquid_density.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_data_step_value.getText().toString().trim()) || TextUtils.isEmpty(edit_calibration.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_backlight_time.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028));
                return;
            }

            // The password is checked separately so the user gets a specific message. It must be 1
            // to 8 characters after trimming.
            if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.operation_password_cannot_empty_2028));
                return;
            }
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.password_8_characters_2028));
                return;
            }


            // Beans are added in a fixed order and sent in that order as one request.
            List<OneparanBean> list = new ArrayList<>();

            // 报警上限值
            OneparanBean oneparanBean1 = new OneparanBean();
            // Each bean pairs a fixed parameter id with a dataType string and the trimmed field
            // text. Values travel as text exactly as typed, because this class does no numeric
            // parsing.
            oneparanBean1.id = 180 * 0x02 - 112;
            oneparanBean1.value = "" + edit_high_alarm_set.getText().toString().trim();
            oneparanBean1.dataType = "FLOAT";
            list.add(oneparanBean1);

            // 报警下限值
            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = 0x02 * 183 - 117;
            oneparanBean2.value = "" + edit_low_alarm_set.getText().toString().trim();
            oneparanBean2.dataType = "FLOAT";
            list.add(oneparanBean2);

            // 数据变化上传量
            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = 250;
            oneparanBean3.value = "" + edit_data_step_value.getText().toString().trim();
            oneparanBean3.dataType = "FLOAT";
            list.add(oneparanBean3);

            // 液体密度
            OneparanBean oneparanBean4 = new OneparanBean();
            oneparanBean4.id = 5020;
            oneparanBean4.value = "" + edit_liquid_density.getText().toString().trim();
            oneparanBean4.dataType = "FLOAT";
            list.add(oneparanBean4);

            // 校准值
            OneparanBean oneparanBean5 = new OneparanBean();
            oneparanBean5.id = 0x02 * 186 - 120;
            oneparanBean5.value = "" + edit_calibration.getText().toString().trim();
            oneparanBean5.dataType = "FLOAT";
            list.add(oneparanBean5);

            // 背光点亮时间
            OneparanBean oneparanBean6 = new OneparanBean();
            oneparanBean6.id = 256 - 200;
            oneparanBean6.value = "" + edit_backlight_time.getText().toString().trim();
            oneparanBean6.dataType = "INT16U";
            list.add(oneparanBean6);

            // 操作密码
            String password = String.format("%-8s", edit_password.getText().toString().trim());
            // The value used here is the password right-padded with spaces to exactly 8 characters
            // by "%-8s". For example "abc" becomes "abc" plus five spaces. The length check above
            // ensures it never exceeds 8.
            OneparanBean oneparanBean7 = new OneparanBean();
            oneparanBean7.id = 5606;
            oneparanBean7.value = password;
            oneparanBean7.dataType = "STRING";
            list.add(oneparanBean7);

            // 阶跃值上传开关
            OneparanBean oneparanBean8 = new OneparanBean();
            oneparanBean8.id = 58;
            // A switch is sent as "1" when checked and "0" otherwise.
            oneparanBean8.value = switch_step_upload.isChecked() ? 1 + "" : 0 + "";
            oneparanBean8.dataType = "INT8U";
            list.add(oneparanBean8);

            // LCD开关
            OneparanBean oneparanBean9 = new OneparanBean();
            oneparanBean9.id = 5009;
            oneparanBean9.value = switch_lcd.isChecked() ? 1 + "" : 0 + "";
            oneparanBean9.dataType = "INT8U";
            list.add(oneparanBean9);

            // 正常数据上传间隔
            OneparanBean oneparanBean10 = new OneparanBean();
            oneparanBean10.id = 256 - 237;
            // The text of the selected dataIntervals entry is sent, not the spinner index. For
            // example, if position 2 is selected, the list's third string is sent.
            oneparanBean10.value = dataIntervals.get(spinner_normal_upload_interval.getSelectedItemPosition());
            oneparanBean10.dataType = "INT16U";
            list.add(oneparanBean10);

            // 越限数据上传间隔
            OneparanBean oneparanBean11 = new OneparanBean();
            oneparanBean11.id = 256 - 224;
            oneparanBean11.value = dataIntervals.get(spinner_outlimit_upload_interval.getSelectedItemPosition());
            oneparanBean11.dataType = "INT16U";
            list.add(oneparanBean11);

            // 数据采集间隔
            OneparanBean oneparanBean12 = new OneparanBean();
            oneparanBean12.id = 256 - 205;
            oneparanBean12.value = dataCollectIntervals.get(spinner_data_collect_interval.getSelectedItemPosition());
            oneparanBean12.dataType = "INT16U";
            list.add(oneparanBean12);

            // 正常数据存储间隔
            OneparanBean oneparanBean13 = new OneparanBean();
            oneparanBean13.id = 256 - 218;
            oneparanBean13.value = dataIntervals.get(spinner_normal_save_interval.getSelectedItemPosition());
            oneparanBean13.dataType = "INT16U";
            list.add(oneparanBean13);

            // 越限数据存储间隔
            OneparanBean oneparanBean14 = new OneparanBean();
            oneparanBean14.id = 256 - 217;
            oneparanBean14.value = dataIntervals.get(spinner_outlimit_save_interval.getSelectedItemPosition());
            oneparanBean14.dataType = "INT16U";
            list.add(oneparanBean14);

            // 存储方式：
            OneparanBean oneparanBean15 = new OneparanBean();
            oneparanBean15.id = 256 - 216;
            // Storage mode is sent one-based, so position 0 is sent as "1". refreshData subtracts
            // one when reading it back.
            oneparanBean15.value = (spinner_data_store_type.getSelectedItemPosition() + 1) + "";
            oneparanBean15.dataType = "INT8U";
            list.add(oneparanBean15);

            // 单位选择：
            OneparanBean oneparanBean16 = new OneparanBean();
            oneparanBean16.id = 256 - 11;
            // Unlike storage mode, the unit is sent as the zero-based spinner position, and
            // refreshData selects the returned value directly.
            oneparanBean16.value = spinner_unit.getSelectedItemPosition() + "";
            oneparanBean16.dataType = "INT16U";
            list.add(oneparanBean16);

            // Request code 4 carries the whole parameter list. The lambda below captures this
            // event.
            ActionEvent actionEvent = new ActionEvent(4);
            actionEvent.setList(list);

            // A number field that does not read as a number (e.g. too large) is refused before anything is sent.
            try {
                for (OneparanBean item : list) {
                    // The encoded bytes are thrown away, because only whether an exception is
                    // raised matters. This loop runs before showDialog, so a refused send leaves
                    // no loading dialog or timeout behind.
                    UsbCodeUtil.getBytes(item);
                }
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // A 6-second timeout, the longest of the four requests. sendActionForResult normally
            // closes the dialog sooner.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 6);
            new Thread(() -> EventBus.getDefault().post(actionEvent)).start();
        });


    }


    /**
     * Called from outside this class to reveal the upgrade button and its divider line.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }


    /**
     * Can be called from any thread, because all work is posted to the UI thread. A null bean
     * means the read failed.
     */
    public void refreshData(LiquidDeviceConfigBean liquidDeviceConfigBean) {
        activity.runOnUiThread(() -> {
            // The dialog is closed first so it also disappears on failure, and the pending read
            // timeout is cancelled.
            closeDialog();
            if (liquidDeviceConfigBean != null) {
                tv_range_begin.setText(StringUtils.scientificToDecimal(liquidDeviceConfigBean.getRangeBegin()));
                tv_range_end.setText(StringUtils.scientificToDecimal(liquidDeviceConfigBean.getRangeEnd()));
                // The device's default unit code is used directly as an index into the unit names.
                tv_factory_default_unit.setText(units.get(liquidDeviceConfigBean.getFactoryDefaultUnit()));
                tv_device_version.setText(liquidDeviceConfigBean.getVersion());
                tv_imei.setText(liquidDeviceConfigBean.getImei());
                edit_range_set_begin.setText(StringUtils.scientificToDecimal(liquidDeviceConfigBean.getRangeSetBegin()));
                edit_range_set_end.setText(StringUtils.scientificToDecimal(liquidDeviceConfigBean.getRangeSetEnd()));
                edit_high_alarm_set.setText(StringUtils.scientificToDecimal(liquidDeviceConfigBean.getAlarmMax()));
                edit_low_alarm_set.setText(StringUtils.scientificToDecimal(liquidDeviceConfigBean.getAlarmMin()));
                // These four values are shown with String.valueOf, not scientificToDecimal, so
                // their text is whatever Java's default conversion produces.
                edit_data_step_value.setText(String.valueOf(liquidDeviceConfigBean.getDataStepUpload()));
                edit_liquid_density.setText(String.valueOf(liquidDeviceConfigBean.getLiquidDensity()));
                edit_calibration.setText(String.valueOf(liquidDeviceConfigBean.getCalibration()));
                edit_backlight_time.setText(String.valueOf(liquidDeviceConfigBean.getBacklightTime()));
                edit_password.setText(liquidDeviceConfigBean.getPassword());
                // Only a value of exactly 1 checks a switch, and any other value leaves it
                // unchecked. This matches the "1"/"0" values that send writes.
                switch_step_upload.setChecked(liquidDeviceConfigBean.getStepUploadEnable() == 1);
                switch_lcd.setChecked(liquidDeviceConfigBean.getLedSwitch() == 1);
                // A power supply mode of 1 selects the "_s" label variants for the three interval
                // captions. Any other value selects the "_m" variants.
                tv_normal_data_upload_interval.setText(getString(liquidDeviceConfigBean.getPowerSupplyMode() == 1 ? R.string.normal_data_upload_interval_s : R.string.normal_data_upload_interval_m));
                tv_out_limit_data_upload_interval.setText(getString(liquidDeviceConfigBean.getPowerSupplyMode() == 1 ? R.string.out_limit_data_upload_interval_s : R.string.out_limit_data_upload_interval_m));
                tv_data_acquisition_interval.setText(getString(liquidDeviceConfigBean.getPowerSupplyMode() == 1 ? com.dornera.wirelessliquidlevel.R.string.data_acquisition_interval_s_2028 : com.dornera.wirelessliquidlevel.R.string.data_acquisition_interval_m_2028));

                // A device value missing from the list, for example 45 when "45" is not an entry,
                // leaves the spinner at its previous position.
                selectIfFound(spinner_normal_upload_interval, dataIntervals.indexOf(String.valueOf(liquidDeviceConfigBean.getNormalUploadInterval())));
                selectIfFound(spinner_outlimit_upload_interval, dataIntervals.indexOf(String.valueOf(liquidDeviceConfigBean.getOutlimitUploadInterval())));
                selectIfFound(spinner_data_collect_interval, dataCollectIntervals.indexOf(String.valueOf(liquidDeviceConfigBean.getDataCollectInterval())));
                selectIfFound(spinner_normal_save_interval, dataIntervals.indexOf(String.valueOf(liquidDeviceConfigBean.getNormalSaveInterval())));
                selectIfFound(spinner_outlimit_save_interval, dataIntervals.indexOf(String.valueOf(liquidDeviceConfigBean.getOutlimitSaveInterval())));
                // Converts the one-based storage mode to a spinner position. Mode 2 becomes
                // position 1, and 0 or negative values are clamped to position 0.
                spinner_data_store_type.setSelection(Math.max(liquidDeviceConfigBean.getStorageMode() - 1, 0));
                spinner_unit.setSelection(liquidDeviceConfigBean.getUnitOption());

                tv_device_date.setText(DateUtil.formatDatetime(liquidDeviceConfigBean.getDeviceDateTime()));
                // The phone's current time is shown beside the device time so the two can be
                // compared.
                tv_current_date.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028));
            } else {
                // On a null bean every field keeps its previous contents, and only the failure
                // toast is shown.
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_read_failed_2028));
            }
        });
    }


    /**
     * Result of the delete request (6). It runs on the UI thread and cancels the pending timeout
     * before showing a success or failure toast.
     */
    public void delForResult(boolean isSuc) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuc) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_failed_2028));
            }
        });
    }


    /**
     * Reports the outcome of a time-setting request. It closes the dialog and its timeout like the
     * other result callbacks.
     */
    public void timingForResult(boolean isSuc) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuc) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_failed_2028));
            }
        });
    }


    /**
     * Result of the parameter send (4). Its success toast does not trigger a re-read, so the
     * screen keeps showing the values as typed.
     */
    public void sendActionForResult(boolean isSuc) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuc) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_send_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_send_failed_2028));
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears any pending timeout so that it cannot run closeDialog after the fragment has
        // been destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

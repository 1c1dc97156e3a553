/*
 * Presents a pressure device's configuration in a form and turns user actions into EventBus
 * ActionEvent posts. Clicks on read, send, calibration and delete-storage show a shared loading
 * dialog, arm a delayed message on timeHandler as a timeout, and post an event from a new worker
 * thread. Before posting, send checks the form and packs fifteen OneparanBean entries into its
 * event. The public methods refreshData, delForResult, timingForResult and sendActionForResult
 * move onto the UI thread, close the dialog and cancel the pending timeout, then fill the form or
 * show a toast. refreshData and showUpgradeView touch views that initView binds during
 * onCreateView, so that must have run first.
 */
package com.dornera.fbparamset.usb.otherusb.pressure.fragment;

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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.usb.UsbDeviceUpgradeFirmwareActivity;
import com.dornera.fbparamset.usb.otherusb.ActionEvent;
import com.dornera.fbparamset.usb.otherusb.bean.PressureDeviceConfigBean;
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
     * Host activity captured in onAttach and used for resources, strings, dialogs and
     * runOnUiThread, so it is null until the fragment is attached.
     */
    private Activity activity;

    private TextView tv_range_begin;
    private TextView tv_range_end;
    private TextView tv_factory_default_unit;
    private TextView tv_device_version;
    private TextView tv_imei;
    private EditText edit_range_set_begin;
    private EditText edit_range_set_end;
    private EditText edit_high_alarm_set;
    private EditText edit_low_alarm_set;
    private EditText edit_data_step_value;
    private EditText edit_calibration;
    private EditText edit_backlight_time;
    private EditText edit_password;
    private SwitchCompat switch_step_upload;
    private SwitchCompat switch_lcd;
    private TextView tv_normal_data_upload_interval;
    private TextView tv_out_limit_data_upload_interval;
    private TextView tv_data_acquisition_interval;
    private Spinner spinner_normal_upload_interval;
    private Spinner spinner_outlimit_upload_interval;
    private Spinner spinner_data_collect_interval;
    private Spinner spinner_normal_save_interval;
    private Spinner spinner_outlimit_save_interval;
    private Spinner spinner_data_store_type;
    private Spinner spinner_unit;
    private TextView tv_current_date;
    private TextView tv_device_date;

    /**
     * Start empty and are replaced in onCreateView with fixed-size lists read from string arrays.
     * When sending, spinner positions index into dataIntervals and dataCollectIntervals.
     * refreshData looks device values up in those lists and indexes units by the factory default
     * unit.
     */
    private List<String> units = new ArrayList<>();
    private List<String> dataIntervals = new ArrayList<>();
    private List<String> dataCollectIntervals = new ArrayList<>();

    private TextView btn_read;
    private TextView btn_send;
    private TextView btn_upgrade;
    View view_line;
    private TextView tv_del_storage;
    private ImageView image_calibration_action;

    private View mContentView;

    /**
     * Creates and shows the loading dialog only when none is open, so repeated clicks reuse one
     * dialog. Callers still queue a new timeout message each time, and closeDialog clears them all
     * at once.
     */
    protected void showDialog(Activity c) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(c, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clears all pending timeout messages before dismissing, so a timeout armed for an earlier
     * request cannot later close a dialog opened for a newer one. Setting the field to null lets
     * showDialog create a fresh dialog next time.
     */
    protected void closeDialog() {
        timeHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Non-null exactly while a loading dialog is up; showDialog and closeDialog use this null
     * check as the open/closed flag.
     */
    protected Dialog loadingDialog;
    /**
     * Acts as the timeout: any message, whatever its what value, closes the dialog when its delay
     * expires, unless closeDialog has already run and removed it. The Handler binds to the looper
     * of the thread that constructs the fragment. Returning false lets Handler's own handleMessage
     * run as well, and that does nothing here because it is not overridden.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Casts the context straight to Activity, so attaching to a non-Activity context throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Loads the three string arrays before binding views and listeners, so the lists are ready by
     * the time any click or refreshData reads them. The layout is inflated without a parent, so
     * its root's XML layout params are not resolved against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_pressure_params_set, null, false);
        units = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_unit_p_2028));
        dataIntervals = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_data_interval_2028));
        dataCollectIntervals = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_data_collect_interval_2028));
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Only looks views up by id. The upgrade button and its divider are bound here, and
     * showUpgradeView later sets both visible.
     */
    private void initView(View mView) {
        tv_range_begin = mView.findViewById(com.dornera.fbparamset.R.id.tv_range_begin);
        tv_range_end = mView.findViewById(com.dornera.fbparamset.R.id.tv_range_end);
        tv_factory_default_unit = mView.findViewById(com.dornera.fbparamset.R.id.tv_factory_default_unit);
        tv_device_version = mView.findViewById(com.dornera.fbparamset.R.id.tv_device_version);
        tv_imei = mView.findViewById(com.dornera.fbparamset.R.id.tv_imei);
        tv_current_date = mView.findViewById(com.dornera.fbparamset.R.id.tv_current_date);
        tv_device_date = mView.findViewById(com.dornera.fbparamset.R.id.tv_device_date);
        edit_range_set_begin = mView.findViewById(com.dornera.fbparamset.R.id.edit_range_set_begin);
        edit_range_set_end = mView.findViewById(com.dornera.fbparamset.R.id.edit_range_set_end);
        edit_high_alarm_set = mView.findViewById(com.dornera.fbparamset.R.id.edit_high_alarm_set);
        edit_low_alarm_set = mView.findViewById(com.dornera.fbparamset.R.id.edit_low_alarm_set);
        edit_data_step_value = mView.findViewById(com.dornera.fbparamset.R.id.edit_data_step_value);
        edit_calibration = mView.findViewById(com.dornera.fbparamset.R.id.edit_calibration);
        edit_backlight_time = mView.findViewById(com.dornera.fbparamset.R.id.edit_backlight_time);
        edit_password = mView.findViewById(com.dornera.fbparamset.R.id.edit_password);
        switch_step_upload = mView.findViewById(com.dornera.fbparamset.R.id.switch_step_upload);
        switch_lcd = mView.findViewById(com.dornera.fbparamset.R.id.switch_lcd);
        tv_normal_data_upload_interval = mView.findViewById(com.dornera.fbparamset.R.id.tv_normal_data_upload_interval);
        tv_out_limit_data_upload_interval = mView.findViewById(com.dornera.fbparamset.R.id.tv_out_limit_data_upload_interval);
        tv_data_acquisition_interval = mView.findViewById(com.dornera.fbparamset.R.id.tv_data_acquisition_interval);
        spinner_normal_upload_interval = mView.findViewById(com.dornera.fbparamset.R.id.spinner_normal_upload_interval);
        spinner_outlimit_upload_interval = mView.findViewById(com.dornera.fbparamset.R.id.spinner_outlimit_upload_interval);
        spinner_data_collect_interval = mView.findViewById(com.dornera.fbparamset.R.id.spinner_data_collect_interval);
        spinner_normal_save_interval = mView.findViewById(com.dornera.fbparamset.R.id.spinner_normal_save_interval);
        spinner_outlimit_save_interval = mView.findViewById(com.dornera.fbparamset.R.id.spinner_outlimit_save_interval);
        spinner_data_store_type = mView.findViewById(com.dornera.fbparamset.R.id.spinner_data_store_type);
        spinner_unit = mView.findViewById(com.dornera.fbparamset.R.id.spinner_unit);

        tv_del_storage = mView.findViewById(com.dornera.fbparamset.R.id.tv_del_storage);
        image_calibration_action = mView.findViewById(com.dornera.fbparamset.R.id.image_calibration_action);
        btn_read = mView.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = mView.findViewById(com.dornera.fbparamset.R.id.btn_send);
        btn_upgrade = mView.findViewById(com.dornera.fbparamset.R.id.btn_upgrade);
        view_line = mView.findViewById(com.dornera.fbparamset.R.id.view_line);
    }

    /**
     * Wires the buttons. Read, send, calibration and delete share one pattern: show the dialog,
     * arm a timeout, then post from a worker thread. They differ in the ActionEvent code (3, 4, 7,
     * 6) and the timeout (4 s, 6 s, 2 s, 2 s).
     */
    private void initListener() {
        // Asks for confirmation before anything is posted; cancelling just dismisses the alert.
        tv_del_storage.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(activity.getString(com.dornera.wirelessliquidlevel.R.string.dialog_hint_2028));
            builder.setMessage(activity.getString(com.dornera.wirelessliquidlevel.R.string.whether_delete_stored_data_2028))
                    .setCancelable(true)
                    .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(activity.getString(R.string.sure), (dialogInterface, i) -> {
                        // Arms a 2 s timeout, then posts code 6 from a worker thread, so an
                        // EventBus subscriber in the default POSTING mode runs off the UI thread.
                        // Finally it dismisses the alert while the loading dialog stays up.
                        showDialog(activity);
                        timeHandler.sendEmptyMessageDelayed(0, 2000);
                        new Thread(() -> {
                            ActionEvent actionEve = new ActionEvent(6);
                            EventBus.getDefault().post(actionEve);
                        }).start();
                        dialogInterface.dismiss();
                    });
            builder.create().show();
        });

        // Posts code 7 with no confirmation step and a 2 s timeout.
        image_calibration_action.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 2000);
            new Thread(() -> {
                ActionEvent actionEve = new ActionEvent(7);
                EventBus.getDefault().post(actionEve);
            }).start();
        });

        // Read allows 4 s before the timeout clears the dialog; a result arriving through
        // refreshData closes it sooner.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 4000);
            new Thread(() -> {
                ActionEvent actionEve = new ActionEvent(3);
                EventBus.getDefault().post(actionEve);
            }).start();
        });
        // Opens the firmware upgrade screen directly, with no dialog or event.
        btn_upgrade.setOnClickListener(v -> {
            Intent intent = new Intent(activity, UsbDeviceUpgradeFirmwareActivity.class);
            startActivity(intent);
        });
        // Checks the form in order and stops at the first problem with a toast, so refused input
        // posts nothing and shows no loading dialog.
        btn_send.setOnClickListener(v -> {
            // Whitespace-only input counts as empty because each value is trimmed before the
            // check.
            if (TextUtils.isEmpty(edit_high_alarm_set.getText().toString().trim())
                    || TextUtils.isEmpty(edit_low_alarm_set.getText().toString().trim())
                    || TextUtils.isEmpty(edit_data_step_value.getText().toString().trim())
                    || TextUtils.isEmpty(edit_calibration.getText().toString().trim())
                    || TextUtils.isEmpty(edit_backlight_time.getText().toString().trim())
            ) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028));
                return;
            }
            if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.operation_password_cannot_empty_2028));
                return;
            }
            // Length is measured after trimming, so "abc123456" (9 characters) is refused while "
            // abc1234 " passes as 7.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.password_8_characters_2028));
                return;
            }

            // Each entry pairs a numeric parameter id with its value as trimmed text and a data
            // type tag. Each whole bean goes to UsbCodeUtil.getBytes in the check below.
            List<OneparanBean> list = new ArrayList<>();
            OneparanBean bean1 = new OneparanBean();
            bean1.id = 248;
            bean1.value = "" + edit_high_alarm_set.getText().toString().trim();
            bean1.dataType = "FLOAT";
            list.add(bean1);

            OneparanBean bean2 = new OneparanBean();
            bean2.id = 249;
            bean2.value = "" + edit_low_alarm_set.getText().toString().trim();
            bean2.dataType = "FLOAT";
            list.add(bean2);

            OneparanBean bean3 = new OneparanBean();
            bean3.id = 250;
            bean3.value = "" + edit_data_step_value.getText().toString().trim();
            bean3.dataType = "FLOAT";
            list.add(bean3);

            OneparanBean bean4 = new OneparanBean();
            bean4.id = 252;
            bean4.value = "" + edit_calibration.getText().toString().trim();
            bean4.dataType = "FLOAT";
            list.add(bean4);

            OneparanBean bean5 = new OneparanBean();
            bean5.id = 56;
            bean5.value = "" + edit_backlight_time.getText().toString().trim();
            bean5.dataType = "INT16U";
            list.add(bean5);

            // password is right-padded with spaces to 8 characters
            String pwd = String.format("%-8s", edit_password.getText().toString().trim());
            // For example, "1234" becomes "1234    ", an 8-character STRING value. The length
            // check above keeps the input from running past 8.
            OneparanBean bean6 = new OneparanBean();
            bean6.id = 5606;
            bean6.value = pwd;
            bean6.dataType = "STRING";
            list.add(bean6);

            OneparanBean bean7 = new OneparanBean();
            bean7.id = 58;
            // Switches are sent as "1" or "0". refreshData reads back 1 as on and any other value
            // as off.
            bean7.value = switch_step_upload.isChecked() ? "1" : "0";
            bean7.dataType = "INT8U";
            list.add(bean7);

            OneparanBean bean8 = new OneparanBean();
            bean8.id = 5009;
            bean8.value = switch_lcd.isChecked() ? "1" : "0";
            bean8.dataType = "INT8U";
            list.add(bean8);

            OneparanBean bean9 = new OneparanBean();
            bean9.id = 19;
            // The value sent is the dataIntervals entry at the spinner's selected position, so the
            // spinner's items and that array have to be in the same order.
            bean9.value = dataIntervals.get(spinner_normal_upload_interval.getSelectedItemPosition());
            bean9.dataType = "INT16U";
            list.add(bean9);

            OneparanBean bean10 = new OneparanBean();
            bean10.id = 32;
            bean10.value = dataIntervals.get(spinner_outlimit_upload_interval.getSelectedItemPosition());
            bean10.dataType = "INT16U";
            list.add(bean10);

            OneparanBean bean11 = new OneparanBean();
            bean11.id = 51;
            // The collect interval uses its own array, dataCollectIntervals, rather than
            // dataIntervals.
            bean11.value = dataCollectIntervals.get(spinner_data_collect_interval.getSelectedItemPosition());
            bean11.dataType = "INT16U";
            list.add(bean11);

            OneparanBean bean12 = new OneparanBean();
            bean12.id = 38;
            bean12.value = dataIntervals.get(spinner_normal_save_interval.getSelectedItemPosition());
            bean12.dataType = "INT16U";
            list.add(bean12);

            OneparanBean bean13 = new OneparanBean();
            bean13.id = 39;
            bean13.value = dataIntervals.get(spinner_outlimit_save_interval.getSelectedItemPosition());
            bean13.dataType = "INT16U";
            list.add(bean13);

            OneparanBean bean14 = new OneparanBean();
            bean14.id = 40;
            // Store type is sent 1-based: position 0 sends "1", and position 2 sends "3".
            // refreshData undoes this by subtracting 1.
            bean14.value = "" + (spinner_data_store_type.getSelectedItemPosition() + 1);
            bean14.dataType = "INT8U";
            list.add(bean14);

            OneparanBean bean15 = new OneparanBean();
            bean15.id = 245;
            // Unit is sent as the raw 0-based position, matching refreshData, which selects
            // getUnitOption directly.
            bean15.value = "" + spinner_unit.getSelectedItemPosition();
            bean15.dataType = "INT16U";
            list.add(bean15);

            // The list is attached before the check below, but the event is posted only if no
            // entry makes getBytes throw.
            ActionEvent actionEve = new ActionEvent(4);
            actionEve.setList(list);

            // A number field that does not read as a number (e.g. too large) is refused before anything is sent.
            try {
                // getBytes is called just for its exception, and the bytes are discarded. Catching
                // IllegalArgumentException also covers NumberFormatException, which extends it.
                for (OneparanBean item : list) {
                    UsbCodeUtil.getBytes(item);
                }
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // Send waits the longest, 6 s, before the timeout clears the dialog.
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 6000);

            new Thread(() -> {
                EventBus.getDefault().post(actionEve);
            }).start();
        });
    }

    /**
     * Needs onCreateView to have run, since both views are bound in initView.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    /**
     * Does its work on the UI thread, so it can be called from any thread. It closes the dialog
     * first either way, and a null config is reported as a failed read.
     */
    public void refreshData(PressureDeviceConfigBean config) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (config != null) {
                // Range values pass through scientificToDecimal, so numbers in exponent notation
                // are shown written out in decimal.
                tv_range_begin.setText(StringUtils.scientificToDecimal(config.getRangeBegin()));
                tv_range_end.setText(StringUtils.scientificToDecimal(config.getRangeEnd()));
                // getFactoryDefaultUnit is used directly as an index into the units array.
                tv_factory_default_unit.setText(units.get(config.getFactoryDefaultUnit()));
                tv_device_version.setText(config.getVersion());
                tv_imei.setText(config.getImei());

                edit_range_set_begin.setText(StringUtils.scientificToDecimal(config.getRangeSetBegin()));
                edit_range_set_end.setText(StringUtils.scientificToDecimal(config.getRangeSetEnd()));
                edit_high_alarm_set.setText(StringUtils.scientificToDecimal(config.getAlarmMax()));
                edit_low_alarm_set.setText(StringUtils.scientificToDecimal(config.getAlarmMin()));
                edit_data_step_value.setText(String.valueOf(config.getDataStepUpload()));
                edit_calibration.setText(String.valueOf(config.getCalibration()));
                edit_backlight_time.setText(String.valueOf(config.getBacklightTime()));
                edit_password.setText(config.getPassword());
                switch_step_upload.setChecked(config.getStepUploadEnable() == 1);
                switch_lcd.setChecked(config.getLedSwitch() == 1);
                // Power supply mode 1 picks the _s label variants and any other value picks the _m
                // ones; all three labels switch together.
                tv_normal_data_upload_interval.setText(getString(config.getPowerSupplyMode() == 1 ? R.string.normal_data_upload_interval_s : R.string.normal_data_upload_interval_m));
                tv_out_limit_data_upload_interval.setText(getString(config.getPowerSupplyMode() == 1 ? R.string.out_limit_data_upload_interval_s : R.string.out_limit_data_upload_interval_m));
                tv_data_acquisition_interval.setText(getString(config.getPowerSupplyMode() == 1 ? com.dornera.wirelessliquidlevel.R.string.data_acquisition_interval_s_2028 : com.dornera.wirelessliquidlevel.R.string.data_acquisition_interval_m_2028));
                // A device value missing from its array makes indexOf return -1, and the spinner
                // then keeps its current selection.
                selectIfFound(spinner_normal_upload_interval, dataIntervals.indexOf(String.valueOf(config.getNormalUploadInterval())));
                selectIfFound(spinner_outlimit_upload_interval, dataIntervals.indexOf(String.valueOf(config.getOutlimitUploadInterval())));
                selectIfFound(spinner_data_collect_interval, dataCollectIntervals.indexOf(String.valueOf(config.getDataCollectInterval())));
                selectIfFound(spinner_normal_save_interval, dataIntervals.indexOf(String.valueOf(config.getNormalSaveInterval())));
                selectIfFound(spinner_outlimit_save_interval, dataIntervals.indexOf(String.valueOf(config.getOutlimitSaveInterval())));
                // Reverses the 1-based storage mode: mode 3 selects position 2, and the clamp
                // makes modes 0 and 1 both select position 0.
                spinner_data_store_type.setSelection(Math.max(config.getStorageMode() - 1, 0));
                spinner_unit.setSelection(config.getUnitOption());
                // Shows the device clock next to the phone's current time so the two can be
                // compared.
                tv_device_date.setText(DateUtil.formatDatetime(config.getDeviceDateTime()));
                tv_current_date.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_read_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_read_failed_2028));
            }
        });
    }

    /**
     * Leaves the spinner unchanged for a negative index, which is how indexOf reports a missing
     * value.
     */
    private void selectIfFound(Spinner spinner, int index) {
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    /**
     * Moves to the UI thread and closes the dialog, which also cancels its pending timeout, then
     * toasts success or failure.
     */
    public void delForResult(boolean isSuccess) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccess) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.del_store_data_failed_2028));
            }
        });
    }

    /**
     * Same shape as delForResult, using the timing messages.
     */
    public void timingForResult(boolean isSuccess) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccess) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.timing_failed_2028));
            }
        });
    }

    /**
     * Same shape, using the send messages. A result that arrives after the 6 s timeout still shows
     * its toast, because closeDialog does nothing further when no dialog is open.
     */
    public void sendActionForResult(boolean isSuccess) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccess) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_send_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.params_send_failed_2028));
            }
        });
    }

    /**
     * Drops pending timeouts and dismisses any open dialog, so neither outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

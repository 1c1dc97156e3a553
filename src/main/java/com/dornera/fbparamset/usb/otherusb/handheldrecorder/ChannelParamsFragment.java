/*
 * Lets the user read and write one channel's settings on a USB-attached handheld recorder. The
 * read button sends a query frame and decodes the 64-byte reply into the form; the send button
 * validates the form, packs seven id/value/type entries and writes them in one frame. Both paths
 * use the shared App.connection with its epOut and epIn endpoints, so a device must be connected
 * first. A loading dialog plus a 4-second timeHandler message bound each exchange, and closeDialog
 * clears both. updateDictionaryCount fills the device-type choices from dictionary entry 6830, and
 * importParam loads a saved parameter map into the same fields using the ids the send path uses.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.usb.otherusb.bean.HandheldRecorderChannelBean;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.view.CustomEditText;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Must be attached to an Activity before onCreateView runs, since the baud-rate array and the
 * spinner adapter both come from the stored activity.
 */
public class ChannelParamsFragment extends Fragment {

    private Activity activity;
    private View mContentView;
    private Spinner spinner_device_type, spinner_modbus_baud_rate;

    private CustomEditText edit_slave_address, edit_coefficient_a, edit_coefficient_b, edit_high_alarm_set, edit_low_alarm_set;


    private TextView btn_read, btn_send;

    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Starts empty and is filled in place by updateDictionaryCount; the adapter wraps this same
     * list object, so it must be mutated rather than replaced for notifyDataSetChanged to show the
     * change.
     */
    private List<String> deviceTypes = new ArrayList<>();
    /**
     * Replaced in onCreateView by a fixed-size list from the string array, so it is only ever
     * read; the send path maps the spinner's selected position to a rate by index into this list,
     * so both must list rates in the same order.
     */
    private List<String> baudRates = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host context; a context that is not an Activity throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_handheldrecorder_channelparams, null, false);

        baudRates = Arrays.asList(activity.getResources().getStringArray(com.dornera.fbparamset.R.array.select_handheldrecorder_baud_rate));
        initView();
        initListener();
        return mContentView;
    }

    private void initView() {
        spinner_device_type = (Spinner)mContentView.findViewById(com.dornera.fbparamset.R.id.spinner_device_type);
        // The adapter holds deviceTypes itself, so later changes to that list appear after a
        // notify without a new adapter.
        spinnerAdapter = new ArrayAdapter<>(activity,  android.R.layout.simple_list_item_1, deviceTypes);
        spinner_device_type.setAdapter(spinnerAdapter);

        spinner_modbus_baud_rate = (Spinner)mContentView.findViewById(com.dornera.fbparamset.R.id.spinner_modbus_baud_rate);

        edit_slave_address = (CustomEditText)mContentView.findViewById(com.dornera.fbparamset.R.id.edit_slave_address);
        edit_coefficient_a = (CustomEditText)mContentView.findViewById(com.dornera.fbparamset.R.id.edit_coefficient_a);
        edit_coefficient_b = (CustomEditText)mContentView.findViewById(com.dornera.fbparamset.R.id.edit_coefficient_b);
        edit_high_alarm_set = (CustomEditText)mContentView.findViewById(com.dornera.fbparamset.R.id.edit_high_alarm_set);
        edit_low_alarm_set = (CustomEditText)mContentView.findViewById(com.dornera.fbparamset.R.id.edit_low_alarm_set);


        btn_read = (TextView)mContentView.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = (TextView)mContentView.findViewById(com.dornera.fbparamset.R.id.btn_send);

    }

    private void initListener() {
        // Shows the loading dialog and arms a 4-second timeout, then sends the query and reads the
        // reply in the same handler; refreshData closes the dialog, which also cancels that
        // timeout.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 4000);

            //发送命令
            App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callHandheldChannelParams(), 64, 1000);
            byte[] bytes = new byte[64];
            // The reply is decoded whatever count this call returns; a null bean from the decoder
            // is reported by refreshData as a failed read.
            App.connection.bulkTransfer(App.epIn, bytes, 64, 1000);

            // Decoding is two steps: split the frame into a map keyed by short parameter id, then
            // build the channel bean from that map.
            Map<Short, byte[]> map = UsbCodeUtil.getDataMap(bytes);
            HandheldRecorderChannelBean bean = UsbCodeUtil.getHandheldRecorderChannelBean(map);
            refreshData(bean);
        });

        btn_send.setOnClickListener(v -> {
            // All five text fields must be non-blank after trimming; otherwise the outer else
            // warns and nothing is sent.
            if (!TextUtils.isEmpty(edit_high_alarm_set.getText().toString().trim()) && !TextUtils.isEmpty(edit_low_alarm_set.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_slave_address.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_coefficient_a.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_coefficient_b.getText().toString().trim())){

                // The slave address must lie in 1..254 inclusive, so 0 or 255 is refused with a
                // warning.
                if (Integer.parseInt(edit_slave_address.getText().toString().trim() ) >254 || Integer.parseInt(edit_slave_address.getText().toString().trim() ) < 1){
                    ToastUtils.showToastWarningWithIcon(activity, "从站地址范围1~254");
                } else if (Float.parseFloat(edit_low_alarm_set.getText().toString().trim()) >= Float.parseFloat(edit_high_alarm_set.getText().toString().trim())){
                    ToastUtils.showToastWarningWithIcon(activity, "报警下限必须小于报警上限");
                }
                else {
                    // Each entry pairs a numeric parameter id with the trimmed field text and a
                    // wire type; these ids are the same keys putDataForView reads, so an imported
                    // map and a sent list share one numbering.
                    List<OneparanBean> beanList = new ArrayList<>();
                    OneparanBean oneparanBean = new OneparanBean();
                    oneparanBean.id = 9384;
                    oneparanBean.value = ""+ edit_high_alarm_set.getText().toString().trim();
                    oneparanBean.dataType = "FLOAT";
                    beanList.add(oneparanBean);

                    OneparanBean oneparanBean2= new OneparanBean();
                    oneparanBean2.id = 6833;
                    oneparanBean2.value = ""+ edit_low_alarm_set.getText().toString().trim();
                    oneparanBean2.dataType = "FLOAT";
                    beanList.add(oneparanBean2);

                    OneparanBean oneparanBean3= new OneparanBean();
                    oneparanBean3.id = 6831;
                    oneparanBean3.value = ""+ edit_coefficient_a.getText().toString().trim();
                    oneparanBean3.dataType = "FLOAT";
                    beanList.add(oneparanBean3);

                    OneparanBean oneparanBean4= new OneparanBean();
                    oneparanBean4.id = 6832;
                    oneparanBean4.value = ""+ edit_coefficient_b.getText().toString().trim();
                    oneparanBean4.dataType = "FLOAT";
                    beanList.add(oneparanBean4);

                    OneparanBean oneparanBean5= new OneparanBean();
                    oneparanBean5.id = 3469;
                    oneparanBean5.value = ""+ edit_slave_address.getText().toString().trim();
                    oneparanBean5.dataType = "INT8U";
                    beanList.add(oneparanBean5);

                    OneparanBean oneparanBean6= new OneparanBean();
                    oneparanBean6.id = 6830;
                    // The device type is sent as the spinner index, not its label;
                    // updateDictionaryCount builds the list from keys "0", "1" and so on, so index
                    // and code line up.
                    oneparanBean6.value = ""+spinner_device_type.getSelectedItemPosition();
                    oneparanBean6.dataType = "INT16U";
                    beanList.add(oneparanBean6);

                    OneparanBean oneparanBean7= new OneparanBean();
                    oneparanBean7.id = 3468;
                    // Sends the text of the baud-rate list entry at the spinner's position, e.g.
                    // position 2 sends the third string of the array.
                    oneparanBean7.value = ""+baudRates.get(spinner_modbus_baud_rate.getSelectedItemPosition());
                    oneparanBean7.dataType = "INT32U";
                    beanList.add(oneparanBean7);

                    // A number field that does not read as a number (e.g. too large) is refused before anything is sent.
                    try {
                        // Each result is discarded; only whether encoding throws matters, so one
                        // bad field stops the whole send.
                        for (OneparanBean item : beanList) {
                            UsbCodeUtil.getBytes(item);
                        }
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // The dialog and the timeout are armed only after validation passes, so a
                    // refused form leaves no dialog open.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0, 4000);

                    // Send and receive run on a worker thread with a 500 ms timeout each, and the
                    // result is posted back to the UI thread before any view or toast is touched.
                    new Thread(() -> {
                        //发送命令
                        int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setParams(beanList), 64, 500);
                        //接收上个命令执行结果
                        byte[] bytes = new byte[64];
                        // Success needs a non-negative send count and a positive receive count;
                        // the reply bytes are not inspected, and the && short-circuit skips the
                        // receive when the send already failed.
                        boolean ok = sent >= 0 && App.connection.bulkTransfer(App.epIn, bytes, 64, 500) > 0;

                        activity.runOnUiThread(() -> {
                            // Closing here also removes the pending timeout message, so the timer
                            // cannot later close a dialog opened by the next exchange.
                            closeDialog();
                            if (ok) {
                                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
                            } else {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                            }
                        });
                    }).start();
                }
            }else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.please_fill_parameters_completely_2028));
            }
        });

    }

    /**
     * Uses the first entry with id 6830 whose description map is non-empty, rebuilding deviceTypes
     * by looking up keys "0" up to size minus one; a null list leaves everything unchanged.
     */
    public void updateDictionaryCount(List<DictionaryBean> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDictId() == 6830
                        && list.get(i).getValueDescription() != null && list.get(i).getValueDescription().size() > 0) {
                    deviceTypes.clear();
                    for (int j = 0; j < list.get(i).getValueDescription().size(); j++) {
                        deviceTypes.add(list.get(i).getValueDescription().get("" + j));
                    }
                    break;
                }
            }
            // Before the view exists the list is still filled, and the adapter created in initView
            // picks it up later.
            if (spinner_device_type != null) {
                spinnerAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Null whenever no dialog is showing; showDialog relies on that to avoid opening a second
     * dialog over the first.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Removing message 0 first keeps a stale timeout from closing a dialog opened by a later
        // request.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Fires 4 s after a request if nothing closed the dialog earlier; it only hides the dialog and
     * does not cancel any USB transfer.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Always closes the dialog first, then fills the form or warns. The device type is used
     * directly as a spinner position, and the baud rate is matched by its decimal text in
     * baudRates.
     */
    private void refreshData(HandheldRecorderChannelBean bean) {
        closeDialog();
        if (bean != null) {
            spinner_device_type.setSelection(bean.getDeviceType());
            int rate = baudRates.indexOf(String.valueOf(bean.getModbusBaudRate()));
            // A rate not found in the array leaves the spinner where it was.
            if (rate >= 0) {
                spinner_modbus_baud_rate.setSelection(rate);
            }
            edit_slave_address.setText(String.valueOf(bean.getSlaveAddress()));
            edit_coefficient_a.setText(String.valueOf(bean.getCoefficientA()));
            edit_coefficient_b.setText(String.valueOf(bean.getCoefficientB()));
            edit_high_alarm_set.setText( String.valueOf(bean.getUpperLimitAlarm()));
            edit_low_alarm_set.setText(String.valueOf(bean.getLowerLimitAlarm()));
            ToastUtils.showToastSuccessWithIcon(activity, activity.getString(R.string.parameter_read_succeeded));
        } else {
            ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.tip_parameter_call_failed_please_try_again));
        }
    }

    /**
     * Does nothing before the view is created because the spinner is still null then, and the map
     * is not kept for later.
     */
    public void importParam(DeviceParamsModuleBean bean) {
        if (spinner_device_type != null) {
            putDataForView(bean.getParamInfo());
        }
    }

    /**
     * Each field is set only if its id key is present, so a partial map leaves the other fields as
     * they were.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 6830)) {
            // The stored text is parsed as an int and used as the spinner position, matching the
            // index that the send path writes.
            spinner_device_type.setSelection(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 6830))));
        }
        if (paramInfo.containsKey((short) 3469)) {
            edit_slave_address.setText(Objects.requireNonNull(paramInfo.get((short) 3469)));
        }
        if (paramInfo.containsKey((short) 6831)) {
            edit_coefficient_a.setText(Objects.requireNonNull(paramInfo.get((short) 6831)));
        }
        if (paramInfo.containsKey((short) 6832)) {
            edit_coefficient_b.setText(Objects.requireNonNull(paramInfo.get((short) 6832)));
        }
        if (paramInfo.containsKey((short) 9384)) {
            edit_high_alarm_set.setText(Objects.requireNonNull(paramInfo.get((short) 9384)));
        }
        if (paramInfo.containsKey((short) 6833)) {
            edit_low_alarm_set.setText(Objects.requireNonNull(paramInfo.get((short) 6833)));
        }
        if (paramInfo.containsKey((short) 3468)) {
            // A rate text missing from the array falls back to position 0, unlike refreshData,
            // which leaves the spinner unchanged in that case.
            int position = 0;
            if (baudRates.contains(Objects.requireNonNull(paramInfo.get((short) 3468))))
                position = baudRates.indexOf(Objects.requireNonNull(paramInfo.get((short) 3468))) ;
            spinner_modbus_baud_rate.setSelection(position);
        }
    }
}

/*
 * Reads and writes a device's network settings (device address, target host and port, APN name,
 * user and password, and a 4G upload switch) by posting ActionEvent objects to EventBus. The read
 * button posts code 1. The send button checks the inputs, packs them into OneparanBean items with
 * fixed ids and data types, and posts code 2 carrying that list. Before each post a loading dialog
 * is shown and a timeout message is queued on timeHandler. Replies arrive through refreshData and
 * sendActionForResult, which close the dialog and show a toast; if no reply comes, the timeout
 * closes the dialog.
 */
package com.dornera.fbparamset.usb.otherusb.pressure.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.usb.otherusb.ActionEvent;
import com.dornera.fbparamset.usb.otherusb.bean.NetworkParamBean;
import com.dornera.fbparamset.usb.otherusb.util.UsbCodeUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：网络参数
 */
public class NetworkParamsFragment extends Fragment {

    /**
     * Bound once in initView and null until onCreateView has run; refreshData and
     * sendActionForResult dereference them.
     */
    private EditText edit_address, edit_url, edit_port, edit_apn_name, edit_username, edit_apn_password;
    private TextView tv_iccid, btn_read, btn_send;
    private View mContentView;
    private Activity activity;
    /**
     * Null whenever nothing is shown, so showDialog and closeDialog use null as the "not shown"
     * flag.
     */
    protected Dialog loadingDialog;/*等待弹框*/
    private SwitchCompat switch_upload_4g;
    /**
     * 显示Loading加载框
     */
    protected void showDialog(Activity activity) {
        // A second click while the dialog is up reuses it, though the caller still queues another
        // timeout message.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    protected void closeDialog() {
        // Drops every pending timeout (what 0), so a stale timer from an earlier click cannot
        // close a dialog opened later.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, since any other Context throws ClassCastException here; it
        // is later used for runOnUiThread, strings and toasts.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_network_params, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // A read shows the dialog, allows 2 s, then posts code 1; the values are expected back in
        // refreshData.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 2000L);
            new Thread(() -> {
                EventBus.getDefault().post(new ActionEvent(1));
            }).start();
        });
        btn_send.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure with one warning: target address,
            // port and device address must be non-empty after trim, while APN name and username
            // are not checked.
            if (TextUtils.isEmpty(edit_url.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.target_address) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (TextUtils.isEmpty(edit_port.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.target_port) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (TextUtils.isEmpty(edit_address.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.device_address) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (edit_address.getText().toString().trim().length() != 8) {
                // The device address must be exactly 8 characters, so "1234567" (7) and
                // "123456789" (9) are both refused.
                ToastUtils.showToastWarningWithIcon(activity,activity.getString(com.dornera.wirelessliquidlevel.R.string.device_code_not_complies_specification_2028));
            } else if (!TextUtils.isEmpty(edit_apn_password.getText().toString().trim()) && edit_apn_password.getText().toString().trim().length() > 8) {
                // An empty APN password passes, but more than 8 characters, e.g. "abcdefghi" (9),
                // is refused.
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.apn_password_max_length_8_2028));
            } else {
                // Parameter ids and data types as expected by the device
                List<OneparanBean> list = new ArrayList<>();
                {
                    // All seven items are always added, so an empty APN name, username or password
                    // is still sent as empty text.
                    OneparanBean bean = new OneparanBean();
                    bean.id = 4831;
                    bean.value = edit_address.getText().toString().trim() + "";
                    bean.dataType = "HEXSTRING";
                    list.add(bean);
                }
                {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 20;
                    bean.value = edit_url.getText().toString().trim() + "";
                    bean.dataType = "US_ASCII";
                    list.add(bean);
                }
                {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 21;
                    bean.value = edit_port.getText().toString().trim() + "";
                    bean.dataType = "INT16U";
                    list.add(bean);
                }
                {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 4785;
                    bean.value = edit_apn_name.getText().toString().trim() + "";
                    bean.dataType = "US_ASCII";
                    list.add(bean);
                }
                {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 4787;
                    bean.value = edit_username.getText().toString().trim() + "";
                    bean.dataType = "US_ASCII";
                    list.add(bean);
                }
                {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 4789;
                    bean.value = edit_apn_password.getText().toString().trim();
                    bean.dataType = "US_ASCII";
                    list.add(bean);
                }
                {
                    OneparanBean bean = new OneparanBean();
                    bean.id = 5008;
                    // The switch maps to "1" or "0"; refreshData reverses this by comparing the
                    // read value with 1.
                    bean.value = switch_upload_4g.isChecked() ? "1" : "0";
                    bean.dataType = "INT8U";
                    list.add(bean);
                }
                ActionEvent event = new ActionEvent(2);
                event.setList(list);
                // A number field that does not read as a number (e.g. too large) is refused before anything is sent.
                try {
                    // The encoded bytes are discarded; the loop runs only so a failure returns
                    // before the dialog and timer start.
                    for (OneparanBean item : list) {
                        UsbCodeUtil.getBytes(item);
                    }
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                showDialog(activity);
                // A send allows 4 s before the dialog closes without a reply, twice the read's
                // limit.
                timeHandler.sendEmptyMessageDelayed(0, 4000L);
                new Thread(() -> {
                    EventBus.getDefault().post(event);
                }).start();
            }
        });
    }

    // Closes the loading dialog when no answer arrives in time
    protected Handler timeHandler = new Handler(msg -> {
        // Handles the what-0 messages queued by both buttons; returning false lets Handler's
        // default handleMessage run, which does nothing.
        closeDialog();
        return false;
    });

    private void initView(View view) {
        edit_address = (EditText) view.findViewById(com.dornera.fbparamset.R.id.edit_address);
        edit_url = (EditText) view.findViewById(com.dornera.fbparamset.R.id.edit_url);
        edit_port = (EditText) view.findViewById(com.dornera.fbparamset.R.id.edit_port);
        edit_apn_name = (EditText) view.findViewById(com.dornera.fbparamset.R.id.edit_apn_name);
        edit_username = (EditText) view.findViewById(com.dornera.fbparamset.R.id.edit_username);
        edit_apn_password = (EditText) view.findViewById(com.dornera.fbparamset.R.id.edit_apn_password);
        // Shown only by refreshData; the send list has no ICCID item.
        tv_iccid = (TextView) view.findViewById(com.dornera.fbparamset.R.id.tv_iccid);
        btn_read = (TextView) view.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = (TextView) view.findViewById(com.dornera.fbparamset.R.id.btn_send);
        switch_upload_4g = (SwitchCompat) view.findViewById(com.dornera.fbparamset.R.id.switch_upload_4g);


    }

    public void refreshData(NetworkParamBean bean) {
        // Replies may come on any thread, so view and dialog work moves to the UI thread, and the
        // dialog closes first in both outcomes.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (bean != null) {
                edit_address.setText(bean.getDeviceAddress());
                edit_url.setText(bean.getTargetAddress());
                // The port is an int; appending "" makes it a String, because setText with a bare
                // int would look it up as a string resource id.
                edit_port.setText(bean.getTargetPort() + "");
                edit_apn_name.setText(bean.getApnName());
                edit_username.setText(bean.getApnUserName());
                edit_apn_password.setText(bean.getApnPassword());
                tv_iccid.setText(bean.getIccid());
                // Any value other than 1 leaves the switch off.
                switch_upload_4g.setChecked(bean.getEnableFor4G()==1);
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_successfully_2028));
            } else {
                // A null bean means the read failed; the fields keep what they showed before.
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_failed_2028));
            }
        });
    }

    /**
     * Result of a send; like refreshData it closes the dialog on the UI thread and shows one toast
     * chosen by isSuccess.
     */
    public void sendActionForResult(boolean isSuccess) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if (isSuccess)
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_successfully_2028));
            else
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_failed));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending timeout so none fires after the fragment is gone, then dismisses
        // any dialog still showing.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

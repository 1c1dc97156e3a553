/*
 * Lets the user read and write a device's network settings: device address, target host and port,
 * APN name, user and password, and a 4G upload switch. Read posts an ActionEvent with code 1, and
 * send posts one with code 2 carrying seven OneparanBean entries. Each post happens on a new
 * background thread. Each click shows one shared loading dialog and starts a timeout on
 * timeHandler. Whichever comes first, a timeout, refreshData or sendActionForResult, closes the
 * dialog and cancels the timeout.
 */
package com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment;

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
 * 网络参数界面
 */
public class NetworkParamsFragment extends Fragment {
    /**
     * Set in onAttach and used for dialogs, toasts and runOnUiThread, so it is null until the
     * fragment is attached.
     */
    private Activity activity;
    private View mContentView;

    private EditText edit_address;
    private EditText edit_url;
    private EditText edit_port;
    private EditText edit_apn_name;
    private EditText edit_username;
    private EditText edit_apn_password;
    private TextView tv_iccid;
    private TextView btn_read;
    private TextView btn_send;
    private SwitchCompat switch_upload_4g;

    /**
     * Holds at most one dialog at a time, and is null whenever no dialog is showing.
     */
    protected Dialog loadingDialog;//加载对话框

    /**
     * Makes a dialog only when none exists, so clicking again while waiting does not stack a
     * second dialog. The caller still queues another timeout message.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Drops any pending timeout first, so a timer left from this request cannot fire after its
        // result has already closed the dialog.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that the next showDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    //定时器，防止设备毫无反应
    protected Handler timeHandler = new Handler(msg -> {
        // Fires when no result arrives in time: 2000 ms for a read and 4000 ms for a write.
        // Returning false lets the Handler's own handleMessage run as well.
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the fragment system attaches the
        // returned view itself.
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_network_params, null, false);
        // Must run before initListener, because the listeners read the view fields it fills.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 2000);
            // Posting off the UI thread is fine for the reply path, because refreshData and
            // sendActionForResult both switch back to the UI thread themselves.
            new Thread(() -> {
                //读取网络参数
                ActionEvent actionEvent = new ActionEvent(1);
                EventBus.getDefault().post(actionEvent);
            }).start();
        });

        btn_send.setOnClickListener(v -> {
            // The checks run in this order and stop at the first failure. APN name and APN user
            // name may be left empty.
            if (TextUtils.isEmpty(edit_url.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.target_address) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (TextUtils.isEmpty(edit_port.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.target_port) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (TextUtils.isEmpty(edit_address.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.device_address) + " " + activity.getString(com.dornera.wirelessliquidlevel.R.string.cannot_empty));
            } else if (edit_address.getText().toString().trim().length() != 8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.device_code_not_complies_specification_2028));
            } else if (!TextUtils.isEmpty(edit_apn_password.getText().toString().trim()) && edit_apn_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.apn_password_max_length_8_2028));
            } else {
                // The order items are added to this list is the order they are carried in the
                // event.
                List<OneparanBean> list = new ArrayList<>();
                //设备地址
                OneparanBean oneparanBean1 = new OneparanBean();
                oneparanBean1.id = 4831;
                // Adding the empty string leaves the trimmed text unchanged.
                oneparanBean1.value = edit_address.getText().toString().trim() + "";
                oneparanBean1.dataType = "HEXSTRING";
                //目标地址
                OneparanBean oneparanBean2 = new OneparanBean();
                oneparanBean2.id = 20;
                oneparanBean2.value = edit_url.getText().toString().trim() + "";
                oneparanBean2.dataType = "US_ASCII";
                //目标端口号
                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = 21;
                oneparanBean3.value = edit_port.getText().toString().trim() + "";
                oneparanBean3.dataType = "INT16U";
                //APN接入点名称
                OneparanBean oneparanBean4 = new OneparanBean();
                oneparanBean4.id = 4785;
                oneparanBean4.value = edit_apn_name.getText().toString().trim() + "";
                oneparanBean4.dataType = "US_ASCII";
                //APN用户名
                OneparanBean oneparanBean5 = new OneparanBean();
                oneparanBean5.id = 4787;
                oneparanBean5.value = edit_username.getText().toString().trim() + "";
                oneparanBean5.dataType = "US_ASCII";
                //APN密码
                OneparanBean oneparanBean6 = new OneparanBean();
                oneparanBean6.id = 4789;
                oneparanBean6.value = edit_apn_password.getText().toString().trim();
                oneparanBean6.dataType = "US_ASCII";

                //是否开启4G上传数据
                OneparanBean oneparanBean7 = new OneparanBean();
                oneparanBean7.id = 5008;
                // The switch is sent as the text "1" when on and "0" when off, and is encoded as
                // INT8U.
                oneparanBean7.value = switch_upload_4g.isChecked() ? "1" : "0";
                oneparanBean7.dataType = "INT8U";

                list.add(oneparanBean1);
                list.add(oneparanBean2);
                list.add(oneparanBean3);
                list.add(oneparanBean4);
                list.add(oneparanBean5);
                list.add(oneparanBean6);
                list.add(oneparanBean7);
                //写入网络参数
                ActionEvent event = new ActionEvent(2);
                event.setList(list);
                // A number field that does not read as a number (e.g. too large) is refused before anything is sent.
                try {
                    for (OneparanBean item : list) {
                        UsbCodeUtil.getBytes(item);
                    }
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // Because the dialog and timer start only after the encode check, refused input
                // leaves neither one running.
                showDialog(activity);
                // A write is given 4 seconds, twice the read timeout.
                timeHandler.sendEmptyMessageDelayed(0, 4000);
                new Thread(() -> EventBus.getDefault().post(event)).start();
            }
        });
    }

    private void initView(View contentView) {
        edit_address = contentView.findViewById(com.dornera.fbparamset.R.id.edit_address);
        edit_url = contentView.findViewById(com.dornera.fbparamset.R.id.edit_url);
        edit_port = contentView.findViewById(com.dornera.fbparamset.R.id.edit_port);
        edit_apn_name = contentView.findViewById(com.dornera.fbparamset.R.id.edit_apn_name);
        edit_username = contentView.findViewById(com.dornera.fbparamset.R.id.edit_username);
        edit_apn_password = contentView.findViewById(com.dornera.fbparamset.R.id.edit_apn_password);
        tv_iccid = contentView.findViewById(com.dornera.fbparamset.R.id.tv_iccid);
        btn_read = contentView.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = contentView.findViewById(com.dornera.fbparamset.R.id.btn_send);
        switch_upload_4g = contentView.findViewById(com.dornera.fbparamset.R.id.switch_upload_4g);
    }

    public void refreshData(NetworkParamBean bean) {
        // Safe to call from any thread, since all view work is moved onto the UI thread. Closing
        // the dialog first also cancels the pending timeout.
        activity.runOnUiThread(() -> {
            closeDialog();
            // A null bean is treated as a failed read, and the fields keep their current text.
            if (bean != null) {
                edit_address.setText(bean.getDeviceAddress());
                edit_url.setText(bean.getTargetAddress());
                // The numeric port is turned into text before it is shown, for example 8080
                // becomes "8080".
                edit_port.setText(String.valueOf(bean.getTargetPort()));
                edit_apn_name.setText(bean.getApnName());
                edit_username.setText(bean.getApnUserName());
                edit_apn_password.setText(bean.getApnPassword());
                tv_iccid.setText(bean.getIccid());
                // The switch is on only when the value is exactly 1; any other value, such as 0 or
                // 2, leaves it off.
                switch_upload_4g.setChecked(bean.getEnableFor4G() == 1);
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_read_failed_2028));
            }
        });
    }

    public void sendActionForResult(boolean success) {
        // Like refreshData, this moves to the UI thread and closes the dialog before choosing the
        // success or failure toast.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (success) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.network_params_send_failed));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, not just the timeout, so nothing runs after destruction.
        // closeDialog then dismisses any dialog still showing.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

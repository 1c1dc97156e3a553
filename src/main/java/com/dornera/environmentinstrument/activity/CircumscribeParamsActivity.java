/*
 * Edits the device's external-interface settings, a hardware channel chosen from five and a 485
 * device address, kept in the static mCircumscribeParams so they survive leaving the screen.
 * Reading sends a request through DataTransmissionManager, and the reply arrives as
 * UpdateCircumscribeParamsEvent in setData. Sending copies the form into the params, encodes them
 * with BlueToothCodeUtil and transmits them. Both actions arm a timeout on timeHandler after
 * showDialog; the dialog is then closed by a reply, a send failure or the timeout. The form is
 * saved back into the params on pause and before the menu opens, and imports chosen from showMenu
 * arrive through onActivityResult.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.event.UpdateCircumscribeParamsEvent;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;


import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircumscribeParamsActivity extends BaseActivity {

    private ImageView img_back;

    private TextView tv_channel_resource, btn_read, btn_send;
    private EditText edit_485_address;
    private Dialog dialogChannel;

    private ImageView img_more;

    /**
     * Static, so it is shared by every instance and outlives each one; a new screen shows the last
     * read, imported or edited values through refreshData.
     */
    public static DeviceSystemSetBean.CircumscribeParams mCircumscribeParams;

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_circumscribeparams);
        // Views must exist before refreshData writes to them, so initView runs first; the empty
        // prompt suppresses the toast.
        initView();
        refreshData("");
        initListener();
    }


    /**
     * Channel number from the picker, 1 by default; it reaches the params only through
     * setChannelResource in the send handler or in setValueForBean.
     */
    int selected = 1;

    /**
     * Handles the device's reply to the read request: the params are replaced as a whole, the form
     * is refreshed, then the dialog and its timeout are closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateCircumscribeParamsEvent event) {
        mCircumscribeParams = event.getCircumscribeParams();
        refreshData("参数已召唤成功");
        closeDialog();
    }

    public void refreshData(String prompt) {
        // With no params yet, the form keeps its layout defaults. The label is built as "通道" plus
        // the number, so channel 3 shows 通道3, which is the text dialogChannelShow matches to
        // preselect.
        if (mCircumscribeParams != null) {
            selected = mCircumscribeParams.getChannelResource();
            tv_channel_resource.setText("通道" + selected);
            edit_485_address.setText(mCircumscribeParams.getDevice485Address() + "");
            if (!TextUtils.isEmpty(prompt)) {
                ToastUtils.showToastSuccessWithIcon(this, prompt);
            }
        }
    }

    private void initListener() {

        img_back.setOnClickListener(v -> finish());

        // setValueForBean runs first so the bean handed to the menu holds the current form; it
        // also creates the params if none exist yet.
        img_more.setOnClickListener(v -> {
            setValueForBean();
            bean.setCircumscribeParams(mCircumscribeParams);
            showMenu(this, v, bean);
        });

        tv_channel_resource.setOnClickListener(v -> {
            dialogChannelShow(tv_channel_resource);
        });

        btn_send.setOnClickListener(v -> {
            // Once setValueForBean has run, on pause or from the menu, the params exist and this
            // check passes even if nothing was ever read from the device.
            if (mCircumscribeParams != null) {
                if (TextUtils.isEmpty(tv_channel_resource.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "硬件通道来源 不能为空");
                    return;
                }
                if (TextUtils.isEmpty(edit_485_address.getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(this, "485设备地址 不能为空");
                    return;
                }
                showDialog(this);
                // The 6-second timeout is armed right after the dialog opens; a parse failure
                // below calls closeDialog, which also removes this message.
                timeHandler.sendEmptyMessageDelayed(0, 6000L);
                mCircumscribeParams.setChannelResource(selected);
                // parseShort accepts -32768 to 32767. For example, "40000" or "abc" throws
                // NumberFormatException, which closes the dialog and shows a warning instead.
                try {
                    mCircumscribeParams.setDevice485Address(Short.parseShort(edit_485_address.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(this, "485设备地址 格式不正确");
                    return;
                }
                // MainTabActivity.mqttRemote is passed as the first argument of the send. The
                // success callback only logs the package total, so the loading dialog stays open
                // until an event handler such as sendForResult closes it or the timeout fires.
                DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.setCircumscribeParams(mCircumscribeParams), new DataSendCallBack() {

                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // Any failure closes the dialog and shows the warning. The exception is
                        // logged only when the failing package is not the last one.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(CircumscribeParamsActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                        if (!isMqtt) {
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } else {
                ToastUtils.showToastWarningWithIcon(this, "请先召唤参数");
            }
        });
        btn_read.setOnClickListener(v -> {
            showDialog(this);
            // Reading allows 10 seconds before the timeout warning, compared with 6 for sending;
            // the values come back through setData, not through these callbacks.
            timeHandler.sendEmptyMessageDelayed(0, 10000L);
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceCircumscribedParams(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed read always closes the dialog, but the warning toast and log appear
                    // only for non-MQTT failures, so an MQTT failure closes it without a message.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(CircumscribeParamsActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }


    /**
     * Binds the form views used by refreshData and the listeners, so it must run before both.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_more = findViewById(R.id.img_more);
        tv_channel_resource = findViewById(R.id.tv_channel_resource);
        edit_485_address = findViewById(R.id.edit_485_address);


        img_back = findViewById(R.id.img_back);
        btn_read = findViewById(R.id.btn_read);
        btn_send = findViewById(R.id.btn_send);

    }

    /**
     * Builds a full-size picker anchored at the bottom with five channel images, one marked
     * selected at a time; the label changes only when the choice is confirmed.
     */
    private void dialogChannelShow(TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.dornera.utils.R.style.alert_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_select_waijie_channel, null);
        ImageView imgChannel1 = layout.findViewById(R.id.img_channel_1);
        imgChannel1.setSelected(false);
        ImageView imgChannel2 = layout.findViewById(R.id.img_channel_2);
        imgChannel2.setSelected(false);
        ImageView imgChannel3 = layout.findViewById(R.id.img_channel_3);
        imgChannel3.setSelected(false);
        ImageView imgChannel4 = layout.findViewById(R.id.img_channel_4);
        imgChannel4.setSelected(false);
        ImageView imgChannel5 = layout.findViewById(R.id.img_channel_5);
        imgChannel5.setSelected(false);
        // The label text decides the preselected image; any label other than 通道1 to 通道5, such as
        // 通道0, leaves none selected.
        if (textView.getText().equals("通道1")) {
            imgChannel1.setSelected(true);
        } else if (textView.getText().equals("通道2")) {
            imgChannel2.setSelected(true);
        } else if (textView.getText().equals("通道3")) {
            imgChannel3.setSelected(true);
        } else if (textView.getText().equals("通道4")) {
            imgChannel4.setSelected(true);
        } else if (textView.getText().equals("通道5")) {
            imgChannel5.setSelected(true);
        }
        // Each tap clears all five images before selecting one and writes selected at once, so
        // selected changes before confirm is pressed.
        imgChannel1.setOnClickListener(v -> {
            imgChannel1.setSelected(false);
            imgChannel2.setSelected(false);
            imgChannel3.setSelected(false);
            imgChannel4.setSelected(false);
            imgChannel5.setSelected(false);
            imgChannel1.setSelected(true);
            selected = 1;
        });
        imgChannel2.setOnClickListener(v -> {
            imgChannel1.setSelected(false);
            imgChannel2.setSelected(false);
            imgChannel3.setSelected(false);
            imgChannel4.setSelected(false);
            imgChannel5.setSelected(false);
            imgChannel2.setSelected(true);
            selected = 2;
        });
        imgChannel3.setOnClickListener(v -> {
            imgChannel1.setSelected(false);
            imgChannel2.setSelected(false);
            imgChannel3.setSelected(false);
            imgChannel4.setSelected(false);
            imgChannel5.setSelected(false);
            imgChannel3.setSelected(true);
            selected = 3;
        });
        imgChannel4.setOnClickListener(v -> {
            imgChannel1.setSelected(false);
            imgChannel2.setSelected(false);
            imgChannel3.setSelected(false);
            imgChannel4.setSelected(false);
            imgChannel5.setSelected(false);
            imgChannel4.setSelected(true);
            selected = 4;
        });

        imgChannel5.setOnClickListener(v -> {
            imgChannel1.setSelected(false);
            imgChannel2.setSelected(false);
            imgChannel3.setSelected(false);
            imgChannel4.setSelected(false);
            imgChannel5.setSelected(false);
            imgChannel5.setSelected(true);
            selected = 5;
        });

        TextView btn_cancel = layout.findViewById(R.id.btn_cancel);
        TextView btn_sure = layout.findViewById(R.id.btn_sure);

        dialogChannel = builder.create();

        btn_sure.setOnClickListener(v -> {
            // Copies the current selection into the label; for example, tapping the fourth image
            // and confirming shows 通道4.
            textView.setText("通道" + selected);
            dialogChannel.dismiss();
        });

        // Cancel restores the channel chosen before the dialog opened.
        int previousSelected = selected;
        btn_cancel.setOnClickListener(v -> {
            selected = previousSelected;
            dialogChannel.dismiss();
        });
        //false点击空白不能取消对话框
        dialogChannel.setCancelable(false);
        // show
        dialogChannel.show();

        // The custom layout is set on the window after show, replacing the content the AlertDialog
        // installed, and the window is stretched to match its parent and pinned to the bottom.
        dialogChannel.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogChannel.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogChannel.getWindow().setContentView(layout);
        dialogChannel.getWindow().setGravity(Gravity.BOTTOM);
        dialogChannel.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two import request codes used by showMenu are handled, and a null result intent
        // is ignored.
        if (requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) {
            if (data != null) {
                String importParams = data.getStringExtra("importParams");
                String decompress;
                try {
                    // The extra is GZIP-decompressed to JSON and parsed; an exception from either
                    // step, or a file without deviceSystemSetBean, lands in the catch with the
                    // failure toast.
                    decompress = GZIP.decompress(importParams);
                    ParamSetBean paramSetBean = gson.fromJson(decompress, ParamSetBean.class);
                    // Only a file that contains this section replaces the params; otherwise
                    // nothing changes and no toast appears. Importing fills the form only and
                    // nothing is sent until the send button is used.
                    if (paramSetBean.getDeviceSystemSetBean().getCircumscribeParams() != null) {
                        mCircumscribeParams = gson.fromJson(decompress, ParamSetBean.class).getDeviceSystemSetBean().getCircumscribeParams();
                        refreshData("参数导入成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
                }
            }
        }
    }

    /**
     * Starts this screen with no extras; the form is filled from the static params.
     */
    public static void goActivity(Activity context) {
        Intent intent = new Intent(context, CircumscribeParamsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps unsent edits in the static params for the next visit.
        setValueForBean();
    }

    private void setValueForBean() {
        // Creates empty params on first use so the form values always have somewhere to go.
        if (mCircumscribeParams == null) {
            mCircumscribeParams = new DeviceSystemSetBean.CircumscribeParams();
        }
        // The channel is taken from selected, not parsed from the label text.
        mCircumscribeParams.setChannelResource(selected);

        // An empty address field is stored as 0. An unparsable one leaves the stored address as it is.
        try {
            mCircumscribeParams.setDevice485Address(TextUtils.isEmpty(edit_485_address.getText().toString().trim()) ? (short) 0 : Short.parseShort(edit_485_address.getText().toString().trim()));
        } catch (NumberFormatException e) {
            Log.i("exception", "--->" + e.getMessage());
        }
    }

    @Override
    protected void onDestroyActivity() {
        // Drops any pending timeout and ends the EventBus registration made in BaseActivity's
        // onCreate, so this screen stops receiving setData and the base class events.
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }
}

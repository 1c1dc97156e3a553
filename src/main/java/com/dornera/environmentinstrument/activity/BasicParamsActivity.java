/*
 * Shows the device's basic parameters in a form and moves them between the form, the static
 * mBasicParamsBean, the device and imported parameter sets. The read button sends a request
 * through DataTransmissionManager, and the reply arrives later as an UpdateBasicParamsEvent;
 * setData stores that event's bean and refreshData writes it into the form. The send button checks
 * the fields, copies them into the shared bean and sends the encoded bean the same way. Both
 * requests show a wait dialog and post a ten-second timeHandler message. onPause and the more
 * button copy the form back with setValueForBean, and onActivityResult swaps in a bean from an
 * imported set.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.event.UpdateBasicParamsEvent;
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

/**
 * 基本参数
 */

public class BasicParamsActivity extends BaseActivity{

    /**
     * Static, so it is shared by every instance of this screen and outlives any one of them.
     * onCreateActivity fills a new form from whatever an earlier instance left here. It stays null
     * until a reply, an import, onPause or the more button sets it.
     */
    public static DeviceSystemSetBean.BasicParamsBean mBasicParamsBean;


    private ImageView img_back,img_more;
    /**
     * Free-text fields for the editable parameters. All but the password, longitude and latitude
     * are read back with Integer.parseInt.
     */
    private EditText edit_password,edit_lng,edit_lat,edit_485_address,edit_channel_faulttolerant_count,edit_polling_interval,edit_out_time,
    edit_normal_recording_interval,edit_alarm_recording_interval;
    /**
     * The two baud-rate labels are not typed into. Their text comes from refreshData or from the
     * confirm button of dialogBaudRateShow. btn_read and btn_send are plain TextViews used as
     * buttons.
     */
    private TextView tv_baud_rate_slave485,tv_baud_rate_master485,btn_read, btn_send;
    /**
     * Pairs and one triple that stand for coded values: location 0/1, protocol 0/1, store mode
     * 1/2/3 and upload mode 0/1. refreshData, the send handler and setValueForBean all use the
     * same mapping.
     */
    private RadioButton radio_base_station,radio_sign,radio_virtual_modbus,radio_standard_modbus,
    radio_store_auto,radio_store_alltime,radio_store_no,radio_initiative_to_upload,radio_server_enquiry;

    /**
     * The baud-rate dialog currently on screen. It is replaced each time dialogBaudRateShow runs,
     * and its buttons dismiss it through this field.
     */
    private Dialog dialogBaudRate;
    /**
     * Holds the rate last tapped in a baud-rate dialog. The confirm button copies it into the
     * label that opened the dialog. Both labels' dialogs share this one field.
     */
    String selected="";

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_basicparams);
        // The views must be looked up before refreshData writes into them. Otherwise every setText
        // and setChecked call would hit a null field.
        initView();
        // An empty message fills the form from a bean kept by an earlier instance without showing
        // a toast. With a null bean the form keeps its layout defaults.
        refreshData("");
        // Listeners are attached last, after the fields already hold the stored values.
        initListener();
    }

    /**
     * Runs on the main thread, so it may touch views directly. The event's bean replaces the
     * shared one, even if the user has unsaved edits in the form. The wait dialog opened by the
     * read button is then closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateBasicParamsEvent event){
        mBasicParamsBean = event.getBasicParamsBean();
        refreshData("参数已召唤成功");
        closeDialog();
    }

    /**
     * Copies every bean field into its view. For the radio pairs, each button is checked only when
     * the code matches. An unknown code, for example location way 2, leaves both buttons of the
     * pair unchecked. With a null bean nothing changes and no toast is shown, even when a message
     * is given.
     */
    public void refreshData(String message){
        if(mBasicParamsBean!=null){
            edit_password.setText(mBasicParamsBean.getOperationPassWord());
            // Location way 0 checks the base-station button and 1 checks the sign button.
            radio_base_station.setChecked(mBasicParamsBean.getLocationWay() == 0);
            radio_sign.setChecked(mBasicParamsBean.getLocationWay() == 1);
            edit_lng.setText(String.valueOf(mBasicParamsBean.getLng()));
            edit_lat.setText(String.valueOf(mBasicParamsBean.getLat()));
            edit_485_address.setText(String.valueOf(mBasicParamsBean.getCong_485Address()));
            tv_baud_rate_slave485.setText(String.valueOf(mBasicParamsBean.getCong_baudRateSlave485()));
            // Protocol 1 is the virtual Modbus button and 0 is the standard one. This is the same
            // mapping the send handler uses at setCommunicationProtocol.
            radio_virtual_modbus.setChecked(mBasicParamsBean.getCommunicationProtocol() == 1);
            radio_standard_modbus.setChecked(mBasicParamsBean.getCommunicationProtocol() == 0);
            tv_baud_rate_master485.setText(String.valueOf(mBasicParamsBean.getZhu_baudRateSlave485()));
            edit_channel_faulttolerant_count.setText(String.valueOf(mBasicParamsBean.getChannelFaulttolerantCount()));
            edit_polling_interval.setText(String.valueOf(mBasicParamsBean.getPollingInterval()));
            edit_out_time.setText(String.valueOf(mBasicParamsBean.getOutTime()));
            edit_normal_recording_interval.setText(String.valueOf(mBasicParamsBean.getNormalRecordingInterval()));
            edit_alarm_recording_interval.setText(String.valueOf(mBasicParamsBean.getAlarmRecordingInterval()));
            // Store mode 3 is automatic, 2 is all the time and 1 is no storage. Any other value
            // checks none of the three.
            radio_store_auto.setChecked(mBasicParamsBean.getStoreMode() == 3);
            radio_store_alltime.setChecked(mBasicParamsBean.getStoreMode() == 2);
            radio_store_no.setChecked(mBasicParamsBean.getStoreMode() == 1);
            radio_initiative_to_upload.setChecked(mBasicParamsBean.getUploadMode() == 1);
            radio_server_enquiry.setChecked(mBasicParamsBean.getUploadMode() == 0);

            // An empty message, as passed from onCreateActivity, skips the toast.
            if(!TextUtils.isEmpty(message)){
                ToastUtils.showToastSuccessWithIcon(this,message);
            }

        }
    }

    /**
     * Binds each field to its view in activity_basicparams. It must run before refreshData or
     * initListener.
     */
    private void initView() {
        img_back = (ImageView)findViewById(R.id.img_back);
        img_more = (ImageView)findViewById(R.id.img_more);
        edit_password = (EditText)findViewById(R.id.edit_password);
        edit_lng = (EditText)findViewById(R.id.edit_lng);
        edit_lat = (EditText)findViewById(R.id.edit_lat);
        edit_485_address = (EditText)findViewById(R.id.edit_485_address);
        edit_channel_faulttolerant_count = (EditText)findViewById(R.id.edit_channel_faulttolerant_count);
        edit_polling_interval = (EditText)findViewById(R.id.edit_polling_interval);
        edit_out_time = (EditText)findViewById(R.id.edit_out_time);
        edit_normal_recording_interval = (EditText)findViewById(R.id.edit_normal_recording_interval);
        edit_alarm_recording_interval = (EditText)findViewById(R.id.edit_alarm_recording_interval);

        tv_baud_rate_slave485 = (TextView)findViewById(R.id.tv_baud_rate_slave485);
        tv_baud_rate_master485 = (TextView)findViewById(R.id.tv_baud_rate_master485);

        radio_base_station = (RadioButton)findViewById(R.id.radio_base_station);
        radio_sign = (RadioButton)findViewById(R.id.radio_sign);
        radio_virtual_modbus = (RadioButton)findViewById(R.id.radio_virtual_modbus);
        radio_standard_modbus = (RadioButton)findViewById(R.id.radio_standard_modbus);
        radio_store_auto = (RadioButton)findViewById(R.id.radio_store_auto);
        radio_store_alltime = (RadioButton)findViewById(R.id.radio_store_alltime);
        radio_store_no = (RadioButton)findViewById(R.id.radio_store_no);
        radio_initiative_to_upload = (RadioButton)findViewById(R.id.radio_initiative_to_upload);
        radio_server_enquiry = (RadioButton)findViewById(R.id.radio_server_enquiry);

        btn_read = (TextView)findViewById(R.id.btn_read);
        btn_send = (TextView)findViewById(R.id.btn_send);

    }

    /**
     * Wires back, the two baud-rate labels, read, send and the more menu. Read and send both reach
     * the device through DataTransmissionManager with the same callback shape.
     */
    private void initListener(){
        img_back.setOnClickListener(v -> {
            finish();
        });
        tv_baud_rate_slave485.setOnClickListener(v -> {
            dialogBaudRateShow(tv_baud_rate_slave485);
        });
        tv_baud_rate_master485.setOnClickListener(v -> {
            dialogBaudRateShow(tv_baud_rate_master485);
        });

        // Opens the wait dialog first, so a failure callback or a later setData has a dialog to
        // close.
        btn_read.setOnClickListener(v -> {
            this.showDialog(this);
            // Posts message 0 to be handled ten seconds later. onDestroyActivity removes it if the
            // screen goes away first.
            timeHandler.sendEmptyMessageDelayed(0,10000);
            // The request carries no parameters. The device's answer is not handled here; it comes
            // back through setData as an UpdateBasicParamsEvent.
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false,
                    BlueToothCodeUtil.callDeviceBasicParams(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // Success only logs the total for the non-MQTT path. The dialog stays
                            // open until setData or the timeHandler message.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // The wait dialog is closed on every failure, but the warning appears
                            // only when isMqtt is false.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this,
                                        getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }

                        }
                    });

        });
        // Needs a bean to write into, so with a null bean the user is asked to read parameters
        // first. onPause and the more button also create an empty bean when it is null, so after
        // either has run this check passes.
        btn_send.setOnClickListener(v -> {
            if (mBasicParamsBean != null) {
                        // Checks run in this order, and only the first failing field is reported.
                        // Only emptiness is checked here; text that Integer.parseInt below
                        // cannot read is refused with a warning. Longitude and latitude are not
                        // checked because a blank one is sent as 0.
                        if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "操作密码 不能为空");
                        } else if (edit_password.getText().toString().trim().length() > 8) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this,
                                    getString(com.dornera.utils.R.string.password_limit_max_8));
                        } else if (TextUtils.isEmpty(edit_485_address.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "485地址 不能为空");
                        } else if (TextUtils.isEmpty(tv_baud_rate_slave485.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "从站通信波特率 不能为空");
                        }else if (TextUtils.isEmpty(tv_baud_rate_master485.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "主站通信波特率 不能为空");
                        }else if (TextUtils.isEmpty(edit_channel_faulttolerant_count.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "通信容错次数 不能为空");
                        }else if (TextUtils.isEmpty(edit_polling_interval.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "轮询间隔 不能为空");
                        }else if (TextUtils.isEmpty(edit_out_time.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "超时时间 不能为空");
                        }else if (TextUtils.isEmpty(edit_normal_recording_interval.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "正常记录间隔 不能为空");
                        }else if (TextUtils.isEmpty(edit_alarm_recording_interval.getText().toString().trim())) {
                            ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, "告警记录间隔 不能为空");
                        }else {
                            // Left-justifies and pads the password with spaces to eight
                            // characters. For example "1234" becomes "1234    ", and an
                            // eight-character password is kept as is. Longer input was refused
                            // just above.
                            String password = String.format("%-8s", edit_password.getText().toString().trim());
                            mBasicParamsBean.setOperationPassWord(password);
                            // Every choice not on the base-station button is sent as 1.
                            mBasicParamsBean.setLocationWay(radio_base_station.isChecked()?0:1);
                            // Each setter writes into the shared bean as soon as its field parses.
                            // If a later field fails, the earlier fields keep their new values,
                            // and the early return skips the send.
                            try {
                                mBasicParamsBean.setLng(TextUtils.isEmpty(edit_lng.getText().toString().trim())?0:Double.parseDouble(edit_lng.getText().toString().trim()));
                                mBasicParamsBean.setLat(TextUtils.isEmpty(edit_lat.getText().toString().trim())?0:Double.parseDouble(edit_lat.getText().toString().trim()));
                                mBasicParamsBean.setCong_485Address(Integer.parseInt(edit_485_address.getText().toString().trim()));
                                mBasicParamsBean.setCong_baudRateSlave485(Integer.parseInt(tv_baud_rate_slave485.getText().toString().trim()));
                                mBasicParamsBean.setCommunicationProtocol(radio_virtual_modbus.isChecked()?1:0);
                                mBasicParamsBean.setZhu_baudRateSlave485(Integer.parseInt(tv_baud_rate_master485.getText().toString().trim()));
                                mBasicParamsBean.setChannelFaulttolerantCount(Integer.parseInt(edit_channel_faulttolerant_count.getText().toString().trim()));
                                mBasicParamsBean.setPollingInterval(Integer.parseInt(edit_polling_interval.getText().toString().trim()));
                                mBasicParamsBean.setOutTime(Integer.parseInt(edit_out_time.getText().toString().trim()));
                                mBasicParamsBean.setNormalRecordingInterval(Integer.parseInt(edit_normal_recording_interval.getText().toString().trim()));
                                mBasicParamsBean.setAlarmRecordingInterval(Integer.parseInt(edit_alarm_recording_interval.getText().toString().trim()));
                            } catch (NumberFormatException e) {
                                ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                return;
                            }
                            // Automatic wins, then all the time; with neither checked the mode is
                            // 1.
                            mBasicParamsBean.setStoreMode(radio_store_auto.isChecked()?3:radio_store_alltime.isChecked()?2:1);
                            mBasicParamsBean.setUploadMode(radio_initiative_to_upload.isChecked()?1:0);

                            // Same wait-dialog and ten-second timeout sequence as the read button.
                            this.showDialog(this);
                            timeHandler.sendEmptyMessageDelayed(0,10000);
                            // Encodes the whole updated bean into the outgoing command. Only the
                            // failure callback closes the dialog here.
                            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false,
                                    BlueToothCodeUtil.setDeviceBasicParam(mBasicParamsBean), new DataSendCallBack() {
                                        @Override
                                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                            if (!isMqtt) {
                                                Log.i("total", "--->" + total);
                                            }
                                        }

                                        @Override
                                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                            closeDialog();
                                            if (!isMqtt) {
                                                ToastUtils.showToastWarningWithIcon(BasicParamsActivity.this,
                                                        getString(com.dornera.utils.R.string.command_delivery_failure));
                                                Log.i("exception", "--->" + exception.getDescription());
                                            }

                                        }
                                    });
                        }

            }else {
                // Reached only while the bean is null.
                ToastUtils.showToastWarningWithIcon(this, "请先召唤参数");
            }
        });

        // Saves the current form into the shared bean before handing it to the menu. This also
        // creates the bean if it was null.
        img_more.setOnClickListener(v -> {
            setValueForBean();
            // Puts the basic parameters into bean, which showMenu receives together with the
            // tapped view.
            bean.setBasicParamsBean(mBasicParamsBean);
            showMenu(this,v,bean);
        });
    }

    /**
     * 显示通信波特率框
     *
     */
    private void dialogBaudRateShow(TextView tv_baudrate) {
        // Builds a bottom sheet of eight fixed rates, 1200 to 115200, for the label that was
        // tapped. The layout is inflated with no parent because the window content is set by hand
        // after show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.dornera.utils.R.style.alert_dialog);
        final View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_select_baudrate, null);

        // Each rate has its own image. All eight start unselected, and at most one is selected
        // from here on.
        ImageView img_baudrate_1200 = (ImageView) dialogView.findViewById(R.id.img_baudrate_1200);
        img_baudrate_1200.setSelected(false);
        ImageView img_baudrate_2400 = (ImageView) dialogView.findViewById(R.id.img_baudrate_2400);
        img_baudrate_2400.setSelected(false);
        ImageView img_baudrate_4800 = (ImageView) dialogView.findViewById(R.id.img_baudrate_4800);
        img_baudrate_4800.setSelected(false);
        ImageView img_baudrate_9600 = (ImageView) dialogView.findViewById(R.id.img_baudrate_9600);
        img_baudrate_9600.setSelected(false);
        ImageView img_baudrate_19200 = (ImageView) dialogView.findViewById(R.id.img_baudrate_19200);
        img_baudrate_19200.setSelected(false);
        ImageView img_baudrate_38400 = (ImageView) dialogView.findViewById(R.id.img_baudrate_38400);
        img_baudrate_38400.setSelected(false);
        ImageView img_baudrate_57600 = (ImageView) dialogView.findViewById(R.id.img_baudrate_57600);
        img_baudrate_57600.setSelected(false);
        ImageView img_baudrate_115200 = (ImageView) dialogView.findViewById(R.id.img_baudrate_115200);
        img_baudrate_115200.setSelected(false);

        // Marks the rate that matches the label's current text. Text matching none of the eight,
        // such as an empty label, leaves all of them unselected.
        if (tv_baudrate.getText().equals("1200")){
            img_baudrate_1200.setSelected(true);
        }else if (tv_baudrate.getText().equals("2400")){
            img_baudrate_2400.setSelected(true);
        }else if (tv_baudrate.getText().equals("4800")){
            img_baudrate_4800.setSelected(true);
        }else if (tv_baudrate.getText().equals("9600")){
            img_baudrate_9600.setSelected(true);
        }else if (tv_baudrate.getText().equals("19200")){
            img_baudrate_19200.setSelected(true);
        }else if (tv_baudrate.getText().equals("38400")){
            img_baudrate_38400.setSelected(true);
        }else if (tv_baudrate.getText().equals("57600")){
            img_baudrate_57600.setSelected(true);
        }else if (tv_baudrate.getText().equals("115200")){
            img_baudrate_115200.setSelected(true);
        }

        // Every rate's listener first clears all eight images and then selects its own. Selection
        // is therefore exclusive, and selected records the tapped rate. The label does not change
        // until confirm is pressed.
        img_baudrate_1200.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_1200.setSelected(true);
            selected = "1200";
        });
        img_baudrate_2400.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_2400.setSelected(true);
            selected = "2400";
        });

        // Same clear-then-select pattern as above, kept in a local variable before it is attached.
        View.OnClickListener listener = v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_4800.setSelected(true);
            selected = "4800";
        };
        img_baudrate_4800.setOnClickListener(listener);

        View.OnClickListener listener1 = v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_9600.setSelected(true);
            selected = "9600";
        };
        img_baudrate_9600.setOnClickListener(listener1);

        View.OnClickListener listener3 = v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_19200.setSelected(true);
            selected = "19200";
        };
        img_baudrate_19200.setOnClickListener(listener3);

        View.OnClickListener listener4 = v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_38400.setSelected(true);
            selected = "38400";
        };
        img_baudrate_38400.setOnClickListener(listener4);

        img_baudrate_57600.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_57600.setSelected(true);
            selected = "57600";
        });

        img_baudrate_115200.setOnClickListener(v -> {
            img_baudrate_1200.setSelected(false);
            img_baudrate_2400.setSelected(false);
            img_baudrate_4800.setSelected(false);
            img_baudrate_9600.setSelected(false);
            img_baudrate_19200.setSelected(false);
            img_baudrate_38400.setSelected(false);
            img_baudrate_57600.setSelected(false);
            img_baudrate_115200.setSelected(false);
            img_baudrate_115200.setSelected(true);
            selected = "115200";
        });

        final TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        final TextView btn_sure = (TextView) dialogView.findViewById(R.id.btn_sure);

        // Created before the buttons' listeners are set because they dismiss through this field.
        dialogBaudRate = builder.create();

        // Writes the last tapped rate into the label that opened this dialog and closes it. The
        // bean is updated only later, by send, onPause or the more button.
        btn_sure.setOnClickListener(view -> {
            tv_baudrate.setText(selected);
            dialogBaudRate.dismiss();
        });
        btn_cancel.setOnClickListener(view -> dialogBaudRate.dismiss());
        // Back and outside taps are ignored, so only the two buttons can close the sheet.
        dialogBaudRate.setCancelable(false);
        dialogBaudRate.show();

        // 设置宽度为屏宽、靠近屏幕底部。
        Window window = dialogBaudRate.getWindow();
        // These window settings are applied after show(), once the dialog's window exists.
        // Removing the decor padding lets the sheet reach the screen edges.
        dialogBaudRate.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Fills the screen width. Together with setContentView on the next line, this replaces the
        // builder's default content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(dialogView);
        window.setGravity(Gravity.BOTTOM); // 设置靠近屏幕底部
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Handles results from both the local and the cloud parameter-list screens. resultCode is not
     * looked at, and a null data Intent is ignored without a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests from any other screen only reach super.
        if (requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) {
            if (data!=null) {
                // The extra holds a GZIP-compressed JSON string of a whole ParamSetBean. Only its
                // basic-params part is used here.
                String imports = data.getStringExtra("importParams");
                try {
                    String decompress = GZIP.decompress(imports);
                    // The JSON is parsed once to test for basic params and again to take them. A
                    // set without basic params is ignored silently. A null DeviceSystemSetBean
                    // throws a NullPointerException, which the catch turns into the failure toast.
                    if (gson.fromJson(decompress,ParamSetBean.class).getDeviceSystemSetBean().getBasicParamsBean()!=null){
                        // Replaces the shared bean and refills the form, discarding any unsaved
                        // edits.
                        mBasicParamsBean = gson.fromJson(decompress,ParamSetBean.class).getDeviceSystemSetBean().getBasicParamsBean();
                        refreshData("参数导入成功");
                    }
                } catch (Exception e) {
                    // Any decompression or parse error ends up here, and the current bean is left
                    // unchanged.
                    e.printStackTrace();
                    ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
                }
            }
        }
    }

    /**
     * Plain launcher with no extras. The screen gets its data from the static bean, not the
     * Intent.
     */
    public static void goActivity(Activity activity){
        Intent intent = new Intent(activity,BasicParamsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Saves the form into the static bean whenever the screen leaves the foreground. A later
     * instance then shows the edits through refreshData.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setValueForBean();
    }

    /**
     * Copies every view into the shared bean, creating the bean if it is null. Unlike the send
     * handler, it checks nothing: blank numeric fields become 0 and a blank password becomes "".
     * It uses the same radio encodings as send.
     */
    private void setValueForBean(){
        if (mBasicParamsBean == null){
            mBasicParamsBean = new DeviceSystemSetBean.BasicParamsBean();
        }
        // A non-blank password is padded to eight characters with %-8s, as in the send handler.
        // For example "ab" becomes "ab      ".
        mBasicParamsBean.setOperationPassWord(TextUtils.isEmpty(edit_password.getText().toString().trim())?"":String.format("%-8s", edit_password.getText().toString().trim()));
        mBasicParamsBean.setLocationWay(radio_base_station.isChecked()?0:1);
        mBasicParamsBean.setLng(TextUtils.isEmpty(edit_lng.getText().toString().trim())?0:Double.parseDouble(edit_lng.getText().toString().trim()));
        mBasicParamsBean.setLat(TextUtils.isEmpty(edit_lat.getText().toString().trim())?0:Double.parseDouble(edit_lat.getText().toString().trim()));
        // A blank 485 address or baud-rate label is stored as 0 instead of being refused.
        mBasicParamsBean.setCong_485Address(TextUtils.isEmpty(edit_485_address.getText().toString().trim())?0:Integer.parseInt(edit_485_address.getText().toString().trim()));
        mBasicParamsBean.setCong_baudRateSlave485(TextUtils.isEmpty(tv_baud_rate_slave485.getText().toString().trim())?0:Integer.parseInt(tv_baud_rate_slave485.getText().toString().trim()));
        mBasicParamsBean.setCommunicationProtocol(radio_virtual_modbus.isChecked()?1:0);
        mBasicParamsBean.setZhu_baudRateSlave485(TextUtils.isEmpty(tv_baud_rate_master485.getText().toString().trim())?0:Integer.parseInt(tv_baud_rate_master485.getText().toString().trim()));
        mBasicParamsBean.setChannelFaulttolerantCount(TextUtils.isEmpty(edit_channel_faulttolerant_count.getText().toString().trim())?0:Integer.parseInt(edit_channel_faulttolerant_count.getText().toString().trim()));
        mBasicParamsBean.setPollingInterval(TextUtils.isEmpty(edit_polling_interval.getText().toString().trim())?0:Integer.parseInt(edit_polling_interval.getText().toString().trim()));
        mBasicParamsBean.setOutTime(TextUtils.isEmpty(edit_out_time.getText().toString().trim())?0:Integer.parseInt(edit_out_time.getText().toString().trim()));
        mBasicParamsBean.setNormalRecordingInterval(TextUtils.isEmpty(edit_normal_recording_interval.getText().toString().trim())?0:Integer.parseInt(edit_normal_recording_interval.getText().toString().trim()));
        mBasicParamsBean.setAlarmRecordingInterval(TextUtils.isEmpty(edit_alarm_recording_interval.getText().toString().trim())?0:Integer.parseInt(edit_alarm_recording_interval.getText().toString().trim()));
        // Same precedence as in send: automatic is 3, all the time is 2, otherwise 1.
        mBasicParamsBean.setStoreMode(radio_store_auto.isChecked()?3:radio_store_alltime.isChecked()?2:1);
        mBasicParamsBean.setUploadMode(radio_initiative_to_upload.isChecked()?1:0);

    }

    /**
     * Stops any pending message 0 from being handled after the screen is gone.
     */
    @Override
    protected void onDestroyActivity() {
        timeHandler.removeMessages(0);
        // No more UpdateBasicParamsEvent deliveries reach this instance after this call. The
        // static bean keeps whatever was last stored.
        EventBus.getDefault().unregister(this);

    }
}

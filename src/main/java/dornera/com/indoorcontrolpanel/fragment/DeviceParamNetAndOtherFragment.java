/*
 * Screen for reading and writing a device's network and RS-485 parameters through
 * DataTransmissionManager. A read sends the request from BlueToothCodeUtil.callNetAndOtherParam,
 * and the replies arrive through setData, which merges them until 16 keys are present, then
 * decodes them and fills the views. Writing is refused until such a read has set isRead; it packs
 * the filled-in fields into OneparanBean entries, encodes them with BlueToothCodeUtil.setParams
 * and sends them. Every action shares one loading dialog and a timeout message on timeHandler that
 * closes it, and timingForResult and sendActionForResult close it again when a result is reported.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.indoorcontrolpanel.bean.DeviceNetAndOtherBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class DeviceParamNetAndOtherFragment extends Fragment {
    private EditText edit_platform_url;
    private EditText edit_platform_port;
    private EditText edit_device_id;
    private EditText edit_password;
    private EditText edit_gprs_frame_interval;
    private TextView tv_iccid;
    private TextView tv_device_version;
    private EditText edit_channel_enable_count;
    private EditText edit_485_po_in;
    private EditText edit_time_out;
    private EditText edit_fault_tolerance_number;
    private EditText edit_modbus_address;
    private Spinner spinner_485_host_baud_rate;
    private Spinner spinner_485_host_verification_mode;
    private Spinner spinner_485_baud_rate;
    private Spinner spinner_verification_mode;
    private TextView btn_read;
    private TextView btn_send;
    /**
     * Spinner positions index into this list: send turns a position into a rate with get, and
     * refresh turns a rate back into a position with indexOf.
     */
    private List<Long> rates = new ArrayList<>();
    /**
     * Becomes true only when setData has collected a complete read; the send button does nothing
     * but warn until then.
     */
    private boolean isRead;
    private View mContentView;
    private TextView tv_timing;
    private Activity activity;
    /**
     * Null whenever no dialog is showing, so showDialog can tell whether one is already open.
     */
    protected Dialog loadingDialog;
    /**
     * Used only as a timeout: each action posts message 0 with a delay, and whatever message
     * arrives closes the dialog. Returning false does not change this, since the callback has
     * already acted.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });
    /**
     * Read replies merged by parameter key; cleared at the start of each read so parts of an
     * earlier read do not count toward the 16 needed.
     */
    private Map<Short,byte[]> dataMap = new HashMap<Short,byte[]>();
    /**
     * Opens a dialog only if none is open, so repeated clicks do not stack dialogs, though each
     * click still posts its own timeout.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes pending timeouts before dismissing, so an old timeout cannot later close a dialog
     * opened for a newer action. With no dialog open it only clears timeouts.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException; it is kept
        // for dialogs, toasts and runOnUiThread.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_basic_params_netandother_3030, null, false);
        // Eight rates in ascending order; positions 0 to 7 stand for the spinner entries, so
        // position 3 maps to 9600.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        // Views must be looked up before listeners are attached, because initListener dereferences
        // tv_timing, btn_read and btn_send.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view){
        edit_platform_url = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_platform_url);
        edit_platform_port = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_platform_port);
        edit_device_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_device_id);
        edit_password = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_password);
        edit_gprs_frame_interval = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_gprs_frame_interval);
        tv_iccid = view.findViewById(dornera.com.indoorcontrolpanel.R.id.tv_iccid);
        tv_device_version = view.findViewById(dornera.com.indoorcontrolpanel.R.id.tv_device_version);
        tv_timing=view.findViewById(dornera.com.indoorcontrolpanel.R.id.tv_timing);
        edit_channel_enable_count = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_channel_enable_count);
        edit_485_po_in = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_485_po_in);
        edit_time_out = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_time_out);
        edit_fault_tolerance_number = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_fault_tolerance_number);
        edit_modbus_address = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_modbus_address);
        spinner_485_host_baud_rate = view.findViewById(dornera.com.indoorcontrolpanel.R.id.spinner_485_host_baud_rate);
        spinner_485_host_verification_mode = view.findViewById(dornera.com.indoorcontrolpanel.R.id.spinner_485_host_verification_mode);
        spinner_485_baud_rate = view.findViewById(dornera.com.indoorcontrolpanel.R.id.spinner_485_baud_rate);
        spinner_verification_mode = view.findViewById(dornera.com.indoorcontrolpanel.R.id.spinner_verification_mode);
        btn_read = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read);
        btn_send = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_send);
    }


    private void initListener(){
        // Time calibration: shows the dialog with a 6 second timeout; success is reported later
        // through timingForResult, while a send failure closes the dialog at once.
        tv_timing.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0,6000);
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (isMqtt) {

                    } else {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Closes the dialog before warning; the warning and exception.getDescription()
                    // are used only on the non-MQTT branch, where the BleException is read.
                    closeDialog();
                    if (isMqtt) {

                    } else {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });


        btn_read.setOnClickListener(v -> {
            dataMap.clear();
            showDialog(activity);
            // A read gets the longest timeout, 40 seconds, because setData closes the dialog only
            // after all 16 keys have arrived.
            timeHandler.sendEmptyMessageDelayed(0,40000);
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote,false, BlueToothCodeUtil.callNetAndOtherParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if(isMqtt){

                    }else {
                        Log.i("total","--->"+total);
                    }
                }
                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    if(isMqtt){

                    }else {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(v -> {
            //发送
           if(isRead){

               // An empty address skips this check, and the field is then left out of the list
               // below.
               // An address too long to parse is over 254 as well.
               try {
                   if(!TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())&&Integer.parseInt(edit_modbus_address.getText().toString().trim()) > 254){
                       ToastUtils.showToastWarningWithIcon(activity, "485从站设备地址最大不可超过254");
                       return;
                   }
               } catch (NumberFormatException e) {
                   ToastUtils.showToastWarningWithIcon(activity, "485从站设备地址最大不可超过254");
                   return;
               }
               // An empty password is left out of the list; anything longer than 8 characters is
               // refused before any field is packed.
               if(!TextUtils.isEmpty(edit_password.getText().toString().trim())&&edit_password.getText().toString().trim().length() > 8){
                   ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                   return;
               }
               // Text fields left empty are skipped so the device keeps its value, but the four
               // spinner-based entries are added every time.
               List<OneparanBean> list = new ArrayList<>();

               // Each entry pairs a parameter id with its value as text and a type name that
               // setParams uses to encode it.
               OneparanBean oneparanBean1 = new OneparanBean();
               oneparanBean1.id = 9370;
               oneparanBean1.value = edit_device_id.getText().toString().trim() + "";
               oneparanBean1.dataType = "BCD";
               if(!TextUtils.isEmpty(oneparanBean1.value)) {
                   list.add(oneparanBean1);
               }
               if(!TextUtils.isEmpty(edit_password.getText().toString().trim())){
                   // Left-justifies to 8 characters by padding with spaces, so "ab12" becomes
                   // "ab12    ".
                   String password = String.format("%-8s", edit_password.getText().toString().trim());
                   OneparanBean oneparanBean2 = new OneparanBean();
                   oneparanBean2.id = 5606;
                   oneparanBean2.value = password;
                   oneparanBean2.dataType = "PASSWORD";
                   list.add(oneparanBean2);
               }

               OneparanBean oneparanBean3 = new OneparanBean();
               oneparanBean3.id = 19;
               oneparanBean3.value = edit_gprs_frame_interval.getText().toString().trim() + "";
               oneparanBean3.dataType = "INT16U";
               if(!TextUtils.isEmpty(oneparanBean3.value)) {
                   list.add(oneparanBean3);
               }
               OneparanBean oneparanBean4 = new OneparanBean();
               oneparanBean4.id = 20;
               oneparanBean4.value = edit_platform_url.getText().toString().trim() + "";
               oneparanBean4.dataType = "STRING";
               if(!TextUtils.isEmpty(oneparanBean4.value)) {
                   list.add(oneparanBean4);
               }
               OneparanBean oneparanBean5 = new OneparanBean();
               oneparanBean5.id = 21;
               oneparanBean5.value = edit_platform_port.getText().toString().trim() + "";
               oneparanBean5.dataType = "INT16U";
               if(!TextUtils.isEmpty(oneparanBean5.value)) {
                   list.add(oneparanBean5);
               }
               OneparanBean oneparanBean6 = new OneparanBean();
               oneparanBean6.id = 4837;
               // Sends the rate rather than the position: with position 3 selected the value is
               // "9600".
               oneparanBean6.value = rates.get(spinner_485_host_baud_rate.getSelectedItemPosition()) + "";
               oneparanBean6.dataType = "INT32U";
               list.add(oneparanBean6);
               OneparanBean oneparanBean7 = new OneparanBean();
               oneparanBean7.id = 4838;
               // The selected position itself is sent as the value, so the second entry sends "1".
               oneparanBean7.value = spinner_485_host_verification_mode.getSelectedItemPosition() + "";
               oneparanBean7.dataType = "INT8U";
               list.add(oneparanBean7);
               OneparanBean oneparanBean8 = new OneparanBean();
               oneparanBean8.id = 7001;
               // Already limited to 254 by the check above, and left out when empty.
               oneparanBean8.value = edit_modbus_address.getText().toString().trim() + "";
               oneparanBean8.dataType = "INT8U";
               if(!TextUtils.isEmpty(oneparanBean8.value)) {
                   list.add(oneparanBean8);
               }
               OneparanBean oneparanBean9 = new OneparanBean();
               oneparanBean9.id = 7002;
               oneparanBean9.value = rates.get(spinner_485_baud_rate.getSelectedItemPosition()) + "";
               oneparanBean9.dataType = "INT32U";
               list.add(oneparanBean9);
               OneparanBean oneparanBean10 = new OneparanBean();
               oneparanBean10.id = 7003;
               oneparanBean10.value = spinner_verification_mode.getSelectedItemPosition() + "";
               oneparanBean10.dataType = "INT8U";
               list.add(oneparanBean10);
               OneparanBean oneparanBean11 = new OneparanBean();
               oneparanBean11.id = 29;
               oneparanBean11.value = edit_channel_enable_count.getText().toString().trim() + "";
               oneparanBean11.dataType = "INT8U";
               if(!TextUtils.isEmpty(oneparanBean11.value)) {
                   list.add(oneparanBean11);
               }
               OneparanBean oneparanBean12 = new OneparanBean();
               oneparanBean12.id = 3473;
               oneparanBean12.value = edit_485_po_in.getText().toString().trim() + "";
               oneparanBean12.dataType = "INT16U";
               if(!TextUtils.isEmpty(oneparanBean12.value)) {
                   list.add(oneparanBean12);
               }
               OneparanBean oneparanBean13 = new OneparanBean();
               oneparanBean13.id = 3474;
               oneparanBean13.value = edit_time_out.getText().toString().trim() + "";
               oneparanBean13.dataType = "INT16U";
               if(!TextUtils.isEmpty(oneparanBean13.value)) {
                   list.add(oneparanBean13);
               }
               OneparanBean oneparanBean14 = new OneparanBean();
               oneparanBean14.id = 3475;
               oneparanBean14.value = edit_fault_tolerance_number.getText().toString().trim() + "";
               oneparanBean14.dataType = "INT16U";
               if(!TextUtils.isEmpty(oneparanBean14.value)) {
                   list.add(oneparanBean14);
               }

               // A number field that does not parse (e.g. too large) is refused before anything is sent.
               byte[] bytes;
               try {
                   bytes = BlueToothCodeUtil.setParams(list);
               } catch (IllegalArgumentException e) {
                   ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                   return;
               }
               // The dialog opens only after encoding succeeds, so a refused list leaves no dialog
               // or timeout behind; the send gets 20 seconds.
               showDialog(activity);
               timeHandler.sendEmptyMessageDelayed(0,20000);
               DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote,false,bytes, new DataSendCallBack() {
                   @Override
                   public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                       if(isMqtt){

                       }else {
                           Log.i("total","--->"+total);
                       }
                   }
                   @Override
                   public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                       closeDialog();
                       if(isMqtt){

                       }else {
                           ToastUtils.showToastWarningWithIcon(activity,getString(R.string.parameter_delivery_failed));
                           Log.i("exception","--->"+exception.getDescription());
                       }
                   }
               });

           }else {
               ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_call_params_first));
           }
        });
    }
    /**
     * Replies may arrive in several parts, and duplicate keys replace earlier entries without
     * raising the count. The map must hold exactly 16 keys for the read to complete. It updates
     * views directly, unlike the result methods, so it must be called on the UI thread.
     */
    public void setData(Map<Short,byte[]> dataMap1){
        dataMap.putAll(dataMap1);
        if(dataMap.size()==16){
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            isRead = true;
            // Decoding happens only once the set is complete, so the bean is built from all 16
            // parameters together.
            DeviceNetAndOtherBean deviceNetAndOtherBean =  BlueToothCodeUtil.getDeviceNetAndOtherBean(dataMap);
            refresh(deviceNetAndOtherBean);
        }
    }


    /**
     * Numbers are turned into text with String.valueOf for the edit fields, and the spinner
     * positions come from the decoded values.
     */
    private void refresh(DeviceNetAndOtherBean deviceNetAndOtherBean) {
        edit_platform_url.setText(deviceNetAndOtherBean.getPlatformUrl());
        edit_platform_port.setText(String.valueOf(deviceNetAndOtherBean.getPlatformPort()));
        edit_device_id.setText(deviceNetAndOtherBean.getDeviceAddress());
        edit_password.setText(deviceNetAndOtherBean.getPassword());
        edit_gprs_frame_interval.setText(String.valueOf(deviceNetAndOtherBean.getGprsDataFrameInterval()));
        tv_iccid.setText(deviceNetAndOtherBean.getIccid());
        tv_device_version.setText(deviceNetAndOtherBean.getVersion());
        edit_channel_enable_count.setText(String.valueOf(deviceNetAndOtherBean.getChannelEnableCount()));
        edit_485_po_in.setText(String.valueOf(deviceNetAndOtherBean.getPollingInterval()));
        edit_time_out.setText(String.valueOf(deviceNetAndOtherBean.getTimeOutPeriod()));
        edit_fault_tolerance_number.setText(String.valueOf(deviceNetAndOtherBean.getFaultToleranceNumber()));
        edit_modbus_address.setText(String.valueOf(deviceNetAndOtherBean.getModbusAddress()));
        // Boxes to Long so that indexOf compares against the Long entries in rates, since an
        // Integer never equals a Long. A rate not in the list gives -1.
        spinner_485_host_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceNetAndOtherBean.getBaudRateHost())));
        // The mode value is used directly as the position, matching send, which transmits the
        // position as the value.
        spinner_485_host_verification_mode.setSelection(deviceNetAndOtherBean.getVerificationModeHost());
        spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceNetAndOtherBean.getBaudRate())));
        spinner_verification_mode.setSelection(deviceNetAndOtherBean.getVerificationMode());
    }

    /**
     * Moves to the UI thread before touching the dialog and toasts, so it can be called from any
     * thread; result picks the success or failure message.
     */
    public void timingForResult(boolean result) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if(result){
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(R.string.device_time_successfully_calibrated));
            }else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.time_calibration_failed_try_again));
            }
        });

    }
    /**
     * Same pattern as timingForResult, reporting the outcome of a parameter send.
     */
    public void sendActionForResult(boolean result) {
        activity.runOnUiThread(() -> {
            closeDialog();
            if(result){
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(R.string.parameterbasic_delivery_succeeded));
            }else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.parameter_delivery_failed));
            }
        });

    }

    /**
     * A non-null tv_device_version shows that initView has run; before that the import is dropped,
     * since the views do not exist yet.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean){
        if (tv_device_version != null) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    // Position of a baud rate given as text in rates, -1 if it is not a known rate
    private int rateIndex(String value) {
        try {
            return rates.indexOf(Long.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Only keys present in the map change their view, and absent keys leave it as it is. Device
     * id, password, ICCID and version are not set here, and isRead is not changed, so imported
     * values still need a read before they can be sent.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // The key must be cast to short so it boxes to Short; a plain 20 would box to Integer and
        // never match a key.
        if (paramInfo.containsKey((short)(20))) {
            edit_platform_url.setText(paramInfo.get((short) (20)));
        }
        if (paramInfo.containsKey((short)(21))) {
            edit_platform_port.setText(paramInfo.get((short) (21)));
        }
        if (paramInfo.containsKey((short)(19))) {
            edit_gprs_frame_interval.setText(paramInfo.get((short) (19)));
        }
        if (paramInfo.containsKey((short)(29))) {
            edit_channel_enable_count.setText(paramInfo.get((short) (29)));
        }
        if (paramInfo.containsKey((short)(3473))) {
            edit_485_po_in.setText(paramInfo.get((short) (3473)));
        }
        if (paramInfo.containsKey((short)(3474))) {
            edit_time_out.setText(paramInfo.get((short) (3474)));
        }
        if (paramInfo.containsKey((short)(3475))) {
            edit_fault_tolerance_number.setText(paramInfo.get((short) (3475)));
        }
        if (paramInfo.containsKey((short)(7001))) {
            edit_modbus_address.setText(paramInfo.get((short) (7001)));
        }
        if (paramInfo.containsKey((short)(4837))) {
            // Goes through rateIndex, so an unknown or non-numeric rate gives -1 instead of
            // throwing.
            spinner_485_host_baud_rate.setSelection(rateIndex(paramInfo.get((short) (4837))));
        }
        if (paramInfo.containsKey((short)(4838))) {
            // Unlike the rate keys, this parse throws NumberFormatException on non-numeric text.
            spinner_485_host_verification_mode.setSelection(Integer.parseInt(paramInfo.get((short) (4838))));
        }
        if (paramInfo.containsKey((short)(7002))) {
            spinner_485_baud_rate.setSelection(rateIndex(paramInfo.get((short) (7002))));
        }
        if (paramInfo.containsKey((short)(7003))) {
            spinner_verification_mode.setSelection(Integer.parseInt(paramInfo.get((short) (7003))));
        }
    }
}

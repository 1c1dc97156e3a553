/*
 * Lets the user read, edit and write a fixed set of device parameters, and pick emission and
 * received frequency points from built-in lists, saved custom lists or paired groups. Read and
 * Send encode a request through BlueToothCodeUtil and hand it to DataTransmissionManager. While a
 * request runs, a loading dialog is shown; it closes on a failure callback, when upDateParams
 * receives a result, or when the 10 second timeout message on timeHandler fires. Results come back
 * through upDateParams or importParam, which fill the same views that Send reads from. The three
 * picker dialogs are built on first use and then reused, and each click re-derives the selection
 * from the text shown in the frequency views.
 */
package com.dornera.wenzhen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.FrequencyBean;
import com.dornera.utils.bean.FrequencyGroupBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.EditAlertRangeDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class WenZhenParamsSettingFragment extends Fragment {

    /**
     * Set in onAttach; used as the Context for dialogs, toasts, SpUtils and the firmware-update
     * Intent, so nothing here may run before attachment.
     */
    private Activity activity;
    private TextView tv_device_name,tv_emission_frequency,tv_received_frequency;
    private EditText edit_device_id,edit_host_device_address,edit_upload_time_interval,edit_temp_coefficient_b,edit_x_v_coefficient_a,edit_x_v_coefficient_b
            ,edit_y_v_coefficient_a,edit_y_v_coefficient_b,edit_z_v_coefficient_a,edit_z_v_coefficient_b,edit_password;
    private TextView btn_read,btn_send,btn_upgrade;
    private View mContentView;
    private List<FrequencyBean> frequencyBeans1 = new ArrayList<>();//接收频点
    private List<FrequencyBean> frequencyBeans2 = new ArrayList<>();//发射频点

    private List<FrequencyGroupBean> frequencyGroupBeans = new ArrayList<>();//频点组
    /**
     * Index of the last chosen entry for received, emission and group. The matching
     * isFrequencyCustom* flag tells whether the index points into the built-in list or the custom
     * list.
     */
    int selectID1,selectID2,selectIDGroup;
    /**
     * These adapters are created only inside the dialog builders. Listeners call
     * notifyDataSetChanged on them only once the matching dialog field is non-null, which
     * guarantees the adapters exist.
     */
    private FrequencyAdapter frequencyAdapter1,frequencyAdapter2,frequencyCustomAdapter1,frequencyCustomAdapter2;
    private FrequencyGroupAdapter frequencyGroupAdapter,frequencyGroupCustomAdapter;
    private TextView tv_select_frequency_group;
    /**
     * Null until a picker is first opened. After that the same dialog is shown again, so its views
     * and listeners are built once per fragment instance.
     */
    private Dialog dialogFrequency1,dialogFrequency2,dialogFrequencyGroup;
    /**
     * SpUtils keys under which the three custom lists are saved. Each add or delete rewrites the
     * whole list under its key.
     */
    private final String KEY_CUSTOM1 = "key_point_Custom1";
    private final String KEY_CUSTOM2 = "key_point_Custom2";
    private final String KEY_CUSTOMGROUP = "key_point_CustomGroup";
    private List<FrequencyBean> frequencyBeansCustom1 = new ArrayList<>();//自定义接收频点
    private List<FrequencyBean> frequencyBeansCustom2 = new ArrayList<>();//自定义发射频点
    private List<FrequencyGroupBean> frequencyCustomGroupBeans = new ArrayList<>();//自定义频点组
    /**
     * Both start true, so on a first open with empty text and no saved custom points, no row is
     * highlighted.
     */
    private boolean isFrequencyCustomSelected1 = true;//接收频点是否选中自定义
    private boolean isFrequencyCustomSelected2 = true;//发射频点是否选中自定义
    private boolean isFrequencyCustomGroupSelected = false;//频点组 是否选中自定义
    /**
     * Null means no loading dialog is showing. showDialog and closeDialog keep at most one
     * instance alive.
     */
    protected Dialog loadingDialog;
    /**
     * Carries only message 0, which is the loading timeout. It is created in the constructor, so
     * closeDialog can use it even before any view exists.
     */
    protected Handler timeHandler;
    /**
     * Holds the most recent disconnect dialog so closeBlueDialog can dismiss it.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    View view_line;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity; any other Context type
        // throws ClassCastException here.
        activity = (Activity)context;
    }

    //loading
    protected void showDialog(Activity activity){
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.createLoadingDialog(activity,getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog(){
        // Removes every pending what=0 message, including extras queued by repeated presses, so an
        // old timeout cannot close a later loading dialog.
        timeHandler.removeMessages(0);
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The Handler is made in the constructor so the timeout exists before onCreateView and
     * survives view recreation. Handler(Callback) binds to the looper of the constructing thread.
     */
    public WenZhenParamsSettingFragment(){
        //超时关闭loading
        timeHandler = new Handler(msg -> {
            closeDialog();
            // Returning false also passes the message to Handler.handleMessage, which does nothing
            // by default; closeDialog is the only effect.
            return false;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes of the layout's top element are not applied;
        // the fragment container lays the view out.
        mContentView = inflater.inflate(R.layout.fragment_wenzhen_params_set, null, false);
        // initView must run first because initListener attaches listeners to the views that
        // initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Opens the group picker with exactly one row highlighted, taken from selectIDGroup and
        // isFrequencyCustomGroupSelected.
        tv_select_frequency_group.setOnClickListener(view -> {
            //清除选择
            for(FrequencyGroupBean groupBean : frequencyGroupBeans){
                groupBean.setSelected(false);
            }
            for(FrequencyGroupBean groupBean : frequencyCustomGroupBeans){
                groupBean.setSelected(false);
            }
            //选中选项
            if(isFrequencyCustomGroupSelected && frequencyCustomGroupBeans.size() > 0){
                if(selectIDGroup < frequencyCustomGroupBeans.size()){
                    frequencyCustomGroupBeans.get(selectIDGroup).setSelected(true);
                }
            }else{
                frequencyGroupBeans.get(selectIDGroup).setSelected(true);
            }
            // The first click builds the dialog, and its adapters then read the selected flags set
            // above. Later clicks only refresh the adapters and show the cached dialog again.
            if(dialogFrequencyGroup == null){
                dialogFrequencyGroupShow();
            }else{
                frequencyGroupAdapter.notifyDataSetChanged();
                frequencyGroupCustomAdapter.notifyDataSetChanged();
                dialogFrequencyGroup.show();
            }
        });
        // The highlighted emission row is found by matching the shown text against both lists, so
        // a value set by the group picker, upDateParams or putDataForView still highlights the
        // right row.
        tv_emission_frequency.setOnClickListener(view -> {
            // Example: if the text is "480100", the first loop stops on i=1 in frequencyBeans2 and
            // sets selectID2=1 with the flag false, so row 1 of the built-in list is highlighted.
            // Text that matches neither list leaves selectID2 and the flag as they were.
            if(!TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim())){
                for(int i = 0;i < frequencyBeans2.size();i++){
                    frequencyBeans2.get(i).setSelected(false);
                    if(tv_emission_frequency.getText().toString().trim().equals(frequencyBeans2.get(i).getValue())){
                        selectID2 = i;
                        isFrequencyCustomSelected2 = false;
                    }
                }
                // The custom loop runs second, so a value present in both lists ends up selected
                // in the custom list.
                for(int i = 0;i < frequencyBeansCustom2.size();i++){
                    frequencyBeansCustom2.get(i).setSelected(false);
                    if(tv_emission_frequency.getText().toString().trim().equals(frequencyBeansCustom2.get(i).getValue())){
                        selectID2 = i;
                        isFrequencyCustomSelected2 = true;
                    }
                }
            }else{
                // Empty text resets the index to 0 but keeps the flag. With the flag still at its
                // initial true and no custom points, the range check below highlights nothing.
                selectID2 = 0;
            }
            // The size check covers a custom index left over from a deleted entry. A built-in
            // index is used without a check.
            if(isFrequencyCustomSelected2 && selectID2 < frequencyBeansCustom2.size()){
                frequencyBeansCustom2.get(selectID2).setSelected(true);
            }else if(!isFrequencyCustomSelected2){
                frequencyBeans2.get(selectID2).setSelected(true);
            }
            if(dialogFrequency2 == null){
                dialogFrequencyShow2();
            }else{
                frequencyAdapter2.notifyDataSetChanged();
                frequencyCustomAdapter2.notifyDataSetChanged();
                dialogFrequency2.show();
            }
        });
        // Same matching as the emission picker, applied to the received text, frequencyBeans1 and
        // frequencyBeansCustom1.
        tv_received_frequency.setOnClickListener(view -> {
            if(!TextUtils.isEmpty(tv_received_frequency.getText().toString().trim())){
                for(int i = 0;i < frequencyBeans1.size();i++){
                    frequencyBeans1.get(i).setSelected(false);
                    if(tv_received_frequency.getText().toString().trim().equals(frequencyBeans1.get(i).getValue())){
                        selectID1 = i;
                        isFrequencyCustomSelected1 = false;
                    }
                }
                for(int i = 0;i < frequencyBeansCustom1.size();i++){
                    frequencyBeansCustom1.get(i).setSelected(false);
                    if(tv_received_frequency.getText().toString().trim().equals(frequencyBeansCustom1.get(i).getValue())){
                        selectID1 = i;
                        isFrequencyCustomSelected1 = true;
                    }
                }
            }else{
                selectID1 = 0;
            }
            if(isFrequencyCustomSelected1 && selectID1 < frequencyBeansCustom1.size()){
                frequencyBeansCustom1.get(selectID1).setSelected(true);
            }else if(!isFrequencyCustomSelected1){
                frequencyBeans1.get(selectID1).setSelected(true);
            }
            if(dialogFrequency1 == null){
                dialogFrequencyShow1();
            }else{
                frequencyAdapter1.notifyDataSetChanged();
                frequencyCustomAdapter1.notifyDataSetChanged();
                dialogFrequency1.show();
            }
        });
        // Opens DeviceFirmwareUpdateActivityO. The button starts hidden until showUpgradeView
        // makes it visible.
        btn_upgrade.setOnClickListener(view -> startActivity(new Intent(activity, DeviceFirmwareUpdateActivityO.class)));
        // Sends the parameter-read request built by BlueToothCodeUtil.callDeviceParam. The values
        // come back later through upDateParams, which also closes the loading dialog.
        btn_read.setOnClickListener(view -> {
            showDialog(activity);
            // The loading dialog closes by itself after 10000 ms (10 s) if neither a result nor a
            // failure callback arrives first.
            timeHandler.sendEmptyMessageDelayed(0,10000);
            //发送读取参数指令
            DataTransmissionManager.getInstance().sendDataToChannel(WenZhenMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total,
                                            byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success only logs the packet total when isMqtt is false. It does not close
                    // the loading dialog; that waits for the reply or the timeout.
                    if(!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception,
                                            IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure always closes the loading dialog. The warning toast appears only
                    // when isMqtt is false.
                    closeDialog();
                    if(!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }

                }
            });
        });
        // Writes all thirteen form values to the device in one encoded request. It is refused with
        // a toast if any trimmed field is empty or the password is longer than 8 characters.
        btn_send.setOnClickListener(view -> {
            // The thirteen required fields are device id, host address, both frequencies, upload
            // interval, the temperature coefficient, the six axis coefficients and the password.
            if(TextUtils.isEmpty(edit_device_id.getText().toString().trim()) || TextUtils.isEmpty(edit_host_device_address.getText().toString().trim())
                    || TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim()) || TextUtils.isEmpty(tv_received_frequency.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_time_interval.getText().toString().trim()) || TextUtils.isEmpty(edit_temp_coefficient_b.getText().toString().trim())
                    || TextUtils.isEmpty(edit_x_v_coefficient_a.getText().toString().trim()) || TextUtils.isEmpty(edit_x_v_coefficient_b.getText().toString().trim())
                    || TextUtils.isEmpty(edit_y_v_coefficient_a.getText().toString().trim()) || TextUtils.isEmpty(edit_y_v_coefficient_b.getText().toString().trim())
                    || TextUtils.isEmpty(edit_z_v_coefficient_a.getText().toString().trim()) || TextUtils.isEmpty(edit_z_v_coefficient_b.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())){
                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
            }else {
                // Length is counted after trim, so "123456789" (9 characters) is refused while
                // "12345678" passes.
                if(edit_password.getText().toString().trim().length() > 8){
                    ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.password_limit_max_8));
                }else{
                    // Each OneparanBean pairs a numeric parameter id with its text value and a
                    // dataType name that BlueToothCodeUtil.setParams uses to encode it. The ids
                    // match the keys putDataForView reads back, except 5606, which only this
                    // method uses.
                    List<OneparanBean> list = new ArrayList<>();
                    OneparanBean oneparanBean1 = new OneparanBean();
                    oneparanBean1.id = 4831;
                    // Prefixing "" to a String leaves the value unchanged. The value is still the
                    // trimmed field text.
                    oneparanBean1.value = ""+edit_host_device_address.getText().toString().trim();
                    oneparanBean1.dataType = "HEXSTRING";
                    list.add(oneparanBean1);

                    OneparanBean oneparanBean12 = new OneparanBean();
                    oneparanBean12.id = 5620;
                    oneparanBean12.value = ""+edit_device_id.getText().toString().trim();
                    oneparanBean12.dataType = "INT16U";
                    list.add(oneparanBean12);

                    OneparanBean oneparanBean2 = new OneparanBean();
                    oneparanBean2.id = 5610;
                    // The frequency values are taken straight from the text views, so a custom
                    // point of any text reaches the encoder as typed (trimmed).
                    oneparanBean2.value = tv_emission_frequency.getText().toString().trim();
                    oneparanBean2.dataType = "INT32U";
                    list.add(oneparanBean2);

                    OneparanBean oneparanBean3 = new OneparanBean();
                    oneparanBean3.id = 5611;
                    oneparanBean3.value = tv_received_frequency.getText().toString().trim();
                    oneparanBean3.dataType = "INT32U";
                    list.add(oneparanBean3);

                    OneparanBean oneparanBean4 = new OneparanBean();
                    oneparanBean4.id = 41;
                    oneparanBean4.value = ""+edit_upload_time_interval.getText().toString().trim();
                    oneparanBean4.dataType = "INT16U";
                    list.add(oneparanBean4);

                    OneparanBean oneparanBean5 = new OneparanBean();
                    oneparanBean5.id = 252;
                    oneparanBean5.value = ""+edit_temp_coefficient_b.getText().toString().trim();
                    oneparanBean5.dataType = "FLOAT";
                    list.add(oneparanBean5);

                    OneparanBean oneparanBean6 = new OneparanBean();
                    oneparanBean6.id = 276;
                    oneparanBean6.value = ""+edit_x_v_coefficient_a.getText().toString().trim();
                    oneparanBean6.dataType = "FLOAT";
                    list.add(oneparanBean6);

                    OneparanBean oneparanBean7 = new OneparanBean();
                    oneparanBean7.id = 277;
                    oneparanBean7.value = ""+edit_x_v_coefficient_b.getText().toString().trim();
                    oneparanBean7.dataType = "FLOAT";
                    list.add(oneparanBean7);

                    OneparanBean oneparanBean8 = new OneparanBean();
                    oneparanBean8.id = 301;
                    oneparanBean8.value = ""+edit_y_v_coefficient_a.getText().toString().trim();
                    oneparanBean8.dataType = "FLOAT";
                    list.add(oneparanBean8);

                    OneparanBean oneparanBean9 = new OneparanBean();
                    oneparanBean9.id = 302;
                    oneparanBean9.value = ""+edit_y_v_coefficient_b.getText().toString().trim();
                    oneparanBean9.dataType = "FLOAT";
                    list.add(oneparanBean9);

                    OneparanBean oneparanBean10 = new OneparanBean();
                    oneparanBean10.id = 326;
                    oneparanBean10.value = ""+edit_z_v_coefficient_a.getText().toString().trim();
                    oneparanBean10.dataType = "FLOAT";
                    list.add(oneparanBean10);

                    OneparanBean oneparanBean11 = new OneparanBean();
                    oneparanBean11.id = 327;
                    oneparanBean11.value = ""+edit_z_v_coefficient_b.getText().toString().trim();
                    oneparanBean11.dataType = "FLOAT";
                    list.add(oneparanBean11);

                    // "%-8s" pads on the right with spaces to 8 characters; for example "abc"
                    // becomes "abc" followed by five spaces. The length check above ensures
                    // nothing longer than 8 reaches this line.
                    String editPassword = String.format("%-8s",edit_password.getText().toString().trim());

                    OneparanBean oneparanBean13 = new OneparanBean();
                    oneparanBean13.id = 5606;
                    oneparanBean13.value = editPassword;
                    oneparanBean13.dataType = "PASSWORD";
                    list.add(oneparanBean13);
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    byte[] bytes;
                    // Encoding happens before the loading dialog and timeout are started, so a
                    // rejected value leaves no loading dialog open.
                    try {
                        bytes = BlueToothCodeUtil.setParams(list);
                    } catch (IllegalArgumentException e) {
                        ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // Same loading and 10 second timeout pattern as Read. A later read result
                    // delivered through upDateParams also closes this dialog.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0,10000);
                    //发送设置参数指令
                    DataTransmissionManager.getInstance().sendDataToChannel(WenZhenMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total,
                                                    byte[] justWrite, IMqttToken asyncActionToken) {
                            // As with Read, success only logs and leaves the loading dialog to the
                            // timeout or to a later closeDialog call.
                            if(!isMqtt){
                                Log.i("total","--->"+total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception,
                                                    IMqttToken asyncActionToken, Throwable throwable) {
                            // As with reading, a failure closes the loading dialog at once, and
                            // the toast appears only when isMqtt is false.
                            closeDialog();
                            if(!isMqtt){
                                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                Log.i("exception", "--->" + exception.getDescription());
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up every view, then rebuilds the built-in lists and reloads the saved custom lists.
     */
    private void initView(View view) {
        tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
        tv_select_frequency_group = (TextView) view.findViewById(R.id.tv_select_frequency_group);
        tv_emission_frequency = (TextView) view.findViewById(R.id.tv_emission_frequency);
        tv_received_frequency = (TextView) view.findViewById(R.id.tv_received_frequency);
        edit_device_id = (EditText) view.findViewById(R.id.edit_device_id);
        edit_host_device_address = (EditText) view.findViewById(R.id.edit_host_device_address);
        edit_upload_time_interval = (EditText) view.findViewById(R.id.edit_upload_time_interval);
        edit_temp_coefficient_b = (EditText) view.findViewById(R.id.edit_temp_coefficient_b);
        edit_x_v_coefficient_a = (EditText) view.findViewById(R.id.edit_x_v_coefficient_a);
        edit_x_v_coefficient_b = (EditText) view.findViewById(R.id.edit_x_v_coefficient_b);
        edit_y_v_coefficient_a = (EditText) view.findViewById(R.id.edit_y_v_coefficient_a);
        edit_y_v_coefficient_b = (EditText) view.findViewById(R.id.edit_y_v_coefficient_b);
        edit_z_v_coefficient_a = (EditText) view.findViewById(R.id.edit_z_v_coefficient_a);
        edit_z_v_coefficient_b = (EditText) view.findViewById(R.id.edit_z_v_coefficient_b);
        edit_password = (EditText) view.findViewById(R.id.edit_password);
        btn_read = (TextView) view.findViewById(R.id.btn_read);
        btn_send = (TextView) view.findViewById(R.id.btn_send);
        view_line = view.findViewById(R.id.view_line);
        btn_upgrade = (TextView) view.findViewById(R.id.btn_upgrade);
        //初始化频点
        frequencyBeans1.clear();
        // The lists are cleared and refilled in place rather than replaced, so adapters built
        // earlier keep pointing at the same list objects, and a recreated view does not double the
        // entries.
        frequencyBeans2.clear();
        frequencyGroupBeans.clear();
        frequencyBeansCustom1.clear();
        frequencyBeansCustom2.clear();
        frequencyCustomGroupBeans.clear();
        // 32 built-in received points, numbered 1 to 32. The list order sets the index used by
        // selectID1 and by the group pairing below.
        frequencyBeans1.add(new FrequencyBean("470100",1));
        frequencyBeans1.add(new FrequencyBean("470400",2));
        frequencyBeans1.add(new FrequencyBean("470700",3));
        frequencyBeans1.add(new FrequencyBean("471000",4));
        frequencyBeans1.add(new FrequencyBean("471300",5));
        frequencyBeans1.add(new FrequencyBean("471600",6));
        frequencyBeans1.add(new FrequencyBean("471900",7));
        frequencyBeans1.add(new FrequencyBean("472200",8));
        frequencyBeans1.add(new FrequencyBean("472500",9));
        frequencyBeans1.add(new FrequencyBean("472800",10));
        frequencyBeans1.add(new FrequencyBean("473100",11));
        frequencyBeans1.add(new FrequencyBean("473400",12));
        frequencyBeans1.add(new FrequencyBean("473700",13));
        frequencyBeans1.add(new FrequencyBean("474000",14));
        frequencyBeans1.add(new FrequencyBean("474300",15));
        frequencyBeans1.add(new FrequencyBean("474600",16));
        frequencyBeans1.add(new FrequencyBean("474900",17));
        frequencyBeans1.add(new FrequencyBean("475200",18));
        frequencyBeans1.add(new FrequencyBean("475500",19));
        frequencyBeans1.add(new FrequencyBean("475800",20));
        frequencyBeans1.add(new FrequencyBean("476100",21));
        frequencyBeans1.add(new FrequencyBean("476400",22));
        frequencyBeans1.add(new FrequencyBean("476700",23));
        frequencyBeans1.add(new FrequencyBean("477000",24));
        frequencyBeans1.add(new FrequencyBean("477300",25));
        frequencyBeans1.add(new FrequencyBean("477600",26));
        frequencyBeans1.add(new FrequencyBean("477900",27));
        frequencyBeans1.add(new FrequencyBean("478200",28));
        frequencyBeans1.add(new FrequencyBean("478500",29));
        frequencyBeans1.add(new FrequencyBean("478800",30));
        frequencyBeans1.add(new FrequencyBean("479100",31));
        frequencyBeans1.add(new FrequencyBean("479400",32));

        // 32 built-in emission points, numbered 1 to 32, paired by index with the received points
        // above.
        frequencyBeans2.add(new FrequencyBean("479700",1));
        frequencyBeans2.add(new FrequencyBean("480100",2));
        frequencyBeans2.add(new FrequencyBean("480300",3));
        frequencyBeans2.add(new FrequencyBean("480600",4));
        frequencyBeans2.add(new FrequencyBean("480900",5));
        frequencyBeans2.add(new FrequencyBean("481200",6));
        frequencyBeans2.add(new FrequencyBean("481500",7));
        frequencyBeans2.add(new FrequencyBean("481800",8));
        frequencyBeans2.add(new FrequencyBean("482100",9));
        frequencyBeans2.add(new FrequencyBean("482400",10));
        frequencyBeans2.add(new FrequencyBean("482700",11));
        frequencyBeans2.add(new FrequencyBean("483000",12));
        frequencyBeans2.add(new FrequencyBean("483300",13));
        frequencyBeans2.add(new FrequencyBean("483600",14));
        frequencyBeans2.add(new FrequencyBean("483900",15));
        frequencyBeans2.add(new FrequencyBean("484200",16));
        frequencyBeans2.add(new FrequencyBean("484500",17));
        frequencyBeans2.add(new FrequencyBean("484800",18));
        frequencyBeans2.add(new FrequencyBean("485100",19));
        frequencyBeans2.add(new FrequencyBean("485400",20));
        frequencyBeans2.add(new FrequencyBean("485700",21));
        frequencyBeans2.add(new FrequencyBean("486000",22));
        frequencyBeans2.add(new FrequencyBean("486300",23));
        frequencyBeans2.add(new FrequencyBean("486600",24));
        frequencyBeans2.add(new FrequencyBean("486900",25));
        frequencyBeans2.add(new FrequencyBean("487200",26));
        frequencyBeans2.add(new FrequencyBean("487500",27));
        frequencyBeans2.add(new FrequencyBean("487800",28));
        frequencyBeans2.add(new FrequencyBean("488100",29));
        frequencyBeans2.add(new FrequencyBean("488400",30));
        frequencyBeans2.add(new FrequencyBean("488700",31));
        frequencyBeans2.add(new FrequencyBean("489000",32));
        //初始化频点组
        for(int i = 0;i < 32;i++){
            // Group i joins emission point i with received point i. For example, group 0 is 479700
            // with 470100 and group 31 is 489000 with 479400. Both lists must hold at least 32
            // entries or get(i) throws.
            frequencyGroupBeans.add(new FrequencyGroupBean(i,frequencyBeans2.get(i).getValue(),frequencyBeans1.get(i).getValue()));
        }
        //自定义频点
        frequencyBeansCustom1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1));
        // The custom lists come from SpUtils under their keys and are appended after the clears,
        // so each view creation starts from exactly what was last saved.
        frequencyBeansCustom2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2));
        //自定义频点组
        frequencyCustomGroupBeans.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP));
    }

    /**
     * Fills the form from a read result and closes the loading dialog. A null result does nothing,
     * so the loading dialog then stays until the timeout.
     */
    public void upDateParams(DeviceConfigSetBean deviceConfigSetBean) {
        if(deviceConfigSetBean != null){
            // Closing first also cancels the pending timeout message, so it cannot fire later
            // against a new request.
            closeDialog();
            tv_device_name.setText(deviceConfigSetBean.getDeviceBleName());
            edit_device_id.setText(String.valueOf(deviceConfigSetBean.getDeviceID()));
            edit_host_device_address.setText(deviceConfigSetBean.getHostAddress());
            // The frequencies are written as text so the picker listeners can later match them
            // against list values such as "470100".
            tv_emission_frequency.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequency()));
            tv_received_frequency.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequency()));
            edit_upload_time_interval.setText(String.valueOf(deviceConfigSetBean.getDefaultUploadTime()));
            edit_temp_coefficient_b.setText(String.valueOf(deviceConfigSetBean.getTempCoefficientB()));
            edit_x_v_coefficient_a.setText(String.valueOf(deviceConfigSetBean.getXvCoefficientA()));
            edit_x_v_coefficient_b.setText(String.valueOf(deviceConfigSetBean.getXvCoefficientB()));
            edit_y_v_coefficient_a.setText(String.valueOf(deviceConfigSetBean.getYvCoefficientA()));
            edit_y_v_coefficient_b.setText(String.valueOf(deviceConfigSetBean.getYvCoefficientB()));
            edit_z_v_coefficient_a.setText(String.valueOf(deviceConfigSetBean.getZvCoefficientA()));
            edit_z_v_coefficient_b.setText(String.valueOf(deviceConfigSetBean.getZvCoefficientB()));
            edit_password.setText(deviceConfigSetBean.getPassword());
            ToastUtils.showToastSuccessWithIcon(activity,getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    /**
     * Fills the form from an imported parameter module. The view check skips the call when
     * onCreateView has not run yet, because the views would still be null.
     */
    public void importParam(DeviceParamsModuleBean  paramsModuleBean){
        if(tv_device_name != null){
            //根据当前id显示数据
            putDataForView(paramsModuleBean.getParamInfo());
        }
    }


    /**
     * Each key that is present updates one view; missing keys leave that view unchanged. Key 253
     * fills only the device name label, and the password field is never touched here.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // The cast is needed because the map keys are Short; an int literal would box to Integer
        // and containsKey would never match.
        if(paramInfo.containsKey((short)253)){
            tv_device_name.setText(paramInfo.get((short)253));
        }
        if(paramInfo.containsKey((short)5610)){
            tv_emission_frequency.setText(paramInfo.get((short)5610));
        }
        if(paramInfo.containsKey((short)5611)){
            tv_received_frequency.setText(paramInfo.get((short)5611));
        }
        if(paramInfo.containsKey((short)5620)){
            edit_device_id.setText(paramInfo.get((short)5620));
        }
        if(paramInfo.containsKey((short)4831)){
            edit_host_device_address.setText(paramInfo.get((short)4831));
        }
        if(paramInfo.containsKey((short)41)){
            edit_upload_time_interval.setText(paramInfo.get((short)41));
        }
        if(paramInfo.containsKey((short)252)){
            edit_temp_coefficient_b.setText(paramInfo.get((short)252));
        }
        if(paramInfo.containsKey((short)276)){
            edit_x_v_coefficient_a.setText(paramInfo.get((short)276));
        }
        if(paramInfo.containsKey((short)277)){
            edit_x_v_coefficient_b.setText(paramInfo.get((short)277));
        }
        if(paramInfo.containsKey((short)301)){
            edit_y_v_coefficient_a.setText(paramInfo.get((short)301));
        }
        if(paramInfo.containsKey((short)302)){
            edit_y_v_coefficient_b.setText(paramInfo.get((short)302));
        }
        if(paramInfo.containsKey((short)326)){
            edit_z_v_coefficient_a.setText(paramInfo.get((short)326));
        }
        if(paramInfo.containsKey((short)327)){
            edit_z_v_coefficient_b.setText(paramInfo.get((short)327));
        }
    }

    public void showBlueDialog() {
        // Each call dismisses any earlier dialog, then makes a new one and keeps it in the
        // field for closeBlueDialog. Confirm posts ActionBleConnectEvent on the
        // default EventBus for its subscribers to act on.
        closeBlueDialog();
        imgDisConnectedDialog = new ImgAlertDialog(activity);
        imgDisConnectedDialog.setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    /**
     * Dismisses the dialog kept by showBlueDialog if one was ever made. The field is not cleared,
     * so a later call dismisses the same instance again.
     */
    public void closeBlueDialog() {
        if(imgDisConnectedDialog != null){
            imgDisConnectedDialog.dismiss();
        }
    }
    /**
     *@method 接收频点弹窗
     */
    private void dialogFrequencyShow1() {
        // Builds the received-frequency picker with a built-in list and a custom list that can be
        // added to and deleted from. The result is cached in dialogFrequency1.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequency_point, null);
        TextView textView = view.findViewById(R.id.tv_show_title);
        textView.setText(getString(com.dornera.utils.R.string.received_frequency));
        ImageView imgFrequencyAdd = view.findViewById(R.id.img_frequency_add);
        // Adds a custom received point. Empty input is ignored and the edit dialog stays open.
        // Otherwise the trimmed text is appended, the whole list is saved under KEY_CUSTOM1, and
        // the custom list refreshes.
        imgFrequencyAdd.setOnClickListener(v ->{
                //添加自定义频点
                new EditAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_receiving))
                .setCancelClickListener((dialog, content) -> dialog.dismiss())
                .setConfirmClickListener((dialog, content) -> {
                    if(!TextUtils.isEmpty(content)){
                        frequencyBeansCustom1.add(new FrequencyBean(content.trim(),true));
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1,KEY_CUSTOM1);
                        frequencyCustomAdapter1.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show();
        });
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is assigned to the field while the RecyclerView is set up, so the listener
        // lambdas below and the reopen path can both reach it.
        recyclerview.setAdapter(frequencyAdapter1 = new FrequencyAdapter(activity,frequencyBeans1));
        // Choosing a built-in point writes its value to tv_received_frequency and closes the
        // picker. The custom flag is not changed here because the next open re-derives it from
        // that text.
        frequencyAdapter1.setOnItemClickListener((parentView, position) -> {
            for(FrequencyBean frequencyBean:frequencyBeans1){
                frequencyBean.setSelected(false);
            }
            frequencyBeans1.get(position).setSelected(true);
            selectID1 = position;
            frequencyAdapter1.notifyDataSetChanged();
            //显示在界面上
            tv_received_frequency.setText(frequencyBeans1.get(position).getValue());
            dialogFrequency1.dismiss();
        });
        //自定义
        RecyclerView recyclerviewCustom = view.findViewById(R.id.recyclerview_custom);
        recyclerviewCustom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerviewCustom.setAdapter(frequencyCustomAdapter1 = new FrequencyAdapter(activity,frequencyBeansCustom1));
        // Same as the built-in click, but for the custom list. selectID1 now holds a custom index,
        // which the next open confirms by matching the text.
        frequencyCustomAdapter1.setOnItemClickListener((parentView, position) -> {
            for(FrequencyBean frequencyBean:frequencyBeansCustom1){
                frequencyBean.setSelected(false);
            }
            frequencyBeansCustom1.get(position).setSelected(true);
            selectID1 = position;
            frequencyCustomAdapter1.notifyDataSetChanged();
            //显示在界面上
            tv_received_frequency.setText(frequencyBeansCustom1.get(position).getValue());
            dialogFrequency1.dismiss();
        });
        //删除自定义频点
        frequencyCustomAdapter1.setFrequencyDelAction((position, bean) -> {
            // Deletion asks for confirmation first. Only the confirm button removes the entry at
            // position, saves the shortened list and refreshes the view.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.delete_or_not)+"\n"+getString(com.dornera.utils.R.string.received_frequency)+"  "+bean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(dialog -> dialog.dismiss())
                    .setConfirmClickListener(dialog -> {
                        frequencyBeansCustom1.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1,KEY_CUSTOM1);
                        frequencyCustomAdapter1.notifyDataSetChanged();
                        dialog.dismiss();
                    })
                    .show();
        });
        // show() runs before the window is configured because AlertDialog builds its own content
        // during show(). The setContentView below then replaces that content with the inflated
        // picker.
        dialogFrequency1 = builder.create();
        dialogFrequency1.show();
        dialogFrequency1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequency1.getWindow().setContentView(view);
        // The picker fills the window and sits at the bottom. Padding is removed from the decor
        // view so the layout reaches the edges.
        dialogFrequency1.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard.
        dialogFrequency1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     *@method 发射频点弹窗
     */
    private void dialogFrequencyShow2() {
        // Mirror of dialogFrequencyShow1 for emission points: it uses frequencyBeans2,
        // frequencyBeansCustom2, KEY_CUSTOM2, selectID2 and tv_emission_frequency, and is cached
        // in dialogFrequency2.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequency_point, null);
        TextView textView = view.findViewById(R.id.tv_show_title);
        textView.setText(getString(com.dornera.utils.R.string.emission_frequency));
        ImageView imgFrequencyAdd = view.findViewById(R.id.img_frequency_add);
        imgFrequencyAdd.setOnClickListener(v ->{
            //添加自定义频点
            new EditAlertDialog(activity)
                    .setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((dialog, content) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, content) -> {
                        // Blank input is ignored and leaves the edit dialog open; otherwise the
                        // new point is saved at once under KEY_CUSTOM2.
                        if(!TextUtils.isEmpty(content)){
                            frequencyBeansCustom2.add(new FrequencyBean(content.trim(),true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2,KEY_CUSTOM2);
                            frequencyCustomAdapter2.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }).show();
        });
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(frequencyAdapter2 = new FrequencyAdapter(activity,frequencyBeans2));
        // Writes the chosen built-in emission value to the text view, which the next open matches
        // to restore the highlight.
        frequencyAdapter2.setOnItemClickListener((parentView, position) -> {
            for(FrequencyBean frequencyBean:frequencyBeans2){
                frequencyBean.setSelected(false);
            }
            frequencyBeans2.get(position).setSelected(true);
            selectID2 = position;
            frequencyAdapter2.notifyDataSetChanged();
            //显示在界面上
            tv_emission_frequency.setText(frequencyBeans2.get(position).getValue());
            dialogFrequency2.dismiss();
        });
        //自定义
        RecyclerView recyclerviewCustom = view.findViewById(R.id.recyclerview_custom);
        recyclerviewCustom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerviewCustom.setAdapter(frequencyCustomAdapter2 = new FrequencyAdapter(activity,frequencyBeansCustom2));
        frequencyCustomAdapter2.setOnItemClickListener((parentView, position) -> {
            for(FrequencyBean frequencyBean:frequencyBeansCustom2){
                frequencyBean.setSelected(false);
            }
            frequencyBeansCustom2.get(position).setSelected(true);
            selectID2 = position;
            frequencyCustomAdapter2.notifyDataSetChanged();
            //显示在界面上
            tv_emission_frequency.setText(frequencyBeansCustom2.get(position).getValue());
            dialogFrequency2.dismiss();
        });
        //删除自定义频点
        frequencyCustomAdapter2.setFrequencyDelAction((position, bean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.delete_or_not)+"\n"+getString(com.dornera.utils.R.string.emission_frequency)+"  "+bean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(dialog -> dialog.dismiss())
                    .setConfirmClickListener(dialog -> {
                        // Removes by adapter position, then rewrites the saved list so the
                        // deletion survives a restart.
                        frequencyBeansCustom2.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2,KEY_CUSTOM2);
                        frequencyCustomAdapter2.notifyDataSetChanged();
                        dialog.dismiss();
                    })
                    .show();
        });
        dialogFrequency2 = builder.create();
        dialogFrequency2.show();
        dialogFrequency2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequency2.getWindow().setContentView(view);
        dialogFrequency2.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequency2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     *@method 频点组弹窗
     */
    private void dialogFrequencyGroupShow() {
        // Builds the group picker. A click on either list sets both frequency text views at once
        // and records which list and index were used.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequencygroup_point, null);
        ImageView imgFrequencyAdd = view.findViewById(R.id.img_frequencygroup_add);
        imgFrequencyAdd.setOnClickListener(v ->{
            //添加自定义频点组
            new EditAlertRangeDialog(activity)
                    .setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((dialog, content, content2) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, content, content2) -> {
                        // Both fields of the range dialog must be non-empty; otherwise nothing is
                        // saved and the dialog stays open.
                        if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content2)){
                            frequencyCustomGroupBeans.add(new FrequencyGroupBean(content,content2,true));
                            // The whole custom group list is rewritten under KEY_CUSTOMGROUP after
                            // each add.
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans,KEY_CUSTOMGROUP);
                            frequencyGroupCustomAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }).show();
        });
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(frequencyGroupAdapter = new FrequencyGroupAdapter(activity,frequencyGroupBeans));
        // A built-in group click sets the custom flag to false, so the next open highlights this
        // row in the built-in list.
        frequencyGroupAdapter.setOnItemClickListener((parentView, position) -> {
            for(FrequencyGroupBean beanGroup:frequencyGroupBeans){
                beanGroup.setSelected(false);
            }
            isFrequencyCustomGroupSelected = false;
            frequencyGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupAdapter.notifyDataSetChanged();
            //显示在界面上
            tv_emission_frequency.setText(frequencyGroupBeans.get(position).getEmissionFrequency());
            tv_received_frequency.setText(frequencyGroupBeans.get(position).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        //自定义
        RecyclerView recyclerviewCustom = view.findViewById(R.id.recyclerview_custom);
        recyclerviewCustom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerviewCustom.setAdapter(frequencyGroupCustomAdapter = new FrequencyGroupAdapter(activity,frequencyCustomGroupBeans));
        // A custom group click sets the flag to true. The next open uses selectIDGroup only if it
        // is still within the custom list size.
        frequencyGroupCustomAdapter.setOnItemClickListener((parentView, position) -> {
            for(FrequencyGroupBean bean:frequencyCustomGroupBeans){
                bean.setSelected(false);
            }
            isFrequencyCustomGroupSelected = true;
            frequencyCustomGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupCustomAdapter.notifyDataSetChanged();
            //显示在界面上
            tv_emission_frequency.setText(frequencyCustomGroupBeans.get(position).getEmissionFrequency());
            tv_received_frequency.setText(frequencyCustomGroupBeans.get(position).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        //删除自定义频点组
        frequencyGroupCustomAdapter.setFrequencyGroupDelAction((position, groupBean) -> {
            // The confirmation title shows both frequencies of the group so the user can tell
            // which pair will be deleted.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.delete_or_not)+"\n"+getString(com.dornera.utils.R.string.emission_frequency)+"  "+groupBean.getEmissionFrequency()
                            +getString(com.dornera.utils.R.string.and)+getString(com.dornera.utils.R.string.received_frequency)+"  "+groupBean.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(dialog -> dialog.dismiss())
                    .setConfirmClickListener(dialog -> {
                        // Removes the group at that position and saves the shortened list.
                        // selectIDGroup keeps its value, and the range check in the group listener
                        // covers an index that is now too large.
                        frequencyCustomGroupBeans.remove(position);
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans,KEY_CUSTOMGROUP);
                        frequencyGroupCustomAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    })
                    .show();
        });
        // Configured the same way as the two single-frequency pickers: shown first, then filled
        // with the inflated view, full size and at the bottom.
        dialogFrequencyGroup = builder.create();
        dialogFrequencyGroup.show();
        dialogFrequencyGroup.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyGroup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyGroup.getWindow().setContentView(view);
        dialogFrequencyGroup.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyGroup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     *@method 显示升级的按钮
     */
    public void showUpgradeView() {
        // This needs the view to exist, because view_line and btn_upgrade are set only in
        // initView.
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message keeps a queued timeout from calling closeDialog after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}

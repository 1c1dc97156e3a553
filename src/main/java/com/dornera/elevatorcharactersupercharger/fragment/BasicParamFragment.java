/*
 * Screen for reading and writing a device's network settings, camera settings, display-line
 * contents and password through DataTransmissionManager. Reading clears dataMapParams and sends a
 * request. Each byte array given to refreshData is merged into that map until it holds 26 entries,
 * and then refreshUI fills the fields and caches the values that a later save is compared against.
 * Saving checks the fields, builds a list of parameter beans (some only when changed from that
 * cache), packs them into packets of about 200 bytes in sendQueue and sends the first; each
 * resultForSend call sends the next. Both flows share one loading dialog and one timeout handler.
 */
package com.dornera.elevatorcharactersupercharger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.elevatorcharactersupercharger.BlueToothCodeUtil;
import com.dornera.elevatorcharactersupercharger.activity.ElevatorCharSuperchargerActivity;
import com.dornera.elevatorcharactersupercharger.bean.DeviceConfigSetBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * onAttach must run before any button is clicked, because dialogs and toasts use the attached
 * activity. onCreateView binds every view before it installs listeners that dereference them.
 */
public class BasicParamFragment extends Fragment {
    private View mContentView;
    private TextView tv_address,tv_device_version;

    /** 网络设置 */
    private RadioButton radio_auto, radio_manual;
    private EditText edit_staticIP, edit_subnet_mask, edit_gateway_address,edit_camera_port,edit_camera_ip,edit_camera_local_port,edit_camera_username,edit_camera_password,edit_password;
    private Spinner spinner_camera_brand,spinner_show_line;
    /** 每行显示设置 */
    private LinearLayoutCompat layout_line1,layout_line2,layout_line3,layout_line4;
    private EditText edit_line1_content,edit_line1_x,edit_line1_y;
    private EditText edit_line2_content,edit_line2_x,edit_line2_y;
    private EditText edit_line3_content,edit_line3_x,edit_line3_y;
    private EditText edit_line4_content,edit_line4_x,edit_line4_y;

    /** 读取|写入按钮 */
    private TextView btn_read,btn_send;

    /**
     * Set in onAttach and used as the context for the loading dialog, toasts and the Bluetooth
     * alert; it stays null until the fragment is attached.
     */
    private Activity activity;

    /** 上次读取或下发的参数值 */
    private String staticIP = "",subnet_mask = "",gateway_address = "",camera_port = "",camera_ip = "",camera_local_port = "";
    /** IP来源 和 摄像头品牌*/
    private byte ipFromType,camera_brand;
    /** 加载弹框 */
    protected Dialog loadingDialog;
    /** 超时关闭加载弹框 */
    protected Handler timeHandler = new Handler(msg -> {
        // Any message closes the dialog. The read flow posts one after 10 seconds and the save
        // flow after 20. closeDialog removes pending messages with what 0, so a timeout left over
        // from an earlier request cannot close a newer dialog.
        closeDialog();
        return false;
    });
    /** 读取参数 原始数据 */
    private Map<Short,byte[]> dataMapParams = new HashMap<>();

    /** 发送参数 分包队列 点击保存时候用 */
    private int sendIndex = 0;
    /**
     * Each inner list is a subList view over the bean list built by the save click, in send order.
     * sendIndex is the position of the packet now in flight; submitSend refills the queue and
     * resultForSend walks it.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();


    /**
     * Needs initView to have run first, since every listener below works on the bound views.
     */
    private void initListener(){
        //显示内容行数选择监听
        spinner_show_line.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layout_line1.setVisibility(position>=0?View.VISIBLE:View.GONE);
                layout_line2.setVisibility(position>=1?View.VISIBLE:View.GONE);
                layout_line3.setVisibility(position>=2?View.VISIBLE:View.GONE);
                layout_line4.setVisibility(position>=3?View.VISIBLE:View.GONE);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        //读取按钮被点击
        btn_read.setOnClickListener(v -> {
            //清空map的值
            dataMapParams.clear();
            // The map was cleared just before this, so refreshData counts toward 26 only the
            // entries of this read. If a dialog is already open, showDialog keeps it and creates
            // no second one.
            showDialog(activity);

            // If the 26 entries never arrive, this closes the dialog after 10 seconds without any
            // message to the user.
            timeHandler.sendEmptyMessageDelayed(0,10000);
            // Success only logs here; the dialog stays open until refreshData has all entries or
            // the timeout fires.
            DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on any failure. The warning is shown only when
                    // isMqtt is false.
                    closeDialog();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
        //发送参数 保存
        btn_send.setOnClickListener(v -> {
            // Each of the nine network, camera and password fields must be non-empty after
            // trimming. The per-line content and coordinate fields are not checked here.
            if (TextUtils.isEmpty(edit_staticIP.getText().toString().trim())||TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())||TextUtils.isEmpty(edit_camera_port.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_camera_ip.getText().toString().trim())||TextUtils.isEmpty(edit_camera_local_port.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_camera_username.getText().toString().trim())||TextUtils.isEmpty(edit_camera_password.getText().toString().trim())
                    ||TextUtils.isEmpty(edit_password.getText().toString().trim())){
                ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_please_complete_the_parameters));
            }else if (edit_password.getText().toString().trim().length()>8){
                ToastUtils.showToastWarningWithIcon(activity,getString(R.string.password_limit_max_8));
            }else {
                // Beans are added in a fixed order, and submitSend packs them into packets in that
                // same order.
                List<OneparanBean> paramsBeanList = new ArrayList<>();
                if (!staticIP.equals(edit_staticIP.getText().toString().trim())){
                    OneparanBean paramsBean = new OneparanBean();
                    // These ids match the keys used in putDataForView, so imported parameters and
                    // sent parameters refer to the same fields.
                    paramsBean.id = 13;
                    paramsBean.value = ""+edit_staticIP.getText().toString().trim();
                    paramsBean.dataType = "IP";
                    paramsBeanList.add(paramsBean);
                }
                if (!subnet_mask.equals(edit_subnet_mask.getText().toString().trim())){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 14;
                    paramsBean.value = ""+edit_subnet_mask.getText().toString().trim();
                    paramsBean.dataType = "IP";
                    paramsBeanList.add(paramsBean);
                }
                if (!gateway_address.equals(edit_gateway_address.getText().toString().trim())){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 15;
                    paramsBean.value = ""+edit_gateway_address.getText().toString().trim();
                    paramsBean.dataType = "IP";
                    paramsBeanList.add(paramsBean);
                }
                // Encodes auto as 1 and anything else as 0, the same encoding refreshUI uses to
                // check the radios. The cache starts at 0, so before a read, choosing manual sends
                // nothing for id 16.
                byte ipFromType_new = (byte)(radio_auto.isChecked()?1:0);
                if (ipFromType!=ipFromType_new){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 16;
                    paramsBean.value = ""+(radio_auto.isChecked()?1:0);
                    paramsBean.dataType = "INT8U";
                    paramsBeanList.add(paramsBean);
                }

                // The cache holds ports as decimal text from String.valueOf, so unchanged text
                // compares equal and is skipped.
                if (!camera_port.equals(edit_camera_port.getText().toString().trim())){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 9537;
                    paramsBean.value = ""+edit_camera_port.getText().toString().trim();
                    paramsBean.dataType = "INT16U";
                    paramsBeanList.add(paramsBean);
                }
                if (!camera_ip.equals(edit_camera_ip.getText().toString().trim())){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 9538;
                    paramsBean.value = ""+edit_camera_ip.getText().toString().trim();
                    paramsBean.dataType = "IP";
                    paramsBeanList.add(paramsBean);
                }
                if (!camera_local_port.equals(edit_camera_local_port.getText().toString().trim())){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 9539;
                    paramsBean.value = ""+edit_camera_local_port.getText().toString().trim();
                    paramsBean.dataType = "INT16U";
                    paramsBeanList.add(paramsBean);
                }

                // Camera user name and camera password are sent on every save, not only when
                // changed, because no cached copy exists for them.
                OneparanBean paramsBean7 = new OneparanBean();
                paramsBean7.id = 9540;
                paramsBean7.value = ""+edit_camera_username.getText().toString().trim();
                paramsBean7.dataType = "STRING";
                paramsBeanList.add(paramsBean7);

                OneparanBean paramsBean8 = new OneparanBean();
                paramsBean8.id = 9541;
                paramsBean8.value = ""+edit_camera_password.getText().toString().trim();
                paramsBean8.dataType = "STRING";
                paramsBeanList.add(paramsBean8);

                // The spinner position is compared as a byte against the brand cached by the last
                // read or save, which starts at 0 before either.
                if (camera_brand!=(byte)spinner_camera_brand.getSelectedItemPosition()){
                    OneparanBean paramsBean = new OneparanBean();
                    paramsBean.id = 9542;
                    paramsBean.value = ""+spinner_camera_brand.getSelectedItemPosition();
                    paramsBean.dataType = "INT8U";
                    paramsBeanList.add(paramsBean);
                }

                OneparanBean paramsBean2 = new OneparanBean();
                paramsBean2.id = 9543;
                // The count is sent as position plus one, so positions 0 to 3 mean 1 to 4 lines.
                // refreshUI and putDataForView undo this by subtracting one.
                paramsBean2.value = ""+(spinner_show_line.getSelectedItemPosition()+1);
                paramsBean2.dataType = "INT8U";
                paramsBeanList.add(paramsBean2);

                if (spinner_show_line.getSelectedItemPosition()>=0){
                    OneparanBean paramsBean3 = new OneparanBean();
                    paramsBean3.id = 9544;
                    paramsBean3.value = ""+edit_line1_content.getText().toString().trim();
                    paramsBean3.dataType = "STRING";
                    paramsBeanList.add(paramsBean3);

                    OneparanBean paramsBean4 = new OneparanBean();
                    paramsBean4.id = 9545;
                    paramsBean4.value = ""+edit_line1_x.getText().toString().trim();
                    paramsBean4.dataType = "INT16U";
                    paramsBeanList.add(paramsBean4);

                    OneparanBean paramsBean5 = new OneparanBean();
                    paramsBean5.id = 9546;
                    paramsBean5.value = ""+edit_line1_y.getText().toString().trim();
                    paramsBean5.dataType = "INT16U";
                    paramsBeanList.add(paramsBean5);
                }


                if (spinner_show_line.getSelectedItemPosition()>=1){
                    OneparanBean paramsBean3 = new OneparanBean();
                    paramsBean3.id = 9547;
                    paramsBean3.value = ""+edit_line2_content.getText().toString().trim();
                    paramsBean3.dataType = "STRING";
                    paramsBeanList.add(paramsBean3);

                    OneparanBean paramsBean4 = new OneparanBean();
                    paramsBean4.id = 9548;
                    paramsBean4.value = ""+edit_line2_x.getText().toString().trim();
                    paramsBean4.dataType = "INT16U";
                    paramsBeanList.add(paramsBean4);

                    OneparanBean paramsBean5 = new OneparanBean();
                    paramsBean5.id = 9549;
                    paramsBean5.value = ""+edit_line2_y.getText().toString().trim();
                    paramsBean5.dataType = "INT16U";
                    paramsBeanList.add(paramsBean5);
                }

                if (spinner_show_line.getSelectedItemPosition()>=2){
                    OneparanBean paramsBean3 = new OneparanBean();
                    paramsBean3.id = 9550;
                    paramsBean3.value = ""+edit_line3_content.getText().toString().trim();
                    paramsBean3.dataType = "STRING";
                    paramsBeanList.add(paramsBean3);

                    OneparanBean paramsBean4 = new OneparanBean();
                    paramsBean4.id = 9551;
                    paramsBean4.value = ""+edit_line3_x.getText().toString().trim();
                    paramsBean4.dataType = "INT16U";
                    paramsBeanList.add(paramsBean4);

                    OneparanBean paramsBean5 = new OneparanBean();
                    paramsBean5.id = 9552;
                    paramsBean5.value = ""+edit_line3_y.getText().toString().trim();
                    paramsBean5.dataType = "INT16U";
                    paramsBeanList.add(paramsBean5);
                }

                if (spinner_show_line.getSelectedItemPosition()>=3){
                    OneparanBean paramsBean3 = new OneparanBean();
                    paramsBean3.id = 9553;
                    paramsBean3.value = ""+edit_line4_content.getText().toString().trim();
                    paramsBean3.dataType = "STRING";
                    paramsBeanList.add(paramsBean3);

                    OneparanBean paramsBean4 = new OneparanBean();
                    paramsBean4.id = 9554;
                    paramsBean4.value = ""+edit_line4_x.getText().toString().trim();
                    paramsBean4.dataType = "INT16U";
                    paramsBeanList.add(paramsBean4);

                    OneparanBean paramsBean5 = new OneparanBean();
                    paramsBean5.id = 9555;
                    paramsBean5.value = ""+edit_line4_y.getText().toString().trim();
                    paramsBean5.dataType = "INT16U";
                    paramsBeanList.add(paramsBean5);
                }

                // The device password is always added last, whatever else changed.
                OneparanBean paramsBean6 = new OneparanBean();
                paramsBean6.id = 5606;
                paramsBean6.value = ""+edit_password.getText().toString().trim();
                paramsBean6.dataType = "STRING";
                paramsBeanList.add(paramsBean6);

                // A number field that does not parse (e.g. a port too large) is refused before
                // anything is sent.
                try {
                    submitSend(paramsBeanList);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.tip_please_complete_the_parameters));
                }
            }

        });

    }


    /**
     * 显示加载弹框
     */
    protected void showDialog(Activity activity) {
        // A second call while the dialog is open does nothing here, but the caller still posts
        // another timeout message. closeDialog clears all of them together.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity,getString(R.string.loading));
            loadingDialog.show();
        }
    }
    /**
     * 关闭后清空弹框
     */
    protected void closeDialog() {
        // Pending timeouts are removed first, so a timer armed for this dialog cannot fire after
        // it closes and close a later one.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showDialog builds a new dialog instead of finding a dismissed
            // one.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context;
    }

    public BasicParamFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so root layout attributes from the container are not applied.
        // initView must come before initListener, because the listeners use the bound views.
        mContentView = inflater.inflate(com.dornera.elevatorcharactersupercharger.R.layout.fragment_elevatorchar_basic_param, null, false);
        initView();
        initListener();
        return mContentView;
    }

    private void initView(){
        // Each id must exist in the inflated layout; a missing one leaves the field null until a
        // listener or refresh uses it.
        tv_address = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_address);
        tv_device_version = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.tv_device_version);

        radio_auto = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.radio_auto);
        radio_manual = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.radio_manual);
        edit_staticIP = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_staticIP);
        edit_subnet_mask = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_subnet_mask);
        edit_gateway_address = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_gateway_address);
        edit_camera_port = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_camera_port);
        edit_camera_ip = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_camera_ip);
        edit_camera_local_port = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_camera_local_port);
        edit_camera_username = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_camera_username);
        edit_camera_password = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_camera_password);
        edit_password = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_password);
        spinner_camera_brand = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.spinner_camera_brand);
        spinner_show_line = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.spinner_show_line);

        layout_line1 = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.layout_line1);
        layout_line2 = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.layout_line2);
        layout_line3 = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.layout_line3);
        layout_line4 = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.layout_line4);

        edit_line1_content = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line1_content);
        edit_line1_x = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line1_x);
        edit_line1_y = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line1_y);

        edit_line2_content = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line2_content);
        edit_line2_x = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line2_x);
        edit_line2_y = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line2_y);

        edit_line3_content = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line3_content);
        edit_line3_x = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line3_x);
        edit_line3_y = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line3_y);

        edit_line4_content = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line4_content);
        edit_line4_x = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line4_x);
        edit_line4_y = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.edit_line4_y);

        btn_read = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_read);
        btn_send = mContentView.findViewById(com.dornera.elevatorcharactersupercharger.R.id.btn_send);
    }

    /**
     * Packing works on running totals of each bean's encoded length. A bean that would push the
     * current packet over 200 bytes closes the packet before it, and the last bean closes the
     * final packet. indexList keeps the exclusive end index of each packet. For example, sizes
     * 120, 90 and 50 give ends [1, 3], so the packets are beans 0 and then beans 1 to 2.
     */
    private void submitSend(List<OneparanBean> paramsBeanList) {
        // 按200字节分包 记录每个分段的结束索引
        List<Integer> indexList = new ArrayList<>();
        // A total of exactly 200 still fits, since both checks use less-than-or-equal.
        int tempSize = 0;
        for (int i = 0; i < paramsBeanList.size(); i++) {
            OneparanBean paramsBean = paramsBeanList.get(i);
            // This branch runs only on the last bean when it fits, adding the end of the list as
            // the final packet end.
            if (tempSize <= 200 && tempSize + BlueToothCodeUtil.getBytes(paramsBean).length <= 200 && i == paramsBeanList.size() - 1) {
                // 最后一个参数且未超过200 则以末尾结束最后一个分段
                indexList.add(i + 1);
            } else if (tempSize <= 200 && tempSize + BlueToothCodeUtil.getBytes(paramsBean).length > 200) {
                // 加入当前值后总值大于200 则从索引 i 开始下一个分段
                indexList.add(i);
                // When the overflowing bean is also the last one, it forms a packet of its own, so
                // the end of the list is added as a second end.
                if (i == paramsBeanList.size() - 1) {
                    indexList.add(i + 1);
                }
                // Reset before the current bean's size is added below, so the new packet starts
                // with just that bean.
                tempSize = 0;
            }
            tempSize += BlueToothCodeUtil.getBytes(paramsBean).length;
        }
        // Any earlier queue is dropped, even one that was still being sent.
        sendQueue.clear();
        for (int i = 0; i < indexList.size(); i++) {
            List<OneparanBean> tempList;
            if (i == 0) {
                // The first packet starts at 0, and each later one starts where the previous one
                // ended.
                tempList = paramsBeanList.subList(0, indexList.get(i));
            }else {
                tempList = paramsBeanList.subList(indexList.get(i - 1), indexList.get(i));
            }
            sendQueue.add(tempList);
        }
        // Restarted at the first packet; resultForSend moves it forward.
        sendIndex = 0;
        showDialog(activity);
        // One 20-second timeout covers the whole sequence of packets. It is not re-armed for each
        // packet.
        timeHandler.sendEmptyMessageDelayed(0,20000);
        // Only the first packet goes out here; each later packet waits for a resultForSend call.
        sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
    }

    /**
     * Encodes nothing itself: data is already a frame built by BlueToothCodeUtil.setParams and is
     * logged as hex before sending.
     */
    private void sendParams(byte[] data){
        Log.i("show", CodeUtils.getHexString( data, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(ElevatorCharSuperchargerActivity.mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt){
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed packet closes the dialog and cancels the timeout. The packets after it
                // stay in sendQueue, and none of them is sent unless resultForSend is called
                // again.
                closeDialog();
                if (!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.parameter_delivery_failed));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }


    /**
     * 处理之后刷新UI
     * @param bytes
     */
    public void refreshData(byte[] bytes){
        // putAll overwrites duplicate keys, so a repeated reply does not raise the count. For
        // example, a first array with 15 keys and a second with 11 new keys reach 26, and the
        // fields refresh. The check is for exactly 26 distinct keys.
        dataMapParams.putAll(BlueToothCodeUtil.getDataMap(bytes));
        if (dataMapParams.size()==26){
            closeDialog();
            // Closing the dialog before refreshing also removes the pending timeout, so no timer
            // fires over the new values.
            refreshUI(BlueToothCodeUtil.getDeviceParam(dataMapParams));
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_read_succeeded));
        }
    }

    /**
     * The cache is set before the fields so the next save compares the field text with what the
     * device reported. Ports are cached with the same String.valueOf text that fills their fields,
     * so unchanged ports compare equal.
     */
    private void refreshUI(DeviceConfigSetBean module){
        ipFromType = module.getIpFrom();
        camera_brand = module.getCameraBrand();
        staticIP = module.getStaticIP();
        subnet_mask = module.getSubnetMask();
        gateway_address = module.getGatewayAddress();
        camera_port = String.valueOf(module.getCameraPort());
        camera_ip = module.getCameraIP();
        camera_local_port = String.valueOf(module.getCameraLocalPort());
        tv_address.setText(module.getAddress());
        tv_device_version.setText(module.getVersion());
        // Both radios are set from the same value. A value other than 0 or 1 leaves both
        // unchecked, which a save then reads as manual.
        radio_auto.setChecked(module.getIpFrom()==1);
        radio_manual.setChecked(module.getIpFrom()==0);
        edit_staticIP.setText(module.getStaticIP());
        edit_subnet_mask.setText(module.getSubnetMask());
        edit_gateway_address.setText(module.getGatewayAddress());
        edit_camera_port.setText(String.valueOf(module.getCameraPort()));
        edit_camera_ip.setText(module.getCameraIP());
        edit_camera_local_port.setText(String.valueOf(module.getCameraLocalPort()));
        edit_camera_username.setText(module.getCameraUserName());
        edit_camera_password.setText(module.getCameraPassword());
        edit_password.setText(module.getPassWord());
        // The brand byte is used directly as the spinner position, matching how the save click
        // encodes it.
        spinner_camera_brand.setSelection(module.getCameraBrand());
        // Clamps the reported line count into positions 0 to 3. For example, a count of 3 gives
        // position 2, a count of 0 gives 0 and a count of 7 gives 3.
        spinner_show_line.setSelection(module.getShowContentLineNum()-1< 0 ? 0 : Math.min(module.getShowContentLineNum() - 1, 3));

        edit_line1_content.setText(module.getLine1content());
        edit_line1_x.setText(String.valueOf(module.getLine1XCoordinate()));
        edit_line1_y.setText(String.valueOf(module.getLine1YCoordinate()));

        edit_line2_content.setText(module.getLine2content());
        edit_line2_x.setText(String.valueOf(module.getLine2XCoordinate()));
        edit_line2_y.setText(String.valueOf(module.getLine2YCoordinate()));

        edit_line3_content.setText(module.getLine3content());
        edit_line3_x.setText(String.valueOf(module.getLine3XCoordinate()));
        edit_line3_y.setText(String.valueOf(module.getLine3YCoordinate()));

        edit_line4_content.setText(module.getLine4content());
        edit_line4_x.setText(String.valueOf(module.getLine4XCoordinate()));
        edit_line4_y.setText(String.valueOf(module.getLine4YCoordinate()));


        // Visibility is set directly because the spinner only notifies its listener when the
        // selection changes. Without these lines, a read that keeps the same position could leave
        // the wrong line groups shown.
        layout_line1.setVisibility(spinner_show_line.getSelectedItemPosition()>=0?View.VISIBLE:View.GONE);
        layout_line2.setVisibility(spinner_show_line.getSelectedItemPosition()>=1?View.VISIBLE:View.GONE);
        layout_line3.setVisibility(spinner_show_line.getSelectedItemPosition()>=2?View.VISIBLE:View.GONE);
        layout_line4.setVisibility(spinner_show_line.getSelectedItemPosition()>=3?View.VISIBLE:View.GONE);
    }

    /**
     * Called once for each packet the device has taken. Completing the last packet closes the
     * dialog and copies the current field text into the cache, so the next save compares against
     * what was just written. The fields are read at this moment, not at the time of the click.
     */
    public void resultForSend(){
        sendIndex++;
        if (sendIndex==sendQueue.size()){
            closeDialog();
            ipFromType =  (byte)(radio_auto.isChecked()?1:0);
            camera_brand =  (byte)(spinner_camera_brand.getSelectedItemPosition());
            staticIP =  edit_staticIP.getText().toString().trim();
            subnet_mask =  edit_subnet_mask.getText().toString().trim();
            gateway_address =  edit_gateway_address.getText().toString().trim();
            camera_port =  edit_camera_port.getText().toString().trim();
            camera_ip =  edit_camera_ip.getText().toString().trim();
            camera_local_port =  edit_camera_local_port.getText().toString().trim();
            ToastUtils.showToastSuccessWithIcon(activity,getString(R.string.parameter_delivery_succeeded));
        }else if (sendIndex<sendQueue.size()){
            sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
        }
    }

    /**
     * 导入的时候设置值
     * @param deviceParamsModuleBean
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // A null radio means the views are not bound yet, so an import before onCreateView is
        // dropped. Importing only fills fields and does not update the cache, so any imported
        // value that differs is sent on the next save.
        if (radio_auto != null){
            Map<Short, String > params = deviceParamsModuleBean.getParamInfo();
            putDataForView(params);
        }
    }

    /**
     * 更新UI数据
     * @param paramInfo
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // Keys are the parameter ids used on save. A missing key leaves its field as it was, and a
        // key mapped to null makes requireNonNull throw.
        if (paramInfo.containsKey((short)13)){
            edit_staticIP.setText(Objects.requireNonNull(paramInfo.get((short)13)));
        }
        if (paramInfo.containsKey((short)14)){
            edit_subnet_mask.setText(Objects.requireNonNull(paramInfo.get((short)14)));
        }
        if (paramInfo.containsKey((short)15)){
            edit_gateway_address.setText(Objects.requireNonNull(paramInfo.get((short)15)));
        }
        if (paramInfo.containsKey((short)16)){
            // The value must be an integer string; 1 checks auto and 0 checks manual.
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short)16))) == 1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short)16))) == 0);
        }

        if (paramInfo.containsKey((short)9537)){
            edit_camera_port.setText(Objects.requireNonNull(paramInfo.get((short)9537)));
        }
        if (paramInfo.containsKey((short)9538)){
            edit_camera_ip.setText(Objects.requireNonNull(paramInfo.get((short)9538)));
        }
        if (paramInfo.containsKey((short)9539)){
            edit_camera_local_port.setText(Objects.requireNonNull(paramInfo.get((short)9539)));
        }
        if (paramInfo.containsKey((short)9540)){
            edit_camera_username.setText(Objects.requireNonNull(paramInfo.get((short)9540)));
        }

        if (paramInfo.containsKey((short)9541)){
            edit_camera_password.setText(Objects.requireNonNull(paramInfo.get((short)9541)));
        }

        if (paramInfo.containsKey((short)9542)){
            // The integer is used directly as the spinner position, the same encoding the save
            // click sends for id 9542.
            spinner_camera_brand.setSelection(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short)9542))));
        }

        if (paramInfo.containsKey((short)9543)){
            int lineNum = Integer.parseInt(Objects.requireNonNull(paramInfo.get((short)9543)));
            // Same clamp as refreshUI: the line count minus one, kept between 0 and 3.
            spinner_show_line.setSelection(lineNum - 1 < 0 ? 0 : Math.min(lineNum - 1, 3));
        }

        if (paramInfo.containsKey((short)9544)){
            edit_line1_content.setText(Objects.requireNonNull(paramInfo.get((short)9544)));
        }
        if (paramInfo.containsKey((short)9545)){
            edit_line1_x.setText(Objects.requireNonNull(paramInfo.get((short)9545)));
        }
        if (paramInfo.containsKey((short)9546)){
            edit_line1_y.setText(Objects.requireNonNull(paramInfo.get((short)9546)));
        }

        if (paramInfo.containsKey((short)9547)){
            edit_line2_content.setText(Objects.requireNonNull(paramInfo.get((short)9547)));
        }
        if (paramInfo.containsKey((short)9548)){
            edit_line2_x.setText(Objects.requireNonNull(paramInfo.get((short)9548)));
        }
        if (paramInfo.containsKey((short)9549)){
            edit_line2_y.setText(Objects.requireNonNull(paramInfo.get((short)9549)));
        }


        if (paramInfo.containsKey((short)9550)){
            edit_line3_content.setText(Objects.requireNonNull(paramInfo.get((short)9550)));
        }
        if (paramInfo.containsKey((short)9551)){
            edit_line3_x.setText(Objects.requireNonNull(paramInfo.get((short)9551)));
        }
        if (paramInfo.containsKey((short)9552)){
            edit_line3_y.setText(Objects.requireNonNull(paramInfo.get((short)9552)));
        }

        if (paramInfo.containsKey((short)9553)){
            edit_line4_content.setText(Objects.requireNonNull(paramInfo.get((short)9553)));
        }
        if (paramInfo.containsKey((short)9554)){
            edit_line4_x.setText(Objects.requireNonNull(paramInfo.get((short)9554)));
        }
        if (paramInfo.containsKey((short)9555)){
            edit_line4_y.setText(Objects.requireNonNull(paramInfo.get((short)9555)));
        }

    }

    /**
     * Confirm posts an ActionBleConnectEvent on the default EventBus, where any subscriber can
     * start the reconnection, and then dismisses. Cancel only dismisses.
     */
    public void showBlueDialog(){
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    //重连
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending timeout, so the handler does not call closeDialog after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

}

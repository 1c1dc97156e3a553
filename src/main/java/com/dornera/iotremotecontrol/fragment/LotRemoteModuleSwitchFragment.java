/*
 * Shows one row per relay, built from a 64-entry block of device parameters, and writes edited
 * rows back in batches. updateParams sorts the entries by id and pairs them into name and enable
 * fields. It fills the ControlBean list that SwitchValueAdapter also holds. importParam overwrites
 * those rows by the ids each row recorded. sendParams turns the rows back into parameters, splits
 * them into batches of 20 and sends the first, and each call to sendParamsResult sends the next
 * until the last one reports success. One loading dialog closes on completion, on a send failure
 * or after 20 seconds.
 */
package com.dornera.iotremotecontrol.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.iotremotecontrol.BlueToothCodeUtil;
import com.dornera.iotremotecontrol.LotRemoteControlTabActivity;
import com.dornera.iotremotecontrol.adapter.SwitchValueAdapter;
import com.dornera.iotremotecontrol.bean.ControlBean;
import com.dornera.iotremotecontrol.bean.DictionariesValueBean;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class LotRemoteModuleSwitchFragment extends Fragment {
    private View mContentView;

    private RecyclerView recyclerView_switch_data;
    private SwitchValueAdapter switchValueAdapter;

    private Activity activity;
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    /**
     * Shared with SwitchValueAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<ControlBean> controlBeans = new ArrayList<>();//表格数据bean集合
    /**
     * Two consecutive parameters per relay, name then enable; 64 entries give 32 relays.
     */
    int limit = 2;//拆分规则

    protected Dialog loadingDialog;
    /**
     * Shows a dialog only when none is open; closeDialog nulls the field so the next call makes a
     * fresh one.
     */
    protected void showDialog(Activity activity){
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Any message closes the dialog; sendParams uses what 1 delayed 20000 ms as a timeout.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.iotremotecontrol.R.layout.fragment_lotremote_module_switch, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view){
        recyclerView_switch_data = view.findViewById(com.dornera.iotremotecontrol.R.id.recyclerView_switch_data);
        recyclerView_switch_data.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps the controlBeans reference, which updateParams and importParam edit
        // before notifying it.
        switchValueAdapter = new SwitchValueAdapter(activity,controlBeans);
        switchValueAdapter.setAllUpAction();
        recyclerView_switch_data.setAdapter(switchValueAdapter);

    }

    private void initListener(){

    }

    public void updateParams(Map<Short,byte[]> paraMap){
        int total = paraMap.size();
        // Only exactly 64 entries are accepted; any other size keeps the current rows.
        if(total  == 64){
            controlBeans.clear();
            //待排序的数组
            List<DictionariesValueBean> beans = new ArrayList<>();
            for(short key:paraMap.keySet()){
                DictionariesValueBean dictionariesValueBean = new DictionariesValueBean(key,paraMap.get(key));
                beans.add(dictionariesValueBean);
            }

            // Sorting by id puts each relay's name entry directly before its enable entry;
            // subtracting two shorts cannot overflow an int.
            Collections.sort(beans, (o1, o2) -> o1.getKey() - o2.getKey());

            result.clear();
            // Pairs the sorted entries: [0,2), [2,4) … [62,64), giving 32 pairs.
            for (int i = 0; i < beans.size(); i += limit) {
                int end = Math.min(i + limit, beans.size());
                result.add(beans.subList(i, end));
            }

            ControlBean controlBean = null;

            for(int i = 0;i<result.size();i++){
                try {
                    // Position 0 is decoded as GBK text, position 1 uses only its first byte; an
                    // empty enable array throws ArrayIndexOutOfBoundsException.
                    controlBean = new ControlBean(
                            new String(result.get(i).get(0).getValue(), "GBK"),//名称
                            result.get(i).get(1).getValue()[0]//是否启用
                    );

                    // Source ids are kept so importParam can match saved values by id.
                    controlBean.relayNameDict = result.get(i).get(0).getKey();//名称
                    controlBean.relayEnableDict = result.get(i).get(1).getKey();//是否启用

                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                controlBeans.add(controlBean);
            }

            switchValueAdapter.setAllUpAction();
            switchValueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 64 parameters split into batches of 20, 20, 20 and 4.
     */
    int limitSend = 20;//拆分规则
    List<List<OneparanBean>> resultSend = new ArrayList<>();
    public void sendParams() {
        showDialog(activity);
        // Replaces any earlier timeout; one 20 s window covers every batch of this send.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1,20000);
        List<OneparanBean> beans = new ArrayList<>();

        for (int i = 0; i < controlBeans.size(); i++) {
            OneparanBean bean = new OneparanBean();
            // Ids come from row position, not the stored ids: row i writes 6534 + 2i and 6535 +
            // 2i, so row 3 writes 6540 and 6541.
            bean.id = (short) (6534+i*2);
            bean.value = ""+controlBeans.get(i).getRelayName();//名称
            bean.dataType = "STRING";
            beans.add(bean);

            bean = new OneparanBean();
            bean.id = (short) (6535+i*2);
            // Values are sent as text, with dataType naming the type to encode.
            bean.value = ""+controlBeans.get(i).getRelayEnable();//是否启用
            bean.dataType = "INT8U";
            beans.add(bean);
        }

        resultSend.clear();
        for (int i = 0; i < beans.size(); i += limitSend) {
            int end = Math.min(i + limitSend, beans.size());
            resultSend.add(beans.subList(i, end));
        }

        // Restarts the batch cursor; get(0) needs at least one loaded row.
        index = 0;
        //发送
        byte[] command = BlueToothCodeUtil.setParams(resultSend.get(index));
        sendParams(command);
    }

    /**
     * Sends one batch; later batches go out only from sendParamsResult, keeping them in order.
     */
    private void sendParams(byte[] command){
        DataTransmissionManager.getInstance().sendDataToChannel(LotRemoteControlTabActivity.mqttRemote, false, command, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success only logs; progress advances when sendParamsResult is called.
                if(!isMqtt){
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failure closes the dialog and stops the send; the toast and log happen only on
                // the non-MQTT path.
                closeDialog();
                if(!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }

    private int index = 0;
    public void sendParamsResult(){
        // With 4 batches, calls 1–3 send batches 1–3, call 4 reports success, and later calls do
        // nothing.
        index++;
        if(index == resultSend.size()){//发送完毕
            closeDialog();//获取结果则关闭旋转框
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        }else if(index<resultSend.size()){
            //发送
            byte[] command = BlueToothCodeUtil.setParams(resultSend.get(index));
            sendParams(command);
        }
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Only ids present in paramInfo overwrite a field, so a partial module changes just those
        // fields.
        Map<Short,String> paramInfo = deviceParamsModuleBean.getParamInfo();
        // Skipped before rows exist or before the view is created.
        if(controlBeans.size()>0){
            if(null != recyclerView_switch_data){
                for (int i = 0; i < controlBeans.size(); i++) {
                    ControlBean bean = controlBeans.get(i);
                    if(paramInfo.containsKey(bean.relayNameDict)){
                        bean.setRelayName(paramInfo.get(bean.relayNameDict));
                    }
                    if(paramInfo.containsKey(bean.relayEnableDict)){
                        // The enable flag is parsed from text; a non-numeric value throws
                        // NumberFormatException and leaves earlier rows changed.
                        bean.setRelayEnable(Integer.parseInt(paramInfo.get(bean.relayEnableDict)));
                    }
                }
                switchValueAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout so it cannot fire after the fragment is gone, then dismisses
        // any open dialog.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

}

/*
 * Shows one row per channel, built from a block of device parameters, and writes edited rows back
 * in batches. updateParams turns a 96-entry map of parameter id to raw bytes into ChannelBean
 * rows. It fills the same list that PercentageAdapter holds. importParam overwrites those rows by
 * the ids each row recorded. sendParams flattens the rows back into parameters, splits them into
 * batches of 20 and sends the first; each later call to sendParamsResult sends the next batch
 * until all are done. One loading dialog is shared by these paths and closes on completion, on a
 * send failure or after a 20 second timeout.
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
import com.dornera.iotremotecontrol.adapter.PercentageAdapter;
import com.dornera.iotremotecontrol.bean.ChannelBean;
import com.dornera.iotremotecontrol.bean.DictionariesValueBean;
import com.dornera.utils.CodeUtils;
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

public class LotRemoteModulePercentageFragment extends Fragment {
    private View mContentView;

    private RecyclerView recyclerView_percentage_data;
    private PercentageAdapter percentageAdapter;
    private Activity activity;
    /**
     * Groups of limit sorted entries, one per channel; each inner list is a subList view of the
     * sorted list built in updateParams.
     */
    private List<List<DictionariesValueBean>> result = new ArrayList<>();
    /**
     * Same list instance handed to PercentageAdapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ChannelBean> channelBeans = new ArrayList<>();//表格数据bean集合
    /**
     * Number of consecutive parameters per channel; 96 entries divided by 6 gives 16 channels.
     */
    int limit = 6;//拆分规则

    protected Dialog loadingDialog;
    /**
     * Creates and shows the dialog only when none is open, so repeated sends do not stack dialogs.
     */
    protected void showDialog(Activity activity){
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so the next showDialog builds a new dialog; with no dialog
     * open the call does nothing.
     */
    protected void closeDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or the cast throws ClassCastException; this reference feeds
        // the dialog, layout manager, adapter and toasts.
        activity = (Activity) context;
    }

    /**
     * Any message closes the dialog; sendParams posts what 1 after 20000 ms as a timeout so the
     * spinner goes away even if no result arrives. The Handler binds to the looper of the thread
     * that constructs the fragment.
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
        // Inflated without a parent and not attached; the fragment manager attaches the returned
        // view.
        mContentView = inflater.inflate(com.dornera.iotremotecontrol.R.layout.fragment_lotremote_module_percentage, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view){
        recyclerView_percentage_data = view.findViewById(com.dornera.iotremotecontrol.R.id.recyclerView_percentage_data);
        recyclerView_percentage_data.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps the channelBeans reference, which updateParams and importParam edit
        // before notifying it.
        percentageAdapter = new PercentageAdapter(activity,channelBeans);
        percentageAdapter.setAllUpAction();
        recyclerView_percentage_data.setAdapter(percentageAdapter);

    }

    private void initListener(){

    }

    public void updateParams(Map<Short,byte[]> paraMap){
        // Only a block of exactly 96 entries (16 channels × 6 fields) is accepted; any other size
        // leaves the current rows untouched.
        int total = paraMap.size();
        if(total  == 96){
            channelBeans.clear();
            //待排序的数组
            List<DictionariesValueBean> beans = new ArrayList<>();
            // Map iteration order is not relied on, because the list is sorted by id next.
            for(short key:paraMap.keySet()){
                DictionariesValueBean dictionariesValueBean = new DictionariesValueBean(key,paraMap.get(key));
                beans.add(dictionariesValueBean);
            }

            // Ascending by id so each run of 6 ids lines up with the field positions read below;
            // the difference of two shorts always fits in an int.
            Collections.sort(beans, (o1, o2) -> o1.getKey() - o2.getKey());

            result.clear();
            // Splits into groups of limit; with 96 entries the groups are [0,6), [6,12) … [90,96),
            // 16 groups, all full.
            for (int i = 0; i < beans.size(); i += limit) {
                int end = Math.min(i + limit, beans.size());
                result.add(beans.subList(i, end));
            }

            ChannelBean channelBean = null;

            for(int i = 0;i<result.size();i++){
                try {
                    // Positions in a group: 0, 1 and 5 are 16-bit values read by
                    // CodeUtils.getShortBigU from offset 0, 2 and 4 use only the first byte, 3 is
                    // decoded as GBK text; an empty array at a byte position throws
                    // ArrayIndexOutOfBoundsException.
                    channelBean = new ChannelBean(
                            CodeUtils.getShortBigU(result.get(i).get(0).getValue(),0),//协同继电器1
                            CodeUtils.getShortBigU(result.get(i).get(1).getValue(),0),//协同继电器2
                            result.get(i).get(2).getValue()[0],//调光标志
                            new String(result.get(i).get(3).getValue(), "GBK"),//名称
                            result.get(i).get(4).getValue()[0],//是否启用
                            CodeUtils.getShortBigU(result.get(i).get(5).getValue(),0)//单程时间
                    );

                    // Each row records the parameter ids it came from so importParam can look
                    // values up by id.
                    channelBean.corotationRelevanceRelayNumDict = result.get(i).get(0).getKey();//协同继电器1
                    channelBean.reversalRelevanceRelayNumDict = result.get(i).get(1).getKey();//协同继电器2
                    channelBean.isPercentageDeviceDict = result.get(i).get(2).getKey();//调光标志
                    channelBean.channelNameDict = result.get(i).get(3).getKey();//名称
                    channelBean.enableDict = result.get(i).get(4).getKey();//是否启用
                    channelBean.oneWayTimeDict = result.get(i).get(5).getKey();//单程时间

                } catch (UnsupportedEncodingException e) {
                    // Wraps the checked charset exception as unchecked so the method needs no
                    // throws clause.
                    throw new RuntimeException(e);
                }
                channelBeans.add(channelBean);
            }

            percentageAdapter.setAllUpAction();
            // Redraws the whole list because every row was rebuilt.
            percentageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maximum parameters per outgoing command; 16 channels × 6 = 96 parameters become batches of
     * 20, 20, 20, 20 and 16.
     */
    int limitSend = 20;//拆分规则
    /**
     * Batches of the current send, walked by index in sendParamsResult.
     */
    List<List<OneparanBean>> resultSend = new ArrayList<>();
    public void sendParams() {
        showDialog(activity);
        // Drops an earlier timeout so only this send's timer can close the dialog; the timer is
        // not restarted per batch, so all batches share one 20 s window.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1,20000);
        List<OneparanBean> beans = new ArrayList<>();

        for (int i = 0; i < channelBeans.size(); i++) {
            OneparanBean bean = new OneparanBean();
            // Ids come from row position, not from the stored *Dict ids: row i writes 6150 + 6i
            // through 6155 + 6i, so row 2 writes 6162 to 6167, in the field order updateParams
            // reads.
            bean.id = (short) (6150+i*6);
            bean.value = ""+channelBeans.get(i).getCorotationRelevanceRelayNum();//协同继电器1
            bean.dataType = "INT16U";
            beans.add(bean);

            bean = new OneparanBean();
            bean.id = (short) (6151+i*6);
            bean.value = ""+channelBeans.get(i).getReversalRelevanceRelayNum();//协同继电器2
            bean.dataType = "INT16U";
            beans.add(bean);

            bean = new OneparanBean();
            bean.id = (short) (6152+i*6);
            bean.value = ""+channelBeans.get(i).getIsPercentageDevice();//调光灯标志
            bean.dataType = "INT8U";
            beans.add(bean);

            bean = new OneparanBean();
            bean.id = (short) (6153+i*6);
            // Every value is sent as text, with dataType telling the encoder which type to write.
            bean.value = ""+channelBeans.get(i).getChannelName();//名称
            bean.dataType = "STRING";
            beans.add(bean);

            bean = new OneparanBean();
            bean.id = (short) (6154+i*6);
            bean.value = ""+channelBeans.get(i).getEnable();//是否启用
            bean.dataType = "INT8U";
            beans.add(bean);

            bean = new OneparanBean();
            bean.id = (short) (6155+i*6);
            bean.value = ""+channelBeans.get(i).getOneWayTime();//单程时间
            bean.dataType = "INT16U";
            beans.add(bean);
        }

        resultSend.clear();
        for (int i = 0; i < beans.size(); i += limitSend) {
            int end = Math.min(i + limitSend, beans.size());
            resultSend.add(beans.subList(i, end));
        }

        // Restarts the batch cursor; get(0) needs at least one batch, so at least one row must
        // have been loaded.
        index = 0;
        //发送
        byte[] command = BlueToothCodeUtil.setParams(resultSend.get(index));
        sendParams(command);
    }
    /**
     * Sends one batch; only the first goes out from sendParams(), the rest one per
     * sendParamsResult call, so batches leave strictly in order.
     */
    private void sendParams(byte[] command){
        DataTransmissionManager.getInstance().sendDataToChannel(LotRemoteControlTabActivity.mqttRemote, false, command, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success only logs; a batch counts as done when sendParamsResult is called, not
                // here.
                if(!isMqtt){
                    Log.i("total","--->"+total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed batch ends the send: the dialog closes and no further batch goes out
                // until sendParams() runs again. The warning toast and log happen only on the
                // non-MQTT path.
                closeDialog();
                if(!isMqtt){
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception","--->"+exception.getDescription());
                }
            }
        });
    }

    /**
     * Position in resultSend of the batch last sent.
     */
    private int index = 0;
    public void sendParamsResult(){
        // Increments first so index names the next batch; with 5 batches, calls 1–4 send batches
        // 1–4, call 5 reports success, and later calls do nothing.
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout so it cannot fire after the fragment is gone, then dismisses
        // any open dialog.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }


    /**
     * paramInfo maps parameter id to a text value; only ids present in it overwrite a field, so a
     * partial module changes just those fields.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        Map<Short,String> paramInfo = deviceParamsModuleBean.getParamInfo();
        // Does nothing before rows exist or before the view is created, since there is nothing to
        // match or redraw.
        if(channelBeans.size()>0){
            if(null != recyclerView_percentage_data) {
                for (int i = 0; i < channelBeans.size(); i++) {
                    ChannelBean bean = channelBeans.get(i);
                    if(paramInfo.containsKey(bean.corotationRelevanceRelayNumDict)){
                        // Numeric fields are parsed from text; a non-numeric value throws
                        // NumberFormatException and stops the import with earlier rows already
                        // changed.
                        bean.setCorotationRelevanceRelayNum(Integer.parseInt(paramInfo.get(bean.corotationRelevanceRelayNumDict)));
                    }
                    if(paramInfo.containsKey(bean.reversalRelevanceRelayNumDict)){
                        bean.setReversalRelevanceRelayNum(Integer.parseInt(paramInfo.get(bean.reversalRelevanceRelayNumDict)));
                    }
                    if(paramInfo.containsKey(bean.isPercentageDeviceDict)){
                        bean.setIsPercentageDevice(Byte.parseByte(paramInfo.get(bean.isPercentageDeviceDict)));
                    }
                    if(paramInfo.containsKey(bean.oneWayTimeDict)){
                        bean.setOneWayTime(Integer.parseInt(paramInfo.get(bean.oneWayTimeDict)));
                    }
                    if(paramInfo.containsKey(bean.channelNameDict)){
                        bean.setChannelName(paramInfo.get(bean.channelNameDict));
                    }
                    if(paramInfo.containsKey(bean.enableDict)){
                        bean.setEnable(Byte.parseByte(paramInfo.get(bean.enableDict)));
                    }
                }
                percentageAdapter.notifyDataSetChanged();
            }
        }

    }
}

/*
 * Shows relay configuration entries in an editable list, reads them from the device, sends edited
 * values back and imports saved parameter sets. The entries live in a static RelayParamsBean:
 * refreshData fills the adapter's datas list from it, and setValueForBean hands datas back to it
 * on pause, before the menu opens and before sending. Reading and sending go through
 * DataTransmissionManager, and each opens a progress dialog that a 10-second timer also closes.
 * Device replies arrive as EventBus events handled on the main thread. Imported sets return
 * through onActivityResult as a GZIP-compressed JSON string.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.adapter.RelayConfigAdapter;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.bean.RelayConfigBean;
import com.dornera.environmentinstrument.event.SendDeviceParamsEvent;
import com.dornera.environmentinstrument.event.UpdateRelayParamsEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelayParamsActivity extends BaseActivity {

    private ImageView img_back;
    private ImageView img_more;
    private ListView listView;
    private TextView btn_read;
    private TextView btn_send;
    private TextView btn_next_relay_name;

    /**
     * Backing list of the adapter, cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    private List<RelayConfigBean> datas = new ArrayList<>();
    private RelayConfigAdapter adapter;

    /**
     * Static, so it outlives this activity instance and other classes can read it; null until a
     * read, an import or setValueForBean fills it.
     */
    public static DeviceSystemSetBean.RelayParamsBean mRelayParamsBean;

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_relayparams);
        initView();
        // Empty message: entries left from an earlier visit are shown without a toast, and nothing
        // is shown if the bean is still null.
        refreshData("");
        initListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateRelayParamsEvent event){
        // Device reply to the read command: replaces the bean, shows the success toast and closes
        // the dialog before the 10-second timer fires.
        mRelayParamsBean = event.getRelayParamsBean();
        refreshData("参数已召唤成功");
        closeDialog();
    }

    /**
     * Does nothing while the bean is null; the toast appears only for a non-empty message, so
     * silent refreshes pass "".
     */
    public void refreshData(String message) {
        if (mRelayParamsBean != null) {
            datas.clear();
            datas.addAll(mRelayParamsBean.getRelayConfigBeans());
            adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(message))
                ToastUtils.showToastSuccessWithIcon(this, message);
        }
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        img_more.setOnClickListener(v -> {
            // Store the current list edits in the bean first, so the menu works on what the user
            // sees; bean is an inherited field.
            setValueForBean();
            bean.setRelayParamsBean(mRelayParamsBean);
            showMenu(this, v, bean);
        });
        //参数下一页
        btn_next_relay_name.setOnClickListener(v -> RelayNameParamEditActivity.goActivity(this));
        //召唤参数
        btn_read.setOnClickListener(v -> {
            // The dialog closes through the reply event, the failure callback or the timer
            // message, whichever comes first.
            showDialog(this);
            //开启定时器，10秒之后关闭进度条弹窗
            timeHandler.sendEmptyMessageDelayed(0, 10000L);
            //继电器参数命令只需要发送命令，不需要延时，10秒后关闭弹窗即可
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote,
                    false,
                    BlueToothCodeUtil.callDeviceRelayParams(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // Only Bluetooth writes are logged as hex; MQTT successes are not
                            // logged.
                            if (!isMqtt)
                                Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception,
                                                    IMqttToken asyncActionToken, Throwable throwable) {
                            //命令发送失败，关闭进度条弹窗
                            closeDialog();

                            // Every failure closes the dialog, but only non-MQTT failures show a
                            // toast and log the error.
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(RelayParamsActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + throwable);
                            }
                        }
                    });
        });
        //发送参数
        btn_send.setOnClickListener(v -> {
            // Sending needs entries that were read or imported first; otherwise the user is asked
            // to read parameters.
            if (mRelayParamsBean == null || mRelayParamsBean.getRelayConfigBeans() == null) {
                ToastUtils.showToastWarningWithIcon(RelayParamsActivity.this, "请先召唤参数");
                return;
            }
            showDialog(this);
            //开启定时器，10秒之后关闭进度条弹窗
            timeHandler.sendEmptyMessageDelayed(0, 10000L);
            // The edited list goes into the bean before setRelayParams encodes it into the command
            // bytes.
            mRelayParamsBean.setRelayConfigBeans(datas);

            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, BlueToothCodeUtil.setRelayParams(mRelayParamsBean), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    //命令发送失败，关闭进度条弹窗
                    closeDialog();

                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(RelayParamsActivity.this, RelayParamsActivity.this.getString(com.dornera.utils.R.string.command_delivery_failure));
                        Log.i("exception", "--->" + throwable);
                    }
                }
            });
        });

    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_more = (ImageView) findViewById(R.id.img_more);
        listView = (ListView) findViewById(R.id.listView_relay);
        adapter = new RelayConfigAdapter(datas, this);
        listView.setAdapter(adapter);
        btn_read = (TextView) findViewById(R.id.btn_read);
        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_next_relay_name = (TextView) findViewById(R.id.btn_next_relay_name);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultForSend(SendDeviceParamsEvent event) {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(this, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //导入参数的回调
        if (requestCode == LocalParamsListActivity.LOCALPARAMS_REQUESTCODE || requestCode == YunParamsListActivity.YUNPARAMS_REQUESTCODE) {
            // No result data, for example when the list screen is left without a choice, leaves
            // the current entries untouched.
            if (data == null) return;
            //获取字符串参数
            String importParams = data.getStringExtra("importParams");
            //解压字符串
            try {
                String s = GZIP.decompress(importParams);
                // Only the relay part of the parsed set is used; if it is missing, the entries
                // stay as they were and no toast appears.
                DeviceSystemSetBean deviceSystemSetBean = gson.fromJson(s, ParamSetBean.class).getDeviceSystemSetBean();
                if (deviceSystemSetBean != null && deviceSystemSetBean.getRelayParamsBean() != null) {
                    mRelayParamsBean = deviceSystemSetBean.getRelayParamsBean();
                    refreshData("参数导入成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(this, "参数导入失败");
            }
        }
    }

    public static void goActivity(Activity context) {
        Intent intent = new Intent(context, RelayParamsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Keeps edits in the static bean when the screen is left, for example when opening the
        // relay name screen.
        setValueForBean();
    }

    /**
     * Creates an empty bean when none exists, so the list can always be stored.
     */
    private void setValueForBean() {
        if (mRelayParamsBean == null) {
            mRelayParamsBean = new DeviceSystemSetBean.RelayParamsBean();
        }
        mRelayParamsBean.setRelayConfigBeans(datas);
    }


    @Override
    protected void onDestroyActivity() {
        // Drops a pending timer message so it cannot run after the activity is gone; the EventBus
        // subscription ends here too.
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }


}

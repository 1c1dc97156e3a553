/*
 * Reads and writes a panel's relay settings over the shared data channel. A read click clears the
 * collected values, shows a loading dialog with a timeout and sends one request. The host then
 * delivers the answer in pieces to setData, which fills the screen once all expected keys are
 * present and allows sending. A send click turns the screen back into id/value/type entries, cuts
 * them into chunks of at most 200 encoded bytes and sends the first chunk. Each acknowledgement
 * through sendActionForResult sends the next chunk. The open loading dialog marks an operation in
 * progress: once a timeout or failure closes it, later acknowledgements stop the queue.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.indoorcontrolpanel.adapter.RelayParamAdapter;
import dornera.com.indoorcontrolpanel.bean.RelayBasicParamBean;
import dornera.com.indoorcontrolpanel.bean.RelayParamBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class DeviceParamRelayFragment extends Fragment {

    private Activity activity;
    private View mContentView;

    /**
     * Four enable checkboxes and four BCD text fields, paired by index; the send builder and
     * refreshData both use the same pairing.
     */
    private CheckBox checkbox_1, checkbox_2, checkbox_3, checkbox_4;
    private EditText edit_1, edit_2, edit_3, edit_4;
    private RelayParamAdapter relayParamAdapter;
    private RecyclerView recycler_relay_params;
    private TextView btn_read, btn_send;

    /**
     * Shared by reference with relayParamAdapter, so refreshData changes it in place with clear
     * and addAll rather than assigning a new list.
     */
    private List<RelayParamBean> relayParamBeans = new ArrayList<>();
    protected Dialog loadingDialog;
    /**
     * sendQueue holds the chunks of the current write and sendIndex points at the chunk awaiting
     * acknowledgement; each send click resets both.
     */
    private int sendIndex = 0;
    List<List<OneparanBean>> sendQueue = new ArrayList<>();
    /**
     * Any message closes the dialog. The code posts only what 0, with a delay, as the timeout, and
     * closeDialog removes it so an old timer cannot close a later dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Collects answer values by parameter id across calls to setData. It is cleared only when a
     * read starts, so a repeated id overwrites its entry instead of counting twice.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Becomes true after a complete read has been parsed. Sending needs it because the relay ids
     * written back come from the beans that read built.
     */
    private boolean isRead;

    protected void showDialog(Activity activity) {
        // Only one dialog exists at a time, and a repeated call keeps the open one;
        // sendActionForResult tests this field to decide whether an operation is still running.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (timeHandler != null)
            timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for dialogs, toasts and the adapter; the cast requires the host context to be an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_basic_params_relay_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        checkbox_1 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.checkbox_1);
        checkbox_2 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.checkbox_2);
        checkbox_3 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.checkbox_3);
        checkbox_4 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.checkbox_4);

        edit_1 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_1);
        edit_2 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_2);
        edit_3 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_3);
        edit_4 = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_4);

        recycler_relay_params = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.recycler_relay_params);
        recycler_relay_params.setLayoutManager(new LinearLayoutManager(activity));
        relayParamAdapter = new RelayParamAdapter(activity, relayParamBeans);
        recycler_relay_params.setAdapter(relayParamAdapter);

        btn_read = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read);
        btn_send = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_send);
    }

    private void initListener() {
        btn_read.setOnClickListener(v -> {
            // Each read starts from an empty map, so the completion count in setData counts only
            // this read's answers.
            dataMap.clear();

            showDialog(activity);
            // A 40 second cap on the whole read; if setData has not seen every key by then, the
            // dialog closes and isRead keeps its previous value.
            timeHandler.sendEmptyMessageDelayed(0, 40000);
            // Only the request goes out here; the answers come later through the parent's
            // refreshData, which calls setData while this page is the current one.
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.callRelayParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure ends the wait, but the warning toast only appears when isMqtt is
                    // false.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });
        btn_send.setOnClickListener(v -> {
            // Before a read the relay list is empty and carries no ids, so the write is refused
            // with a warning.
            if (isRead) {
                // The write is built in a fixed order: the four enable flags as single bytes ("1"
                // or "0"), the four BCD fields as typed, then three text entries per relay row.
                List<OneparanBean> object = new ArrayList<>();

                OneparanBean oneparanBean1 = new OneparanBean();
                oneparanBean1.id = 0x1c3c;
                oneparanBean1.value = checkbox_1.isChecked() ? "1" : "0";
                oneparanBean1.dataType = "INT8U";

                object.add(oneparanBean1);

                OneparanBean oneparanBean2 = new OneparanBean();
                oneparanBean2.id = 0x1c3f;
                oneparanBean2.value = checkbox_2.isChecked() ? "1" : "0";
                oneparanBean2.dataType = "INT8U";

                object.add(oneparanBean2);

                OneparanBean oneparanBean3 = new OneparanBean();
                oneparanBean3.id = 0x1c42;
                oneparanBean3.value = checkbox_3.isChecked() ? "1" : "0";
                oneparanBean3.dataType = "INT8U";

                object.add(oneparanBean3);

                OneparanBean oneparanBean4 = new OneparanBean();
                oneparanBean4.id = 0x1c45;
                oneparanBean4.value = checkbox_4.isChecked() ? "1" : "0";
                oneparanBean4.dataType = "INT8U";

                object.add(oneparanBean4);

                OneparanBean oneparanBean5 = new OneparanBean();
                oneparanBean5.id = 0x1c3d;
                oneparanBean5.value = edit_1.getText().toString().trim() + "";
                oneparanBean5.dataType = "BCD";

                object.add(oneparanBean5);

                OneparanBean oneparanBean6 = new OneparanBean();
                oneparanBean6.id = 0x1c40;
                oneparanBean6.value = edit_2.getText().toString().trim() + "";
                oneparanBean6.dataType = "BCD";

                object.add(oneparanBean6);

                OneparanBean oneparanBean7 = new OneparanBean();
                oneparanBean7.id = 0x1c43;
                oneparanBean7.value = edit_3.getText().toString().trim() + "";
                oneparanBean7.dataType = "BCD";
                object.add(oneparanBean7);

                OneparanBean oneparanBean8 = new OneparanBean();
                oneparanBean8.id = 0x1c46;
                oneparanBean8.value = edit_4.getText().toString().trim() + "";
                oneparanBean8.dataType = "BCD";
                object.add(oneparanBean8);

                // Ids come from the *_dict fields set in setData, so each row writes back to the
                // same keys it was read from, with whatever text the bean holds now.
                for (int i = 0; i < relayParamBeans.size(); i++) {
                    OneparanBean oneparanBean11 = new OneparanBean();
                    oneparanBean11.id = relayParamBeans.get(i).name_dict;//0x1986 + i * 0x0002
                    oneparanBean11.value = relayParamBeans.get(i).name + "";
                    oneparanBean11.dataType = "STRING";
                    object.add(oneparanBean11);

                    OneparanBean oneparanBean12 = new OneparanBean();
                    oneparanBean12.id = relayParamBeans.get(i).onShowContent_dict;//0x1b7d + i * 0x0002
                    oneparanBean12.value = relayParamBeans.get(i).onShowContent + "";
                    oneparanBean12.dataType = "STRING";
                    object.add(oneparanBean12);

                    OneparanBean oneparanBean13 = new OneparanBean();
                    oneparanBean13.id = relayParamBeans.get(i).offShowContent_dict;//0x1b7c + i * 0x0002
                    oneparanBean13.value = relayParamBeans.get(i).offShowContent + "";
                    oneparanBean13.dataType = "STRING";
                    object.add(oneparanBean13);
                }

                //根据每个模块的长度做拆分

                int dataSizeEach = 0;
                // Splits the entries into consecutive chunks of at most 200 encoded bytes;
                // positionList stores each chunk's exclusive end index. Example with sizes 120,
                // 90, 50: at j=1 the total would be 210, so 1 is recorded and the count restarts
                // at 90; j=2 is last and 90+50=140 fits, so 3 is recorded, giving chunks [0,1) and
                // [1,3).
                List<Integer> positionList = new ArrayList<>();

                for (int j = 0; j < object.size(); j++) {
                    OneparanBean model = object.get(j);

                    if (dataSizeEach <= 200 && dataSizeEach + BlueToothCodeUtil.getBytes(model).length <= 200 && j == object.size() - 1) {
                        positionList.add(j + 1);

                    } else if (dataSizeEach + BlueToothCodeUtil.getBytes(model).length > 200) {
                        // An entry that would pass 200 closes the running chunk at j and starts a
                        // new chunk with itself; at j == 0 there is no earlier chunk to close.
                        if (j > 0) {
                            positionList.add(j);
                        }
                        // An overflowing last entry forms a chunk of its own. By the same steps,
                        // an entry over 200 bytes on its own always ends up alone in a chunk.
                        if (j == object.size() - 1) {
                            positionList.add(j + 1);
                        }
                        dataSizeEach = 0;
                    }
                    dataSizeEach += BlueToothCodeUtil.getBytes(model).length;
                }
                // The queue holds subList views of this click's local list, which is not changed
                // afterwards; the next click builds a new list and replaces these views.
                sendQueue.clear();
                for (int j = 0; j < positionList.size(); j++) {
                    if (j == 0) {
                        sendQueue.add(object.subList(0, positionList.get(j)));
                    } else {
                        sendQueue.add(object.subList(positionList.get(j - 1), positionList.get(j)));
                    }
                }
                sendIndex = 0;
                showDialog(activity);
                // A single 30 second timer covers the whole chunk sequence, not each chunk; if it
                // fires, the dialog closes and later acknowledgements stop the queue.
                timeHandler.sendEmptyMessageDelayed(0, 30000);
                // Only the first chunk is sent here; sendActionForResult sends each following
                // chunk after the previous one is acknowledged.
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_call_params_first));
            }
        });
    }

    /**
     * Called by the host with each piece of a read answer; the pieces are merged into dataMap.
     */
    public void setData(Map<Short, byte[]> data) {
        dataMap.putAll(data);
        // 104 is the number of keys this page reads: 4 enable flags + 4 BCD values + 32 relays × 3
        // texts. Nothing is parsed until that many are present.
        if (dataMap.size() == 104) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            isRead = true;
            RelayBasicParamBean relayBasicParamBean = new RelayBasicParamBean();

            // Only the first byte of each enable value is used; requireNonNull throws if this id
            // is absent from the map.
            relayBasicParamBean.setRelayEnable1_8(Objects.requireNonNull(dataMap.get((short) 0x1c3c))[0]);
            relayBasicParamBean.setModbus1_8(CodeUtils.getHexString(dataMap.get((short) 0x1c3d)));

            relayBasicParamBean.setRelayEnable9_16(Objects.requireNonNull(dataMap.get((short) 0x1c3f))[0]);
            relayBasicParamBean.setModbus9_16(CodeUtils.getHexString(dataMap.get((short) 0x1c40)));

            relayBasicParamBean.setRelayEnable17_24(Objects.requireNonNull(dataMap.get((short) 0x1c42))[0]);
            relayBasicParamBean.setModbus17_24(CodeUtils.getHexString(dataMap.get((short) 0x1c43)));

            relayBasicParamBean.setRelayEnable25_32(Objects.requireNonNull(dataMap.get((short) 0x1c45))[0]);
            relayBasicParamBean.setModbus25_32(CodeUtils.getHexString(dataMap.get((short) 0x1c46)));


            // A local list that hides the field of the same name; refreshData copies its contents
            // into the adapter's list.
            List<RelayParamBean> relayParamBeans = new ArrayList<>();
            // Each relay's three ids advance by 2 per relay; for example, i = 3 reads the name at
            // 0x198c, the off text at 0x1b82 and the on text at 0x1b83.
            for (int i = 0; i < 32; i++) {
                RelayParamBean relayParamBean = new RelayParamBean();
                try {
                    // The texts are decoded as GBK; a missing id gives a null array, and the
                    // String constructor throws on it.
                    relayParamBean.name = new String(dataMap.get((short) (0x1986 + 0x0002 * i)), "GBK");
                    relayParamBean.offShowContent = new String(dataMap.get((short) (0x1b7c + 0x0002 * i)), "GBK");
                    relayParamBean.onShowContent = new String(dataMap.get((short) (0x1b7d + 0x0002 * i)), "GBK");
                    relayParamBean.name_dict = (short) (0x1986 + 0x0002 * i);
                    relayParamBean.offShowContent_dict = (short) (0x1b7c + 0x0002 * i);
                    relayParamBean.onShowContent_dict = (short) (0x1b7d + 0x0002 * i);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                relayParamBeans.add(relayParamBean);
            }
            relayBasicParamBean.setRelayParamBeans(relayParamBeans);

            refreshData(relayBasicParamBean);
        }
    }

    /**
     * The most recently parsed read, kept as the source of what the screen shows.
     */
    private RelayBasicParamBean relayBasicParamBean;

    private void refreshData(RelayBasicParamBean relayBasicParamBean) {
        this.relayBasicParamBean = relayBasicParamBean;

        // Only a stored byte of exactly 1 checks the box; 0 and every other value leave it
        // unchecked.
        checkbox_1.setChecked(this.relayBasicParamBean.getRelayEnable1_8() == 1);
        checkbox_2.setChecked(this.relayBasicParamBean.getRelayEnable9_16() == 1);
        checkbox_3.setChecked(this.relayBasicParamBean.getRelayEnable17_24() == 1);
        checkbox_4.setChecked(this.relayBasicParamBean.getRelayEnable25_32() == 1);

        edit_1.setText(String.valueOf(this.relayBasicParamBean.getModbus1_8()));
        edit_2.setText(String.valueOf(this.relayBasicParamBean.getModbus9_16()));
        edit_3.setText(String.valueOf(this.relayBasicParamBean.getModbus17_24()));
        edit_4.setText(String.valueOf(this.relayBasicParamBean.getModbus25_32()));

        // With no relay list the adapter keeps the rows it already had.
        if (this.relayBasicParamBean.getRelayParamBeans() != null) {
            relayParamBeans.clear();
            relayParamBeans.addAll(this.relayBasicParamBean.getRelayParamBeans());
        }
        relayParamAdapter.setAllUpAction();
        relayParamAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one chunk's bytes. Success only logs, because a chunk counts as done only when the
     * device's answer reaches sendActionForResult.
     */
    private void sendParams(byte[] code) {
        Log.i("show", CodeUtils.getHexString(code, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, code, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Closing the dialog here also sends any late acknowledgement down the task-ended
                // branch in sendActionForResult, so no further chunk goes out.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Called once for each answered chunk. If the dialog is already gone because of a timeout or
     * failure, the remaining queue is dropped. A failure result also ends the send and drops the
     * remaining queue.
     */
    public void sendActionForResult(boolean success) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!success) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                return;
            }
            sendIndex++;
            // With 3 chunks, the third success raises sendIndex to 3 and ends the write with a
            // success toast; a count above the queue size sends nothing.
            if (sendIndex == sendQueue.size()) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
            } else if (sendIndex < sendQueue.size()) {
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }

        } else {
            // An acknowledgement that arrives with no open dialog only shows a fixed notice.
            ToastUtils.showToast(activity, "任务结束");
        }
    }

}

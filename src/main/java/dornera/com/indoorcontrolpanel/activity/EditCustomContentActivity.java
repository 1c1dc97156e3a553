/*
 * Lets the user read and rewrite 32 lines of LED custom content through DataTransmissionManager,
 * on the channel chosen by IndoorControlPanelTabActivity.mqttRemote. The read button sends one
 * request, and replies arrive as CustomContentEvent on the main thread in txtResult. They are
 * merged into dataMap until 32 distinct keys are present, which fills the fields and sets isRead.
 * The send button works only after such a read. It turns the fields into 32 STRING params, splits
 * them into packets of about 200 bytes and sends the first. Each action-type-1 event then sends
 * the next packet. The loading dialog doubles as the "operation in progress" flag, and a delayed
 * handler message closes it on timeout.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.bean.LedCustomContentBean;
import dornera.com.indoorcontrolpanel.event.CustomContentEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * LED自定义内容设置页面
 */
public class EditCustomContentActivity extends AppCompatActivity {
    private ImageView img_back;
    /**
     * edit_1 through edit_32 map one-to-one onto led.txt1..txt32 when reading and onto param ids
     * 7004..7035 when sending, so edit_n always carries id 7003 + n.
     */
    private EditText edit_1;
    private EditText edit_2;
    private EditText edit_3;
    private EditText edit_4;
    private EditText edit_5;
    private EditText edit_6;
    private EditText edit_7;
    private EditText edit_8;
    private EditText edit_9;
    private EditText edit_10;
    private EditText edit_11;
    private EditText edit_12;
    private EditText edit_13;
    private EditText edit_14;
    private EditText edit_15;
    private EditText edit_16;
    private EditText edit_17;
    private EditText edit_18;
    private EditText edit_19;
    private EditText edit_20;
    private EditText edit_21;
    private EditText edit_22;
    private EditText edit_23;
    private EditText edit_24;
    private EditText edit_25;
    private EditText edit_26;
    private EditText edit_27;
    private EditText edit_28;
    private EditText edit_29;
    private EditText edit_30;
    private EditText edit_31;
    private EditText edit_32;
    /**
     * Non-null only while a read or send is in progress. sendActionForResult treats a showing
     * dialog as the sign that a send series is still live, so closing it through a timeout or
     * failure ends the series.
     */
    protected Dialog loadingDialog;
    private TextView btn_read;
    private TextView btn_send;
    /**
     * Set to true only after a complete 32-entry read, and nothing in this class sets it back to
     * false. The send button builds packets only while it is true.
     */
    private boolean isRead;
    /**
     * Index into sendQueue of the packet most recently sent. It is reset to 0 for each send series
     * and advanced by sendActionForResult.
     */
    private int sendIndex = 0;
    /**
     * Packets for the current send series. Each entry is a subList of that click's sendParams
     * list, and the whole queue is rebuilt on every send click.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();
    /**
     * Any message delivered here closes the loading dialog. Both buttons post a delayed message
     * with what 0 as a timeout. closeDialog removes pending what-0 messages, so a finished
     * operation is not cut short by a stale timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    /**
     * Collects the short-keyed entries decoded from read replies. putAll overwrites duplicate
     * keys, so size counts distinct keys and a repeated reply does not move it closer to 32.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();


    /**
     * Creates and shows a dialog only when none exists. A second call while one is open does
     * nothing, so overlapping operations share a single dialog.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Cancels any pending timeout first, then dismisses and nulls the dialog so the next
     * showDialog creates a fresh one. With nothing open, only the removeMessages call has any
     * effect.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before either button can send anything, so replies routed to txtResult have a
        // receiver. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Paired with removeActivity in onDestroy.
        ActivityUtil.getInstance().addActivity(this);
        // The layout and view ids come from the app's own R, while strings come from the imported
        // com.dornera.utils.R, hence the fully qualified names.
        setContentView(dornera.com.indoorcontrolpanel.R.layout.activity_edit_custom_content);
        img_back = findViewById(dornera.com.indoorcontrolpanel.R.id.img_back);
        img_back.setOnClickListener(v -> finish());
        edit_1 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_1);
        edit_2 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_2);
        edit_3 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_3);
        edit_4 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_4);
        edit_5 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_5);
        edit_6 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_6);
        edit_7 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_7);
        edit_8 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_8);
        edit_9 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_9);
        edit_10 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_10);
        edit_11 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_11);
        edit_12 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_12);
        edit_13 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_13);
        edit_14 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_14);
        edit_15 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_15);
        edit_16 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_16);
        edit_17 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_17);
        edit_18 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_18);
        edit_19 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_19);
        edit_20 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_20);
        edit_21 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_21);
        edit_22 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_22);
        edit_23 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_23);
        edit_24 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_24);
        edit_25 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_25);
        edit_26 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_26);
        edit_27 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_27);
        edit_28 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_28);
        edit_29 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_29);
        edit_30 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_30);
        edit_31 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_31);
        edit_32 = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_32);
        btn_read = findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read);
        btn_send = findViewById(dornera.com.indoorcontrolpanel.R.id.btn_send);
        // Read flow: clear earlier results, show the dialog, arm a 40 s timeout, then send the
        // request built by BlueToothCodeUtil.callLedCustomContent. The read is finished not here
        // but when action-type-0 events in txtResult bring dataMap to 32 entries.
        btn_read.setOnClickListener(v -> {
            // Clearing first keeps entries from an earlier, partly completed read from counting
            // toward the 32 needed now.
            dataMap.clear();
            showDialog();
            // 40000 ms. If fewer than 32 distinct entries have arrived by then, the handler closes
            // the dialog and the fields keep their previous text.
            timeHandler.sendEmptyMessageDelayed(0, 40000);
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.
                            mqttRemote,
                    false, BlueToothCodeUtil.
                            callLedCustomContent(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total,
                                                    byte[] justWrite, IMqttToken asyncActionToken) {
                            // Success only logs the total on the non-MQTT path. It does not end
                            // the read, which waits for the data events.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException
                                exception, IMqttToken asyncActionToken, Throwable
                                                            throwable) {
                            // Any failure ends the read by closing the dialog. The warning toast
                            // and the log run only when isMqtt is false.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(EditCustomContentActivity.this,
                                        getString(R.string
                                                .tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }

                    });
        });
        // Write flow: after a full read, collect all 32 fields as params, split them into packets
        // and send the first. Each later packet is sent from sendActionForResult when an
        // action-type-1 event arrives.
        btn_send.setOnClickListener(v -> {
            // Without a completed read, the else branch shows a warning toast and nothing is sent.
            if (isRead) {
                List<OneparanBean> sendParams = new ArrayList<>();
                OneparanBean paramsBean = new OneparanBean();
                // Ids run consecutively from 7004 for edit_1 to 7035 for edit_32, and the same
                // three-step pattern repeats for every field below.
                paramsBean.id = 7004;
                // Both branches of the ternary yield the trimmed text, because an empty trim is
                // already "". Empty fields are still sent, as empty strings.
                paramsBean.value = TextUtils.isEmpty(edit_1.getText().toString().trim()) ? "" :
                        edit_1.getText().toString().trim();
                paramsBean.dataType = "STRING";
                sendParams.add(paramsBean);
                OneparanBean paramsBean1 = new OneparanBean();
                paramsBean1.id = 7005;
                paramsBean1.value = TextUtils.isEmpty(edit_2.getText().toString().trim()) ? "" :
                        edit_2.getText().toString().trim();
                paramsBean1.dataType = "STRING";
                sendParams.add(paramsBean1);
                OneparanBean paramsBean2 = new OneparanBean();
                paramsBean2.id = 7006;
                paramsBean2.value = TextUtils.isEmpty(edit_3.getText().toString().trim()) ? "" :
                        edit_3.getText().toString().trim();
                paramsBean2.dataType = "STRING";
                sendParams.add(paramsBean2);
                OneparanBean paramsBean3 = new OneparanBean();
                paramsBean3.id = 7007;
                paramsBean3.value = TextUtils.isEmpty(edit_4.getText().toString().trim()) ? "" :
                        edit_4.getText().toString().trim();
                paramsBean3.dataType = "STRING";
                sendParams.add(paramsBean3);
                OneparanBean paramsBean4 = new OneparanBean();
                paramsBean4.id = 7008;
                paramsBean4.value = TextUtils.isEmpty(edit_5.getText().toString().trim()) ? "" :
                        edit_5.getText().toString().trim();
                paramsBean4.dataType = "STRING";
                sendParams.add(paramsBean4);
                OneparanBean paramsBean5 = new OneparanBean();
                paramsBean5.id = 7009;
                paramsBean5.value = TextUtils.isEmpty(edit_6.getText().toString().trim()) ? "" :
                        edit_6.getText().toString().trim();
                paramsBean5.dataType = "STRING";
                sendParams.add(paramsBean5);
                OneparanBean paramsBean6 = new OneparanBean();
                paramsBean6.id = 7010;
                paramsBean6.value = TextUtils.isEmpty(edit_7.getText().toString().trim()) ? "" :
                        edit_7.getText().toString().trim();
                paramsBean6.dataType = "STRING";
                sendParams.add(paramsBean6);
                OneparanBean paramsBean7 = new OneparanBean();
                paramsBean7.id = 7011;
                paramsBean7.value = TextUtils.isEmpty(edit_8.getText().toString().trim()) ? "" :
                        edit_8.getText().toString().trim();
                paramsBean7.dataType = "STRING";
                sendParams.add(paramsBean7);
                OneparanBean paramsBean8 = new OneparanBean();
                paramsBean8.id = 7012;
                paramsBean8.value = TextUtils.isEmpty(edit_9.getText().toString().trim()) ? "" :
                        edit_9.getText().toString().trim();
                paramsBean8.dataType = "STRING";
                sendParams.add(paramsBean8);
                OneparanBean paramsBean9 = new OneparanBean();
                paramsBean9.id = 7013;
                paramsBean9.value = TextUtils.isEmpty(edit_10.getText().toString().trim()) ? "" :
                        edit_10.getText().toString().trim();
                paramsBean9.dataType = "STRING";
                sendParams.add(paramsBean9);
                OneparanBean paramsBean10 = new OneparanBean();
                paramsBean10.id = 7014;
                paramsBean10.value = TextUtils.isEmpty(edit_11.getText().toString().trim()) ? "" :
                        edit_11.getText().toString().trim();
                paramsBean10.dataType = "STRING";
                sendParams.add(paramsBean10);
                OneparanBean paramsBean11 = new OneparanBean();
                paramsBean11.id = 7015;
                paramsBean11.value = TextUtils.isEmpty(edit_12.getText().toString().trim()) ? "" :
                        edit_12.getText().toString().trim();
                paramsBean11.dataType = "STRING";
                sendParams.add(paramsBean11);
                OneparanBean paramsBean12 = new OneparanBean();
                paramsBean12.id = 7016;
                paramsBean12.value = TextUtils.isEmpty(edit_13.getText().toString().trim()) ? "" :
                        edit_13.getText().toString().trim();
                paramsBean12.dataType = "STRING";
                sendParams.add(paramsBean12);
                OneparanBean paramsBean13 = new OneparanBean();
                paramsBean13.id = 7017;
                paramsBean13.value = TextUtils.isEmpty(edit_14.getText().toString().trim()) ? "" :
                        edit_14.getText().toString().trim();
                paramsBean13.dataType = "STRING";
                sendParams.add(paramsBean13);
                OneparanBean paramsBean14 = new OneparanBean();
                paramsBean14.id = 7018;
                paramsBean14.value = TextUtils.isEmpty(edit_15.getText().toString().trim()) ? "" :
                        edit_15.getText().toString().trim();
                paramsBean14.dataType = "STRING";
                sendParams.add(paramsBean14);
                OneparanBean paramsBean15 = new OneparanBean();
                paramsBean15.id = 7019;
                paramsBean15.value = TextUtils.isEmpty(edit_16.getText().toString().trim()) ? "" :
                        edit_16.getText().toString().trim();
                paramsBean15.dataType = "STRING";
                sendParams.add(paramsBean15);
                OneparanBean paramsBean16 = new OneparanBean();
                paramsBean16.id = 7020;
                paramsBean16.value = TextUtils.isEmpty(edit_17.getText().toString().trim()) ? "" :
                        edit_17.getText().toString().trim();
                paramsBean16.dataType = "STRING";
                sendParams.add(paramsBean16);
                OneparanBean paramsBean17 = new OneparanBean();
                paramsBean17.id = 7021;
                paramsBean17.value = TextUtils.isEmpty(edit_18.getText().toString().trim()) ? "" :
                        edit_18.getText().toString().trim();
                paramsBean17.dataType = "STRING";
                sendParams.add(paramsBean17);
                OneparanBean paramsBean18 = new OneparanBean();
                paramsBean18.id = 7022;
                paramsBean18.value = TextUtils.isEmpty(edit_19.getText().toString().trim()) ? "" :
                        edit_19.getText().toString().trim();
                paramsBean18.dataType = "STRING";
                sendParams.add(paramsBean18);
                OneparanBean paramsBean19 = new OneparanBean();
                paramsBean19.id = 7023;
                paramsBean19.value = TextUtils.isEmpty(edit_20.getText().toString().trim()) ? "" :
                        edit_20.getText().toString().trim();
                paramsBean19.dataType = "STRING";
                sendParams.add(paramsBean19);
                OneparanBean paramsBean20 = new OneparanBean();
                paramsBean20.id = 7024;
                paramsBean20.value = TextUtils.isEmpty(edit_21.getText().toString().trim()) ? "" :
                        edit_21.getText().toString().trim();
                paramsBean20.dataType = "STRING";
                sendParams.add(paramsBean20);
                OneparanBean paramsBean21 = new OneparanBean();
                paramsBean21.id = 7025;
                paramsBean21.value = TextUtils.isEmpty(edit_22.getText().toString().trim()) ? "" :
                        edit_22.getText().toString().trim();
                paramsBean21.dataType = "STRING";
                sendParams.add(paramsBean21);
                OneparanBean paramsBean22 = new OneparanBean();
                paramsBean22.id = 7026;
                paramsBean22.value = TextUtils.isEmpty(edit_23.getText().toString().trim()) ? "" :
                        edit_23.getText().toString().trim();
                paramsBean22.dataType = "STRING";
                sendParams.add(paramsBean22);
                OneparanBean paramsBean23 = new OneparanBean();
                paramsBean23.id = 7027;
                paramsBean23.value = TextUtils.isEmpty(edit_24.getText().toString().trim()) ? "" :
                        edit_24.getText().toString().trim();
                paramsBean23.dataType = "STRING";
                sendParams.add(paramsBean23);
                OneparanBean paramsBean24 = new OneparanBean();
                paramsBean24.id = 7028;
                paramsBean24.value = TextUtils.isEmpty(edit_25.getText().toString().trim()) ? "" :
                        edit_25.getText().toString().trim();
                paramsBean24.dataType = "STRING";
                sendParams.add(paramsBean24);
                OneparanBean paramsBean25 = new OneparanBean();
                paramsBean25.id = 7029;
                paramsBean25.value = TextUtils.isEmpty(edit_26.getText().toString().trim()) ? "" :
                        edit_26.getText().toString().trim();
                paramsBean25.dataType = "STRING";
                sendParams.add(paramsBean25);
                OneparanBean paramsBean26 = new OneparanBean();
                paramsBean26.id = 7030;
                paramsBean26.value = TextUtils.isEmpty(edit_27.getText().toString().trim()) ? "" :
                        edit_27.getText().toString().trim();
                paramsBean26.dataType = "STRING";
                sendParams.add(paramsBean26);
                OneparanBean paramsBean27 = new OneparanBean();
                paramsBean27.id = 7031;
                paramsBean27.value = TextUtils.isEmpty(edit_28.getText().toString().trim()) ? "" :
                        edit_28.getText().toString().trim();
                paramsBean27.dataType = "STRING";
                sendParams.add(paramsBean27);
                OneparanBean paramsBean28 = new OneparanBean();
                paramsBean28.id = 7032;
                paramsBean28.value = TextUtils.isEmpty(edit_29.getText().toString().trim()) ? "" :
                        edit_29.getText().toString().trim();
                paramsBean28.dataType = "STRING";
                sendParams.add(paramsBean28);
                OneparanBean paramsBean29 = new OneparanBean();
                paramsBean29.id = 7033;
                paramsBean29.value = TextUtils.isEmpty(edit_30.getText().toString().trim()) ? "" :
                        edit_30.getText().toString().trim();
                paramsBean29.dataType = "STRING";
                sendParams.add(paramsBean29);
                OneparanBean paramsBean30 = new OneparanBean();
                paramsBean30.id = 7034;
                paramsBean30.value = TextUtils.isEmpty(edit_31.getText().toString().trim()) ? "" :
                        edit_31.getText().toString().trim();
                paramsBean30.dataType = "STRING";
                sendParams.add(paramsBean30);
                OneparanBean paramsBean31 = new OneparanBean();
                paramsBean31.id = 7035;
                paramsBean31.value = TextUtils.isEmpty(edit_32.getText().toString().trim()) ? "" :
                        edit_32.getText().toString().trim();
                paramsBean31.dataType = "STRING";
                sendParams.add(paramsBean31);
                //对参数进行分包
                //根据数据总大小分包（和单个字节数大小）
                List<Integer> listIndex = new ArrayList<>();
                int sendSize = 0;//存放数组的总大小
                int everyCallContent = 200;
                // Greedy split into packets of at most 200 encoded bytes (everyCallContent). Each
                // param's size comes from BlueToothCodeUtil.getBytes. When adding param i would
                // take the running total past 200, i is recorded as the start of a new packet and
                // the total restarts from that param's size. listIndex holds exclusive end
                // indices, and the last param closes the final packet by adding size(). Example:
                // if every param encodes to 60 bytes, cuts fall at 3, 6, ..., 30 and then 32. That
                // gives ten packets of three params and one of two.
                for (int i = 0; i < sendParams.size(); i++) {
                    // The param fits, so it joins the current packet. Only the last param needs an
                    // explicit cut here, to close the final packet.
                    if (sendSize + BlueToothCodeUtil.getBytes
                            (sendParams.get(i)).length <= everyCallContent) {
                        if (i == sendParams.size() - 1) {
                            listIndex.add(i + 1);
                        }
                    } else {
                        // Skipping the cut at i == 0 avoids an empty first packet when the first
                        // param alone exceeds 200 bytes. Example: a 250-byte first param ends with
                        // sendSize at 250, so the next param cuts at 1 and the oversized param
                        // travels alone.
                        if (i > 0) {
                            listIndex.add(i);
                        }
                        // When the last param starts a new packet, both i and i + 1 are recorded,
                        // so it forms a one-param final packet. Example: a 32nd param that does
                        // not fit adds cuts 31 and 32.
                        if (i == sendParams.size() - 1) {
                            listIndex.add(i + 1);
                        }
                        // Reset before the shared add below, so the new packet's count starts at
                        // param i's own size.
                        sendSize = 0;
                    }
                    // Runs for every i in both branches, adding param i's size to the packet it
                    // has just joined or started.
                    sendSize += BlueToothCodeUtil.getBytes(sendParams.get(i)).length;
                }
                // Drops packets left from an earlier send click before rebuilding.
                sendQueue.clear();
                // Turns the exclusive end indices into consecutive ranges [0, c0), [c0, c1) and so
                // on. With cuts 3, 6 and 32 this yields params 0–2, 3–5 and 6–31.
                for (int i = 0; i < listIndex.size(); i++) {
                    if (i == 0) {
                        // subList returns views backed by sendParams, not copies.
                        sendQueue.add(sendParams.subList(0, listIndex.get(i)));
                    } else {
                        sendQueue.add(sendParams.subList(listIndex.get(i - 1), listIndex.get(i)));
                    }
                }
                // sendActionForResult increments before sending, so packet 0 is sent directly
                // here.
                sendIndex = 0;
                showDialog();
                // One 30 s timeout covers the whole series and is not re-armed per packet. Once it
                // fires, later action-type-1 events no longer advance the queue.
                timeHandler.sendEmptyMessageDelayed(0, 30000);
                // sendQueue is never empty here, because the loop always records size() when it
                // reaches the last param.
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            } else {
                // Reached when no complete read has happened yet in this activity.
                ToastUtils.showToastWarningWithIcon(this, getString(R.string
                        .tip_please_call_params_first));
            }
        });

    }

    /**
     * 接收信息集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtResult(CustomContentEvent event) {
        // Action type 0 carries read data and type 1 advances the send series. Any other type is
        // ignored.
        if (event.getActionType() == 0) {
            // A single reply may carry only some of the entries, so merging lets one read span
            // several events.
            dataMap.putAll(BlueToothCodeUtil.getDataMap(event.getData()));
            // Until 32 distinct keys are present nothing is shown. The dialog stays up until more
            // entries arrive or the 40 s timeout closes it.
            if (dataMap.size() == 32) {
                closeDialog();
                // getLedCustomContent builds txt1..txt32 from the keyed bytes, and these are
                // copied into edit_1..edit_32 in order.
                LedCustomContentBean led = BlueToothCodeUtil.getLedCustomContent(dataMap);
                edit_1.setText(led.txt1);
                edit_2.setText(led.txt2);
                edit_3.setText(led.txt3);
                edit_4.setText(led.txt4);
                edit_5.setText(led.txt5);
                edit_6.setText(led.txt6);
                edit_7.setText(led.txt7);
                edit_8.setText(led.txt8);
                edit_9.setText(led.txt9);
                edit_10.setText(led.txt10);
                edit_11.setText(led.txt11);
                edit_12.setText(led.txt12);
                edit_13.setText(led.txt13);
                edit_14.setText(led.txt14);
                edit_15.setText(led.txt15);
                edit_16.setText(led.txt16);
                edit_17.setText(led.txt17);
                edit_18.setText(led.txt18);
                edit_19.setText(led.txt19);
                edit_20.setText(led.txt20);
                edit_21.setText(led.txt21);
                edit_22.setText(led.txt22);
                edit_23.setText(led.txt23);
                edit_24.setText(led.txt24);
                edit_25.setText(led.txt25);
                edit_26.setText(led.txt26);
                edit_27.setText(led.txt27);
                edit_28.setText(led.txt28);
                edit_29.setText(led.txt29);
                edit_30.setText(led.txt30);
                edit_31.setText(led.txt31);
                edit_32.setText(led.txt32);
                // Unlocks the send button's packet path for the rest of the activity's life.
                isRead = true;
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string
                        .parameter_read_succeeded));
            }
        } else if (event.getActionType() == 1) {
            // Each type-1 event moves the send series forward by at most one packet.
            sendActionForResult();
        }
    }

    /**
     * 下发指令
     */
    private void sendParams(byte[] params) {
        // Logs the outgoing bytes as space-separated hex before sending.
        Log.i("show", CodeUtils.getHexString(params, " "));
        // Uses the same channel arguments as the read request:
        // IndoorControlPanelTabActivity.mqttRemote and false.
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity
                        .mqttRemote, false,
                params, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total,
                                                byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException
                            exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // A failed packet closes the dialog, which also ends the series, because
                        // sendActionForResult stops advancing once the dialog is gone.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(EditCustomContentActivity.this, getString(R.string
                                    .parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }

                });
    }

    /**
     * Advances the send series after a type-1 event. The loading dialog serves as the liveness
     * check, so after a timeout or failure has closed it, further events show a notice instead of
     * sending.
     */
    private void sendActionForResult() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            //发送下一包数据
            sendIndex += 1;
            // Example with 3 packets: packet 0 goes out on the click and the first two events send
            // packets 1 and 2. The third event raises sendIndex to 3, equal to size(), so the
            // series ends with a success toast.
            if (sendIndex == sendQueue.size()) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string
                        .parameter_delivery_succeeded));
            } else if (sendIndex < sendQueue.size()) {
                // Sends the next packet and then waits for another type-1 event. The send-success
                // callback does not advance the queue.
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }
        } else {
            // Shown when a type-1 event arrives with no dialog showing, for example after the
            // timeout has closed it.
            ToastUtils.showToast(this, "任务结束");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so its callback cannot run closeDialog after the activity is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        // After unregistering, EventBus no longer delivers CustomContentEvent to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(this);

    }
}

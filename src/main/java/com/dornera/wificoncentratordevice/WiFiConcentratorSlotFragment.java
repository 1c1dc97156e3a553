/*
 * Lets the user read, edit and write the parameters of eight device slots: a channel-count spinner
 * plus, for each slot, a slave station address and two analog max/min pairs. Reading sends one
 * request through DataTransmissionManager, then merges reply frames passed to upData into the
 * id-keyed dataMapSlots until all 41 ids are present, and only then decodes them into the form.
 * Writing requires all forty text fields to be filled, turns them and the spinner into 41 typed
 * id/value entries, and splits these into batches of 25. It sends the first batch at once; each
 * later batch goes out only when sendParamsResult is called, and that call also reports success
 * after the last batch. One loading dialog, closed by a timeout on timeHandler (10 s for a read,
 * 20 s for a write) or by closeDialog, covers both flows, and importParam fills the same fields
 * from a template map keyed by the same ids.
 */
package com.dornera.wificoncentratordevice;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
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

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so one onClick handles all eight expand/collapse arrows, while the
 * read and send buttons get their own lambdas in initListener.
 */
public class WiFiConcentratorSlotFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach; it is used for toasts and dialogs even from transport
     * callbacks, so it must be set before any button can be pressed.
     */
    private Activity activity;
    private View mContentView;
    /**
     * Decoded per-slot values from the last complete read; upData indexes it 0 to 7, so a decode
     * must yield at least eight entries.
     */
    List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();
    /**
     * Spinner position p stands for p + 1 enabled slots, so position 0 is one slot and position 7
     * is eight.
     */
    private Spinner spinner_channel_count;
    /**
     * Arrow icons that toggle the matching linear_slotN_params panel; the icon shows whether the
     * panel is open.
     */
    private ImageView img_down1,img_down2,img_down3,img_down4,img_down5,img_down6,img_down7,img_down8;
    private LinearLayout linear_slot1_params,linear_slot2_params,linear_slot3_params,linear_slot4_params,linear_slot5_params,linear_slot6_params,linear_slot7_params,linear_slot8_params;
    /**
     * Slot address inputs, one per slot; sent as INT8U values under the slave_sta_addrN ids.
     */
    private EditText edit_slot1_modbus_cong,edit_slot2_modbus_cong,edit_slot3_modbus_cong,edit_slot4_modbus_cong,edit_slot5_modbus_cong,edit_slot6_modbus_cong,edit_slot7_modbus_cong,edit_slot8_modbus_cong;
    /**
     * Analog 1 upper limits per slot, sent as FLOAT values; the four analog groups below follow
     * the same one-field-per-slot pattern.
     */
    private  EditText  edit_slot1_analog1_max,edit_slot2_analog1_max,edit_slot3_analog1_max,edit_slot4_analog1_max,edit_slot5_analog1_max,edit_slot6_analog1_max,edit_slot7_analog1_max,edit_slot8_analog1_max;
    private  EditText edit_slot1_analog1_min,edit_slot2_analog1_min,edit_slot3_analog1_min,edit_slot4_analog1_min,edit_slot5_analog1_min,edit_slot6_analog1_min,edit_slot7_analog1_min,edit_slot8_analog1_min;
    private  EditText edit_slot1_analog2_max,edit_slot2_analog2_max,edit_slot3_analog2_max,edit_slot4_analog2_max,edit_slot5_analog2_max,edit_slot6_analog2_max,edit_slot7_analog2_max,edit_slot8_analog2_max;
    private  EditText edit_slot1_analog2_min,edit_slot2_analog2_min,edit_slot3_analog2_min,edit_slot4_analog2_min,edit_slot5_analog2_min,edit_slot6_analog2_min,edit_slot7_analog2_min,edit_slot8_analog2_min;
    /**
     * Read requests the slot parameters from the device; send writes every field back in batches.
     */
    private TextView btn_read, btn_send;

    /**
     * Parameter values collected during a read, keyed by parameter id; it is cleared at the start
     * of each read so a new read never completes on stale entries.
     */
    private Map<Short, byte[]> dataMapSlots = new HashMap<>();

    /**
     * Non-null exactly while a loading dialog is on screen; showDialog and closeDialog use it as
     * the guard against stacking or double-dismissing.
     */
    protected Dialog loadingDialog;
    /**
     * Position in result of the batch currently being written; reset to 0 before the first batch
     * and advanced by sendParamsResult.
     */
    private int index=0;

    /**
     * Creates and shows the dialog only when none is open, so a second press reuses the visible
     * one, but the caller still queues another timeout message.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            // The text comes from the shared utils module's string resources, not from this
            // module's R.
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Safe to call repeatedly: pending timeouts are dropped and the dialog is dismissed at most
     * once because the field is nulled afterwards.
     */
    protected void closeDialog() {
        // Removing every queued message first keeps an old timeout from closing a dialog opened
        // later for a different operation.
        timeHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }



    /**
     * Any message delivered here is a timeout, because the read and send handlers only post empty
     * delayed messages with what 0. The handler uses the looper of the thread that builds the
     * fragment, normally the main thread, so closeDialog runs on the UI thread.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();/*隐藏加载*/
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing extra here.
        return false;
    });
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always hosted by an Activity; any other Context type
        // would throw ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied by the inflater; the fragment manager attaches the returned view itself.
        mContentView = inflater.inflate(R.layout.fragment_wifi_m_slot_param, null, false);
        // Views must be looked up before initListener, which dereferences them to attach click
        // listeners.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Binds every widget to its field; all later methods assume these ids exist in
     * fragment_wifi_m_slot_param, otherwise the fields stay null and the first use throws.
     */
    private void initView(View view) {
        spinner_channel_count =view.findViewById(R.id.spinner_channel_count);
        img_down1 = view.findViewById(R.id.img_down1);
        img_down2 = view.findViewById(R.id.img_down2);
        img_down3 = view.findViewById(R.id.img_down3);
        img_down4 = view.findViewById(R.id.img_down4);
        img_down5 = view.findViewById(R.id.img_down5);
        img_down6 = view.findViewById(R.id.img_down6);
        img_down7 = view.findViewById(R.id.img_down7);
        img_down8 = view.findViewById(R.id.img_down8);
        // Collapsible containers holding each slot's inputs; onClick switches them between VISIBLE
        // and GONE.
        linear_slot1_params = view.findViewById(R.id.linear_slot1_params);
        linear_slot2_params = view.findViewById(R.id.linear_slot2_params);
        linear_slot3_params = view.findViewById(R.id.linear_slot3_params);
        linear_slot4_params = view.findViewById(R.id.linear_slot4_params);
        linear_slot5_params = view.findViewById(R.id.linear_slot5_params);
        linear_slot6_params = view.findViewById(R.id.linear_slot6_params);
        linear_slot7_params = view.findViewById(R.id.linear_slot7_params);
        linear_slot8_params = view.findViewById(R.id.linear_slot8_params);
        // Field binding below runs slot by slot inside each parameter group: address, analog 1
        // max, analog 1 min, analog 2 max, analog 2 min.
        edit_slot1_modbus_cong = view.findViewById(R.id.edit_slot1_modbus_cong);
        edit_slot2_modbus_cong = view.findViewById(R.id.edit_slot2_modbus_cong);
        edit_slot3_modbus_cong = view.findViewById(R.id.edit_slot3_modbus_cong);
        edit_slot4_modbus_cong = view.findViewById(R.id.edit_slot4_modbus_cong);
        edit_slot5_modbus_cong = view.findViewById(R.id.edit_slot5_modbus_cong);
        edit_slot6_modbus_cong = view.findViewById(R.id.edit_slot6_modbus_cong);
        edit_slot7_modbus_cong = view.findViewById(R.id.edit_slot7_modbus_cong);
        edit_slot8_modbus_cong = view.findViewById(R.id.edit_slot8_modbus_cong);

        edit_slot1_analog1_max = view.findViewById(R.id.edit_slot1_analog1_max);
        edit_slot2_analog1_max = view.findViewById(R.id.edit_slot2_analog1_max);
        edit_slot3_analog1_max = view.findViewById(R.id.edit_slot3_analog1_max);
        edit_slot4_analog1_max = view.findViewById(R.id.edit_slot4_analog1_max);
        edit_slot5_analog1_max = view.findViewById(R.id.edit_slot5_analog1_max);
        edit_slot6_analog1_max = view.findViewById(R.id.edit_slot6_analog1_max);
        edit_slot7_analog1_max = view.findViewById(R.id.edit_slot7_analog1_max);
        edit_slot8_analog1_max = view.findViewById(R.id.edit_slot8_analog1_max);

        edit_slot1_analog1_min = view.findViewById(R.id.edit_slot1_analog1_min);
        edit_slot2_analog1_min = view.findViewById(R.id.edit_slot2_analog1_min);
        edit_slot3_analog1_min = view.findViewById(R.id.edit_slot3_analog1_min);
        edit_slot4_analog1_min = view.findViewById(R.id.edit_slot4_analog1_min);
        edit_slot5_analog1_min = view.findViewById(R.id.edit_slot5_analog1_min);
        edit_slot6_analog1_min = view.findViewById(R.id.edit_slot6_analog1_min);
        edit_slot7_analog1_min = view.findViewById(R.id.edit_slot7_analog1_min);
        edit_slot8_analog1_min = view.findViewById(R.id.edit_slot8_analog1_min);

        edit_slot1_analog2_max = view.findViewById(R.id.edit_slot1_analog2_max);
        edit_slot2_analog2_max = view.findViewById(R.id.edit_slot2_analog2_max);
        edit_slot3_analog2_max = view.findViewById(R.id.edit_slot3_analog2_max);
        edit_slot4_analog2_max = view.findViewById(R.id.edit_slot4_analog2_max);
        edit_slot5_analog2_max = view.findViewById(R.id.edit_slot5_analog2_max);
        edit_slot6_analog2_max = view.findViewById(R.id.edit_slot6_analog2_max);
        edit_slot7_analog2_max = view.findViewById(R.id.edit_slot7_analog2_max);
        edit_slot8_analog2_max = view.findViewById(R.id.edit_slot8_analog2_max);

        edit_slot1_analog2_min = view.findViewById(R.id.edit_slot1_analog2_min);
        edit_slot2_analog2_min = view.findViewById(R.id.edit_slot2_analog2_min);
        edit_slot3_analog2_min = view.findViewById(R.id.edit_slot3_analog2_min);
        edit_slot4_analog2_min = view.findViewById(R.id.edit_slot4_analog2_min);
        edit_slot5_analog2_min = view.findViewById(R.id.edit_slot5_analog2_min);
        edit_slot6_analog2_min = view.findViewById(R.id.edit_slot6_analog2_min);
        edit_slot7_analog2_min = view.findViewById(R.id.edit_slot7_analog2_min);
        edit_slot8_analog2_min = view.findViewById(R.id.edit_slot8_analog2_min);

        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);

    }

    /**
     * Wires the eight arrows to onClick, then sets up the read flow and the batched write flow.
     */
    private void initListener() {
        img_down1.setOnClickListener(this);
        img_down2.setOnClickListener(this);
        img_down3.setOnClickListener(this);
        img_down4.setOnClickListener(this);
        img_down5.setOnClickListener(this);
        img_down6.setOnClickListener(this);
        img_down7.setOnClickListener(this);
        img_down8.setOnClickListener(this);

        btn_read.setOnClickListener(v -> {
                // Clearing before sending keeps upData's size check at 41 meaningful: leftovers
                // from an earlier, partial read would otherwise count toward completion.
                dataMapSlots.clear();
                showDialog(activity);
                // Read timeout: if 41 ids have not arrived within 10 seconds, the handler closes
                // the dialog with no message to the user.
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                // The request goes through the remote channel chosen by
                // WIFiConcentratorMainActivity.mqttRemote; a successful send does not finish the
                // read, which ends only in upData once every id is present.
                DataTransmissionManager.getInstance()
                        .sendDataToChannel(WIFiConcentratorMainActivity.mqttRemote,false, BlueToothCodeUtil.callDeviceSlotParam(), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite,IMqttToken asyncActionToken) {
                                // Success here only means the bytes were written, and for the
                                // non-MQTT path it just logs the total packet count.
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                // The dialog is closed on every failure callback, whatever
                                // isMqtt is.
                                closeDialog();
                                // The warning toast and the exception log happen only for the
                                // non-MQTT path; an MQTT failure closes the dialog silently, and
                                // exception is only read on the path where it is used.
                                if (!isMqtt) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
        });

        // Writes all 41 parameters; nothing is sent unless every one of the forty slot text fields
        // holds non-blank text.
        btn_send.setOnClickListener(v -> {
                // Trimmed text is checked, so a field containing only spaces counts as empty and
                // blocks the whole send.
                if (!TextUtils.isEmpty(edit_slot1_modbus_cong.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot1_analog1_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot1_analog1_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot1_analog2_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot1_analog2_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot2_modbus_cong.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot2_analog1_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot2_analog1_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot2_analog2_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot2_analog2_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot3_modbus_cong.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot3_analog1_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot3_analog1_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot3_analog2_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot3_analog2_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot4_modbus_cong.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot4_analog1_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot4_analog1_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot4_analog2_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot4_analog2_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot5_modbus_cong.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot5_analog1_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot5_analog1_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot5_analog2_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot5_analog2_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot6_modbus_cong.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot6_analog1_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot6_analog1_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot6_analog2_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot6_analog2_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot7_modbus_cong.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot7_analog1_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot7_analog1_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot7_analog2_max.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot7_analog2_min.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot8_modbus_cong.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot8_analog1_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot8_analog1_min.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edit_slot8_analog2_max.getText().toString().trim()) && !TextUtils.isEmpty(edit_slot8_analog2_min.getText().toString().trim())) {
                    // Entries are added in a fixed order: the enable count first, then five
                    // entries per slot from slot 1 to slot 8, giving 1 + 8 × 5 = 41 entries.
                    List<OneparanBean> paranList=new ArrayList<>();
                    OneparanBean oneparanBean=new OneparanBean();
                    oneparanBean.id= 0x001D; //enable_slots
                    // Spinner position is zero-based, so adding one gives the slot count: position
                    // 3 sends "4".
                    oneparanBean.value=""+(spinner_channel_count.getSelectedItemPosition()+1);
                    // Each entry carries a dataType string that tells BlueToothCodeUtil how to
                    // encode the value; the count and addresses use "INT8U" and the limits use
                    // "FLOAT".
                    oneparanBean.dataType="INT8U";
                    paranList.add(oneparanBean);

                    // Per-slot block for slot 1; the seven blocks after it repeat the same five
                    // entries with that slot's ids and fields.
                    OneparanBean oneparanBean1=new OneparanBean();
                    oneparanBean1.id= 0x003D; //slave_sta_addr1
                    oneparanBean1.value=""+edit_slot1_modbus_cong.getText().toString().trim();
                    oneparanBean1.dataType="INT8U";
                    paranList.add(oneparanBean1);

                    OneparanBean oneparanBean2=new OneparanBean();
                    oneparanBean2.id= 0x00F8; //acci1_max
                    oneparanBean2.value=""+edit_slot1_analog1_max.getText().toString().trim();
                    oneparanBean2.dataType="FLOAT";
                    paranList.add(oneparanBean2);

                    OneparanBean oneparanBean3=new OneparanBean();
                    oneparanBean3.id= 0x00F9; //acci1_min
                    oneparanBean3.value=""+edit_slot1_analog1_min.getText().toString().trim();
                    oneparanBean3.dataType="FLOAT";
                    paranList.add(oneparanBean3);

                    OneparanBean oneparanBean4=new OneparanBean();
                    oneparanBean4.id= 0x0103; //accl1_max
                    oneparanBean4.value=""+edit_slot1_analog2_max.getText().toString().trim();
                    oneparanBean4.dataType="FLOAT";
                    paranList.add(oneparanBean4);

                    OneparanBean oneparanBean5=new OneparanBean();
                    oneparanBean5.id= 0x0104; //accl1_min
                    oneparanBean5.value=""+edit_slot1_analog2_min.getText().toString().trim();
                    oneparanBean5.dataType="FLOAT";
                    paranList.add(oneparanBean5);

                    // Slot 2 block, same shape as slot 1.
                    OneparanBean oneparanBean6=new OneparanBean();
                    oneparanBean6.id= 0x0042; //slave_sta_addr2
                    oneparanBean6.value=""+edit_slot2_modbus_cong.getText().toString().trim();
                    oneparanBean6.dataType="INT8U";
                    paranList.add(oneparanBean6);

                    OneparanBean oneparanBean7=new OneparanBean();
                    oneparanBean7.id= 0x0111; //acci2_max
                    oneparanBean7.value=""+edit_slot2_analog1_max.getText().toString().trim();
                    oneparanBean7.dataType="FLOAT";
                    paranList.add(oneparanBean7);

                    OneparanBean oneparanBean8=new OneparanBean();
                    oneparanBean8.id= 0x0112; //acci2_min
                    oneparanBean8.value=""+edit_slot2_analog1_min.getText().toString().trim();
                    oneparanBean8.dataType="FLOAT";
                    paranList.add(oneparanBean8);

                    OneparanBean oneparanBean9=new OneparanBean();
                    oneparanBean9.id= 0x011C; //accl2_max
                    oneparanBean9.value=""+edit_slot2_analog2_max.getText().toString().trim();
                    oneparanBean9.dataType="FLOAT";
                    paranList.add(oneparanBean9);

                    OneparanBean oneparanBean10=new OneparanBean();
                    oneparanBean10.id= 0x011D; //accl2_min
                    oneparanBean10.value=""+edit_slot2_analog2_min.getText().toString().trim();
                    oneparanBean10.dataType="FLOAT";
                    paranList.add(oneparanBean10);

                    // Slot 3 block.
                    OneparanBean oneparanBean11=new OneparanBean();
                    oneparanBean11.id= 0x0047; //slave_sta_addr3
                    oneparanBean11.value=""+edit_slot3_modbus_cong.getText().toString().trim();
                    oneparanBean11.dataType="INT8U";
                    paranList.add(oneparanBean11);

                    OneparanBean oneparanBean12=new OneparanBean();
                    oneparanBean12.id= 0x012A; //acci3_max
                    oneparanBean12.value=""+edit_slot3_analog1_max.getText().toString().trim();
                    oneparanBean12.dataType="FLOAT";
                    paranList.add(oneparanBean12);

                    OneparanBean oneparanBean13=new OneparanBean();
                    oneparanBean13.id= 0x012B; //acci3_min
                    oneparanBean13.value=""+edit_slot3_analog1_min.getText().toString().trim();
                    oneparanBean13.dataType="FLOAT";
                    paranList.add(oneparanBean13);

                    OneparanBean oneparanBean14=new OneparanBean();
                    oneparanBean14.id= 0x0135; //accl3_max
                    oneparanBean14.value=""+edit_slot3_analog2_max.getText().toString().trim();
                    oneparanBean14.dataType="FLOAT";
                    paranList.add(oneparanBean14);

                    OneparanBean oneparanBean15=new OneparanBean();
                    oneparanBean15.id= 0x0136; //accl3_min
                    oneparanBean15.value=""+edit_slot3_analog2_min.getText().toString().trim();
                    oneparanBean15.dataType="FLOAT";
                    paranList.add(oneparanBean15);


                    // Slot 4 block.
                    OneparanBean oneparanBean16=new OneparanBean();
                    oneparanBean16.id= 0x004C; //slave_sta_addr4
                    oneparanBean16.value=""+edit_slot4_modbus_cong.getText().toString().trim();
                    oneparanBean16.dataType="INT8U";
                    paranList.add(oneparanBean16);

                    OneparanBean oneparanBean17=new OneparanBean();
                    oneparanBean17.id= 0x0143; //acci4_max
                    oneparanBean17.value=""+edit_slot4_analog1_max.getText().toString().trim();
                    oneparanBean17.dataType="FLOAT";
                    paranList.add(oneparanBean17);

                    OneparanBean oneparanBean18=new OneparanBean();
                    oneparanBean18.id= 0x0144; //acci4_min
                    oneparanBean18.value=""+edit_slot4_analog1_min.getText().toString().trim();
                    oneparanBean18.dataType="FLOAT";
                    paranList.add(oneparanBean18);

                    OneparanBean oneparanBean19=new OneparanBean();
                    oneparanBean19.id= 0x014E; //accl4_max
                    oneparanBean19.value=""+edit_slot4_analog2_max.getText().toString().trim();
                    oneparanBean19.dataType="FLOAT";
                    paranList.add(oneparanBean19);

                    OneparanBean oneparanBean20=new OneparanBean();
                    oneparanBean20.id= 0x014F; //accl4_min
                    oneparanBean20.value=""+edit_slot4_analog2_min.getText().toString().trim();
                    oneparanBean20.dataType="FLOAT";
                    paranList.add(oneparanBean20);

                    // Slot 5 block.
                    OneparanBean oneparanBean21=new OneparanBean();
                    oneparanBean21.id= 0x0051; //slave_sta_addr5
                    oneparanBean21.value=""+edit_slot5_modbus_cong.getText().toString().trim();
                    oneparanBean21.dataType="INT8U";
                    paranList.add(oneparanBean21);

                    OneparanBean oneparanBean22=new OneparanBean();
                    oneparanBean22.id= 0x015C; //acci5_max
                    oneparanBean22.value=""+edit_slot5_analog1_max.getText().toString().trim();
                    oneparanBean22.dataType="FLOAT";
                    paranList.add(oneparanBean22);

                    OneparanBean oneparanBean23=new OneparanBean();
                    oneparanBean23.id= 0x015D; //acci5_min
                    oneparanBean23.value=""+edit_slot5_analog1_min.getText().toString().trim();
                    oneparanBean23.dataType="FLOAT";
                    paranList.add(oneparanBean23);

                    OneparanBean oneparanBean24=new OneparanBean();
                    oneparanBean24.id= 0x0167; //accl5_max
                    oneparanBean24.value=""+edit_slot5_analog2_max.getText().toString().trim();
                    oneparanBean24.dataType="FLOAT";
                    paranList.add(oneparanBean24);

                    OneparanBean oneparanBean25=new OneparanBean();
                    oneparanBean25.id= 0x0168; //accl5_min
                    oneparanBean25.value=""+edit_slot5_analog2_min.getText().toString().trim();
                    oneparanBean25.dataType="FLOAT";
                    paranList.add(oneparanBean25);

                    // Slot 6 block.
                    OneparanBean oneparanBean26=new OneparanBean();
                    oneparanBean26.id= 0x0056; //slave_sta_addr6
                    oneparanBean26.value=""+edit_slot6_modbus_cong.getText().toString().trim();
                    oneparanBean26.dataType="INT8U";
                    paranList.add(oneparanBean26);

                    OneparanBean oneparanBean27=new OneparanBean();
                    oneparanBean27.id= 0x0175; //acci6_max
                    oneparanBean27.value=""+edit_slot6_analog1_max.getText().toString().trim();
                    oneparanBean27.dataType="FLOAT";
                    paranList.add(oneparanBean27);

                    OneparanBean oneparanBean28=new OneparanBean();
                    oneparanBean28.id= 0x0176; //acci6_min
                    oneparanBean28.value=""+edit_slot6_analog1_min.getText().toString().trim();
                    oneparanBean28.dataType="FLOAT";
                    paranList.add(oneparanBean28);

                    OneparanBean oneparanBean29=new OneparanBean();
                    oneparanBean29.id= 0x0180; //accl6_max
                    oneparanBean29.value=""+edit_slot6_analog2_max.getText().toString().trim();
                    oneparanBean29.dataType="FLOAT";
                    paranList.add(oneparanBean29);

                    OneparanBean oneparanBean30=new OneparanBean();
                    oneparanBean30.id= 0x0181; //accl6_min
                    oneparanBean30.value=""+edit_slot6_analog2_min.getText().toString().trim();
                    oneparanBean30.dataType="FLOAT";
                    paranList.add(oneparanBean30);

                    // Slot 7 block.
                    OneparanBean oneparanBean31=new OneparanBean();
                    oneparanBean31.id= 0x005B; //slave_sta_addr7
                    oneparanBean31.value=""+edit_slot7_modbus_cong.getText().toString().trim();
                    oneparanBean31.dataType="INT8U";
                    paranList.add(oneparanBean31);

                    OneparanBean oneparanBean32=new OneparanBean();
                    oneparanBean32.id= 0x018E; //acci7_max
                    oneparanBean32.value=""+edit_slot7_analog1_max.getText().toString().trim();
                    oneparanBean32.dataType="FLOAT";
                    paranList.add(oneparanBean32);

                    OneparanBean oneparanBean33=new OneparanBean();
                    oneparanBean33.id= 0x018F; //acci7_min
                    oneparanBean33.value=""+edit_slot7_analog1_min.getText().toString().trim();
                    oneparanBean33.dataType="FLOAT";
                    paranList.add(oneparanBean33);

                    OneparanBean oneparanBean34=new OneparanBean();
                    oneparanBean34.id= 0x0199; //accl7_max
                    oneparanBean34.value=""+edit_slot7_analog2_max.getText().toString().trim();
                    oneparanBean34.dataType="FLOAT";
                    paranList.add(oneparanBean34);

                    OneparanBean oneparanBean35=new OneparanBean();
                    oneparanBean35.id= 0x019A; //accl7_min
                    oneparanBean35.value=""+edit_slot7_analog2_min.getText().toString().trim();
                    oneparanBean35.dataType="FLOAT";
                    paranList.add(oneparanBean35);

                    // Slot 8 block; after it the list holds all 41 entries.
                    OneparanBean oneparanBean36=new OneparanBean();
                    oneparanBean36.id= 0x0060; //slave_sta_addr8
                    oneparanBean36.value=""+edit_slot8_modbus_cong.getText().toString().trim();
                    oneparanBean36.dataType="INT8U";
                    paranList.add(oneparanBean36);

                    OneparanBean oneparanBean37=new OneparanBean();
                    oneparanBean37.id= 0x01A7; //acci8_max
                    oneparanBean37.value=""+edit_slot8_analog1_max.getText().toString().trim();
                    oneparanBean37.dataType="FLOAT";
                    paranList.add(oneparanBean37);

                    OneparanBean oneparanBean38=new OneparanBean();
                    oneparanBean38.id= 0x01A8; //acci8_min
                    oneparanBean38.value=""+edit_slot8_analog1_min.getText().toString().trim();
                    oneparanBean38.dataType="FLOAT";
                    paranList.add(oneparanBean38);

                    OneparanBean oneparanBean39=new OneparanBean();
                    oneparanBean39.id= 0x01B2; //accl8_max
                    oneparanBean39.value=""+edit_slot8_analog2_max.getText().toString().trim();
                    oneparanBean39.dataType="FLOAT";
                    paranList.add(oneparanBean39);

                    OneparanBean oneparanBean40=new OneparanBean();
                    oneparanBean40.id= 0x01B3; //accl8_min
                    oneparanBean40.value=""+edit_slot8_analog2_min.getText().toString().trim();
                    oneparanBean40.dataType="FLOAT";
                    paranList.add(oneparanBean40);
                    // A number field that does not parse is refused before any batch is sent.
                    try {
                        // Encoding the full list here works as a validation pass; the bytes it
                        // returns are thrown away and each batch is encoded again below.
                        BlueToothCodeUtil.setParams(paranList);
                    } catch (IllegalArgumentException e) {
                        // No dialog or timeout has been started yet on this path, so returning
                        // leaves nothing to clean up.
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    // result is a field shared with sendParamsResult, so it is rebuilt from
                    // scratch on every send.
                    result.clear();
                    // Splits into chunks of limit entries: with 41 entries and limit 25, i takes 0
                    // and 25, giving batches [0,25) of 25 entries and [25,41) of 16.
                    for (int i = 0; i < paranList.size(); i += limit) {
                        int endIndex = Math.min(i + limit, paranList.size()); // 确保不会超出原数组长度

                        // subList returns a view backed by paranList; this is valid because
                        // paranList is a local that is never changed after the split.
                        List<OneparanBean> smallList = paranList.subList(i, endIndex);

                        result.add(smallList);
                    }
                    // The dialog stays up across all batches and is closed by sendParamsResult
                    // after the last one, by a send failure, or by the timeout.
                    showDialog(activity);
                    // One 20-second timeout covers the whole multi-batch write, not each batch.
                    timeHandler.sendEmptyMessageDelayed(0, 20000);
                    // index must be 0 before the first send so that sendParamsResult's increment
                    // points at the second batch.
                    index=0;
                    // Only the first batch is sent here; the rest are chained through
                    // sendParamsResult.
                    sendParams(BlueToothCodeUtil.setParams(result.get(index)));
                } else {
                    // Reached when any slot field is blank; nothing is sent and no dialog is
                    // shown.
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                }
        });
    }

    /**
     * Maximum number of parameter entries encoded into one outgoing message.
     */
    int  limit =25;
    /**
     * Batches of the current write, in send order; filled by the send button and walked by
     * sendParamsResult through index.
     */
    List<List<OneparanBean>> result =new ArrayList<>();
    //返回结果
    public void sendParamsResult(){
        // Called once per acknowledged batch: with two batches, the first call moves index to 1
        // and sends batch 1, and the second moves it to 2, which equals size and ends the write.
        index++;
        // Calls beyond the last batch give index greater than size, and neither branch runs, so
        // extra acknowledgements are ignored.
        if (index==result.size()){
            // closeDialog also cancels the 20-second timeout so it cannot fire after success.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, "槽位参数下发成功");
        }else if (index<result.size()){
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    /**
     * Sends one encoded batch on the same channel as the read request; success only logs, and
     * progress depends on sendParamsResult.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance()
                .sendDataToChannel(WIFiConcentratorMainActivity.mqttRemote,false, bytes, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // On failure the dialog and pending timeout are cleared and the remaining
                        // batches are not sent, because nothing calls sendParamsResult for a
                        // failed batch.
                        closeDialog();
                        // As in the read path, only the non-MQTT failure shows a toast and reads
                        // exception.
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }
    /*
     * 更新参数
     * */
    public void upData(byte[] bytes) {
        // Each reply frame is decoded into id/value pairs and merged; a repeated id replaces its
        // earlier value without raising the count, so resent frames cannot complete a read early.
        dataMapSlots.putAll(BlueToothCodeUtil.getDataMap(bytes));
        // 41 个槽位参数全部收到
        if (dataMapSlots.size() == 41) {
            // Completion happens on the call that makes the map reach exactly 41 entries; closing
            // here also cancels the 10-second read timeout.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity,getString(com.dornera.utils.R.string.parameter_read_succeeded));
            // The full map is decoded at once into the channel count and the per-slot beans.
            SlotTotalParamsBean slotTotalParamsBean = BlueToothCodeUtil.getDeviceSlotsParam(dataMapSlots);

            // Maps the device's channel count to a spinner position, capped at the last one: a
            // count of 3 selects position 2, and any count above 8, such as 12, selects position
            // 7.
            spinner_channel_count.setSelection((slotTotalParamsBean.getChannelCount()>8?7:slotTotalParamsBean.getChannelCount()-1));
            // The list is replaced rather than appended so indices 0 to 7 always refer to the
            // latest read.
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(slotTotalParamsBean.getSlotParamsBeans());

            // Numbers are shown with String.valueOf, so the limits appear in Java's default float
            // or double text form, which the send path later sends back as typed text.
            edit_slot1_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(0).getSlaveStationAddress()));
            edit_slot1_analog1_max.setText(String.valueOf(slotParamsBeanList.get(0).getAnalog1Max()));
            edit_slot1_analog1_min.setText(String.valueOf(slotParamsBeanList.get(0).getAnalog1Min()));
            edit_slot1_analog2_max.setText(String.valueOf(slotParamsBeanList.get(0).getAnalog2Max()));
            edit_slot1_analog2_min.setText(String.valueOf(slotParamsBeanList.get(0).getAnalog2Min()));

            // Slot 2 fields come from list index 1; each later slot uses the next index, up to
            // slot 8 at index 7.
            edit_slot2_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(1).getSlaveStationAddress()));
            edit_slot2_analog1_max.setText(String.valueOf(slotParamsBeanList.get(1).getAnalog1Max()));
            edit_slot2_analog1_min.setText(String.valueOf(slotParamsBeanList.get(1).getAnalog1Min()));
            edit_slot2_analog2_max.setText(String.valueOf(slotParamsBeanList.get(1).getAnalog2Max()));
            edit_slot2_analog2_min.setText(String.valueOf(slotParamsBeanList.get(1).getAnalog2Min()));

            edit_slot3_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(2).getSlaveStationAddress()));
            edit_slot3_analog1_max.setText(String.valueOf(slotParamsBeanList.get(2).getAnalog1Max()));
            edit_slot3_analog1_min.setText(String.valueOf(slotParamsBeanList.get(2).getAnalog1Min()));
            edit_slot3_analog2_max.setText(String.valueOf(slotParamsBeanList.get(2).getAnalog2Max()));
            edit_slot3_analog2_min.setText(String.valueOf(slotParamsBeanList.get(2).getAnalog2Min()));

            edit_slot4_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(3).getSlaveStationAddress()));
            edit_slot4_analog1_max.setText(String.valueOf(slotParamsBeanList.get(3).getAnalog1Max()));
            edit_slot4_analog1_min.setText(String.valueOf(slotParamsBeanList.get(3).getAnalog1Min()));
            edit_slot4_analog2_max.setText(String.valueOf(slotParamsBeanList.get(3).getAnalog2Max()));
            edit_slot4_analog2_min.setText(String.valueOf(slotParamsBeanList.get(3).getAnalog2Min()));

            edit_slot5_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(4).getSlaveStationAddress()));
            edit_slot5_analog1_max.setText(String.valueOf(slotParamsBeanList.get(4).getAnalog1Max()));
            edit_slot5_analog1_min.setText(String.valueOf(slotParamsBeanList.get(4).getAnalog1Min()));
            edit_slot5_analog2_max.setText(String.valueOf(slotParamsBeanList.get(4).getAnalog2Max()));
            edit_slot5_analog2_min.setText(String.valueOf(slotParamsBeanList.get(4).getAnalog2Min()));

            edit_slot6_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(5).getSlaveStationAddress()));
            edit_slot6_analog1_max.setText(String.valueOf(slotParamsBeanList.get(5).getAnalog1Max()));
            edit_slot6_analog1_min.setText(String.valueOf(slotParamsBeanList.get(5).getAnalog1Min()));
            edit_slot6_analog2_max.setText(String.valueOf(slotParamsBeanList.get(5).getAnalog2Max()));
            edit_slot6_analog2_min.setText(String.valueOf(slotParamsBeanList.get(5).getAnalog2Min()));

            edit_slot7_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(6).getSlaveStationAddress()));
            edit_slot7_analog1_max.setText(String.valueOf(slotParamsBeanList.get(6).getAnalog1Max()));
            edit_slot7_analog1_min.setText(String.valueOf(slotParamsBeanList.get(6).getAnalog1Min()));
            edit_slot7_analog2_max.setText(String.valueOf(slotParamsBeanList.get(6).getAnalog2Max()));
            edit_slot7_analog2_min.setText(String.valueOf(slotParamsBeanList.get(6).getAnalog2Min()));

            edit_slot8_modbus_cong.setText(String.valueOf(slotParamsBeanList.get(7).getSlaveStationAddress()));
            edit_slot8_analog1_max.setText(String.valueOf(slotParamsBeanList.get(7).getAnalog1Max()));
            edit_slot8_analog1_min.setText(String.valueOf(slotParamsBeanList.get(7).getAnalog1Min()));
            edit_slot8_analog2_max.setText(String.valueOf(slotParamsBeanList.get(7).getAnalog2Max()));
            edit_slot8_analog2_min.setText(String.valueOf(slotParamsBeanList.get(7).getAnalog2Min()));
        }
    }

    /*
     * 导入模板
     * */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // The spinner is bound only in onCreateView, so a template arriving before the view exists
        // is ignored.
        if (spinner_channel_count != null) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    /**
     * Applies only the ids present in the map and leaves other fields untouched, so a partial
     * template changes just those fields; values are shown exactly as the template stores them.
     */
    private void putDataForView(Map<Short, String> dataMap) {
        // Uses the same enable-count id as the send list, so a template saved from these ids lines
        // up field for field.
        if (dataMap.containsKey((short) 0x001D)) {
            // Same clamp as the read path, but on text: "4" selects position 3, "9" selects 7;
            // Byte.parseByte throws NumberFormatException for text that is not an integer in byte
            // range.
            spinner_channel_count.setSelection((Byte.parseByte(dataMap.get((short) 0x001D))>8?7:Byte.parseByte(dataMap.get((short) 0x001D))-1));
        }
        // Slot ids below mirror the send list exactly; a hex literal written in lower case has the
        // same value as its upper-case form there.
        if (dataMap.containsKey((short) 0x003D)) {
            edit_slot1_modbus_cong.setText(dataMap.get((short) 0x003D));
        }
        if (dataMap.containsKey((short) 0x00F8)) {
            edit_slot1_analog1_max.setText(dataMap.get((short) 0x00F8));
        }
        if (dataMap.containsKey((short) 0x00F9)) {
            edit_slot1_analog1_min.setText(dataMap.get((short) 0x00F9));
        }
        if (dataMap.containsKey((short) 0x0103)) {
            edit_slot1_analog2_max.setText(dataMap.get((short) 0x0103));
        }
        if (dataMap.containsKey((short) 0x0104)) {
            edit_slot1_analog2_min.setText(dataMap.get((short) 0x0104));
        }

        if (dataMap.containsKey((short) 0x0042)) {
            edit_slot2_modbus_cong.setText(dataMap.get((short) 0x0042));
        }
        if (dataMap.containsKey((short) 0x0111)) {
            edit_slot2_analog1_max.setText(dataMap.get((short) 0x0111));
        }
        if (dataMap.containsKey((short) 0x0112)) {
            edit_slot2_analog1_min.setText(dataMap.get((short) 0x0112));
        }
        if (dataMap.containsKey((short) 0x011C)) {
            edit_slot2_analog2_max.setText(dataMap.get((short) 0x011C));
        }
        if (dataMap.containsKey((short) 0x011D)) {
            edit_slot2_analog2_min.setText(dataMap.get((short) 0x011D));
        }

        if (dataMap.containsKey((short) 0x0047)) {
            edit_slot3_modbus_cong.setText(dataMap.get((short) 0x0047));
        }
        if (dataMap.containsKey((short) 0x012A)) {
            edit_slot3_analog1_max.setText(dataMap.get((short) 0x012A));
        }
        if (dataMap.containsKey((short) 0x012B)) {
            edit_slot3_analog1_min.setText(dataMap.get((short) 0x012B));
        }
        if (dataMap.containsKey((short) 0x0135)) {
            edit_slot3_analog2_max.setText(dataMap.get((short) 0x0135));
        }
        if (dataMap.containsKey((short) 0x0136)) {
            edit_slot3_analog2_min.setText(dataMap.get((short) 0x0136));
        }

        // 0x004c here is the same id as 0x004C used for slot 4's address when sending.
        if (dataMap.containsKey((short) 0x004c)) {
            edit_slot4_modbus_cong.setText(dataMap.get((short) 0x004c));
        }
        if (dataMap.containsKey((short) 0x0143)) {
            edit_slot4_analog1_max.setText(dataMap.get((short) 0x0143));
        }
        if (dataMap.containsKey((short) 0x0144)) {
            edit_slot4_analog1_min.setText(dataMap.get((short) 0x0144));
        }
        if (dataMap.containsKey((short) 0x014E)) {
            edit_slot4_analog2_max.setText(dataMap.get((short) 0x014E));
        }
        if (dataMap.containsKey((short) 0x014F)) {
            edit_slot4_analog2_min.setText(dataMap.get((short) 0x014F));
        }

        if (dataMap.containsKey((short) 0x0051)) {
            edit_slot5_modbus_cong.setText(dataMap.get((short) 0x0051));
        }
        if (dataMap.containsKey((short) 0x015C)) {
            edit_slot5_analog1_max.setText(dataMap.get((short) 0x015C));
        }
        if (dataMap.containsKey((short) 0x015D)) {
            edit_slot5_analog1_min.setText(dataMap.get((short) 0x015D));
        }
        if (dataMap.containsKey((short) 0x0167)) {
            edit_slot5_analog2_max.setText(dataMap.get((short) 0x0167));
        }
        if (dataMap.containsKey((short) 0x0168)) {
            edit_slot5_analog2_min.setText(dataMap.get((short) 0x0168));
        }

        if (dataMap.containsKey((short) 0x0056)) {
            edit_slot6_modbus_cong.setText(dataMap.get((short) 0x0056));
        }
        if (dataMap.containsKey((short) 0x0175)) {
            edit_slot6_analog1_max.setText(dataMap.get((short) 0x0175));
        }
        if (dataMap.containsKey((short) 0x0176)) {
            edit_slot6_analog1_min.setText(dataMap.get((short) 0x0176));
        }
        if (dataMap.containsKey((short) 0x0180)) {
            edit_slot6_analog2_max.setText(dataMap.get((short) 0x0180));
        }
        if (dataMap.containsKey((short) 0x0181)) {
            edit_slot6_analog2_min.setText(dataMap.get((short) 0x0181));
        }

        // Slot 7 ids, written in lower-case hex, equal the ones sent for slot 7.
        if (dataMap.containsKey((short) 0x005b)) {
            edit_slot7_modbus_cong.setText(dataMap.get((short) 0x005b));
        }
        if (dataMap.containsKey((short) 0x018e)) {
            edit_slot7_analog1_max.setText(dataMap.get((short) 0x018e));
        }
        if (dataMap.containsKey((short) 0x018f)) {
            edit_slot7_analog1_min.setText(dataMap.get((short) 0x018f));
        }
        if (dataMap.containsKey((short) 0x0199)) {
            edit_slot7_analog2_max.setText(dataMap.get((short) 0x0199));
        }
        if (dataMap.containsKey((short) 0x019a)) {
            edit_slot7_analog2_min.setText(dataMap.get((short) 0x019a));
        }

        // Slot 8 ids, also matching the send list.
        if (dataMap.containsKey((short) 0x0060)) {
            edit_slot8_modbus_cong.setText(dataMap.get((short) 0x0060));
        }
        if (dataMap.containsKey((short) 0x01a7)) {
            edit_slot8_analog1_max.setText(dataMap.get((short) 0x01a7));
        }
        if (dataMap.containsKey((short) 0x01a8)) {
            edit_slot8_analog1_min.setText(dataMap.get((short) 0x01a8));
        }
        if (dataMap.containsKey((short) 0x01b2)) {
            edit_slot8_analog2_max.setText(dataMap.get((short) 0x01b2));
        }
        if (dataMap.containsKey((short) 0x01b3)) {
            edit_slot8_analog2_min.setText(dataMap.get((short) 0x01b3));
        }
    }
    /*
     * 重连弹窗
     * */
    public void showBlueDialog() {
        // Prompts for a reconnect; confirming asks the rest of the app to reconnect by posting an
        // event, and this fragment performs no reconnection itself.
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(alertDialog -> {
                    // The event carries no data; whichever EventBus subscriber handles
                    // ActionBleConnectEvent decides how to reconnect.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    alertDialog.dismiss();
                })
                .setCancelClickListener(dialog -> {
                    // Cancelling only closes the prompt, with no other effect.
                    dialog.dismiss();
                }).show();
    }

    /**
     * Toggles one slot panel per arrow: a visible panel becomes GONE with a right arrow, and a
     * hidden one becomes VISIBLE with a drop-down arrow.
     */
    @Override
    public void onClick(View v) {
      if (v.getId()==R.id.img_down1){
         // GONE rather than INVISIBLE, so a collapsed slot takes no space and the slots below move
         // up.
         if (linear_slot1_params.getVisibility()==View.VISIBLE){
             linear_slot1_params.setVisibility(View.GONE);
             img_down1.setImageResource(R.drawable.ic_baseline_arrow_right_24);
         }else {
             linear_slot1_params.setVisibility(View.VISIBLE);
             img_down1.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
         }
      }else  if (v.getId()==R.id.img_down2){
          if (linear_slot2_params.getVisibility()==View.VISIBLE){
              linear_slot2_params.setVisibility(View.GONE);
              img_down2.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot2_params.setVisibility(View.VISIBLE);
              img_down2.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }else  if (v.getId()==R.id.img_down3){
          if (linear_slot3_params.getVisibility()==View.VISIBLE){
              linear_slot3_params.setVisibility(View.GONE);
              img_down3.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot3_params.setVisibility(View.VISIBLE);
              img_down3.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }else  if (v.getId()==R.id.img_down4){
          if (linear_slot4_params.getVisibility()==View.VISIBLE){
              linear_slot4_params.setVisibility(View.GONE);
              img_down4.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot4_params.setVisibility(View.VISIBLE);
              img_down4.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }else  if (v.getId()==R.id.img_down5){
          if (linear_slot5_params.getVisibility()==View.VISIBLE){
              linear_slot5_params.setVisibility(View.GONE);
              img_down5.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot5_params.setVisibility(View.VISIBLE);
              img_down5.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }else  if (v.getId()==R.id.img_down6){
          if (linear_slot6_params.getVisibility()==View.VISIBLE){
              linear_slot6_params.setVisibility(View.GONE);
              img_down6.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot6_params.setVisibility(View.VISIBLE);
              img_down6.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }else  if (v.getId()==R.id.img_down7){
          if (linear_slot7_params.getVisibility()==View.VISIBLE){
              linear_slot7_params.setVisibility(View.GONE);
              img_down7.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot7_params.setVisibility(View.VISIBLE);
              img_down7.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }else  if (v.getId()==R.id.img_down8){
          if (linear_slot8_params.getVisibility()==View.VISIBLE){
              linear_slot8_params.setVisibility(View.GONE);
              img_down8.setImageResource(R.drawable.ic_baseline_arrow_right_24);
          }else {
              linear_slot8_params.setVisibility(View.VISIBLE);
              img_down8.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
          }
      }
    }

    /**
     * Closing here removes pending timeout messages and dismisses any dialog, so neither outlives
     * the fragment.
     */
    @Override
    public void onDestroy() {
        closeDialog();
        super.onDestroy();
    }


}

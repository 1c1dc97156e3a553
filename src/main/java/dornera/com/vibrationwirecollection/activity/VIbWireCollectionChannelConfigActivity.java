/*
 * Screen for editing, reading from and writing to the device the twelve settings of each of 32
 * vibrating-wire channels. The values live in the static list staticChannelBeans, so they persist
 * across visits to the screen. Reading asks for one channel's parameter ids at a time and merges
 * the replies into dataMap; writing sends one channel's parameters at a time. Both chains move to
 * the next channel only when a VIbWireCollectionChannelConfigEvent arrives on the EventBus. A
 * loading dialog with a timeout covers each chain, and the handler closes it if the chain stalls.
 */
package dornera.com.vibrationwirecollection.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.XPopBottomListSkipPositionPopupView;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.vibrationwirecollection.BlueToothCodeUtil;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;
import dornera.com.vibrationwirecollection.bean.VibrationWireCollectionChannelBean;
import dornera.com.vibrationwirecollection.event.VIbWireCollectionChannelConfigEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通道配置界面
 */
public class VIbWireCollectionChannelConfigActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_channel_num, tv_action_record;
    private SwitchCompat switch_channel_enable, switch_relevance_relay;
    private EditText edit_relevance_channel_count, edit_original_frequency, edit_pressure_k, edit_pull_k,
            edit_temp_calibration_k, edit_temp_calibration_b, edit_temp_correction, edit_initial_temperature,
            edit_upper, edit_lower;
    private TextView btn_read, btn_send;
    /**
     * Picker labels indexed by selectedChannelNum, one per channel; the length of 32 matches the
     * 32 beans built in initData and the 32 entries of recordDicts.
     */
    private final String[] channelStrings = {"通道1", "通道2", "通道3", "通道4", "通道5", "通道6", "通道7", "通道8",
            "通道9", "通道10", "通道11", "通道12", "通道13", "通道14", "通道15", "通道16", "通道17", "通道18", "通道19",
            "通道20", "通道21", "通道22", "通道23", "通道24", "通道25", "通道26", "通道27", "通道28", "通道29", "通道30",
            "通道31", "通道32"};
    /**
     * Ids for the record action, one per channel, in steps of 25 from 255 (channel 1 is 255,
     * channel 2 is 280). They must stay in ascending order, because the event handler maps an
     * echoed id back to a channel with Arrays.binarySearch.
     */
    private final int[] recordDicts={255,280,305,330,355,380,405,430,455,480,505,530,555,580,605,630,655,680,
    705,730,755,780,805,830,855,880,905,930,955,980,1005,1030};
    /**
     * Collects parameter id to raw value bytes across all replies of one read. It is cleared at
     * each read, and its size is what drives the read chain forward.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Static, so it outlives this activity. onCreate builds the parameter ids only while it is
     * null; later visits show the values already held.
     */
    public static List<VibrationWireCollectionChannelBean> staticChannelBeans;

    /**
     * Index into staticChannelBeans, channelStrings and recordDicts for the channel on screen,
     * from 0 to 31.
     */
    private int selectedChannelNum = 0;

    /**
     * requestIndex is one more than the channel last asked for during a read. sendIndex is the
     * channel whose write is awaiting its reply.
     */
    private int requestIndex = 0,sendIndex=0;

    /**
     * Kept non-null only while shown; showDialog and closeDialog use null to mean no dialog is up.
     */
    protected Dialog loadingDialog;

    /**
     * loading框超时关闭Handler，防止loading框一直不消失
     */
    protected Handler timeHandler = new Handler(msg -> {
        // Any message closes the dialog, so the delayed empty message queued by the read and send
        // buttons acts as the timeout.
        closeDialog();
        return false;
    });

    protected void showDialog() {
        // The null guard keeps repeated taps from stacking a second dialog over the first.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent, so no reply event can arrive unheard;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        setContentView(dornera.com.vibrationwirecollection.R.layout.activity_vibwire_collectionchannel_config);
        initView();
        // On the first visit the 32 beans are built with their ids only. Otherwise the held values
        // are shown without the success toast.
        if (staticChannelBeans == null) {
            staticChannelBeans = new ArrayList<>();
            initData();
        } else {
            refreshUI(false);
        }
        initListener();
    }

    private void initData() {
        // Builds each channel's device parameter ids by formula. Eight ids sit in blocks of 25 per
        // channel: for channel index 1, channelEnable is 246 + 25 = 271 and upper is 273. The
        // other four ids use consecutive runs, so pressure_k for index 1 is 13429.
        for (int i = 0; i < 32; i++) {
            VibrationWireCollectionChannelBean channelBean = new VibrationWireCollectionChannelBean();
            channelBean.dict_channelEnable = (short) (246 + 25 * i);
            channelBean.dict_upper = (short) (248 + 25 * i);
            channelBean.dict_lower = (short) (249 + 25 * i);
            channelBean.dict_tempCalibration_k = (short) (251 + 25 * i);
            channelBean.dict_tempCalibration_b = (short) (252 + 25 * i);
            channelBean.dict_relevanceRelayEnable = (short) (256 + 25 * i);
            channelBean.dict_originalFrequency = (short) (259 + 25 * i);
            channelBean.dict_initialTemperature = (short) (260 + 25 * i);
            channelBean.dict_pressure_k = (short) (13428 + i);
            channelBean.dict_pull_k = (short) (13460 + i);
            channelBean.dict_tempCorrection = (short) (13492 + i);
            channelBean.dict_channelCount = (short) (5879 + i);

            staticChannelBeans.add(channelBean);
        }
    }

    private void initView() {
        img_back = findViewById(dornera.com.vibrationwirecollection.R.id.img_back);
        tv_channel_num = findViewById(dornera.com.vibrationwirecollection.R.id.tv_channel_num);
        tv_action_record = findViewById(dornera.com.vibrationwirecollection.R.id.tv_action_record);
        switch_channel_enable = findViewById(dornera.com.vibrationwirecollection.R.id.switch_channel_enable);
        switch_relevance_relay = findViewById(dornera.com.vibrationwirecollection.R.id.switch_relevance_relay);
        edit_relevance_channel_count = findViewById(dornera.com.vibrationwirecollection.R.id.edit_relevance_channel_count);
        edit_original_frequency = findViewById(dornera.com.vibrationwirecollection.R.id.edit_original_frequency);
        edit_pressure_k = findViewById(dornera.com.vibrationwirecollection.R.id.edit_pressure_k);
        edit_pull_k = findViewById(dornera.com.vibrationwirecollection.R.id.edit_pull_k);
        edit_temp_calibration_k = findViewById(dornera.com.vibrationwirecollection.R.id.edit_temp_calibration_k);
        edit_temp_calibration_b = findViewById(dornera.com.vibrationwirecollection.R.id.edit_temp_calibration_b);
        edit_temp_correction = findViewById(dornera.com.vibrationwirecollection.R.id.edit_temp_correction);
        edit_initial_temperature = findViewById(dornera.com.vibrationwirecollection.R.id.edit_initial_temperature);
        edit_upper = findViewById(dornera.com.vibrationwirecollection.R.id.edit_upper);
        edit_lower = findViewById(dornera.com.vibrationwirecollection.R.id.edit_lower);
        btn_read = findViewById(dornera.com.vibrationwirecollection.R.id.btn_read);
        btn_send = findViewById(dornera.com.vibrationwirecollection.R.id.btn_send);
    }

    private void initListener() {

        img_back.setOnClickListener(v -> finish());

        // Switch taps write 1 or 0 straight into the selected bean. No other button press is
        // needed, but nothing reaches the device until the send button.
        switch_channel_enable.setOnClickListener(v -> staticChannelBeans.get(selectedChannelNum).setChannelEnable((byte) (switch_channel_enable.isChecked() ? 1 : 0)));

        switch_relevance_relay.setOnClickListener(v -> staticChannelBeans.get(selectedChannelNum).setRelevanceRelayEnable((byte) (switch_relevance_relay.isChecked() ? 1 : 0)));

        tv_channel_num.setOnClickListener(v -> {
            XPopBottomListSkipPositionPopupView popupView = new XPopBottomListSkipPositionPopupView(this, 0, 0);
            popupView.setStringData("请选择通道", channelStrings, null)
                    .setCheckedPosition(selectedChannelNum)
                    .setOnSelectListener((position, text) -> {
                        // Saves the edits of the channel being left before selectedChannelNum
                        // changes, then loads the new channel into the fields.
                        if (staticChannelBeans == null || staticChannelBeans.size() <= 0) {
                            ToastUtils.showToastWarningWithIcon(VIbWireCollectionChannelConfigActivity.this, getString(R.string.tip_please_call_params_first));
                            return;
                        }
                        setEditContent();
                        selectedChannelNum = position;
                        refreshUI(false);
                    });
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asCustom(popupView)
                    .show();
        });


        tv_action_record.setOnClickListener(v -> {
            // Asks the device to run the record action for the selected channel using its
            // recordDicts id. The result comes back as an action 2 event that the handler matches
            // by id.
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.deviceAction((short) recordDicts[selectedChannelNum],(byte)1), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // For Bluetooth writes only, the bytes just written are logged as hex; MQTT
                    // success is not logged.
                    if(!isMqtt){
                        Log.i("total","--->"+CodeUtils.getHexString(justWrite," "));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the loading dialog, though none is opened here. Only the
                    // Bluetooth path shows a toast and logs the exception description.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(VIbWireCollectionChannelConfigActivity.this,getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_read.setOnClickListener(v -> {
            // Each read starts with an empty map, so the size checks in the event handler count
            // only this read's replies.
            dataMap.clear();
            showDialog();
            // Cancels an earlier pending timeout before arming a new 20-second one, so an old
            // timeout cannot close the new dialog early.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // Starts the chain at channel 0. After each reply, the handler checks that dataMap
            // holds 12 * requestIndex entries before asking for the next channel.
            requestIndex = 1;
            callParams(requestIndex - 1);
        });


        btn_send.setOnClickListener(v -> {
            // Stores the on-screen fields into the selected bean first, so the write includes
            // unsaved edits. The chain then writes all 32 channels, starting at index 0, with a
            // 30-second timeout.
            setEditContent();
            sendIndex = 0;
            showDialog();
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 30000);
            sendParams(sendIndex);
        });
    }

    private void setEditContent() {
        // Copies the fields into the selected bean only when all ten are non-blank; otherwise it
        // warns and changes nothing.
        if (!TextUtils.isEmpty(edit_relevance_channel_count.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_original_frequency.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_pressure_k.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_pull_k.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_temp_calibration_k.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_temp_calibration_b.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_temp_correction.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_initial_temperature.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_upper.getText().toString().trim()) &&
                !TextUtils.isEmpty(edit_lower.getText().toString().trim())) {
            VibrationWireCollectionChannelBean channelBean = staticChannelBeans.get(selectedChannelNum);
            // Setters run in order, so if a later field fails to parse, the earlier ones are
            // already stored before the warning shows. Byte.parseByte also fails for a count
            // outside -128 to 127.
            try {
            channelBean.setChannelCount(Byte.parseByte(edit_relevance_channel_count.getText().toString().trim()));
            channelBean.setOriginalFrequency(Float.parseFloat(edit_original_frequency.getText().toString().trim()));
            channelBean.setPressure_k(Double.parseDouble(edit_pressure_k.getText().toString().trim()));
            channelBean.setPull_k(Double.parseDouble(edit_pull_k.getText().toString().trim()));
            channelBean.setTempCalibration_k(Float.parseFloat(edit_temp_calibration_k.getText().toString().trim()));
            channelBean.setTempCalibration_b(Float.parseFloat(edit_temp_calibration_b.getText().toString().trim()));
            channelBean.setTempCorrection(Double.parseDouble(edit_temp_correction.getText().toString().trim()));
            channelBean.setInitialTemperature(Float.parseFloat(edit_initial_temperature.getText().toString().trim()));
            channelBean.setUpper(Float.parseFloat(edit_upper.getText().toString().trim()));
            channelBean.setLower(Float.parseFloat(edit_lower.getText().toString().trim()));
            } catch (NumberFormatException e) {
                ToastUtils.showToastWarningWithIcon(VIbWireCollectionChannelConfigActivity.this, getString(R.string.tip_please_complete_the_parameters));
            }
        } else {
            ToastUtils.showToastWarningWithIcon(VIbWireCollectionChannelConfigActivity.this, getString(R.string.tip_please_complete_the_parameters));
        }
    }

    private void callParams(int channelNum) {
        // Lists the 12 ids of one channel in a fixed order. That count of 12 per channel is what
        // the event handler's size checks rely on.
        List<Short> shortList = new ArrayList<>();
        shortList.add(staticChannelBeans.get(channelNum).dict_channelEnable);
        shortList.add(staticChannelBeans.get(channelNum).dict_upper);
        shortList.add(staticChannelBeans.get(channelNum).dict_lower);
        shortList.add(staticChannelBeans.get(channelNum).dict_tempCalibration_k);
        shortList.add(staticChannelBeans.get(channelNum).dict_tempCalibration_b);
        shortList.add(staticChannelBeans.get(channelNum).dict_relevanceRelayEnable);
        shortList.add(staticChannelBeans.get(channelNum).dict_originalFrequency);
        shortList.add(staticChannelBeans.get(channelNum).dict_initialTemperature);
        shortList.add(staticChannelBeans.get(channelNum).dict_pressure_k);
        shortList.add(staticChannelBeans.get(channelNum).dict_pull_k);
        shortList.add(staticChannelBeans.get(channelNum).dict_tempCorrection);
        shortList.add(staticChannelBeans.get(channelNum).dict_channelCount);

        // Sends the id list as one call request. The values come back as action 1 events, not
        // through this callback.
        DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(shortList), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if(!isMqtt){
                    Log.i("total","--->"+CodeUtils.getHexString(justWrite," "));
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed request closes the dialog, which ends the read chain for this attempt.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(VIbWireCollectionChannelConfigActivity.this,getString(R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });

    }

    private void refreshUI(boolean isShowParams) {
        // Fills every widget from the selected bean. Switches count as on only when the stored
        // byte is exactly 1.
        tv_channel_num.setText(channelStrings[selectedChannelNum]);
        VibrationWireCollectionChannelBean channelBean = staticChannelBeans.get(selectedChannelNum);
        switch_channel_enable.setChecked(channelBean.getChannelEnable() == 1);
        switch_relevance_relay.setChecked(channelBean.getRelevanceRelayEnable() == 1);
        edit_relevance_channel_count.setText(String.valueOf(channelBean.getChannelCount()));
        edit_original_frequency.setText(String.valueOf(channelBean.getOriginalFrequency()));
        edit_pressure_k.setText(String.valueOf(channelBean.getPressure_k()));
        edit_pull_k.setText(String.valueOf(channelBean.getPull_k()));
        edit_temp_calibration_k.setText(String.valueOf(channelBean.getTempCalibration_k()));
        edit_temp_calibration_b.setText(String.valueOf(channelBean.getTempCalibration_b()));
        edit_temp_correction.setText(String.valueOf(channelBean.getTempCorrection()));
        edit_initial_temperature.setText(String.valueOf(channelBean.getInitialTemperature()));
        edit_upper.setText(String.valueOf(channelBean.getUpper()));
        edit_lower.setText(String.valueOf(channelBean.getLower()));

        // True only when a full read has finished, so the success toast and the dialog close
        // happen once per read.
        if (isShowParams) {
            ToastUtils.showToastSuccessWithIcon(VIbWireCollectionChannelConfigActivity.this, getString(R.string.parameter_read_succeeded));
            closeDialog();
        }

    }


    private void sendParams(int index) {
        // Builds the 12 parameters of the channel at index, using the same ids as callParams. Each
        // data type matches how the value is parsed from the form and decoded on read: INT8U for
        // the two enables and the count, FLOAT for the float fields, DOUBLE for pressure_k, pull_k
        // and tempCorrection.
        VibrationWireCollectionChannelBean channelBean = staticChannelBeans.get(index);

        List<OneparanBean> oneparanBeans = new ArrayList<>();
        OneparanBean oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_channelEnable;
        // Values go out as the text form of the bean's number; the enable flag is 0 or 1 from the
        // switch.
        oneparanBean.value = channelBean.getChannelEnable() + "";
        oneparanBean.dataType = "INT8U";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_upper;
        oneparanBean.value = channelBean.getUpper() + "";
        oneparanBean.dataType = "FLOAT";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_lower;
        oneparanBean.value = channelBean.getLower() + "";
        oneparanBean.dataType = "FLOAT";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_tempCalibration_k;
        oneparanBean.value = channelBean.getTempCalibration_k() + "";
        oneparanBean.dataType = "FLOAT";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_tempCalibration_b;
        oneparanBean.value = channelBean.getTempCalibration_b() + "";
        oneparanBean.dataType = "FLOAT";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_relevanceRelayEnable;
        oneparanBean.value = channelBean.getRelevanceRelayEnable() + "";
        oneparanBean.dataType = "INT8U";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_originalFrequency;
        oneparanBean.value = channelBean.getOriginalFrequency() + "";
        oneparanBean.dataType = "FLOAT";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_initialTemperature;
        oneparanBean.value = channelBean.getInitialTemperature() + "";
        oneparanBean.dataType = "FLOAT";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_pressure_k;
        oneparanBean.value = channelBean.getPressure_k() + "";
        oneparanBean.dataType = "DOUBLE";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_pull_k;
        oneparanBean.value = channelBean.getPull_k() + "";
        oneparanBean.dataType = "DOUBLE";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_tempCorrection;
        oneparanBean.value = channelBean.getTempCorrection() + "";
        oneparanBean.dataType = "DOUBLE";
        oneparanBeans.add(oneparanBean);

        oneparanBean = new OneparanBean();
        oneparanBean.id = channelBean.dict_channelCount;
        oneparanBean.value = channelBean.getChannelCount() + "";
        oneparanBean.dataType = "INT8U";
        oneparanBeans.add(oneparanBean);

        // Writes this channel's list. The device's reply arrives as an action 2 event, which
        // advances sendIndex.
        DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.setParams(oneparanBeans), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if(!isMqtt){
                    Log.i("total","--->"+CodeUtils.getHexString(justWrite," "));
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed write closes the dialog and ends the chain; sendIndex stays where it
                // stopped.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(VIbWireCollectionChannelConfigActivity.this,getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });

    }

    /**
     * 接收参数数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(VIbWireCollectionChannelConfigEvent event) {
        // Action 1 carries call replies. Their id to bytes pairs are merged, so a repeated id
        // overwrites and does not raise the count.
        if (event.getAction() == 1) {
            dataMap.putAll(BlueToothCodeUtil.getDataMap(event.getBytes()));
            // All 32 channels have replied once the map holds 32 * 12 = 384 entries. Only then are
            // every bean's values decoded from offset 0 of each byte array.
            if (dataMap.size() == staticChannelBeans.size() * 12) {
                for (int i = 0; i < staticChannelBeans.size(); i++) {
                    VibrationWireCollectionChannelBean channelBean = staticChannelBeans.get(i);
                    // Byte parameters take the first byte. requireNonNull throws if that id never
                    // came back.
                    channelBean.setChannelEnable(Objects.requireNonNull(dataMap.get(channelBean.dict_channelEnable))[0]);
                    channelBean.setUpper(CodeUtils.getFloatBig(dataMap.get(channelBean.dict_upper), 0));
                    channelBean.setLower(CodeUtils.getFloatBig(dataMap.get(channelBean.dict_lower), 0));
                    channelBean.setTempCalibration_k(CodeUtils.getFloatBig(dataMap.get(channelBean.dict_tempCalibration_k), 0));
                    channelBean.setTempCalibration_b(CodeUtils.getFloatBig(dataMap.get(channelBean.dict_tempCalibration_b), 0));
                    channelBean.setRelevanceRelayEnable(Objects.requireNonNull(dataMap.get(channelBean.dict_relevanceRelayEnable))[0]);
                    channelBean.setOriginalFrequency(CodeUtils.getFloatBig(dataMap.get(channelBean.dict_originalFrequency), 0));
                    channelBean.setInitialTemperature(CodeUtils.getFloatBig(dataMap.get(channelBean.dict_initialTemperature), 0));
                    channelBean.setPressure_k(CodeUtils.getDoubleBig(dataMap.get(channelBean.dict_pressure_k), 0));
                    channelBean.setPull_k(CodeUtils.getDoubleBig(dataMap.get(channelBean.dict_pull_k), 0));
                    channelBean.setTempCorrection(CodeUtils.getDoubleBig(dataMap.get(channelBean.dict_tempCorrection), 0));
                    channelBean.setChannelCount(Objects.requireNonNull(dataMap.get(channelBean.dict_channelCount))[0]);
                }
                // Shows the selected channel and closes the dialog with a success toast.
                refreshUI(true);
            } else if (dataMap.size() == 12 * requestIndex) {
                requestIndex++;
                callParams(requestIndex - 1);
            }
        } else if (event.getAction() == 2) {
            byte[] bytes = event.getBytes();

            // Bytes 13 and 14 being 0 and 1 marks a record-action reply. The short at offset 15 is
            // looked up in recordDicts, so 280 gives index 1 and the toast names channel 2. An id
            // not in the table is ignored.
            if(bytes[13]==0&&bytes[14]==1){
                int dictValue= CodeUtils.getShortBigU(bytes,15);
                int index= Arrays.binarySearch(recordDicts,dictValue);
                if(index>=0){
                    ToastUtils.showToastSuccessWithIcon(this,"通道"+(index+1)+"初始值记录成功");
                }
            }else{
                // Any other action 2 reply counts as one finished channel write. Once 32 have
                // replied the chain ends with a success toast; otherwise the next channel is sent.
                sendIndex++;
                if (sendIndex == staticChannelBeans.size()) {
                    closeDialog();
                    ToastUtils.showToastSuccessWithIcon(VIbWireCollectionChannelConfigActivity.this, getString(R.string.parameter_delivery_succeeded));
                } else if (sendIndex < staticChannelBeans.size()) {
                    sendParams(sendIndex);
                }
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot fire after the screen is gone. The static channel
        // list is kept for the next visit.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(VIbWireCollectionChannelConfigActivity.this);
    }
}

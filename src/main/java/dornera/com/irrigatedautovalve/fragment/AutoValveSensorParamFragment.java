/*
 * Sets up a sensor type and its parameters on a remote device, and reads those parameters back.
 * Picking one of thirteen sensor types shows the fields that type needs and turns the two buttons
 * on or off. The read button sends a call for the parameter ids of that type. The send button
 * checks the fields, builds OneparanBean entries and sends them. Both go through
 * DataTransmissionManager on the AutoValveMainTabActivity.mqttRemote channel behind one shared
 * loading dialog. That dialog closes after a 10-second timer, on a send failure, or when the host
 * calls upData or sendActionForResult.
 */
package dornera.com.irrigatedautovalve.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.irrigatedautovalve.AutoValveMainTabActivity;
import dornera.com.irrigatedautovalve.BlueToothCodeUtil;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class AutoValveSensorParamFragment extends Fragment {

    private View mContentView;
    private EditText edit_sensor_install_high, edit_area;
    protected Dialog loadingDialog;
    private Activity activity;
    private TextView tv_sensor_type, btn_read, btn_send;
    private LinearLayoutCompat layout_install_high, layout_area;
    private LinearLayout layout_bottom_bar;
    /**
     * The index into this array becomes selectedPosition, so the order must match the index checks
     * below. Only odd indices have parameters here. Indices 1 and 7 need the install height alone,
     * and 3, 5, 9 and 11 need both height and area. Inserting or reordering an entry shifts every
     * mapping.
     */
    private String[] dataSources = {"闸前电子水尺", "闸前雷达水位计", "闸前投入式液位计", "闸前多普勒流量计",
            "闸前测流箱", "闸前雷达流量计","闸后电子水尺","闸后雷达水位计","闸后投入式液位计",
            "闸后多普勒流量计","闸后测流箱","闸后雷达流量计","水工法"};
    /**
     * Rebuilt from empty on every read press and used only to build that call, so ids from an
     * earlier type are never resent.
     */
    List<Short> dictIds = new ArrayList<>();
    /**
     * Starts at 0, an index with no parameters, which matches the disabled buttons and hidden
     * fields set in initView.
     */
    private int selectedPosition=0;

    /**
     * Creates a dialog only when none is open, so a second read or send press while one is showing
     * reuses it instead of stacking another.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity,
                    getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulling the field after dismissal lets the next showDialog create a new dialog, and makes
     * repeated calls harmless.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Message 0, posted with a 10000 ms delay by both buttons, acts as the timeout that closes the
     * loading dialog if no reply or failure arrives first. Returning false lets the Handler's
     * default handleMessage run as well, which does nothing.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts and drawables. The cast throws ClassCastException if the
        // fragment is attached to a context that is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.irrigatedautovalve.R.layout.fragment_auto_valve_sensor, null, false);
        // initView must run before initListener, because the listeners capture the view fields
        // that initView assigns.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        tv_sensor_type = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.tv_sensor_type);
        layout_install_high = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.layout_install_high);
        layout_area = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.layout_area);
        edit_sensor_install_high = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.edit_sensor_install_high);
        edit_area = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.edit_area);
        // Both fields stay hidden until a type with parameters is picked from the list.
        layout_install_high.setVisibility(View.GONE);
        layout_area.setVisibility(View.GONE);

        layout_bottom_bar = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.layout_bottom_bar);
        btn_read = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.btn_read);
        btn_send = mContentView.findViewById(dornera.com.irrigatedautovalve.R.id.btn_send);
        // The disabled look and disabled buttons match the default selectedPosition of 0.
        layout_bottom_bar.setBackground(AppCompatResources.getDrawable(activity, R.drawable.btn_corner_nuenable));
        btn_read.setEnabled(false);
        btn_send.setEnabled(false);
    }

    private void initListener() {
        tv_sensor_type.setOnClickListener(v -> new XPopup.Builder(getContext())
                .isTouchThrough(true)
                .atView(v)
                .hasShadowBg(false)
                .asAttachList(dataSources, null,
                        (positionValue, text) -> {
                            // Stored before the branch because the read and send handlers later
                            // pick their ids from this value, not from the label text.
                            this.selectedPosition=positionValue;
                            // The even indices 0 to 12 have no ids in either button handler, so
                            // the bar looks disabled, both buttons are turned off and both fields
                            // are hidden.
                            if (positionValue==0||positionValue==2||positionValue==4||positionValue==6||positionValue==8||positionValue==10||positionValue==12){
                                layout_bottom_bar.setBackground(AppCompatResources.getDrawable(activity, R.drawable.btn_corner_nuenable));
                                btn_read.setEnabled(false);
                                btn_send.setEnabled(false);
                                layout_install_high.setVisibility(View.GONE);
                                layout_area.setVisibility(View.GONE);
                            }else {
                                layout_bottom_bar.setBackground(AppCompatResources.getDrawable(activity, R.drawable.btn_corner));
                                btn_read.setEnabled(true);
                                btn_send.setEnabled(true);
                                layout_install_high.setVisibility(View.VISIBLE);
                                // Indices 1 and 7 have only a height id, so the area field stays
                                // hidden for them. The other odd indices also have an area id.
                                if (positionValue==1||positionValue==7){
                                    layout_area.setVisibility(View.GONE);
                                }else {
                                    layout_area.setVisibility(View.VISIBLE);
                                }
                            }
                            tv_sensor_type.setText(text);
                            // Clearing both fields on every pick keeps values typed for the
                            // previous type from being sent under the new type's ids.
                            edit_sensor_install_high.setText("");
                            edit_area.setText("");
                        })
                .show());
        //召测
        btn_read.setOnClickListener(view -> {
            showDialog(activity);
            // Dropping any pending timeout before posting a new one keeps a single timer alive.
            // For example, presses at 0 s and 4 s reuse one dialog, and it closes at 14 s rather
            // than 10 s.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10000);
            dictIds.clear();
            // Each odd index maps to its height id and, for the flow-meter types, a second id read
            // back as the area. upData matches the reply against these same numbers.
            if (selectedPosition==1){
                //闸前雷达水位计
                dictIds.add((short) 7348);
            }else if (selectedPosition==3){
                //闸前多普勒流量计
                dictIds.add((short) 7350);
                dictIds.add((short) 8671);
            }else if (selectedPosition==5){
                //闸前雷达流量计
                dictIds.add((short) 7352);
                dictIds.add((short) 8672);
            }else if (selectedPosition==7){
                //闸后雷达水位计
                dictIds.add((short) 7354);
            }else if (selectedPosition==9){
                //闸后多普勒流量计
                dictIds.add((short) 7356);
                dictIds.add((short) 8673);
            }else if (selectedPosition==11){
                //闸后雷达流量计
                dictIds.add((short) 7358);
                dictIds.add((short) 8674);
            }
            //参数召测
            DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false,
                    BlueToothCodeUtil.neatenIDsCall(dictIds), new DataSendCallBack() {
                        // A successful write only logs. The dialog stays open until upData handles
                        // the reply or the timeout fires.
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // A failure closes the dialog at once. The warning toast and exception
                            // log are only shown on the non-MQTT path.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity,
                                        getString(R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
        //设置
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list per click. Each branch adds one bean (height only) or two (height
                // then area), in that order.
                List<OneparanBean> list = new ArrayList<>();
                // Each branch checks its required trimmed fields first. If any is empty, a toast
                // is shown and the method returns before the dialog or timer start, so nothing is
                // sent.
                if (selectedPosition==1){
                    //闸前雷达水位计
                    if (TextUtils.isEmpty(edit_sensor_install_high.getText().toString().trim())) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    OneparanBean bean = new OneparanBean();
                    bean.id = 7348;
                    bean.value = edit_sensor_install_high.getText().toString().trim() + "";
                    // The height goes out as text tagged INT16U. Turning the text into bytes is
                    // left to BlueToothCodeUtil.setParams.
                    bean.dataType = "INT16U";
                    list.add(bean);

                }else if (selectedPosition==3){
                    //闸前多普勒流量计
                    if (TextUtils.isEmpty(edit_sensor_install_high.getText().toString().trim())
                            || TextUtils.isEmpty(edit_area.getText().toString().trim())) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    OneparanBean bean = new OneparanBean();
                    bean.id = 7350;
                    bean.value = edit_sensor_install_high.getText().toString().trim() + "";
                    bean.dataType = "INT16U";
                    list.add(bean);

                    OneparanBean bean2 = new OneparanBean();
                    bean2.id = 8671;
                    bean2.value = edit_area.getText().toString().trim() + "";
                    // The area entry is tagged FLOAT, which matches the float decoding of the same
                    // id in upData.
                    bean2.dataType = "FLOAT";
                    list.add(bean2);
                }else if (selectedPosition==5){
                    //闸前雷达流量计
                    if (TextUtils.isEmpty(edit_sensor_install_high.getText().toString().trim())
                            || TextUtils.isEmpty(edit_area.getText().toString().trim())) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    OneparanBean bean = new OneparanBean();
                    bean.id = 7352;
                    bean.value = edit_sensor_install_high.getText().toString().trim() + "";
                    bean.dataType = "INT16U";
                    list.add(bean);

                    OneparanBean bean2 = new OneparanBean();
                    bean2.id = 8672;
                    bean2.value = edit_area.getText().toString().trim() + "";
                    bean2.dataType = "FLOAT";
                    list.add(bean2);
                }else if (selectedPosition==7){
                    //闸后雷达水位计
                    if (TextUtils.isEmpty(edit_sensor_install_high.getText().toString().trim())) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    OneparanBean bean = new OneparanBean();
                    bean.id = 7354;
                    bean.value = edit_sensor_install_high.getText().toString().trim() + "";
                    bean.dataType = "INT16U";
                    list.add(bean);

                }else if (selectedPosition==9){
                    //闸后多普勒流量计
                    if (TextUtils.isEmpty(edit_sensor_install_high.getText().toString().trim()) || TextUtils.isEmpty(edit_area.getText().toString().trim())) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    OneparanBean bean = new OneparanBean();
                    bean.id = 7356;
                    bean.value = edit_sensor_install_high.getText().toString().trim() + "";
                    bean.dataType = "INT16U";
                    list.add(bean);

                    OneparanBean bean2 = new OneparanBean();
                    bean2.id = 8673;
                    bean2.value = edit_area.getText().toString().trim() + "";
                    bean2.dataType = "FLOAT";
                    list.add(bean2);
                }else if (selectedPosition==11){
                    //闸后雷达流量计
                    if (TextUtils.isEmpty(edit_sensor_install_high.getText().toString().trim()) || TextUtils.isEmpty(edit_area.getText().toString().trim())) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                        return;
                    }
                    OneparanBean bean = new OneparanBean();
                    bean.id = 7358;
                    bean.value = edit_sensor_install_high.getText().toString().trim() + "";
                    bean.dataType = "INT16U";
                    list.add(bean);

                    OneparanBean bean2 = new OneparanBean();
                    bean2.id = 8674;
                    bean2.value = edit_area.getText().toString().trim() + "";
                    bean2.dataType = "FLOAT";
                    list.add(bean2);
                }

                // An empty list, which only happens at an even index, sends nothing and shows no
                // dialog.
                if (list.size() > 0) {
                    showDialog(activity);
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessageDelayed(0,10000);
                    // A height or area that does not parse (e.g. too large) is refused before anything is sent.
                    try {
                        // The dialog and timer are started before setParams runs, which is why the
                        // catch below must close the dialog itself.
                        DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false,
                                BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                                    @Override
                                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                        if (!isMqtt) {
                                            Log.i("total", "--->" + total);
                                        }
                                    }

                                    @Override
                                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                        closeDialog();
                                        if (!isMqtt) {
                                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    }
                                });
                    } catch (IllegalArgumentException e) {
                        // Closing here leaves the timeout message pending. When it fires later,
                        // closeDialog does nothing because the field is already null.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    }
                }
            }
        });
    }

    /**
     * 召测结果回复
     */
    public void upData(Map<Short, byte[]> map) {
        // Called by the host with the reply, keyed by parameter id. It closes the dialog first.
        // Each id is checked on its own and skipped if absent or empty. A present key with a null
        // value makes requireNonNull throw. Height ids are decoded from offset 0 with getShortBigU
        // and area ids with getFloatBig. If the map holds several height ids, the last one checked
        // here is what the field shows.
        closeDialog();
        if (map.containsKey((short) 7348) && Objects.requireNonNull(map.get((short) 7348)).length > 0) {
            //闸前雷达水位计
            edit_sensor_install_high.setText(String.valueOf(CodeUtils.getShortBigU(map.get((short) 7348), 0)));
        }
        if (map.containsKey((short) 7350) && Objects.requireNonNull(map.get((short) 7350)).length > 0) {
            //闸前多普勒流量计
            edit_sensor_install_high.setText(String.valueOf(CodeUtils.getShortBigU(map.get((short) 7350), 0)));
        }
        if (map.containsKey((short) 8671) && Objects.requireNonNull(map.get((short) 8671)).length > 0) {
            //闸前多普勒流量计
            edit_area.setText(String.valueOf(CodeUtils.getFloatBig(map.get((short) 8671), 0)));
        }
        if (map.containsKey((short) 7352) && Objects.requireNonNull(map.get((short) 7352)).length > 0) {
            //闸前雷达流量计
            edit_sensor_install_high.setText(String.valueOf(CodeUtils.getShortBigU(map.get((short) 7352), 0)));
        }
        if (map.containsKey((short) 8672) && Objects.requireNonNull(map.get((short) 8672)).length > 0) {
            //闸前雷达流量计
            edit_area.setText(String.valueOf(CodeUtils.getFloatBig(map.get((short) 8672), 0)));
        }
        if (map.containsKey((short) 7354) && Objects.requireNonNull(map.get((short) 7354)).length > 0) {
            //闸后雷达水位计
            edit_sensor_install_high.setText(String.valueOf(CodeUtils.getShortBigU(map.get((short) 7354), 0)));
        }
        if (map.containsKey((short) 7356) && Objects.requireNonNull(map.get((short) 7356)).length > 0) {
            //闸后多普勒流量计
            edit_sensor_install_high.setText(String.valueOf(CodeUtils.getShortBigU(map.get((short) 7356), 0)));
        }
        if (map.containsKey((short) 8673) && Objects.requireNonNull(map.get((short) 8673)).length > 0) {
            //闸后多普勒流量计
            edit_area.setText(String.valueOf(CodeUtils.getFloatBig(map.get((short) 8673), 0)));
        }
        if (map.containsKey((short) 7358) && Objects.requireNonNull(map.get((short) 7358)).length > 0) {
            //闸后雷达流量计
            edit_sensor_install_high.setText(String.valueOf(CodeUtils.getShortBigU(map.get((short) 7358), 0)));
        }
        if (map.containsKey((short) 8674) && Objects.requireNonNull(map.get((short) 8674)).length > 0) {
            //闸后雷达流量计
            edit_area.setText(String.valueOf(CodeUtils.getFloatBig(map.get((short) 8674), 0)));
        }
        // The success toast is shown even when none of the known ids was found in the map.
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
    }

    /**
     * 设置回复
     */
    public void sendActionForResult() {
        // Called by the host once a send is confirmed. The pending timeout is left in place, and
        // its later closeDialog call does nothing.
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    /**
     * 蓝牙断开链接弹框
     */
    public void showBlueDialog() {
        // Asks the user to reconnect. Confirm posts an ActionBleConnectEvent on the default
        // EventBus for whichever subscriber handles reconnection, then dismisses. Cancel only
        // dismisses.
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    //发送蓝牙重连
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message first stops the timeout from firing after the fragment is
        // gone. The dialog is then closed directly.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

}

/*
 * Offers three device actions, importing a parameter module by extraction code, restarting the
 * device over BLE and opening firmware update, and adapts them to stored info for device type
 * 3018. onCreateView wires the buttons, then loads that info from the server when a network is
 * reported, caching it with LitePal, or else from the first cached row. initPage gathers command
 * strings and button labels from extInfo into a map for showUpgradeView, which sets rebootCode,
 * upgradeCode, labels and visibility. The restart listener sends whatever rebootCode holds at
 * click time; showBlueDialog and closeBlueDialog manage a reconnect prompt.
 */
package com.dornera.elevatorcharactersupercharger.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.elevatorcharactersupercharger.R;
import com.dornera.elevatorcharactersupercharger.activity.YunParamSetModuleListActivity;
import com.dornera.elevatorcharactersupercharger.bean.InfoBean;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.InternetUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class OtherSettingFragment extends Fragment {

    private View mContentView;
    /**
     * Set in onAttach from the host context, which must be an Activity or the cast fails; every
     * dialog, toast and intent here uses it.
     */
    private Activity activity;
    private Button btn_import_set_module,btn_restart_device,btn_update;
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Stays 0 until info is loaded; showUpgradeView hides the update button whenever it is 0.
     */
    private int upgradeType=0;
    private Map<String, String> exInfo;
    /**
     * Both codes start empty so trim and replace on them work before any info arrives; rebootCode
     * is what the restart button sends.
     */
    private String rebootCode="",upgradeCode="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are found and listeners set before initData, because initPage may call
        // showUpgradeView synchronously on the cached path and that touches the buttons.
        mContentView = inflater.inflate(R.layout.fragment_elevatorchar_other_setting, null, false);
        initView(mContentView);
        initListener();
        initData();
        return mContentView;
    }

    private void initData() {

        if (InternetUtil.isNetworkAvailable(activity)){
            // OkHttp calls back on a worker thread, so both failure and response hop to the UI
            // thread before toasting or touching views.
            OkUtils.getInstance().getAsync("https://ds.devicecloud.example/api/DeviceConfig/query", "master", "deviceType", "3018", new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    activity.runOnUiThread(()->  ToastUtils.showToastWarningWithIcon(activity,e.getMessage()));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.body()!=null){

                        // The body is read here, off the UI thread, and only the resulting string
                        // is passed into the UI-thread block.
                        String s=response.body().string();
                        activity.runOnUiThread(()->{
                            if (!TextUtils.isEmpty(s)){
                                try {
                                    JSONObject object=new JSONObject(s);
                                    // Only a code of 1000 counts as success; any other code shows
                                    // the server's message and leaves the page and cache
                                    // unchanged.
                                    if (object.optInt("code")==1000){
                                        String data=object.optString("data");

                                        InfoBean infoBean=new Gson().fromJson(data, InfoBean.class);
                                        // If a row for device type 3018 is already cached, the
                                        // first one is overwritten by id instead of inserting
                                        // another; otherwise a new row is saved.
                                        List<InfoBean> infoBeans= LitePal.where("deviceType = '3018' ").find(InfoBean.class);
                                        if (infoBeans!=null && infoBeans.size()>0){
                                            //更新
                                            infoBean.update(infoBeans.get(0).getId());
                                        }else {
                                            //保存
                                            infoBean.save();
                                        }

                                        // The page is built from the freshly parsed bean, not from
                                        // the database row.
                                        initPage(infoBean);
                                    }else {
                                        ToastUtils.showToastWarningWithIcon(activity,object.optString("message"));
                                    }
                                } catch (JSONException | JsonSyntaxException e) {
                                    // Malformed JSON or data that Gson cannot map is only logged;
                                    // nothing is shown to the user.
                                    Log.e("exception","--->"+e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }else {
            // Offline, the first cached row is used; with no row nothing is called, so the buttons
            // keep their layout defaults.
            List<InfoBean> infoBeans=LitePal.where("deviceType = '3018' ").find(InfoBean.class);
            if (infoBeans!=null && infoBeans.size()>0){
                InfoBean infoBean=infoBeans.get(0);
                //初始化界面
                initPage(infoBean);
            }
        }

    }

    private void initPage(InfoBean infoBean) {
        // A null bean does nothing. When extInfo is null or empty, upgradeType is stored but
        // showUpgradeView is not called, so button visibility stays unchanged.
        if (infoBean!=null){
            upgradeType = infoBean.getUpgradeType();//升级方式

            //扩展信息
            if (infoBean.getExtInfo()!=null && infoBean.getExtInfo().size()>0){
                // This local map shadows the field; showUpgradeView stores it into the field
                // afterwards.
                Map<String,String> exInfo=new HashMap<>();
                for (int i=0;i<infoBean.getExtInfo().size();i++){
                    // An entry is matched when its type contains one of four names, tried in the
                    // order reboot, upgrade, timing, transmit, and only if its config has a
                    // bt_cmd; an entry without bt_cmd is skipped even if it has btnText. A later
                    // entry of the same kind overwrites the earlier key, so with two reboot
                    // entries the second's bt_cmd wins.
                    if (infoBean.getExtInfo().get(i).getType().contains("cmd_reboot")
                            && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                            // rebootCode is set here directly as well as through the map, so
                            // showUpgradeView sees the same value either way.
                            rebootCode=infoBean.getExtInfo().get(i).getConfig().get("bt_cmd");
                            exInfo.put("cmd_reboot_bt_cmd",rebootCode);
                        }
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                            exInfo.put("cmd_reboot_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                        }
                    }else if (infoBean.getExtInfo().get(i).getType().contains("cmd_upgrade")
                            && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                            upgradeCode=infoBean.getExtInfo().get(i).getConfig().get("bt_cmd");
                            exInfo.put("cmd_upgrade_bt_cmd",upgradeCode);
                        }
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                            exInfo.put("cmd_upgrade_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                        }
                    }else if (infoBean.getExtInfo().get(i).getType().contains("cmd_timing")
                            && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                        // Timing and transmit values only go into the map; showUpgradeView in this
                        // class reads just the reboot and upgrade keys.
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                            exInfo.put("cmd_timing_bt_cmd",infoBean.getExtInfo().get(i).getConfig().get("bt_cmd"));
                        }
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                            exInfo.put("cmd_timing_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                        }
                    }else if (infoBean.getExtInfo().get(i).getType().contains("cmd_transmit")
                            && infoBean.getExtInfo().get(i).getConfig()!=null && infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("bt_cmd")){
                            exInfo.put("cmd_transmit_bt_cmd",infoBean.getExtInfo().get(i).getConfig().get("bt_cmd"));
                        }
                        if (infoBean.getExtInfo().get(i).getConfig().containsKey("btnText")){
                            exInfo.put("cmd_transmit_btnText",infoBean.getExtInfo().get(i).getConfig().get("btnText"));
                        }
                    }
                }
                //显示升级按钮等
                showUpgradeView(upgradeType,exInfo);
            }
        }
    }

    private void initView(View view) {
        btn_import_set_module=view.findViewById(R.id.btn_import_set_module);
        btn_restart_device=view.findViewById(R.id.btn_restart_device);
        btn_update=view.findViewById(R.id.btn_update);
    }

    private void initListener() {

        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, text) -> dialog.dismiss()).setConfirmClickListener((dialog, text) -> {
                        // Empty input does nothing and keeps the dialog open; otherwise the code
                        // and device type 3018 go to the module list screen.
                        if (!TextUtils.isEmpty(text)){
                            Intent intent=new Intent(activity, YunParamSetModuleListActivity.class);
                            intent.putExtra("code",text);
                            intent.putExtra("deviceType",3018);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        });

        btn_restart_device.setOnClickListener(v -> {

            // On confirm, spaces are stripped from rebootCode, CodeUtils turns it into bytes, and
            // they are written to the device held by BlueBoothInfo on the service and write
            // characteristic UUIDs from DeviceConfig.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(dialog -> dialog.dismiss())
                    .setConfirmClickListener(dialog -> {
                        //重启
                        BleManager.getInstance().write(new BleDevice(BlueBoothInfo.getInstance().getDevice()), DeviceConfig.MY_BLE_SERVICE_UUID, DeviceConfig.MY_BLE_WRITE_UUID, CodeUtils.getBytes(rebootCode.replace(" ","")), new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                // Success only logs the packet total; the user gets no message.
                                Log.i("total","--->"+total);

                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // A failed write shows a restart-failed toast and logs the BLE
                                // error.
                                ToastUtils.showToastWarningWithIcon(activity,getString(com.dornera.utils.R.string.failed_to_restart_the_device));
                                Log.i("exception","--->"+exception.getDescription());
                            }
                        });
                        // The dialog closes right after the write is started, without waiting for
                        // its result.
                        dialog.dismiss();
                    }).show();

        });
        // Firmware update opens its own activity; upgradeCode is not passed along.
        btn_update.setOnClickListener(v -> {startActivity(new Intent(activity, DeviceFirmwareUpdateActivityO.class));});
    }

    //升级界面展示和按钮显示
    public void showUpgradeView(int upgradeType, Map<String, String> exInfo) {
        // Public and callable from outside; the given values replace the fields. Keys absent from
        // the map leave the current codes and labels as they were.
        this.upgradeType=upgradeType;
        this.exInfo=exInfo;

        //升级方式为0时隐藏升级按钮
        if (upgradeType == 0) {
            btn_update.setVisibility(View.GONE);
        } else {
            btn_update.setVisibility(View.VISIBLE);
        }

        //更新扩展信息
        if (exInfo!=null){
            if (exInfo.containsKey("cmd_reboot_bt_cmd")){
                rebootCode=exInfo.get("cmd_reboot_bt_cmd");
            }
            if (exInfo.containsKey("cmd_reboot_btnText")){
                btn_restart_device.setText(exInfo.get("cmd_reboot_btnText"));
            }
            if (exInfo.containsKey("cmd_upgrade_bt_cmd")){
                upgradeCode=exInfo.get("cmd_upgrade_bt_cmd");
            }
            if (exInfo.containsKey("cmd_upgrade_btnText")){
                btn_update.setText(exInfo.get("cmd_upgrade_btnText"));
            }
        }
        // The restart button shows only when rebootCode has non-blank text, so a code of "  "
        // hides it just like an empty one.
        btn_restart_device.setVisibility(TextUtils.isEmpty(rebootCode.trim())?View.GONE:View.VISIBLE);
    }

    public void showBlueDialog() {
        // Each call builds a new dialog and keeps only the latest in the field, which is the one
        // closeBlueDialog dismisses; confirming posts an ActionBleConnectEvent on the default
        // EventBus.
        imgDisConnectedDialog=new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
            //重连
            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        }).setCancelClickListener(dialog -> {
            dialog.dismiss();
        });

        imgDisConnectedDialog.show();
    }
    public void closeBlueDialog() {
        // The null check covers a close before any dialog was shown.
        if (imgDisConnectedDialog!=null){
            imgDisConnectedDialog.dismiss();
        }
    }

}

/*
 * Lists the infrared parameter files recorded in the LitePal table and lets the user filter them
 * by name, share a file to another app, delete it, or import it into a device. Import reads the
 * file, passes its text through GZIP.decompress, parses the resulting JSON into
 * InfraredAirCodeBean entries and sends the first 200-byte chunk of the first entry. Each later
 * chunk is sent only from updateAction, when an InfraredCodeLocalParamsEvent reports success. So
 * codeBeans, currentIndex and codeLength carry the import progress between the confirm handler and
 * the event callbacks. A loading dialog covers the import and is closed by completion, by a failed
 * reply or send, or by an 80-second timer.
 */
package com.dornera.otherprojrct.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.bean.InfraredAirCodeBean;
import com.dornera.otherprojrct.event.InfraredCodeLocalParamsEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.GZIP;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.SettingParamsShowAdapter;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 红外导出参数界面
 */
public class InfraredLocalParamsListActivity extends AppCompatActivity {
    private ImageView img_back;//返回
    private EditText edit_searchcontent;//输入搜索内容
    private ImageView img_search_action;//搜索图标
    private RecyclerView recyclerview;//展示文件列表

    private SettingParamsShowAdapter adapter;
    private List<SettingParamsShowBean> allDatas = new ArrayList<>();//全部保存的文件
    /**
     * Holds the same bean objects as allDatas. The adapter is bound to this list instance, so it
     * is changed in place and never reassigned.
     */
    private List<SettingParamsShowBean> displayDatas = new ArrayList<>();//展示出来的文件列表

    /**
     * Entries of the import in progress: filled on confirm, then read by updateAction at position
     * currentIndex.
     */
    List<InfraredAirCodeBean> codeBeans = new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * Non-null only while a loading dialog is showing. showDialog and closeDialog test it, so
     * repeated calls neither stack dialogs nor dismiss one twice.
     */
    private Dialog loadingDialog;

    protected void showDialog(Activity activity){
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.createLoadingDialog(activity,"加载中");
            loadingDialog.show();
        }
    }
    protected void closeDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Index into codeBeans of the entry currently being sent.
     */
    int currentIndex = 0;
    /**
     * Bytes of the current entry already sent, stepping 200, 400, … 2000, then 2048; set to 0 when
     * an import completes.
     */
    int codeLength = 0;

    /**
     * Any message closes the loading dialog. The import posts message 0 with an 80 000 ms delay,
     * so the dialog cannot stay up if the device stops replying.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_list);
        // Paired with the unregister in onDestroy, so updateAction receives import results only
        // while this screen exists.
        EventBus.getDefault().register(this);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        allDatas = LitePal.where("type = 'txt_infrared' ").find(SettingParamsShowBean.class);//过滤出只有txt（红外）文件类型的数据
        // allDatas is replaced by the query result above, so displayDatas is filled only after it.
        displayDatas.addAll(allDatas);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        // The clear-all control of the shared layout is hidden on this screen.
        findViewById(R.id.tv_all_clear).setVisibility(View.GONE);
        edit_searchcontent = (EditText) findViewById(R.id.edit_searchcontent);
        img_search_action = (ImageView) findViewById(R.id.img_search_action);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new SettingParamsShowAdapter(this, displayDatas);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> {
            finish();
        });
        img_search_action.setOnClickListener(v -> {
            //点击搜索按钮
            displayDatas.clear();
            // An empty or whitespace-only query restores the full list. Otherwise a case-sensitive
            // substring test on the name is used, e.g. "ac" matches "ac_01" but not "AC_01".
            if (TextUtils.isEmpty(edit_searchcontent.getText().toString().trim())){
                displayDatas.addAll(allDatas);
            }else {
                for (SettingParamsShowBean bean : allDatas){
                    if (bean.getName().contains(edit_searchcontent.getText().toString().trim())){
                        displayDatas.add(bean);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        });
        adapter.setSettingItemClickListener(new SettingParamsShowAdapter.SettingItemClickListener() {
            @Override
            public void shareActionListener(int position, SettingParamsShowBean bean) {
                //分享,这里导出到系统界面的其他应用
                Uri uri = FileProvider.getUriForFile(InfraredLocalParamsListActivity.this, getPackageName() + ".fileProvider", new File(bean.getFileUrl()));
                // The content URI is built with the authority package name plus ".fileProvider".
                // FileProvider.getUriForFile throws IllegalArgumentException if no provider with
                // that authority is declared.
                Intent textIntent = new Intent();
                textIntent.setAction(Intent.ACTION_SEND);
                textIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The generic application type lets the chooser offer any app that accepts an
                // application file.
                textIntent.setType("application/*");
                startActivity(Intent.createChooser(textIntent, "选择分享应用"));
            }

            @Override
            public void importActionListener(int position, SettingParamsShowBean bean) {
                //导入
                ImgAlertDialog dialog = new ImgAlertDialog(InfraredLocalParamsListActivity.this);
                dialog.setTitleText("您将使用文件 "+bean.getName()+"\n作为红外指令导入到设备中")
                    .setImageView(R.mipmap.icon_exclamationpoint)
                    .setCancelText("返回文件列表")
                    .setSureText("确认导入")
                    .setConfirmClickListener(sweetAlertDialog -> {

                        // If importSetting returns null, Gson returns null for the null string,
                        // and the check below treats that like an empty list.
                        String json = importSetting(bean.getFileUrl());//拿到json数据

                        List<InfraredAirCodeBean> beans = gson.fromJson(json, new TypeToken<List<InfraredAirCodeBean>>(){}.getType());
                        if (beans != null && !beans.isEmpty()){
                            //成功获得数据后，开始循环发送红外指令信息
                            showDialog(InfraredLocalParamsListActivity.this);
                            // Drops any earlier pending timeout so the 80-second count starts from
                            // this import.
                            timeHandler.removeMessages(0);
                            timeHandler.sendEmptyMessageDelayed(0,80 * 1000);

                            // codeBeans is refilled in place from a second parse of the same JSON,
                            // because updateAction reads this shared list.
                            codeBeans.clear();
                            codeBeans.addAll(gson.fromJson(json, new TypeToken<List<InfraredAirCodeBean>>(){}.getType()));

                            for(int m = 0; m< codeBeans.size(); m++){
                                Log.i("导入co：" + m + " ==>size" + codeBeans.get(m).bytes.length, CodeUtils.getHexString(codeBeans.get(m).bytes," "));
                            }

                            // The first chunk is bytes 0-199 of entry 0. codeLength is set to 200
                            // first so that updateAction continues from offset 200; the entry's
                            // bytes must hold at least 200 bytes for this copy.
                            currentIndex = 0;
                            codeLength = 200;
                            byte[] chunk = new byte[codeLength];
                            System.arraycopy(codeBeans.get(currentIndex).bytes, 0, chunk, 0, codeLength);

                            sendInfraredCode(codeBeans.get(currentIndex).key, codeBeans.get(currentIndex).value, chunk);
                        }
                        // The confirm dialog is dismissed whether or not an import was started.
                        sweetAlertDialog.dismiss();
                    }).setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
            }).show();

            }

            @Override
            public void delActionListener(int position, SettingParamsShowBean bean) {
                //删除文件
                new ImgAlertDialog(InfraredLocalParamsListActivity.this)
                        .setTitleText("确定要删除此文件？")
                        .setImageView(R.mipmap.icon_exclamationpoint)
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                        })
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // The record, the file and both lists are updated. displayDatas is
                            // trimmed by position because the adapter position indexes that
                            // filtered list, while allDatas is trimmed by object.
                            LitePal.delete(SettingParamsShowBean.class, bean.getId());//删除数据库中这个文件记录
                            deleteSingleFile(bean.getFileUrl());//删除手机中这个文件
                            allDatas.remove(bean);
                            displayDatas.remove(position);
                            adapter.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }).show();
            }
        });
    }

    /**
     * Frames key, value and the chunk with BlueToothCodeUtil.sendInfraredCode and sends the frame
     * on the channel held in OtherProjrctMainActivity.mqttRemote. Success here only logs; the next
     * chunk is chosen in updateAction when the device's reply event arrives.
     */
    private void sendInfraredCode(byte key, byte value, byte[] code){
        DataTransmissionManager.getInstance()
            .sendDataToChannel(OtherProjrctMainActivity.mqttRemote,false
                               , BlueToothCodeUtil.sendInfraredCode(key
                                        ,value
                            , code)
                    , new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte [] justWrite, IMqttToken asyncActionToken) {
                    // For a non-MQTT send, the bytes just written are logged as space-separated
                    // hex.
                    if (!isMqtt){
                        Log.i("total", "--->" + CodeUtils.getHexString(justWrite," "));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any send failure ends the loading state. The warning toast is shown only
                    // when isMqtt is false.
                    closeDialog();
                    if (!isMqtt){
                        //指令发送失败
                        ToastUtils.showToastWarningWithIcon(InfraredLocalParamsListActivity.this,getString(R.string.command_delivery_failure));
                        //发送到了什么毛病
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
    }

    /**
     * 导入设置，读取文件并解压出json数据
     * */
    private String importSetting(String url){
        File file = new File(url);
        StringBuffer text = new StringBuffer("");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reads the file 1024 bytes at a time and decodes each block with the platform default
            // charset before appending it.
            byte[] by = new byte[1024];
            int len=0;
            while ((len=fis.read(by))!=-1){
                text.append(new String(by,0,len));
            }
        }catch (IOException e){
            e.printStackTrace();
            ToastUtils.showToastWarningWithIcon(this,"文件已删除或损坏");
        }finally {
            try {
                if (fis!=null){
                    fis.close();
                }
            }catch (IOException e){
                e.printStackTrace();
                ToastUtils.showToastWarningWithIcon(this,"文件已删除或损坏");
            }
        }
        // Stays null if GZIP.decompress throws UnsupportedEncodingException, and the caller
        // handles that null.
        String jsonData = null;
        try{
            jsonData = GZIP.decompress(text.toString());
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return jsonData;
    }

    /*删除单个文件*/
    public static boolean deleteSingleFile(String filePath) {
        // Returns true only when the path names an existing regular file and File.delete succeeds;
        // a directory or a missing path gives false.
        boolean flag = false;
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * 对红外指令接收信息结果进行处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAction(InfraredCodeLocalParamsEvent event){

        // Runs on the main thread for each device reply. A failed reply ends the import, and the
        // confirm handler resets currentIndex and codeLength when the next import starts.
        if (event.isIsoK()){
            // Reaching 2048 means the current entry is done. The offset goes up by 200 ten times
            // to 2000, then a 48-byte chunk reaches 2048, so each entry goes out as 11 chunks and
            // its bytes must hold at least 2048 bytes.
            if (codeLength >= 2048){
                Log.i("currentIndex", "-->"+ currentIndex);
                // The last entry has finished: the counters are reset and the success dialog is
                // shown.
                if (currentIndex >= codeBeans.size() - 1){
                    codeLength = 0;
                    currentIndex = 0;
                    closeDialog();
                    ImgAlertDialog dialog = new ImgAlertDialog(InfraredLocalParamsListActivity.this);
                    dialog.setImageView(R.mipmap.icon_successful)
                            .setTitleText("指令成功导入设备")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                            }).show();
                }else {
                    // Moves to the next entry and sends its bytes 0-199, with codeLength set to
                    // 200 as at the start of the import.
                    codeLength = 200;
                    currentIndex ++;
                    byte[] chunk = new byte[200];
                    System.arraycopy(codeBeans.get(currentIndex).bytes, 0, chunk, 0, 200);

                    sendInfraredCode(codeBeans.get(currentIndex).key, codeBeans.get(currentIndex).value, chunk);
                }
            }else {
                //不超过了
                if ((codeLength + 200) >= 2048){
                    //发送数据长度超过2048了
                    int rs = 2048 - codeLength;
                    // rs is what remains up to 2048: with codeLength 2000, rs is 48 and bytes
                    // 2000-2047 are sent.
                    byte[] chunk = new byte[rs];
                    codeLength = 2048;
                    System.arraycopy(codeBeans.get(currentIndex).bytes, 2048 - rs, chunk, 0, rs);
                    sendInfraredCode(codeBeans.get(currentIndex).key, codeBeans.get(currentIndex).value, chunk);
                }else {
                    // A full step: with codeLength 400 it becomes 600, and bytes 400-599 are sent
                    // because the offset is taken after the increment.
                    codeLength = codeLength + 200;
                    byte[] chunk = new byte[200];
                    System.arraycopy(codeBeans.get(currentIndex).bytes, codeLength - 200, chunk, 0, 200);

                    sendInfraredCode(codeBeans.get(currentIndex).key, codeBeans.get(currentIndex).value, chunk);
                }
            }
        }else {
            //发送数据过程中断了，导入失败
            closeDialog();
            ToastUtils.showToastWarningWithIcon(InfraredLocalParamsListActivity.this, "导入中断");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so the handler no longer runs after the activity is gone.
        // closeDialog then dismisses any dialog still showing.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}

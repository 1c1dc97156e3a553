/*
 * Exports the device's infrared codes to a compressed file, reading them one 2048-byte block at a
 * time. A tap on export builds a list of key/value pairs, shows a loading dialog and starts an
 * 80-second timeout. It then sends a read command for the first pair. Replies arrive as
 * InfraredAirCodeBean events on the main thread and are copied into a shared buffer; the same pair
 * is requested again until its block is full, then the next pair is requested. When the last block
 * is filled, the user is asked for a file name, and the list is saved as gzip-compressed JSON plus
 * a SettingParamsShowBean record.
 */
package com.dornera.otherprojrct.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.bean.InfraredAirCodeBean;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredBackupsActivity extends AppCompatActivity {
    private String deviceName;
    private ImageView img_back;
    /**
     * Taken from the "codeCount" intent extra, defaulting to 0; it is the exclusive upper bound of
     * the value byte used in export requests.
     */
    private int infraredCodeCount;
    private Dialog loadingDialog;
    private TextView tv_infrared_code_export;
    private TextView tv_infrared_code_import;
    /**
     * One entry per block to export, kept in request order; each entry's bytes is replaced by its
     * completed buffer once that block is full.
     */
    private List<InfraredAirCodeBean> infraredAirCodeBeans = new ArrayList();
    /**
     * Index into infraredAirCodeBeans of the block being read; codeLength is how many bytes of
     * codeOne are filled so far.
     */
    int currentIndex = 0;
    int codeLength = 0;
    Gson gson = new Gson();
    /**
     * Message 0 is the export timeout: onExportTimeout only closes the dialog, and closeDialog
     * removes this message so it cannot fire after a finished export.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            return InfraredBackupsActivity.this.onExportTimeout(message);
        }
    });
    /**
     * Accumulation buffer for the current block; a fresh array is made after each block is stored,
     * so stored entries do not share it.
     */
    byte[] codeOne = new byte[2048];

    protected void showDialog() {
        // Reuses an open dialog, so a second export tap while one is showing does not stack
        // dialogs.
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.createLoadingDialog(this, "导出中...");
            this.loadingDialog.show();
        }
    }

    protected void closeDialog() {
        Handler handler = this.timeHandler;
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrare_backups);
        // Needed for infraredCodeResult to receive replies; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.deviceName = getIntent().getStringExtra("deviceName");
        this.infraredCodeCount = getIntent().getIntExtra("codeCount", 0);
        initView();
        initListener();
    }

    private void initView() {
        this.img_back = (ImageView) findViewById(R.id.img_back);
        this.tv_infrared_code_export = (TextView) findViewById(R.id.tv_infrared_code_export);
        this.tv_infrared_code_import = (TextView) findViewById(R.id.tv_infrared_code_import);
    }

    private void initListener() {
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InfraredBackupsActivity.this.onBackClick(view);
            }
        });
        this.tv_infrared_code_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InfraredBackupsActivity.this.onExportClick(view);
            }
        });
        this.tv_infrared_code_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InfraredBackupsActivity.this.onImportClick(view);
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onExportClick(View v) {
        // Value bytes 0, 1 and 2 are always added, then 3 up to infraredCodeCount - 1. Example:
        // codeCount 5 gives values 0..4; codeCount 0 or 2 still gives 0..2.
        this.infraredAirCodeBeans.clear();
        this.infraredAirCodeBeans.add(new InfraredAirCodeBean((byte) 19, (byte) 0, new byte[2048]));
        this.infraredAirCodeBeans.add(new InfraredAirCodeBean((byte) 19, (byte) 1, new byte[2048]));
        this.infraredAirCodeBeans.add(new InfraredAirCodeBean((byte) 19, (byte) 2, new byte[2048]));
        for (int i = 3; i < this.infraredCodeCount; i++) {
            this.infraredAirCodeBeans.add(new InfraredAirCodeBean((byte) 19, (byte) i, new byte[2048]));
        }
        // Reset before the first request so state from an earlier or interrupted export cannot
        // offset the new data.
        this.currentIndex = 0;
        this.codeLength = 0;
        showDialog();
        readInfraredCode(this.infraredAirCodeBeans.get(this.currentIndex).key, this.infraredAirCodeBeans.get(this.currentIndex).value);
        // If the export has not finished within 80 seconds, the dialog is closed.
        this.timeHandler.sendEmptyMessageDelayed(0, 80000L);
    }

    private void onImportClick(View v) {
        startActivity(new Intent(this, InfraredLocalParamsListActivity.class));
    }

    private void readInfraredCode(byte key, byte value) {
        // Sends the read command over the channel chosen by OtherProjrctMainActivity.mqttRemote.
        // Success only logs the bytes written; the data itself comes back through
        // infraredCodeResult.
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, BlueToothCodeUtil.readInfraredCode(key, value), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any send failure closes the dialog and cancels the timeout; the warning toast
                // and log appear only for non-MQTT sends.
                InfraredBackupsActivity.this.closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(InfraredBackupsActivity.this, InfraredBackupsActivity.this.getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    // Export timed out: hide the loading dialog.
    private boolean onExportTimeout(Message message) {
        closeDialog();
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infraredCodeResult(InfraredAirCodeBean infraredCodeBean) {
        // If the buffer is already full on entry, the incoming chunk is not copied; the block is
        // stored and the export moves on as below.
        if (this.codeLength >= 2048) {
            this.infraredAirCodeBeans.get(this.currentIndex).bytes = this.codeOne;
            this.codeLength = 0;
            if (this.currentIndex < this.infraredAirCodeBeans.size() - 1) {
                this.currentIndex++;
                Log.i("oooo", "-->" + this.currentIndex);
                this.codeOne = new byte[2048];
                readInfraredCode(this.infraredAirCodeBeans.get(this.currentIndex).key, this.infraredAirCodeBeans.get(this.currentIndex).value);
                return;
            }
            this.currentIndex = 0;
            closeDialog();
            for (int j = 0; j < this.infraredAirCodeBeans.size(); j++) {
                Log.i("导出co：" + j + " ==>size" + this.infraredAirCodeBeans.get(j).bytes.length, CodeUtils.getHexString(this.infraredAirCodeBeans.get(j).bytes, " "));
            }
            saveInfraredCodeFile();
            return;
        }
        // Copies at most the free space left in codeOne. Example: codeLength 1900 and a 300-byte
        // reply copy min(300, 148) = 148 bytes, reaching exactly 2048.
        int copyLength = Math.min(infraredCodeBean.bytes.length, this.codeOne.length - this.codeLength);
        System.arraycopy(infraredCodeBean.bytes, 0, this.codeOne, this.codeLength, copyLength);
        this.codeLength += copyLength;
        Log.i("codeLength", "-->" + this.codeLength);
        if (this.codeLength >= 2048) {
            // The filled array becomes the entry's bytes; codeLength returns to 0 for the next
            // block.
            this.infraredAirCodeBeans.get(this.currentIndex).bytes = this.codeOne;
            this.codeLength = 0;
            if (this.currentIndex < this.infraredAirCodeBeans.size() - 1) {
                this.currentIndex++;
                Log.i("oooo", "-->" + this.currentIndex);
                this.codeOne = new byte[2048];
                readInfraredCode(this.infraredAirCodeBeans.get(this.currentIndex).key, this.infraredAirCodeBeans.get(this.currentIndex).value);
                return;
            }
            // Last block done: index reset, dialog closed (which also clears the timeout), then
            // the file name prompt.
            this.currentIndex = 0;
            closeDialog();
            for (int j2 = 0; j2 < this.infraredAirCodeBeans.size(); j2++) {
                Log.i("co" + j2 + "==>size" + this.infraredAirCodeBeans.get(j2).bytes.length, CodeUtils.getHexString(this.infraredAirCodeBeans.get(j2).bytes, " "));
            }
            saveInfraredCodeFile();
            return;
        }
        // Block still incomplete, so the same key/value is requested again to get the next chunk.
        readInfraredCode(this.infraredAirCodeBeans.get(this.currentIndex).key, this.infraredAirCodeBeans.get(this.currentIndex).value);
    }

    private void saveInfraredCodeFile() {
        new EditAlertDialog(this).setTitleText("导出文件名").setSureText("确认导出").setCancelClickListener(new EditAlertDialog.OnEditDialogClickListener() {
            @Override
            public final void onClick(EditAlertDialog editAlertDialog, String text) {
                editAlertDialog.dismiss();
            }
        }).setConfirmClickListener(new EditAlertDialog.OnEditDialogClickListener() {
            @Override
            public final void onClick(EditAlertDialog editAlertDialog, String text) {
                InfraredBackupsActivity.this.onExportFileNameConfirmed(editAlertDialog, text);
            }
        }).show();
    }

    private void onExportFileNameConfirmed(EditAlertDialog myLocalAddMyModuleDialog, String dialogContent) {
        // An empty name does nothing and leaves the dialog open.
        if (!TextUtils.isEmpty(dialogContent)) {
            String json = this.gson.toJson(this.infraredAirCodeBeans);
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(this, Environment.DIRECTORY_DOCUMENTS);
            // Uses the first external Documents directory; mkdir creates only the final folder,
            // named after app_name plus "SetParams".
            String filePath = externalFilesDirs[0].getAbsolutePath() + "/" + getString(com.dornera.utils.R.string.app_name) + "SetParams/";
            File fileFolder = new File(filePath);
            if (!fileFolder.exists()) {
                fileFolder.mkdir();
            }
            File localFile = new File(filePath + dialogContent + ".prm");
            // An existing file is not overwritten; the dialog stays open so another name can be
            // entered.
            if (localFile.exists()) {
                ToastUtils.showToastWarningWithIcon(this, "文件已存在，请删除后再添加");
            } else {
                BufferedWriter localWriter = null;
                try {
                    localWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(localFile, true)));
                    localWriter.write(GZIP.compress(json));
                    // Record listing this file under the device name, with type "txt_infrared", a
                    // timestamp and the absolute path.
                    new SettingParamsShowBean(this.deviceName, dialogContent, "txt_infrared", DateUtil.currentTimeMillisLong(), localFile.getAbsolutePath()).save();
                    ToastUtils.showToastSuccessWithIcon(this, "文件保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastWarningWithIcon(this, "文件保存失败");
                } finally {
                    if (localWriter != null) {
                        try {
                            localWriter.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            ToastUtils.showToastWarningWithIcon(this, "文件保存失败");
                        }
                    }
                }
                // Runs after both success and failure once a new file was attempted.
                myLocalAddMyModuleDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending timeout and any other queued messages before the dialog is closed and
        // EventBus is unregistered.
        this.timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Presents the entry screen where the user picks a Bluetooth, USB or NFC connection, with each
 * button starting its own activity. It also shows the app version and links to the agreement and
 * privacy pages. When SpUtils reports a first launch, onCreate opens a privacy dialog that cannot
 * be cancelled. Confirming dismisses it and calls putFirst, while cancelling dismisses it and
 * finishes this activity. The dialog is kept in mDialog so showPrivate can skip building a second
 * copy and onDestroy can dismiss it before the activity goes away.
 */
package com.dornera.fbparamset;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornera.fbparamset.bluebooth.activity.ConnectDeviceActivity;
import com.dornera.fbparamset.nfc.activity.DeviceVerificationActivity;
import com.dornera.fbparamset.usb.UsbLoginActivity;
import com.dornera.utils.SpUtils;
import com.dornera.utils.SystemUtil;

//选择设备连接方式界面
public class SelectDeviceConnectModeActivity extends AppCompatActivity {
    //按钮
    private Button btn_bluetooth, btn_usb, btn_nfc;
    //版本信息
    private TextView tv_version,userAgreement,userPrivacy;
    /**
     * Holds the privacy dialog from showPrivate until onDestroy; it stays null when no
     * first-launch dialog was built.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_deviceconnect_mode);
        btn_bluetooth = findViewById(R.id.btn_bluetooth);
        btn_usb = findViewById(R.id.btn_usb);
        btn_nfc = findViewById(R.id.btn_nfc);
        tv_version = findViewById(R.id.tv_version);
        // The version name is read through the application context held by App, not through this
        // activity.
        tv_version.setText(SystemUtil.getVersionName(App.getmContext()));
        //用户协议
        userAgreement = findViewById(R.id.tv_agreement);
        userPrivacy=findViewById(R.id.tv_privacy);
        //点击按钮,进入蓝牙连接界面
        btn_bluetooth.setOnClickListener(view -> {
            Intent intent = new Intent(SelectDeviceConnectModeActivity.this, ConnectDeviceActivity.class);
            startActivity(intent);
        });
        //点击按钮,进入USB连接界面
        btn_usb.setOnClickListener(view -> {
            Intent intent = new Intent(SelectDeviceConnectModeActivity.this, UsbLoginActivity.class);
            startActivity(intent);
        });

        btn_nfc.setOnClickListener(view -> {
            Intent intent = new Intent(SelectDeviceConnectModeActivity.this, DeviceVerificationActivity.class);
            startActivity(intent);
        });

        //用户协议事件
        userAgreement.setOnClickListener(view -> {
            Intent intent = new Intent(SelectDeviceConnectModeActivity.this, AgreementActivity.class);
            startActivity(intent);
        });

        userPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(SelectDeviceConnectModeActivity.this, PrivacyActivity.class);
            startActivity(intent);
        });

        //用户首次进入App时，弹出提示框
        if (SpUtils.getInstance(SelectDeviceConnectModeActivity.this).isFirst())
            showPrivate();
    }

    /**
     * 隐私政策
     */
    private void showPrivate() {
        // A dialog that is already showing is left in place instead of stacking a second one on
        // top.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, because setContentView later attaches the view to the dialog's
        // own window.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_hint_private, null);

        TextView tv1 = view.findViewById(R.id.tv_1);
        TextView tv2 = view.findViewById(R.id.tv_2);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_sure = view.findViewById(R.id.btn_sure);

        tv1.setOnClickListener(v -> {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        });
        tv2.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyActivity.class);
            startActivity(intent);
        });
        // Declining skips putFirst, so the dialog comes back on the next launch if isFirst still
        // returns true.
        btn_cancel.setOnClickListener(v -> {
            mDialog.dismiss();
            finish();
        });
        btn_sure.setOnClickListener(v -> {
            mDialog.dismiss();
            SpUtils.getInstance(SelectDeviceConnectModeActivity.this).putFirst();
        });
        mDialog.setContentView(view);
        // Starts from the window's current attributes so that only the width and height change, to
        // full screen width and content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(layoutParams);
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        mDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog from outliving the activity's window, which would
        // otherwise leak it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}

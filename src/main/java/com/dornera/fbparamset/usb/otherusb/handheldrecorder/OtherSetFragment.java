/*
 * Builds the other-settings tab with two buttons. The import button opens a dialog for an
 * extraction code and, when the entered text is not empty, starts YunParamSetModuleActivity with
 * that text as the "code" extra. The update button starts UsbDeviceUpgradeFirmwareActivity and is
 * visible only when upgradeType is 2. The host activity sets upgradeType through showUpgradeView,
 * and initView reads it when onCreateView builds the view.
 */
package com.dornera.fbparamset.usb.otherusb.handheldrecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.R;
import com.dornera.fbparamset.usb.UsbDeviceUpgradeFirmwareActivity;
import com.dornera.utils.view.EditAlertDialog;

public class OtherSetFragment extends Fragment {

    private View mContentView;
    private Activity activity;
    private Button btn_import_set_module, btn_update;
    /**
     * Starts at 0, which keeps the update button hidden until showUpgradeView stores 2.
     */
    private int upgradeType = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_otherusb_handheldrecorder_otherset,null,false);
        initView();
        return mContentView;
    }

    private void initView() {
        btn_import_set_module = (Button) mContentView.findViewById(R.id.btn_import_set_module);
        btn_update = (Button) mContentView.findViewById(R.id.btn_update);
        // Visibility is taken from upgradeType once, here; a value stored later does not reach an
        // existing button.
        btn_update.setVisibility(upgradeType == 2 ? View.VISIBLE : View.GONE);

        btn_import_set_module.setOnClickListener(v -> new EditAlertDialog(activity)
                .setTitleText("请输入提取码")
                .setCancelClickListener((sweetAlertDialog, s) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, editText) -> {
                    // Empty input leaves the dialog open and starts nothing.
                    if (!TextUtils.isEmpty(editText)) {
                        Intent intent = new Intent(activity, YunParamSetModuleActivity.class);
                        intent.putExtra("code", editText);
                        activity.startActivity(intent);
                        sweetAlertDialog.dismiss();
                    }
                })
                .show());
        btn_update.setOnClickListener(v -> {
            startActivity(new Intent(activity, UsbDeviceUpgradeFirmwareActivity.class));
        });
    }

    /**
     * Only stores the value and touches no view, so the activity can call it before this
     * fragment's view exists.
     */
    public void showUpgradeView(int upgradeType){
        this.upgradeType = upgradeType;
    }
}

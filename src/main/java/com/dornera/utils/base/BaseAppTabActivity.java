/*
 * Base activity that runs a fixed setup order in onCreate: initConfig, then creation of a shared
 * progress dialog, then content inflation through getView and getLayoutId, then initView,
 * initListener and initData, all supplied or overridden by subclasses. It keeps one visible
 * fragment in currentFragment and switches by hiding and showing rather than replacing, so hidden
 * fragments keep their state. Exiting takes two back presses within two seconds, and the exit
 * either releases the MQTT client or destroys the BLE manager, depending on mqttRemote_Base.
 */
package com.dornera.utils.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.dornera.utils.DisconnectManager;
import com.dornera.utils.R;
import com.dornera.utils.mqttutil.MqttClientManager;
import com.dornera.utils.view.SweetAlertDialog;

public  abstract class BaseAppTabActivity extends AppCompatActivity {

    private ProgressDialog jnrsLoadingDialog;

    /**
     * Chooses what exitApp tears down: true releases the MQTT client and false destroys the BLE
     * manager; nothing in this class sets it.
     */
    public boolean mqttRemote_Base=false;
    protected Fragment currentFragment;

    private long exitTime = 0;

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract int getLayoutId();

    /**
     * 在这里进行初始化配置，例如添加扩展包，权限申请，在View、ActionBar之前
     */
    protected void initConfig() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        // The dialog is created only after initConfig, so initConfig must not call
        // showProgressDialog or it will use a null field.
        jnrsLoadingDialog = new ProgressDialog(this);
        setContentView(getView());
        initView();
        initListener();
        initData();
    }

    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    public boolean loadingDialLogIsShowing() {
        if (jnrsLoadingDialog != null){
            return jnrsLoadingDialog.isShowing();
        }
        return false;

    }

    public void loadingDialLogDismiss() {
        if (jnrsLoadingDialog != null){
            jnrsLoadingDialog.dismiss();
        }

    }

    /**
     * 获取ContentView的多种方式，如果需要可在子类直接重写获取即可
     */
    public View getView() {
        return  View.inflate(this, getLayoutId(), null);
    }


    protected void initData() {

    }
    protected void disBleConnect() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.tip_disconnect_from_the_device))
                .showCancelButton(true).setCancelClickListener(sweetAlertDialog->{
            sweetAlertDialog.dismiss();
        }) .setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            DisconnectManager.disconnectAction(BaseAppTabActivity.this);
        })
                .show();

    }

    /**
     * With no current fragment it just adds nextFragment; otherwise it hides the current one and
     * either adds nextFragment or shows it if it was already added. Passing the current fragment
     * again commits nothing and leaves currentFragment as it was.
     */
    protected void switchFragment(Fragment nextFragment, int containerViewId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment == null) {
            transaction.add(containerViewId, nextFragment).commit();
        } else {
            if (!nextFragment.isAdded()) {
                transaction.hide(currentFragment).add(containerViewId, nextFragment).commit();
            } else {
                if (currentFragment != nextFragment){
                    transaction.hide(currentFragment).show(nextFragment).commit();
                }
            }
        }
        currentFragment = nextFragment;
    }


    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // Example: a first press at 5000 ms with exitTime 0 gives 5000 > 2000, so only the hint
        // shows and exitTime becomes 5000; a second press at 6500 gives 1500, which exits. A gap
        // of exactly 2000 also exits.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, getString(R.string.app_exit_tip_hint), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            if (mqttRemote_Base){
                MqttClientManager.getInstance(this).release();
            }else {
                BleManager.getInstance().destroy();
            }
            finish();
        }

    }
}

/*
 * Shows a settings screen with two entries: one opens the basic-parameter activity and the other
 * opens the wire-collection edit activity. It also forwards incoming device bytes to whichever
 * configuration activity ActivityUtil reports as open. The bytes reach that activity through an
 * EventBus post. updateParam tags its event with 1 and resultForSend tags its event with 2. A
 * loading dialog and a handler that closes it are shared by the helpers and cleared in onDestroy.
 */
package dornera.com.vibrationwirecollection.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.R;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import dornera.com.vibrationwirecollection.activity.BasicParamsSetActivity;
import dornera.com.vibrationwirecollection.activity.VIbWireCollectionChannelConfigActivity;
import dornera.com.vibrationwirecollection.activity.VibRationWireCollectionEditActivity;
import dornera.com.vibrationwirecollection.event.BasicParamsSetEvent;
import dornera.com.vibrationwirecollection.event.VIbWireCollectionChannelConfigEvent;
import dornera.com.vibrationwirecollection.event.VibWireCollectionEditEvent;

import org.greenrobot.eventbus.EventBus;

public class ParamsSetFragment extends Fragment {

    private View mContentView;
    private Activity activity;

    private LinearLayoutCompat layout_basicparam_set, layout_vibwire_channel_edit;
    /**
     * Holds the one loading dialog currently shown, or null; showDialog and closeDialog rely on
     * null to know whether one is up.
     */
    protected Dialog loadingDialog;

    /**
     * Builds and shows a dialog only when none is held, so repeated calls keep a single dialog
     * instead of stacking them.
     */
    protected void showDialog(Activity activity){
        if (null==loadingDialog) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }
    /**
     * Dropping the reference lets the next showDialog build a fresh dialog; with nothing shown
     * this does nothing.
     */
    protected void closeDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * Any message delivered here closes the loading dialog, so a delayed message acts as a
     * timeout.
     */
    protected Handler timeHandler = new Handler(msg->{
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity; the stored
        // reference starts activities and builds dialogs.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.vibrationwirecollection.R.layout.fragment_vibwire_param_set, null, false);
        initView(mContentView);
        // Must follow initView, because the listeners are set on the views that initView looks up.
        initListener();
        return mContentView;
    }

    private void initListener() {
        layout_basicparam_set.setOnClickListener(v->{
            activity.startActivity(new Intent(activity, BasicParamsSetActivity.class));
        });

        layout_vibwire_channel_edit.setOnClickListener(v->{
            activity.startActivity(new Intent(activity, VibRationWireCollectionEditActivity.class));
        });
    }

    /**
     * 描述:初始化视图
     */
    private void initView(View contentView) {
        layout_basicparam_set = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.layout_basicparam_set);
        layout_vibwire_channel_edit = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.layout_vibwire_channel_edit);
    }

    public void updateParam(byte[] data){
        // Only the first open activity in this order is notified, and when none is open the data
        // is dropped.
        if (ActivityUtil.getInstance().getActivity(BasicParamsSetActivity.class)!=null){//基本参数配置
            EventBus.getDefault().post(new BasicParamsSetEvent(data,1));
        }else if(ActivityUtil.getInstance().getActivity(VIbWireCollectionChannelConfigActivity.class)!=null){//通道配置
            EventBus.getDefault().post(new VIbWireCollectionChannelConfigEvent(data,1));
        }else if(ActivityUtil.getInstance().getActivity(VibRationWireCollectionEditActivity.class)!=null){//检测设备设置
            EventBus.getDefault().post(new VibWireCollectionEditEvent(data,1));
        }
    }

    /**
     * Checks the activities in the same order as updateParam, so the two calls post the same event
     * types and differ only in the code 2 versus 1.
     */
    public void resultForSend(byte[] data){
        if (ActivityUtil.getInstance().getActivity(BasicParamsSetActivity.class)!=null){//基本参数配置
            EventBus.getDefault().post(new BasicParamsSetEvent(data,2));
        }else if(ActivityUtil.getInstance().getActivity(VIbWireCollectionChannelConfigActivity.class)!=null){//通道配置
            EventBus.getDefault().post(new VIbWireCollectionChannelConfigEvent(data,2));
        }else if(ActivityUtil.getInstance().getActivity(VibRationWireCollectionEditActivity.class)!=null){//检测设备设置
            EventBus.getDefault().post(new VibWireCollectionEditEvent(data,2));
        }
    }

    /**
     * 描述：蓝牙连接失败后提示用户操作
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    // Confirm posts the reconnect request before dismissing; cancel only
                    // dismisses.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog->dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pending messages first stops a delayed timeout from reaching a destroyed
        // fragment.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

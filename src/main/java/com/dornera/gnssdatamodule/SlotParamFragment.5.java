package com.dornera.gnssdatamodule;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 槽位参数
 */
public class SlotParamFragment extends Fragment implements View.OnClickListener {

    // 槽位参数的展开按钮
    private ImageView img_down1;
    private ImageView img_down2;
    private ImageView img_down3;
    private ImageView img_down4;
    private ImageView img_down5;
    private ImageView img_down6;
    private ImageView img_down7;
    private ImageView img_down8;
    private ImageView img_down9;
    private ImageView img_down10;
    private ImageView img_down11;
    private ImageView img_down12;
    private ImageView img_down13;
    private ImageView img_down14;
    private ImageView img_down15;
    private ImageView img_down16;
    private ImageView img_down17;
    private ImageView img_down18;
    private ImageView img_down19;
    private ImageView img_down20;
    private ImageView img_down21;
    private ImageView img_down22;
    private ImageView img_down23;
    private ImageView img_down24;
    private ImageView img_down25;
    private ImageView img_down26;
    private ImageView img_down27;
    private ImageView img_down28;
    private ImageView img_down29;
    private ImageView img_down30;
    private ImageView img_down31;
    private ImageView img_down32;
    //槽位参数
    private LinearLayout linear_slot1_params;
    /**
     * linear_slotN_params is the panel opened by img_downN. onClick pairs them only by the shared
     * number, for all 32 slots.
     */
    private LinearLayout linear_slot2_params;
    private LinearLayout linear_slot3_params;
    private LinearLayout linear_slot4_params;
    private LinearLayout linear_slot5_params;
    private LinearLayout linear_slot6_params;
    private LinearLayout linear_slot7_params;
    private LinearLayout linear_slot8_params;
    private LinearLayout linear_slot9_params;
    private LinearLayout linear_slot10_params;
    private LinearLayout linear_slot11_params;
    private LinearLayout linear_slot12_params;
    private LinearLayout linear_slot13_params;
    private LinearLayout linear_slot14_params;
    private LinearLayout linear_slot15_params;
    private LinearLayout linear_slot16_params;
    private LinearLayout linear_slot17_params;
    private LinearLayout linear_slot18_params;
    private LinearLayout linear_slot19_params;
    private LinearLayout linear_slot20_params;
    private LinearLayout linear_slot21_params;
    private LinearLayout linear_slot22_params;
    private LinearLayout linear_slot23_params;
    private LinearLayout linear_slot24_params;
    private LinearLayout linear_slot25_params;
    private LinearLayout linear_slot26_params;
    private LinearLayout linear_slot27_params;
    private LinearLayout linear_slot28_params;
    private LinearLayout linear_slot29_params;
    private LinearLayout linear_slot30_params;
    private LinearLayout linear_slot31_params;
    private LinearLayout linear_slot32_params;

    private Activity activity;

    private DeviceSystemSetBean mBean;

    /**
     * Latest slot parameters from AllParamsEvent. Each event that carries slot parameters replaces
     * the whole list.
     */
    List<SlotParamsBean> slotParamsBeanList = new ArrayList<>();

    /**
     * Position in result of the group most recently handed to sendParams. Only sendActionForResult
     * changes it, always by one.
     */
    private int index = 0;

    /**
     * Parameter groups sent in list order. BlueToothCodeUtil.setParams turns each inner list into
     * one byte array for sendParams.
     */
    List<List<OneparanBean>> result = new ArrayList<>();

    /**
     * MAIN mode runs this on the UI thread, so it may touch views whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataAllParamsAction(AllParamsEvent bean) {
        // An event without slot parameters leaves the current list and views as they are.
        if (bean.getDeviceSystemSetBean().getSlotParamsBeans() != null){
            // Clearing first makes addAll replace the previous slot set instead of appending to
            // it.
            slotParamsBeanList.clear();
            slotParamsBeanList.addAll(bean.getDeviceSystemSetBean().getSlotParamsBeans());
            upData(null, true);
        }
    }

    /**
     * Offers a reconnect after the Bluetooth link drops. Confirm posts ActionBleConnectEvent
     * before dismissing and leaves the reconnect to subscribers of that event. Cancel only
     * dismisses.
     */
    public void showBlueDialog() {
        // activity must already be set, since the dialog is built on it.
        new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(dialogInterface -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialogInterface.dismiss();
                })
                .setCancelClickListener(dialogInterface -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Each img_downN toggles only linear_slotN_params. A click from any other view matches no
     * branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_down1) {//槽位1，展开或关闭
            // Only VISIBLE counts as open, so GONE and INVISIBLE both expand. The arrow icon is
            // switched to match the new state.
            if (linear_slot1_params.getVisibility() == View.VISIBLE) {
                linear_slot1_params.setVisibility(View.GONE);
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot1_params.setVisibility(View.VISIBLE);
                img_down1.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down2) {
            if (linear_slot2_params.getVisibility() == View.VISIBLE) {
                linear_slot2_params.setVisibility(View.GONE);
                img_down2.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot2_params.setVisibility(View.VISIBLE);
                img_down2.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down3) {
            if (linear_slot3_params.getVisibility() == View.VISIBLE) {
                linear_slot3_params.setVisibility(View.GONE);
                img_down3.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot3_params.setVisibility(View.VISIBLE);
                img_down3.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down4) {
            if (linear_slot4_params.getVisibility() == View.VISIBLE) {
                linear_slot4_params.setVisibility(View.GONE);
                img_down4.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot4_params.setVisibility(View.VISIBLE);
                img_down4.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down5) {
            if (linear_slot5_params.getVisibility() == View.VISIBLE) {
                linear_slot5_params.setVisibility(View.GONE);
                img_down5.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot5_params.setVisibility(View.VISIBLE);
                img_down5.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down6) {
            if (linear_slot6_params.getVisibility() == View.VISIBLE) {
                linear_slot6_params.setVisibility(View.GONE);
                img_down6.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot6_params.setVisibility(View.VISIBLE);
                img_down6.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down7) {
            if (linear_slot7_params.getVisibility() == View.VISIBLE) {
                linear_slot7_params.setVisibility(View.GONE);
                img_down7.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot7_params.setVisibility(View.VISIBLE);
                img_down7.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down8) {
            if (linear_slot8_params.getVisibility() == View.VISIBLE) {
                linear_slot8_params.setVisibility(View.GONE);
                img_down8.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot8_params.setVisibility(View.VISIBLE);
                img_down8.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down9) {
            if (linear_slot9_params.getVisibility() == View.VISIBLE) {
                linear_slot9_params.setVisibility(View.GONE);
                img_down9.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot9_params.setVisibility(View.VISIBLE);
                img_down9.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down10) {
            if (linear_slot10_params.getVisibility() == View.VISIBLE) {
                linear_slot10_params.setVisibility(View.GONE);
                img_down10.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot10_params.setVisibility(View.VISIBLE);
                img_down10.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down11) {
            if (linear_slot11_params.getVisibility() == View.VISIBLE) {
                linear_slot11_params.setVisibility(View.GONE);
                img_down11.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot11_params.setVisibility(View.VISIBLE);
                img_down11.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down12) {
            if (linear_slot12_params.getVisibility() == View.VISIBLE) {
                linear_slot12_params.setVisibility(View.GONE);
                img_down12.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot12_params.setVisibility(View.VISIBLE);
                img_down12.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down13) {
            if (linear_slot13_params.getVisibility() == View.VISIBLE) {
                linear_slot13_params.setVisibility(View.GONE);
                img_down13.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot13_params.setVisibility(View.VISIBLE);
                img_down13.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down14) {
            if (linear_slot14_params.getVisibility() == View.VISIBLE) {
                linear_slot14_params.setVisibility(View.GONE);
                img_down14.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot14_params.setVisibility(View.VISIBLE);
                img_down14.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down15) {
            if (linear_slot15_params.getVisibility() == View.VISIBLE) {
                linear_slot15_params.setVisibility(View.GONE);
                img_down15.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot15_params.setVisibility(View.VISIBLE);
                img_down15.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down16) {
            if (linear_slot16_params.getVisibility() == View.VISIBLE) {
                linear_slot16_params.setVisibility(View.GONE);
                img_down16.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot16_params.setVisibility(View.VISIBLE);
                img_down16.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down17) {
            if (linear_slot17_params.getVisibility() == View.VISIBLE) {
                linear_slot17_params.setVisibility(View.GONE);
                img_down17.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot17_params.setVisibility(View.VISIBLE);
                img_down17.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down18) {
            if (linear_slot18_params.getVisibility() == View.VISIBLE) {
                linear_slot18_params.setVisibility(View.GONE);
                img_down18.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot18_params.setVisibility(View.VISIBLE);
                img_down18.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down19) {
            if (linear_slot19_params.getVisibility() == View.VISIBLE) {
                linear_slot19_params.setVisibility(View.GONE);
                img_down19.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot19_params.setVisibility(View.VISIBLE);
                img_down19.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down20) {
            if (linear_slot20_params.getVisibility() == View.VISIBLE) {
                linear_slot20_params.setVisibility(View.GONE);
                img_down20.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot20_params.setVisibility(View.VISIBLE);
                img_down20.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down21) {
            if (linear_slot21_params.getVisibility() == View.VISIBLE) {
                linear_slot21_params.setVisibility(View.GONE);
                img_down21.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot21_params.setVisibility(View.VISIBLE);
                img_down21.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down22) {
            if (linear_slot22_params.getVisibility() == View.VISIBLE) {
                linear_slot22_params.setVisibility(View.GONE);
                img_down22.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot22_params.setVisibility(View.VISIBLE);
                img_down22.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down23) {
            if (linear_slot23_params.getVisibility() == View.VISIBLE) {
                linear_slot23_params.setVisibility(View.GONE);
                img_down23.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot23_params.setVisibility(View.VISIBLE);
                img_down23.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down24) {
            if (linear_slot24_params.getVisibility() == View.VISIBLE) {
                linear_slot24_params.setVisibility(View.GONE);
                img_down24.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot24_params.setVisibility(View.VISIBLE);
                img_down24.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down25) {
            if (linear_slot25_params.getVisibility() == View.VISIBLE) {
                linear_slot25_params.setVisibility(View.GONE);
                img_down25.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot25_params.setVisibility(View.VISIBLE);
                img_down25.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down26) {
            if (linear_slot26_params.getVisibility() == View.VISIBLE) {
                linear_slot26_params.setVisibility(View.GONE);
                img_down26.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot26_params.setVisibility(View.VISIBLE);
                img_down26.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down27) {
            if (linear_slot27_params.getVisibility() == View.VISIBLE) {
                linear_slot27_params.setVisibility(View.GONE);
                img_down27.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot27_params.setVisibility(View.VISIBLE);
                img_down27.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down28) {
            if (linear_slot28_params.getVisibility() == View.VISIBLE) {
                linear_slot28_params.setVisibility(View.GONE);
                img_down28.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot28_params.setVisibility(View.VISIBLE);
                img_down28.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down29) {
            if (linear_slot29_params.getVisibility() == View.VISIBLE) {
                linear_slot29_params.setVisibility(View.GONE);
                img_down29.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot29_params.setVisibility(View.VISIBLE);
                img_down29.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down30) {
            if (linear_slot30_params.getVisibility() == View.VISIBLE) {
                linear_slot30_params.setVisibility(View.GONE);
                img_down30.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot30_params.setVisibility(View.VISIBLE);
                img_down30.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down31) {
            if (linear_slot31_params.getVisibility() == View.VISIBLE) {
                linear_slot31_params.setVisibility(View.GONE);
                img_down31.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot31_params.setVisibility(View.VISIBLE);
                img_down31.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (v.getId() == R.id.img_down32) {
            if (linear_slot32_params.getVisibility() == View.VISIBLE) {
                linear_slot32_params.setVisibility(View.GONE);
                img_down32.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            } else {
                linear_slot32_params.setVisibility(View.VISIBLE);
                img_down32.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        }
    }

    /**
     * Hands one encoded group to the shared DataTransmissionManager. The channel flag is read from
     * GnssDataModuleMainActivity.mqttRemote at the moment of the call. The outcome comes back only
     * through the callback.
     */
    private void sendParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(GnssDataModuleMainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean type, int total, int index, byte[] responseBytes, IMqttToken response) {
                // Progress is logged only when type is false. A success here does not move index;
                // that happens only in sendActionForResult.
                if (!type) {
                    Log.i("total", "--->" + index);
                }
            }

            @Override
            public void sendDataFailure(boolean type, BleException exception, IMqttToken response, Throwable e) {
                // closeDialog runs on every failure, whatever type is, so a failed send always
                // closes the dialog. Only type false adds the warning toast and the log.
                closeDialog();
                // exception is dereferenced only on this branch.
                if (!type) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Called once per reply to step through result one group at a time. With three groups and
     * index at 0, the first call sends group 1 and the second sends group 2. The third call makes
     * index 3, closes the dialog and shows the success toast.
     */
    public void sendActionForResult(boolean isSuccess) {
        // The increment comes before the checks, so after it index names the group this call
        // sends, not the one just answered.
        index++;
        // Equality can hold only once, so the finish runs once. Later calls push index past the
        // size and match neither branch. With an empty result the first call makes index 1, so
        // nothing is sent and closeDialog is not called from here.
        if (index == result.size()) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, "槽位参数下发成功");
        } else if (index < result.size()){
            // The next group is read from result at the moment of the reply, so result must not
            // change size while a run is in progress.
            sendParams(BlueToothCodeUtil.setParams(result.get(index)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, EventBus no longer delivers AllParamsEvent to this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * mBean is kept in a plain field, not in the arguments bundle.
     */
    public static SlotParamFragment newInstance(DeviceSystemSetBean mBean) {
        SlotParamFragment fragment = new SlotParamFragment();
        fragment.mBean = mBean;
        return fragment;
    }

    /**
     * Applies an imported parameter set to the slot views.
     */
    public void importParam(DeviceParamsModuleBean bean){
        // A null img_down1 is taken to mean the views are not yet bound. In that case the import
        // is dropped without a message.
        if (img_down1 != null){
            putDataForView(bean.getParamInfo());
        }
    }
}

/*
 * Lists relays in a RecyclerView and exchanges relay commands and live states with a device over
 * the USB bulk connection and endpoints held in App.connection, App.epOut and App.epIn. The
 * adapter reports single-relay commands and row selection. The read button collects real-time
 * packets until the device's total is reached, and upData then matches them to relays by id. The
 * send button splits the selected relays into batches and writes them one at a time. Each of these
 * three operations shows the loading dialog and posts timeHandler message 0 as a timeout, and
 * closeDialog cancels that message, so whichever comes first, result or timeout, closes the
 * dialog.
 */
package com.dornera.fbparamset.nfc.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.usb.UsbCodeUtil;
import com.dornera.otherprojrct.adapter.RelayControlAdapter;
import com.dornera.otherprojrct.bean.RelayControlBean;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneRelayActionBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelayControlFragment extends Fragment {
    private TextView btn_read;
    private TextView btn_send;
    private Activity activity;
    private RecyclerView recyclerView_relay_control;
    private RelayControlAdapter relayControlAdapter;
    private View mContentView;
    private ImageView img_select_all;//全选按钮
    /**
     * The adapter gets this same list object, so updateRelayCount refills it in place rather than
     * replacing it.
     */
    private List<RelayControlBean> relayControlBeanList = new ArrayList<>();
    protected Dialog loadingDialog;
    List<List<OneRelayActionBean>> sendQueue = new ArrayList<List<OneRelayActionBean>>();
    /**
     * Maximum number of relay actions per command; for example, 14 selected relays are sent as
     * batches of 6, 6 and 2.
     */
    private int sendCountLimit = 6;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as an Activity because the worker threads post results with
        // runOnUiThread and the dialogs and toasts need it.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_relay_control_nfc_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        recyclerView_relay_control = view.findViewById(com.dornera.fbparamset.R.id.recyclerView_relay_control);
        recyclerView_relay_control.setLayoutManager(new LinearLayoutManager(activity));
        relayControlAdapter = new RelayControlAdapter(activity, relayControlBeanList);
        recyclerView_relay_control.setAdapter(relayControlAdapter);
        img_select_all = view.findViewById(com.dornera.fbparamset.R.id.img_select_all);
        btn_read = view.findViewById(com.dornera.fbparamset.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.fbparamset.R.id.btn_send);
    }

    private void initListener() {
        relayControlAdapter.setActionClickListener(new RelayControlAdapter.OnActionClickListener() {
            @Override
            public void relaySendAction(short relayId, byte state) {
                List<OneRelayActionBean> oneRelayActionBeans = new ArrayList<>();
                OneRelayActionBean actionBean = new OneRelayActionBean();
                actionBean.num = relayId;
                actionBean.value = state;
                actionBean.keepTime = 0;
                oneRelayActionBeans.add(actionBean);
                sendQueue.clear();
                sendQueue.add(oneRelayActionBeans);

                showDialog(activity);
                // Two-second fallback that closes the dialog if no result arrives.
                timeHandler.sendEmptyMessageDelayed(0, 2000);
                new Thread(() -> {
                    // With no connection the count is -1, which marks the command as failed; a
                    // negative bulkTransfer result means the transfer failed.
                    int sent = App.connection == null ? -1 : App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setRelayAction(oneRelayActionBeans), 64, 1000);
                    byte[] dataRR = new byte[64];
                    // Only whether a reply could be read counts; its bytes are not examined.
                    // Because of the short-circuit, the connection is not touched when sent is -1.
                    boolean done = sent >= 0 && App.connection.bulkTransfer(App.epIn, dataRR, 64, 1000) >= 0;
                    activity.runOnUiThread(() -> {
                        // Drops the result if the fragment has already left its activity.
                        if (isAdded()) {
                            sendActionForResult(done);
                        }
                    });
                }).start();
            }

            @Override
            public void relaySelectAction(int position, boolean isSelected) {
                relayControlBeanList.get(position).setSelected(isSelected);
                relayControlAdapter.notifyItemChanged(position);
                // allTrue becomes false at the first unselected row; an empty list leaves it true.
                boolean allTrue = true;
                for (RelayControlBean bean : relayControlBeanList) {
                    if (!allTrue || !bean.isSelect()) {
                        allTrue = false;
                        break;
                    }
                }
                img_select_all.setSelected(allTrue);
            }
        });
        img_select_all.setOnClickListener(view -> {
            // Toggles the header state first, then copies it to every row.
            img_select_all.setSelected(!img_select_all.isSelected());
            for (RelayControlBean bean : relayControlBeanList) {
                bean.setSelected(img_select_all.isSelected());
            }
            relayControlAdapter.notifyDataSetChanged();
        });
        btn_read.setOnClickListener(view -> {
            showDialog(activity);
            // Twenty-second fallback for the whole multi-packet read.
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 20);
            new Thread(() -> {
                // Without a USB login there is no connection; the read ends as one the device does
                // not answer, and the 20 s timer closes the dialog.
                if (App.connection == null) return;
                ArrayList<RealTimeValue> valueList = new ArrayList<>();
                boolean readFlag = false;
                int allIndex = 0;
                // Asks the device for real-time data; the write's result is not checked.
                App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDeviceRealTimeData(), 64, 500);
                while (!readFlag) {
                    byte[] realData = new byte[64];
                    App.connection.bulkTransfer(App.epIn, realData, 64, 500);
                    // Byte 5 holds the number of values in this packet, and offset 3 holds the
                    // expected total. With a total of 10 and packets of 6 and 4, allIndex goes 6
                    // then 10, and the loop stops.
                    allIndex += realData[5];
                    readFlag = allIndex >= CodeUtils.getShortBigU(realData, 3);
                    valueList.addAll(UsbCodeUtil.readRealTimeData(realData));
                }
                activity.runOnUiThread(() -> {
                    upData(valueList);
                });
            }).start();
        });
        btn_send.setOnClickListener((view) -> {
            List<OneRelayActionBean> oneRelayActionBeans = new ArrayList<>();
            for (int i = 0; i < relayControlBeanList.size(); i++) {
                if (relayControlBeanList.get(i).isSelect()) {
                    OneRelayActionBean actionBean = new OneRelayActionBean();
                    actionBean.num = relayControlBeanList.get(i).getRelayId();
                    actionBean.value = relayControlBeanList.get(i).getState();
                    actionBean.keepTime = 0;
                    oneRelayActionBeans.add(actionBean);
                }
            }
            sendQueue.clear();
            // Cuts the list into sublist views of at most sendCountLimit items each.
            for (int i = 0; i < oneRelayActionBeans.size(); i += sendCountLimit) {
                int end = Math.min(i + sendCountLimit, oneRelayActionBeans.size());
                List<OneRelayActionBean> subList = oneRelayActionBeans.subList(i, end);
                sendQueue.add(subList);
            }
            showDialog(activity);
            // Ten-second fallback covering all batches.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The worker thread gets a snapshot, so a later clear of sendQueue by another click
            // cannot change the batches it is sending.
            List<List<OneRelayActionBean>> batches = new ArrayList<>(sendQueue);
            new Thread(() -> {
                boolean ok = true;
                // Stops at the first failed batch. With nothing selected there are no batches, ok
                // stays true, and success is reported.
                for (int i = 0; i < batches.size() && ok; i++) {
                    int sent = App.connection == null ? -1 : App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setRelayAction(batches.get(i)), 64, 1000);
                    byte[] dataRR = new byte[64];
                    ok = sent >= 0 && App.connection.bulkTransfer(App.epIn, dataRR, 64, 1000) >= 0;
                }
                final boolean done = ok;
                // A result that arrives after the user left the screen is dropped.
                activity.runOnUiThread(() -> {
                    if (isAdded()) {
                        sendActionForResult(done);
                    }
                });
            }).start();
        });
    }

    public void upData(List<RealTimeValue> list) {
        // Replies are applied only when their count equals the relay count; otherwise the dialog
        // stays open until the read timer closes it.
        if (list.size() == relayControlBeanList.size()) {
            Map<Short, RealTimeValue> stateBeanMap = new HashMap<>();
            for (RealTimeValue value : list) {
                // When the same id appears twice, the later value wins.
                stateBeanMap.put((short) value.getId(), value);
            }
            for (int i = 0; i < relayControlBeanList.size(); i++) {
                // A relay id missing from the reply keeps its old state.
                if (stateBeanMap.containsKey(relayControlBeanList.get(i).getRelayId())) {
                    RealTimeValue value = stateBeanMap.get(relayControlBeanList.get(i).getRelayId());
                    // The value text is parsed as a byte, and a non-numeric value throws
                    // NumberFormatException.
                    relayControlBeanList.get(i).setState(Byte.parseByte(value.getValue()));
                }
            }
            relayControlAdapter.notifyDataSetChanged();
            closeDialog();
            com.dornera.utils.ToastUtils.showToastSuccessWithIcon(activity, "继电器状态召唤成功");
        }
    }

    public void updateRelayCount(List<RelayControlBean> list) {
        if (list != null) {
            relayControlBeanList.clear();
            relayControlBeanList.addAll(list);
            // Before onCreateView has run, the view and the adapter do not exist yet, so only the
            // list is filled; initView later builds the adapter over it.
            if (null != recyclerView_relay_control) {
                relayControlAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Closes the dialog and the pending timeout, then shows a success or failure toast for a relay
     * send.
     */
    public void sendActionForResult(boolean sent) {
        closeDialog();
        if (!sent) {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
            return;
        }
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    protected void showDialog(Activity activity) {
        // Only one dialog exists at a time; a second call while it is showing creates nothing new,
        // though its caller still posts another timeout.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Removes every pending message 0, so an earlier timeout cannot close a dialog opened
        // later.
        timeHandler.removeMessages(0);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Created when the fragment is constructed, on the current thread's looper; any message it
     * receives closes the dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending timeouts so none fires after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

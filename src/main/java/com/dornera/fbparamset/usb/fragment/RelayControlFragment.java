/*
 * Shows the relays of a USB-connected device in a list and lets the user read their states and
 * send on/off actions over bulk transfers on App.connection. Reading sends one request. A worker
 * thread then reads 64-byte reply packets until a running count reaches the total carried in each
 * packet, and upData merges the parsed values into the list by relay id. Sending, from a row
 * action or the send button, fills sendQueue with chunks of OneRelayActionBean, writes each chunk
 * and waits for a reply, then reports through sendActionForResult on the UI thread. A loading
 * dialog covers each operation, and timeHandler dismisses it if no result closes it first.
 */
package com.dornera.fbparamset.usb.fragment;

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
    private View mContentView;
    private RecyclerView recyclerView_relay_control;
    /**
     * The adapter is built with this same list instance, so updateRelayCount and the selection
     * handlers change it in place and then notify the adapter instead of replacing it.
     */
    private List<RelayControlBean> relayControlBeanList = new ArrayList<>();
    private RelayControlAdapter relayControlAdapter;
    private ImageView img_select_all;
    private TextView btn_read;
    private TextView btn_send;
    /**
     * Set in onAttach and used as the context for views and toasts, and to post worker-thread
     * results back to the UI thread.
     */
    private Activity activity;
    /**
     * Null whenever no loading dialog is showing; showDialog creates one only while this is null,
     * so overlapping operations share one dialog.
     */
    protected Dialog loadingDialog;
    /**
     * Filled on the UI thread just before a worker thread starts, then read by that thread; each
     * send clears it first so earlier chunks are never resent.
     */
    List<List<OneRelayActionBean>> sendQueue = new ArrayList<>();//分包下发

    /**
     * With the limit of 6, fourteen selected relays become chunks of 6, 6 and 2, each written as
     * its own transfer.
     */
    private int sendCountLimit = 6;//分包数量

    /**
     * 显示loading加载框
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }


    /**
     * 关闭loading加载框
     */
    protected void closeDialog() {
        // Cancelling the pending timeout here keeps a timeout left over from this operation from
        // dismissing a dialog opened by a later one.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the dialog; the three operations post what 0 with delays of 2, 10 and 20
     * seconds as their timeouts. Returning false lets the Handler still run its default
     * handleMessage.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_relay_control_usb_project, null, false);
        // initView must run before initListener, because the listeners are attached to the adapter
        // and views that initView creates.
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

    private void initListener() {//注册监听事件
        relayControlAdapter.setActionClickListener(new RelayControlAdapter.OnActionClickListener() {
            @Override
            public void relaySendAction(short relayId, byte state) {
                // A row action sends just this relay as a one-element chunk, replacing whatever
                // sendQueue held, with keepTime 0.
                List<OneRelayActionBean> beanList = new ArrayList<>();
                OneRelayActionBean bean = new OneRelayActionBean();
                bean.num = relayId;
                bean.value = state;
                bean.keepTime = 0;
                beanList.add(bean);
                sendQueue.clear();
                sendQueue.add(beanList);
                // The 2-second timeout posted next closes the dialog if the worker's result has
                // not arrived by then.
                showDialog(activity);
                //启动超时倒计时
                timeHandler.sendEmptyMessageDelayed(0, 2000);

                // bulkTransfer blocks for up to its timeout, so the USB write and the reply read
                // run off the UI thread.
                new Thread(() -> {
                    int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setRelayAction(sendQueue.get(0)), 64, 1000);
                    // The reply is read into rec but its contents are not inspected.
                    // sendActionForResult follows only when neither transfer fails.
                    byte[] rec = new byte[64];
                    // bulkTransfer returns a negative value on failure; the && skips the reply
                    // read when the write already failed.
                    boolean done = sent >= 0 && App.connection.bulkTransfer(App.epIn, rec, 64, 1000) >= 0;
                    activity.runOnUiThread(() -> {
                        // isAdded keeps a late result from calling getString or showing toasts on
                        // a fragment that is no longer attached.
                        if (isAdded()) {
                            sendActionForResult(done);
                        }
                    });
                }).start();
            }

            @Override
            public void relaySelectAction(int position, boolean isSelected) {
                // Only the touched row is redrawn; the select-all icon is then recomputed from the
                // whole list.
                relayControlBeanList.get(position).setSelected(isSelected);
                relayControlAdapter.notifyItemChanged(position);
                // isAll stays true only if every bean is selected; with beans selected,
                // unselected, selected it ends false. An empty list leaves it true, so the icon
                // shows as selected.
                boolean isAll = true;
                for (RelayControlBean bean : relayControlBeanList) {
                    if (!isAll || !bean.isSelect()) {
                        isAll = false;
                    }
                }
                img_select_all.setSelected(isAll);
            }
        });
        img_select_all.setOnClickListener(v -> {
            // The icon's new state decides the outcome: every bean is set to it, which selects all
            // or clears all.
            img_select_all.setSelected(!img_select_all.isSelected());
            for (RelayControlBean bean : relayControlBeanList) {
                bean.setSelected(img_select_all.isSelected());
            }
            relayControlAdapter.notifyDataSetChanged();
        });
        btn_read.setOnClickListener(v -> {//刷新：读取继电器信息包
            // This read uses a 20-second timeout because it may span many reply packets.
            showDialog(activity);
            //启动超时倒计时
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            new Thread(() -> {
                // Sums the count carried at byte 5 of each packet and compares it with the total
                // at offset 3 to know when the whole reply is in.
                int countFlag = 0;//计数器，用来判断是否接收完全
                boolean isFinish = false;//是否接收完成
                List<RealTimeValue> realTimeValues = new ArrayList<>();
                App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDeviceRealTimeData(), 64, 500);
                // Example: with a total of 10 at offset 3 and packets carrying 6 and then 4,
                // countFlag goes 6 then 10, and the loop ends after the second packet. Each read
                // waits at most 500 ms.
                while (!isFinish) {
                    // A fresh zeroed buffer per pass keeps one packet's bytes from carrying into
                    // the next parse.
                    byte[] anInt = new byte[64];
                    App.connection.bulkTransfer(App.epIn, anInt, 64, 500);
                    countFlag = countFlag + anInt[5];
                    if (countFlag >= CodeUtils.getShortBigU(anInt, 3)){
                        isFinish = true;
                    }
                    // The packet that ends the loop is still parsed, since this runs after the
                    // finish check.
                    realTimeValues.addAll(UsbCodeUtil.readRealTimeData(anInt));
                }
                activity.runOnUiThread(() -> {
                    upData(realTimeValues);
                });
            }).start();
        });
        btn_send.setOnClickListener(v -> {//继电器控制
            // Selected relays are collected in list order, each with its current state from the
            // row.
            List<OneRelayActionBean> beanList = new ArrayList<>();
            for (int i = 0; i < relayControlBeanList.size(); i++) {
                if (relayControlBeanList.get(i).isSelect()) {
                    OneRelayActionBean bean = new OneRelayActionBean();
                    bean.num = relayControlBeanList.get(i).getRelayId();
                    bean.value = relayControlBeanList.get(i).getState();
                    bean.keepTime = 0;
                    beanList.add(bean);
                }
            }
            sendQueue.clear();
            // With nothing selected, no dialog, timeout or thread is started, and the click does
            // nothing.
            if (beanList.size() > 0) {
                // subList returns views of beanList; they stay valid because beanList is local and
                // never changed after chunking.
                for (int i = 0; i < beanList.size(); i = i + sendCountLimit) {
                    int end = Math.min(i + sendCountLimit, beanList.size());
                    sendQueue.add(beanList.subList(i, end));
                }
                // One 10-second timeout covers all chunks together, not each chunk.
                showDialog(activity);
                //启动超时倒计时
                timeHandler.sendEmptyMessageDelayed(0, 10000);
                new Thread(() -> {
                    boolean ok = true;
                    // The loop stops at the first chunk whose write or reply read fails, so later
                    // chunks are not sent and the result is failure.
                    for (int i = 0; i < sendQueue.size() && ok; i++) {
                        int sent = App.connection.bulkTransfer(App.epOut, UsbCodeUtil.setRelayAction(sendQueue.get(i)), 64, 1000);
                        byte[] rec = new byte[64];
                        ok = sent >= 0 && App.connection.bulkTransfer(App.epIn, rec, 64, 1000) >= 0;
                    }
                    // Copied to a final local because the lambda below can only capture
                    // effectively final variables.
                    final boolean done = ok;
                    // A result that arrives after the user left the screen is dropped.
                    activity.runOnUiThread(() -> {
                        if (isAdded()) {
                            sendActionForResult(done);
                        }
                    });
                }).start();
            }
        });
    }

    //刷新UI
    public void upData(List<RealTimeValue> realTimeValues) {
        // When the reply count differs from the list size, nothing is updated, no toast appears,
        // and the dialog stays until its 20-second timeout.
        if (realTimeValues.size() == relayControlBeanList.size()) {
            Map<Short, RealTimeValue> realTimeValueMap = new HashMap<>();
            for (RealTimeValue realTimeValue : realTimeValues) {
                // Keys are cast to short and box to Short, so a lookup finds an entry only when
                // the relay id boxes to an equal Short; a repeated id keeps the last value.
                realTimeValueMap.put((short) realTimeValue.getId(), realTimeValue);
            }
            for (int i = 0; i < relayControlBeanList.size(); i++) {
                // A relay id missing from the reply keeps its old state, and a value that is not a
                // byte-range number throws NumberFormatException.
                if (realTimeValueMap.containsKey(relayControlBeanList.get(i).getRelayId())) {
                    relayControlBeanList.get(i).setState(Byte.parseByte(realTimeValueMap.get(relayControlBeanList.get(i).getRelayId()).getValue()));
                }
            }
            relayControlAdapter.notifyDataSetChanged();
            // Closes the dialog and cancels the pending timeout once the states are applied.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, "继电器状态召唤成功");
        }
    }

    //更新继电器数量和fragment
    public void updateRelayCount(List<RelayControlBean> beans) {
        // A null list is ignored. Before onCreateView neither the view nor the adapter exists, so
        // the list is only filled, and initView shows it later.
        if (beans != null) {
            relayControlBeanList.clear();
            relayControlBeanList.addAll(beans);
            if (recyclerView_relay_control != null) {
                relayControlAdapter.notifyDataSetChanged();
            }
        }
    }


    //控制结果回调
    public void sendActionForResult(boolean sent) {
        // Closing first also cancels the pending timeout, whether the transfer succeeded or not.
        closeDialog();
        if (!sent) {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
            return;
        }
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending timeout before closing the dialog, so none fires after the fragment
        // is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

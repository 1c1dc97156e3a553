/*
 * Drives an NFC screen that asks an ST25DV tag, through its mailbox, for live values and shows
 * them in a list. A button tap only marks a request as pending and shows a hint dialog. When
 * readNfcMessage later gets a tag, it writes the request for the selected button and polls the
 * mailbox for a reply. For the live-value request, msg then walks through follow-up frames until a
 * control reply, collecting values in sourceData, and updateRealTimeData copies them by id into
 * the rows that updateValueCount filled beforehand. Tag work sleeps between reads, the tag methods
 * post their dialog and view changes to the UI thread, and a spinner with a 200 second timeout
 * covers the exchange.
 */
package com.dornera.fbparamset.nfc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.otherprojrct.adapter.RealTimeDataAdapter;
import com.dornera.otherprojrct.bean.RealTimeDataBean;
import com.dornera.utils.R;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.view.LoadingDialog;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.st25dv.ST25DVTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeDataFragment extends Fragment {
    /**
     * Host activity captured in onAttach and used for runOnUiThread, dialogs and the sound pool,
     * so the tag methods rely on the fragment being attached.
     */
    private Activity activity;
    private View mContentView;
    private Button btn_read_realtime;
    private RecyclerView recyclerView_realtime_data;
    private RealTimeDataAdapter realTimeDataAdapter;
    private TextView btn_enquiry_collect_action, btn_enquiry_control_action;
    private LinearLayoutCompat layout_enquiry_action;
    /**
     * dialog is the "present the tag" hint shown after a button tap; dialogh is the result hint
     * that dialogActionHintShow builds once and then reuses.
     */
    private Dialog dialog, dialogh;
    private String st25ErrorMsg = "";
    /**
     * Values gathered across all frames of one live-value read; msg appends to it and hands the
     * whole list to updateRealTimeData.
     */
    List<RealTimeValue> sourceData = new ArrayList<>();
    /**
     * Rows backing the adapter; the same list instance is refilled in place, so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    private String rtdCmd;//返回的实时数据命令字 300A，300B
    /**
     * Last mailbox reply, shared by reReadMsg and msg and written from the thread doing the tag
     * exchange.
     */
    byte[] bufferResult;
    /**
     * Milliseconds to wait after writing a request before the first mailbox poll.
     */
    private int intervalTime = 500;
    /**
     * Views inside dialogh, looked up once when it is first built and updated when it is reused.
     */
    FrameLayout success_frame, error_frame;
    TextView hint_text;
    SoundPool soundPool;
    /**
     * Handle from soundPool.load for the chime played on successful results.
     */
    int soundId;
    /**
     * Message code that mHandler treats as "hide dialogh".
     */
    private static int MSG_DISMISS_DIALOG;
    /**
     * Non-null only while the spinner is up; showDialog and closeDialog use null as the "not
     * showing" state.
     */
    protected Dialog loadingDialog;

    /**
     * Creates and shows the spinner only if none is up, so repeated calls during one exchange do
     * not stack dialogs.
     */
    protected void showDialog(Activity activity) {
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog(){
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog build a fresh spinner.
            loadingDialog = null;
        }
    }

    /**
     * Timeout guard: any message closes the spinner. readNfcMessage posts what 0 with a 200 000 ms
     * delay, and the result handlers remove it before closing the spinner themselves.
     */
    protected Handler timeHandler = new Handler(message -> {
            closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, so a non-Activity host throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_realtime_data_nfc_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Each button only flags its request as pending and asks the user to present the tag;
        // readNfcMessage reads these selected flags to pick what to send.
        btn_read_realtime.setOnClickListener(view -> {
            btn_read_realtime.setSelected(true);
            dialogShow();
        });
        btn_enquiry_collect_action.setOnClickListener(view -> {
            btn_enquiry_collect_action.setSelected(true);
            dialogShow();
        });
        btn_enquiry_control_action.setOnClickListener(view -> {
            btn_enquiry_control_action.setSelected(true);
            dialogShow();
        });
    }

    private void initView(View view) {
        recyclerView_realtime_data = view.findViewById(com.dornera.fbparamset.R.id.recyclerView_realtime_data);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        realTimeDataAdapter = new RealTimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(realTimeDataAdapter);
        btn_read_realtime = view.findViewById(com.dornera.fbparamset.R.id.btn_read_realtime);
        layout_enquiry_action = view.findViewById(com.dornera.fbparamset.R.id.layout_enquiry_action);
        btn_enquiry_collect_action = view.findViewById(com.dornera.fbparamset.R.id.btn_enquiry_collect_action);
        btn_enquiry_control_action = view.findViewById(com.dornera.fbparamset.R.id.btn_enquiry_control_action);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // onCreateView can run again for the same fragment when its view is recreated, so an
        // earlier pool is released before a new one is built.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(10).build();
        soundId = soundPool.load(activity, R.raw.hintdingdong, 1);
    }


    /**
     * 读取nfc传回的报文的数据
     */
    public void readNfcMessage(ST25DVTag st25dvTag) {
        // The "present the tag" hint is not needed once a tag is being handled; dismissal is
        // posted to the UI thread because the tag work here blocks.
        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        });
        try {
            // Leftover mail is drained only when the reported length is above 1; the length is
            // read a second time for the actual read.
            if (st25dvTag.readMailboxMessageLength() > 1) {
                //读取并丢弃邮箱中残留的报文
                byte[] bufferAbandon = st25dvTag.readMailboxMessage(0, st25dvTag.readMailboxMessageLength());
                Log.i("bufferAbandon length", "----" + bufferAbandon.length);
            }
            // Nothing is sent unless a button left a request pending. If several are selected, the
            // collect enquiry wins, then control, then the live-value read.
            if (btn_enquiry_collect_action.isSelected() || btn_enquiry_control_action.isSelected() || btn_read_realtime.isSelected()) {
                activity.runOnUiThread(() -> {
                    showDialog(activity);
                    // 200 * 1000 ms = 200 s safety timeout for the spinner.
                    timeHandler.sendEmptyMessageDelayed(0, 200 * 1000);
                });
                if (btn_enquiry_collect_action.isSelected()) {
                    st25dvTag.writeMailboxMessage(NFCCodeParamsUtil.callRealTimeDataLORA2B());
                    reReadMsg(st25dvTag, (byte) 43);
                } else if (btn_enquiry_control_action.isSelected()) {
                    st25dvTag.writeMailboxMessage(NFCCodeParamsUtil.callRealTimeDataLORA2C());
                    reReadMsg(st25dvTag, (byte) 44);
                } else if (btn_read_realtime.isSelected()) {//实时数据
                    // Only the live-value path resets sourceData, since msg appends to it frame by
                    // frame.
                    sourceData.clear();
                    st25dvTag.writeMailboxMessage(NFCCodeParamsUtil.callRealTimeData());
                    reReadMsg(st25dvTag, (byte) 39);
                }
            }
        } catch (STException e) {
            // A failure while draining or writing ends the exchange: the timeout is dropped, the
            // spinner closed, and the hint says whether the tag left the field or the read failed.
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
            });
            dialogActionHintShow(getString(e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD
                    ? R.string.label_is_not_in_sensing_area : R.string.read_failed_please_try_again), false);
        }
    }

    /**
     * Polls for the first reply to the request just written. A reply counts when messageLength is
     * above 3, it starts with 0xAA and carries the sent command byte at index 2. Worst case is a
     * 500 ms first wait, then 10 reads with a 200 ms sleep after each miss, about 2.5 s plus read
     * time.
     */
    private void reReadMsg(ST25DVTag st25dvTag, byte cmd) {
        // Clears all three pending flags up front so the next tag presentation does not resend
        // this request.
        activity.runOnUiThread(() -> {
            btn_read_realtime.setSelected(false);
            btn_enquiry_collect_action.setSelected(false);
            btn_enquiry_control_action.setSelected(false);
        });
        try {
            Thread.sleep(intervalTime);
            boolean isSuccess = false;
            int messageLength = 0;
            int errorCount = 0;
            // errorCount rises on every pass, hits included, so at most 10 reads are made.
            while (errorCount < 10 && !isSuccess) {
                messageLength = st25dvTag.readMailboxMessageLength();
                bufferResult = NFCCodeParamsUtil.getNewBYTE(st25dvTag.readMailboxMessage(0, messageLength));
                // messageLength > 3 is tested first and short-circuits the byte checks.
                if (messageLength > 3 && bufferResult[0] == (byte) 0xAA && bufferResult[2] == cmd) {
                    isSuccess = true;
                } else {
                    Thread.sleep(200);
                }
                errorCount++;
            }
            if (isSuccess) {
                // For 43 and 44 the matching reply alone means success; 39 goes on to msg for the
                // data frames.
                if (cmd == 43 || cmd == 44) {
                    // A result that arrives after the user left the screen is dropped.
                    activity.runOnUiThread(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        timeHandler.removeMessages(0);
                        closeDialog();
                        dialogActionHintShow(getString(R.string.enquiry_realtime_data_succeeded), true);
                    });
                } else if (cmd == 39) {
                    msg(st25dvTag, cmd);
                }
            } else {
                activity.runOnUiThread(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    timeHandler.removeMessages(0);
                    closeDialog();
                    dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                timeHandler.removeMessages(0);
                closeDialog();
                dialogActionHintShow(getString(R.string.read_failed_please_try_again), false);
            });
        } catch (STException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }
                timeHandler.removeMessages(0);
                closeDialog();
                if (e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                } else {
                    st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
            Log.e("st25bu", e.getMessage());
        }
    }


    /**
     * Handles one frame of the live-value read and recurses for the next, so each frame adds one
     * call level. It rereads the mailbox on entry; a frame accepted by isControlReply ends the
     * read, otherwise the frame's values are appended, controlSend(cmd) asks for the next frame
     * and the mailbox is polled again.
     */
    public void msg(ST25DVTag st25DVTag, byte cmd) {
        try {
            int messageLength = st25DVTag.readMailboxMessageLength();
            bufferResult = NFCCodeParamsUtil.getNewBYTE(st25DVTag.readMailboxMessage(0, messageLength));
            // A frame that isControlReply accepts ends the sequence and its contents are not added to
            // sourceData. Any other frame is stored, and the next one is requested with controlSend.
            if (NFCCodeParamsUtil.isControlReply(bufferResult)) {
                Log.i("bufferResult", "-->" + bufferResult.length);
                if (cmd == 39) {
                    // A result that arrives after the user left the screen is dropped.
                    activity.runOnUiThread(() -> {
                        if (isAdded()) {
                            // updateRealTimeData removes the timeout, closes the spinner and shows
                            // the success hint itself.
                            updateRealTimeData(sourceData);
                        }
                    });
                }
            } else {//保存本帧数据，继续请求后续数据
                sourceData.addAll(NFCCodeParamsUtil.readRealTimeData(bufferResult));
                st25DVTag.writeMailboxMessage(NFCCodeParamsUtil.controlSend(cmd));
                Thread.sleep(intervalTime);
                boolean isSuccess = false;
                int errorCount = 0;
                // Follow-up polling makes up to 8 reads, 500 ms apart after each miss, so one
                // frame can wait 500 + 8 × 500 = 4500 ms. Only the 0xAA start byte is checked
                // here, not the command byte.
                while (errorCount < 8 && !isSuccess) {
                    messageLength = st25DVTag.readMailboxMessageLength();
                    bufferResult = NFCCodeParamsUtil.getNewBYTE(st25DVTag.readMailboxMessage(0, messageLength));
                    if (messageLength > 3 && bufferResult[0] == (byte) 0xAA) {
                        isSuccess = true;
                    } else {
                        Thread.sleep(500);
                    }
                    errorCount++;
                }
                if (isSuccess) {
                    msg(st25DVTag, cmd);
                } else {
                    activity.runOnUiThread(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        timeHandler.removeMessages(0);
                        closeDialog();
                        dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                    });
                }
            }
        } catch (STException | InterruptedException e) {
            e.printStackTrace();
            Exception finalE = e;
            activity.runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }
                timeHandler.removeMessages(0);
                closeDialog();
                // Only an STException reporting the tag out of the field gets the specific
                // message; an interruption gets the generic retry text.
                if (finalE instanceof STException
                        && ((STException) finalE).getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                    st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                } else {
                    st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                }
                dialogActionHintShow(st25ErrorMsg, false);
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // rtdCmd is set by updateValueCount; an empty or null value hides both enquiry buttons.
        // Example: "300A" shows only collect, "300A300B" shows both.
        layout_enquiry_action.setVisibility(TextUtils.isEmpty(rtdCmd) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(rtdCmd)) {
            btn_enquiry_collect_action.setVisibility(rtdCmd.contains("300A") ? View.VISIBLE : View.GONE);
            btn_enquiry_control_action.setVisibility(rtdCmd.contains("300B") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refills realTimeDataBeans from list, moving the first row named 程序版本 to the front with
     * versionCode as its value. rtdCmd is stored even when list is null, and the rows then stay as
     * they were. The caller's list is changed, since that row is removed from it.
     */
    public void updateValueCount(List<RealTimeDataBean> list, String rtdCmd, String versionCode) {
        this.rtdCmd = rtdCmd;
        if (list == null)
            return;
        realTimeDataBeans.clear();
        boolean isAdd = false;
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNodeName().equals("程序版本")) {
                list.get(i).setValue(versionCode);
                realTimeDataBeans.add(list.get(i));
                index = i;
                isAdd = true;
                // The break keeps only the first matching row; later rows with that name stay in
                // their place.
                break;
            }
        }
        if (isAdd) {
            list.remove(index);
        }
        realTimeDataBeans.addAll(list);
        // The view may not exist yet; the rows are still stored, and initView gives the adapter
        // this same list.
        if (recyclerView_realtime_data != null) {
            realTimeDataAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Touches the adapter and dialogs, so callers run it on the UI thread, as msg does.
     */
    public void updateRealTimeData(List<RealTimeValue> valueList) {

        // Keyed by getId(), so with duplicate ids the later entry wins. A row matches only if its
        // getNodeId() equals that key under equals(), so both must give the same type and value;
        // unmatched rows keep their old value.
        Map<Object, RealTimeValue> map = new HashMap<>();
        for (RealTimeValue item : valueList) {
            map.put(item.getId(), item);
        }

        for (int i = 0; i < realTimeDataBeans.size(); i++) {
            if (map.containsKey(realTimeDataBeans.get(i).getNodeId())) {
                realTimeDataBeans.get(i).setValue(map.get(realTimeDataBeans.get(i).getNodeId()).getValue());
            }
        }
        realTimeDataAdapter.notifyDataSetChanged();
        timeHandler.removeMessages(0);
        closeDialog();
        dialogActionHintShow(getString(R.string.realtime_data_call_succeed), true);
    }


    /**
     * Builds the "present the tag" dialog once and reuses it. Back and outside touches cannot
     * cancel it; its cancel button clears all three pending flags, so a later tag read sends
     * nothing.
     */
    private void dialogShow() {
        if (dialog != null) {
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
            View dialogView = LayoutInflater.from(activity).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_hint, null);
            Button btn_cancel = dialogView.findViewById(com.dornera.fbparamset.R.id.btn_cancel);
            dialog = builder.create();
            btn_cancel.setOnClickListener(view -> {
                btn_read_realtime.setSelected(false);
                btn_enquiry_collect_action.setSelected(false);
                btn_enquiry_control_action.setSelected(false);
                dialog.dismiss();
            });
            dialog.setCancelable(false);
            dialog.show();
            // The window gets a fixed 200 dp height, converted to pixels by SystemUtil.dip2px.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(activity, 200));
            dialog.getWindow().setContentView(dialogView);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Shows the result dialog, reusing dialogh and its three views after the first call. It posts
     * itself to the UI thread, so the tag thread can call it.
     */
    private void dialogActionHintShow(String msg, boolean isSuccess) {
        activity.runOnUiThread(() -> {
                if (isSuccess){
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            if (dialogh != null) {
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialogh.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                View dialogView = LayoutInflater.from(activity).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_action_hint, null);
                success_frame = dialogView.findViewById(com.dornera.fbparamset.R.id.success_frame);
                error_frame = dialogView.findViewById(com.dornera.fbparamset.R.id.error_frame);
                hint_text = dialogView.findViewById(com.dornera.fbparamset.R.id.tv_hint);
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialogh = builder.create();
                dialogh.show();
                dialogh.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(activity, 200));
                dialogh.getWindow().setContentView(dialogView);
                dialogh.getWindow().setGravity(Gravity.CENTER);
            }
            if (isSuccess){
                // Success hints hide themselves 2 × 1000 = 2000 ms later through mHandler; failure
                // hints get no scheduled dismissal.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 2 * 1000);
            }
        });
    }

    /**
     * Hides dialogh on the auto-dismiss message if it is still showing.
     */
    private Handler mHandler = new Handler(msg -> {
            if (msg.what == MSG_DISMISS_DIALOG) {
                if (dialogh != null && dialogh.isShowing()) {
                    dialogh.dismiss();
                }
            }
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sound pool is released and pending spinner timeouts are dropped before the spinner
        // is closed directly.
        soundPool.release();
        //处理未结束的操作
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}

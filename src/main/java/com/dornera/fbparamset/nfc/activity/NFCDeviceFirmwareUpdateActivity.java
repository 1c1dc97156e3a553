/*
 * Drives an NFC firmware-update hand-off from start to finish. A download code typed by the user
 * is sent to a web API, and the reply is unpacked into host, port and file values. Once the user
 * confirms, those values are written into the mailbox of an ST25DV tag held against the phone, and
 * then an update command follows. Tag intents arrive through foreground dispatch and onNewIntent.
 * The blocking tag I/O runs on a worker thread, and every UI change is posted back with
 * runOnUiThread. The fields btn_send's selected state, updateEnd and the two shared dialogs carry
 * state between the network callback, the worker thread and the handlers.
 */
package com.dornera.fbparamset.nfc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dornera.fbparamset.App;
import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.OkUtils;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.FirmwareInfoBean;
import com.dornera.utils.bean.HttpResultBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.YunSettingParamsShowBean;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.Helper;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.iso14443b.Iso14443bTag;
import com.st.st25sdk.type2.Type2Tag;
import com.st.st25sdk.type4a.Type4Tag;
import com.st.st25sdk.type4a.m24srtahighdensity.ST25TA16KTag;
import com.st.st25sdk.type4a.m24srtahighdensity.ST25TA64KTag;
import com.st.st25sdk.type4a.st25ta.ST25TA02KBDTag;
import com.st.st25sdk.type4a.st25ta.ST25TA02KBPTag;
import com.st.st25sdk.type4a.st25ta.ST25TA02KBTag;
import com.st.st25sdk.type4a.st25ta.ST25TA02KDTag;
import com.st.st25sdk.type4a.st25ta.ST25TA02KPTag;
import com.st.st25sdk.type4a.st25ta.ST25TA02KTag;
import com.st.st25sdk.type4a.st25ta.ST25TA512BTag;
import com.st.st25sdk.type4a.st25ta.ST25TA512Tag;
import com.st.st25sdk.type4b.Type4bTag;
import com.st.st25sdk.type5.STType5Tag;
import com.st.st25sdk.type5.Type5Tag;
import com.st.st25sdk.type5.st25dv.ST25DVCTag;
import com.st.st25sdk.type5.st25dv.ST25DVTag;
import com.st.st25sdk.type5.st25dv.ST25TV04KPTag;
import com.st.st25sdk.type5.st25dv.ST25TV16KTag;
import com.st.st25sdk.type5.st25dv.ST25TV64KTag;
import com.st.st25sdk.type5.st25dvpwm.ST25DV02KW1Tag;
import com.st.st25sdk.type5.st25dvpwm.ST25DV02KW2Tag;
import com.st.st25sdk.type5.st25tv.ST25TVTag;
import com.st.st25sdk.type5.st25tvc.ST25TVCTag;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NFCDeviceFirmwareUpdateActivity extends AppCompatActivity {
    static final String TAG = "TagDiscovery";
    /**
     * Holds the last tag error text that was shown; it is written only inside runOnUiThread blocks
     * before being passed to the result dialog.
     */
    private String st25ErrorMsg = "";
    /**
     * Set on the worker thread when discovery yields an ST25DVTag, and left holding the last such
     * tag afterwards.
     */
    public ST25DVTag mST25DVTag;
    private NfcAdapter mNfcAdapter;
    private ImageView img_back;
    private EditText ed_code_value;
    private Button btn_send;
    /**
     * Parsed from the download URL in onResponse and read later by readNfcMessage; any of the
     * three may be stale from an earlier code until a new reply overwrites them.
     */
    private String url_value;
    private String port_value;
    private String file_value;
    /**
     * Result dialog, built once by dialogActionHintShow and then reused together with hint_text,
     * success_frame and error_frame.
     */
    private Dialog dialog;
    /**
     * "Hold the tag near the phone" prompt built by dialogShow; readNfcMessage dismisses it as
     * soon as a tag intent is handled.
     */
    private Dialog dialogh;
    /**
     * Never assigned, so it keeps Java's default of 0; mHandler compares message codes against
     * that value.
     */
    private static int MSG_DISMISS_DIALOG;
    TextView hint_text;
    FrameLayout success_frame;
    FrameLayout error_frame;
    /**
     * False while the update command is pending and true only after the device acknowledges it;
     * mHandler reads this flag to decide whether to leave this screen.
     */
    private boolean updateEnd;
    /**
     * Most recent mailbox reply, as returned by getNewBYTE; it is reset to null before each
     * exchange.
     */
    byte[] buffre;
    /**
     * A non-null value means a loading dialog is on screen; closeDialog resets it to null so the
     * next showDialog builds a fresh one.
     */
    protected Dialog loadingDialog;
    private NFCTag mNfcTag;
    private TagHelper.ProductID mProductID;

    /**
     * A second call while a dialog is already showing does nothing, so overlapping requests share
     * one spinner.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Acts as a timeout for the spinner: any message posted here closes the loading dialog,
     * whether or not the network or tag work has finished.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.otherprojrct.R.layout.activity_update_deviceprocedure_other);
        initView();
        initListener();
    }

    /**
     * Wires the back and send buttons. The send path is the first stage of the flow and ends by
     * arming btn_send's selected state, which onNewIntent requires before any tag is touched.
     */
    private void initListener() {
        img_back.setOnClickListener(view -> {
            finish();
        });
        btn_send.setOnClickListener(view1 -> {
            //从接口拿数据
            if (!TextUtils.isEmpty(ed_code_value.getText().toString().trim())) {
                // The spinner is shown and then force-closed after 6000 ms even if the request is
                // still running; the callbacks also close it when they finish.
                showDialog(this);
                timeHandler.sendEmptyMessageDelayed(0, 6000);
                //获取提取码信息
                OkUtils.getInstance().getAsync("https://api.example/Api/paramList",
                        ed_code_value.getText().toString().trim(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp callbacks arrive off the main thread, so the toast and
                                // the dialog change are posted back to the UI thread.
                                runOnUiThread(() -> {
                                    closeDialog();
                                    ToastUtils.showToastWarningWithIcon(NFCDeviceFirmwareUpdateActivity.this, "升级信息获取失败");
                                });

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read here on the background thread because string()
                                // blocks and can consume the body only once; the UI lambda
                                // receives the finished String.
                                final String responseBody = response.body() != null ? response.body().string() : null;
                                runOnUiThread(() -> {
                                    closeDialog();
                                    if (responseBody != null) {
                                        String bodyString = responseBody;
                                        if (!TextUtils.isEmpty(bodyString)) {
                                            Gson gson = new Gson();
                                            HttpResultBean baseResult = gson.fromJson(bodyString, HttpResultBean.class);
                                            // Only a code of 1000 with a non-null data list is
                                            // treated as success, and only the first element of
                                            // that list is used.
                                            if (baseResult.getCode() == 1000 && baseResult.getData() != null) {
                                                YunSettingParamsShowBean showBean = baseResult.getData().get(0);
                                                String showValue = showBean.getParamData();
                                                try {
                                                    // The paramData field holds GZIP-compressed text;
                                                    // once decompressed it is JSON for FirmwareInfoBean.
                                                    String jsonString = GZIP.decompress(showValue);
                                                    FirmwareInfoBean firmwareInfoBean = new Gson().fromJson(jsonString, FirmwareInfoBean.class);
                                                    String downloadUrl = firmwareInfoBean.getDownLoadUrl();
                                                    String strFile = "";
                                                    if (downloadUrl.contains("http://")) {
                                                        int beginIndex = downloadUrl.substring(7).length();
                                                        strFile = downloadUrl.substring(7, beginIndex + 7).replace(":", "/");
                                                    }

                                                    // Continuing the example, the split gives host, 8080
                                                    // and fw.bin. Parts past the third are ignored, so a
                                                    // file path with further slashes keeps only its
                                                    // first segment.
                                                    String[] strings = strFile.split("/");
                                                    url_value = strings.length > 0 ? strings[0] : "";
                                                    port_value = strings.length > 1 ? strings[1] : "";
                                                    file_value = strings.length > 2 ? strings[2] : "";
                                                    // All three parts are required because each one
                                                    // becomes a separate tag parameter in
                                                    // readNfcMessage.
                                                    if (!TextUtils.isEmpty(url_value) && !TextUtils.isEmpty(port_value) && !TextUtils.isEmpty(file_value)) {
                                                        new SweetAlertDialog(NFCDeviceFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                                .setTitleText(getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                                                                .showCancelButton(true)
                                                                .setCancelClickListener(dialog -> {
                                                                    dialog.dismiss();
                                                                })
                                                                .setConfirmClickListener(dialog -> {
                                                                    // Marking the button selected is the gate that lets
                                                                    // onNewIntent pass a scanned tag to readNfcMessage;
                                                                    // dialogShow then asks the user to present the tag.
                                                                    btn_send.setSelected(true);
                                                                    dialogShow();
                                                                    dialog.dismiss();
                                                                })
                                                                .show();
                                                    } else {
                                                        ToastUtils.showToastWarningWithIcon(NFCDeviceFirmwareUpdateActivity.this, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            } else {
                                                // Shows the server's message when it has one,
                                                // otherwise a fixed error text.
                                                ToastUtils.showToastWarningWithIcon(NFCDeviceFirmwareUpdateActivity.this, TextUtils.isEmpty(baseResult.getMessage()) ? "提取码错误" : baseResult.getMessage());
                                            }
                                        }

                                    }
                                });
                            }
                        });
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(com.dornera.utils.R.string.hint_firmware_download_code_specification));
            }
        });

    }

    private void initView() {
        img_back = findViewById(com.dornera.fbparamset.R.id.img_back);
        ed_code_value = findViewById(com.dornera.fbparamset.R.id.ed_code_value);
        btn_send = findViewById(com.dornera.fbparamset.R.id.btn_send);
        // Returns null on hardware without NFC; onResume checks for this and offers only an exit.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

    }

    /**
     * Re-enables foreground dispatch each time the screen returns, so tag scans are delivered to
     * this activity rather than to other apps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(com.dornera.utils.R.string.hint));
            builder.setMessage(getString(com.dornera.utils.R.string.the_device_does_not_support_nfc))
                    .setCancelable(true)
                    .setPositiveButton(getString(com.dornera.utils.R.string.leave), (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            PendingIntent pendingIntent = null;
            // From Android 12 (API 31) a PendingIntent must declare mutability. It is mutable here
            // so the system can add the tag extras to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Null filter and tech lists mean every discovered tag is dispatched here. SINGLE_TOP
            // on the intent sends it to onNewIntent instead of starting a new instance.
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the tag intent so that getIntent() returns it on the next line.
        setIntent(intent);
        // Tags scanned before the user confirms the upgrade, or after a result dialog has cleared
        // the selection, are ignored.
        if (btn_send.isSelected()) {
            readNfcMessage(getIntent());
        }
    }

    /**
     * Second stage of the flow. It builds the three parameters, identifies the tag on a worker
     * thread and, for an ST25DVTag, writes them to the mailbox before handing over to reReadMsg.
     */
    private void readNfcMessage(Intent intent) {
        if (dialogh != null && dialogh.isShowing()) {
            dialogh.dismiss();
        }
        // Parameter IDs 5607 to 5609 carry the host, port and file values. The port is typed
        // INT16U, so NFCCodeParamsUtil.setParams receives it as numeric text such as "8080".
        List<OneparanBean> list = new ArrayList<>();
        OneparanBean bean = new OneparanBean();
        bean.id = 5607;
        bean.value = url_value;
        bean.dataType = "STRING";
        list.add(bean);
        OneparanBean bean1 = new OneparanBean();
        bean1.id = 5608;
        bean1.value = port_value;
        bean1.dataType = "INT16U";
        list.add(bean1);
        OneparanBean bean2 = new OneparanBean();
        bean2.id = 5609;
        bean2.value = file_value;
        bean2.dataType = "STRING";
        list.add(bean2);
        // Clears the previous reply so an earlier exchange cannot be mistaken for this one.
        buffre = null;
        String action = intent.getAction();
        // Only the three NFC discovery actions start tag work; any other intent is dropped.
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            showDialog(this);
            // Replaces any pending spinner timeout with a 4000 ms one. The polling in reReadMsg
            // and updateOrder can outlast this, so the spinner may close before the result
            // appears.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 4000);
            Tag androidTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Tag I/O blocks, so it runs off the main thread. Every result path posts back through
            // runOnUiThread or dialogActionHintShow.
            new Thread(() -> {
                mNfcTag = null;
                TagInfo tagInfo = null;
                try {
                    tagInfo = performTagDiscovery(androidTag);
                    if (tagInfo != null && tagInfo.nfcTag != null) {
                        mNfcTag = tagInfo.nfcTag;
                        mProductID = tagInfo.productID;
                        // Only tags that resolve to ST25DVTag support the mailbox exchange used
                        // here; every other recognised tag ends in the failure dialog.
                        if (mNfcTag instanceof ST25DVTag) {
                            mST25DVTag = (ST25DVTag) mNfcTag;
                            try {
                                // A leftover message longer than one byte is read out before
                                // writing. The bytes read are only logged.
                                int lenMsg = mST25DVTag.readMailboxMessageLength();
                                if (lenMsg > 1) {
                                    byte[] rxBuffer = mST25DVTag.readMailboxMessage(0, lenMsg);
                                    Log.i("a", rxBuffer.length + "");
                                }
                                // Sends the encoded parameters, then reReadMsg polls for the
                                // device's acknowledgement.
                                mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.setParams(list));
                                reReadMsg(mST25DVTag);
                            } catch (STException e) {
                                e.printStackTrace();
                                runOnUiThread(() -> {
                                    closeDialog();
                                    // Separates "tag moved out of the field" from other tag errors
                                    // so the user sees which one happened.
                                    if (e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                                        st25ErrorMsg = getString(com.dornera.utils.R.string.label_is_not_in_sensing_area);
                                    } else {
                                        st25ErrorMsg = getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again);
                                    }
                                    dialogActionHintShow(st25ErrorMsg, false);
                                });

                                Log.e("st25bu", e.getMessage());
                            }
                        } else {
                            runOnUiThread(() -> {
                                closeDialog();
                                dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            closeDialog();
                            dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
                        });
                    }

                } catch (STException e) {
                    mProductID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                    runOnUiThread(() -> {
                        closeDialog();
                        dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
                    });
                }
            }).start();
        }
    }

    /**
     * The first call builds the prompt dialog and later calls re-show the same instance.
     * Cancelling it clears the button selection, so any later tag scan is ignored.
     */
    private void dialogShow() {
        if (dialogh != null) {
            dialogh.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.dornera.utils.R.style.dialog);
            View view = LayoutInflater.from(this).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_hint, null);
            Button btn_cancel = view.findViewById(com.dornera.fbparamset.R.id.btn_cancel);
            dialogh = builder.create();
            btn_cancel.setOnClickListener(v -> {
                btn_send.setSelected(false);
                dialogh.dismiss();
            });
            // Not cancelable, so the only way out apart from scanning a tag is the cancel button,
            // and that button also resets the selection.
            dialogh.setCancelable(false);
            dialogh.show();
            // The size is set after show() and the content view after that, because the dialog's
            // window is configured only once it has been shown.
            dialogh.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(this, 200));
            dialogh.getWindow().setContentView(view);
            dialogh.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Third stage. It waits for the device to acknowledge the parameter write, then sends the
     * update command and hands off to updateOrder.
     */
    private void reReadMsg(ST25DVTag mST25DVTag) {
        try {
            buffre = null;
            try {
                // The first read happens 200 ms after the write. Each failed attempt waits another
                // 200 ms, including the last one, so the loop takes at most about 200 + 15 × 200 =
                // 3200 ms.
                Thread.sleep(200);
                int lenMsg = 0;
                boolean isOk = false;
                for (int i = 0; i < 15 && !isOk; i++) {
                    lenMsg = mST25DVTag.readMailboxMessageLength();
                    buffre = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lenMsg));
                    // An acknowledgement must be longer than 3 bytes and have 0xAA in byte 0 and
                    // 0x21 in byte 2. The length test runs first, so short replies are never
                    // indexed.
                    isOk = (lenMsg > 3) && ((buffre[0] & 0xFF) == 0xAA) && ((buffre[2] & 0xFF) == 0x21);
                    if (!isOk) {
                        Thread.sleep(200);
                    }
                }
                if (isOk) {
                    // The update command is written only after a valid acknowledgement. updateEnd
                    // is cleared first so that mHandler cannot leave this screen before the final
                    // reply arrives.
                    mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.updateOrder());
                    updateEnd = false;
                    updateOrder(mST25DVTag);
                } else {
                    runOnUiThread(() -> {
                        closeDialog();
                        dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
                    });
                }
            } catch (STException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    closeDialog();
                    if (e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                        st25ErrorMsg = getString(com.dornera.utils.R.string.label_is_not_in_sensing_area);
                    } else {
                        st25ErrorMsg = getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again);
                    }
                    dialogActionHintShow(st25ErrorMsg, false);
                    Log.e("st25bu", e.getMessage());
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                closeDialog();
                dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
            });
        }
    }

    /**
     * Final stage. It polls for the reply to the update command and reports success or failure;
     * only success sets updateEnd.
     */
    private void updateOrder(ST25DVTag mST25DVTag) {
        try {
            buffre = null;
            try {
                // Starts with a 500 ms wait instead of 200 ms, then uses the same 15-attempt, 200
                // ms retry loop as reReadMsg.
                Thread.sleep(500);
                int lenMsg = 0;
                boolean isOk = false;
                for (int i = 0; i < 15 && !isOk; i++) {
                    lenMsg = mST25DVTag.readMailboxMessageLength();
                    buffre = NFCCodeParamsUtil.getNewBYTE(mST25DVTag.readMailboxMessage(0, lenMsg));
                    // Same frame test as in reReadMsg, but byte 2 must be 0x2A here.
                    isOk = (lenMsg > 3) && ((buffre[0] & 0xFF) == 0xAA) && ((buffre[2] & 0xFF) == 0x2A);
                    if (!isOk) {
                        Thread.sleep(200);
                    }
                }
                if (isOk) {
                    runOnUiThread(() -> {
                        closeDialog();
                        // Set on the UI thread before dialogActionHintShow queues the delayed
                        // message, so mHandler sees it as true when that message arrives.
                        updateEnd = true;
                        dialogActionHintShow(getString(com.dornera.utils.R.string.exit_and_wait_for_a_period_of_time_to_re_enter), true);
                    });
                } else {
                    runOnUiThread(() -> {
                        closeDialog();
                        dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
                    });
                }
            } catch (STException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    closeDialog();
                    if (e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                        st25ErrorMsg = getString(com.dornera.utils.R.string.label_is_not_in_sensing_area);
                    } else {
                        st25ErrorMsg = getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again);
                    }
                    dialogActionHintShow(st25ErrorMsg, false);
                    Log.e("st25bu", e.getMessage());
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                closeDialog();
                dialogActionHintShow(getString(com.dornera.utils.R.string.failed_to_send_the_command_please_try_again), false);
            });
        }
    }

    /**
     * Can be called from any thread because all of its work is posted to the UI thread. The first
     * call inflates the dialog and keeps its views; later calls only update the text and the
     * success/error frames.
     */
    private void dialogActionHintShow(String msg, boolean isSuccess) {
        runOnUiThread(() -> {
            // Any result ends the current attempt, so the user has to confirm again before another
            // tag scan is acted on.
            btn_send.setSelected(false);
            if (dialog != null) {
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, com.dornera.utils.R.style.dialog);
                View view = LayoutInflater.from(this).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_action_hint, null);
                success_frame = view.findViewById(com.dornera.fbparamset.R.id.success_frame);
                error_frame = view.findViewById(com.dornera.fbparamset.R.id.error_frame);
                hint_text = view.findViewById(com.dornera.fbparamset.R.id.tv_hint);
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialog = builder.create();
                dialog.show();
                // The app context is used only to convert 200 dp into pixels for the dialog
                // height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(App.getmContext(), 200));
                dialog.getWindow().setContentView(view);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }

            // Only a success schedules automatic dismissal, after 2000 ms. Error dialogs stay up
            // until the user closes them.
            if (isSuccess) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 2000);
            }
        });
    }

    /**
     * Handles the delayed dismissal posted after success. If updateEnd is true it also opens
     * DeviceVerificationActivity and closes this screen.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message code 0 matches the default value of MSG_DISMISS_DIALOG.
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // This check runs for any message, not only the dismiss code; updateEnd is true only
            // after updateOrder has succeeded.
            if (updateEnd) {
                runOnUiThread(() -> {
                    startActivity(new Intent(NFCDeviceFirmwareUpdateActivity.this, DeviceVerificationActivity.class));
                    finish();
                });
            }
            return false;
        }
    });

    // 识别感应的标签
    public TagInfo performTagDiscovery(Tag androidTag) throws STException {
        // Turns an Android Tag into an ST25 SDK tag object and its product ID. It returns null
        // only for a null input; in every other case it returns a TagInfo, whose nfcTag stays null
        // when the tag cannot be matched.
        TagInfo tagInfo = new TagInfo();
        tagInfo.nfcTag = null;
        tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;

        Log.v(TAG, "Starting");

        // readNfcMessage treats a null result like an unrecognised tag and shows the failure
        // dialog.
        if (androidTag == null) {
            Log.e(TAG, "androidTag cannot be null!");
            return null;
        }

        // Get the AndroidReaderInterface corresponding to the androidTag technology detected
        AndroidReaderInterface readerInterface = AndroidReaderInterface.newInstance(androidTag);

        // No reader interface means the tag technology is not supported by the SDK reader, so an
        // empty TagInfo is returned.
        if (readerInterface == null) {
            tagInfo.nfcTag = null;
            tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
            return tagInfo;
        }

        // Get the ID of our tag and if necessary reverse it
        byte[] tagId = androidTag.getId();

        switch (readerInterface.mTagType) {
            case NFC_TAG_TYPE_V:
                // Type V tags report their UID in the reverse byte order from the one the SDK's
                // identification expects, so the ID is reversed before use and is also passed to
                // the tag constructor.
                tagId = Helper.reverseByteArray(tagId);
                tagInfo.productID = TagHelper.identifyTypeVProduct(readerInterface, tagId);
                break;
            case NFC_TAG_TYPE_4A:
                tagInfo.productID = TagHelper.identifyType4Product(readerInterface, tagId);
                break;
            case NFC_TAG_TYPE_2:
                tagInfo.productID = TagHelper.identifyIso14443aType2Type4aProduct(readerInterface, tagId);
                break;
            case NFC_TAG_TYPE_4B:
                tagInfo.productID = TagHelper.identifyIso14443BProduct(readerInterface, tagId);
                break;
            default:
                tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                break;
        }

        try {
            // Maps each product ID to its SDK class. ST25DV parts end up as ST25DVTag, which is
            // the type that readNfcMessage accepts.
            switch (tagInfo.productID) {
                case PRODUCT_ST_ST25DV64K_I:
                case PRODUCT_ST_ST25DV64K_J:
                case PRODUCT_ST_ST25DV16K_I:
                case PRODUCT_ST_ST25DV16K_J:
                case PRODUCT_ST_ST25DV04K_I:
                case PRODUCT_ST_ST25DV04K_J:
                    tagInfo.nfcTag = new ST25DVTag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25DV04KC_I:
                case PRODUCT_ST_ST25DV04KC_J:
                case PRODUCT_ST_ST25DV16KC_I:
                case PRODUCT_ST_ST25DV16KC_J:
                case PRODUCT_ST_ST25DV64KC_I:
                case PRODUCT_ST_ST25DV64KC_J:
                    tagInfo.nfcTag = new ST25DVCTag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25TV512:
                case PRODUCT_ST_ST25TV02K:
                    tagInfo.nfcTag = new ST25TVTag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25TV04K_P:
                    tagInfo.nfcTag = new ST25TV04KPTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TV02KC:
                case PRODUCT_ST_ST25TV512C:
                    tagInfo.nfcTag = new ST25TVCTag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25TV16K:
                    tagInfo.nfcTag = new ST25TV16KTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TV64K:
                    tagInfo.nfcTag = new ST25TV64KTag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25DV02K_W1:
                    tagInfo.nfcTag = new ST25DV02KW1Tag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25DV02K_W2:
                    tagInfo.nfcTag = new ST25DV02KW2Tag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25TA02K:
                    tagInfo.nfcTag = new ST25TA02KTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA02KB:
                    tagInfo.nfcTag = new ST25TA02KBTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA02K_P:
                    tagInfo.nfcTag = new ST25TA02KPTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA02KB_P:
                    tagInfo.nfcTag = new ST25TA02KBPTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA02K_D:
                    tagInfo.nfcTag = new ST25TA02KDTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA02KB_D:
                    tagInfo.nfcTag = new ST25TA02KBDTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA16K:
                    tagInfo.nfcTag = new ST25TA16KTag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA512_K:
                    tagInfo.nfcTag = new ST25TA512Tag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA512:
                    tagInfo.nfcTag = new ST25TA512Tag(readerInterface, tagId);
                    break;
                case PRODUCT_ST_ST25TA512B:
                    tagInfo.nfcTag = new ST25TA512BTag(readerInterface, tagId);
                    break;

                case PRODUCT_ST_ST25TA64K:
                    tagInfo.nfcTag = new ST25TA64KTag(readerInterface, tagId);
                    break;

                case PRODUCT_GENERIC_TYPE4:
                case PRODUCT_GENERIC_TYPE4A:
                    tagInfo.nfcTag = new Type4Tag(readerInterface, tagId);
                    break;
                case PRODUCT_GENERIC_TYPE4B:
                    tagInfo.nfcTag = new Type4bTag(readerInterface, tagId);
                    break;

                case PRODUCT_GENERIC_ISO14443B:
                    tagInfo.nfcTag = new Iso14443bTag(readerInterface, tagId);
                    break;

                case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                    tagInfo.nfcTag = new STType5Tag(readerInterface, tagId);
                    break;

                case PRODUCT_GENERIC_TYPE5:
                    tagInfo.nfcTag = new Type5Tag(readerInterface, tagId);
                    break;

                case PRODUCT_GENERIC_TYPE2:
                    tagInfo.nfcTag = new Type2Tag(readerInterface, tagId);
                    break;
                // Product IDs with no case here leave nfcTag null and are reported as unknown.
                default:
                    tagInfo.nfcTag = null;
                    tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                    break;
            }
        } catch (STException e) {
            e.printStackTrace();
            tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
        }

        // Name ST tags after their product ID
        if (tagInfo.nfcTag != null) {
            // Starts empty so that a failed lookup simply skips the renaming below instead of
            // failing on null.
            String manufacturerName = "";
            try {
                manufacturerName = tagInfo.nfcTag.getManufacturerName();
            } catch (STException e) {
                e.printStackTrace();
            }

            // Only tags whose manufacturer matches this fixed vendor name are renamed to their
            // product ID text.
            if (manufacturerName.equals("STMicroelectronics")) {
                tagInfo.nfcTag.setName(tagInfo.productID.toString());
            }
        }

        return tagInfo;
    }

    @Override
    protected void onDestroy() {
        // Removing pending timeouts stops timeHandler from touching a dialog after the activity is
        // gone, and closeDialog dismisses any spinner still on screen.
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

    /**
     * Result of performTagDiscovery: the SDK tag object, or null when unmatched, together with the
     * identified product ID.
     */
    public static class TagInfo {
        public NFCTag nfcTag;
        public TagHelper.ProductID productID;
    }
}

/*
 * Runs a controller test over NFC: the user presses open or close, holds the phone to a tag, and
 * the activity sends a test command through the ST25DV mailbox, then reads the mailbox until a
 * reply arrives. A button click sets `type` and arms `isCan`, then shows a prompt. Foreground
 * dispatch, enabled in onResume, delivers tag intents to onNewIntent, which calls readNfcMessage
 * only while `isCan` is true. readNfcMessage shows a loading dialog with a 4-second auto-close and
 * starts a worker thread. The thread runs performTagDiscovery, writes the command and calls
 * testController to read the reply. Every outcome ends on the UI thread in dialogActionHintShow,
 * which clears `isCan`, so each new tag read needs another button press.
 */
package com.dornera.fbparamset.nfc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.utils.R;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.view.LoadingDialog;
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

public class ControllerTestActivity extends NFCBaseActivity {
    private ImageView img_back;
    private Button btn_open, btn_close;
    /**
     * `dialog` is the result hint built by dialogActionHintShow, and `dialog1` is the hold-the-tag
     * prompt built by dialogShow; each is created on first use and reused afterwards.
     */
    private Dialog dialog, dialog1;
    /**
     * 读取参数弹窗
     */
    FrameLayout success_frame, error_frame;
    TextView hint_text;


    private NfcAdapter mNfcAdapter;
    static final String TAG = "TagDiscovery";
    /**
     * Written on the worker thread, either from discovery or as PRODUCT_UNKNOWN when discovery
     * throws.
     */
    private TagHelper.ProductID mProductID;
    /**
     * Cleared at the start of each worker run and set only when discovery yields a tag object.
     */
    private NFCTag mNfcTag;
    /**
     * 读取参数弹窗自动隐藏
     */
    private static int MSG_DISMISS_DIALOG = 0;

    /**
     * Non-null exactly while a loading dialog opened by showDialog is tracked; showDialog does
     * nothing while one exists, so a second tag read does not stack dialogs.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so the next showDialog builds a new dialog; a second call
     * does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Milliseconds to wait after writing the command before the first mailbox read.
     */
    private int intervalTime = 500;

    /**
     * Any message closes the loading dialog. readNfcMessage posts code 0 here with a 4000 ms
     * delay, so the spinner goes away even if the worker never reports.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


    /**
     * Written on the worker thread. It is reset to null at the start of each read, so a worker
     * checks and reports only its own reply, never this field.
     */
    byte buffer[];
    /**
     * Argument for NFCCodeParamsUtil.testController: 1 after the open button, 0 after the close
     * button, and 0 before any press.
     */
    byte type = 0x00;
    /**
     * Set on the worker thread to the discovered tag when it is an ST25DVTag.
     */
    public ST25DVTag mST25DVTag;

    /**
     * Handles a tag intent: it closes the prompt, and for the three NFC discovery actions it
     * starts the loading spinner and its timeout, then does all tag I/O on a new thread. Intents
     * with any other action are ignored.
     */
    private void readNfcMessage(Intent intent) {
        if (dialog1 != null && dialog1.isShowing())
            dialog1.dismiss();
        buffer = null;
        String action = intent.getAction();
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) ||
                action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            showDialog(ControllerTestActivity.this);
            //如果4秒钟没有回应，直接关闭
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 4000);
            Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // SDK calls block on radio I/O, so they run off the UI thread; every UI change below
            // goes back through runOnUiThread.
            new Thread(() -> {
                mNfcTag = null;
                try {
                    TagInfo mTagInfo = performTagDiscovery(mTag);
                    // performTagDiscovery returns null only for a missing tag, and returns a
                    // TagInfo with a null nfcTag when the reader interface or the product is not
                    // supported.
                    if (mTagInfo == null || mTagInfo.nfcTag == null) {
                        runOnUiThread(() -> {
                            closeDialog();
                            dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                        });
                    } else {
                        mNfcTag = mTagInfo.nfcTag;
                        mProductID = mTagInfo.productID;
                        // Only ST25DV tags get the command. Any other tag type gets the
                        // failure hint.
                        if (mNfcTag instanceof ST25DVTag) {
                            mST25DVTag = ((ST25DVTag) mNfcTag);
                            try {
                                // A message already waiting in the mailbox and longer than one
                                // byte is read before the write; only its length is logged.
                                int size = mST25DVTag.readMailboxMessageLength();
                                if (size > 1) {
                                    Log.i("a", mST25DVTag.readMailboxMessage(0, size).length + "");
                                }
                                // Writes the command built from `type`; testController then blocks
                                // this worker thread until a reply is accepted or the read limit
                                // is reached.
                                mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.testController(type));
                                testController(mST25DVTag);
                            } catch (STException e) {
                                e.printStackTrace();
                                runOnUiThread(() -> {
                                    closeDialog();
                                    dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                                });
                                Log.e("st25bu", e.getMessage());
                            }
                        } else {
                            runOnUiThread(() -> {
                                closeDialog();
                                dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                            });
                        }
                    }
                } catch (STException e) {
                    // STException from discovery itself lands here; it does not cover failures
                    // inside the ST25DV branch, which has its own catch.
                    mProductID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                    runOnUiThread(() -> {
                        closeDialog();
                        dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                    });
                }
            }).start();
        }
    }

    /**
     * Gate for onNewIntent. A button press sets it true; the prompt's cancel button and every
     * result hint set it false.
     */
    private boolean isCan;

    /**
     * Waits intervalTime, then reads the mailbox up to 15 times, normalizing each message with
     * NFCCodeParamsUtil.getNewBYTE and sleeping 200 ms after each rejected one. Worst case: 500 +
     * 15 × 200 = 3500 ms of sleep plus read time, so the 4000 ms spinner timeout may close the
     * spinner first; the later closeDialog then does nothing. Runs on the worker thread; results
     * are posted to the UI thread.
     */
    private void testController(ST25DVTag mST25DVTag) {
        try {
            buffer = null;
            try {
                //发送监听装置后等待调试控制器返回信息
                Thread.sleep(intervalTime);
                boolean isRead = false;
                byte[] reply = null;
                // 循环读取数据器返回数据长度
                for (int i = 0; i < 15; i++) {
                    if (isRead)
                        break;
                    //获取数据标签返回数据长度
                    int readParamsMessageSize = mST25DVTag.readMailboxMessageLength();
                    // 拆解传回数据
                    byte[] temp = mST25DVTag.readMailboxMessage(0, readParamsMessageSize);
                    temp = NFCCodeParamsUtil.getNewBYTE(temp);
                    // `buffer` and `reply` refer to the same normalized array from the latest
                    // read.
                    buffer = reply = temp;
                    // 判断返回数据是否合法,长度大于3并且第0位和第2位符合指定规则
                    if (readParamsMessageSize > 3 && reply[0] == (byte) 0xAA && reply[2] == (byte) 0x2d) {
                        isRead = true;
                    } else {
                        //休眠200ms
                        Thread.sleep(200);
                    }
                }
                // 是否读取到有效信息
                if (isRead) {
                    // State 0x01 shows the "打开" suffix; any other value shows "关闭".
                    byte state = reply[3];
                    runOnUiThread(() -> {
                        closeDialog();
                        dialogActionHintShow(getString(R.string.sending_the_command_succeeded_the_current_controller)
                                + (state == 0x01 ? "打开" : "关闭"), true);
                    });
                } else {
                    runOnUiThread(() -> {
                        closeDialog();
                        dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                    });
                }
            } catch (STException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    closeDialog();
                    dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
                    Log.e("st25bu", e.getMessage());
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                closeDialog();
                dialogActionHintShow(getString(R.string.failed_to_send_the_command_please_try_again), false);
            });
        }
    }

    /**
     * Shows the prompt that asks for the tag. It is built once and reused, and it cannot be
     * cancelled, so only its cancel button (which also disarms `isCan`) or an arriving tag in
     * readNfcMessage closes it.
     */
    private void dialogShow() {
        if (dialog1 != null) {
            dialog1.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ControllerTestActivity.this, R.style.dialog);
            View contentView = LayoutInflater.from(ControllerTestActivity.this).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_hint, null);
            Button btn_cancel = contentView.findViewById(com.dornera.fbparamset.R.id.btn_cancel);
            dialog1 = builder.create();
            btn_cancel.setOnClickListener(view1 -> {
                isCan = false;
                dialog1.dismiss();
            });
            dialog1.setCancelable(false);
            dialog1.show();
            // 在show之后设置Window属性
            dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    SystemUtil.dip2px(App.getmContext(), 200));
            // The inflated view goes onto the window directly, after show(), replacing whatever
            // content the builder set up; the height was fixed at 200 dp just above.
            dialog1.getWindow().setContentView(contentView);
            dialog1.getWindow().setGravity(Gravity.CENTER);
        }
    }


    /**
     * Shows the result of a read. It posts to the UI thread itself, so it can be called from any
     * thread. On success it plays the chime and schedules a dismissal after 2 s. Failures get no
     * timed dismissal. In both cases it disarms `isCan`.
     */
    private void dialogActionHintShow(String msg, boolean isSuccess) {
        runOnUiThread(() -> {
            // Showing a dialog for a finishing or destroyed activity can fail with a bad window
            // token, so late worker results are dropped.
            if (isFinishing() || isDestroyed())
                return;
            if (isSuccess) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
            // Disarms tag handling so the next tag is ignored until open or close is pressed
            // again.
            isCan = false;
            if (dialog != null) {
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialog.show();
            } else {
                // First use builds the dialog with the platform AlertDialog builder, unlike the
                // AppCompat builder in dialogShow, and keeps the three views for reuse.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ControllerTestActivity.this, R.style.dialog);
                View contentView = LayoutInflater.from(ControllerTestActivity.this).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_action_hint, null);
                success_frame = contentView.findViewById(com.dornera.fbparamset.R.id.success_frame);
                error_frame = contentView.findViewById(com.dornera.fbparamset.R.id.error_frame);
                hint_text = contentView.findViewById(com.dornera.fbparamset.R.id.tv_hint);
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialog = builder.create();
                dialog.show();
                dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                        SystemUtil.dip2px(App.getmContext(), 200));
                dialog.getWindow().setContentView(contentView);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
            if (isSuccess) {
                // Only success hints close by themselves, through mHandler, 2000 ms after showing.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 2000);
            }
        });
    }

    /**
     * Dismisses the result dialog when the delayed MSG_DISMISS_DIALOG arrives, and only if it is
     * still showing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            return false;
        }
    });

    /**
     * 存放监听后传回的标签数据和类型
     */
    public static class TagInfo {
        public NFCTag nfcTag;
        public TagHelper.ProductID productID;
    }

    /**
     * Called last from the base onCreate. It builds a pool of up to 10 streams and starts loading
     * the chime that success hints play through soundId.
     */
    @Override
    protected void initData() {
        AudioAttributes mAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(mAttributes)
                .setMaxStreams(10)
                .build();
        soundId = soundPool.load(ControllerTestActivity.this, R.raw.hintdingdong, 1);
    }

    /**
     * Runs after initView in the base onCreate, so the three views are already bound here.
     */
    @Override
    protected void initListener() {
        img_back.setOnClickListener(view -> finish());
        btn_open.setOnClickListener(this::otherViewClick);
        btn_close.setOnClickListener(this::otherViewClick);
    }

    /**
     * getDefaultAdapter gives null on devices without NFC; onResume checks for that.
     */
    @Override
    protected void initView() {
        img_back = findViewById(com.dornera.fbparamset.R.id.img_back);
        btn_open = findViewById(com.dornera.fbparamset.R.id.btn_open);
        btn_close = findViewById(com.dornera.fbparamset.R.id.btn_close);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.fbparamset.R.layout.activity_nfc_controltest;
    }

    /**
     * The open button sets `type` to 1 and the close button sets it to 0; any other id leaves
     * `type` as it was but still arms `isCan` and shows the prompt.
     */
    @Override
    protected void otherViewClick(View view) {
        int id = view.getId();
        if (id == com.dornera.fbparamset.R.id.btn_open) {
            type = 1;
        } else if (id == com.dornera.fbparamset.R.id.btn_close) {
            type = 0;

        }
        isCan = true;
        dialogShow();
    }

    /**
     * Stops foreground dispatch, matching the enable call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Without an adapter it shows a dialog whose button finishes the activity. Otherwise it routes
     * every tag to this activity: the PendingIntent targets this class with SINGLE_TOP, so tags
     * arrive in onNewIntent instead of starting a new instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.hint));
            builder.setMessage(getString(R.string.the_device_does_not_support_nfc))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.leave), (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        } else {
            PendingIntent mPendingIntent;
            // From Android 12 a PendingIntent must state its mutability; it is marked mutable so
            // the system can add the tag extras to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mPendingIntent = PendingIntent.getActivity(ControllerTestActivity.this, 0, new Intent(ControllerTestActivity.this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            } else {
                mPendingIntent = PendingIntent.getActivity(ControllerTestActivity.this, 0, new Intent(ControllerTestActivity.this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Null filters and tech lists mean tags of every type are dispatched here.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    /**
     * Created in initData and released in onDestroy.
     */
    SoundPool soundPool;
    int soundId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this tag intent rather than the one that started the
        // activity.
        setIntent(intent);
        if (isCan)
            readNfcMessage(getIntent());

    }


    /**
     * Drops queued dismissals and timeouts so no callback touches dialogs after destruction, then
     * closes any open spinner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
        mHandler.removeCallbacksAndMessages(null);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

    /**
     * Identifies the tag's product from its NFC type and UID, builds the matching ST25 SDK tag
     * class, and names it after the product when the tag reports the expected manufacturer. It
     * returns null only for a null androidTag. Failures in the identify calls propagate as
     * STException, while constructor failures are caught below.
     */
    public TagInfo performTagDiscovery(Tag androidTag) throws STException {
        /* Identify the tag content */
        TagInfo tagInfo = new TagInfo();
        /* Set default value */
        tagInfo.nfcTag = null;
        tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;

        Log.v(TAG, "Starting");

        if (null == androidTag) {
            Log.e(TAG, "androidTag cannot be null!");
            /* no associated tag */
            return null;
        }

        AndroidReaderInterface readerInterface = AndroidReaderInterface.newInstance(androidTag);
        // newInstance gives null for tag technologies the SDK reader cannot drive; a TagInfo with
        // no tag is returned instead of null.
        if (null == readerInterface) {
            /* not able to manage this type of tag */
            tagInfo.nfcTag = null;
            tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
            return tagInfo;
        }

        byte[] androidTagUid = androidTag.getId();

        TagHelper.ProductID productID;
        switch (readerInterface.mTagType) {
            case NFC_TAG_TYPE_4A:
                productID = TagHelper.identifyType4Product(readerInterface, androidTagUid);
                break;
            case NFC_TAG_TYPE_V:
                // Type V UIDs are byte-reversed before identification, and the reversed array is
                // also what the constructors below receive.
                androidTagUid = Helper.reverseByteArray(androidTagUid);
                productID = TagHelper.identifyTypeVProduct(readerInterface, androidTagUid);
                break;
            case NFC_TAG_TYPE_2:
                productID = TagHelper.identifyIso14443aType2Type4aProduct(readerInterface, androidTagUid);
                break;
            case NFC_TAG_TYPE_4B:
                productID = TagHelper.identifyIso14443BProduct(readerInterface, androidTagUid);
                break;
            default:
                productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                break;
        }
        tagInfo.productID = productID;

        /*
         * Manage ST product
         */
        try {
            switch (productID) {
                case PRODUCT_ST_ST25TV512:
                case PRODUCT_ST_ST25TV02K:
                    tagInfo.nfcTag = new ST25TVTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25TV512C:
                case PRODUCT_ST_ST25TV02KC:
                    tagInfo.nfcTag = new ST25TVCTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25DV64K_I:
                case PRODUCT_ST_ST25DV64K_J:
                case PRODUCT_ST_ST25DV16K_I:
                case PRODUCT_ST_ST25DV16K_J:
                case PRODUCT_ST_ST25DV04K_I:
                case PRODUCT_ST_ST25DV04K_J:
                    tagInfo.nfcTag = new ST25DVTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25DV64KC_I:
                case PRODUCT_ST_ST25DV64KC_J:
                case PRODUCT_ST_ST25DV16KC_I:
                case PRODUCT_ST_ST25DV16KC_J:
                case PRODUCT_ST_ST25DV04KC_I:
                case PRODUCT_ST_ST25DV04KC_J:
                    tagInfo.nfcTag = new ST25DVCTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25TV04K_P:
                    tagInfo.nfcTag = new ST25TV04KPTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TV16K:
                    tagInfo.nfcTag = new ST25TV16KTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TV64K:
                    tagInfo.nfcTag = new ST25TV64KTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25DV02K_W1:
                    tagInfo.nfcTag = new ST25DV02KW1Tag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25DV02K_W2:
                    tagInfo.nfcTag = new ST25DV02KW2Tag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TA02K:
                    tagInfo.nfcTag = new ST25TA02KTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TA02KB:
                    tagInfo.nfcTag = new ST25TA02KBTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25TA02K_P:
                    tagInfo.nfcTag = new ST25TA02KPTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25TA02KB_P:
                    tagInfo.nfcTag = new ST25TA02KBPTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25TA02K_D:
                    tagInfo.nfcTag = new ST25TA02KDTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_ST_ST25TA02KB_D:
                    tagInfo.nfcTag = new ST25TA02KBDTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TA16K:
                    tagInfo.nfcTag = new ST25TA16KTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TA512:
                case PRODUCT_ST_ST25TA512_K:
                    tagInfo.nfcTag = new ST25TA512Tag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TA512B:
                    tagInfo.nfcTag = new ST25TA512BTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_ST_ST25TA64K:
                    tagInfo.nfcTag = new ST25TA64KTag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_GENERIC_TYPE4:
                case PRODUCT_GENERIC_TYPE4A:
                    tagInfo.nfcTag = new Type4Tag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_GENERIC_TYPE4B:
                    tagInfo.nfcTag = new Type4bTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_GENERIC_ISO14443B:
                    tagInfo.nfcTag = new Iso14443bTag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                    tagInfo.nfcTag = new STType5Tag(readerInterface, androidTagUid);
                    break;

                case PRODUCT_GENERIC_TYPE5:
                    tagInfo.nfcTag = new Type5Tag(readerInterface, androidTagUid);
                    break;
                case PRODUCT_GENERIC_TYPE2:
                    tagInfo.nfcTag = new Type2Tag(readerInterface, androidTagUid);
                    break;
                // PRODUCT_UNKNOWN falls through to default, which leaves no tag.
                case PRODUCT_UNKNOWN:

                default:
                    tagInfo.nfcTag = null;
                    tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                    break;
            }
        } catch (STException ignore) {
            // A throwing constructor never assigns, so nfcTag stays null and only the product ID
            // is reset.
            ignore.printStackTrace();
            tagInfo.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
        }


        /*
         * Check if this is a ST product:
         * -> is the product supported ?
         * -> is the manufacturer "STMicroelectronics" ?
         */
        if ((null != tagInfo.nfcTag)) {
            String manufacturerName;

            try {
                // A failed manufacturer read becomes an empty string, so the tag simply keeps its
                // default name.
                manufacturerName = tagInfo.nfcTag.getManufacturerName();
            } catch (STException e) {
                e.printStackTrace();
                manufacturerName = "";
            }

            if (manufacturerName.equals("STMicroelectronics")) {
                tagInfo.nfcTag.setName(tagInfo.productID.toString());
            }
        }
        return tagInfo;
    }

}

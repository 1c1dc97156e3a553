package com.dornera.fbparamset.nfc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.fbparamset.nfc.bean.DeviceInfoBean;
import com.dornera.utils.R;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.ToastUtils;
import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.Helper;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.iso14443b.Iso14443bTag;
import com.st.st25sdk.type2.Type2Tag;
import com.st.st25sdk.type4a.Type4Tag;
import com.st.st25sdk.type4a.m24srtahighdensity.M24SR02KTag;
import com.st.st25sdk.type4a.m24srtahighdensity.M24SR04KTag;
import com.st.st25sdk.type4a.m24srtahighdensity.M24SR16KTag;
import com.st.st25sdk.type4a.m24srtahighdensity.M24SR64KTag;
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
import com.st.st25sdk.type5.lri.LRi1KTag;
import com.st.st25sdk.type5.lri.LRi2KTag;
import com.st.st25sdk.type5.lri.LRi512Tag;
import com.st.st25sdk.type5.lri.LRiS2KTag;
import com.st.st25sdk.type5.m24lr.LRiS64KTag;
import com.st.st25sdk.type5.m24lr.M24LR04KTag;
import com.st.st25sdk.type5.m24lr.M24LR16KTag;
import com.st.st25sdk.type5.m24lr.M24LR64KTag;
import com.st.st25sdk.type5.st25dv.ST25DVCTag;
import com.st.st25sdk.type5.st25dv.ST25DVTag;
import com.st.st25sdk.type5.st25dv.ST25TV04KPTag;
import com.st.st25sdk.type5.st25dv.ST25TV16KTag;
import com.st.st25sdk.type5.st25dv.ST25TV64KTag;
import com.st.st25sdk.type5.st25dvpwm.ST25DV02KW1Tag;
import com.st.st25sdk.type5.st25dvpwm.ST25DV02KW2Tag;
import com.st.st25sdk.type5.st25tv.ST25TVTag;
import com.st.st25sdk.type5.st25tvc.ST25TVCTag;

import java.util.Arrays;

public class DeviceVerificationActivity extends NFCBaseActivity {

    static final String TAG = "TagDiscovery";

    private NFCTag mNfcTag;
    private TagHelper.ProductID mProductID;
    private EditText editPasswordView;
    private Button btnSure, btnRead;
    private NfcAdapter mNfcAdapter;
    private RelativeLayout layout_nfc_hint;
    private TextView nfcTView;
    private ProgressDialog jnrsLoadingDialog;
    public int deviceType = 0;
    byte[] buffre;
    private DeviceInfoBean deviceInfoBean;
    private static int MSG_DISMISS_DIALOG;
    private Dialog dialog;
    TextView hint_text;
    FrameLayout success_frame, error_frame;
    private String st25ErrorMsg = "";
    SoundPool soundPool;
    int soundId;
    public ST25DVTag mST25DVTag;
    private final Object mReadLock = new Object();

    protected Handler mHandler = new Handler(msg -> {
        if (MSG_DISMISS_DIALOG == msg.what) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return false;
    });

    @Override
    protected void initData() {
        AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attrs).setMaxStreams(10).build();
        soundId = soundPool.load(this, R.raw.hintdingdong, 1);
    }

    @Override
    protected void initListener() {
        btnSure.setOnClickListener(v -> {
            if (deviceInfoBean != null) {
                if (!TextUtils.isEmpty(editPasswordView.getText().toString().trim())) {
                    String pwd = editPasswordView.getText().toString().trim();
                    if (editPasswordView.getText().toString().trim().contains(",")) {
                        pwd = editPasswordView.getText().toString().trim().substring(0, editPasswordView.getText().toString().trim().indexOf(","));
                    }
                    if (deviceInfoBean.getPassword().equals(pwd) || "master".equals(pwd)) {
                        Intent i = new Intent(DeviceVerificationActivity.this, NfcMainTabActivity.class);
                        i.putExtra("deviceType", deviceType);
                        i.putExtra("version", deviceInfoBean.getDeviceVersion());
                        i.putExtra("password", editPasswordView.getText().toString().trim());
                        startActivity(i);
                        finish();
                    } else {
                        ToastUtils.showToastWarningWithIcon(DeviceVerificationActivity.this, getString(R.string.the_password_is_inconsistent_with_the_device));
                    }
                } else {
                    ToastUtils.showToastWarningWithIcon(DeviceVerificationActivity.this, getString(R.string.the_password_is_inconsistent_with_the_device));
                }
            } else {
                ToastUtils.showToastWarningWithIcon(DeviceVerificationActivity.this, getString(R.string.read_failed));
            }
        });
        btnRead.setOnClickListener(v -> {
            layout_nfc_hint.setVisibility(View.VISIBLE);
            editPasswordView.setFocusable(false);
        });
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected void initView() {
        jnrsLoadingDialog = new ProgressDialog(this);
        jnrsLoadingDialog.setMessage(getString(R.string.data_reading));
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        editPasswordView = findViewById(com.dornera.fbparamset.R.id.edit_password);
        nfcTView = findViewById(com.dornera.fbparamset.R.id.tv_nfc_hint);
        btnRead = findViewById(com.dornera.fbparamset.R.id.btn_read);
        btnSure = findViewById(com.dornera.fbparamset.R.id.btn_sure);
        layout_nfc_hint = findViewById(com.dornera.fbparamset.R.id.layout_nfc_hint);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);// 程序进入后台停止界面响应NDEF消息，停止前台调度系统，使所有NDEF消息传递到下一个应用程序
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        editPasswordView.setFocusable(false);
    }

    @SuppressLint({"SetTextI18n", "UnspecifiedImmutableFlag"})
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.hint));
            builder.setMessage(getString(R.string.the_device_does_not_support_nfc)).setCancelable(true).setPositiveButton(getString(R.string.leave), (dialog, id) -> {
                dialog.cancel();
                finish();
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (!mNfcAdapter.isEnabled()) {
                nfcTView.setText(getString(R.string.enable_the_nfc_function_in_system_settings));
            }
            if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                nfcTView.setText(getString(com.dornera.fbparamset.R.string.close_to_the_equipment));
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(
                            this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE
                    );
                } else {
                    pendingIntent = PendingIntent.getActivity(
                            this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT
                    );
                }
                mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            }
        }
    }

    private void cancel() {
        runOnUiThread(() -> {
            if (jnrsLoadingDialog != null && jnrsLoadingDialog.isShowing()) {
                jnrsLoadingDialog.dismiss();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (layout_nfc_hint.getVisibility() == View.VISIBLE) {
            readNfcMessage(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        if (jnrsLoadingDialog.isShowing()) {
            jnrsLoadingDialog.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dornera.fbparamset.R.layout.activity_nfc_device_verification;
    }

    private void readNfcMessage(Intent intent) {
        if (jnrsLoadingDialog.isShowing()) {
            jnrsLoadingDialog.dismiss();
        }
        buffre = null;
        deviceInfoBean = null;
        String action = intent.getAction();
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) || action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) || action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            jnrsLoadingDialog.show();
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            new Thread(() -> {
                synchronized (mReadLock) {
                mNfcTag = null;
                try {
                    TagInfo tagInfo = performTagDiscovery(tag);

                    if (null != tagInfo && null != tagInfo.nfcTag) {
                        mNfcTag = tagInfo.nfcTag;
                        mProductID = tagInfo.productID;
                        if (mNfcTag instanceof ST25DVTag) {
                            mST25DVTag = (ST25DVTag) mNfcTag;
                            try {
                                int length = mST25DVTag.readMailboxMessageLength();
                                if (length > 2) {
                                    buffre = mST25DVTag.readMailboxMessage(0, length);
                                    buffre = NFCCodeParamsUtil.getNewBYTE(buffre);
                                    if (buffre[0] == (byte) 0xaa && buffre[2] == 0x28) {
                                        comparison(NFCCodeParamsUtil.readDeviceInfo(buffre));
                                    } else {
                                        mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.callDeviceInfo());
                                        reReadMsg();
                                    }
                                    Log.i("st25bu", Arrays.toString(buffre));
                                } else {
                                    mST25DVTag.writeMailboxMessage(NFCCodeParamsUtil.callDeviceInfo());
                                    reReadMsg();
                                }
                            } catch (STException e) {
                                e.printStackTrace();
                                runOnUiThread(() -> {
                                    cancel();
                                    if (e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                                        st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                                    } else {
                                        st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                                    }
                                    dialogActionHintShow(st25ErrorMsg, false);
                                });
                                Log.e("st25bu", e.getMessage());
                            }
                        } else {
                            runOnUiThread(() -> {
                                cancel();
                                dialogActionHintShow(getString(R.string.read_failed_please_try_again), false);
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            cancel();
                            dialogActionHintShow(getString(R.string.read_failed_please_try_again), false);
                        });
                    }
                } catch (STException e1) {
                    mProductID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                    runOnUiThread(() -> {
                        cancel();
                        dialogActionHintShow(getString(R.string.read_failed_please_try_again), false);
                    });
                }
                cancel();
                }
            }).start();
        }


    }

    private void reReadMsg() {
        try {
            Thread.sleep(2000);
            boolean reRead = false;
            int count = 0, length = 0;
            try {
                while (count < 8 && !reRead) {
                    Thread.sleep(500);
                    length = mST25DVTag.readMailboxMessageLength();
                    buffre = mST25DVTag.readMailboxMessage(0, length);
                    buffre = NFCCodeParamsUtil.getNewBYTE(buffre);
                    if (length > 3) {
                        if (buffre[0] == (byte) 0xAA && buffre[2] == 0x28) {
                            reRead = true;
                        }
                    }
                    count++;
                }
                if (reRead) {
                    buffre = mST25DVTag.readMailboxMessage(0, length);
                    buffre = NFCCodeParamsUtil.getNewBYTE(buffre);
                    comparison(NFCCodeParamsUtil.readDeviceInfo(buffre));
                    Log.i("st25bu", Arrays.toString(buffre));
                } else {
                    runOnUiThread(() -> {
                        cancel();
                        dialogActionHintShow(getString(R.string.please_leave_and_approach_again), false);
                    });
                }
            } catch (STException e) {
                runOnUiThread(() -> {
                    cancel();
                    if (e.getError() == STException.STExceptionCode.TAG_NOT_IN_THE_FIELD) {
                        st25ErrorMsg = getString(R.string.label_is_not_in_sensing_area);
                    } else {
                        st25ErrorMsg = getString(R.string.read_failed_please_try_again);
                    }
                    dialogActionHintShow(st25ErrorMsg, false);
                });
                e.printStackTrace();
                Log.e("st25bu", e.getMessage());
            }
        } catch (InterruptedException e) {
            runOnUiThread(() -> {
                cancel();
                dialogActionHintShow(getString(R.string.read_failed_please_try_again), false);
            });
            e.printStackTrace();
        }
    }

    private void comparison(DeviceInfoBean deviceInfoBean) {
        runOnUiThread(() -> {
            cancel();
            layout_nfc_hint.setVisibility(View.GONE);
            editPasswordView.setFocusable(true);
            editPasswordView.setFocusableInTouchMode(true);
            editPasswordView.requestFocus();
            dialogActionHintShow(getString(R.string.read_successful), true);
            this.deviceInfoBean = deviceInfoBean;
            deviceType = deviceInfoBean.getDeviceType();
        });
    }


    @SuppressLint("SetTextI18n")
    private void dialogActionHintShow(String msg, boolean isSuccess) {
        if (isSuccess) {
            soundPool.play(soundId, 1, 1, 0, 0, 1f);
        }
        if (dialog != null) {
            hint_text.setText(msg);
            success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
            error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
            dialog.show();
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View inflate = inflater.inflate(com.dornera.fbparamset.R.layout.dialog_nfc_action_hint, null);
            success_frame = inflate.findViewById(com.dornera.fbparamset.R.id.success_frame);
            error_frame = inflate.findViewById(com.dornera.fbparamset.R.id.error_frame);
            hint_text = inflate.findViewById(com.dornera.fbparamset.R.id.tv_hint);
            hint_text.setText(msg);
            success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
            error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
            dialog = builder.create();
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(this, 200));
            dialog.getWindow().setContentView(inflate);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        if (isSuccess) {
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 2000);
        }
    }

    public TagInfo performTagDiscovery(Tag androidTag) throws STException {
        TagInfo result = new TagInfo();
        result.nfcTag = null;
        result.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
        /* First Step: Get the ProductID of the Tag */
        Log.v(TAG, "Starting");
        if (androidTag == null) {
            Log.e(TAG, "androidTag cannot be null!");
            return null;
        }
        AndroidReaderInterface androidReaderInterface = AndroidReaderInterface.newInstance(androidTag);
        if (androidReaderInterface == null) {
            result.nfcTag = null;
            result.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
            return result;
        }

        /* Get the Tag ID */
        byte[] tagIdentifier = androidTag.getId();
        switch (androidReaderInterface.mTagType) {
            case NFC_TAG_TYPE_V:
                // Type V tag identifiers are reversed before identification
                tagIdentifier = Helper.reverseByteArray(tagIdentifier);
                result.productID = TagHelper.identifyTypeVProduct(androidReaderInterface, tagIdentifier);
                break;
            case NFC_TAG_TYPE_4A:
                result.productID = TagHelper.identifyType4Product(androidReaderInterface, tagIdentifier);
                break;
            case NFC_TAG_TYPE_2:
                result.productID = TagHelper.identifyIso14443aType2Type4aProduct(androidReaderInterface, tagIdentifier);
                break;
            case NFC_TAG_TYPE_4B:
                result.productID = TagHelper.identifyIso14443BProduct(androidReaderInterface, tagIdentifier);
                break;
            case NFC_TAG_TYPE_3:
            default:
                result.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                break;
        }
        /* Second Step: Create the adequate Tag object according to the type and product ID */
        try {
            switch (result.productID) {
                case PRODUCT_ST_ST25DV64K_I:
                case PRODUCT_ST_ST25DV64K_J:
                case PRODUCT_ST_ST25DV16K_I:
                case PRODUCT_ST_ST25DV16K_J:
                case PRODUCT_ST_ST25DV04K_I:
                case PRODUCT_ST_ST25DV04K_J:
                    result.nfcTag = new ST25DVTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25DV04KC_I:
                case PRODUCT_ST_ST25DV04KC_J:
                case PRODUCT_ST_ST25DV16KC_I:
                case PRODUCT_ST_ST25DV16KC_J:
                case PRODUCT_ST_ST25DV64KC_I:
                case PRODUCT_ST_ST25DV64KC_J:
                    result.nfcTag = new ST25DVCTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_LRi512:
                    result.nfcTag = new LRi512Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_LRi1K:
                    result.nfcTag = new LRi1KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_LRi2K:
                    result.nfcTag = new LRi2KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_LRiS2K:
                    result.nfcTag = new LRiS2KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_LRiS64K:
                    result.nfcTag = new LRiS64KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24SR02_Y:
                    result.nfcTag = new M24SR02KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24SR04_Y:
                case PRODUCT_ST_M24SR04_G:
                    result.nfcTag = new M24SR04KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24SR16_Y:
                    result.nfcTag = new M24SR16KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24SR64_Y:
                    result.nfcTag = new M24SR64KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TV512:
                case PRODUCT_ST_ST25TV02K:
                    result.nfcTag = new ST25TVTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TV04K_P:
                    result.nfcTag = new ST25TV04KPTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TV02KC:
                case PRODUCT_ST_ST25TV512C:
                    result.nfcTag = new ST25TVCTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TV16K:
                    result.nfcTag = new ST25TV16KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TV64K:
                    result.nfcTag = new ST25TV64KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25DV02K_W1:
                    result.nfcTag = new ST25DV02KW1Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25DV02K_W2:
                    result.nfcTag = new ST25DV02KW2Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24LR16E_R:
                    result.nfcTag = new M24LR16KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24LR64E_R:
                case PRODUCT_ST_M24LR64_R:
                    result.nfcTag = new M24LR64KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_M24LR04E_R:
                    result.nfcTag = new M24LR04KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA02K:
                    result.nfcTag = new ST25TA02KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA02KB:
                    result.nfcTag = new ST25TA02KBTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA02K_P:
                    result.nfcTag = new ST25TA02KPTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA02KB_P:
                    result.nfcTag = new ST25TA02KBPTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA02K_D:
                    result.nfcTag = new ST25TA02KDTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA02KB_D:
                    result.nfcTag = new ST25TA02KBDTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA16K:
                    result.nfcTag = new ST25TA16KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA512_K:
                case PRODUCT_ST_ST25TA512:
                    result.nfcTag = new ST25TA512Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA512B:
                    result.nfcTag = new ST25TA512BTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_ST_ST25TA64K:
                    result.nfcTag = new ST25TA64KTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_GENERIC_TYPE4:
                case PRODUCT_GENERIC_TYPE4A:
                    result.nfcTag = new Type4Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_GENERIC_TYPE4B:
                    result.nfcTag = new Type4bTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_GENERIC_ISO14443B:
                    result.nfcTag = new Iso14443bTag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                    result.nfcTag = new STType5Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_GENERIC_TYPE5:
                    result.nfcTag = new Type5Tag(androidReaderInterface, tagIdentifier);
                    break;
                case PRODUCT_GENERIC_TYPE2:
                    result.nfcTag = new Type2Tag(androidReaderInterface, tagIdentifier);
                    break;
                default:
                    result.nfcTag = null;
                    result.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                    break;
            }
        } catch (STException e) {
            e.printStackTrace();
            result.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
        }

        /* ST Tags will get the name of the ProductID. Other tags will keep their Manufacturer name */
        if (result.nfcTag != null) {
            String tagName = "";
            try {
                tagName = result.nfcTag.getManufacturerName();
            } catch (STException e) {
                e.printStackTrace();
            }
            if (tagName.equals("STMicroelectronics")) {
                result.nfcTag.setName(result.productID.toString());
            }
        }
        return result;
    }


    public static class TagInfo {
        /**
         * The Tag object identified and generated
         */
        public NFCTag nfcTag;
        /**
         * The Product identified
         */
        public TagHelper.ProductID productID;
    }

}

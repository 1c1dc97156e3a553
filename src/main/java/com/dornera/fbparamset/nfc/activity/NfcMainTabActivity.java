/*
 * Runs a tabbed device-configuration screen with four fragments: real-time data, basic parameters,
 * relay control and other settings. initData loads the configuration for the device type from the
 * launching intent, either from the network (then merged into the LitePal store) or from the local
 * store alone. It then hands the configuration to initPage, which decides which tabs appear and
 * which tab opens first. While the activity is resumed, NFC foreground dispatch delivers tag
 * intents to onNewIntent. On a worker thread, readNfcMessage identifies the tag through the ST25
 * SDK and passes ST25DV tags to whichever fragment currentFragment points at. A second back press
 * within two seconds closes the screen.
 */
package com.dornera.fbparamset.nfc.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.fbparamset.R;
import com.dornera.fbparamset.nfc.fragment.BasicParamFragment;
import com.dornera.fbparamset.nfc.fragment.OtherSetFragment;
import com.dornera.fbparamset.nfc.fragment.RealTimeDataFragment;
import com.dornera.fbparamset.nfc.fragment.RelayControlFragment;
import com.dornera.otherprojrct.bean.InfoBean;
import com.dornera.utils.InternetUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 作用：主页：主要是模组配置，各fragment的切换
 **/

public class NfcMainTabActivity extends NFCBaseActivity {
    /**
     * Log tag used by performTagDiscovery.
     */
    static final String TAG = "TagDiscovery";

    private NfcAdapter mNfcAdapter;// NFC适配器
    /**
     * Latest tag built by performTagDiscovery; written from the worker thread in readNfcMessage
     * and reset to null when discovery throws.
     */
    private NFCTag mNfcTag;
    /**
     * Set only when the discovered tag is an instance of ST25DVTag, and then handed to the
     * fragment on screen.
     */
    public ST25DVTag mST25DVTag;

    /**
     * Key for both the remote query and the local LitePal lookup; 0 when the launching intent has
     * no "deviceType" extra.
     */
    private int deviceType;//设备类型
    /**
     * Passed unchanged to the real-time fragment together with the node configuration.
     */
    private String version;//版本
    /**
     * Sent as the second argument of the configuration request.
     */
    private String password;//密码
    /**
     * Stays 0 until initPage copies the value from a loaded configuration.
     */
    private int upgradeType = 0;//升级类型

    private TextView tv_title;//标题
    private FrameLayout frame_layout;
    private LinearLayout ly_tab_realtime_data, ly_tab_basic_param, ly_tab_relay_params, ly_tab_other_setting;
    private ImageView img_tab_realtime_data, img_tab_basic_param, img_tab_relay_params, img_tab_other_setting;
    private TextView tv_tab_realtime_data, tv_tab_basic_param, tv_tab_relay_params, tv_tab_other_setting;

    private RealTimeDataFragment realTimeDataFragment;
    private BasicParamFragment basicParamFragment;
    private RelayControlFragment relayControlFragment;
    private OtherSetFragment otherSetFragment;
    /**
     * Null until the first switchFragment call; switchFragment and readNfcMessage compare it by
     * identity against the four fragment fields.
     */
    private Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nfc_project_main;
    }

    @Override
    protected void initView() {
        // Missing string extras come back as null, and a missing deviceType as 0.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        version = getIntent().getStringExtra("version");
        password = getIntent().getStringExtra("password");

        // Each fragment is created once and reused. initPage pushes data into these same
        // instances, and switchFragment only adds, hides or shows them.
        realTimeDataFragment = new RealTimeDataFragment();
        basicParamFragment = new BasicParamFragment();
        relayControlFragment = new RelayControlFragment();
        otherSetFragment = new OtherSetFragment();

        tv_title = (TextView) findViewById(R.id.tv_title);
        frame_layout= (FrameLayout) findViewById(R.id.frame_layout);
        ly_tab_realtime_data = (LinearLayout) findViewById(R.id.ly_tab_realtime_data);
        ly_tab_basic_param = (LinearLayout) findViewById(R.id.ly_tab_basic_param);
        ly_tab_relay_params = (LinearLayout) findViewById(R.id.ly_tab_relay_params);
        ly_tab_other_setting = (LinearLayout) findViewById(R.id.ly_tab_other_setting);
        img_tab_realtime_data = (ImageView) findViewById(R.id.img_tab_realtime_data);
        img_tab_basic_param = (ImageView) findViewById(R.id.img_tab_basic_param);
        img_tab_relay_params = (ImageView) findViewById(R.id.img_tab_relay_params);
        img_tab_other_setting = (ImageView) findViewById(R.id.img_tab_other_setting);
        tv_tab_realtime_data = (TextView) findViewById(R.id.tv_tab_realtime_data);
        tv_tab_basic_param = (TextView) findViewById(R.id.tv_tab_basic_param);
        tv_tab_relay_params = (TextView) findViewById(R.id.tv_tab_relay_params);
        tv_tab_other_setting = (TextView) findViewById(R.id.tv_tab_other_setting);

        // Null on devices without NFC; onResume and onPause both check for that.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    protected void initListener() {
        // The activity itself listens to the four tabs, and otherViewClick compares the clicked
        // view id against these same four layouts.
        ly_tab_realtime_data.setOnClickListener(this);
        ly_tab_basic_param.setOnClickListener(this);
        ly_tab_relay_params.setOnClickListener(this);
        ly_tab_other_setting.setOnClickListener(this);
    }

    /**
     * With a network, the configuration is fetched asynchronously and written to the local store
     * before the page is built. Without a network, or when the reply cannot be parsed, the first
     * stored record for deviceType is used. If neither yields a record, initPage is never called,
     * so frame_layout keeps its layout visibility.
     */
    @Override
    protected void initData() {
        //判断有没有网络
        if (InternetUtil.isNetworkAvailable(NfcMainTabActivity.this)) {
            // OkHttp runs both callbacks off the main thread, so every view or toast call inside
            // them is posted with runOnUiThread.
            OkUtils.getInstance().getAsync("https://device-config.example/api/DeviceConfig/query",
                    password, "deviceType", String.valueOf(deviceType), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A request failure only shows the exception message; this path does
                            // not build the page.
                            runOnUiThread(() -> {
                                ToastUtils.showToastWarningWithIcon(NfcMainTabActivity.this, e.getMessage());
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read here on the callback thread because string()
                            // consumes the response stream. Only the resulting string crosses to
                            // the UI thread.
                            if (response.body() != null) {
                                final String resJson = response.body().string();
                                //以下操作在UI线程中执行
                                runOnUiThread(() -> {
                                    // An empty body does nothing at all.
                                    if (!TextUtils.isEmpty(resJson)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resJson);
                                            // optInt yields 0 when "code" is absent, so such a
                                            // reply takes the message branch below.
                                            int intCode = jsonObject.optInt("code");
                                            if (intCode == 1000) {
                                                String dataJson = jsonObject.optString("data");
                                                // A malformed "data" string throws
                                                // JsonSyntaxException, which lands in the catch
                                                // block that loads the stored record instead.
                                                InfoBean infoBean1 = new Gson().fromJson(dataJson, InfoBean.class);
                                                //查询本地数据库中的数据
                                                List<InfoBean> list = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
                                                // When a row already exists, only the dictionary,
                                                // node and relay lists are replaced. Its other
                                                // columns keep their stored values, and update(id)
                                                // rewrites that one row. initPage is still given the
                                                // network object, so title and upgrade type come
                                                // from the reply.
                                                if (list != null && list.size() > 0) {
                                                    //用网络数据更新本地记录的字典、节点和继电器配置
                                                    InfoBean infoBean = list.get(0);
                                                    infoBean.setDictInfo(infoBean1.getDictInfo());
                                                    infoBean.setNodeConfig(infoBean1.getNodeConfig());
                                                    infoBean.setRelayConfig(infoBean1.getRelayConfig());
                                                    infoBean.update(infoBean.getId());//更新
                                                } else {
                                                    // First load for this device type: the network
                                                    // object becomes a new row, so later offline starts
                                                    // find it.
                                                    infoBean1.save();//网络请求保存
                                                }
                                                initPage(infoBean1);
                                            } else {
                                                // Any code other than 1000 shows the server message
                                                // and leaves the page unbuilt.
                                                ToastUtils.showToastWarningWithIcon(NfcMainTabActivity.this, jsonObject.optString("message"));
                                            }
                                        } catch (JSONException | JsonSyntaxException e) {
                                            // On a parse failure, the code falls back to the
                                            // stored copy, as the offline branch does; if nothing
                                            // is stored, nothing is shown.
                                            List<InfoBean> list = LitePal.where("deviceType = ?", String.valueOf(deviceType)).find(InfoBean.class);
                                            if (list != null && list.size() > 0) {
                                                initPage(list.get(0));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            //查询本地数据库中的数据
            List<InfoBean> list = LitePal.where("deviceType = '" + deviceType + "' ").find(InfoBean.class);
            // Only the first matching row is used when several share the same deviceType.
            if (list != null && list.size() > 0) {
                initPage(list.get(0));
            }
        }
    }

    //初始化各fragment页面及标题、升级状态等
    private void initPage(InfoBean infoBean) {
        // A null record leaves the title, tabs and frame untouched.
        if (infoBean != null) {
            //获取铭牌显示和升级状态
            tv_title.setText(infoBean.getDeviceName());
            // Kept in a field; the other-settings fragment is given the same value directly below.
            upgradeType = infoBean.getUpgradeType();

            // The frame stays hidden unless at least one of the three lists is non-empty;
            // visibility changes happen only inside this block.
            if ((infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) || (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0)
                    || (infoBean.getRelayConfig() != null && infoBean.getRelayConfig().size() > 0)) {
                //切换fragment显示与图标、文字选中切换
                if (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0) {
                    // The opening tab follows a fixed priority: node config first, then
                    // dictionary, then relay. For example, if the node list is empty, the
                    // dictionary has 3 entries and the relay list has 2, basic parameters opens,
                    // and the relay tab is still made visible further down.
                    switchFragment(realTimeDataFragment);
                    img_tab_realtime_data.setSelected(true);
                    tv_tab_realtime_data.setSelected(true);
                } else if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) {
                    img_tab_basic_param.setSelected(true);
                    tv_tab_basic_param.setSelected(true);
                    switchFragment(basicParamFragment);
                } else if (infoBean.getRelayConfig() != null && infoBean.getRelayConfig().size() > 0) {
                    img_tab_relay_params.setSelected(true);
                    tv_tab_relay_params.setSelected(true);
                    switchFragment(relayControlFragment);
                }
                // Dictionary data feeds both the basic-parameter and other-settings fragments, so
                // the other-settings tab only appears when a dictionary exists. The last argument
                // is true for deviceType 0 to 9 and false from 10 up; for example, deviceType 12
                // passes false.
                if (infoBean.getDictInfo() != null && infoBean.getDictInfo().size() > 0) {
                    //基本参数配置生成字典选项
                    basicParamFragment.updateDictionaryCount(deviceType, infoBean.getDictInfo(), infoBean.getExtInfo(),deviceType>9?false:true);
                    otherSetFragment.showUpgradeView(infoBean.getUpgradeType(), infoBean.getDeviceType(), infoBean.getDeviceName(),
                            infoBean.getDictInfo(), infoBean.getRtdCmd(), infoBean.getExtInfo());
                    ly_tab_basic_param.setVisibility(View.VISIBLE);
                    ly_tab_other_setting.setVisibility(View.VISIBLE);
                }
                if (infoBean.getNodeConfig() != null && infoBean.getNodeConfig().size() > 0) {
                    // Node configuration, the rtdCmd value and the intent's version string go to
                    // the real-time fragment together.
                    realTimeDataFragment.updateValueCount(infoBean.getNodeConfig(), infoBean.getRtdCmd(), version);
                    ly_tab_realtime_data.setVisibility(View.VISIBLE);
                }
                if (infoBean.getRelayConfig() != null && infoBean.getRelayConfig().size() > 0) {
                    // Relay tab and its fragment data are set only when a relay list exists.
                    relayControlFragment.updateRelayCount(infoBean.getRelayConfig());
                    ly_tab_relay_params.setVisibility(View.VISIBLE);
                }
                // Shown once, after the fragments have received their data.
                frame_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the selected state of all four icon and label pairs, then selects the pair of the
     * clicked tab. An id outside the four tabs leaves every tab unselected and the fragment
     * unchanged.
     */
    @Override
    protected void otherViewClick(View view) {
        //全部置为未选中状态
        img_tab_realtime_data.setSelected(false);
        img_tab_basic_param.setSelected(false);
        img_tab_relay_params.setSelected(false);
        img_tab_other_setting.setSelected(false);
        tv_tab_realtime_data.setSelected(false);
        tv_tab_basic_param.setSelected(false);
        tv_tab_relay_params.setSelected(false);
        tv_tab_other_setting.setSelected(false);

        //设置字体和图标大小、颜色选中状态，切换fragment显示
        int id = view.getId();
        if (id == R.id.ly_tab_realtime_data) {
            img_tab_realtime_data.setSelected(true);
            tv_tab_realtime_data.setSelected(true);
            switchFragment(realTimeDataFragment);
        } else if (id == R.id.ly_tab_basic_param) {
            img_tab_basic_param.setSelected(true);
            tv_tab_basic_param.setSelected(true);
            switchFragment(basicParamFragment);
        } else if (id == R.id.ly_tab_relay_params) {
            img_tab_relay_params.setSelected(true);
            tv_tab_relay_params.setSelected(true);
            switchFragment(relayControlFragment);
        } else if (id == R.id.ly_tab_other_setting) {
            img_tab_other_setting.setSelected(true);
            tv_tab_other_setting.setSelected(true);
            switchFragment(otherSetFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent pointing at the latest tag intent. Tag intents arrive here
        // because the dispatch PendingIntent targets this activity with SINGLE_TOP.
        super.onNewIntent(intent);
        setIntent(intent);
        readNfcMessage(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with enableForegroundDispatch in onResume. Android only allows foreground dispatch
        // while the activity is resumed, so it is turned off here.
        if (mNfcAdapter != null) {
            //页面失去焦点后隐藏NFC
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an adapter, a dialog is shown whose button closes the screen. Because the dialog
        // is cancelable, dismissing it any other way leaves the screen open.
        if (mNfcAdapter == null) {
            //如果该设备不支持NFC则进入if
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(com.dornera.utils.R.string.hint));
            builder.setMessage(getString(com.dornera.utils.R.string.the_device_does_not_support_nfc))
                    .setCancelable(true)
                    .setPositiveButton(getString(com.dornera.utils.R.string.leave), (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            //获取该Activity的PendingIntent，用以在前台接受Tag扫描的Intent，否则由系统接受
            PendingIntent pendingIntent = null;
            // SINGLE_TOP makes tag intents reach this running instance through onNewIntent instead
            // of starting a new copy.
            Intent resumeIntent = new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From Android 12 on, a mutability flag is mandatory; FLAG_MUTABLE lets the system
            // fill in the tag extras. Older versions use FLAG_UPDATE_CURRENT.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, resumeIntent,
                        PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Null filters and tech lists mean every tag discovered while this activity is in
            // front is delivered to it.
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    /**
     * fragment切换
     *
     * @param fragment
     */
    private void switchFragment(Fragment fragment) {
        // Each fragment is added to frame_layout once and afterwards only hidden or shown, so its
        // instance and view survive tab changes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first switch nothing is shown yet, so there is nothing to hide. The first page is
        // added when the configuration answers, which may be after the screen was left.
        if (currentFragment == null) {
            transaction.add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        } else {
            if (!fragment.isAdded()) {
                // The first visit to a tab adds its fragment and hides the one currently shown in
                // the same transaction.
                transaction.hide(currentFragment).add(R.id.frame_layout, fragment).commit();
            } else {
                // Reselecting the visible tab commits nothing.
                if (currentFragment != fragment) {
                    transaction.hide(currentFragment).show(fragment).commit();
                }
            }
        }
        // Updated even when nothing changed; readNfcMessage uses this field to pick which fragment
        // receives the tag.
        currentFragment = fragment;
    }

    //-----------------------------------------------------------NFC操作-----------------------------------------------------------
    private void readNfcMessage(Intent intent) {
        // Only the three NFC discovery actions are handled; any other action is ignored.
        String action = intent.getAction();
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)
                || action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)
                || action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            final Tag androidTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Tag identification and the fragment reads talk to the tag, so they run on a new
            // thread started for each intent. The fragments' readNfcMessage methods are therefore
            // called off the main thread.
            new Thread(() -> {
                try {
                    TagInfo discoveredTag = performTagDiscovery(androidTag);
                    if (discoveredTag != null) {
                        mNfcTag = discoveredTag.nfcTag;
                        // Other identified tags are stored in mNfcTag but never passed on.
                        if (mNfcTag instanceof ST25DVTag) {
                            mST25DVTag = (ST25DVTag) mNfcTag;
                            // The real-time, basic-parameter and other-settings fragments read the
                            // tag; the relay fragment receives nothing.
                            if (currentFragment == realTimeDataFragment) {
                                realTimeDataFragment.readNfcMessage(mST25DVTag);
                            } else if (currentFragment == basicParamFragment) {
                                basicParamFragment.readNfcMessage(mST25DVTag);
                            } else if (currentFragment == relayControlFragment) {
                                //继电器页面不读取标签
                            } else if (currentFragment == otherSetFragment) {
                                otherSetFragment.readNfcMessage(mST25DVTag);
                            }
                        }
                    }
                } catch (STException e) {
                    //当NFC标签初始化失败时
                    mNfcTag = null;
                    // The toast must be posted to the UI thread because this block runs on the
                    // worker thread.
                    runOnUiThread(() -> {
                        ToastUtils.showToastWarningWithIcon(NfcMainTabActivity.this, e.getMessage());
                    });
                }
            }).start();
        }
    }

    /**
     * Works in two steps: it first derives a product ID from the reader's tag type and the UID,
     * then builds the matching ST25 SDK class. It returns null when androidTag is null or a tag
     * constructor throws. It returns a TagInfo with a null nfcTag and PRODUCT_UNKNOWN when no
     * wrapper can be made or the product is unrecognized, so callers must handle both outcomes.
     */
    public TagInfo performTagDiscovery(Tag androidTag) throws STException {
        TagInfo tagInformation = new TagInfo();

        // Defaults so an early return still yields an unknown, tag-less result.
        tagInformation.nfcTag = null;
        tagInformation.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;

        Log.v(TAG, "Starting ");
        if (androidTag == null) {
            Log.e(TAG, "androidTag cannot be null!");
            return null;
        }
        AndroidReaderInterface androidTagWrapper = AndroidReaderInterface.newInstance(androidTag);
        // Without a wrapper, no identification is possible, so an empty TagInfo is returned.
        if (androidTagWrapper == null) {
            tagInformation.nfcTag = null;
            tagInformation.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
            return tagInformation;
        }

        //get UID
        byte[] uid = androidTag.getId();

        //figure out the product id
        switch (androidTagWrapper.mTagType) {
            case NFC_TAG_TYPE_V:
                // For type V tags, the UID is reversed before identification, and the reversed
                // array is also what the tag constructors below receive.
                uid = Helper.reverseByteArray(uid);
                tagInformation.productID = TagHelper.identifyTypeVProduct(androidTagWrapper, uid);
                break;

            case NFC_TAG_TYPE_4A:
                tagInformation.productID = TagHelper.identifyType4Product(androidTagWrapper, uid);
                break;

            case NFC_TAG_TYPE_2:
                tagInformation.productID = TagHelper.identifyIso14443aType2Type4aProduct(androidTagWrapper, uid);
                break;

            case NFC_TAG_TYPE_4B:
                tagInformation.productID = TagHelper.identifyIso14443BProduct(androidTagWrapper, uid);
                break;

            // Unhandled tag types skip identification and end in the unknown branch below.
            default:
                tagInformation.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
                break;
        }

        // create NFCTag corresponding to the productID
        try {
            // Several product IDs share one class; for example, all six ST25DV variants listed
            // next build an ST25DVTag.
            switch (tagInformation.productID) {
                //
                // Create a ST25DV tag
                //
                case PRODUCT_ST_ST25DV64K_I:
                case PRODUCT_ST_ST25DV64K_J:
                case PRODUCT_ST_ST25DV16K_I:
                case PRODUCT_ST_ST25DV16K_J:
                case PRODUCT_ST_ST25DV04K_I:
                case PRODUCT_ST_ST25DV04K_J:
                    tagInformation.nfcTag = new ST25DVTag(androidTagWrapper, uid);
                    break;
                //
                // Create a ST25DVC
                //
                case PRODUCT_ST_ST25DV04KC_I:
                case PRODUCT_ST_ST25DV04KC_J:
                case PRODUCT_ST_ST25DV16KC_I:
                case PRODUCT_ST_ST25DV16KC_J:
                case PRODUCT_ST_ST25DV64KC_I:
                case PRODUCT_ST_ST25DV64KC_J:
                    tagInformation.nfcTag = new ST25DVCTag(androidTagWrapper, uid);
                    break;

                //
                // Create a ST25TV tag
                //
                case PRODUCT_ST_ST25TV512:
                case PRODUCT_ST_ST25TV02K:
                    tagInformation.nfcTag = new ST25TVTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TV04K_P:
                    tagInformation.nfcTag = new ST25TV04KPTag(androidTagWrapper, uid);
                    break;
                //
                // Create a ST25TVC
                //
                case PRODUCT_ST_ST25TV02KC:
                case PRODUCT_ST_ST25TV512C:
                    tagInformation.nfcTag = new ST25TVCTag(androidTagWrapper, uid);
                    break;
                //
                // Create a ST25TV16 and 64
                //
                case PRODUCT_ST_ST25TV16K:
                    tagInformation.nfcTag = new ST25TV16KTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TV64K:
                    tagInformation.nfcTag = new ST25TV64KTag(androidTagWrapper, uid);
                    break;

                //
                // Create a ST25DV-PWM
                //
                case PRODUCT_ST_ST25DV02K_W1:
                    tagInformation.nfcTag = new ST25DV02KW1Tag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25DV02K_W2:
                    tagInformation.nfcTag = new ST25DV02KW2Tag(androidTagWrapper, uid);
                    break;

                //
                // Create a ST25TA tag
                //
                case PRODUCT_ST_ST25TA02K:
                    tagInformation.nfcTag = new ST25TA02KTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA02KB:
                    tagInformation.nfcTag = new ST25TA02KBTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA02K_P:
                    tagInformation.nfcTag = new ST25TA02KPTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA02KB_P:
                    tagInformation.nfcTag = new ST25TA02KBPTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA02K_D:
                    tagInformation.nfcTag = new ST25TA02KDTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA02KB_D:
                    tagInformation.nfcTag = new ST25TA02KBDTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA16K:
                    tagInformation.nfcTag = new ST25TA16KTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA512_K:
                case PRODUCT_ST_ST25TA512:
                    tagInformation.nfcTag = new ST25TA512Tag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA512B:
                    tagInformation.nfcTag = new ST25TA512BTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_ST_ST25TA64K:
                    tagInformation.nfcTag = new ST25TA64KTag(androidTagWrapper, uid);
                    break;

                //
                // Fallback to generic classes
                //
                case PRODUCT_GENERIC_TYPE4:
                case PRODUCT_GENERIC_TYPE4A:
                    tagInformation.nfcTag = new Type4Tag(androidTagWrapper, uid);
                    break;
                case PRODUCT_GENERIC_TYPE4B:
                    tagInformation.nfcTag = new Type4bTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_GENERIC_ISO14443B:
                    tagInformation.nfcTag = new Iso14443bTag(androidTagWrapper, uid);
                    break;
                case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                    tagInformation.nfcTag = new STType5Tag(androidTagWrapper, uid);
                    break;
                case PRODUCT_GENERIC_TYPE5:
                    tagInformation.nfcTag = new Type5Tag(androidTagWrapper, uid);
                    break;
                case PRODUCT_GENERIC_TYPE2:
                    tagInformation.nfcTag = new Type2Tag(androidTagWrapper, uid);
                    break;
                // Unknown products leave nfcTag null, so readNfcMessage's instanceof check skips
                // them.
                case PRODUCT_UNKNOWN:
                default:
                    tagInformation.nfcTag = null;
                    tagInformation.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
            }
            // Set the tag's name for STMicroelectronics products
            if (tagInformation.nfcTag != null) {
                // Starts as an empty string so a failed manufacturer read leaves the tag name
                // unchanged instead of throwing. The name is set to the product ID's enum name
                // only when the manufacturer string matches.
                String manufacturer = "";
                try {
                    manufacturer = tagInformation.nfcTag.getManufacturerName();
                } catch (STException e) {
                    e.printStackTrace();
                }
                if (manufacturer.equals("STMicroelectronics"))
                    tagInformation.nfcTag.setName(tagInformation.productID.toString());
            }
        } catch (STException e) {
            // A constructor failure shows its message on the UI thread and makes the method return
            // null.
            e.printStackTrace();
            runOnUiThread(() -> {
                ToastUtils.showToastWarningWithIcon(NfcMainTabActivity.this, e.getMessage());
            });
            tagInformation.productID = TagHelper.ProductID.PRODUCT_UNKNOWN;
            tagInformation = null;
        }
        return tagInformation;
    }

    /**
     * Pairs the built SDK tag with the product ID it was chosen from.
     */
    public static class TagInfo {
        public NFCTag nfcTag;
        public TagHelper.ProductID productID;
    }

    //-----------------------------------------退出相关---------------------------------------------
    // 点击两次返回按钮退出程序
    private long exitTime = 0;

    /**
     * The back key does not close the screen directly; it goes through exitApp's two-press check.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        //判断2次点击事件时间
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }
}

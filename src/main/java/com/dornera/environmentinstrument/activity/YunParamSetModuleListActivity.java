/*
 * Shows a parameter template fetched from a server and lets the user import its values into
 * parameter beans shared with other screens. onCreate reads the template code and device type from
 * the intent, sets up the list and buttons, then starts a two-step load. initData fetches the
 * field dictionary for the device type, and only after that succeeds does initModuleData fetch the
 * template by code. When the template's device type matches, putDataForView turns each dictionary
 * entry into a name and value row for the adapter. Confirming the import dialog copies the
 * template's values, looked up by numeric key, into static beans on the other parameter screens
 * and closes this screen.
 */
package com.dornera.environmentinstrument.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.RelayConfigBean;
import com.dornera.environmentinstrument.bean.SlotDataTypeBean;
import com.dornera.environmentinstrument.bean.YaoTiaoSettingBean;
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunParamSetModuleAdapter;
import com.dornera.utils.bean.DIctShowBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.DictionaryInfoBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dictionary, the template and the row list are written only inside runOnUiThread blocks or
 * from onCreate, so the two network callbacks never change them off the UI thread.
 */
public class YunParamSetModuleListActivity extends AppCompatActivity {
    private ImageView img_back;
    /**
     * Template code taken from the "code" intent extra and sent with the template query in
     * initModuleData; the error dialogs call it an extraction code.
     */
    private String mCode;
    private RecyclerView recyclerView_basic_param;
    private TextView tv_import, tv_config_name;
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;
    /**
     * Stays null until a template of the matching device type arrives, and is set back to null on
     * a mismatch; the import confirm checks for null, so in that case it imports nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;
    /**
     * Rows handed to the adapter when it is built; putDataForView refills this same list in place
     * and then calls notifyDataSetChanged, and the list object itself is never replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();
    /**
     * Field dictionary for the current device type, filled by initData; each entry gives a display
     * name, a numeric key into the template's value map and an optional map from raw values to
     * descriptions.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();
    /**
     * Defaults to 0 when the intent has no "deviceType" extra; it picks which dictionary is
     * requested and must equal the template's own device type for the template to be shown.
     */
    private int deviceType;//仪表类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // initView must run before initListener and initData, because the listeners go on views it
        // looks up and the network callbacks write into the adapter and title view it creates.
        initView();
        initListener();
        initData();
    }

    /**
     * Looks up the views and attaches the adapter; this happens before any request is started, so
     * no reply can arrive before the views exist.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_import = findViewById(R.id.tv_import);
        tv_config_name = findViewById(R.id.tv_config_name);

        recyclerView_basic_param = findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over the empty params list; rows appear only after both requests
        // finish and putDataForView fills it.
        yunParamSetModuleAdapter = new YunParamSetModuleAdapter(this, params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        // Import always asks for confirmation first; cancel only closes the dialog and leaves this
        // screen open.
        tv_import.setOnClickListener(v -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // The import runs only when a template was accepted and has a value map;
                        // confirming still closes the screen even when nothing was imported.
                        if (deviceParamsModuleBean != null && deviceParamsModuleBean.getParamInfo() != null) {
                            importParamAction(deviceParamsModuleBean);
                        }
                        finish();
                    }).show();
        });
    }

    /**
     * 导入参数
     */
    private void importParamAction(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Every template value arrives as a string keyed by a short number, and each target field
        // is written only when its key is present, so fields missing from the template keep what
        // the shared bean already held.
        Map<Short, String> paramInfo = deviceParamsModuleBean.getParamInfo();
        //基本参数
        if (BasicParamsActivity.mBasicParamsBean == null) {
            // The shared beans live in static fields on the other parameter screens' classes, so
            // they outlast this activity's finish(); a missing bean is created empty so the values
            // still have somewhere to go.
            BasicParamsActivity.mBasicParamsBean = new DeviceSystemSetBean.BasicParamsBean();
        }
        // The (short) cast is needed because the map's keys are Short: a bare int literal would
        // box to Integer, which never equals a Short key, so containsKey and get would always
        // miss.
        if (paramInfo.containsKey((short) 5606)) {
            // Text settings such as this one are stored exactly as given; numeric ones below go
            // through parseInt, parseFloat or parseShort to match each setter, and those parsers
            // throw NumberFormatException on text that is not a number of that form.
            BasicParamsActivity.mBasicParamsBean.setOperationPassWord(paramInfo.get((short) 5606));//设备操作密码
        }
        if (paramInfo.containsKey((short) 35)) {
            BasicParamsActivity.mBasicParamsBean.setLocationWay(Integer.parseInt(paramInfo.get((short) 35)));//设备位置选择方式
        }

        if (paramInfo.containsKey((short) 33)) {
            // Longitude and latitude are parsed as float, so a value like "120.123456" keeps only
            // about seven significant digits, ending up near 120.12346.
            BasicParamsActivity.mBasicParamsBean.setLng(Float.parseFloat(paramInfo.get((short) 33)));//经度
        }

        if (paramInfo.containsKey((short) 34)) {
            BasicParamsActivity.mBasicParamsBean.setLat(Float.parseFloat(paramInfo.get((short) 34)));//纬度
        }

        if (paramInfo.containsKey((short) 42)) {
            BasicParamsActivity.mBasicParamsBean.setCong_485Address(Integer.parseInt(paramInfo.get((short) 42)));//从机485地址
        }
        if (paramInfo.containsKey((short) 37)) {
            BasicParamsActivity.mBasicParamsBean.setCong_baudRateSlave485(Integer.parseInt(paramInfo.get((short) 37)));//从机485波特率
        }
        if (paramInfo.containsKey((short) 46)) {
            BasicParamsActivity.mBasicParamsBean.setCommunicationProtocol(Integer.parseInt(paramInfo.get((short) 46)));//从机通讯协议
        }
        if (paramInfo.containsKey((short) 36)) {
            BasicParamsActivity.mBasicParamsBean.setZhu_baudRateSlave485(Integer.parseInt(paramInfo.get((short) 36)));//主机485波特率
        }
        if (paramInfo.containsKey((short) 48)) {
            BasicParamsActivity.mBasicParamsBean.setChannelFaulttolerantCount(Integer.parseInt(paramInfo.get((short) 48)));//通道容错
        }
        if (paramInfo.containsKey((short) 3473)) {
            BasicParamsActivity.mBasicParamsBean.setPollingInterval(Integer.parseInt(paramInfo.get((short) 3473)));//高级485轮询间隔
        }
        if (paramInfo.containsKey((short) 3474)) {
            BasicParamsActivity.mBasicParamsBean.setOutTime(Integer.parseInt(paramInfo.get((short) 3474)));//高级485重采超时
        }
        if (paramInfo.containsKey((short) 38)) {
            BasicParamsActivity.mBasicParamsBean.setNormalRecordingInterval(Integer.parseInt(paramInfo.get((short) 38)));//正常记录间隔
        }
        if (paramInfo.containsKey((short) 39)) {
            BasicParamsActivity.mBasicParamsBean.setAlarmRecordingInterval(Integer.parseInt(paramInfo.get((short) 39)));//报警记录间隔
        }
        if (paramInfo.containsKey((short) 40)) {
            BasicParamsActivity.mBasicParamsBean.setStoreMode(Integer.parseInt(paramInfo.get((short) 40)));//存储模式
        }
        if (paramInfo.containsKey((short) 44)) {
            BasicParamsActivity.mBasicParamsBean.setUploadMode(Integer.parseInt(paramInfo.get((short) 44)));//正常上传方式
        }
        //联网参数
        if (NetworkParamsActivity.mNetworkParamsBean == null) {
            // Network settings follow the same pattern: address, mask and gateway are copied as
            // text, while port, interval and the IP source choice are parsed as integers.
            NetworkParamsActivity.mNetworkParamsBean = new DeviceSystemSetBean.NetworkParamsBean();
        }
        if (paramInfo.containsKey((short) 20)) {
            NetworkParamsActivity.mNetworkParamsBean.setUrl(paramInfo.get((short) 20));//IP或域名
        }
        if (paramInfo.containsKey((short) 21)) {
            NetworkParamsActivity.mNetworkParamsBean.setPort(Integer.parseInt(paramInfo.get((short) 21)));//端口
        }
        if (paramInfo.containsKey((short) 19)) {
            NetworkParamsActivity.mNetworkParamsBean.setUploadInterval(Integer.parseInt(paramInfo.get((short) 19)));//平台上传间隔
        }
        if (paramInfo.containsKey((short) 3)) {
            NetworkParamsActivity.mNetworkParamsBean.setSourcePort(Integer.parseInt(paramInfo.get((short) 3)));//源端口
        }
        if (paramInfo.containsKey((short) 16)) {
            NetworkParamsActivity.mNetworkParamsBean.setIpFrom(Integer.parseInt(paramInfo.get((short) 16)));//获取IP方式
        }
        if (paramInfo.containsKey((short) 13)) {
            NetworkParamsActivity.mNetworkParamsBean.setStaticIP(paramInfo.get((short) 13));//静态IP
        }
        if (paramInfo.containsKey((short) 14)) {
            NetworkParamsActivity.mNetworkParamsBean.setSubnetMask(paramInfo.get((short) 14));//子网掩码
        }
        if (paramInfo.containsKey((short) 15)) {
            NetworkParamsActivity.mNetworkParamsBean.setGatewayAddress(paramInfo.get((short) 15));//网关
        }
        //LED屏参数设置
        if (LEDParamsActivity.mLedParamsBean == null) {
            // The LED screen bean is created on demand like the others; prefix and suffix texts
            // are copied as strings and every other LED field is parsed as an integer.
            LEDParamsActivity.mLedParamsBean = new DeviceSystemSetBean.LedParamsBean();
        }
        if (paramInfo.containsKey((short) 51)) {
            LEDParamsActivity.mLedParamsBean.setSizeX(Integer.parseInt(paramInfo.get((short) 51)));//大小X
        }
        if (paramInfo.containsKey((short) 52)) {
            LEDParamsActivity.mLedParamsBean.setSizeY(Integer.parseInt(paramInfo.get((short) 52)));//大小Y
        }
        if (paramInfo.containsKey((short) 53)) {
            LEDParamsActivity.mLedParamsBean.setIsShowGrid(Integer.parseInt(paramInfo.get((short) 53)));//是否显示网格
        }
        if (paramInfo.containsKey((short) 54)) {
            LEDParamsActivity.mLedParamsBean.setNodeShowCount(Integer.parseInt(paramInfo.get((short) 54)));//节点显示个数
        }
        if (paramInfo.containsKey((short) 55)) {
            LEDParamsActivity.mLedParamsBean.setLedNumberOfColumns(Integer.parseInt(paramInfo.get((short) 55)));//LED屏显示列数
        }
        if (paramInfo.containsKey((short) 56)) {
            LEDParamsActivity.mLedParamsBean.setLedRefreshInterval(Integer.parseInt(paramInfo.get((short) 56)));//Led屏刷新间隔
        }
        if (paramInfo.containsKey((short) 57)) {
            LEDParamsActivity.mLedParamsBean.setPrefixValue(paramInfo.get((short) 57));//前缀值
        }
        if (paramInfo.containsKey((short) 58)) {
            LEDParamsActivity.mLedParamsBean.setPrefixIsShow(Integer.parseInt(paramInfo.get((short) 58)));//前缀是否显示
        }
        if (paramInfo.containsKey((short) 59)) {
            LEDParamsActivity.mLedParamsBean.setEndValue(paramInfo.get((short) 59));//后缀值
        }
        if (paramInfo.containsKey((short) 60)) {
            LEDParamsActivity.mLedParamsBean.setEndIsShow(Integer.parseInt(paramInfo.get((short) 60)));//后缀是否显示
        }
        if (paramInfo.containsKey((short) 3476)) {
            LEDParamsActivity.mLedParamsBean.setBaudRateLed(Integer.parseInt(paramInfo.get((short) 3476)));//Led屏波特率选择
        }
        if (paramInfo.containsKey((short) 3477)) {
            LEDParamsActivity.mLedParamsBean.setWordSize(Integer.parseInt(paramInfo.get((short) 3477)));//LED屏字号大小
        }
        if (paramInfo.containsKey((short) 5506)) {
            LEDParamsActivity.mLedParamsBean.setIsShowTime(Integer.parseInt(paramInfo.get((short) 5506)));//是否显示时间
        }
        //虚模通道定义
        if (CircumscribeParamsActivity.mCircumscribeParams == null) {
            CircumscribeParamsActivity.mCircumscribeParams = new DeviceSystemSetBean.CircumscribeParams();
        }
        // Only two keys feed this bean, one parsed as int and the address as short.
        if (paramInfo.containsKey((short) 1845)) {
            CircumscribeParamsActivity.mCircumscribeParams.setChannelResource(Integer.parseInt(paramInfo.get((short) 1845)));//通道资源
        }
        if (paramInfo.containsKey((short) 1846)) {
            // Short.parseShort rejects anything outside -32768..32767, so an address text of
            // "40000" throws instead of wrapping around.
            CircumscribeParamsActivity.mCircumscribeParams.setDevice485Address(Short.parseShort(paramInfo.get((short) 1846)));//被观察设备485地址
        }
        //继电器参数设置
        if (RelayParamsActivity.mRelayParamsBean == null) {
            RelayParamsActivity.mRelayParamsBean = new DeviceSystemSetBean.RelayParamsBean();
        }
        if (RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans() == null) {
            // A freshly created relay list is empty, so on first use the size check that follows
            // fails and no relay value is imported.
            RelayParamsActivity.mRelayParamsBean.setRelayConfigBeans(new ArrayList<RelayConfigBean>());
        }
        // Relay values are applied only when the list already holds exactly eight entries; with
        // any other size the whole relay block is skipped rather than touching a partial list.
        if (RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().size() == 8) {//继电器
            // The relays are taken by position, so list entry 0 is relay 1 and entry 7 is relay 8.
            RelayConfigBean relay1 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(0);
            RelayConfigBean relay2 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(1);
            RelayConfigBean relay3 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(2);
            RelayConfigBean relay4 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(3);
            RelayConfigBean relay5 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(4);
            RelayConfigBean relay6 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(5);
            RelayConfigBean relay7 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(6);
            RelayConfigBean relay8 = RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(7);
            // Each relay uses three consecutive keys in the order action mode, interval, duration,
            // starting at 221: relay n reads 221 + 3(n-1) through 223 + 3(n-1), so relay 8 gets
            // 242, 243 and 244.
            if (paramInfo.containsKey((short) 221)) {//继电器1动作方式
                relay1.setActionMode(Integer.parseInt(paramInfo.get((short) 221)));
            }
            if (paramInfo.containsKey((short) 222)) {//继电器1动作间隔
                relay1.setStartInterval(Integer.parseInt(paramInfo.get((short) 222)));
            }
            if (paramInfo.containsKey((short) 223)) {//继电器1动作时长
                relay1.setStartDuration(Integer.parseInt(paramInfo.get((short) 223)));
            }
            if (paramInfo.containsKey((short) 224)) {//继电器2动作方式
                relay2.setActionMode(Integer.parseInt(paramInfo.get((short) 224)));
            }
            if (paramInfo.containsKey((short) 225)) {//继电器2动作间隔
                relay2.setStartInterval(Integer.parseInt(paramInfo.get((short) 225)));
            }
            if (paramInfo.containsKey((short) 226)) {//继电器2动作时长
                relay2.setStartDuration(Integer.parseInt(paramInfo.get((short) 226)));
            }
            if (paramInfo.containsKey((short) 227)) {//继电器3动作方式
                relay3.setActionMode(Integer.parseInt(paramInfo.get((short) 227)));
            }
            if (paramInfo.containsKey((short) 228)) {//继电器3动作间隔
                relay3.setStartInterval(Integer.parseInt(paramInfo.get((short) 228)));
            }
            if (paramInfo.containsKey((short) 229)) {//继电器3动作时长
                relay3.setStartDuration(Integer.parseInt(paramInfo.get((short) 229)));
            }
            if (paramInfo.containsKey((short) 230)) {//继电器4动作方式
                relay4.setActionMode(Integer.parseInt(paramInfo.get((short) 230)));
            }
            if (paramInfo.containsKey((short) 231)) {//继电器4动作间隔
                relay4.setStartInterval(Integer.parseInt(paramInfo.get((short) 231)));
            }
            if (paramInfo.containsKey((short) 232)) {//继电器4动作时长
                relay4.setStartDuration(Integer.parseInt(paramInfo.get((short) 232)));
            }
            if (paramInfo.containsKey((short) 233)) {//继电器5动作方式
                relay5.setActionMode(Integer.parseInt(paramInfo.get((short) 233)));
            }
            if (paramInfo.containsKey((short) 234)) {//继电器5动作间隔
                relay5.setStartInterval(Integer.parseInt(paramInfo.get((short) 234)));
            }
            if (paramInfo.containsKey((short) 235)) {//继电器5动作时长
                relay5.setStartDuration(Integer.parseInt(paramInfo.get((short) 235)));
            }
            if (paramInfo.containsKey((short) 236)) {//继电器6动作方式
                relay6.setActionMode(Integer.parseInt(paramInfo.get((short) 236)));
            }
            if (paramInfo.containsKey((short) 237)) {//继电器6动作间隔
                relay6.setStartInterval(Integer.parseInt(paramInfo.get((short) 237)));
            }
            if (paramInfo.containsKey((short) 238)) {//继电器6动作时长
                relay6.setStartDuration(Integer.parseInt(paramInfo.get((short) 238)));
            }
            if (paramInfo.containsKey((short) 239)) {//继电器7动作方式
                relay7.setActionMode(Integer.parseInt(paramInfo.get((short) 239)));
            }
            if (paramInfo.containsKey((short) 240)) {//继电器7动作间隔
                relay7.setStartInterval(Integer.parseInt(paramInfo.get((short) 240)));
            }
            if (paramInfo.containsKey((short) 241)) {//继电器7动作时长
                relay7.setStartDuration(Integer.parseInt(paramInfo.get((short) 241)));
            }
            if (paramInfo.containsKey((short) 242)) {//继电器8动作方式
                relay8.setActionMode(Integer.parseInt(paramInfo.get((short) 242)));
            }
            if (paramInfo.containsKey((short) 243)) {//继电器8动作间隔
                relay8.setStartInterval(Integer.parseInt(paramInfo.get((short) 243)));
            }
            if (paramInfo.containsKey((short) 244)) {//继电器8动作时长
                relay8.setStartDuration(Integer.parseInt(paramInfo.get((short) 244)));
            }
        }
        //槽参数设置
        if (SlotParamsActivity.mSlotParamsBeans.size() == 32) {
            for (int i = 0; i < 32; i++) {
                DeviceSystemSetBean.SlotParamsBean slotParamsBean = SlotParamsActivity.mSlotParamsBeans.get(i);
                if (paramInfo.containsKey(slotParamsBean.slotEnableDict)) {
                    slotParamsBean.setSlotEnable(Integer.parseInt(paramInfo.get(slotParamsBean.slotEnableDict)));//槽使能
                }
                if (paramInfo.containsKey(slotParamsBean.device485AddressDict)) {
                    // The device address, action code, data type and hardware channel are parsed
                    // as short, while enable and start address are parsed as int, each matching
                    // its setter.
                    slotParamsBean.setDevice485Address(Short.parseShort(paramInfo.get(slotParamsBean.device485AddressDict)));//设备485地址
                }
                if (paramInfo.containsKey(slotParamsBean.registerStartAddressDict)) {
                    slotParamsBean.setRegisterStartAddress(Integer.parseInt(paramInfo.get(slotParamsBean.registerStartAddressDict)));//寄存器起始地址
                }
                if (paramInfo.containsKey(slotParamsBean.action_codeDict)) {
                    slotParamsBean.setAction_code(Short.parseShort(paramInfo.get(slotParamsBean.action_codeDict)));//动作码
                }
                if (paramInfo.containsKey(slotParamsBean.dataTypeDict)) {
                    slotParamsBean.setDataType(Short.parseShort(paramInfo.get(slotParamsBean.dataTypeDict)));//数据类型
                }
                if (paramInfo.containsKey(slotParamsBean.hardwareChannelDict)) {
                    slotParamsBean.setHardwareChannel(Short.parseShort(paramInfo.get(slotParamsBean.hardwareChannelDict)));//硬件通道
                }
            }
        }
        //通道参数设置
        if (NodeParamsActivity.nodeParamsBeans.size() == 32) {
            for (int i = 0; i < 32; i++) {
                DeviceSystemSetBean.NodeParamsBean nodeParamsBean = NodeParamsActivity.nodeParamsBeans.get(i);
                if (paramInfo.containsKey(nodeParamsBean.nodeNameDict)) {
                    nodeParamsBean.setNodeName(paramInfo.get(nodeParamsBean.nodeNameDict));//通道名称
                }
                if (paramInfo.containsKey(nodeParamsBean.enableDict)) {
                    nodeParamsBean.setEnable(Short.parseShort(paramInfo.get(nodeParamsBean.enableDict)));//通道使能
                }
                if (paramInfo.containsKey(nodeParamsBean.dataSourceDict)) {
                    nodeParamsBean.setDataSource(Short.parseShort(paramInfo.get(nodeParamsBean.dataSourceDict)));//数据来源
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1NameDict)) {
                    nodeParamsBean.setAnalog1Name(paramInfo.get(nodeParamsBean.analog1NameDict));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1UnitDict)) {
                    nodeParamsBean.setAnalog1Unit(paramInfo.get(nodeParamsBean.analog1UnitDict));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1ADict)) {
                    nodeParamsBean.setAnalog1A(Float.parseFloat(paramInfo.get(nodeParamsBean.analog1ADict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1BDict)) {
                    nodeParamsBean.setAnalog1B(Float.parseFloat(paramInfo.get(nodeParamsBean.analog1BDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1AlarmMaxDict)) {
                    nodeParamsBean.setAnalog1AlarmMax(Float.parseFloat(paramInfo.get(nodeParamsBean.analog1AlarmMaxDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1MaxBacklashDict)) {
                    nodeParamsBean.setAnalog1MaxBacklash(Float.parseFloat(paramInfo.get(nodeParamsBean.analog1MaxBacklashDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1Max_relevancy_relayDict)) {
                    nodeParamsBean.setAnalog1Max_relevancy_relay(Short.parseShort(paramInfo.get(nodeParamsBean.analog1Max_relevancy_relayDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1Max_relevancy_alarmDict)) {
                    nodeParamsBean.setAnalog1Max_relevancy_alarm(Short.parseShort(paramInfo.get(nodeParamsBean.analog1Max_relevancy_alarmDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1AlarmMinDict)) {
                    nodeParamsBean.setAnalog1AlarmMin(Float.parseFloat(paramInfo.get(nodeParamsBean.analog1AlarmMinDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1MinBacklashDict)) {
                    nodeParamsBean.setAnalog1MinBacklash(Float.parseFloat(paramInfo.get(nodeParamsBean.analog1MinBacklashDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1Min_relevancy_relayDict)) {
                    nodeParamsBean.setAnalog1Min_relevancy_relay(Short.parseShort(paramInfo.get(nodeParamsBean.analog1Min_relevancy_relayDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog1Min_relevancy_alarmDict)) {
                    nodeParamsBean.setAnalog1Min_relevancy_alarm(Short.parseShort(paramInfo.get(nodeParamsBean.analog1Min_relevancy_alarmDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2NameDict)) {
                    nodeParamsBean.setAnalog2Name(paramInfo.get(nodeParamsBean.analog2NameDict));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2UnitDict)) {
                    nodeParamsBean.setAnalog2Unit(paramInfo.get(nodeParamsBean.analog2UnitDict));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2ADict)) {
                    nodeParamsBean.setAnalog2A(Float.parseFloat(paramInfo.get(nodeParamsBean.analog2ADict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2BDict)) {
                    nodeParamsBean.setAnalog2B(Float.parseFloat(paramInfo.get(nodeParamsBean.analog2BDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2AlarmMaxDict)) {
                    nodeParamsBean.setAnalog2AlarmMax(Float.parseFloat(paramInfo.get(nodeParamsBean.analog2AlarmMaxDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2MaxBacklashDict)) {
                    nodeParamsBean.setAnalog2MaxBacklash(Float.parseFloat(paramInfo.get(nodeParamsBean.analog2MaxBacklashDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2Max_relevancy_relayDict)) {
                    nodeParamsBean.setAnalog2Max_relevancy_relay(Short.parseShort(paramInfo.get(nodeParamsBean.analog2Max_relevancy_relayDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2Max_relevancy_alarmDict)) {
                    nodeParamsBean.setAnalog2Max_relevancy_alarm(Short.parseShort(paramInfo.get(nodeParamsBean.analog2Max_relevancy_alarmDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2AlarmMinDict)) {
                    nodeParamsBean.setAnalog2AlarmMin(Float.parseFloat(paramInfo.get(nodeParamsBean.analog2AlarmMinDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2MinBacklashDict)) {
                    nodeParamsBean.setAnalog2MinBacklash(Float.parseFloat(paramInfo.get(nodeParamsBean.analog2MinBacklashDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2Min_relevancy_relayDict)) {
                    nodeParamsBean.setAnalog2Min_relevancy_relay(Short.parseShort(paramInfo.get(nodeParamsBean.analog2Min_relevancy_relayDict)));
                }
                if (paramInfo.containsKey(nodeParamsBean.analog2Min_relevancy_alarmDict)) {
                    nodeParamsBean.setAnalog2Min_relevancy_alarm(Short.parseShort(paramInfo.get(nodeParamsBean.analog2Min_relevancy_alarmDict)));
                }
                // Each node also has a YaoTiao settings bean whose fields are public and assigned
                // directly instead of through setters: s1 to s17 are parsed as float and sc1 to
                // sc17 are kept as text.
                YaoTiaoSettingBean yaoTiaoSettingBean = nodeParamsBean.getYaoTiaoSettingBean();
                if (paramInfo.containsKey(yaoTiaoSettingBean.s1Dict)) {
                    yaoTiaoSettingBean.s1 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s1Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s2Dict)) {
                    yaoTiaoSettingBean.s2 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s2Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s3Dict)) {
                    yaoTiaoSettingBean.s3 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s3Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s4Dict)) {
                    yaoTiaoSettingBean.s4 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s4Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s5Dict)) {
                    yaoTiaoSettingBean.s5 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s5Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s6Dict)) {
                    yaoTiaoSettingBean.s6 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s6Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s7Dict)) {
                    yaoTiaoSettingBean.s7 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s7Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s8Dict)) {
                    yaoTiaoSettingBean.s8 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s8Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s9Dict)) {
                    yaoTiaoSettingBean.s9 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s9Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s10Dict)) {
                    yaoTiaoSettingBean.s10 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s10Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s11Dict)) {
                    yaoTiaoSettingBean.s11 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s11Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s12Dict)) {
                    yaoTiaoSettingBean.s12 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s12Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s13Dict)) {
                    yaoTiaoSettingBean.s13 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s13Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s14Dict)) {
                    yaoTiaoSettingBean.s14 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s14Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s15Dict)) {
                    yaoTiaoSettingBean.s15 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s15Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s16Dict)) {
                    yaoTiaoSettingBean.s16 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s16Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.s17Dict)) {
                    yaoTiaoSettingBean.s17 = Float.parseFloat(paramInfo.get(yaoTiaoSettingBean.s17Dict));
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc1Dict)) {
                    yaoTiaoSettingBean.sc1 = paramInfo.get(yaoTiaoSettingBean.sc1Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc2Dict)) {
                    yaoTiaoSettingBean.sc2 = paramInfo.get(yaoTiaoSettingBean.sc2Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc3Dict)) {
                    yaoTiaoSettingBean.sc3 = paramInfo.get(yaoTiaoSettingBean.sc3Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc4Dict)) {
                    yaoTiaoSettingBean.sc4 = paramInfo.get(yaoTiaoSettingBean.sc4Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc5Dict)) {
                    yaoTiaoSettingBean.sc5 = paramInfo.get(yaoTiaoSettingBean.sc5Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc6Dict)) {
                    yaoTiaoSettingBean.sc6 = paramInfo.get(yaoTiaoSettingBean.sc6Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc7Dict)) {
                    yaoTiaoSettingBean.sc7 = paramInfo.get(yaoTiaoSettingBean.sc7Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc8Dict)) {
                    yaoTiaoSettingBean.sc8 = paramInfo.get(yaoTiaoSettingBean.sc8Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc9Dict)) {
                    yaoTiaoSettingBean.sc9 = paramInfo.get(yaoTiaoSettingBean.sc9Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc10Dict)) {
                    yaoTiaoSettingBean.sc10 = paramInfo.get(yaoTiaoSettingBean.sc10Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc11Dict)) {
                    yaoTiaoSettingBean.sc11 = paramInfo.get(yaoTiaoSettingBean.sc11Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc12Dict)) {
                    yaoTiaoSettingBean.sc12 = paramInfo.get(yaoTiaoSettingBean.sc12Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc13Dict)) {
                    yaoTiaoSettingBean.sc13 = paramInfo.get(yaoTiaoSettingBean.sc13Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc14Dict)) {
                    yaoTiaoSettingBean.sc14 = paramInfo.get(yaoTiaoSettingBean.sc14Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc15Dict)) {
                    yaoTiaoSettingBean.sc15 = paramInfo.get(yaoTiaoSettingBean.sc15Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc16Dict)) {
                    yaoTiaoSettingBean.sc16 = paramInfo.get(yaoTiaoSettingBean.sc16Dict);
                }
                if (paramInfo.containsKey(yaoTiaoSettingBean.sc17Dict)) {
                    yaoTiaoSettingBean.sc17 = paramInfo.get(yaoTiaoSettingBean.sc17Dict);
                }
            }
            // This block sits inside the node block, so slot data types are updated only when the
            // node list also has 32 entries; otherwise it is never reached.
            if (NodeParamsActivity.slotDataTypeBeans.size() == 32) {
                for (int i = 0; i < 32; i++) {
                    SlotDataTypeBean slotDataTypeBean = NodeParamsActivity.slotDataTypeBeans.get(i);
                    // These keys are computed rather than stored on a bean: entry i uses 0x12b7 +
                    // i, so entry 0 reads key 0x12b7 and entry 31 reads 0x12d6 (4822).
                    int value = 0x12b7 + i;//--->16进制从0x12b7开始 ----->10进制从4791
                    // The computed keys stay well inside the short range, so the cast only changes
                    // the boxed type to Short and leaves the value as it is.
                    if (paramInfo.containsKey((short) value)) {
                        slotDataTypeBean.setDataType(Short.parseShort(paramInfo.get((short) value)));
                    }
                }
            }
        }

    }

    /**
     * First loading step: fetch the dictionary for deviceType and, on a code 1000 reply, chain
     * into initModuleData. Network errors, other codes and parse errors show a toast and end the
     * chain, and a null or empty body ends it silently, so the template is never requested without
     * a dictionary.
     */
    private void initData() {
        // Cleared before the request so that a repeated call would not append a second copy of the
        // dictionary.
        dictionaryBeans.clear();
        // The device type is sent as a string under "deviceType"; the callbacks post all field and
        // view work through runOnUiThread.
        OkUtils.getInstance().getAsync("https://ds.vendor.example/api/DeviceConfig/query", "master", "deviceType", String.valueOf(deviceType), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After a transport failure neither dictionary nor template is loaded, so the list
                // stays empty and the import confirm imports nothing.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read here, before posting, because string() reads from the
                    // network and would block the UI thread; an OkHttp response body can also be
                    // read only once.
                    String str = response.body().string();
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // optInt returns 0 when "code" is missing or not a number, which
                                // falls into the error branch; 1000 is the only value treated as
                                // success.
                                int code = jsonObject.optInt("code");
                                if (code == 1000) {
                                    String data = jsonObject.optString("data");
                                    // The "data" field is taken as raw JSON text and parsed a
                                    // second time by Gson into the dictionary holder.
                                    DictionaryInfoBean dictionaryInfoBean = new Gson().fromJson(data, DictionaryInfoBean.class);
                                    dictionaryBeans.addAll(dictionaryInfoBean.getDictConfig());
                                    // The template is requested only once the dictionary is in
                                    // place, because putDataForView walks dictionaryBeans to build
                                    // the rows.
                                    initModuleData();
                                } else {
                                    // The server's "message" text is shown as is; optString gives
                                    // an empty string when it is missing.
                                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, jsonObject.optString("message"));
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // Malformed JSON from either parser ends up here as a toast, and
                                // the template is not requested.
                                ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Second loading step: fetch the template for mCode, check its device type and, if it matches,
     * show its name and rows. A reply with another code hides the import button and shows the
     * server's message, or a default title when that is empty.
     */
    private void initModuleData() {
        OkUtils.getInstance().getAsync("https://ds.vendor.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // As in initData, the body is read on the callback thread before anything is
                    // posted.
                    String str = response.body().string();
                    if (!TextUtils.isEmpty(str)) {
                        ParamModuleHttpResultBean paramModuleHttpResultBean;
                        try {
                            // Parsing happens before posting to the UI thread; on a parse error
                            // the toast is posted and the method returns, so no template is
                            // stored.
                            paramModuleHttpResultBean = new Gson().fromJson(str, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(() -> {
                            // The reply may arrive after the user has left; skipping a finishing
                            // or destroyed activity avoids building dialogs and updating views for
                            // a window that is gone.
                            if (isFinishing() || isDestroyed()) return;
                            if (paramModuleHttpResultBean.getCode() == 1000) {
                                deviceParamsModuleBean =
                                        paramModuleHttpResultBean.getData();
                                // A template made for another device type is not shown. It is
                                // dropped and import hidden, so its values can never be imported
                                // into the wrong kind of instrument. The dialog closes this screen.
                                if (deviceType == deviceParamsModuleBean.getDeviceType()) {
                                    // The name label is left unchanged when the template has no
                                    // name.
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())) {
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    }
                                    // Rows are built only when the template has a value map;
                                    // without one the list stays empty and the import confirm
                                    // skips the import.
                                    if (deviceParamsModuleBean.getParamInfo() != null) {
                                        putDataForView();
                                    }
                                } else {
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }).show();
                                }
                            } else {
                                // Here the dialog only dismisses itself, so the screen stays open
                                // with the import button hidden, unlike the mismatch case, which
                                // also closes the screen.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(paramModuleHttpResultBean.getMessage()) ? "提取码错误" : paramModuleHttpResultBean.getMessage())
                                        .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 转化参数，显示
     */
    private void putDataForView() {
        // Builds one row per dictionary entry in dictionary order, not template order. Dictionary
        // entries missing from the template still appear with an empty value, and template keys
        // with no dictionary entry are not shown.
        if (dictionaryBeans != null) {
            // Clearing first stops rows from an earlier call from piling up.
            params.clear();
            for (DictionaryBean bean : dictionaryBeans) {
                // Each row starts with the dictionary name and an empty value, which stays empty
                // when the template lacks that key.
                DIctShowBean status = new DIctShowBean(bean.getDictName(), "");
                //如果包含有字典
                if (deviceParamsModuleBean.getParamInfo().containsKey(bean.getDictId())) {
                    // The raw template value is also stored on the dictionary entry itself, so
                    // dictionaryBeans carries the template's values after this runs.
                    bean.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    if (bean.getValueDescription() != null && bean.getValueDescription().size() > 0) {
                        // With value descriptions, the raw value is shown through that map: a raw
                        // value that has a description shows its text, and one missing from the
                        // map shows an empty string rather than the raw value.
                        status.setValue(bean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()),""));
                    } else {
                        // Without descriptions, the raw string from the template is shown
                        // unchanged.
                        status.setValue(deviceParamsModuleBean.getParamInfo().get(bean.getDictId()));
                    }
                }
                params.add(status);
            }
            // A full refresh is used because the list was rebuilt from scratch and any row may
            // have changed.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}

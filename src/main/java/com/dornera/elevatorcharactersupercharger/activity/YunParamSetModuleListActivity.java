/*
 * Shows a parameter template fetched from a server by an extraction code and lets the user import
 * it into the local device. onCreate reads the code and the expected device type from the
 * launching intent, then sets up the views and the import button. It then builds a fixed
 * dictionary of parameter ids and labels and requests the template. The response arrives on a
 * background thread and is handed to the UI thread, where the template's device type is checked
 * and putDataForView fills the shared params list that the adapter displays. Importing posts the
 * held template on the EventBus and closes the screen.
 */
package com.dornera.elevatorcharactersupercharger.activity;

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
import com.dornera.utils.OkUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.YunParamSetModuleAdapter;
import com.dornera.utils.bean.DIctShowBean;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class YunParamSetModuleListActivity extends AppCompatActivity {
    private ImageView img_back;//返回图标
    private TextView tv_import,tv_config_name;//导入按钮、文件名称
    private RecyclerView recyclerView_basic_param;//基础参数recyclerView
    private YunParamSetModuleAdapter yunParamSetModuleAdapter;//云参数适配器
    /**
     * Insertion order here is the order of rows on screen, and each entry's dictId is the key
     * looked up in the template's parameter map.
     */
    private List<DictionaryBean> dictionaryBeans = new ArrayList<>();//参数模板字典
    /**
     * The same list instance is handed to the adapter in initView, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<DIctShowBean> params = new ArrayList<>();//参数模板（用于界面显示）
    private String mCode;//提取码
    private int deviceType;//设备类型
    /**
     * Stays null until a response whose device type matches arrives, and is set back to null on a
     * mismatch; the import confirm relies on this null check to do nothing.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;//云端保存的参数模板

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunparamsst_module);
        mCode = getIntent().getStringExtra("code");
        // Defaults to 0 when the extra is missing, so in that case a template is accepted only if
        // its own device type is also 0.
        deviceType = getIntent().getIntExtra("deviceType",0);
        // Views must exist before initData starts the request, because the response handler writes
        // to tv_config_name, tv_import and the adapter.
        initView();//初始化控件
        initListener();//初始化监听器
        initData();//初始化数据
    }

    /**
     * 初始化控件
     */
    private void initView(){
        img_back = (ImageView)findViewById(R.id.img_back);
        tv_import = (TextView) findViewById(R.id.tv_import);
        tv_config_name = (TextView) findViewById(R.id.tv_config_name);

        recyclerView_basic_param = (RecyclerView) findViewById(R.id.recyclerView_basic_param);
        recyclerView_basic_param.setLayoutManager(new LinearLayoutManager(this));

         // The adapter keeps this params list reference; putDataForView later refills that list.
         yunParamSetModuleAdapter= new YunParamSetModuleAdapter(this,params);
        recyclerView_basic_param.setAdapter(yunParamSetModuleAdapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        img_back.setOnClickListener(v->{
            finish();
        });
        //点击将参数模板导入本机
        tv_import.setOnClickListener(v->{
            // Asks for confirmation first; cancel only dismisses the dialog.
            new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                    .showCancelButton(true)
                    .setTitleText("是否导入当前参数模板")
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // No template is held, for example because the request has not answered
                        // yet: the dialog closes but the screen stays open.
                        if (deviceParamsModuleBean == null) {
                            return;
                        }
                        // Posts the whole template object to EventBus subscribers registered for
                        // its type, then closes this screen.
                        EventBus.getDefault().post(deviceParamsModuleBean);
                        finish();
                    }).show();
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Cleared first so the dictionary is not duplicated if initData runs again.
        dictionaryBeans.clear();
        // Each entry is built from an id, a display name, a data type and a null value; the value
        // is filled in later by putDataForView.
        DictionaryBean ip = new DictionaryBean((short) 13, "网口静态IP", "IP",null);
        DictionaryBean mask = new DictionaryBean((short) 14, "网口子网掩码", "IP",null);
        DictionaryBean gateway = new DictionaryBean((short) 15, "网口网关", "IP",null);
        DictionaryBean DHCP = new DictionaryBean((short) 16, "网口IP获取方式 ", "INT8U",null);
        // A value description maps a raw stored string to a label, and entries that have one show
        // the label instead of the raw value, e.g. raw "1" shows as 自动获取IP.
        Map<String,String> stringStringMap = new HashMap<>();
        stringStringMap.put("0","静态IP");
        stringStringMap.put("1","自动获取IP");
        DHCP.setValueDescription(stringStringMap);
        DictionaryBean camera_port = new DictionaryBean((short) 9537, "摄像头端口", "INT16U",null);
        DictionaryBean camera_ip = new DictionaryBean((short) 9538, "摄像头IP", "IP",null);
        DictionaryBean camera_local_port = new DictionaryBean((short) 9539, "摄像头连接本地端口", "INT16U",null);
        DictionaryBean camera_username = new DictionaryBean((short) 9540, "摄像头用户名", "STRING",null);
        DictionaryBean camera_password = new DictionaryBean((short) 9541, "摄像头密码", "STRING",null);
        DictionaryBean camera_brand = new DictionaryBean((short) 9542, "摄像头品牌", "INT8U",null);
        // Brand labels are keyed by raw values "0" to "3"; any other raw value is displayed as an
        // empty string.
        Map<String,String> stringStringMap_camera_brand = new HashMap<>();
        stringStringMap_camera_brand.put("0","海康威视");
        stringStringMap_camera_brand.put("1","大华");
        stringStringMap_camera_brand.put("2","宇视科技");
        stringStringMap_camera_brand.put("3","中维世纪");
        camera_brand.setValueDescription(stringStringMap_camera_brand);
        DictionaryBean row_num = new DictionaryBean((short) 9543, "显示行数", "INT8U",null);
        // Only raw values "1" to "4" have labels here.
        Map<String,String> stringStringMap_row_num = new HashMap<>();
        stringStringMap_row_num.put("1","1行");
        stringStringMap_row_num.put("2","2行");
        stringStringMap_row_num.put("3","3行");
        stringStringMap_row_num.put("4","4行");
        row_num.setValueDescription(stringStringMap_row_num);
        DictionaryBean row_one = new DictionaryBean((short) 9544, "第一行默认显示内容", "STRING",null);
        DictionaryBean row_one_x = new DictionaryBean((short) 9545, "第一行X坐标", "INT16U",null);
        DictionaryBean row_one_y = new DictionaryBean((short) 9546, "第一行Y坐标", "INT16U",null);

        DictionaryBean row_two = new DictionaryBean((short) 9547, "第二行默认显示内容", "STRING",null);
        DictionaryBean row_two_x = new DictionaryBean((short) 9548, "第二行X坐标", "INT16U",null);
        DictionaryBean row_two_y = new DictionaryBean((short) 9549, "第二行Y坐标", "INT16U",null);

        DictionaryBean row_three = new DictionaryBean((short) 9550, "第三行默认显示内容", "STRING",null);
        DictionaryBean row_three_x = new DictionaryBean((short) 9551, "第三行X坐标", "INT16U",null);
        DictionaryBean row_three_y = new DictionaryBean((short) 9552, "第三行Y坐标", "INT16U",null);

        DictionaryBean row_four = new DictionaryBean((short) 9553, "第四行默认显示内容", "STRING",null);
        DictionaryBean row_four_x = new DictionaryBean((short) 9554, "第四行X坐标", "INT16U",null);
        DictionaryBean row_four_y = new DictionaryBean((short) 9555, "第四行Y坐标", "INT16U",null);
        DictionaryBean overground_floors = new DictionaryBean((short) 9556, "总楼层", "INT16U",null);
        DictionaryBean under_floors = new DictionaryBean((short) 9557, "地面层(地上的层数)", "INT16U",null);
        DictionaryBean write_floors = new DictionaryBean((short) 9560, "写楼层号(强制校准)", "INT16S",null);
        DictionaryBean calibration_level_1 = new DictionaryBean((short) 9561, "楼层校准层1", "INT16S",null);
        DictionaryBean calibration_level_2 = new DictionaryBean((short) 9562, "楼层校准层2", "INT16S",null);

        // Adds the 28 fixed entries in display order: network settings, camera settings, the four
        // text rows, then the floor settings.
        this.dictionaryBeans.add(ip);
        this.dictionaryBeans.add(mask);
        this.dictionaryBeans.add(gateway);
        this.dictionaryBeans.add(DHCP);
        this.dictionaryBeans.add(camera_port);
        this.dictionaryBeans.add(camera_ip);
        this.dictionaryBeans.add(camera_local_port);
        this.dictionaryBeans.add(camera_username);
        this.dictionaryBeans.add(camera_password);
        this.dictionaryBeans.add(camera_brand);

        this.dictionaryBeans.add(row_num);
        this.dictionaryBeans.add(row_one);
        this.dictionaryBeans.add(row_one_x);
        this.dictionaryBeans.add(row_one_y);

        this.dictionaryBeans.add(row_two);
        this.dictionaryBeans.add(row_two_x);
        this.dictionaryBeans.add(row_two_y);

        this.dictionaryBeans.add(row_three);
        this.dictionaryBeans.add(row_three_x);
        this.dictionaryBeans.add(row_three_y);

        this.dictionaryBeans.add(row_four);
        this.dictionaryBeans.add(row_four_x);
        this.dictionaryBeans.add(row_four_y);

        this.dictionaryBeans.add(overground_floors);
        this.dictionaryBeans.add(under_floors);
        this.dictionaryBeans.add(write_floors);
        this.dictionaryBeans.add(calibration_level_1);
        this.dictionaryBeans.add(calibration_level_2);



        // Appends 300 alias entries and 300 floor-height entries, interleaved, giving 628 entries
        // in total. Alias ids run from 10000 to 10299 and height ids from 10301 to 10600, e.g. i =
        // 0 gives 10000 and 10301, so id 10300 is never used; the largest id still fits in a
        // short.
        for(int i = 0;i<300;i++){
            DictionaryBean Aliases = new DictionaryBean((short)(10000+i), "楼层别名"+i, "STRING",null);
            DictionaryBean UpDownFloorHeight = new DictionaryBean((short)(10301+i), "楼层层高"+i,"FLOAT",null);
            this.dictionaryBeans.add(Aliases);
            this.dictionaryBeans.add(UpDownFloorHeight);
        }


        // Requests the template for the extraction code. OkHttp calls back on a worker thread, so
        // every view or toast access below is posted with runOnUiThread.
        OkUtils.getInstance().getAsync("https://ds.param-server.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    // On a network failure the exception message is shown as a warning, the list
                    // stays empty and import has nothing to post.
                    ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this,e.getMessage());
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    // The body is read here on the worker thread, and it can only be read once; an
                    // empty body is ignored without any message.
                    String string = response.body().string();
                    if(!TextUtils.isEmpty(string)){
                        Gson gson = new Gson();
                        ParamModuleHttpResultBean resultBean;
                        // Parsing also happens off the UI thread; malformed JSON shows the parser
                        // message and stops the handler.
                        try {
                            resultBean = gson.fromJson(string, ParamModuleHttpResultBean.class);
                        } catch (JsonSyntaxException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleListActivity.this, e.getMessage()));
                            return;
                        }
                        runOnUiThread(()->{
                            // The response can arrive after the user has left, so views of a
                            // finishing or destroyed activity are not touched.
                            if(isFinishing() || isDestroyed()) return;
                            // Only code 1000 loads the template; every other code goes to the
                            // error branch.
                            if(resultBean.getCode() ==1000){
                                deviceParamsModuleBean = resultBean.getData();
                                // The template is accepted only for the device type this screen
                                // was opened with.
                                if(deviceType==deviceParamsModuleBean.getDeviceType()){
                                    // The config name is shown only when present; otherwise the
                                    // layout's default text remains.
                                    if(!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName())){
                                        tv_config_name.setText("文件名称："+deviceParamsModuleBean.getConfigName());
                                    }
                                    // Without a parameter map the list stays empty, but the
                                    // template is still held and can be imported.
                                    if(deviceParamsModuleBean.getParamInfo()!=null){
                                        putDataForView();
                                    }
                                }else{
                                    // Dropping the template and hiding the button make import
                                    // impossible; confirming the dialog closes the screen.
                                    deviceParamsModuleBean = null;
                                    tv_import.setVisibility(View.GONE);
                                    new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("设备类型不匹配，请重新填写提取码")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }).show();

                                }
                            }else{
                                // For a rejected code, import is hidden and the server message is
                                // shown, or a fallback title when that message is empty; the
                                // screen stays open after dismissal.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleListActivity.this,SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(resultBean.getMessage())?"提取码错误":resultBean.getMessage())
                                        .setConfirmClickListener(SweetAlertDialog::dismiss)
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 将数据放入界面显示
     */
    private void putDataForView(){
        if( dictionaryBeans!=null) {
            // Cleared so that a repeated call rebuilds the rows instead of appending to them.
            this.params.clear();
            for(DictionaryBean dictionaryBean : dictionaryBeans){
                // Every dictionary entry produces a row that starts with an empty value, so
                // parameters missing from the template still appear, with a blank value.
                DIctShowBean returnBeanShow = new DIctShowBean(dictionaryBean.getDictName(), "");
                    if(deviceParamsModuleBean.getParamInfo().containsKey(dictionaryBean.getDictId())){
                        // Stores the raw value on the dictionary entry as well as on the row.
                        dictionaryBean.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                        if(dictionaryBean.getValueDescription() !=null && dictionaryBean.getValueDescription().size()>0){
                            // Described entries show the mapped label, and a raw value outside the
                            // map shows as empty, e.g. DHCP raw "0" shows 静态IP while "7" shows
                            // nothing.
                            returnBeanShow.setValue(dictionaryBean.getValueDescription().getOrDefault(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()),""));
                        }else{
                            // Plain entries show the raw string exactly as stored in the template.
                            returnBeanShow.setValue(deviceParamsModuleBean.getParamInfo().get(dictionaryBean.getDictId()));
                        }
                    }
                this.params.add(returnBeanShow);
            }
            // The adapter holds this same list, so one full refresh shows all the rebuilt rows.
            yunParamSetModuleAdapter.notifyDataSetChanged();
        }
    }
}

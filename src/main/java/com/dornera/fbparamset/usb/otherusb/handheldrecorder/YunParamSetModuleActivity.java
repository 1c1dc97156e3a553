/*
 * Fetches a parameter template from a remote service using the code passed in the launching
 * intent, shows its values read-only, and on confirmation posts the template on the default
 * EventBus and closes. onCreate binds the views, wires the listeners, then starts the request. The
 * response handler compares the template's device type with a fixed value before storing it in
 * deviceParamsModuleBean, the one piece of state the import button reads. putDataForView maps keys
 * in the template's parameter map to text views. Network, JSON and server-code failures are
 * reported with a toast or an error dialog.
 */
package com.dornera.fbparamset.usb.otherusb.handheldrecorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornera.fbparamset.R;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.ParamModuleHttpResultBean;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Read-only preview screen for one fetched template. No editing happens here, and the only output
 * is the bean posted on import.
 */
public class YunParamSetModuleActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_import;
    private TextView tv_config_name;

    private TextView tv_automatic_shutdown_time;
    private TextView tv_sound_enable;
    private TextView tv_alarm_enable;
    private TextView tv_record_enable;
    private TextView tv_high_alarm_set;
    private TextView tv_low_alarm_set;
    private TextView tv_normal_recording_interval;
    private TextView tv_alarm_recording_interval;
    private TextView tv_polling_interval;
    private TextView tv_display_interval;
    private TextView tv_time_out;
    private TextView tv_fault_tolerant_num;
    private TextView tv_device_type;
    private TextView tv_slave_address;
    private TextView tv_modbus_baud_rate;
    private TextView tv_coefficient_a;
    private TextView tv_coefficient_b;
    /**
     * Set only by a successful, type-matching response. It stays null until then, so the import
     * click does nothing before the data arrives.
     */
    private DeviceParamsModuleBean deviceParamsModuleBean;

    /**
     * Code taken from the launching intent and passed unchanged to the request. It is null when
     * the intent has no such extra.
     */
    private String mCode;

    /**
     * Fixed value that a template's device type must equal to be accepted. A template reporting
     * any other type is rejected with a dialog that closes the screen.
     */
    private int deviceType = 1203;

    /**
     * Replaced in onCreate by a fixed-size list built from a string array. The value stored under
     * the device-type key is used as an index into it.
     */
    private List<String> deviceTypes = new ArrayList<>();

    /**
     * Order matters: views must be bound before the listeners and the request touch them, and the
     * request goes last so its callback always finds the views set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherusb_handheldrecorder_parammodule);
        mCode = getIntent().getStringExtra("code");
        deviceTypes = Arrays.asList(getResources().getStringArray(R.array.select_handheldrecorder_device_type));
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        tv_import.setOnClickListener(v -> {
            // Guarding on the bean keeps the user from importing before a valid template has
            // loaded, or after a mismatch or server error.
            if (deviceParamsModuleBean != null) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).showCancelButton(true)
                        .setTitleText("是否导入当前参数模板")
                        .setCancelClickListener(dialog -> dialog.dismiss())
                        .setConfirmClickListener(dialog -> {
                            dialog.dismiss();
                            // Posts the same bean instance that was displayed. Subscribers receive
                            // it only if they are registered when this runs.
                            EventBus.getDefault().post(deviceParamsModuleBean);
                            finish();
                        }).show();
            }
        });

    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_import = findViewById(R.id.tv_import);
        tv_config_name = findViewById(R.id.tv_config_name);

        tv_sound_enable = findViewById(R.id.tv_sound_enable);
        tv_alarm_enable = findViewById(R.id.tv_alarm_enable);
        tv_record_enable = findViewById(R.id.tv_record_enable);
        tv_automatic_shutdown_time = findViewById(R.id.tv_automatic_shutdown_time);
        tv_polling_interval = findViewById(R.id.tv_polling_interval);
        tv_display_interval = findViewById(R.id.tv_display_interval);
        tv_time_out = findViewById(R.id.tv_time_out);
        tv_fault_tolerant_num = findViewById(R.id.tv_fault_tolerant_num);
        tv_normal_recording_interval = findViewById(R.id.tv_normal_recording_interval);
        tv_alarm_recording_interval = findViewById(R.id.tv_alarm_recording_interval);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_slave_address = findViewById(R.id.tv_slave_address);
        tv_coefficient_a = findViewById(R.id.tv_coefficient_a);
        tv_coefficient_b = findViewById(R.id.tv_coefficient_b);
        tv_high_alarm_set = findViewById(R.id.tv_high_alarm_set);
        tv_low_alarm_set = findViewById(R.id.tv_low_alarm_set);
        tv_modbus_baud_rate = findViewById(R.id.tv_modbus_baud_rate);

    }

    private void initData() {
        // The code is the only per-request input. Every outcome is handled inside this callback,
        // and the screen never retries.
        OkUtils.getInstance().getAsync("https://ds.paramcloud.example/app/queryParamInfo", mCode, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The failure reaches the user only as a toast with the exception message. The
                // screen stays open with empty fields.
                runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // An OkHttp body can be read only once, so the text is kept in res for
                    // parsing. An empty body makes the whole callback do nothing.
                    String res = response.body().string();
                    if (!TextUtils.isEmpty(res)) {
                        ParamModuleHttpResultBean resultBean;
                        try {
                            // Malformed JSON ends handling here with a toast. Nothing is stored
                            // and no view changes.
                            resultBean = new Gson().fromJson(res, ParamModuleHttpResultBean.class);
                        } catch (JsonParseException e) {
                            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(YunParamSetModuleActivity.this, e.getMessage()));
                            return;
                        }
                        // All view and field updates go through runOnUiThread, so they run on the
                        // main thread, where Android requires view access.
                        runOnUiThread(() -> {
                            if (resultBean.getCode() == 1000) {
                                // The template is stored only after the device type check. Import
                                // stays a no-op only while this field is null.
                                DeviceParamsModuleBean data = resultBean.getData();
                                // For example, a template with device type 1203 is stored and
                                // shown. Any other number leaves the field null and opens a dialog
                                // whose confirm button finishes the activity.
                                if (deviceType == data.getDeviceType()) {
                                    deviceParamsModuleBean = data;
                                    if (!TextUtils.isEmpty(deviceParamsModuleBean.getConfigName()))
                                        tv_config_name.setText("文件名称：" + deviceParamsModuleBean.getConfigName());
                                    if (deviceParamsModuleBean.getParamInfo() != null)
                                        putDataForView(deviceParamsModuleBean.getParamInfo());
                                } else new SweetAlertDialog(YunParamSetModuleActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("设备类型不匹配，请重新填写提取码")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }).show();
                            } else {
                                // A non-1000 result code hides the import button. The dialog then
                                // shows the server's message, or a fallback text when that message
                                // is empty.
                                tv_import.setVisibility(View.GONE);
                                new SweetAlertDialog(YunParamSetModuleActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(TextUtils.isEmpty(resultBean.getMessage()) ? "提取码错误" : resultBean.getMessage())
                                        .setConfirmClickListener(dialog -> dialog.dismiss())
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Each key is checked with containsKey, so a missing key leaves that view at its layout
     * default. A key that is present but maps to null throws from requireNonNull.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        // The three switch-style values must parse as integers. A value of 1 shows the enabled
        // text, and any other number shows the disabled text.
        if (paramInfo.containsKey((short) 0x1581))
            tv_sound_enable.setText(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x1581)))==1? "开启":"关闭");
        if (paramInfo.containsKey((short) 0x1582))
            tv_alarm_enable.setText(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x1582)))==1? "开启":"关闭");
        if (paramInfo.containsKey((short) 0x1584))
            tv_record_enable.setText(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x1584)))==1? "开启":"关闭");
        // The interval, timeout, count, address, coefficient, alarm and baud-rate values are shown
        // as raw strings, with no parsing or units added.
        if (paramInfo.containsKey((short) 0x0026))
            tv_normal_recording_interval.setText(Objects.requireNonNull(paramInfo.get((short) 0x0026)));
        if (paramInfo.containsKey((short) 0x0027))
            tv_alarm_recording_interval.setText(Objects.requireNonNull(paramInfo.get((short) 0x0027)));
        if (paramInfo.containsKey((short) 0x0D91))
            tv_polling_interval.setText(Objects.requireNonNull(paramInfo.get((short) 0x0D91)));
        if (paramInfo.containsKey((short) 0x0D92))
            tv_time_out.setText(Objects.requireNonNull(paramInfo.get((short) 0x0D92)));
        if (paramInfo.containsKey((short) 0x0030))
            tv_fault_tolerant_num.setText(Objects.requireNonNull(paramInfo.get((short) 0x0030)));
        if (paramInfo.containsKey((short) 0x1AAB))
            tv_automatic_shutdown_time.setText(Objects.requireNonNull(paramInfo.get((short) 0x1AAB)));
        if (paramInfo.containsKey((short) 0x1CA0))
            tv_display_interval.setText(Objects.requireNonNull(paramInfo.get((short) 0x1CA0)));
        // The stored number selects an entry from deviceTypes. For example, "0" shows the first
        // array entry, and the value must be a valid index into that list.
        if (paramInfo.containsKey((short) 0x1AAE))
            tv_device_type.setText(deviceTypes.get(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 0x1AAE)))));
        if (paramInfo.containsKey((short) 0x0D8D))
            tv_slave_address.setText(Objects.requireNonNull(paramInfo.get((short) 0x0D8D)));
        if (paramInfo.containsKey((short) 0x1AAF))
            tv_coefficient_a.setText(Objects.requireNonNull(paramInfo.get((short) 0x1AAF)));
        if (paramInfo.containsKey((short) 0x1AB0))
            tv_coefficient_b.setText(Objects.requireNonNull(paramInfo.get((short) 0x1AB0)));
        if (paramInfo.containsKey((short) 0x24A8))
            tv_high_alarm_set.setText(Objects.requireNonNull(paramInfo.get((short) 0x24A8)));
        if (paramInfo.containsKey((short) 0x1AB1))
            tv_low_alarm_set.setText(Objects.requireNonNull(paramInfo.get((short) 0x1AB1)));
        if (paramInfo.containsKey((short) 0x0D8C))
            tv_modbus_baud_rate.setText(Objects.requireNonNull(paramInfo.get((short) 0x0D8C)));
    }
}

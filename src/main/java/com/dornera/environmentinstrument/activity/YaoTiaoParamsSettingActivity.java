/*
 * Lets the user edit seventeen value and label pairs of a YaoTiaoSettingBean and sends the edited
 * bean back through EventBus. goActivity puts the bean into the intent, and onCreate reads it back
 * with the same key, using a new bean when the extra is missing. onCreate links two parallel
 * EditText arrays to the layout by index and fills them from fields s1..s17 and sc1..sc17. The
 * save button writes every pair back through value() and content(), posts the same bean object on
 * the default EventBus and then closes the screen.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.YaoTiaoSettingBean;
import com.dornera.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 摇条设置：17组 数值 与 对应显示的名称。保存后通过 EventBus 把设置交回 NodeParamsActivity
 */
public class YaoTiaoParamsSettingActivity extends AppCompatActivity {
    private YaoTiaoSettingBean bean;
    /**
     * These two arrays run in parallel: index i holds the value editor and the label editor for
     * pair i+1. The size 17 must match both id arrays and both field lists in onCreate.
     */
    private final EditText[] editValues = new EditText[17];
    private final EditText[] editContents = new EditText[17];

    public static void goActivity(Activity activity, YaoTiaoSettingBean bean) {
        Intent intent = new Intent(activity, YaoTiaoParamsSettingActivity.class);
        // This key must match the one that onCreate reads with getSerializableExtra.
        intent.putExtra("yaoTiaoSettingBean", bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaotiaoparams_setting);
        bean = (YaoTiaoSettingBean) getIntent().getSerializableExtra("yaoTiaoSettingBean");
        // The extra is null when the screen is started without it, so the fields of a fresh bean
        // are shown instead.
        if (bean == null) {
            bean = new YaoTiaoSettingBean();
        }
        int[] valueIds = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_5, R.id.edit_6, R.id.edit_7, R.id.edit_8,
                R.id.edit_9, R.id.edit_10, R.id.edit_11, R.id.edit_12, R.id.edit_13, R.id.edit_14, R.id.edit_15, R.id.edit_16, R.id.edit_17};
        int[] contentIds = {R.id.edit_1_content, R.id.edit_2_content, R.id.edit_3_content, R.id.edit_4_content, R.id.edit_5_content,
                R.id.edit_6_content, R.id.edit_7_content, R.id.edit_8_content, R.id.edit_9_content, R.id.edit_10_content,
                R.id.edit_11_content, R.id.edit_12_content, R.id.edit_13_content, R.id.edit_14_content, R.id.edit_15_content,
                R.id.edit_16_content, R.id.edit_17_content};
        // Both id arrays must keep the same order as the bean fields below, or values end up in
        // the wrong rows.
        for (int i = 0; i < 17; i++) {
            editValues[i] = findViewById(valueIds[i]);
            editContents[i] = findViewById(contentIds[i]);
        }
        float[] values = {bean.s1, bean.s2, bean.s3, bean.s4, bean.s5, bean.s6, bean.s7, bean.s8, bean.s9,
                bean.s10, bean.s11, bean.s12, bean.s13, bean.s14, bean.s15, bean.s16, bean.s17};
        String[] contents = {bean.sc1, bean.sc2, bean.sc3, bean.sc4, bean.sc5, bean.sc6, bean.sc7, bean.sc8, bean.sc9,
                bean.sc10, bean.sc11, bean.sc12, bean.sc13, bean.sc14, bean.sc15, bean.sc16, bean.sc17};
        for (int i = 0; i < 17; i++) {
            // String.valueOf of a float always shows a decimal point, so a stored 5 appears as
            // "5.0".
            editValues[i].setText(String.valueOf(values[i]));
            editContents[i].setText(contents[i]);
        }
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(v -> finish());
        TextView btn_save = findViewById(R.id.btn_save);
        // Saving overwrites all seventeen pairs, including rows the user did not change.
        btn_save.setOnClickListener(v -> {
            bean.s1 = value(0); bean.sc1 = content(0);
            bean.s2 = value(1); bean.sc2 = content(1);
            bean.s3 = value(2); bean.sc3 = content(2);
            bean.s4 = value(3); bean.sc4 = content(3);
            bean.s5 = value(4); bean.sc5 = content(4);
            bean.s6 = value(5); bean.sc6 = content(5);
            bean.s7 = value(6); bean.sc7 = content(6);
            bean.s8 = value(7); bean.sc8 = content(7);
            bean.s9 = value(8); bean.sc9 = content(8);
            bean.s10 = value(9); bean.sc10 = content(9);
            bean.s11 = value(10); bean.sc11 = content(10);
            bean.s12 = value(11); bean.sc12 = content(11);
            bean.s13 = value(12); bean.sc13 = content(12);
            bean.s14 = value(13); bean.sc14 = content(13);
            bean.s15 = value(14); bean.sc15 = content(14);
            bean.s16 = value(15); bean.sc16 = content(15);
            bean.s17 = value(16); bean.sc17 = content(16);
            //节点参数页面收到后替换当前节点的摇条设置，随节点参数一起下发
            EventBus.getDefault().post(bean);
            ToastUtils.showToastSuccessWithIcon(this, "保存成功");
            finish();
        });
    }

    /**
     * 空或不是数字时为0
     */
    private float value(int i) {
        // Surrounding spaces are trimmed before parsing, so " 3.5 " parses to 3.5. Text such as
        // "abc" throws NumberFormatException and gives 0.
        try {
            return Float.parseFloat(editValues[i].getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Trimming means a label made only of spaces is saved as an empty string.
     */
    private String content(int i) {
        return editContents[i].getText().toString().trim();
    }
}

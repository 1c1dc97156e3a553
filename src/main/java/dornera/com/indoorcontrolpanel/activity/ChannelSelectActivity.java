/*
 * Shows 32 checkboxes, one per channel, and returns which of them are ticked to the screen that
 * opened it. goActivityForResult starts it with request code 10011 and the source channel index.
 * onCreate keeps that index, and the confirm button sends it back unchanged together with the
 * ticked states. The back arrow finishes without setting a result, so the caller gets
 * RESULT_CANCELED and no checkbox list.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.R;

/**
 * 应用到其他通道：选择要复制本通道参数的通道
 * Returns result code 10011 with the source "position" and "checkboxSelected", one 0/1 entry per
 * channel, which DeviceParamChannelFragment.onActivityResultO reads.
 */
public class ChannelSelectActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView btn_sure;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_select);
        // A missing extra falls back to 0, and that 0 is what the result then carries back.
        position = getIntent().getIntExtra("position", 0);
        img_back = findViewById(R.id.img_back);
        btn_sure = findViewById(R.id.btn_sure);
        // Order matters: list index i maps to checkbox_(i+1), so result entry 0 is checkbox_1 and
        // entry 31 is checkbox_32.
        int[] ids = {R.id.checkbox_1, R.id.checkbox_2, R.id.checkbox_3, R.id.checkbox_4, R.id.checkbox_5, R.id.checkbox_6,
                R.id.checkbox_7, R.id.checkbox_8, R.id.checkbox_9, R.id.checkbox_10, R.id.checkbox_11, R.id.checkbox_12,
                R.id.checkbox_13, R.id.checkbox_14, R.id.checkbox_15, R.id.checkbox_16, R.id.checkbox_17, R.id.checkbox_18,
                R.id.checkbox_19, R.id.checkbox_20, R.id.checkbox_21, R.id.checkbox_22, R.id.checkbox_23, R.id.checkbox_24,
                R.id.checkbox_25, R.id.checkbox_26, R.id.checkbox_27, R.id.checkbox_28, R.id.checkbox_29, R.id.checkbox_30,
                R.id.checkbox_31, R.id.checkbox_32};
        for (int id : ids) {
            checkBoxes.add(findViewById(id));
        }

        img_back.setOnClickListener(v -> finish());
        btn_sure.setOnClickListener(v -> {
            ArrayList<Integer> checkboxSelected = new ArrayList<>();
            for (CheckBox checkBox : checkBoxes) {
                // Each box adds one entry, 1 if ticked and 0 if not. For example, ticking only
                // boxes 1 and 3 gives [1,0,1,0,...] with 32 entries.
                checkboxSelected.add(checkBox.isChecked() ? 1 : 0);
            }
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putIntegerArrayListExtra("checkboxSelected", checkboxSelected);
            setResult(10011, intent);
            finish();
        });
    }

    public static void goActivityForResult(Activity activity, int position) {
        Intent intent = new Intent(activity, ChannelSelectActivity.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 10011);
    }
}

/*
 * Same flow as the channel picker, but with eight checkboxes and result code 20011.
 * goActivityForResult passes the source sub-area index. The confirm button returns that index plus
 * one 0/1 entry per box, while the back arrow finishes with no result data.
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
 * 应用到其他分区：选择要复制本分区参数的分区
 * Returns result code 20011 with the source "position" and "checkboxSelected", one 0/1 entry per
 * sub-area, which ScreenNumSubAreaActivity.onActivityResult reads.
 */
public class SubAreaSelectActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView btn_sure;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_screen_select);
        // Defaults to 0 when the extra is absent; the index is returned unchanged and is not
        // checked against the eight boxes.
        position = getIntent().getIntExtra("position", 0);
        img_back = findViewById(R.id.img_back);
        btn_sure = findViewById(R.id.btn_sure);
        // The list keeps checkbox_1 to checkbox_8 in order, so result entry i belongs to box i+1.
        int[] ids = {R.id.checkbox_1, R.id.checkbox_2, R.id.checkbox_3, R.id.checkbox_4, R.id.checkbox_5, R.id.checkbox_6,
                R.id.checkbox_7, R.id.checkbox_8};
        for (int id : ids) {
            checkBoxes.add(findViewById(id));
        }

        img_back.setOnClickListener(v -> finish());
        btn_sure.setOnClickListener(v -> {
            ArrayList<Integer> checkboxSelected = new ArrayList<>();
            for (CheckBox checkBox : checkBoxes) {
                checkboxSelected.add(checkBox.isChecked() ? 1 : 0);
            }
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putIntegerArrayListExtra("checkboxSelected", checkboxSelected);
            // The list always holds eight entries, even when nothing is ticked, so an all-zero
            // list means no target was chosen.
            setResult(20011, intent);
            finish();
        });
    }

    public static void goActivityForResult(Activity activity, int position) {
        Intent intent = new Intent(activity, SubAreaSelectActivity.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 20011);
    }
}

package com.dornera.utils.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dornera.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImgAlertDialogTest {

    @Test
    public void listenersUnderTheCallersNamesAreCalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ImgAlertDialog dialog = new ImgAlertDialog(activity).setConfirmClickListener(new ImgAlertDialog.onConfirmClickListener() {
            @Override
            public void onConfirm(ImgAlertDialog d) {
                calls.add("confirm");
            }
        }).setCancelClickListener(new ImgAlertDialog.onCancelClickListener() {
            @Override
            public void onCancelClickListener(ImgAlertDialog d) {
                calls.add("cancel");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.confirm_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        dialog.setConfirmClickListener(new ImgAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(ImgAlertDialog d) {
                calls.add("sweet");
            }
        });
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals("[confirm, cancel, sweet]", calls.toString());
    }
}

/*
 * Tests YunParamsListActivity fetching from VendorServer the parameter list for the code passed in
 * the code extra. A known code yields two rows, which the search box narrows by its text.
 * Importing a row finishes the activity with result 1 and the parameters gzip-compressed in the
 * importParams extra, which GZIP.decompress turns back into JSON. An unknown code leaves the list
 * empty and shows the server's message as a toast.
 */
package com.dornera.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dornera.testing.Support.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornera.host.VendorServer;
import com.dornera.utils.GZIP;
import com.dornera.utils.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YunParamsListActivityTest {

    private VendorServer server;

    @Before
    public void startServer() {
        server = VendorServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static YunParamsListActivity open(String code) {
        return Robolectric.buildActivity(YunParamsListActivity.class,
                new Intent().putExtra("code", code)).setup().get();
    }

    @Test
    public void listsTheCodesParametersAndImportsOne() throws Exception {
        YunParamsListActivity activity = open("P1001");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list arrives from the server asynchronously, so the test waits for both rows before
        // searching.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.edit_searchcontent)).setText("参数B");
        activity.findViewById(R.id.img_search_action).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edit_searchcontent)).setText("");
        activity.findViewById(R.id.img_search_action).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // Lets pending layout work run before a view holder is looked up by position.
        ShadowLooper.idleMainLooper();

        // Importing the second row opens a dialog, and the import only goes ahead once it is
        // confirmed.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_import).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        // The extra holds compressed text; decompressing it yields the second parameter set's
        // JSON.
        String json = GZIP.decompress(shadowOf(activity).getResultIntent().getStringExtra("importParams"));
        assertEquals("{\"uploadInterval\":300,\"serverIp\":\"192.168.1.10\"}", json);
    }

    @Test
    public void unknownCodeShowsTheServersMessage() throws Exception {
        YunParamsListActivity activity = open("P9999");
        waitFor(() -> "提取码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}

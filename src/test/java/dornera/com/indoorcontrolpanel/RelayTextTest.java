/*
 * Drives the relay parameter page end to end. It reads 104 ids from the device and answers them in
 * two frames, then checks the filled checkbox, the field and the first relay name. It edits one
 * row's text through the input dialog and checks the GBK-encoded values in the send frame and the
 * multi-packet acknowledgement.
 */
package dornera.com.indoorcontrolpanel;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import dornera.com.indoorcontrolpanel.fragment.DeviceParamRelayFragment;
import dornera.com.indoorcontrolpanel.fragment.DeviceParamSetFragment;

@RunWith(RobolectricTestRunner.class)
public class RelayTextTest extends LedHostTestBase {
    static final Charset GBK = Charset.forName("GBK");

    @Test
    public void readsEditsAndSendsRelayTexts() {
        click(host.getWindow().getDecorView(), R.id.ly_tab_basic_param);
        click(tab(host, DeviceParamSetFragment.class), R.id.radio_relay_param);
        View page = tab(host, DeviceParamRelayFragment.class);
        click(page, R.id.btn_read);
        int[] ids = ids(dev.lastWritten());
        assertEquals(104, ids.length);
        // the reply comes in two parts; the page fills once all 104 ids are in
        Map<Integer, byte[]> first = new LinkedHashMap<>(), second = new LinkedHashMap<>();
        // The first 60 ids go into the first reply and the remaining 44 into the second, each with
        // the GBK bytes of the same one-character text.
        for (int i = 0; i < ids.length; i++) (i < 60 ? first : second).put(ids[i], "开".getBytes(GBK));
        // These entries replace or add to the second part: 0x1c3c gets 1, which must tick
        // checkbox_1, and the other three get 0.
        for (int id : new int[]{0x1c3c, 0x1c3f, 0x1c42, 0x1c45}) second.put(id, b(id == 0x1c3c ? 1 : 0));
        second.put(0x1c3d, b(0x01));
        second.put(0x1986, "水泵".getBytes(GBK));
        answer(readReply(first));
        // After only the first part, the success toast must not have appeared yet.
        assertNotEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        answer(readReply(second));
        assertEquals("参数读取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) page.findViewById(R.id.checkbox_1)).isChecked());
        assertEquals("01", text(page, R.id.edit_1));
        RecyclerView rows = page.findViewById(R.id.recycler_relay_params);
        click(row(rows, 0), R.id.img_down);
        assertEquals("水泵", text(row(rows, 0), R.id.tv_relay_name));

        click(row(rows, 0), R.id.tv_on_content);
        inputDialog("运行");
        // Clearing makes lastWritten below return the send frame, not the earlier read request.
        dev.clearWritten();
        click(page, R.id.btn_send);
        Map<Integer, byte[]> w = entries(dev.lastWritten());
        assertArrayEquals(b(1), w.get(0x1c3c));
        assertArrayEquals("水泵".getBytes(GBK), w.get(0x1986));
        assertArrayEquals("运行".getBytes(GBK), w.get(0x1b7d));
        // packets of at most 200 value bytes go out one per acknowledgement
        assertTrue(ackAll() > 1);
        assertEquals("参数下发成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the BlueToothCodeUtil frame codec directly under Robolectric, with no screen. Requests
 * are inspected field by field: the leading AA 01 00, a 16-bit length at index 3, the command at
 * index 10, the entry count at 11, the body from 13, and a trailer ending in 0x16 that
 * ConnectCodeUtil.crcVerify accepts. Each builder also sets a static action code in
 * NodeStartIDContent, so that code reflects only the last builder called. Replies are built with
 * EnvDevice, then truncated or corrupted to show that the parsers return only complete data.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.bean.OneparanBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Frame rules of BlueToothCodeUtil: request layout and routing codes, value encodings, short or broken replies. */
@RunWith(RobolectricTestRunner.class)
public class CodecRulesTest {

    @Test
    public void readRequestsCarryTheIdsAndMarkTheirReplyParser() {
        // Asks for 61 ids starting at 270; the last, at offset 13 + 60*2 = 133, is 3646 + 35 =
        // 3681, so the ids are not one contiguous run.
        byte[] f = BlueToothCodeUtil.callDeviceNodeParams(270, 3646);
        assertEquals(NodeStartIDContent.ACTION_CALL_DEVICE_NODEPARAMS, NodeStartIDContent.ACTION_CALL);
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x01, 0x00}, Arrays.copyOf(f, 3));
        // The length is 136: 6, plus 2 for the count, plus two bytes per id.
        assertEquals(6 + 2 + 61 * 2, EnvDevice.u16(f, 3));
        assertEquals(0x30, f[9]);
        assertEquals(0x05, f[10]);
        assertEquals(61, EnvDevice.u16(f, 11));
        assertEquals(270, EnvDevice.u16(f, 13));
        assertEquals(3646 + 35, EnvDevice.u16(f, 13 + 60 * 2));
        assertTrue(ConnectCodeUtil.crcVerify(f));
        assertEquals(0x16, f[f.length - 1]);

        // Called only for its effect on ACTION_CALL.
        BlueToothCodeUtil.callDeviceSlotTypeForNodeSource();
        assertEquals(NodeStartIDContent.ACTION_CALL_DEVICE_NODETYPEFORNODESOURCE, NodeStartIDContent.ACTION_CALL);
        byte[] state = BlueToothCodeUtil.callDeviceState();
        // A state request is a fixed 16 bytes carrying command 0x01.
        assertEquals(16, state.length);
        assertEquals(0x01, state[10]);
        assertTrue(ConnectCodeUtil.crcVerify(state));
    }

    @Test
    public void writesEncodeEachTypeAndMarkTheirAck() {
        List<OneparanBean> list = new ArrayList<>();
        // One entry per data type, including an empty INT8U.
        list.add(bean(21, "8045", "INT16U"));
        list.add(bean(33, "1.5", "FLOAT"));
        list.add(bean(13, "10.0.0.7", "IP"));
        list.add(bean(245, "温度", "STRING"));
        list.add(bean(42, "", "INT8U"));
        // The action code passed by the caller is stored as ACTION_SEND.
        byte[] f = BlueToothCodeUtil.setParams(list, 20002);
        assertEquals(20002, NodeStartIDContent.ACTION_SEND);
        assertEquals(0x06, f[10]);
        assertEquals(5, EnvDevice.u16(f, 11));
        // Each entry is a big-endian id, a length byte and the value: 8045 as 0x1F6D, 1.5 as the
        // float 0x3FC00000, the IP as four octets, the two-character string in four bytes, and the
        // empty INT8U as a single 0.
        assertArrayEquals(new byte[]{0, 21, 2, 0x1F, 0x6D, 0, 33, 4, 0x3F, (byte) 0xC0, 0, 0, 0, 13, 4, 10, 0, 0, 7,
                0, (byte) 245, 4, (byte) 0xCE, (byte) 0xC2, (byte) 0xB6, (byte) 0xC8, 0, 42, 1, 0}, Arrays.copyOfRange(f, 13, f.length - 5));
        // The length equals the frame size minus the first five bytes, which end with the length
        // field itself, and the five-byte trailer.
        assertEquals(f.length - 5 - 5, EnvDevice.u16(f, 3));
        assertTrue(ConnectCodeUtil.crcVerify(f));

        // Each later builder overwrites ACTION_SEND with its own code.
        BlueToothCodeUtil.clearStore();
        assertEquals(NodeStartIDContent.ACTION_SEND_DEVICE_CLEARSTORE, NodeStartIDContent.ACTION_SEND);
        DeviceSystemSetBean.RelayParamsBean relays = new DeviceSystemSetBean.RelayParamsBean();
        BlueToothCodeUtil.setRelayParams(relays);
        assertEquals(NodeStartIDContent.ACTION_SEND_DEVICE_RELAYPARAMS, NodeStartIDContent.ACTION_SEND);
    }

    @Test
    public void shortOrBrokenRepliesGiveWhatIsComplete() {
        EnvDevice device = new EnvDevice().s(20, "iot.example.com").u16(21, 8045);
        // A 0x05 reply holding ids 20 and 21.
        byte[] reply = EnvDevice.frame(0x05, device.payload(20, 21));
        assertEquals(2, BlueToothCodeUtil.getDataMap(reply).size());
        // the length field claims more than the frame holds
        byte[] longer = reply.clone();
        // Raising that byte by 10 empties the whole map instead of leaving it partly filled.
        longer[6] += 10;
        assertTrue(BlueToothCodeUtil.getDataMap(longer).isEmpty());
        // the count claims a third entry that is not there
        byte[] more = reply.clone();
        // Only the two entries actually present come back.
        more[14] = 3;
        Map<Short, byte[]> map = BlueToothCodeUtil.getDataMap(more);
        assertEquals(2, map.size());
        // URL and port come back in a comma-joined string; a frame cut to 12 bytes yields an empty
        // string.
        assertEquals(",iot.example.com,8045,0,", BlueToothCodeUtil.getDeviceUrlAndPort(reply));
        assertEquals("", BlueToothCodeUtil.getDeviceUrlAndPort(Arrays.copyOf(reply, 12)));
        // A 0x02 reply whose payload is only the two bytes 0 and 1 yields a count of 0.
        assertEquals(0, BlueToothCodeUtil.updateDeviceStoredDataCount(EnvDevice.frame(0x02, new byte[]{0, 1})));

        // a batch announcing two records, the second cut short
        byte[] batch = EnvDevice.batch(new long[]{3, 15, 1700000000000L, -20, 450, 2}, new long[]{4, 15, 1700000000000L, 1, 1, 0});
        // Dropping the last three bytes leaves the second record incomplete, so only the first is
        // returned.
        byte[] cut = Arrays.copyOf(batch, batch.length - 3);
        List<com.dornera.environmentinstrument.bean.HistoryDataBean> records = BlueToothCodeUtil.getHistoryData(EnvDevice.frame(0x03, cut));
        assertEquals(1, records.size());
        assertEquals(3, records.get(0).getNodeId());
        // The negative temperature, the millisecond time and the trouble flags of the complete
        // record survive intact.
        assertEquals(-20, records.get(0).getTemp(), 0);
        assertEquals(1700000000000L, records.get(0).getDateTime());
        assertTrue(records.get(0).isTrouble2() && !records.get(0).isTrouble1());

        // relays: one missing value drops the whole group
        device.relays().params.remove((short) 244);
        // The range 221 to 244 inclusive is 24 ids; with 244 gone from the reply, the parser
        // returns null for the whole relay group.
        assertNull(BlueToothCodeUtil.getRelayParams(BlueToothCodeUtil.getDataMap(EnvDevice.frame(0x05, device.payload(ids(221, 244))))));
        // a node without a name is called by its number
        assertEquals("节点3", BlueToothCodeUtil.getDeviceNodeParams(map, 2, 295, 3683).getNodeName());
    }

    /**
     * Inclusive range from from to to; a to one below from gives an empty array, and anything
     * lower throws NegativeArraySizeException.
     */
    static int[] ids(int from, int to) {
        int[] ids = new int[to - from + 1];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = from + i;
        }
        return ids;
    }

    /**
     * Builds a write entry; the id is narrowed to short, so any value above 32767 would wrap to a
     * negative number.
     */
    static OneparanBean bean(int id, String value, String type) {
        OneparanBean b = new OneparanBean();
        b.id = (short) id;
        b.value = value;
        b.dataType = type;
        return b;
    }
}

/*
 * Holds a raw byte array and an integer action code, both set only in the constructor and read
 * back unchanged through the two getters.
 */
package dornera.com.vibrationwirecollection.event;

/**
 * dornera.com.vibrationwirecollection.event
 *
 * @Desc: 设备配置发送Event
 */
public class BasicParamsSetEvent {
    private byte[] bytes;
    private int action;

    public BasicParamsSetEvent(byte[] bytes, int action) {
        this.bytes = bytes;
        this.action = action;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getAction() {
        return action;
    }
}

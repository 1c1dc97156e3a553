/*
 * Pairs a raw byte array with an integer action code, both fixed in the constructor and returned
 * as stored by the getters.
 */
package dornera.com.vibrationwirecollection.event;

public class VIbWireCollectionChannelConfigEvent {
    private byte[] bytes;
    private int action;

    public VIbWireCollectionChannelConfigEvent(byte[] bytes, int action) {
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

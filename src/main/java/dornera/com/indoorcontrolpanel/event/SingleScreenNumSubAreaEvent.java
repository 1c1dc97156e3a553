package dornera.com.indoorcontrolpanel.event;

/**
 * Carries a reply frame to ScreenNumSubAreaActivity: action 0 a parameter read, 1 a write
 * acknowledgement, 2 the read of the sub-area enable flags.
 */
public class SingleScreenNumSubAreaEvent {

    private byte type;
    private byte data[];

    public SingleScreenNumSubAreaEvent(byte actionType, byte[] data1) {
        type = actionType;
        data = data1;
    }

    public byte getActionType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}

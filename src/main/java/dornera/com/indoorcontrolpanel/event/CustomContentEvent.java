/*
 * Pairs a one-byte action type with a byte array; both are set once in the constructor and
 * returned unchanged, with the array not copied.
 */
package dornera.com.indoorcontrolpanel.event;

/**
 * @ClassName CustomContentEvent
 */
public class CustomContentEvent {

    private byte data [];
    private byte type;
    public CustomContentEvent(byte actionType, byte [] data1){
        type = actionType;
        data = data1;
    }

    public  byte getActionType(){
        return type;
    }
    public byte[] getData(){
        return  data;
    }
}

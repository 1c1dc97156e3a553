/*
 * Pairs a one-byte action type with a byte array, stored as given and returned by the getters
 * without copying.
 */
package dornera.com.indoorcontrolpanel.event;

/**
 * @ClassName RainFallEvent
 */
public class RainFallEvent {

    private byte [] data;

    private byte type;
    public RainFallEvent(byte actionType,byte [] data1){
        type = actionType;
        data = data1;
    }

    public  byte getActionType(){ return type;}
    public byte[] getData(){
        return  data;
    }


}

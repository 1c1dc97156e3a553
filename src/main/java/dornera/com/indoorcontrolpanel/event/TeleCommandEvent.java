/*
 * Pairs a one-byte action type with a byte array; the constructor stores both and the getters
 * return them as given, without copying.
 */
package dornera.com.indoorcontrolpanel.event;

/**
 * @ClassName TeleCommandEvent
 * @Description 定义远传命令交互类型
 */
public class TeleCommandEvent {

    private byte data [];
    private byte type;
    public TeleCommandEvent(byte actionType, byte [] data1){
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

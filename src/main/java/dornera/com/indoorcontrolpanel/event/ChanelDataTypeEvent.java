/*
 * Carries a byte array, kept and returned as the same reference with no copy.
 */
package dornera.com.indoorcontrolpanel.event;

public class ChanelDataTypeEvent {

    private byte [] data;

    public ChanelDataTypeEvent(byte [] data1){
        data = data1;
    }

    public  byte[] getData(){
        return  data;
    }
}

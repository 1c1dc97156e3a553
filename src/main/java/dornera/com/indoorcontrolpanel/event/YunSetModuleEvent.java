package dornera.com.indoorcontrolpanel.event;

/**
 * Wraps one int, handed back unchanged by getActionType; no parsing happens.
 */
public class YunSetModuleEvent {

    private int json;
    public YunSetModuleEvent(int json1){
        json = json1;
    }
    public  int getActionType(){
        return json;
    }
}

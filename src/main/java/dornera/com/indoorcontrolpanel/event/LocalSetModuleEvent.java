package dornera.com.indoorcontrolpanel.event;

/**
 * Carries one int, returned unchanged by getActionType; nothing is parsed here.
 */
public class LocalSetModuleEvent {

    private int json;
    public LocalSetModuleEvent(int data){
        json = data;
    }
    public  int getActionType(){
        return json;
    }
}

/*
 * Holds one int action type, set in the constructor and only read afterwards.
 */
package dornera.com.indoorcontrolpanel.event;

public class YunSetModuleEvent {

    private int type;
    public YunSetModuleEvent(int actionType){
        type = actionType;
    }
    public  int getActionType(){
        return type;
    }
}

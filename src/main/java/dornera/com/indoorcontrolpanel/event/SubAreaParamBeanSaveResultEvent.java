package dornera.com.indoorcontrolpanel.event;

import dornera.com.indoorcontrolpanel.bean.SingleScreenNumSubAreaParamBean;

/**
 * Hands an edited sub-area bean back to ScreenNumSubAreaActivity together with its sub-area index.
 */
public class SubAreaParamBeanSaveResultEvent {

    private SingleScreenNumSubAreaParamBean bean;
    private int index;

    public SubAreaParamBeanSaveResultEvent(SingleScreenNumSubAreaParamBean bean, int index) {
        this.bean = bean;
        this.index = index;
    }

    public SingleScreenNumSubAreaParamBean getBean() {
        return bean;
    }

    public int getIndex() {
        return index;
    }
}

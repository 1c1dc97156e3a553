/*
 * Wraps one private list of sub-area beans; with no methods here, it stays null.
 */
package dornera.com.indoorcontrolpanel.bean;

import java.util.List;

public class SingleScreenNumScreenParamBean {

    private List<SingleScreenNumSubAreaParamBean> areaParamBean;
}

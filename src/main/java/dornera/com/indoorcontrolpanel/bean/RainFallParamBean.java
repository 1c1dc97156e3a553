package dornera.com.indoorcontrolpanel.bean;

/**
 * Four groups of the same ten settings, for total, day, current and instant, told apart only by
 * the name prefix. Each group has decimal places, error, coefficients A and B, upper and lower
 * limits, name, unit, and an upper and a lower relay.
 */
public class RainFallParamBean {

    public short total_decimalPlace;//小数点位数
    public float total_error;//误差值
    public float total_cA;//系数A
    public float total_cB;//系数B
    public float total_upper;//上限值
    public float total_lower;//下限值
    public String total_name;//名称
    public String total_unit;//单位
    public byte total_upper_relay;//上限继电器
    public byte total_lower_relay;//下限继电器

    public short day_decimalPlace;//小数点位数
    public float day_error;//误差值
    public float day_cA;//系数A
    public float day_cB;//系数B
    public float day_upper;//上限值
    public float day_lower;//下限值
    public String day_name;//名称
    public String day_unit;//单位
    public byte day_upper_relay;//上限继电器
    public byte day_lower_relay;//下限继电器

    public short current_decimalPlace;//小数点位数
    public float current_error;//误差值
    public float current_cA;//系数A
    public float current_cB;//系数B
    public float current_upper;//上限值
    public float current_lower;//下限值
    public String current_name;//名称
    public String current_unit;//单位
    public byte current_upper_relay;//上限继电器
    public byte current_lower_relay;//下限继电器

    public short instant_decimalPlace;//小数点位数
    public float instant_error;//误差值
    public float instant_cA;//系数A
    public float instant_cB;//系数B
    public float instant_upper;//上限值
    public float instant_lower;//下限值
    public String instant_name;//名称
    public String instant_unit;//单位
    public byte instant_upper_relay;//上限继电器
    public byte instant_lower_relay;//下限继电器
}

/*
 * Carries one channel's settings as a mutable bean: register settings (modbusAddress, starting
 * register, register count, function code, data type, decimal places), three parallel analog
 * groups (analog1, analog2 and an unnumbered one) each with upper, lower, hysteresis error,
 * coefficients A and B, two relay bytes and a unit, a switch block, and sixteen yaotiao content
 * texts. Private fields are reached only through getters and setters that store and return values
 * unchanged, with no checks across fields. Public short fields ending in _dict and a public
 * analogLayoutIndex sit beside them, open to direct access; no method here touches them.
 */
package dornera.com.indoorcontrolpanel.bean;

public class ChannelParamBean {

    /**
     * Null until setChannelName is called; stored without trimming or length checks.
     */
    private String channelName;
    /**
     * Signed 16-bit, so a value above 32767 reaches here only through a cast that wraps it
     * negative, e.g. (short) 40000 becomes -25536.
     */
    private short modbusAddress;
    /**
     * As an int it holds every unsigned 16-bit address 0..65535 without wrapping; nothing here
     * checks that the value stays in that range.
     */
    private int registerInitialAddress;
    /**
     * Not checked against registerInitialAddress, so a start of 65530 with a count of 10, running
     * past 65535, is stored as given.
     */
    private int registerCount;
    /**
     * Stored as given; this class does not check it against any set of allowed codes.
     */
    private short functionCode;
    /**
     * Signed byte range -128..127: a caller passing (byte) 200 stores -56, and getDataType returns
     * that negative value.
     */
    private byte dataType;
    /**
     * Only stored; no method here rounds the float fields to this many places.
     */
    private short decimalPlaces;
    /**
     * First analog group, running through analog1LowerRelevanceRelay, with its unit kept apart in
     * analog1Unit. Nothing keeps analog1Lower at or below analog1Upper, and as floats these hold
     * about seven significant digits, e.g. 123456.78f is stored as 123456.78125.
     */
    private float analog1Upper;
    private float analog1Lower;
    /**
     * Any float is accepted here, including negative values and NaN.
     */
    private float analog1HysteresisError;
    /**
     * Coefficients A and B are only stored; no method here applies them to a reading.
     */
    private float analog1CoefficientA;
    private float analog1CoefficientB;
    /**
     * Relay fields are single signed bytes with the same -128..127 range as dataType, and nothing
     * checks them against a relay count.
     */
    private byte analog1UpperRelevanceRelay;
    private byte analog1LowerRelevanceRelay;
    /**
     * Second analog group, laid out like the first field for field; its unit is analog2Unit
     * further down.
     */
    private float analog2Upper;
    private float analog2Lower;
    private float analog2HysteresisError;
    private float analog2CoefficientA;
    private float analog2CoefficientB;
    private byte analog2UpperRelevanceRelay;
    private byte analog2LowerRelevanceRelay;
    /**
     * Unnumbered analog group: unlike the numbered groups it keeps its unit inside the group, and
     * none of these eight fields has a _dict counterpart.
     */
    private float analogUpper;
    private float analogLower;
    private String analogUnit;
    private float analogHysteresisError;
    private float analogCoefficientA;
    private float analogCoefficientB;
    private byte analogUpperRelevanceRelay;
    private byte analogLowerRelevanceRelay;
    /**
     * Units of the numbered groups, declared after the unnumbered group; each is null until its
     * setter runs.
     */
    private String analog1Unit;
    private String analog2Unit;
    /**
     * Held as a float while the other switch fields are texts and a byte; nothing in this class
     * compares it with anything.
     */
    private float switchAlarmValue;
    /**
     * Normal and alarm texts stay null until set; this class never picks between them.
     */
    private String switchNormalContent;
    private String switchAlarmContent;
    /**
     * The only switch field without a _dict counterpart.
     */
    private byte switchAlarmRelevanceRelay;

    /**
     * Sixteen separate slots, numbered 1 to 16, each with its own getter and setter; there is no
     * indexed access to them here.
     */
    private String yaotiao1Content;
    private String yaotiao2Content;
    private String yaotiao3Content;
    private String yaotiao4Content;
    private String yaotiao5Content;
    private String yaotiao6Content;
    private String yaotiao7Content;
    private String yaotiao8Content;
    private String yaotiao9Content;
    private String yaotiao10Content;
    private String yaotiao11Content;
    private String yaotiao12Content;
    private String yaotiao13Content;
    private String yaotiao14Content;
    private String yaotiao15Content;
    private String yaotiao16Content;

    /**
     * Public, with no accessor, and the only field given an explicit start value: it reads 1 until
     * a caller assigns it.
     */
    public int analogLayoutIndex = 1;

    /**
     * Public shorts paired by name with 42 of the private fields, all but the eight unnumbered
     * analog fields and switchAlarmRelevanceRelay. They default to 0 and no method here reads or
     * writes them, so nothing keeps a _dict value in step with the field it is named after.
     */
    public short channelName_dict;
    public short modbusAddress_dict;
    public short registerInitialAddress_dict;
    public short registerCount_dict;
    public short functionCode_dict;
    public short dataType_dict;
    public short decimalPlaces_dict;
    public short analog1Upper_dict;
    public short analog1Lower_dict;
    public short analog1HysteresisError_dict;
    public short analog1CoefficientA_dict;
    public short analog1CoefficientB_dict;
    public short analog1UpperRelevanceRelay_dict;
    public short analog1LowerRelevanceRelay_dict;
    public short analog2Upper_dict;
    public short analog2Lower_dict;
    public short analog2HysteresisError_dict;
    public short analog2CoefficientA_dict;
    public short analog2CoefficientB_dict;
    public short analog2UpperRelevanceRelay_dict;
    public short analog2LowerRelevanceRelay_dict;
    public short analog1Unit_dict;
    public short analog2Unit_dict;
    public short switchAlarmValue_dict;
    public short switchNormalContent_dict;
    public short switchAlarmContent_dict;
    public short yaotiao1Content_dict;
    public short yaotiao2Content_dict;
    public short yaotiao3Content_dict;
    public short yaotiao4Content_dict;
    public short yaotiao5Content_dict;
    public short yaotiao6Content_dict;
    public short yaotiao7Content_dict;
    public short yaotiao8Content_dict;
    public short yaotiao9Content_dict;
    public short yaotiao10Content_dict;
    public short yaotiao11Content_dict;
    public short yaotiao12Content_dict;
    public short yaotiao13Content_dict;
    public short yaotiao14Content_dict;
    public short yaotiao15Content_dict;
    public short yaotiao16Content_dict;

    /**
     * Every accessor below is a bare read or write of one field: getters return the stored value,
     * setters overwrite it, and the last write wins.
     */
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public short getModbusAddress() {
        return modbusAddress;
    }

    public void setModbusAddress(short modbusAddress) {
        this.modbusAddress = modbusAddress;
    }

    public int getRegisterInitialAddress() {
        return registerInitialAddress;
    }

    public void setRegisterInitialAddress(int registerInitialAddress) {
        this.registerInitialAddress = registerInitialAddress;
    }

    public int getRegisterCount() {
        return registerCount;
    }

    public void setRegisterCount(int registerCount) {
        this.registerCount = registerCount;
    }

    public short getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(short functionCode) {
        this.functionCode = functionCode;
    }

    public byte getDataType() {
        return dataType;
    }

    /**
     * No narrowing happens here, since the parameter is already a byte; any wrap happened at the
     * caller's cast.
     */
    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }

    public short getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(short decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public float getAnalog1Upper() {
        return analog1Upper;
    }

    /**
     * Upper and lower can be set in either order, because neither setter looks at the other field;
     * upper 10 with lower 20 is kept as is.
     */
    public void setAnalog1Upper(float analog1Upper) {
        this.analog1Upper = analog1Upper;
    }

    public float getAnalog1Lower() {
        return analog1Lower;
    }

    public void setAnalog1Lower(float analog1Lower) {
        this.analog1Lower = analog1Lower;
    }

    public float getAnalog1HysteresisError() {
        return analog1HysteresisError;
    }

    /**
     * A negative hysteresis error is stored as well; nothing here takes its absolute value.
     */
    public void setAnalog1HysteresisError(float analog1HysteresisError) {
        this.analog1HysteresisError = analog1HysteresisError;
    }

    public float getAnalog1CoefficientA() {
        return analog1CoefficientA;
    }

    public void setAnalog1CoefficientA(float analog1CoefficientA) {
        this.analog1CoefficientA = analog1CoefficientA;
    }

    public float getAnalog1CoefficientB() {
        return analog1CoefficientB;
    }

    public void setAnalog1CoefficientB(float analog1CoefficientB) {
        this.analog1CoefficientB = analog1CoefficientB;
    }

    public byte getAnalog1UpperRelevanceRelay() {
        return analog1UpperRelevanceRelay;
    }

    /**
     * Stores the byte unchanged; 0 is both the default and an ordinary value, so an unset relay
     * cannot be told apart from one set to 0.
     */
    public void setAnalog1UpperRelevanceRelay(byte analog1UpperRelevanceRelay) {
        this.analog1UpperRelevanceRelay = analog1UpperRelevanceRelay;
    }

    public byte getAnalog1LowerRelevanceRelay() {
        return analog1LowerRelevanceRelay;
    }

    public void setAnalog1LowerRelevanceRelay(byte analog1LowerRelevanceRelay) {
        this.analog1LowerRelevanceRelay = analog1LowerRelevanceRelay;
    }

    public float getAnalog2Upper() {
        return analog2Upper;
    }

    public void setAnalog2Upper(float analog2Upper) {
        this.analog2Upper = analog2Upper;
    }

    public float getAnalog2Lower() {
        return analog2Lower;
    }

    public void setAnalog2Lower(float analog2Lower) {
        this.analog2Lower = analog2Lower;
    }

    public float getAnalog2HysteresisError() {
        return analog2HysteresisError;
    }

    public void setAnalog2HysteresisError(float analog2HysteresisError) {
        this.analog2HysteresisError = analog2HysteresisError;
    }

    public float getAnalog2CoefficientA() {
        return analog2CoefficientA;
    }

    public void setAnalog2CoefficientA(float analog2CoefficientA) {
        this.analog2CoefficientA = analog2CoefficientA;
    }

    public float getAnalog2CoefficientB() {
        return analog2CoefficientB;
    }

    public void setAnalog2CoefficientB(float analog2CoefficientB) {
        this.analog2CoefficientB = analog2CoefficientB;
    }

    public byte getAnalog2UpperRelevanceRelay() {
        return analog2UpperRelevanceRelay;
    }

    /**
     * Same behaviour as the analog1 relay setters; the two groups share no state.
     */
    public void setAnalog2UpperRelevanceRelay(byte analog2UpperRelevanceRelay) {
        this.analog2UpperRelevanceRelay = analog2UpperRelevanceRelay;
    }

    public byte getAnalog2LowerRelevanceRelay() {
        return analog2LowerRelevanceRelay;
    }

    public void setAnalog2LowerRelevanceRelay(byte analog2LowerRelevanceRelay) {
        this.analog2LowerRelevanceRelay = analog2LowerRelevanceRelay;
    }

    public float getAnalogUpper() {
        return analogUpper;
    }

    /**
     * Setters of the unnumbered group behave like the numbered ones; nothing here copies values
     * between the three groups.
     */
    public void setAnalogUpper(float analogUpper) {
        this.analogUpper = analogUpper;
    }

    public float getAnalogLower() {
        return analogLower;
    }

    public void setAnalogLower(float analogLower) {
        this.analogLower = analogLower;
    }

    public String getAnalogUnit() {
        return analogUnit;
    }

    /**
     * Accepts null, which getAnalogUnit then returns.
     */
    public void setAnalogUnit(String analogUnit) {
        this.analogUnit = analogUnit;
    }

    public float getAnalogHysteresisError() {
        return analogHysteresisError;
    }

    public void setAnalogHysteresisError(float analogHysteresisError) {
        this.analogHysteresisError = analogHysteresisError;
    }

    public float getAnalogCoefficientA() {
        return analogCoefficientA;
    }

    public void setAnalogCoefficientA(float analogCoefficientA) {
        this.analogCoefficientA = analogCoefficientA;
    }

    public float getAnalogCoefficientB() {
        return analogCoefficientB;
    }

    public void setAnalogCoefficientB(float analogCoefficientB) {
        this.analogCoefficientB = analogCoefficientB;
    }

    public byte getAnalogUpperRelevanceRelay() {
        return analogUpperRelevanceRelay;
    }

    public void setAnalogUpperRelevanceRelay(byte analogUpperRelevanceRelay) {
        this.analogUpperRelevanceRelay = analogUpperRelevanceRelay;
    }

    public byte getAnalogLowerRelevanceRelay() {
        return analogLowerRelevanceRelay;
    }

    public void setAnalogLowerRelevanceRelay(byte analogLowerRelevanceRelay) {
        this.analogLowerRelevanceRelay = analogLowerRelevanceRelay;
    }

    public String getAnalog1Unit() {
        return analog1Unit;
    }

    /**
     * Accepts null or an empty string alike; no default unit is substituted.
     */
    public void setAnalog1Unit(String analog1Unit) {
        this.analog1Unit = analog1Unit;
    }

    public String getAnalog2Unit() {
        return analog2Unit;
    }

    public void setAnalog2Unit(String analog2Unit) {
        this.analog2Unit = analog2Unit;
    }

    public float getSwitchAlarmValue() {
        return switchAlarmValue;
    }

    /**
     * Stores the float unchanged; 0 is also the value before any call.
     */
    public void setSwitchAlarmValue(float switchAlarmValue) {
        this.switchAlarmValue = switchAlarmValue;
    }

    public String getSwitchNormalContent() {
        return switchNormalContent;
    }

    public void setSwitchNormalContent(String switchNormalContent) {
        this.switchNormalContent = switchNormalContent;
    }

    public String getSwitchAlarmContent() {
        return switchAlarmContent;
    }

    public void setSwitchAlarmContent(String switchAlarmContent) {
        this.switchAlarmContent = switchAlarmContent;
    }

    public byte getSwitchAlarmRelevanceRelay() {
        return switchAlarmRelevanceRelay;
    }

    /**
     * Stores the relay byte unchanged, with the same range as the analog relay bytes.
     */
    public void setSwitchAlarmRelevanceRelay(byte switchAlarmRelevanceRelay) {
        this.switchAlarmRelevanceRelay = switchAlarmRelevanceRelay;
    }

    public String getYaotiao1Content() {
        return yaotiao1Content;
    }

    /**
     * Passing null clears the slot; the setters for slots 2 to 16 below behave the same way.
     */
    public void setYaotiao1Content(String yaotiao1Content) {
        this.yaotiao1Content = yaotiao1Content;
    }

    public String getYaotiao2Content() {
        return yaotiao2Content;
    }

    public void setYaotiao2Content(String yaotiao2Content) {
        this.yaotiao2Content = yaotiao2Content;
    }

    public String getYaotiao3Content() {
        return yaotiao3Content;
    }

    public void setYaotiao3Content(String yaotiao3Content) {
        this.yaotiao3Content = yaotiao3Content;
    }

    public String getYaotiao4Content() {
        return yaotiao4Content;
    }

    public void setYaotiao4Content(String yaotiao4Content) {
        this.yaotiao4Content = yaotiao4Content;
    }

    public String getYaotiao5Content() {
        return yaotiao5Content;
    }

    public void setYaotiao5Content(String yaotiao5Content) {
        this.yaotiao5Content = yaotiao5Content;
    }

    public String getYaotiao6Content() {
        return yaotiao6Content;
    }

    public void setYaotiao6Content(String yaotiao6Content) {
        this.yaotiao6Content = yaotiao6Content;
    }

    public String getYaotiao7Content() {
        return yaotiao7Content;
    }

    public void setYaotiao7Content(String yaotiao7Content) {
        this.yaotiao7Content = yaotiao7Content;
    }

    public String getYaotiao8Content() {
        return yaotiao8Content;
    }

    public void setYaotiao8Content(String yaotiao8Content) {
        this.yaotiao8Content = yaotiao8Content;
    }

    public String getYaotiao9Content() {
        return yaotiao9Content;
    }

    public void setYaotiao9Content(String yaotiao9Content) {
        this.yaotiao9Content = yaotiao9Content;
    }

    public String getYaotiao10Content() {
        return yaotiao10Content;
    }

    public void setYaotiao10Content(String yaotiao10Content) {
        this.yaotiao10Content = yaotiao10Content;
    }

    public String getYaotiao11Content() {
        return yaotiao11Content;
    }

    public void setYaotiao11Content(String yaotiao11Content) {
        this.yaotiao11Content = yaotiao11Content;
    }

    public String getYaotiao12Content() {
        return yaotiao12Content;
    }

    public void setYaotiao12Content(String yaotiao12Content) {
        this.yaotiao12Content = yaotiao12Content;
    }

    public String getYaotiao13Content() {
        return yaotiao13Content;
    }

    public void setYaotiao13Content(String yaotiao13Content) {
        this.yaotiao13Content = yaotiao13Content;
    }

    public String getYaotiao14Content() {
        return yaotiao14Content;
    }

    public void setYaotiao14Content(String yaotiao14Content) {
        this.yaotiao14Content = yaotiao14Content;
    }

    public String getYaotiao15Content() {
        return yaotiao15Content;
    }

    public void setYaotiao15Content(String yaotiao15Content) {
        this.yaotiao15Content = yaotiao15Content;
    }

    public String getYaotiao16Content() {
        return yaotiao16Content;
    }

    /**
     * Last of the sixteen slot setters; there is no slot beyond 16.
     */
    public void setYaotiao16Content(String yaotiao16Content) {
        this.yaotiao16Content = yaotiao16Content;
    }
}

/*
 * Collects the device's parameter groups into one Serializable object graph. Basic, network, LED,
 * relay and out-of-zone settings each sit in a single nested bean, while channel, node and
 * channel-data-type entries are held in lists. Every nested class is a plain field holder behind
 * getters and setters, with no validation, conversion or cross-field logic, so whatever a caller
 * sets is returned unchanged. The basic and network groups start with preset field values, while
 * the LED, out-of-zone, channel and node groups start at Java defaults: zero, false or null.
 * Channel and node entries also carry public short fields ending in Dict, which callers read and
 * write directly rather than through accessors.
 */
package com.dornera.environmentinstrument.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root container. None of its fields has an initializer, so a new instance holds null for every
 * group and list until the matching setter is called. Java serialization walks every reachable
 * object, so each type stored here, including list elements and nested beans, must itself be
 * Serializable for writeObject to succeed on the whole graph.
 */
public class DeviceSystemSetBean implements Serializable {
    /**
     * 名称：基本参数实体类
     * 说明：基本参数设置实体对应具体协议指令表中的内容
     */
    private BasicParamsBean basicParamsBean;

    /**
     * 名称：网络参数实体类
     * 说明：网络参数设置实体对应具体协议指令表中的内容
     */
    private NetworkParamsBean networkParamsBean;

    /**
     * 名称：通道参数实体类
     * 说明：通道参数设置实体对应具体协议指令表中的内容
     */
    private List<SlotParamsBean> slotParamsBean;

    /**
     * 名称：节点参数实体类
     * 说明：节点参数设置实体对应具体协议指令表中的内容
     */
    private  List<NodeParamsBean>nodeParamsBean;


    /**
     * 名称：LED参数实体类
     * 说明：LED参数设置实体对应具体协议指令表中的内容
     */
    private LedParamsBean ledParamsBean;

    /**
     * 名称：继电器参数实体类
     * 说明：继电器参数设置实体对应具体协议指令表中的内容
     */
    private RelayParamsBean relayParamsBean;

    /**
     * 名称：区外参数实体类
     * 说明：区外参数设置实体对应具体协议指令表中的内容
     */
    private CircumscribeParams circumscribeParams;

    /**
     * Like the other two lists here, this list starts null. Nothing in this class ties its size or
     * order to slotParamsBean, so keeping the two lists aligned entry by entry is left to the code
     * that fills them.
     */
    private List<SlotDataTypeBean> slotDataTypeBean;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean's state directly.
     */
    public List<SlotDataTypeBean> getSlotDataTypeBean() {
        return slotDataTypeBean;
    }

    /**
     * Stores the given reference as is, so the caller and this bean share one list. A null
     * argument clears the field, and later calls to the getter return null.
     */
    public void setSlotDataTypeBean(List<SlotDataTypeBean> slotDataTypeBean) {
        this.slotDataTypeBean = slotDataTypeBean;
    }

    /**
     * Returns the nested object itself, so setting fields on the result edits this container
     * without calling setBasicParamsBean again.
     */
    public BasicParamsBean getBasicParamsBean() {
        return basicParamsBean;
    }

    /**
     * Replaces the whole group. Fields of the previous BasicParamsBean are not merged into the new
     * one, so values the caller did not set on the new object fall back to that object's own
     * initial values.
     */
    public void setBasicParamsBean(BasicParamsBean basicParamsBean) {
        this.basicParamsBean = basicParamsBean;
    }

    public NetworkParamsBean getNetworkParamsBean() {
        return networkParamsBean;
    }

    public void setNetworkParamsBean(NetworkParamsBean networkParamsBean) {
        this.networkParamsBean = networkParamsBean;
    }

    /**
     * Same sharing rule as the other list setters: the reference is stored, not copied. No check
     * here ties the node ids held by the entries to their positions in the list.
     */
    public void setNodeParamsBean(List<NodeParamsBean> nodeParamsBean) {
        this.nodeParamsBean = nodeParamsBean;
    }

    public List<NodeParamsBean> getNodeParamsBean() {
        return nodeParamsBean;
    }



    /**
     * Null until setSlotParamsBean is called, because the field has no initializer; callers
     * iterating the result must handle that case.
     */
    public List<SlotParamsBean> getSlotParamsBean() {
        return slotParamsBean;
    }

    public void setSlotParamsBean(List<SlotParamsBean> slotParamsBean) {
        this.slotParamsBean = slotParamsBean;
    }

    public LedParamsBean getLedParamsBean() {
        return ledParamsBean;
    }

    /**
     * Stores the reference unchanged. A LedParamsBean built with new carries zeros and nulls in
     * every field, so a caller must set each value it needs before storing it.
     */
    public void setLedParamsBean(LedParamsBean ledParamsBean) {
        this.ledParamsBean = ledParamsBean;
    }

    public RelayParamsBean getRelayParamsBean() {
        return relayParamsBean;
    }

    /**
     * Replaces the RelayParamsBean. Its own list starts empty rather than null, so a freshly built
     * one can be stored here and appended to straight away.
     */
    public void setRelayParamsBean(RelayParamsBean relayParamsBean) {
        this.relayParamsBean = relayParamsBean;
    }

    /**
     * Returns null until setCircumscribeParams is called, since this field also has no
     * initializer.
     */
    public CircumscribeParams getCircumscribeParams() {
        return circumscribeParams;
    }

    public void setCircumscribeParams(CircumscribeParams circumscribeParams) {
        this.circumscribeParams = circumscribeParams;
    }

    /**
     * Basic settings with preset initial values, so a new instance already holds a full set of
     * values without any setter calls. None of the setters checks ranges or the allowed codes; for
     * example, setCommunicationProtocol(3) is stored even though the field comment lists only 1
     * and 2.
     */
    public static class BasicParamsBean implements Serializable {
        /**
         * Kept as a plain String with a preset initial value that getOperationPassWord hands back
         * unchanged. The setter also accepts null or empty values without complaint.
         */
        private String operationPassWord ="12345678";//操作密码

        /**
         * Starts at 1, which its comment gives as manual, with lat and lng both at 0.0. The
         * coordinates are doubles with no range check, so values beyond ±90 or ±180 are kept
         * exactly as set.
         */
        private int locationWay =1;//定位方式 0：自动 1：手动
        private double lat =0;  //纬度
        private double lng =0 ;//经度
        /**
         * The slave module's address and both baud rates are plain ints. Both baud-rate fields
         * default to 4800, and nothing keeps the slave-module rate and the main controller's slave
         * rate equal when one of them is changed.
         */
        private int cong_485Address =1 ;//从控模块485地址(拨码开关)
        private int cong_baudRateSlave485 =4800;//从控模块485波特率
        private int communicationProtocol =1;//通讯协议 1：自定义 2：moubus协议
        private int zhu_baudRateSlave485 =4800 ;//主控从机485波特率

        /**
         * The polling interval starts at 500 and the timeout at 1000, so with the defaults the
         * timeout is twice the polling interval. The class enforces no relation between them, and
         * no unit is stated in this code. The fault-tolerance count starts at 5 and accepts zero
         * or negative values.
         */
        private int channelFaulttolerantCount =5;//通道容错次数
        private int pollingInterval =500;//轮询间隔
        private int outTime =1000;//超时时间
        /**
         * Both recording intervals start at 2 and are independent ints, so the alarm-state
         * interval can be set longer or shorter than the normal one.
         */
        private int normalRecordingInterval =2;//正常状态记录间隔
        private int alarmRecordingInterval =2;//报警状态记录间隔
        /**
         * Starts at 1, the non-overwriting mode according to its comment. Only the codes 0 and 1
         * are described, but any int is accepted.
         */
        private int storeMode =1;//存储模式 0：覆盖 1：不覆盖(存储至满点0)
        /**
         * Starts at 1. Unlike its neighbours, it has no codes listed here, and its setter stores
         * any int.
         */
        private int uploadMode =1;

        public String getOperationPassWord() {
            return operationPassWord;
        }

        public void setOperationPassWord(String operationPassWord) {
            this.operationPassWord = operationPassWord;
        }

        public int getLocationWay() {
            return locationWay;
        }

        public void setLocationWay(int locationWay) {
            this.locationWay = locationWay;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getCong_485Address() {
            return cong_485Address;
        }

        public void setCong_485Address(int cong_485Address) {
            this.cong_485Address = cong_485Address;
        }

        public int getCong_baudRateSlave485() {
            return cong_baudRateSlave485;
        }

        public void setCong_baudRateSlave485(int cong_baudRateSlave485) {
            this.cong_baudRateSlave485 = cong_baudRateSlave485;
        }

        public int getCommunicationProtocol() {
            return communicationProtocol;
        }

        public void setCommunicationProtocol(int communicationProtocol) {
            this.communicationProtocol = communicationProtocol;
        }

        public int getZhu_baudRateSlave485() {
            return zhu_baudRateSlave485;
        }

        public void setZhu_baudRateSlave485(int zhu_baudRateSlave485) {
            this.zhu_baudRateSlave485 = zhu_baudRateSlave485;
        }

        public int getChannelFaulttolerantCount() {
            return channelFaulttolerantCount;
        }

        public void setChannelFaulttolerantCount(int channelFaulttolerantCount) {
            this.channelFaulttolerantCount = channelFaulttolerantCount;
        }

        public int getPollingInterval() {
            return pollingInterval;
        }

        public void setPollingInterval(int pollingInterval) {
            this.pollingInterval = pollingInterval;
        }

        public int getOutTime() {
            return outTime;
        }

        public void setOutTime(int outTime) {
            this.outTime = outTime;
        }

        public int getNormalRecordingInterval() {
            return normalRecordingInterval;
        }

        public void setNormalRecordingInterval(int normalRecordingInterval) {
            this.normalRecordingInterval = normalRecordingInterval;
        }

        public int getAlarmRecordingInterval() {
            return alarmRecordingInterval;
        }

        public void setAlarmRecordingInterval(int alarmRecordingInterval) {
            this.alarmRecordingInterval = alarmRecordingInterval;
        }

        public int getStoreMode() {
            return storeMode;
        }

        public void setStoreMode(int storeMode) {
            this.storeMode = storeMode;
        }

        public int getUploadMode() {
            return uploadMode;
        }

        public void setUploadMode(int uploadMode) {
            this.uploadMode = uploadMode;
        }
    }

    /**
     * Network settings with preset initial values. Addresses, mask and gateway are Strings that
     * the setters neither parse nor validate, so any text, including null, is kept. The port
     * fields are ints with no check against the 0 to 65535 range.
     */
    public static class NetworkParamsBean implements Serializable {
        /**
         * Server address held as free text, so any string is accepted as set, including a host
         * name in place of a numeric address.
         */
        private String url ="192.168.1.0";//服务器地址
        /**
         * The server port starts at 8045 and the source port at 8040. They are separate fields,
         * and the class does not stop them from being equal or out of range.
         */
        private int  port =8045;//服务器端口
        /**
         * Starts at 5. It is independent of the recording intervals in BasicParamsBean, and
         * nothing links the two.
         */
        private int uploadInterval =5;//上传间隔
        private int sourcePort =8040;//源端口
        /**
         * Starts at 1, which its comment gives as static IP. The three address strings below keep
         * their values whichever code is set here, so switching back and forth does not erase
         * them.
         */
        private int  ipFrom =1;//IP来源 0：动态IP 1：静态IP
        private String staticIP ="192.168.1.1";//静态IP
        private String subnetMask ="88:88:88:88";//子网掩码
        private String gatewayAddress="125:125:101:101";//网关

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getUploadInterval() {
            return uploadInterval;
        }

        public void setUploadInterval(int uploadInterval) {
            this.uploadInterval = uploadInterval;
        }

        public int getSourcePort() {
            return sourcePort;
        }

        public void setSourcePort(int sourcePort) {
            this.sourcePort = sourcePort;
        }

        public int getIpFrom() {
            return ipFrom;
        }

        public void setIpFrom(int ipFrom) {
            this.ipFrom = ipFrom;
        }

        public String getStaticIP() {
            return staticIP;
        }

        public void setStaticIP(String staticIP) {
            this.staticIP = staticIP;
        }

        public String getSubnetMask() {
            return subnetMask;
        }

        public void setSubnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
        }

        public String getGatewayAddress() {
            return gatewayAddress;
        }

        public void setGatewayAddress(String gatewayAddress) {
            this.gatewayAddress = gatewayAddress;
        }
    }


    /**
     * LED display settings. No field has an initializer, so the ints start at 0 and the two text
     * fields at null until they are set. The show flags are ints rather than booleans, and nothing
     * here restricts them to 0 or 1.
     */
    public static class LedParamsBean implements Serializable {
        /**
         * Display dimensions as two ints, with no check that they are positive, so a fresh
         * instance reports a size of 0 by 0.
         */
        private int sizeX;
        private int sizeY;
        /**
         * Baud rate for the LED link. It starts at 0 here, unlike the 4800 defaults of the two 485
         * baud rates in BasicParamsBean.
         */
        private int baudRateLed;
        private int isShowTime;
        private int wordSize;
        private int isShowGrid;
        /**
         * The prefix and end texts each pair with an int flag, prefixIsShow and endIsShow. The
         * text is kept even while its flag is 0, so setting the flag again brings back the earlier
         * text without another setter call.
         */
        private String prefixValue;
        private int prefixIsShow;
        private String endValue;
        private int endIsShow;

        /**
         * Declared ahead of its field. Java allows members in any order, and nodeShowCount starts
         * at 0 like the other LED values.
         */
        public int getNodeShowCount() {
            return nodeShowCount;
        }

        public void setNodeShowCount(int nodeShowCount) {
            this.nodeShowCount = nodeShowCount;
        }

        private int nodeShowCount;

        /**
         * No relation to sizeX is enforced. Both start at 0 and are set separately.
         */
        public int getLedNumberOfColumns() {
            return ledNumberOfColumns;
        }

        public void setLedNumberOfColumns(int ledNumberOfColumns) {
            this.ledNumberOfColumns = ledNumberOfColumns;
        }

        private int ledNumberOfColumns;

        public int getSizeX() {
            return sizeX;
        }

        public void setSizeX(int sizeX) {
            this.sizeX = sizeX;
        }

        public int getSizeY() {
            return sizeY;
        }

        public void setSizeY(int sizeY) {
            this.sizeY = sizeY;
        }

        public int getBaudRateLed() {
            return baudRateLed;
        }

        public void setBaudRateLed(int baudRateLed) {
            this.baudRateLed = baudRateLed;
        }

        public int getIsShowTime() {
            return isShowTime;
        }

        public void setIsShowTime(int isShowTime) {
            this.isShowTime = isShowTime;
        }

        public int getWordSize() {
            return wordSize;
        }

        public void setWordSize(int wordSize) {
            this.wordSize = wordSize;
        }

        public int getIsShowGrid() {
            return isShowGrid;
        }

        public void setIsShowGrid(int isShowGrid) {
            this.isShowGrid = isShowGrid;
        }

        public String getPrefixValue() {
            return prefixValue;
        }

        public void setPrefixValue(String prefixValue) {
            this.prefixValue = prefixValue;
        }

        public int getPrefixIsShow() {
            return prefixIsShow;
        }

        public void setPrefixIsShow(int prefixIsShow) {
            this.prefixIsShow = prefixIsShow;
        }

        public String getEndValue() {
            return endValue;
        }

        public void setEndValue(String endValue) {
            this.endValue = endValue;
        }

        public int getEndIsShow() {
            return endIsShow;
        }

        public void setEndIsShow(int endIsShow) {
            this.endIsShow = endIsShow;
        }
        /**
         * Starts at 0 like the rest of this class, so an unset bean reports a refresh interval of
         * 0.
         */
        public int getLedRefreshInterval() {
            return ledRefreshInterval;
        }

        public void setLedRefreshInterval(int ledRefreshInterval) {
            this.ledRefreshInterval = ledRefreshInterval;
        }

        private int ledRefreshInterval;

    }

    /**
     * 名称：继电器参数实体类
     * 说明：继电器参数实体对应具体协议指令表中的内容
     */
    public static class RelayParamsBean implements Serializable {


        /**
         * Initialised to an empty ArrayList, so a new RelayParamsBean returns a non-null list that
         * can be appended to at once. The getter returns null only after setRelayConfigBeans is
         * called with null.
         */
        private List<RelayConfigBean> relayConfigBeans  = new ArrayList<>();

        /**
         * Returns the live list, so adding entries through it changes this bean without a setter
         * call.
         */
        public List<RelayConfigBean> getRelayConfigBeans() {
            return relayConfigBeans;
        }

        /**
         * Replaces the list reference. The previous list is dropped, and the new one is shared
         * with the caller.
         */
        public void setRelayConfigBeans(List<RelayConfigBean> relayConfigBeans) {
            this.relayConfigBeans = relayConfigBeans;
        }
    }

    /**
     * 名称：区外参数实体类
     * 说明：区外参数实体对应具体协议指令表中的内容
     */
    public static class CircumscribeParams  implements Serializable {
        /**
         * Channel source stored as an int. The comment gives the codes 0 and 1, and any other int
         * is stored as given.
         */
        private int channelResource;//通道来源 0：内测 1：外测
        /**
         * A short, like SlotParamsBean's device485Address, so values up to 32767 fit. An int value
         * must be cast by the caller, and the cast keeps only the low 16 bits.
         */
        private short device485Address;//485地址

        public int getChannelResource() {
            return channelResource;
        }

        public void setChannelResource(int channelResource) {
            this.channelResource = channelResource;
        }

        public short getDevice485Address() {
            return device485Address;
        }

        public void setDevice485Address(short device485Address) {
            this.device485Address = device485Address;
        }
    }

    /**
     * 名称：通道参数实体类
     * 说明：通道参数设置实体对应具体协议指令表中的内容
     */
    public static class SlotParamsBean implements Serializable {

        /**
         * Channel id set by the caller. Nothing here derives it from the entry's position in the
         * list or checks for duplicate ids.
         */
        private int id; //通道ID
        /**
         * The 1 to 15 length in the comment is not checked, so setSlotName keeps a string of any
         * length, including null or empty.
         */
        private String slotName;//通道名称  1-15位。
        private int slotEnable;//通道使能 0：不使能 1：使能
        /**
         * hardwareChannel, action_code and dataType are shorts read as plain numbers, so the 03 in
         * the operation-code comment is simply the value 3.
         */
        private short hardwareChannel;// 硬件通道 0：模块地址 1：485地址 2：无线地址
        private short action_code;// 操作码 00：禁止使用 03：保持寄存器
        private short device485Address;//设备address
        /**
         * The register start address is an int while the 485 address is a short, so it can hold
         * values above 32767 without a cast.
         */
        private int registerStartAddress;//寄存器起始地址
        /**
         * The comment lists only 0 and 1, but other shorts are stored unchanged.
         */
        private short dataType;// 0为U16，1为S16
        /**
         * Starts false. As a non-transient field, it is written out by Java serialization together
         * with the protocol values.
         */
        private boolean isSelected;

        /**
         * The public Dict fields have no accessors. Each starts at 0, and calling a value setter
         * such as setAction_code leaves its Dict companion untouched.
         */
        public short action_codeDict;//操作码字典
        public short device485AddressDict;//485地址字段字典
        public short registerStartAddressDict;//寄存器起始地址字典
        public short dataTypeDict;//数据类型字典
        public short slotEnableDict;//通道使能段字典
        public short  hardwareChannelDict;//硬件通道字典

        /**
         * The isSelected and setSelected names follow the JavaBean pattern, so bean-style tools
         * see a boolean property named selected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSlotName() {
            return slotName;
        }

        public void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        public int getSlotEnable() {
            return slotEnable;
        }

        public void setSlotEnable(int slotEnable) {
            this.slotEnable = slotEnable;
        }

        public short getHardwareChannel() {
            return hardwareChannel;
        }

        public void setHardwareChannel(short hardwareChannel) {
            this.hardwareChannel = hardwareChannel;
        }

        public short getAction_code() {
            return action_code;
        }

        public void setAction_code(short action_code) {
            this.action_code = action_code;
        }

        public short getDevice485Address() {
            return device485Address;
        }

        public void setDevice485Address(short device485Address) {
            this.device485Address = device485Address;
        }

        public int getRegisterStartAddress() {
            return registerStartAddress;
        }

        public void setRegisterStartAddress(int registerStartAddress) {
            this.registerStartAddress = registerStartAddress;
        }

        public short getDataType() {
            return dataType;
        }

        public void setDataType(short dataType) {
            this.dataType = dataType;
        }




    }

    /**
     * 名称：节点参数实体类
     * 说明：节点参数设置实体对应具体协议指令表中的内容
     */

    public static class NodeParamsBean implements Serializable {

        /**
         * Node id set by the caller. Like startID and yaotiaoStartID below, it is a plain int with
         * no link to the entry's list position.
         */
        private int id; //节点ID
        /**
         * The length limit in the comment is not checked by setNodeName.
         */
        private String nodeName;//节点名称  1-15位。
        private short enable;//节点使能 0：不使能 1：使能
        /**
         * The comment lists only 0 and 1, and any other short is kept. Choosing a data source does
         * not clear or alter the analog fields.
         */
        private short dataSource;// 0为模拟值，1为虚拟计算
        /**
         * 0x1E is the short value 30, so a check against it compares with 30. Any other code is
         * stored as given.
         */
        private short nodeType;// 0为不带产品信息的节点，0x1E为带产品信息的节点（模拟量）
        private String analog1Name;//模拟量1名称
        private String analog1Unit;//模拟量1单位
        /**
         * The class only stores A and B, and no getter applies the scaling in the comment. Worked
         * through that formula, a raw 2500 with A = 10 gives 2500 × 10 / 1000 = 25, and B = 0.5
         * then yields 25.5 or 24.5 depending on the sign.
         */
        private float analog1A;//模拟量1A参数f1 = (f无符号整型 * A / 1000) ± B
        private float analog1B;//模拟量1B参数f1 = (f无符号整型 * A / 1000) ± B
        /**
         * The maximum and minimum thresholds and their backlash values are independent floats.
         * Nothing checks that the minimum lies below the maximum, or that a backlash is
         * non-negative.
         */
        private float analog1AlarmMax;//模拟量1报警最大值
        private float analog1MaxBacklash;//模拟量1最大值回差
        /**
         * Relay link codes 0, 1 and 2 are shorts with no range check, so a value such as 3 is kept
         * as set. The alarm link fields use only 0 and 1.
         */
        private short analog1Max_relevancy_relay;//模拟量1最大值是否关联继电器 ，00：不关联 01：关联继电器1，02：关联继电器2
        private short analog1Max_relevancy_alarm;//模拟量1最大值是否关联报警灯，00：不关联 01：关联报警灯

        private float analog1AlarmMin;//模拟量1报警最小值
        private float analog1MinBacklash;//模拟量1最小值回差
        private short analog1Min_relevancy_relay;//模拟量1最小值是否关联继电器 ，00：不关联 01：关联继电器1，02：关联继电器2
        private short analog1Min_relevancy_alarm;//模拟量1最小值是否关联报警灯 ，00：不关联 01：关联报警灯

        /**
         * The second analog block mirrors the first field for field. Keeping both blocks and their
         * Dict companions in step when adding or renaming a field is left to whoever edits this
         * class.
         */
        private String analog2Name;//模拟量2名称
        private String analog2Unit;//模拟量2单位
        private float analog2A;//模拟量2A参数f1 = (f无符号整型 * A / 1000) ± B
        private float analog2B;//模拟量2B参数f1 = (f无符号整型 * A / 1000) ± B
        private float analog2AlarmMax;//模拟量2报警最大值
        private float analog2MaxBacklash;//模拟量2最大值回差
        private short analog2Max_relevancy_relay;//模拟量2最大值是否关联继电器，00：不关联 01：关联继电器1，02：关联继电器2
        private short analog2Max_relevancy_alarm;//模拟量2最大值是否关联报警灯，00：不关联 01：关联报警灯

        private float analog2AlarmMin;//模拟量2报警最小值
        private float analog2MinBacklash;//模拟量2最小值回差
        private short analog2Min_relevancy_relay;//模拟量2最小值是否关联继电器，00：不关联 01：关联继电器1，02：关联继电器2
        private short analog2Min_relevancy_alarm;//模拟量2最小值是否关联报警灯，00：不关联 01：关联报警灯

        /**
         * Public Dict fields with no accessors, one for most editable values. All start at 0, and
         * no setter in this class reads or updates them. There is no Dict field for nodeType,
         * startID or yaotiaoStartID.
         */
        public short nodeNameDict;//节点名称字典字段
        public short enableDict;//使能字典字段
        public short dataSourceDict;//数据来源字典字段
        public short analog1NameDict;//模拟量1名称字典字段
        public short analog1UnitDict;//模拟量1单位字典字段
        public short analog1ADict;//模拟量1A参数字典字段
        public short analog1BDict;//模拟量1B参数字典字段
        public short analog1AlarmMaxDict;//模拟量1报警最大值字典字段
        public short analog1MaxBacklashDict;//模拟量1最大值回差字典字段
        public short analog1Max_relevancy_relayDict;//模拟量1最大是否关联继电器字典字段
        public short analog1Max_relevancy_alarmDict;//模拟量1最大是否关联报警字典字段
        public short analog1AlarmMinDict;//模拟量1报警最小值字典字段
        public short analog1MinBacklashDict;//模拟量1最小值回差字典字段
        public short analog1Min_relevancy_relayDict;//模拟量1最小是否关联继电器字典字段
        public short analog1Min_relevancy_alarmDict;//模拟量1最小是否关联报警字典字段

        public short analog2NameDict;//模拟量2名称字典字段
        public short analog2UnitDict;//模拟量2单位字典字段
        public short analog2ADict;//模拟量2A参数字典字段
        public short analog2BDict;//模拟量2B参数字典字段
        public short analog2AlarmMaxDict;//模拟量2报警最大值字典字段
        public short analog2MaxBacklashDict;//模拟量2最大值回差字典字段
        public short analog2Max_relevancy_relayDict;//模拟量2最大是否关联继电器字典字段
        public short analog2Max_relevancy_alarmDict;//模拟量2最大是否关联报警字典字段
        public short analog2AlarmMinDict;//模拟量2报警最小值字典字段
        public short analog2MinBacklashDict;//模拟量2最小值回差字典字段
        public short analog2Min_relevancy_relayDict;//模拟量2最小是否关联继电器字典字段
        public short analog2Min_relevancy_alarmDict;//模拟量2最小是否关联报警字典字段

        /**
         * startID is declared after its accessors, which Java allows. It starts at 0 and is
         * independent of id.
         */
        public int getStartID() {
            return startID;
        }

        public void setStartID(int startID) {
            this.startID = startID;
        }

        private int startID;

        /**
         * A separate int from startID. Both start at 0, and neither setter changes the other.
         */
        public int getYaotiaoStartID() {
            return yaotiaoStartID;
        }

        public void setYaotiaoStartID(int yaotiaoStartID) {
            this.yaotiaoStartID = yaotiaoStartID;
        }

        private  int yaotiaoStartID;
        private boolean isSelected;

        /**
         * Returns the held reference, which is null until setYaoTiaoSettingBean is called. Because
         * the field is not transient, its type must also be Serializable for a node to serialize.
         */
        public YaoTiaoSettingBean getYaoTiaoSettingBean() {
            return yaoTiaoSettingBean;
        }

        public void setYaoTiaoSettingBean(YaoTiaoSettingBean yaoTiaoSettingBean) {
            this.yaoTiaoSettingBean = yaoTiaoSettingBean;
        }

        private YaoTiaoSettingBean yaoTiaoSettingBean;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public short getEnable() {
            return enable;
        }

        public void setEnable(short enable) {
            this.enable = enable;
        }

        public short getDataSource() {
            return dataSource;
        }

        public void setDataSource(short dataSource) {
            this.dataSource = dataSource;
        }

        public short getNodeType() {
            return nodeType;
        }

        public void setNodeType(short nodeType) {
            this.nodeType = nodeType;
        }

        public String getAnalog1Name() {
            return analog1Name;
        }

        public void setAnalog1Name(String analog1Name) {
            this.analog1Name = analog1Name;
        }

        public String getAnalog1Unit() {
            return analog1Unit;
        }

        public void setAnalog1Unit(String analog1Unit) {
            this.analog1Unit = analog1Unit;
        }

        public float getAnalog1A() {
            return analog1A;
        }

        public void setAnalog1A(float analog1A) {
            this.analog1A = analog1A;
        }

        public float getAnalog1B() {
            return analog1B;
        }

        public void setAnalog1B(float analog1B) {
            this.analog1B = analog1B;
        }

        public float getAnalog1AlarmMax() {
            return analog1AlarmMax;
        }

        public void setAnalog1AlarmMax(float analog1AlarmMax) {
            this.analog1AlarmMax = analog1AlarmMax;
        }

        public float getAnalog1MaxBacklash() {
            return analog1MaxBacklash;
        }

        public void setAnalog1MaxBacklash(float analog1MaxBacklash) {
            this.analog1MaxBacklash = analog1MaxBacklash;
        }

        public short getAnalog1Max_relevancy_relay() {
            return analog1Max_relevancy_relay;
        }

        public void setAnalog1Max_relevancy_relay(short analog1Max_relevancy_relay) {
            this.analog1Max_relevancy_relay = analog1Max_relevancy_relay;
        }

        public short getAnalog1Max_relevancy_alarm() {
            return analog1Max_relevancy_alarm;
        }

        public void setAnalog1Max_relevancy_alarm(short analog1Max_relevancy_alarm) {
            this.analog1Max_relevancy_alarm = analog1Max_relevancy_alarm;
        }

        public float getAnalog1AlarmMin() {
            return analog1AlarmMin;
        }

        public void setAnalog1AlarmMin(float analog1AlarmMin) {
            this.analog1AlarmMin = analog1AlarmMin;
        }

        public float getAnalog1MinBacklash() {
            return analog1MinBacklash;
        }

        public void setAnalog1MinBacklash(float analog1MinBacklash) {
            this.analog1MinBacklash = analog1MinBacklash;
        }

        public short getAnalog1Min_relevancy_relay() {
            return analog1Min_relevancy_relay;
        }

        public void setAnalog1Min_relevancy_relay(short analog1Min_relevancy_relay) {
            this.analog1Min_relevancy_relay = analog1Min_relevancy_relay;
        }

        public short getAnalog1Min_relevancy_alarm() {
            return analog1Min_relevancy_alarm;
        }

        public void setAnalog1Min_relevancy_alarm(short analog1Min_relevancy_alarm) {
            this.analog1Min_relevancy_alarm = analog1Min_relevancy_alarm;
        }

        public String getAnalog2Name() {
            return analog2Name;
        }

        public void setAnalog2Name(String analog2Name) {
            this.analog2Name = analog2Name;
        }

        public String getAnalog2Unit() {
            return analog2Unit;
        }

        public void setAnalog2Unit(String analog2Unit) {
            this.analog2Unit = analog2Unit;
        }

        public float getAnalog2A() {
            return analog2A;
        }

        public void setAnalog2A(float analog2A) {
            this.analog2A = analog2A;
        }

        public float getAnalog2B() {
            return analog2B;
        }

        public void setAnalog2B(float analog2B) {
            this.analog2B = analog2B;
        }

        public float getAnalog2AlarmMax() {
            return analog2AlarmMax;
        }

        public void setAnalog2AlarmMax(float analog2AlarmMax) {
            this.analog2AlarmMax = analog2AlarmMax;
        }

        public float getAnalog2MaxBacklash() {
            return analog2MaxBacklash;
        }

        public void setAnalog2MaxBacklash(float analog2MaxBacklash) {
            this.analog2MaxBacklash = analog2MaxBacklash;
        }

        public short getAnalog2Max_relevancy_relay() {
            return analog2Max_relevancy_relay;
        }

        public void setAnalog2Max_relevancy_relay(short analog2Max_relevancy_relay) {
            this.analog2Max_relevancy_relay = analog2Max_relevancy_relay;
        }

        public short getAnalog2Max_relevancy_alarm() {
            return analog2Max_relevancy_alarm;
        }

        public void setAnalog2Max_relevancy_alarm(short analog2Max_relevancy_alarm) {
            this.analog2Max_relevancy_alarm = analog2Max_relevancy_alarm;
        }

        public float getAnalog2AlarmMin() {
            return analog2AlarmMin;
        }

        public void setAnalog2AlarmMin(float analog2AlarmMin) {
            this.analog2AlarmMin = analog2AlarmMin;
        }

        public float getAnalog2MinBacklash() {
            return analog2MinBacklash;
        }

        public void setAnalog2MinBacklash(float analog2MinBacklash) {
            this.analog2MinBacklash = analog2MinBacklash;
        }

        public short getAnalog2Min_relevancy_relay() {
            return analog2Min_relevancy_relay;
        }

        public void setAnalog2Min_relevancy_relay(short analog2Min_relevancy_relay) {
            this.analog2Min_relevancy_relay = analog2Min_relevancy_relay;
        }

        public short getAnalog2Min_relevancy_alarm() {
            return analog2Min_relevancy_alarm;
        }

        public void setAnalog2Min_relevancy_alarm(short analog2Min_relevancy_alarm) {
            this.analog2Min_relevancy_alarm = analog2Min_relevancy_alarm;
        }



        /**
         * Uses the same JavaBean boolean naming as SlotParamsBean. The flag starts false and is
         * separate from enable.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

}

/*
 * Shared constants for the environment instrument. Two arithmetic series give the starting
 * configuration ID of each of 32 nodes. Two numeric ranges name send actions, starting at 20000,
 * and call actions, starting at 10000. A few non-final static fields hold process-wide state: the
 * current call type, ACTION_SEND, ACTION_CALL and a device address. Any class can read or reassign
 * those fields.
 */
package com.dornera.environmentinstrument;

public class NodeStartIDContent {
    //发送配置ID的初始值
    public static final int NODE_START1 = 245;
    /**
     * Successive starts are 25 apart, so NODE_STARTn equals 245 + 25×(n−1). For example,
     * NODE_START2 is 270 and NODE_START32 is 245 + 775 = 1020.
     */
    public static final int NODE_START2 = NODE_START1+25;
    public static final int NODE_START3 = NODE_START2+25;
    public static final int NODE_START4 = NODE_START3+25;
    public static final int NODE_START5 = NODE_START4+25;
    public static final int NODE_START6 = NODE_START5+25;
    public static final int NODE_START7 = NODE_START6+25;
    public static final int NODE_START8 = NODE_START7+25;
    public static final int NODE_START9 = NODE_START8+25;
    public static final int NODE_START10 = NODE_START9+25;
    public static final int NODE_START11 = NODE_START10+25;
    public static final int NODE_START12 = NODE_START11+25;
    public static final int NODE_START13 = NODE_START12+25;
    public static final int NODE_START14 = NODE_START13+25;
    public static final int NODE_START15 = NODE_START14+25;
    public static final int NODE_START16 = NODE_START15+25;
    public static final int NODE_START17 = NODE_START16+25;
    public static final int NODE_START18= NODE_START17+25;
    public static final int NODE_START19= NODE_START18+25;
    public static final int NODE_START20= NODE_START19+25;
    public static final int NODE_START21= NODE_START20+25;
    public static final int NODE_START22= NODE_START21+25;
    public static final int NODE_START23= NODE_START22+25;
    public static final int NODE_START24= NODE_START23+25;
    public static final int NODE_START25= NODE_START24+25;
    public static final int NODE_START26= NODE_START25+25;
    public static final int NODE_START27= NODE_START26+25;
    public static final int NODE_START28= NODE_START27+25;
    public static final int NODE_START29= NODE_START28+25;
    public static final int NODE_START30= NODE_START29+25;
    public static final int NODE_START31= NODE_START30+25;
    public static final int NODE_START32= NODE_START31+25;
    //yaotiao 配置ID的初始值
    public static final int NODE_YAOTIAO_START1 = 3609;
    /**
     * Successive starts are 37 apart, so NODE_YAOTIAO_STARTn equals 3609 + 37×(n−1). For example,
     * NODE_YAOTIAO_START2 is 3646 and NODE_YAOTIAO_START32 is 3609 + 1147 = 4756.
     */
    public static final int NODE_YAOTIAO_START2 = NODE_YAOTIAO_START1+37;
    public static final int NODE_YAOTIAO_START3 = NODE_YAOTIAO_START2+37;
    public static final int NODE_YAOTIAO_START4 = NODE_YAOTIAO_START3+37;
    public static final int NODE_YAOTIAO_START5 = NODE_YAOTIAO_START4+37;
    public static final int NODE_YAOTIAO_START6 = NODE_YAOTIAO_START5+37;
    public static final int NODE_YAOTIAO_START7 = NODE_YAOTIAO_START6+37;
    public static final int NODE_YAOTIAO_START8 = NODE_YAOTIAO_START7+37;
    public static final int NODE_YAOTIAO_START9 = NODE_YAOTIAO_START8+37;
    public static final int NODE_YAOTIAO_START10 = NODE_YAOTIAO_START9+37;
    public static final int NODE_YAOTIAO_START11 = NODE_YAOTIAO_START10+37;
    public static final int NODE_YAOTIAO_START12 = NODE_YAOTIAO_START11+37;
    public static final int NODE_YAOTIAO_START13 = NODE_YAOTIAO_START12+37;
    public static final int NODE_YAOTIAO_START14 = NODE_YAOTIAO_START13+37;
    public static final int NODE_YAOTIAO_START15= NODE_YAOTIAO_START14+37;
    public static final int NODE_YAOTIAO_START16= NODE_YAOTIAO_START15+37;
    public static final int NODE_YAOTIAO_START17= NODE_YAOTIAO_START16+37;
    public static final int NODE_YAOTIAO_START18= NODE_YAOTIAO_START17+37;
    public static final int NODE_YAOTIAO_START19= NODE_YAOTIAO_START18+37;
    public static final int NODE_YAOTIAO_START20= NODE_YAOTIAO_START19+37;
    public static final int NODE_YAOTIAO_START21= NODE_YAOTIAO_START20+37;
    public static final int NODE_YAOTIAO_START22= NODE_YAOTIAO_START21+37;
    public static final int NODE_YAOTIAO_START23= NODE_YAOTIAO_START22+37;
    public static final int NODE_YAOTIAO_START24= NODE_YAOTIAO_START23+37;
    public static final int NODE_YAOTIAO_START25= NODE_YAOTIAO_START24+37;
    public static final int NODE_YAOTIAO_START26= NODE_YAOTIAO_START25+37;
    public static final int NODE_YAOTIAO_START27= NODE_YAOTIAO_START26+37;
    public static final int NODE_YAOTIAO_START28= NODE_YAOTIAO_START27+37;
    public static final int NODE_YAOTIAO_START29= NODE_YAOTIAO_START28+37;
    public static final int NODE_YAOTIAO_START30= NODE_YAOTIAO_START29+37;
    public static final int NODE_YAOTIAO_START31= NODE_YAOTIAO_START30+37;
    public static final int NODE_YAOTIAO_START32= NODE_YAOTIAO_START31+37;

    /**
     * Mutable selector meant to hold one of the CALL_* values. It starts at 1, the same value as
     * CALL_ALL_PAGE. The CALL_* fields are not final either, so code can reassign them.
     */
    public static int CALL_TYPE = 1;  //默认1  用于区分调取的页面
    public static int CALL_ALL_PAGE = 1; //调取所有页面数据
    public static int CALL_ONE_PAGE = 2; //调取当前页面数据
    public static int CALL_HISTORY_PAGE = 3; //调取历史记录

    /**
     * A non-final field, unlike ACTION_SEND_DEVICE_PARAMS, so it is not a compile-time constant
     * and cannot be a switch case label. It only starts out equal to 20000.
     */
    public static int ACTION_SEND = 20000;
    public static final int ACTION_SEND_DEVICE_PARAMS = 20000;
    /**
     * The send codes use offsets 1, 2, 3 and 7, which give 20001, 20002, 20003 and 20007. Offsets
     * 4 to 6 are not assigned in this class.
     */
    public static final int ACTION_SEND_DEVICE_RELAYPARAMS = ACTION_SEND_DEVICE_PARAMS + 1;
    public static final int ACTION_SEND_DEVICE_NODEPARAMS = ACTION_SEND_DEVICE_PARAMS + 2;
    public static final int ACTION_SEND_DEVICE_SLOTPARAMS = ACTION_SEND_DEVICE_PARAMS + 3;
    public static final int ACTION_SEND_DEVICE_CLEARSTORE = ACTION_SEND_DEVICE_PARAMS + 7;

    /**
     * A mutable field with the same starting value as ACTION_CALL_DEVICE_BASICPARAMS, which unlike
     * this one is usable as a switch case label.
     */
    public static int ACTION_CALL = 10000;
    public static final int ACTION_CALL_DEVICE_BASICPARAMS = 10000;//10000网络左右基础参数页
    public static final int ACTION_CALL_DEVICE_NETWORKPARAMS = ACTION_CALL_DEVICE_BASICPARAMS + 1;//基础参数页网络参数除去网络左右基础参数页
    /**
     * The call codes are 10000 plus distinct offsets: 1, 2, 4, 5, 6, 8, 9, 10, 13, 23 and 33. They
     * stay inside 10000 to 10033 and never overlap the send codes from 20000.
     */
    public static final int ACTION_CALL_DEVICE_NODEPARAMS = ACTION_CALL_DEVICE_BASICPARAMS + 2;
    public static final int ACTION_CALL_DEVICE_SLOTPARAMS = ACTION_CALL_DEVICE_BASICPARAMS + 13;  //10013, 基础参数页slot节点
    public static final int ACTION_CALL_DEVICE_SLOTPARAMS2 = ACTION_CALL_DEVICE_BASICPARAMS + 23;  //10023, 第二个slot节点
    /**
     * Declaration order does not follow numeric order: this is 10005, declared after 10013 and
     * 10023.
     */
    public static final int ACTION_CALL_DEVICE_RELAYPARAMS = ACTION_CALL_DEVICE_BASICPARAMS + 5;
    public static final int ACTION_CALL_DEVICE_LEDPARAMS = ACTION_CALL_DEVICE_BASICPARAMS + 4;
    public static final int ACTION_CALL_DEVICE_URLANDPORT = ACTION_CALL_DEVICE_BASICPARAMS + 6;
    public static final int ACTION_CALL_DEVICE_CIRCUMSCRIBED = ACTION_CALL_DEVICE_BASICPARAMS + 8;
    public static final int ACTION_CALL_DEVICE_ONE_SLOTPARAMS = ACTION_CALL_DEVICE_BASICPARAMS + 33;//10033, 第三个slot节点
    public static final int ACTION_CALL_DEVICE_RELAYPARAMS_NAMES = ACTION_CALL_DEVICE_BASICPARAMS + 10;//调取继电器名称
    /**
     * Offset 9 gives 10009, next to 10008 for CIRCUMSCRIBED and 10010 for the relay names.
     */
    public static final int ACTION_CALL_DEVICE_NODETYPEFORNODESOURCE = ACTION_CALL_DEVICE_BASICPARAMS + 9;//为了获取节点来源

    /**
     * Process-wide mutable string that starts empty. Every class reads and writes the same copy,
     * so a value set by one screen is visible to all others.
     */
    public static String deviceAddress = "";
}

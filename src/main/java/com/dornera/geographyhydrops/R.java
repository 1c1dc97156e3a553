package com.dornera.geographyhydrops;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131099690;

    public static int purple_200 = 2131100303;

    public static int purple_500 = 2131100304;

    public static int purple_700 = 2131100305;

    public static int teal_200 = 2131100331;

    public static int teal_700 = 2131100332;

    public static int white = 2131100353;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131230890;

    public static int ic_launcher_foreground = 2131230891;
  }

  public static final class id {
    private id() {}

    public static int btn_1 = 2131296367;

    public static int btn_10 = 2131296368;

    public static int btn_11 = 2131296369;

    public static int btn_12 = 2131296370;

    public static int btn_13 = 2131296371;

    public static int btn_14 = 2131296372;

    public static int btn_15 = 2131296373;

    public static int btn_16 = 2131296374;

    public static int btn_17 = 2131296375;

    public static int btn_18 = 2131296376;

    public static int btn_19 = 2131296377;

    public static int btn_2 = 2131296378;

    public static int btn_20 = 2131296379;

    public static int btn_21 = 2131296380;

    public static int btn_22 = 2131296381;

    public static int btn_23 = 2131296382;

    public static int btn_24 = 2131296383;

    public static int btn_25 = 2131296384;

    public static int btn_26 = 2131296385;

    public static int btn_27 = 2131296386;

    public static int btn_28 = 2131296387;

    public static int btn_29 = 2131296388;

    public static int btn_3 = 2131296389;

    public static int btn_30 = 2131296390;

    public static int btn_31 = 2131296391;

    public static int btn_32 = 2131296392;

    public static int btn_4 = 2131296393;

    public static int btn_5 = 2131296394;

    public static int btn_6 = 2131296395;

    public static int btn_7 = 2131296396;

    public static int btn_8 = 2131296397;

    public static int btn_9 = 2131296398;

    public static int btn_import_set_module = 2131296425;

    public static int btn_option1 = 2131296430;

    public static int btn_option2 = 2131296431;

    public static int btn_option3 = 2131296432;

    public static int btn_read = 2131296434;

    public static int btn_send = 2131296443;

    public static int device_date = 2131296559;

    public static int edit_1 = 2131296588;

    public static int edit_10 = 2131296589;

    public static int edit_11 = 2131296591;

    public static int edit_12 = 2131296593;

    public static int edit_13 = 2131296595;

    public static int edit_14 = 2131296597;

    public static int edit_15 = 2131296599;

    public static int edit_16 = 2131296601;

    public static int edit_17 = 2131296603;

    public static int edit_18 = 2131296605;

    public static int edit_19 = 2131296606;

    public static int edit_2 = 2131296612;

    public static int edit_20 = 2131296613;

    public static int edit_21 = 2131296614;

    public static int edit_22 = 2131296615;

    public static int edit_23 = 2131296616;

    public static int edit_24 = 2131296617;

    public static int edit_25 = 2131296618;

    public static int edit_26 = 2131296619;

    public static int edit_27 = 2131296620;

    public static int edit_28 = 2131296621;

    public static int edit_29 = 2131296622;

    public static int edit_3 = 2131296628;

    public static int edit_30 = 2131296629;

    public static int edit_31 = 2131296630;

    public static int edit_32 = 2131296631;

    public static int edit_4 = 2131296633;

    public static int edit_5 = 2131296642;

    public static int edit_6 = 2131296644;

    public static int edit_7 = 2131296646;

    public static int edit_8 = 2131296648;

    public static int edit_9 = 2131296650;

    public static int edit_address = 2131296653;

    public static int edit_alarm_delay = 2131296655;

    public static int edit_alarm_max_limit = 2131296657;

    public static int edit_broadcast_speed = 2131296683;

    public static int edit_broadcast_volume = 2131296684;

    public static int edit_channel10_show_content = 2131296691;

    public static int edit_channel11_show_content = 2131296692;

    public static int edit_channel12_show_content = 2131296693;

    public static int edit_channel13_show_content = 2131296694;

    public static int edit_channel14_show_content = 2131296695;

    public static int edit_channel15_show_content = 2131296696;

    public static int edit_channel16_show_content = 2131296697;

    public static int edit_channel17_show_content = 2131296698;

    public static int edit_channel18_show_content = 2131296699;

    public static int edit_channel19_show_content = 2131296700;

    public static int edit_channel1_show_content = 2131296705;

    public static int edit_channel20_show_content = 2131296706;

    public static int edit_channel21_show_content = 2131296707;

    public static int edit_channel22_show_content = 2131296708;

    public static int edit_channel23_show_content = 2131296709;

    public static int edit_channel24_show_content = 2131296710;

    public static int edit_channel25_show_content = 2131296711;

    public static int edit_channel26_show_content = 2131296712;

    public static int edit_channel27_show_content = 2131296713;

    public static int edit_channel28_show_content = 2131296714;

    public static int edit_channel29_show_content = 2131296715;

    public static int edit_channel2_show_content = 2131296716;

    public static int edit_channel30_show_content = 2131296717;

    public static int edit_channel31_show_content = 2131296718;

    public static int edit_channel32_show_content = 2131296719;

    public static int edit_channel3_show_content = 2131296720;

    public static int edit_channel4_show_content = 2131296721;

    public static int edit_channel5_show_content = 2131296722;

    public static int edit_channel6_show_content = 2131296723;

    public static int edit_channel7_show_content = 2131296724;

    public static int edit_channel8_show_content = 2131296725;

    public static int edit_channel9_show_content = 2131296726;

    public static int edit_collection_channel10_device_source = 2131296734;

    public static int edit_collection_channel11_device_source = 2131296735;

    public static int edit_collection_channel12_device_source = 2131296736;

    public static int edit_collection_channel13_device_source = 2131296737;

    public static int edit_collection_channel14_device_source = 2131296738;

    public static int edit_collection_channel15_device_source = 2131296739;

    public static int edit_collection_channel16_device_source = 2131296740;

    public static int edit_collection_channel17_device_source = 2131296741;

    public static int edit_collection_channel18_device_source = 2131296742;

    public static int edit_collection_channel19_device_source = 2131296743;

    public static int edit_collection_channel1_device_source = 2131296744;

    public static int edit_collection_channel20_device_source = 2131296745;

    public static int edit_collection_channel21_device_source = 2131296746;

    public static int edit_collection_channel22_device_source = 2131296747;

    public static int edit_collection_channel23_device_source = 2131296748;

    public static int edit_collection_channel24_device_source = 2131296749;

    public static int edit_collection_channel25_device_source = 2131296750;

    public static int edit_collection_channel26_device_source = 2131296751;

    public static int edit_collection_channel27_device_source = 2131296752;

    public static int edit_collection_channel28_device_source = 2131296753;

    public static int edit_collection_channel29_device_source = 2131296754;

    public static int edit_collection_channel2_device_source = 2131296755;

    public static int edit_collection_channel30_device_source = 2131296756;

    public static int edit_collection_channel31_device_source = 2131296757;

    public static int edit_collection_channel32_device_source = 2131296758;

    public static int edit_collection_channel3_device_source = 2131296759;

    public static int edit_collection_channel4_device_source = 2131296760;

    public static int edit_collection_channel5_device_source = 2131296761;

    public static int edit_collection_channel6_device_source = 2131296762;

    public static int edit_collection_channel7_device_source = 2131296763;

    public static int edit_collection_channel8_device_source = 2131296764;

    public static int edit_collection_channel9_device_source = 2131296765;

    public static int edit_data_frame = 2131296843;

    public static int edit_heartbeat_frame = 2131296882;

    public static int edit_login_frame = 2131296934;

    public static int edit_offline_judgment_interval = 2131296949;

    public static int edit_password = 2131296956;

    public static int edit_upload_port = 2131297197;

    public static int edit_upload_url = 2131297199;

    public static int edit_voice_alarm_interval = 2131297205;

    public static int edit_water_back_poor = 2131297207;

    public static int frame_layout = 2131297265;

    public static int image_calibration_action = 2131297294;

    public static int img_frequency = 2131297361;

    public static int img_frequency_add = 2131297362;

    public static int img_frequency_del = 2131297363;

    public static int img_frequencygroup = 2131297364;

    public static int img_frequencygroup_add = 2131297365;

    public static int img_frequencygroup_del = 2131297366;

    public static int layout_bottom_bar = 2131297452;

    public static int recyclerview = 2131297930;

    public static int recyclerview_custom = 2131297931;

    public static int switch_collection_channel10_enable = 2131298228;

    public static int switch_collection_channel11_enable = 2131298229;

    public static int switch_collection_channel12_enable = 2131298230;

    public static int switch_collection_channel13_enable = 2131298231;

    public static int switch_collection_channel14_enable = 2131298232;

    public static int switch_collection_channel15_enable = 2131298233;

    public static int switch_collection_channel16_enable = 2131298234;

    public static int switch_collection_channel17_enable = 2131298235;

    public static int switch_collection_channel18_enable = 2131298236;

    public static int switch_collection_channel19_enable = 2131298237;

    public static int switch_collection_channel1_enable = 2131298238;

    public static int switch_collection_channel20_enable = 2131298239;

    public static int switch_collection_channel21_enable = 2131298240;

    public static int switch_collection_channel22_enable = 2131298241;

    public static int switch_collection_channel23_enable = 2131298242;

    public static int switch_collection_channel24_enable = 2131298243;

    public static int switch_collection_channel25_enable = 2131298244;

    public static int switch_collection_channel26_enable = 2131298245;

    public static int switch_collection_channel27_enable = 2131298246;

    public static int switch_collection_channel28_enable = 2131298247;

    public static int switch_collection_channel29_enable = 2131298248;

    public static int switch_collection_channel2_enable = 2131298249;

    public static int switch_collection_channel30_enable = 2131298250;

    public static int switch_collection_channel31_enable = 2131298251;

    public static int switch_collection_channel32_enable = 2131298252;

    public static int switch_collection_channel3_enable = 2131298253;

    public static int switch_collection_channel4_enable = 2131298254;

    public static int switch_collection_channel5_enable = 2131298255;

    public static int switch_collection_channel6_enable = 2131298256;

    public static int switch_collection_channel7_enable = 2131298257;

    public static int switch_collection_channel8_enable = 2131298258;

    public static int switch_collection_channel9_enable = 2131298259;

    public static int title_layout = 2131298371;

    public static int tv_1 = 2131298394;

    public static int tv_10 = 2131298395;

    public static int tv_11 = 2131298396;

    public static int tv_12 = 2131298397;

    public static int tv_13 = 2131298398;

    public static int tv_14 = 2131298399;

    public static int tv_15 = 2131298400;

    public static int tv_16 = 2131298401;

    public static int tv_17 = 2131298402;

    public static int tv_18 = 2131298403;

    public static int tv_19 = 2131298404;

    public static int tv_1name = 2131298472;

    public static int tv_1unit = 2131298473;

    public static int tv_1value = 2131298474;

    public static int tv_2 = 2131298475;

    public static int tv_20 = 2131298476;

    public static int tv_21 = 2131298477;

    public static int tv_22 = 2131298478;

    public static int tv_23 = 2131298479;

    public static int tv_24 = 2131298480;

    public static int tv_25 = 2131298481;

    public static int tv_26 = 2131298482;

    public static int tv_27 = 2131298483;

    public static int tv_28 = 2131298484;

    public static int tv_29 = 2131298485;

    public static int tv_2name = 2131298553;

    public static int tv_2unit = 2131298554;

    public static int tv_2value = 2131298555;

    public static int tv_3 = 2131298556;

    public static int tv_30 = 2131298557;

    public static int tv_31 = 2131298558;

    public static int tv_32 = 2131298559;

    public static int tv_4 = 2131298628;

    public static int tv_5 = 2131298699;

    public static int tv_6 = 2131298701;

    public static int tv_7 = 2131298703;

    public static int tv_8 = 2131298705;

    public static int tv_9 = 2131298707;

    public static int tv_current_time = 2131298797;

    public static int tv_device_type = 2131298820;

    public static int tv_emission_frequency = 2131298838;

    public static int tv_frequency = 2131298858;

    public static int tv_frequency_emission = 2131298859;

    public static int tv_frequency_received = 2131298860;

    public static int tv_iccid = 2131298878;

    public static int tv_item_name = 2131298889;

    public static int tv_more = 2131298905;

    public static int tv_received_frequency = 2131298953;

    public static int tv_select_frequency_group = 2131298982;

    public static int tv_show_title = 2131299004;

    public static int tv_version = 2131299153;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main_dilijishui = 2131492940;

    public static int dialog_select_frequency_host = 2131493045;

    public static int dialog_select_frequencygroup_host = 2131493047;

    public static int fragment_jishuihostparams_set = 2131493083;

    public static int fragment_undergroundhost_realtimedata = 2131493162;

    public static int fragment_yaotiao_2002 = 2131493180;

    public static int item_layout_frequency_host = 2131493200;

    public static int item_layout_frequencygroup_host = 2131493202;

    public static int item_underground_hostdevice_realtimedata = 2131493227;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689484;

    public static int ic_launcher_round = 2131689485;
  }

  public static final class string {
    private string() {}

    public static int alarm_delay_2002 = 2131886115;

    public static int alarm_upper_limit_2002 = 2131886122;

    public static int app_title_2002 = 2131886143;

    public static int broadcast_speed_2002 = 2131886195;

    public static int broadcast_volume_2002 = 2131886200;

    public static int channel_2002 = 2131886221;

    public static int collect_channel_2002 = 2131886235;

    public static int device_realtime_mode_2002 = 2131886327;

    public static int device_source_2002 = 2131886330;

    public static int enable_or_not_2002 = 2131886352;

    public static int gprs_data_frame_2002 = 2131886404;

    public static int gprs_heartbeat_frame_2002 = 2131886417;

    public static int gprs_landing_frame_2002 = 2131886420;

    public static int off_line_judgment_interval_2002 = 2131886675;

    public static int params_configuration_2002 = 2131886693;

    public static int params_yaotiao_2002 = 2131886702;

    public static int realtime_data_2002 = 2131886792;

    public static int return_error_2002 = 2131886859;

    public static int show_content_2002 = 2131886886;
  }
}

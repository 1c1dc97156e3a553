package com.dornera.gnssdatamodule;

public final class R {
    private R() {
    }

    public static final class array {
        public static int select_485_communicate_baud_rate_2032 = 2130903047;
        public static int select_485_communicate_parity_check_2032 = 2130903055;
        public static int select_slot_data_type_2032 = 2130903092;
        public static int select_slot_function_code_2032 = 2130903096;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099690;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int white = 2131100353;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_baseline_arrow_drop_down_24 = 2131230879;
        public static int ic_baseline_arrow_right_24 = 2131230880;
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_netdevice_menu_basicparams = 2131231050;
        public static int tab_netdevice_menu_othersetting = 2131231051;
        public static int tab_netdevice_menu_realtime = 2131231052;
        public static int tab_netdevice_menu_slotparams = 2131231053;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_update = 2131296457;
        public static int ed_code_value = 2131296584;
        public static int edit_485_poll_interval = 2131296636;
        public static int edit_485_timeout = 2131296637;
        public static int edit_address = 2131296653;
        public static int edit_first_upload_delay = 2131296870;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_slot10_modbus_cong = 2131297028;
        public static int edit_slot10_register_begin_address = 2131297029;
        public static int edit_slot10_register_count = 2131297030;
        public static int edit_slot11_modbus_cong = 2131297031;
        public static int edit_slot11_register_begin_address = 2131297032;
        public static int edit_slot11_register_count = 2131297033;
        public static int edit_slot12_modbus_cong = 2131297034;
        public static int edit_slot12_register_begin_address = 2131297035;
        public static int edit_slot12_register_count = 2131297036;
        public static int edit_slot13_modbus_cong = 2131297037;
        public static int edit_slot13_register_begin_address = 2131297038;
        public static int edit_slot13_register_count = 2131297039;
        public static int edit_slot14_modbus_cong = 2131297040;
        public static int edit_slot14_register_begin_address = 2131297041;
        public static int edit_slot14_register_count = 2131297042;
        public static int edit_slot15_modbus_cong = 2131297043;
        public static int edit_slot15_register_begin_address = 2131297044;
        public static int edit_slot15_register_count = 2131297045;
        public static int edit_slot16_modbus_cong = 2131297046;
        public static int edit_slot16_register_begin_address = 2131297047;
        public static int edit_slot16_register_count = 2131297048;
        public static int edit_slot17_modbus_cong = 2131297049;
        public static int edit_slot17_register_begin_address = 2131297050;
        public static int edit_slot17_register_count = 2131297051;
        public static int edit_slot18_modbus_cong = 2131297052;
        public static int edit_slot18_register_begin_address = 2131297053;
        public static int edit_slot18_register_count = 2131297054;
        public static int edit_slot19_modbus_cong = 2131297055;
        public static int edit_slot19_register_begin_address = 2131297056;
        public static int edit_slot19_register_count = 2131297057;
        public static int edit_slot1_modbus_cong = 2131297062;
        public static int edit_slot1_register_begin_address = 2131297063;
        public static int edit_slot1_register_count = 2131297064;
        public static int edit_slot20_modbus_cong = 2131297065;
        public static int edit_slot20_register_begin_address = 2131297066;
        public static int edit_slot20_register_count = 2131297067;
        public static int edit_slot21_modbus_cong = 2131297068;
        public static int edit_slot21_register_begin_address = 2131297069;
        public static int edit_slot21_register_count = 2131297070;
        public static int edit_slot22_modbus_cong = 2131297071;
        public static int edit_slot22_register_begin_address = 2131297072;
        public static int edit_slot22_register_count = 2131297073;
        public static int edit_slot23_modbus_cong = 2131297074;
        public static int edit_slot23_register_begin_address = 2131297075;
        public static int edit_slot23_register_count = 2131297076;
        public static int edit_slot24_modbus_cong = 2131297077;
        public static int edit_slot24_register_begin_address = 2131297078;
        public static int edit_slot24_register_count = 2131297079;
        public static int edit_slot25_modbus_cong = 2131297080;
        public static int edit_slot25_register_begin_address = 2131297081;
        public static int edit_slot25_register_count = 2131297082;
        public static int edit_slot26_modbus_cong = 2131297083;
        public static int edit_slot26_register_begin_address = 2131297084;
        public static int edit_slot26_register_count = 2131297085;
        public static int edit_slot27_modbus_cong = 2131297086;
        public static int edit_slot27_register_begin_address = 2131297087;
        public static int edit_slot27_register_count = 2131297088;
        public static int edit_slot28_modbus_cong = 2131297089;
        public static int edit_slot28_register_begin_address = 2131297090;
        public static int edit_slot28_register_count = 2131297091;
        public static int edit_slot29_modbus_cong = 2131297092;
        public static int edit_slot29_register_begin_address = 2131297093;
        public static int edit_slot29_register_count = 2131297094;
        public static int edit_slot2_modbus_cong = 2131297099;
        public static int edit_slot2_register_begin_address = 2131297100;
        public static int edit_slot2_register_count = 2131297101;
        public static int edit_slot30_modbus_cong = 2131297102;
        public static int edit_slot30_register_begin_address = 2131297103;
        public static int edit_slot30_register_count = 2131297104;
        public static int edit_slot31_modbus_cong = 2131297105;
        public static int edit_slot31_register_begin_address = 2131297106;
        public static int edit_slot31_register_count = 2131297107;
        public static int edit_slot32_modbus_cong = 2131297108;
        public static int edit_slot32_register_begin_address = 2131297109;
        public static int edit_slot32_register_count = 2131297110;
        public static int edit_slot3_modbus_cong = 2131297115;
        public static int edit_slot3_register_begin_address = 2131297116;
        public static int edit_slot3_register_count = 2131297117;
        public static int edit_slot4_modbus_cong = 2131297122;
        public static int edit_slot4_register_begin_address = 2131297123;
        public static int edit_slot4_register_count = 2131297124;
        public static int edit_slot5_modbus_cong = 2131297129;
        public static int edit_slot5_register_begin_address = 2131297130;
        public static int edit_slot5_register_count = 2131297131;
        public static int edit_slot6_modbus_cong = 2131297136;
        public static int edit_slot6_register_begin_address = 2131297137;
        public static int edit_slot6_register_count = 2131297138;
        public static int edit_slot7_modbus_cong = 2131297143;
        public static int edit_slot7_register_begin_address = 2131297144;
        public static int edit_slot7_register_count = 2131297145;
        public static int edit_slot8_modbus_cong = 2131297150;
        public static int edit_slot8_register_begin_address = 2131297151;
        public static int edit_slot8_register_count = 2131297152;
        public static int edit_slot9_modbus_cong = 2131297153;
        public static int edit_slot9_register_begin_address = 2131297154;
        public static int edit_slot9_register_count = 2131297155;
        public static int edit_upload_interval = 2131297196;
        public static int edit_url = 2131297201;
        public static int frame_layout = 2131297265;
        public static int image_scan_address = 2131297297;
        public static int img_back = 2131297304;
        public static int img_down1 = 2131297322;
        public static int img_down10 = 2131297323;
        public static int img_down11 = 2131297324;
        public static int img_down12 = 2131297325;
        public static int img_down13 = 2131297326;
        public static int img_down14 = 2131297327;
        public static int img_down15 = 2131297328;
        public static int img_down16 = 2131297329;
        public static int img_down17 = 2131297330;
        public static int img_down18 = 2131297331;
        public static int img_down19 = 2131297332;
        public static int img_down2 = 2131297333;
        public static int img_down20 = 2131297334;
        public static int img_down21 = 2131297335;
        public static int img_down22 = 2131297336;
        public static int img_down23 = 2131297337;
        public static int img_down24 = 2131297338;
        public static int img_down25 = 2131297339;
        public static int img_down26 = 2131297340;
        public static int img_down27 = 2131297341;
        public static int img_down28 = 2131297342;
        public static int img_down29 = 2131297343;
        public static int img_down3 = 2131297344;
        public static int img_down30 = 2131297345;
        public static int img_down31 = 2131297346;
        public static int img_down32 = 2131297347;
        public static int img_down4 = 2131297348;
        public static int img_down5 = 2131297349;
        public static int img_down6 = 2131297350;
        public static int img_down7 = 2131297351;
        public static int img_down8 = 2131297352;
        public static int img_down9 = 2131297353;
        public static int img_status = 2131297400;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int img_tab_slot_params = 2131297418;
        public static int layout_bottom_bar = 2131297452;
        public static int linear_slot10_params = 2131297631;
        public static int linear_slot11_params = 2131297632;
        public static int linear_slot12_params = 2131297633;
        public static int linear_slot13_params = 2131297634;
        public static int linear_slot14_params = 2131297635;
        public static int linear_slot15_params = 2131297636;
        public static int linear_slot16_params = 2131297637;
        public static int linear_slot17_params = 2131297638;
        public static int linear_slot18_params = 2131297639;
        public static int linear_slot19_params = 2131297640;
        public static int linear_slot1_params = 2131297641;
        public static int linear_slot20_params = 2131297642;
        public static int linear_slot21_params = 2131297643;
        public static int linear_slot22_params = 2131297644;
        public static int linear_slot23_params = 2131297645;
        public static int linear_slot24_params = 2131297646;
        public static int linear_slot25_params = 2131297647;
        public static int linear_slot26_params = 2131297648;
        public static int linear_slot27_params = 2131297649;
        public static int linear_slot28_params = 2131297650;
        public static int linear_slot29_params = 2131297651;
        public static int linear_slot2_params = 2131297652;
        public static int linear_slot30_params = 2131297653;
        public static int linear_slot31_params = 2131297654;
        public static int linear_slot32_params = 2131297655;
        public static int linear_slot3_params = 2131297656;
        public static int linear_slot4_params = 2131297657;
        public static int linear_slot5_params = 2131297658;
        public static int linear_slot6_params = 2131297659;
        public static int linear_slot7_params = 2131297660;
        public static int linear_slot8_params = 2131297661;
        public static int linear_slot9_params = 2131297662;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int ly_tab_slot_params = 2131297699;
        public static int recyclerView_realtime_data = 2131297919;
        public static int spinner_485_baud_rate = 2131298080;
        public static int spinner_485_parity_check = 2131298084;
        public static int spinner_slot10_data_type = 2131298109;
        public static int spinner_slot10_function_code = 2131298110;
        public static int spinner_slot11_data_type = 2131298111;
        public static int spinner_slot11_function_code = 2131298112;
        public static int spinner_slot12_data_type = 2131298113;
        public static int spinner_slot12_function_code = 2131298114;
        public static int spinner_slot13_data_type = 2131298115;
        public static int spinner_slot13_function_code = 2131298116;
        public static int spinner_slot14_data_type = 2131298117;
        public static int spinner_slot14_function_code = 2131298118;
        public static int spinner_slot15_data_type = 2131298119;
        public static int spinner_slot15_function_code = 2131298120;
        public static int spinner_slot16_data_type = 2131298121;
        public static int spinner_slot16_function_code = 2131298122;
        public static int spinner_slot17_data_type = 2131298123;
        public static int spinner_slot17_function_code = 2131298124;
        public static int spinner_slot18_data_type = 2131298125;
        public static int spinner_slot18_function_code = 2131298126;
        public static int spinner_slot19_data_type = 2131298127;
        public static int spinner_slot19_function_code = 2131298128;
        public static int spinner_slot1_data_type = 2131298129;
        public static int spinner_slot1_function_code = 2131298130;
        public static int spinner_slot20_data_type = 2131298131;
        public static int spinner_slot20_function_code = 2131298132;
        public static int spinner_slot21_data_type = 2131298133;
        public static int spinner_slot21_function_code = 2131298134;
        public static int spinner_slot22_data_type = 2131298135;
        public static int spinner_slot22_function_code = 2131298136;
        public static int spinner_slot23_data_type = 2131298137;
        public static int spinner_slot23_function_code = 2131298138;
        public static int spinner_slot24_data_type = 2131298139;
        public static int spinner_slot24_function_code = 2131298140;
        public static int spinner_slot25_data_type = 2131298141;
        public static int spinner_slot25_function_code = 2131298142;
        public static int spinner_slot26_data_type = 2131298143;
        public static int spinner_slot26_function_code = 2131298144;
        public static int spinner_slot27_data_type = 2131298145;
        public static int spinner_slot27_function_code = 2131298146;
        public static int spinner_slot28_data_type = 2131298147;
        public static int spinner_slot28_function_code = 2131298148;
        public static int spinner_slot29_data_type = 2131298149;
        public static int spinner_slot29_function_code = 2131298150;
        public static int spinner_slot2_data_type = 2131298151;
        public static int spinner_slot2_function_code = 2131298152;
        public static int spinner_slot30_data_type = 2131298153;
        public static int spinner_slot30_function_code = 2131298154;
        public static int spinner_slot31_data_type = 2131298155;
        public static int spinner_slot31_function_code = 2131298156;
        public static int spinner_slot32_data_type = 2131298157;
        public static int spinner_slot32_function_code = 2131298158;
        public static int spinner_slot3_data_type = 2131298159;
        public static int spinner_slot3_function_code = 2131298160;
        public static int spinner_slot4_data_type = 2131298161;
        public static int spinner_slot4_function_code = 2131298162;
        public static int spinner_slot5_data_type = 2131298163;
        public static int spinner_slot5_function_code = 2131298164;
        public static int spinner_slot6_data_type = 2131298165;
        public static int spinner_slot6_function_code = 2131298166;
        public static int spinner_slot7_data_type = 2131298167;
        public static int spinner_slot7_function_code = 2131298168;
        public static int spinner_slot8_data_type = 2131298169;
        public static int spinner_slot8_function_code = 2131298170;
        public static int spinner_slot9_data_type = 2131298171;
        public static int spinner_slot9_function_code = 2131298172;
        public static int switch_enable_slot1 = 2131298265;
        public static int switch_enable_slot10 = 2131298266;
        public static int switch_enable_slot11 = 2131298267;
        public static int switch_enable_slot12 = 2131298268;
        public static int switch_enable_slot13 = 2131298269;
        public static int switch_enable_slot14 = 2131298270;
        public static int switch_enable_slot15 = 2131298271;
        public static int switch_enable_slot16 = 2131298272;
        public static int switch_enable_slot17 = 2131298273;
        public static int switch_enable_slot18 = 2131298274;
        public static int switch_enable_slot19 = 2131298275;
        public static int switch_enable_slot2 = 2131298276;
        public static int switch_enable_slot20 = 2131298277;
        public static int switch_enable_slot21 = 2131298278;
        public static int switch_enable_slot22 = 2131298279;
        public static int switch_enable_slot23 = 2131298280;
        public static int switch_enable_slot24 = 2131298281;
        public static int switch_enable_slot25 = 2131298282;
        public static int switch_enable_slot26 = 2131298283;
        public static int switch_enable_slot27 = 2131298284;
        public static int switch_enable_slot28 = 2131298285;
        public static int switch_enable_slot29 = 2131298286;
        public static int switch_enable_slot3 = 2131298287;
        public static int switch_enable_slot30 = 2131298288;
        public static int switch_enable_slot31 = 2131298289;
        public static int switch_enable_slot32 = 2131298290;
        public static int switch_enable_slot4 = 2131298291;
        public static int switch_enable_slot5 = 2131298292;
        public static int switch_enable_slot6 = 2131298293;
        public static int switch_enable_slot7 = 2131298294;
        public static int switch_enable_slot8 = 2131298295;
        public static int switch_enable_slot9 = 2131298296;
        public static int title_layout = 2131298371;
        public static int tv_device_version = 2131298821;
        public static int tv_iccid = 2131298878;
        public static int tv_more = 2131298905;
        public static int tv_param_title = 2131298936;
        public static int tv_param_value1 = 2131298938;
        public static int tv_param_value2 = 2131298939;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_tab_slot_params = 2131299111;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_gnss_data_module_main = 2131492924;
        public static int activity_update_deviceprocedure_gnss = 2131492984;
        public static int fragment_netdevice_basic_param_gnss = 2131493122;
        public static int fragment_netdevice_other_setting_gnss = 2131493125;
        public static int fragment_netdevice_realtime_data_gnss = 2131493128;
        public static int fragment_netdevice_slot_param_gnss = 2131493131;
        public static int item_netdevice_realtime_data_gnss = 2131493221;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class string {
        public static int netdevice_basic_param_2032 = 2131886639;
        public static int netdevice_other_param_2032 = 2131886643;
        public static int netdevice_realtime_data_2032 = 2131886646;
        public static int netdevice_slot_param_2032 = 2131886650;

        private string() {
        }
    }
}

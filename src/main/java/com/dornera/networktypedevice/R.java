package com.dornera.networktypedevice;

public final class R {
    private R() {
    }

    public static final class array {
        public static int select_485_communicate_baud_rate = 2130903040;
        public static int select_485_communicate_parity_check = 2130903051;
        public static int select_slot_data_type = 2130903090;
        public static int select_slot_function_code = 2130903094;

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
        public static int btn_export_setting = 2131296417;
        public static int btn_import_local_set = 2131296424;
        public static int btn_import_set_module = 2131296425;
        public static int btn_import_yun_set = 2131296426;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_update = 2131296457;
        public static int ed_file_value = 2131296585;
        public static int ed_port_value = 2131296586;
        public static int ed_url_value = 2131296587;
        public static int edit_485_poll_interval = 2131296636;
        public static int edit_485_timeout = 2131296637;
        public static int edit_address = 2131296653;
        public static int edit_first_upload_delay = 2131296870;
        public static int edit_gateway_address = 2131296876;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_slot1_modbus_cong = 2131297062;
        public static int edit_slot1_register_begin_address = 2131297063;
        public static int edit_slot1_register_count = 2131297064;
        public static int edit_slot2_modbus_cong = 2131297099;
        public static int edit_slot2_register_begin_address = 2131297100;
        public static int edit_slot2_register_count = 2131297101;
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
        public static int edit_staticIP = 2131297159;
        public static int edit_subnet_mask = 2131297164;
        public static int edit_upload_interval = 2131297196;
        public static int edit_url = 2131297201;
        public static int edit_wifi_account = 2131297214;
        public static int edit_wifi_password = 2131297215;
        public static int frame_layout = 2131297265;
        public static int image_scan_address = 2131297297;
        public static int img_back = 2131297304;
        public static int img_down1 = 2131297322;
        public static int img_down2 = 2131297333;
        public static int img_down3 = 2131297344;
        public static int img_down4 = 2131297348;
        public static int img_down5 = 2131297349;
        public static int img_down6 = 2131297350;
        public static int img_down7 = 2131297351;
        public static int img_down8 = 2131297352;
        public static int img_status = 2131297400;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int img_tab_slot_params = 2131297418;
        public static int layout_bottom_bar = 2131297452;
        public static int linear_slot1_params = 2131297641;
        public static int linear_slot2_params = 2131297652;
        public static int linear_slot3_params = 2131297656;
        public static int linear_slot4_params = 2131297657;
        public static int linear_slot5_params = 2131297658;
        public static int linear_slot6_params = 2131297659;
        public static int linear_slot7_params = 2131297660;
        public static int linear_slot8_params = 2131297661;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int ly_tab_slot_params = 2131297699;
        public static int radio_auto = 2131297840;
        public static int radio_manual = 2131297878;
        public static int recyclerView_realtime_data = 2131297919;
        public static int spinner_485_baud_rate = 2131298080;
        public static int spinner_485_parity_check = 2131298084;
        public static int spinner_slot1_data_type = 2131298129;
        public static int spinner_slot1_function_code = 2131298130;
        public static int spinner_slot2_data_type = 2131298151;
        public static int spinner_slot2_function_code = 2131298152;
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
        public static int switch_enable_slot1 = 2131298265;
        public static int switch_enable_slot2 = 2131298276;
        public static int switch_enable_slot3 = 2131298287;
        public static int switch_enable_slot4 = 2131298291;
        public static int switch_enable_slot5 = 2131298292;
        public static int switch_enable_slot6 = 2131298293;
        public static int switch_enable_slot7 = 2131298294;
        public static int switch_enable_slot8 = 2131298295;
        public static int title_layout = 2131298371;
        public static int tv_device_mac_address = 2131298814;
        public static int tv_device_version = 2131298821;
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
        public static int activity_network_device_main = 2131492949;
        public static int activity_update_deviceprocedure = 2131492981;
        public static int fragment_netdevice_basic_param = 2131493120;
        public static int fragment_netdevice_other_setting = 2131493123;
        public static int fragment_netdevice_realtime_data = 2131493126;
        public static int fragment_netdevice_slot_param = 2131493129;
        public static int item_netdevice_realtime_data = 2131493219;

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
        public static int netdevice_basic_param = 2131886636;
        public static int netdevice_other_param = 2131886640;
        public static int netdevice_realtime_data = 2131886644;
        public static int netdevice_slot_param = 2131886647;

        private string() {
        }
    }
}

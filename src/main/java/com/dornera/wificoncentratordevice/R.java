package com.dornera.wificoncentratordevice;

public final class R {
    private R() {}

    public static final class array {
        public static int select_485_communicate_baud_rate = 2130903040;
        public static int select_485_communicate_data_bit = 2130903050;
        public static int select_485_communicate_parity_check = 2130903051;
        public static int select_485_communicate_stop_bit = 2130903056;
        public static int select_slot_data_type = 2130903090;
        public static int select_slot_function_code = 2130903094;
        public static int select_slot_modbus_terminal_count = 2130903097;

        private array() {}
    }

    public static final class color {
        public static int black = 2131099690;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int white = 2131100353;

        private color() {}
    }

    public static final class drawable {
        public static int ic_baseline_arrow_drop_down_24 = 2131230879;
        public static int ic_baseline_arrow_right_24 = 2131230880;
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_netdevice_menu_basicparams = 2131231050;
        public static int tab_netdevice_menu_othersetting = 2131231051;
        public static int tab_netdevice_menu_slotparams = 2131231053;

        private drawable() {}
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_update = 2131296457;
        public static int ed_file_value = 2131296585;
        public static int ed_port_value = 2131296586;
        public static int ed_url_value = 2131296587;
        public static int edit_address = 2131296653;
        public static int edit_gateway_address = 2131296876;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_slot1_analog1_max = 2131297058;
        public static int edit_slot1_analog1_min = 2131297059;
        public static int edit_slot1_analog2_max = 2131297060;
        public static int edit_slot1_analog2_min = 2131297061;
        public static int edit_slot1_modbus_cong = 2131297062;
        public static int edit_slot2_analog1_max = 2131297095;
        public static int edit_slot2_analog1_min = 2131297096;
        public static int edit_slot2_analog2_max = 2131297097;
        public static int edit_slot2_analog2_min = 2131297098;
        public static int edit_slot2_modbus_cong = 2131297099;
        public static int edit_slot3_analog1_max = 2131297111;
        public static int edit_slot3_analog1_min = 2131297112;
        public static int edit_slot3_analog2_max = 2131297113;
        public static int edit_slot3_analog2_min = 2131297114;
        public static int edit_slot3_modbus_cong = 2131297115;
        public static int edit_slot4_analog1_max = 2131297118;
        public static int edit_slot4_analog1_min = 2131297119;
        public static int edit_slot4_analog2_max = 2131297120;
        public static int edit_slot4_analog2_min = 2131297121;
        public static int edit_slot4_modbus_cong = 2131297122;
        public static int edit_slot5_analog1_max = 2131297125;
        public static int edit_slot5_analog1_min = 2131297126;
        public static int edit_slot5_analog2_max = 2131297127;
        public static int edit_slot5_analog2_min = 2131297128;
        public static int edit_slot5_modbus_cong = 2131297129;
        public static int edit_slot6_analog1_max = 2131297132;
        public static int edit_slot6_analog1_min = 2131297133;
        public static int edit_slot6_analog2_max = 2131297134;
        public static int edit_slot6_analog2_min = 2131297135;
        public static int edit_slot6_modbus_cong = 2131297136;
        public static int edit_slot7_analog1_max = 2131297139;
        public static int edit_slot7_analog1_min = 2131297140;
        public static int edit_slot7_analog2_max = 2131297141;
        public static int edit_slot7_analog2_min = 2131297142;
        public static int edit_slot7_modbus_cong = 2131297143;
        public static int edit_slot8_analog1_max = 2131297146;
        public static int edit_slot8_analog1_min = 2131297147;
        public static int edit_slot8_analog2_max = 2131297148;
        public static int edit_slot8_analog2_min = 2131297149;
        public static int edit_slot8_modbus_cong = 2131297150;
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
        public static int img_down_spinner = 2131297354;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_other_setting = 2131297414;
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
        public static int ly_tab_slot_params = 2131297699;
        public static int radio_auto = 2131297840;
        public static int radio_manual = 2131297878;
        public static int rela_1 = 2131297935;
        public static int spinner_485_baud_rate = 2131298080;
        public static int spinner_485_data_bit = 2131298081;
        public static int spinner_485_parity_check = 2131298084;
        public static int spinner_485_stop_bit = 2131298085;
        public static int spinner_channel_count = 2131298091;
        public static int title_layout = 2131298371;
        public static int tv_device_mac_address = 2131298814;
        public static int tv_device_version = 2131298821;
        public static int tv_more = 2131298905;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_slot_params = 2131299111;

        private id() {}
    }

    public static final class layout {
        public static int activity_update_deviceprocedure = 2131492981;
        public static int activity_wifi_concentrator_main = 2131492998;
        public static int fragment_wifi_m_basic_param = 2131493175;
        public static int fragment_wifi_m_other_setting = 2131493176;
        public static int fragment_wifi_m_slot_param = 2131493177;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {}
    }

    public static final class string {
        public static int analog_quantity1_max_2011 = 2131886125;
        public static int analog_quantity1_min_2011 = 2131886126;
        public static int analog_quantity2_max_2011 = 2131886127;
        public static int analog_quantity2_min_2011 = 2131886128;
        public static int app_title_2011 = 2131886151;
        public static int data_bit_485_2011 = 2131886272;
        public static int firmware_upgrade_succeed_2011 = 2131886384;
        public static int modbus_slave_station_address_2011 = 2131886555;
        public static int modbus_terminal_count_2011 = 2131886556;
        public static int netdevice_basic_param_2011 = 2131886637;
        public static int netdevice_other_param_2011 = 2131886641;
        public static int netdevice_slot_param_2011 = 2131886648;
        public static int slot_index_1_2011 = 2131886892;
        public static int slot_index_2_2011 = 2131886893;
        public static int slot_index_3_2011 = 2131886894;
        public static int slot_index_4_2011 = 2131886895;
        public static int slot_index_5_2011 = 2131886896;
        public static int slot_index_6_2011 = 2131886897;
        public static int slot_index_7_2011 = 2131886898;
        public static int slot_index_8_2011 = 2131886899;
        public static int stop_bit_485_2011 = 2131886930;
        public static int tip_wait_restart_device_successfully_2011 = 2131887008;

        private string() {}
    }
}

package com.dornera.networktypedevice_4g;

public final class R {
    private R() {
    }

    public static final class array {
        public static int select_485_communicate_baud_rate_2026 = 0x7f030003;
        public static int select_485_communicate_parity_check_2026 = 0x7f03000d;
        public static int select_slot_data_type_2026 = 0x7f030033;
        public static int select_slot_function_code_2026 = 0x7f030037;

        private array() {
        }
    }

    public static final class color {
        public static int black = 0x7f06002a;
        public static int purple_200 = 0x7f06028f;
        public static int purple_500 = 0x7f060290;
        public static int purple_700 = 0x7f060291;
        public static int teal_200 = 0x7f0602ab;
        public static int teal_700 = 0x7f0602ac;
        public static int white = 0x7f0602c1;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_baseline_arrow_drop_down_24 = 0x7f08009f;
        public static int ic_baseline_arrow_right_24 = 0x7f0800a0;
        public static int ic_launcher_background = 0x7f0800aa;
        public static int ic_launcher_foreground = 0x7f0800ab;
        public static int tab_netdevice_menu_basicparams = 0x7f08014a;
        public static int tab_netdevice_menu_othersetting = 0x7f08014b;
        public static int tab_netdevice_menu_realtime = 0x7f08014c;
        public static int tab_netdevice_menu_slotparams = 0x7f08014d;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_export_setting = 0x7f0900a1;
        public static int btn_import_local_set = 0x7f0900a8;
        public static int btn_import_set_module = 0x7f0900a9;
        public static int btn_import_yun_set = 0x7f0900aa;
        public static int btn_read = 0x7f0900b2;
        public static int btn_read_realtime = 0x7f0900b3;
        public static int btn_restart_device = 0x7f0900b8;
        public static int btn_send = 0x7f0900bb;
        public static int btn_update = 0x7f0900c9;
        public static int ed_code_value = 0x7f090148;
        public static int edit_485_poll_interval = 0x7f09017c;
        public static int edit_485_timeout = 0x7f09017d;
        public static int edit_address = 0x7f09018d;
        public static int edit_first_upload_delay = 0x7f090266;
        public static int edit_password = 0x7f0902bc;
        public static int edit_port = 0x7f0902c2;
        public static int edit_slot1_modbus_cong = 0x7f090326;
        public static int edit_slot1_register_begin_address = 0x7f090327;
        public static int edit_slot1_register_count = 0x7f090328;
        public static int edit_slot2_modbus_cong = 0x7f09034b;
        public static int edit_slot2_register_begin_address = 0x7f09034c;
        public static int edit_slot2_register_count = 0x7f09034d;
        public static int edit_slot3_modbus_cong = 0x7f09035b;
        public static int edit_slot3_register_begin_address = 0x7f09035c;
        public static int edit_slot3_register_count = 0x7f09035d;
        public static int edit_slot4_modbus_cong = 0x7f090362;
        public static int edit_slot4_register_begin_address = 0x7f090363;
        public static int edit_slot4_register_count = 0x7f090364;
        public static int edit_slot5_modbus_cong = 0x7f090369;
        public static int edit_slot5_register_begin_address = 0x7f09036a;
        public static int edit_slot5_register_count = 0x7f09036b;
        public static int edit_slot6_modbus_cong = 0x7f090370;
        public static int edit_slot6_register_begin_address = 0x7f090371;
        public static int edit_slot6_register_count = 0x7f090372;
        public static int edit_slot7_modbus_cong = 0x7f090377;
        public static int edit_slot7_register_begin_address = 0x7f090378;
        public static int edit_slot7_register_count = 0x7f090379;
        public static int edit_slot8_modbus_cong = 0x7f09037e;
        public static int edit_slot8_register_begin_address = 0x7f09037f;
        public static int edit_slot8_register_count = 0x7f090380;
        public static int edit_upload_interval = 0x7f0903ac;
        public static int edit_url = 0x7f0903b1;
        public static int frame_layout = 0x7f0903f1;
        public static int image_scan_address = 0x7f090411;
        public static int img_back = 0x7f090418;
        public static int img_down1 = 0x7f09042a;
        public static int img_down2 = 0x7f090435;
        public static int img_down3 = 0x7f090440;
        public static int img_down4 = 0x7f090444;
        public static int img_down5 = 0x7f090445;
        public static int img_down6 = 0x7f090446;
        public static int img_down7 = 0x7f090447;
        public static int img_down8 = 0x7f090448;
        public static int img_status = 0x7f090478;
        public static int img_tab_basic_param = 0x7f09047a;
        public static int img_tab_other_setting = 0x7f090486;
        public static int img_tab_realtime_data = 0x7f090487;
        public static int img_tab_slot_params = 0x7f09048a;
        public static int layout_bottom_bar = 0x7f0904ac;
        public static int linear_slot1_params = 0x7f090569;
        public static int linear_slot2_params = 0x7f090574;
        public static int linear_slot3_params = 0x7f090578;
        public static int linear_slot4_params = 0x7f090579;
        public static int linear_slot5_params = 0x7f09057a;
        public static int linear_slot6_params = 0x7f09057b;
        public static int linear_slot7_params = 0x7f09057c;
        public static int linear_slot8_params = 0x7f09057d;
        public static int ly_tab_basic_param = 0x7f090590;
        public static int ly_tab_menu = 0x7f090598;
        public static int ly_tab_other_setting = 0x7f09059f;
        public static int ly_tab_realtime_data = 0x7f0905a0;
        public static int ly_tab_slot_params = 0x7f0905a3;
        public static int recyclerView_realtime_data = 0x7f09067f;
        public static int spinner_485_baud_rate = 0x7f090720;
        public static int spinner_485_parity_check = 0x7f090724;
        public static int spinner_slot1_data_type = 0x7f090751;
        public static int spinner_slot1_function_code = 0x7f090752;
        public static int spinner_slot2_data_type = 0x7f090767;
        public static int spinner_slot2_function_code = 0x7f090768;
        public static int spinner_slot3_data_type = 0x7f09076f;
        public static int spinner_slot3_function_code = 0x7f090770;
        public static int spinner_slot4_data_type = 0x7f090771;
        public static int spinner_slot4_function_code = 0x7f090772;
        public static int spinner_slot5_data_type = 0x7f090773;
        public static int spinner_slot5_function_code = 0x7f090774;
        public static int spinner_slot6_data_type = 0x7f090775;
        public static int spinner_slot6_function_code = 0x7f090776;
        public static int spinner_slot7_data_type = 0x7f090777;
        public static int spinner_slot7_function_code = 0x7f090778;
        public static int spinner_slot8_data_type = 0x7f090779;
        public static int spinner_slot8_function_code = 0x7f09077a;
        public static int switch_enable_slot1 = 0x7f0907d9;
        public static int switch_enable_slot2 = 0x7f0907e4;
        public static int switch_enable_slot3 = 0x7f0907ef;
        public static int switch_enable_slot4 = 0x7f0907f3;
        public static int switch_enable_slot5 = 0x7f0907f4;
        public static int switch_enable_slot6 = 0x7f0907f5;
        public static int switch_enable_slot7 = 0x7f0907f6;
        public static int switch_enable_slot8 = 0x7f0907f7;
        public static int title_layout = 0x7f090843;
        public static int tv_device_version = 0x7f090a05;
        public static int tv_iccid = 0x7f090a3e;
        public static int tv_more = 0x7f090a59;
        public static int tv_param_title = 0x7f090a78;
        public static int tv_param_value1 = 0x7f090a7a;
        public static int tv_param_value2 = 0x7f090a7b;
        public static int tv_tab_basic_param = 0x7f090b17;
        public static int tv_tab_other_setting = 0x7f090b23;
        public static int tv_tab_realtime_data = 0x7f090b24;
        public static int tv_tab_slot_params = 0x7f090b27;
        public static int tv_title = 0x7f090b40;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main_4g_tab = 0x7f0c004b;
        public static int activity_update_deviceprocedure_4g = 0x7f0c0076;
        public static int fragment_netdevice_basic_param_4g = 0x7f0c0101;
        public static int fragment_netdevice_other_setting_4g = 0x7f0c0104;
        public static int fragment_netdevice_realtime_data_4g = 0x7f0c0107;
        public static int fragment_netdevice_slot_param_4g = 0x7f0c010a;
        public static int item_netdevice_realtime_data_4g = 0x7f0c0164;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f000c;
        public static int ic_launcher_round = 0x7f0f000d;

        private mipmap() {
        }
    }

    public static final class string {
        public static int netdevice_basic_param_2026 = 0x7f12022e;
        public static int netdevice_other_param_2026 = 0x7f120232;
        public static int netdevice_realtime_data_2026 = 0x7f120235;
        public static int netdevice_slot_param_2026 = 0x7f120239;

        private string() {
        }
    }
}

package com.dornera.elevatorcharactersupercharger;

public final class R {
    private R() {}
    public static final class array {
        private array() {}

        public static int select_elevator_camera_brand = 2130903074;
        public static int select_elevator_show_line = 2130903075;
    }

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

        public static int btn_auto_create = 2131296399;
        public static int btn_floor1_c = 2131296418;
        public static int btn_floor2_c = 2131296419;
        public static int btn_floor_floor_num = 2131296420;
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_update = 2131296457;
        public static int cancel_button = 2131296468;
        public static int confirm_button = 2131296523;
        public static int edit_camera_ip = 2131296686;
        public static int edit_camera_local_port = 2131296687;
        public static int edit_camera_password = 2131296688;
        public static int edit_camera_port = 2131296689;
        public static int edit_camera_username = 2131296690;
        public static int edit_floor1 = 2131296871;
        public static int edit_floor2 = 2131296872;
        public static int edit_floor_high = 2131296873;
        public static int edit_floor_level_alias = 2131296874;
        public static int edit_floor_num = 2131296875;
        public static int edit_gateway_address = 2131296876;
        public static int edit_ground_floor_level = 2131296881;
        public static int edit_line1_content = 2131296920;
        public static int edit_line1_x = 2131296921;
        public static int edit_line1_y = 2131296922;
        public static int edit_line2_content = 2131296923;
        public static int edit_line2_x = 2131296924;
        public static int edit_line2_y = 2131296925;
        public static int edit_line3_content = 2131296926;
        public static int edit_line3_x = 2131296927;
        public static int edit_line3_y = 2131296928;
        public static int edit_line4_content = 2131296929;
        public static int edit_line4_x = 2131296930;
        public static int edit_line4_y = 2131296931;
        public static int edit_password = 2131296956;
        public static int edit_staticIP = 2131297159;
        public static int edit_subnet_mask = 2131297164;
        public static int edit_total_level = 2131297191;
        public static int frame_layout = 2131297265;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_floor_params = 2131297406;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int layout_line1 = 2131297461;
        public static int layout_line2 = 2131297462;
        public static int layout_line3 = 2131297463;
        public static int layout_line4 = 2131297464;
        public static int loading = 2131297673;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_floor_params = 2131297684;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int radio_auto = 2131297840;
        public static int radio_manual = 2131297878;
        public static int recycle_floor_config = 2131297911;
        public static int spinner_camera_brand = 2131298089;
        public static int spinner_show_line = 2131298108;
        public static int switch_automatic_calibration = 2131298225;
        public static int switch_floor_calibration = 2131298298;
        public static int title_layout = 2131298371;
        public static int title_text = 2131298373;
        public static int tv_1 = 2131298394;
        public static int tv_2 = 2131298475;
        public static int tv_address = 2131298710;
        public static int tv_alias = 2131298715;
        public static int tv_atmosphere_pressure = 2131298756;
        public static int tv_auto_calibration_condition = 2131298758;
        public static int tv_beforehand_auto_calibration_floor = 2131298765;
        public static int tv_current_floor_level = 2131298792;
        public static int tv_device_version = 2131298821;
        public static int tv_ground_floor = 2131298867;
        public static int tv_high = 2131298870;
        public static int tv_more = 2131298905;
        public static int tv_operating_state = 2131298929;
        public static int tv_serial_number = 2131299002;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_floor_params = 2131299099;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_text_floor1 = 2131299126;
        public static int tv_text_floor2 = 2131299127;
        public static int tv_text_floor_num = 2131299128;
        public static int tv_total_floors = 2131299138;
    }

    public static final class layout {
        private layout() {}

        public static int activity_elevatorchar_supercharger = 2131492922;
        public static int alert_edit_floor_config_dialog = 2131493009;
        public static int alert_edit_one_floor_config_dialog = 2131493010;
        public static int fragment_elevatorchar_basic_param = 2131493070;
        public static int fragment_elevatorchar_floor_param = 2131493071;
        public static int fragment_elevatorchar_other_setting = 2131493072;
        public static int fragment_elevatorchar_realtime_data = 2131493073;
        public static int item_layout_floor_config = 2131493199;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
    }
}

package com.dornera.loraanglecollector;

public final class R {
    private R() {}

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
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        private drawable() {}
    }

    public static final class id {
        public static int btn_1 = 2131296367;
        public static int btn_2 = 2131296378;
        public static int btn_3 = 2131296389;
        public static int btn_4 = 2131296393;
        public static int btn_5 = 2131296394;
        public static int btn_6 = 2131296395;
        public static int btn_import_set_module = 2131296425;
        public static int btn_option1 = 2131296430;
        public static int btn_option2 = 2131296431;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_send_device_created_time = 2131296444;
        public static int btn_upgrade = 2131296458;
        public static int edit_device_create_time = 2131296856;
        public static int edit_device_id = 2131296857;
        public static int edit_host_device_address = 2131296886;
        public static int edit_password = 2131296956;
        public static int edit_upload_time_interval = 2131297198;
        public static int frame_layout = 2131297265;
        public static int img_frequency = 2131297361;
        public static int img_frequency_add = 2131297362;
        public static int img_frequency_del = 2131297363;
        public static int img_frequencygroup = 2131297364;
        public static int img_frequencygroup_add = 2131297365;
        public static int img_frequencygroup_del = 2131297366;
        public static int layout_bottom_bar = 2131297452;
        public static int radio_horizontal = 2131297871;
        public static int radio_vertical = 2131297899;
        public static int recyclerview = 2131297930;
        public static int recyclerview_custom = 2131297931;
        public static int title_layout = 2131298371;
        public static int tv_battery_level = 2131298760;
        public static int tv_device_name = 2131298815;
        public static int tv_device_time = 2131298819;
        public static int tv_device_version = 2131298821;
        public static int tv_emission_frequency = 2131298838;
        public static int tv_frequency = 2131298858;
        public static int tv_frequency_emission = 2131298859;
        public static int tv_frequency_received = 2131298860;
        public static int tv_horizontal_alignment = 2131298874;
        public static int tv_more = 2131298905;
        public static int tv_received_frequency = 2131298953;
        public static int tv_select_frequency_group = 2131298982;
        public static int tv_show_title = 2131299004;
        public static int tv_temp_value = 2131299121;
        public static int tv_x_angle = 2131299168;
        public static int tv_x_g = 2131299169;
        public static int tv_y_angle = 2131299172;
        public static int tv_y_g = 2131299173;
        public static int tv_z_angle = 2131299191;
        public static int tv_z_g = 2131299192;
        public static int view_line = 2131299203;
        private id() {}
    }

    public static final class layout {
        public static int activity_lora_angle_collector_tab_main = 2131492933;
        public static int dialog_select_frequency_point = 2131493046;
        public static int dialog_select_frequencygroup_point = 2131493048;
        public static int fragment_angle_paramset = 2131493052;
        public static int fragment_angle_standardization = 2131493053;
        public static int item_layout_frequency_point = 2131493201;
        public static int item_layout_frequencygroup_point = 2131493203;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
        private mipmap() {}
    }

    public static final class string {
        public static int app_title_2013 = 2131886153;
        public static int data_adjusting_2013 = 2131886271;
        public static int params_configuration_2013 = 2131886695;
        public static int relay_action_failed_2013 = 2131886852;
        private string() {}
    }
}

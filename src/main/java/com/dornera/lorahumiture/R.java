package com.dornera.lorahumiture;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int select_lora_communication_protocol_2033=2130903085;
    }

    public static final class color {
        private color() {}

        public static int black=2131099690;
        public static int purple_200=2131100303;
        public static int purple_500=2131100304;
        public static int purple_700=2131100305;
        public static int teal_200=2131100331;
        public static int teal_700=2131100332;
        public static int white=2131100353;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background=2131230890;
        public static int ic_launcher_foreground=2131230891;
    }

    public static final class id {
        private id() {}

        public static int btn_import_set_module=2131296425;
        public static int btn_option1=2131296430;
        public static int btn_option2=2131296431;
        public static int btn_read=2131296434;
        public static int btn_send=2131296443;
        public static int btn_upgrade=2131296458;
        public static int edit_address=2131296653;
        public static int edit_data_update_interval=2131296845;
        public static int edit_hum_deviation=2131296891;
        public static int edit_password=2131296956;
        public static int edit_slave_address=2131297026;
        public static int edit_temp_deviation=2131297174;
        public static int edit_upload_interval=2131297196;
        public static int frame_layout=2131297265;
        public static int image_scan_address=2131297297;
        public static int img_frequency=2131297361;
        public static int img_frequency_add=2131297362;
        public static int img_frequency_del=2131297363;
        public static int img_frequencygroup=2131297364;
        public static int img_frequencygroup_add=2131297365;
        public static int img_frequencygroup_del=2131297366;
        public static int layout_bottom_bar=2131297452;
        public static int recyclerview=2131297930;
        public static int recyclerview_custom=2131297931;
        public static int spinner_lora_communication_protocol=2131298100;
        public static int title_layout=2131298371;
        public static int tv_batterylevel=2131298761;
        public static int tv_device_date=2131298810;
        public static int tv_device_version=2131298821;
        public static int tv_emission_frequency=2131298838;
        public static int tv_frequency=2131298858;
        public static int tv_frequency_emission=2131298859;
        public static int tv_frequency_received=2131298860;
        public static int tv_humidity_value=2131298877;
        public static int tv_more=2131298905;
        public static int tv_received_frequency=2131298953;
        public static int tv_select_frequency_group=2131298982;
        public static int tv_show_title=2131299004;
        public static int tv_temperature_value=2131299123;
        public static int view_line=2131299203;
    }

    public static final class layout {
        private layout() {}

        public static int activity_lora_humiture_main=2131492937;
        public static int dialog_select_frequency_point=2131493046;
        public static int dialog_select_frequencygroup_point=2131493048;
        public static int fragment_lora_humiture_basic_param=2131493110;
        public static int fragment_lora_humiture_realtime_data=2131493111;
        public static int item_layout_frequency_point=2131493201;
        public static int item_layout_frequencygroup_point=2131493203;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=2131689484;
        public static int ic_launcher_round=2131689485;
    }

    public static final class string {
        private string() {}

        public static int app_title_2033=2131886167;
        public static int lora_communication_protocol_2033=2131886492;
        public static int params_configuration_2033=2131886697;
        public static int realtime_data_2033=2131886795;
        public static int slave_address_2033=2131886891;
        public static int temp_and_hum_update_interval_s_2033=2131886966;
    }
}

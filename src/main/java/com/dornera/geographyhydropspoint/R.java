package com.dornera.geographyhydropspoint;

public final class R {
    private R() {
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
        public static int ic_launcher_background = 0x7f0800aa;
        public static int ic_launcher_foreground = 0x7f0800ab;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 0x7f0900a9;
        public static int btn_read = 0x7f0900b2;
        public static int btn_send = 0x7f0900bb;
        public static int btn_upgrade = 0x7f0900ca;
        public static int edit_address = 0x7f09018d;
        public static int edit_coefficient_a = 0x7f0901dc;
        public static int edit_coefficient_b = 0x7f0901dd;
        public static int edit_password = 0x7f0902bc;
        public static int edit_slave_address = 0x7f090302;
        public static int edit_upload_interval = 0x7f0903ac;
        public static int edit_water_immersion_threshold = 0x7f0903b8;
        public static int image_calibration_action = 0x7f09040e;
        public static int image_scan_address = 0x7f090411;
        public static int img_frequency = 0x7f090451;
        public static int img_frequency_add = 0x7f090452;
        public static int img_frequency_del = 0x7f090453;
        public static int img_frequencygroup = 0x7f090454;
        public static int img_frequencygroup_add = 0x7f090455;
        public static int img_frequencygroup_del = 0x7f090456;
        public static int layout_bottom_bar = 0x7f0904ac;
        public static int recyclerview = 0x7f09068a;
        public static int recyclerview_custom = 0x7f09068b;
        public static int title_layout = 0x7f090843;
        public static int tv_batterylevel = 0x7f0909c9;
        public static int tv_current_time = 0x7f0909ed;
        public static int tv_current_water_immersion_value = 0x7f0909f0;
        public static int tv_current_water_level = 0x7f0909f1;
        public static int tv_device_date = 0x7f0909fa;
        public static int tv_device_name = 0x7f0909ff;
        public static int tv_device_version = 0x7f090a05;
        public static int tv_emission_frequency = 0x7f090a16;
        public static int tv_frequency = 0x7f090a2a;
        public static int tv_frequency_emission = 0x7f090a2b;
        public static int tv_frequency_received = 0x7f090a2c;
        public static int tv_more = 0x7f090a59;
        public static int tv_received_frequency = 0x7f090a89;
        public static int tv_select_frequency_group = 0x7f090aa6;
        public static int tv_show_title = 0x7f090abc;
        public static int view_line = 0x7f090b83;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main_dimaijishuipoint = 0x7f0c004d;
        public static int dialog_select_frequency_point = 0x7f0c00b6;
        public static int dialog_select_frequencygroup_point = 0x7f0c00b8;
        public static int item_layout_frequency_point = 0x7f0c0151;
        public static int item_layout_frequencygroup_point = 0x7f0c0153;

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
        public static int app_title_2003 = 0x7f120040;
        public static int coefficient_a_2003 = 0x7f120099;
        public static int coefficient_b_2003 = 0x7f12009a;
        public static int current_flood_value_2003 = 0x7f1200b3;
        public static int current_water_level_value_and_unit_2003 = 0x7f1200b8;
        public static int host_address_2003 = 0x7f120169;
        public static int real_battery_level_2003 = 0x7f1202af;
        public static int slave_address_2003 = 0x7f12032a;
        public static int water_leakage_threshold_2003 = 0x7f1203ca;

        private string() {
        }
    }
}

package com.dornera.nbwanghumiture;

public final class R {
    private R() {
    }

    public static final class array {
        public static int select_humture_update_interval_wang = 2130903081;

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
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_upgrade = 2131296458;
        public static int edit_address = 2131296653;
        public static int edit_hum_deviation = 2131296891;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_temp_deviation = 2131297174;
        public static int edit_url = 2131297201;
        public static int image_scan_address = 2131297297;
        public static int layout_bottom_bar = 2131297452;
        public static int spinner_normal_record_interval = 2131298103;
        public static int title_layout = 2131298371;
        public static int tv_device_version = 2131298821;
        public static int tv_iccid = 2131298878;
        public static int tv_imei = 2131298881;
        public static int tv_more = 2131298905;
        public static int view_line = 2131299203;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_nbwanghumiture_tab_main = 2131492947;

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
        public static int app_title_2015 = 2131886155;

        private string() {
        }
    }
}

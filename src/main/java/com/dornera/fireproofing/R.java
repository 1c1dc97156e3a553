package com.dornera.fireproofing;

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
        public static int edit_address = 0x7f09018d;
        public static int edit_alarm_content = 0x7f09018e;
        public static int edit_delay_time = 0x7f090257;
        public static int edit_password = 0x7f0902bc;
        public static int edit_upload_interval = 0x7f0903ac;
        public static int edit_upload_port = 0x7f0903ad;
        public static int edit_upload_url = 0x7f0903af;
        public static int edit_voice_alarm_interval = 0x7f0903b5;
        public static int image_calibration_action = 0x7f09040e;
        public static int layout_bottom_bar = 0x7f0904ac;
        public static int switch_relay_status = 0x7f09080a;
        public static int title_layout = 0x7f090843;
        public static int tv_current_time = 0x7f0909ed;
        public static int tv_device_date = 0x7f0909fa;
        public static int tv_device_version = 0x7f090a05;
        public static int tv_human_detector_status = 0x7f090a3b;
        public static int tv_iccid = 0x7f090a3e;
        public static int tv_more = 0x7f090a59;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_fireproofing_main = 0x7f0c003b;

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
        public static int alarm_content_2006 = 0x7f120022;
        public static int app_title_2006 = 0x7f120043;
        public static int body_detector_2006 = 0x7f120068;
        public static int delay_time_2006 = 0x7f1200d2;
        public static int read_parameters_first_2006 = 0x7f1202ac;
        public static int relay_operation_failure_2006 = 0x7f120305;
        public static int relay_status_2006 = 0x7f120306;

        private string() {
        }
    }
}

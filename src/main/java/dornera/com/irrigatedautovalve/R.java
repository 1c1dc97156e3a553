package dornera.com.irrigatedautovalve;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_auto_valve_tab = 2131492910;
        public static int activity_update_deviceprocedure_autovalve = 2131492983;
        public static int dialog_input_params_autovalve = 2131493038;
        public static int fragment_auto_valve_sensor = 2131493054;
        public static int fragment_auto_valve_sourceset = 2131493055;
        public static int fragment_basic_param_autovalve_project = 2131493057;
        public static int fragment_other_set_auto_valve = 2131493135;
        public static int item_layout_basci_param_autovalve = 2131493190;
    }

    public static final class id {
        private id() {
        }

        public static int btn_cancel = 2131296406;
        public static int btn_export_setting = 2131296417;
        public static int btn_import_local_set = 2131296424;
        public static int btn_import_set_module = 2131296425;
        public static int btn_import_yun_set = 2131296426;
        public static int btn_read = 2131296434;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_sure = 2131296451;
        public static int btn_timing = 2131296454;
        public static int btn_unvarnished_transmission = 2131296456;
        public static int btn_update = 2131296457;
        public static int btn_valve_test = 2131296460;
        public static int ed_code_value = 2131296584;
        public static int edit_1 = 2131296588;
        public static int edit_2 = 2131296612;
        public static int edit_3 = 2131296628;
        public static int edit_4 = 2131296633;
        public static int edit_area = 2131296675;
        public static int edit_params = 2131296955;
        public static int edit_sensor_install_high = 2131297025;
        public static int frame_layout = 2131297265;
        public static int img_back = 2131297304;
        public static int img_option_down = 2131297374;
        public static int img_param_exaction = 2131297375;
        public static int img_select_all = 2131297380;
        public static int img_selected = 2131297381;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_sensor_params = 2131297417;
        public static int img_tab_slotparams = 2131297419;
        public static int layout_area = 2131297449;
        public static int layout_bottom_bar = 2131297452;
        public static int layout_input = 2131297458;
        public static int layout_install_high = 2131297459;
        public static int layout_param_value = 2131297470;
        public static int layout_switch_show = 2131297477;
        public static int loading = 2131297673;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_sensor_params = 2131297698;
        public static int ly_tab_slotparams = 2131297700;
        public static int recyclerView_basic_param = 2131297913;
        public static int switch_show = 2131298316;
        public static int title_layout = 2131298371;
        public static int tv_more = 2131298905;
        public static int tv_param_name = 2131298935;
        public static int tv_param_value = 2131298937;
        public static int tv_sensor_type = 2131299001;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_sensor_params = 2131299110;
        public static int tv_tab_slotparams = 2131299112;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_BlueBoothAppProject = 2131952156;
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099690;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int white = 2131100353;
    }
}

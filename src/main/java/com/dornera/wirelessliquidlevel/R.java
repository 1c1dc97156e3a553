package com.dornera.wirelessliquidlevel;

public final class R {
	private R() {
	}

	public static final class array {
		public static int select_data_collect_interval_2028 = 2130903067;
		public static int select_data_interval_2028 = 2130903068;
		public static int select_data_storage_type_2028 = 2130903071;
		public static int select_data_upload_type_2028 = 2130903073;
		public static int select_unit_2028 = 2130903105;
		public static int select_unit_p_2028 = 2130903106;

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
		public static int tab_liquid_menu_basicparams = 2131231038;
		public static int tab_liquid_menu_networkparams = 2131231039;
		public static int tab_liquid_menu_realtime = 2131231040;

		private drawable() {
		}
	}

	public static final class id {
		public static int btn_import_set_module = 2131296425;
		public static int btn_read = 2131296434;
		public static int btn_read_realtime = 2131296435;
		public static int btn_send = 2131296443;
		public static int btn_upgrade = 2131296458;
		public static int edit_address = 2131296653;
		public static int edit_apn_name = 2131296673;
		public static int edit_apn_password = 2131296674;
		public static int edit_calibration = 2131296685;
		public static int edit_data_step_value = 2131296844;
		public static int edit_high_alarm_set = 2131296884;
		public static int edit_liquid_density = 2131296932;
		public static int edit_low_alarm_set = 2131296935;
		public static int edit_password = 2131296956;
		public static int edit_port = 2131296962;
		public static int edit_range_set_begin = 2131296968;
		public static int edit_range_set_end = 2131296969;
		public static int edit_url = 2131297201;
		public static int edit_username = 2131297202;
		public static int frame_layout = 2131297265;
		public static int image_calibration_action = 2131297294;
		public static int img_tab_basic_param = 2131297402;
		public static int img_tab_network_params = 2131297412;
		public static int img_tab_realtime_data = 2131297415;
		public static int layout_bottom_bar = 2131297452;
		public static int ly_tab_basic_param = 2131297680;
		public static int ly_tab_menu = 2131297688;
		public static int ly_tab_network_params = 2131297693;
		public static int ly_tab_realtime_data = 2131297696;
		public static int spinner_data_collect_interval = 2131298092;
		public static int spinner_data_store_type = 2131298093;
		public static int spinner_normal_save_interval = 2131298104;
		public static int spinner_normal_upload_interval = 2131298105;
		public static int spinner_outlimit_save_interval = 2131298106;
		public static int spinner_outlimit_upload_interval = 2131298107;
		public static int spinner_unit = 2131298176;
		public static int switch_led = 2131298301;
		public static int switch_step_upload = 2131298321;
		public static int switch_upload_4g = 2131298325;
		public static int title_layout = 2131298371;
		public static int tv_current_date = 2131298790;
		public static int tv_data_acquisition_interval = 2131298802;
		public static int tv_del_storage = 2131298808;
		public static int tv_device_date = 2131298810;
		public static int tv_device_version = 2131298821;
		public static int tv_electric_quantity = 2131298837;
		public static int tv_factory_default_unit = 2131298849;
		public static int tv_iccid = 2131298878;
		public static int tv_imei = 2131298881;
		public static int tv_more = 2131298905;
		public static int tv_normal_data_upload_interval = 2131298919;
		public static int tv_number_current_storage = 2131298922;
		public static int tv_numerical_value = 2131298923;
		public static int tv_out_limit_data_upload_interval = 2131298933;
		public static int tv_range_begin = 2131298950;
		public static int tv_range_end = 2131298951;
		public static int tv_sensor_original_value = 2131299000;
		public static int tv_signal_intensity = 2131299006;
		public static int tv_tab_basic_param = 2131299095;
		public static int tv_tab_network_params = 2131299105;
		public static int tv_tab_realtime_data = 2131299108;
		public static int view_line = 2131299203;

		private id() {
		}
	}

	public static final class layout {
		public static int activity_wirelessliquidlevel_tab = 2131493002;
		public static int fragment_liquid_params_set = 2131493085;
		public static int fragment_network_params = 2131493132;
		public static int fragment_realtime_data = 2131493145;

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
		public static int apn_access_point_2028 = 2131886133;
		public static int apn_designation_2028 = 2131886134;
		public static int apn_password_2028 = 2131886135;
		public static int apn_password_max_length_8_2028 = 2131886136;
		public static int apn_username_2028 = 2131886137;
		public static int app_title_2028 = 2131886163;
		public static int calibration_2028 = 2131886207;
		public static int cannot_empty = 2131886218;
		public static int confirm = 2131886244;
		public static int data_acquisition_interval_2028 = 2131886268;
		public static int data_acquisition_interval_m_2028 = 2131886269;
		public static int data_acquisition_interval_s_2028 = 2131886270;
		public static int data_step_value_2028 = 2131886277;
		public static int data_upload_mode_2028 = 2131886282;
		public static int del_2028 = 2131886284;
		public static int del_storage_data_2028 = 2131886286;
		public static int del_store_data_failed_2028 = 2131886287;
		public static int del_store_data_successfully_2028 = 2131886288;
		public static int device_code_not_complies_specification_2028 = 2131886303;
		public static int device_connect_inputPassword_2028 = 2131886306;
		public static int device_date_time_2028 = 2131886307;
		public static int device_version_2028 = 2131886339;
		public static int dialog_hint_2028 = 2131886340;
		public static int display_backlight_time_2028 = 2131886345;
		public static int enable_upload_4g_2028 = 2131886355;
		public static int factory_default_2028 = 2131886372;
		public static int high_alarm_2028 = 2131886433;
		public static int lcd_switch_2028 = 2131886481;
		public static int liquid_density_2028 = 2131886484;
		public static int low_alarm_2028 = 2131886507;
		public static int mobile_date_time_2028 = 2131886550;
		public static int network_params_read_failed_2028 = 2131886651;
		public static int network_params_read_successfully_2028 = 2131886652;
		public static int network_params_send_failed = 2131886653;
		public static int network_params_send_successfully_2028 = 2131886654;
		public static int operation_password_cannot_empty_2028 = 2131886685;
		public static int params_read_failed_2028 = 2131886698;
		public static int params_read_successfully_2028 = 2131886699;
		public static int params_send_failed_2028 = 2131886700;
		public static int params_send_successfully_2028 = 2131886701;
		public static int password_8_characters_2028 = 2131886704;
		public static int please_enter_correct_password_2028 = 2131886723;
		public static int please_fill_parameters_completely_2028 = 2131886735;
		public static int range_read_2028 = 2131886757;
		public static int range_set_2028 = 2131886758;
		public static int range_set_begin_2028 = 2131886759;
		public static int range_set_end_2028 = 2131886760;
		public static int realtime_data_read_failed_2028 = 2131886798;
		public static int realtime_data_read_successfully_2028 = 2131886799;
		public static int realtime_electric_quantity_2028 = 2131886805;
		public static int realtime_number_current_storage_2028 = 2131886817;
		public static int realtime_numerical_value_2028 = 2131886818;
		public static int realtime_sensor_original_value_2028 = 2131886819;
		public static int realtime_signal_intensity_2028 = 2131886820;
		public static int realtime_upload_status_2028 = 2131886832;
		public static int step_upload_immediately_enable_2028 = 2131886929;
		public static int tab_menu_network_param_2028 = 2131886950;
		public static int tab_menu_params_set_2028 = 2131886952;
		public static int tab_menu_realtime_data_2028 = 2131886955;
		public static int time_calibration_2028 = 2131886988;
		public static int timing_failed_2028 = 2131886994;
		public static int timing_successfully_2028 = 2131886995;
		public static int unit_2028 = 2131887019;
		public static int whether_delete_stored_data_2028 = 2131887054;

		private string() {
		}
	}
}

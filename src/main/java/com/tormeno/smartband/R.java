package com.tormeno.smartband;

public final class R {
	 
	public static final class anim {
		public static final int anim_slide_in_left = 2130968576;
		public static final int anim_slide_in_right = 2130968577;

		public static final int anim_slide_out_left = 2130968578;

		public static final int anim_slide_out_right = 2130968579;

	}

	public static final class array {

		public static final int Setting_Goal_Type_Selection = 2131165184;

		public static final int Setting_Account_Gender_Selection = 2131165185;
	}

	public static final class attr {

	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 2131034112;
		public static final int activity_vertical_margin = 2131034113;

		public static final int Text_Size_SNormal = 2131034115;
		public static final int Text_Size_Small = 2131034114;
		public static final int Text_Size_Normal = 2131034116;
		public static final int Text_Size_Large = 2131034117;
		public static final int Text_Size_XLarge = 2131034118;
		public static final int Text_Size_Sliding_Menu = 2131034119;
		public static final int Text_Size_Sliding_Menu_Icon = 2131034120;
		public static final int Text_Size_Setting_Title = 2131034121;
		public static final int Text_Size_Setting_Left_Title = 2131034122;
		public static final int Text_Size_Setting_Right_Title = 2131034123;
		public static final int Text_Size_Firmware_Text = 2131034124;
		public static final int Text_Size_Pairing_Text = 2131034125;

	}

	public static final class drawable {
		public static final int app_logo = 2130837504;
		public static final int battery04 = 2130837505;
		public static final int battery05 = 2130837506;
		public static final int battery14 = 2130837507;
		public static final int battery15 = 2130837508;
		public static final int battery24 = 2130837509;
		public static final int battery25 = 2130837510;
		public static final int battery34 = 2130837511;
		public static final int battery35 = 2130837512;
		public static final int battery44 = 2130837513;
		public static final int battery45 = 2130837514;
		public static final int battery55 = 2130837515;
		public static final int burn_bg = 2130837516;
		public static final int burn_btn = 2130837517;
		public static final int burn_icon = 2130837518;
		public static final int button_blue = 2130837519;
		public static final int button_off = 2130837520;
		public static final int button_on = 2130837521;

		public static final int distance_bg = 2130837532;
		public static final int distance_btn = 2130837533;
		public static final int distance_icon = 2130837534;
		public static final int calendar_icon = 2130837522;
		public static final int chartburnicon = 2130837523;
		public static final int chartdisicon = 2130837524;
		public static final int chartsleepicon = 2130837525;
		public static final int chartstepicon = 2130837526;
		public static final int charttag = 2130837527;
		public static final int chartvactiveicon = 2130837528;
		public static final int cs_list_roundcorner = 2130837529;
		public static final int cs_setting_little_roundcorner = 2130837530;
		public static final int cs_setting_roundcorner = 2130837531;

		public static final int drawer_shadow = 2130837535;
		public static final int goal_icon = 2130837536;
		public static final int grey = 2130837537;
		public static final int head = 2130837538;
		public static final int homeicon = 2130837539;
		public static final int ic_drawer = 2130837540;
		public static final int ic_launcher = 2130837541;
		public static final int icon_dark_bg = 2130837542;
		public static final int icon_white_bg = 2130837543;
		public static final int left_arrow = 2130837544;
		public static final int logo = 2130837545;
		public static final int menu_about = 2130837546;
		public static final int menu_history = 2130837547;
		public static final int menu_home = 2130837548;
		public static final int menu_icon = 2130837549;
		public static final int menu_setting = 2130837550;
		public static final int menu_sync = 2130837551;
		public static final int menu_upgrade = 2130837552;
		public static final int menu_workout = 2130837553;
		public static final int minus = 2130837554;
		public static final int nav_btn = 2130837555;
		public static final int navbar = 2130837556;
		public static final int plus = 2130837557;
		public static final int right_arrow = 2130837558;
		public static final int sleep_icon = 2130837559;
		public static final int smile_0 = 2130837560;
		public static final int smile_1 = 2130837561;
		public static final int smile_2 = 2130837562;
		public static final int spot_empty = 2130837563;
		public static final int spot_fill = 2130837564;
		public static final int steps_bg = 2130837565;
		public static final int steps_btn = 2130837566;
		public static final int steps_icon = 2130837567;
		public static final int top = 2130837568;
		public static final int vactive_bg = 2130837569;
		public static final int vactive_btn = 2130837570;
		public static final int vactive_icon = 2130837571;
		public static final int white = 2130837572;

		/** heart-rate history, band display */
		public static final int button_on_cad400 = 2130837573;
		public static final int title_bg = 2130837574;

	}

	public static final class id {
		/** main_daily_summary */
		public static final int tableView = 2131361808;
		public static final int jj_block = 2131361809;
		public static final int cal_val = 2131361810;
		public static final int cal_val_left = 2131361811;
		public static final int cal_val_right = 2131361812;
		public static final int main_daily_top_Layout = 2131361813;
		public static final int block1a = 2131361814;
		public static final int daily_sep_summary_item_img = 2131361815;
		public static final int block1b = 2131361816;
		public static final int daily_sep_summary_val = 2131361817;
		public static final int daily_sep_summary_val_unit = 2131361818;
		public static final int daily_sep_summary_scrollview_normal = 2131361819;
		public static final int daily_sep_summary_graph_normal = 2131361820;
		public static final int daily_sep_plus = 2131361821;
		public static final int daily_sep_minus = 2131361822;
		public static final int block1c = 2131361823;
		public static final int daily_sep_summary_val_progress = 2131361824;
		public static final int main_daily_bottom_Layout = 2131361825;
		public static final int block2a = 2131361826;
		public static final int goal_img = 2131361827;
		public static final int block2b = 2131361828;
		public static final int daily_sep_summary_to_go_val = 2131361829;
		public static final int daily_sep_summary_to_go = 2131361830;
		public static final int daily_sep_summary_goal_val = 2131361831;
		public static final int daily_sep_summary_goal = 2131361832;
		public static final int smile = 2131361833;
		public static final int daily_sep_summary_smile_img = 2131361834;
		public static final int block2c = 2131361883;

		/** main_daily_active_summary */
		public static final int step_block = 2131361835;
		public static final int step_img = 2131361836;
		public static final int step_title = 2131361837;
		public static final int step_val = 2131361838;
		public static final int step_progress = 2131361839;

		public static final int distance_block = 2131361840;
		public static final int dis_img = 2131361841;
		public static final int dis_val = 2131361842;
		public static final int dis_progress = 2131361843;
		public static final int dis_val_unit = 2131361844;

		public static final int burn_block = 2131361845;
		public static final int burn_img = 2131361846;
		public static final int burn_val = 2131361847;
		public static final int burn_progress = 2131361848;
		public static final int burn_title = 2131361849;

		public static final int active_block = 2131361850;
		public static final int vactive_img = 2131361851;
		public static final int vactive_val = 2131361852;
		public static final int vactive_progress = 2131361853;
		public static final int vactive_title = 2131361854;

		/** main_frame_dataview */
		public static final int current_scrollview_normal = 0x7f0a003f;
		public static final int current_graph_normal = 0x7f0a0040;
		public static final int main_graph_block1a = 0x7f0a0041;
		public static final int slide_step_img = 0x7f0a0042;
		public static final int slide_step_progress = 0x7f0a0043;
		public static final int slide_step_val = 0x7f0a0044;

		public static final int main_graph_block1b = 0x7f0a0045;
		public static final int slide_dis_img = 0x7f0a004a;
		public static final int slide_dis_progress = 0x7f0a004b;
		public static final int slide_dis_val = 0x7f0a004c;

		public static final int main_graph_block2a = 0x7f0a0049;
		public static final int slide_burn_img = 0x7f0a0046;
		public static final int slide_burn_progress = 0x7f0a0047;
		public static final int slide_burn_val = 0x7f0a0048;

		public static final int main_graph_block2b = 0x7f0a004d;
		public static final int slide_vactive_img = 0x7f0a004e;
		public static final int slide_vactive_progress = 0x7f0a004f;
		public static final int slide_vactive_val = 0x7f0a0050;

		/** main_frame_sleepview */
		public static final int block1 = 0x7f0a0051;
		public static final int sleep_img = 0x7f0a0052;
		public static final int sleep_val = 0x7f0a0053;
		public static final int sleep_title = 0x7f0a0054;
		public static final int sleep_deep_title = 0x7f0a0055;
		public static final int sleep_deep_val2 = 0x7f0a0056;
		public static final int sleep_deep_val = 0x7f0a0057;
		public static final int sleep_light_title = 0x7f0a0058;
		public static final int sleep_light_val2 = 0x7f0a0059;
		public static final int sleep_light_val = 0x7f0a005a;
		public static final int current_graph_sleep = 0x7f0a0060;
		public static final int report_block_1 = 0x7f0a0061;
		public static final int report_displaying_left = 0x7f0a0062;
		public static final int report_month_value = 0x7f0a0063;
		public static final int report_displaying_right = 0x7f0a0064;
		public static final int report_block_2a = 0x7f0a0065;
		public static final int report_displaying_average = 0x7f0a0066;
		public static final int report_block_2 = 0x7f0a0067;
		public static final int sleep_wake_val = 0x7f0a005e;
		public static final int sleep_wake_val2 = 0x7f0a005d;
		public static final int sleep_wake_title = 0x7f0a005c;

		public static final int sleep_status = 0x7f0a005f;

		public static final int report_block1_val = 0x7f0a0068;
		public static final int report_block1_unit = 0x7f0a0069;
		public static final int report_block2_val = 0x7f0a006a;
		public static final int report_block2_unit = 0x7f0a006b;
		public static final int report_block3_val = 0x7f0a006c;
		public static final int report_block3_unit = 0x7f0a006d;
		public static final int report_block4_val = 0x7f0a006e;
		public static final int report_block4_unit = 0x7f0a006f;
		public static final int report_block5_val = 0x7f0a0070;
		public static final int report_block5_unit = 0x7f0a0071;

		/** report graphs */
		public static final int report_graph_scroll = 0x7f0a0072;
		public static final int report_graph_month = 0x7f0a0073;
		public static final int report_displaying_date = 0x7f0a0074;
		public static final int report_graph_week = 0x7f0a0075;
		public static final int report_year_value = 0x7f0a0076;
		public static final int report_graph_year = 0x7f0a0077;
		public static final int scrollView1 = 0x7f0a0078;

		/** setting */
		public static final int GeneralTitleRow = 0x7f0a00aa;
		public static final int GeneralTitle = 0x7f0a00ab;
		public static final int HourDisplayRow = 0x7f0a00ac;
		public static final int HourDisplayTitle = 0x7f0a00ad;
		public static final int Hour12Display_radio = 0x7f0a00ae;
		public static final int Hour24Display_radio = 0x7f0a00af;
		public static final int UnitRow = 0x7f0a00b0;
		public static final int UnitTitle = 0x7f0a00b1;
		public static final int Metric_radio = 0x7f0a00b2;
		public static final int Imperial_radio = 0x7f0a00b3;
		public static final int WristBandSettingRow = 0x7f0a00b4;
		public static final int WristBandSettingTitle = 0x7f0a00b5;
		public static final int WristBandRow = 0x7f0a00b6;
		public static final int WristBandTitle = 0x7f0a00b7;
		public static final int WristBandVal = 0x7f0a00b8;
		public static final int WearRow = 0x7f0a00b9;
		public static final int WearTitle = 0x7f0a00ba;
		public static final int WearLeft_radio = 0x7f0a00bb;
		public static final int WearRight_radio = 0x7f0a00bc;
		public static final int AutoStrideRow = 0x7f0a00bd;
		public static final int AutoStrideTitle = 0x7f0a00be;
		public static final int AutoStride_switch = 0x7f0a00bf;
		public static final int walkStrideLine = 0x7f0a00c0;
		public static final int walkStrideRow = 0x7f0a00c1;
		public static final int walkStrideTitle = 0x7f0a00c2;
		public static final int walkStrideTitle_unit = 0x7f0a00c3;
		public static final int walkStrideTitle_val = 0x7f0a00c4;
		public static final int runStrideLine = 0x7f0a00c5;
		public static final int runStrideRow = 0x7f0a00c6;
		public static final int runStrideTitle = 0x7f0a00c7;
		public static final int runStrideTitle_unit = 0x7f0a00c8;
		public static final int runStrideTitle_val = 0x7f0a00c9;

		public static final int tiltRow = 0x7f0a00ca;
		public static final int tiltTitle = 0x7f0a00cb;
		public static final int tilt_switch = 0x7f0a00cc;
		public static final int autoSleepButRow = 0x7f0a00cd;
		public static final int autoSleepButTitle = 0x7f0a00ce;
		public static final int autoSleep_switch = 0x7f0a00cf;
		public static final int autoSleepLine = 0x7f0a00d0;
		public static final int autoSleepRow = 0x7f0a00d1;
		public static final int autoSleepTitle = 0x7f0a00d2;
		public static final int autoSleepval = 0x7f0a00d3;
		public static final int autoWakeLine = 0x7f0a00d4;
		public static final int autoWakeRow = 0x7f0a00d5;
		public static final int autoWakeTitle = 0x7f0a00d6;
		public static final int autoWakeval = 0x7f0a00d7;
		public static final int beepRow = 0x7f0a00d8;
		public static final int beepTitle = 0x7f0a00d9;
		public static final int beep_switch = 0x7f0a00da;
		public static final int ledRow = 0x7f0a00db;
		public static final int ledBtn_title = 0x7f0a00dc;
		public static final int ledBtn = 0x7f0a00dd;
		public static final int upgradeRow = 0x7f0a00de;
		public static final int upgradeBtn_title = 0x7f0a00df;
		public static final int upgradeBtn = 0x7f0a00e0;
		public static final int UserProfileRow = 0x7f0a00e1;
		public static final int UserProfileTitle = 0x7f0a00e2;
		public static final int profileRow = 0x7f0a00e3;
		public static final int profileTitle = 0x7f0a00e4;
		public static final int profileVal = 0x7f0a00e5;
		public static final int ProfileTitleRow = 0x7f0a00ef;
		public static final int ProfileTitle = 0x7f0a00f0;
		public static final int nameRow = 0x7f0a00f1;
		public static final int nameTitle = 0x7f0a00f2;
		public static final int nameVal = 0x7f0a00f3;
		public static final int heightRow = 0x7f0a00f4;
		public static final int heightTitle = 0x7f0a00f5;
		public static final int heightVal = 0x7f0a00f6;
		public static final int weightRow = 0x7f0a00f7;
		public static final int weightTitle = 0x7f0a00f8;
		public static final int weightVal = 0x7f0a00f9;
		public static final int bdayRow = 0x7f0a00fd;
		public static final int bdayTitle = 0x7f0a00fe;
		public static final int bdayVal = 0x7f0a00ff;
		public static final int loginRow = 0x7f0a0100;
		public static final int loginTitle = 0x7f0a0101;
		public static final int loginVal = 0x7f0a0102;
		public static final int pwRow = 0x7f0a0103;
		public static final int pwTitle = 0x7f0a0104;
		public static final int pwVal = 0x7f0a0105;
		public static final int genderRow = 0x7f0a00fa;
		public static final int genderTitle = 0x7f0a00fb;
		public static final int genderVal = 0x7f0a00fc;
		public static final int TimeModeTitleRow = 0x7f0a0106;
		public static final int ShowActiveTimeRow = 0x7f0a0107;
		public static final int ShowActiveTimeTitle = 0x7f0a0108;
		public static final int ShowActiveTime_switch = 0x7f0a0109;

		public static final int ShowMoveTimeRow = 0x7f0a010a;
		public static final int ShowMoveTimeTitle = 0x7f0a010b;
		public static final int ShowMoveTime_switch = 0x7f0a010c;
		public static final int DailyModeRow = 0x7f0a010d;
		public static final int DailyModeTitle = 0x7f0a010e;
		public static final int ShowDailyModeRow = 0x7f0a010f;
		public static final int ShowDailyModeTitle = 0x7f0a0110;
		public static final int ShowDailyMode_switch = 0x7f0a0111;
		public static final int ShowStepsRow = 0x7f0a0112;
		public static final int ShowStepsTitle = 0x7f0a0113;
		public static final int ShowSteps_switch = 0x7f0a0114;
		public static final int ShowDistanceRow = 0x7f0a0115;
		public static final int ShowDistanceTitle = 0x7f0a0116;
		public static final int ShowDistance_switch = 0x7f0a0117;
		public static final int ShowCaloriesRow = 0x7f0a0118;
		public static final int ShowCaloriesTitle = 0x7f0a0119;
		public static final int ShowCalories_switch = 0x7f0a011a;
		public static final int WorkoutModeRow = 0x7f0a011b;
		public static final int WorkoutModeTitle = 0x7f0a011c;
		public static final int WShowWorkoutRow = 0x7f0a011d;
		public static final int WShowWorkoutTitle = 0x7f0a011e;
		public static final int WShowWorkout_switch = 0x7f0a011f;
		public static final int WShowStepsRow = 0x7f0a0120;
		public static final int WShowStepsTitle = 0x7f0a0121;
		public static final int WShowSteps_switch = 0x7f0a0122;
		public static final int WShowDistanceRow = 0x7f0a0123;
		public static final int WShowDistanceTitle = 0x7f0a0124;
		public static final int WShowDistance_switch = 0x7f0a0125;
		public static final int WShowCaloriesRow = 0x7f0a0126;
		public static final int WShowCaloriesTitle = 0x7f0a0127;
		public static final int WShowCalories_switch = 0x7f0a0128;

		public static final int OtherModeRow = 0x7f0a0129;
		public static final int OtherModeTitle = 0x7f0a012a;
		public static final int StepModeRow = 0x7f0a012b;
		public static final int StepModeTitle = 0x7f0a012c;
		public static final int StepMode_switch = 0x7f0a012d;
		public static final int DistanceModeRow = 0x7f0a012e;
		public static final int DistanceModeTitle = 0x7f0a012f;
		public static final int DistanceMode_switch = 0x7f0a0130;
		public static final int CaloriesModeRow = 0x7f0a0131;
		public static final int CaloriesModeTitle = 0x7f0a0132;
		public static final int CaloriesMode_switch = 0x7f0a0133;

		public static final int DisplayRow = 0x7f0a00e6;
		public static final int DisplayTitle = 0x7f0a00e7;
		public static final int showGoal_Display_switch = 0x7f0a00e8;
		public static final int showGoalAlertRow = 0x7f0a00e9;
		public static final int showGoalAlertTitle = 0x7f0a00ea;
		public static final int showGoalAlert_switch = 0x7f0a00eb;
		public static final int textView3 = 0x7f0a00ed;
		public static final int textView4 = 0x7f0a00ec;
		public static final int tv_wristband_status = 0x7f0a00ee;

		/** Daily Goal Settings */
		public static final int DailyGoalsTitleRow = 0x7f0a0088;
		public static final int DailyGoalsTitle = 0x7f0a0089;
		public static final int stepsRow = 0x7f0a008a;
		public static final int stepsTitle = 0x7f0a008b;
		public static final int stepsVal = 0x7f0a008c;
		public static final int distanceRow = 0x7f0a008d;
		public static final int distanceTitle = 0x7f0a008e;
		public static final int distanceVal = 0x7f0a008f;
		public static final int caloriesRow = 0x7f0a0090;
		public static final int caloriesTitle = 0x7f0a0091;
		public static final int caloriesVal = 0x7f0a0092;
		public static final int goalTypeRow = 0x7f0a0093;
		public static final int goalTypeTitle = 0x7f0a0094;
		public static final int goalTypeVal = 0x7f0a0095;
		public static final int showGoalRow = 0x7f0a0096;
		public static final int showGoalTitle = 0x7f0a0097;
		public static final int showGoal_switch = 0x7f0a0098;

		/** Workout Goal Settings */
		public static final int WorkoutTitleRow = 0x7f0a0099;
		public static final int WorkoutTitle = 0x7f0a009a;
		public static final int stepsWorkRow = 0x7f0a009b;
		public static final int stepsWorkTitle = 0x7f0a009c;
		public static final int stepsWorkVal = 0x7f0a009d;
		public static final int distanceWorkRow = 0x7f0a009e;
		public static final int distanceWorkTitle = 0x7f0a009f;
		public static final int distanceWorkVal = 0x7f0a00a0;
		public static final int caloriesWorkRow = 0x7f0a00a1;
		public static final int caloriesWorkTitle = 0x7f0a00a2;
		public static final int caloriesWorkVal = 0x7f0a00a3;
		public static final int goalTypeWorkRow = 0x7f0a00a4;
		public static final int goalTypeWorkTitle = 0x7f0a00a5;
		public static final int goalTypeWorkVal = 0x7f0a00a6;
		public static final int showGoalWorkRow = 0x7f0a00a7;
		public static final int showGoalWorkTitle = 0x7f0a00a8;
		public static final int showGoalWork_switch = 0x7f0a00a9;

		/** custom_titlebar */
		public static final int titlebar_back_layout = 0x7f0a0000;
		public static final int titlebar_msg = 0x7f0a0002;
		public static final int titlebar_back_icon = 0x7f0a0001;

		public static final int textView1 = 0x7f0a0003;
		public static final int Go_Update = 0x7f0a0004;
		public static final int textView2 = 0x7f0a0005;

		/** firmware_update */
		public static final int firmwareupdate_resume = 0x7f0a0007;
		public static final int firmwareupdate_version = 0x7f0a0006;

		/** workout history */
		public static final int workout_history_title_date = 0x7f0a0008;
		public static final int workout_history_title_duration = 0x7f0a0009;
		public static final int workout_history_title_distance = 0x7f0a000a;
		public static final int workout_history_list = 0x7f0a000b;
		public static final int workout_history_date = 0x7f0a000c;
		public static final int workout_history_duration = 0x7f0a000d;
		public static final int workout_history_distance = 0x7f0a000e;
		public static final int workout_history_dummy = 0x7f0a000f;

		/** Alarm Settings */
		public static final int tableLayout1 = 0x7f0a0079;
		public static final int AlarmsTitleRow = 0x7f0a007a;
		public static final int AlarmsTitle = 0x7f0a007b;
		public static final int alarm1Row = 0x7f0a007c;
		public static final int alarm1 = 0x7f0a007d;
		public static final int alarm1Time = 0x7f0a007f;
		public static final int alarm1_switch = 0x7f0a007e;
		public static final int alarm2Row = 0x7f0a0080;
		public static final int alarm2 = 0x7f0a0081;
		public static final int alarm2Time = 0x7f0a0083;
		public static final int alarm2_switch = 0x7f0a0082;
		public static final int alarm3Row = 0x7f0a0084;
		public static final int alarm3 = 0x7f0a0085;
		public static final int alarm3Time = 0x7f0a0087;
		public static final int alarm3_switch = 0x7f0a0086;

		/** Pairing Settings */
		public static final int pair_sep_pbutton = 0x7f0a0134;
		public static final int pair_sep_line = 0x7f0a0135;
		public static final int pair_sep_ID = 0x7f0a0136;
		public static final int pair_sep_ID_val = 0x7f0a0137;
		public static final int pair_sep_firmware = 0x7f0a0138;
		public static final int pair_sep_firmware_val = 0x7f0a0139;
		public static final int wristband_connection = 0x7f0a013d;
		public static final int wristband_connection_2 = 0x7f0a013e;
		public static final int wristband_busy = 0x7f0a013f;

		/** Side menu */
		public static final int menu_bar_icon = 0x7f0a013a;
		public static final int menu_bar_title = 0x7f0a013b;
		public static final int drawer_layout = 0x7f0a013c;
		public static final int left_drawer = 0x7f0a0143;
		public static final int realtabcontent = 0x7f0a0144;

		/** viewpager_layout */
		public static final int viewpager = 0x01010000;
		public static final int viewpager_spot_2 = 0x7f0a0140;
		public static final int viewpager_spot_1 = 0x7f0a0141;
		public static final int viewpager_spot_3 = 0x7f0a0142;

		/** viewpager_report_layout */
		public static final int report_type_selection = 0x7f0a0145;
		public static final int activity_type = 0x7f0a0146;
		public static final int report_spot_3 = 0x7f0a0147;
		public static final int report_spot_2 = 0x7f0a0148;
		public static final int report_spot_4 = 0x7f0a0149;
		public static final int report_spot_1 = 0x7f0a014a;
		public static final int report_spot_5 = 0x7f0a014b;
		public static final int report_type_icon = 0x7f0a014c;

		/** workout_summary */
		public static final int workout_summary_date = 0x7f0a014d;
		public static final int workout_summary_time = 0x7f0a014e;
		public static final int workout_summary_duration_title = 0x7f0a014f;
		public static final int workout_summary_duration_val = 0x7f0a0150;
		public static final int workout_summary_distance_title = 0x7f0a0151;
		public static final int workout_summary_distance_val = 0x7f0a0152;
		public static final int workout_summary_distance_unit = 0x7f0a0153;
		public static final int workout_summary_pace_title = 0x7f0a0154;
		public static final int workout_summary_pace_val = 0x7f0a0155;
		public static final int workout_summary_pace_unit = 0x7f0a0156;
		public static final int workout_summary_speed_title = 0x7f0a0157;
		public static final int workout_summary_speed_val = 0x7f0a0158;
		public static final int workout_summary_speed_unit = 0x7f0a0159;
		public static final int workout_summary_step_title = 0x7f0a015a;
		public static final int workout_summary_step_val = 0x7f0a015b;
		public static final int workout_summary_calories_title = 0x7f0a015c;
		public static final int workout_summary_calories_val = 0x7f0a015d;
		public static final int workout_summary_calories_unit = 0x7f0a015e;

		/** z_component_h_m */
		public static final int text_heart_bottom_text = 0x7f0a015f;
		public static final int h_m_hour = 0x7f0a0160;
		public static final int h_m_hour_unit = 0x7f0a0161;
		public static final int h_m_minute = 0x7f0a0162;
		public static final int h_m_minute_unit = 0x7f0a0163;

		/** about */
		public static final int about_text_view = 0x7f0a0164;
		public static final int menu_action_change_calendar = 0x7f0a0165;

		/** hrm_history, setting_workout_display, wb_history_data, custom_titlebar_history_wristband */
		public static final int hrm_history_delete_icon = 0x7f0a0166;
		public static final int hrm_history_delete_layout = 0x7f0a0167;
		public static final int hrm_history_delete_text = 0x7f0a0168;
		public static final int HRM_history_distance_unit = 0x7f0a0169;
		public static final int HRM_history_list = 0x7f0a016a;
		public static final int setting_wb_but_calories = 0x7f0a016b;
		public static final int setting_wb_but_distance = 0x7f0a016c;
		public static final int setting_wb_but_duration = 0x7f0a016d;
		public static final int setting_wb_but_pace = 0x7f0a016e;
		public static final int setting_wb_but_speed = 0x7f0a016f;
		public static final int setting_wb_but_step = 0x7f0a0170;
		public static final int setting_wb_but_time = 0x7f0a0171;
		public static final int titlebar_edit_layout = 0x7f0a0172;
		public static final int wb_history_calories_val = 0x7f0a0173;
		public static final int wb_history_chart_graph = 0x7f0a0174;
		public static final int wb_history_distance_unit = 0x7f0a0175;
		public static final int wb_history_distance_val = 0x7f0a0176;
		public static final int wb_history_duration_val = 0x7f0a0177;
		public static final int wb_history_hrm_val = 0x7f0a0178;
		public static final int wb_history_piechart = 0x7f0a0179;
		public static final int wb_history_piechart_layout = 0x7f0a017a;
		public static final int wb_history_piechart_mod_per = 0x7f0a017b;
		public static final int wb_history_piechart_mod_val = 0x7f0a017c;
		public static final int wb_history_piechart_vhigh_per = 0x7f0a017d;
		public static final int wb_history_piechart_vhigh_val = 0x7f0a017e;
		public static final int wb_history_piechart_vlow_per = 0x7f0a017f;
		public static final int wb_history_piechart_vlow_val = 0x7f0a0180;
		public static final int wb_history_speedpace_layout = 0x7f0a0181;
		public static final int wb_history_speedpace_title = 0x7f0a0182;
		public static final int wb_history_speedpace_unit = 0x7f0a0183;
		public static final int wb_history_speedpace_val = 0x7f0a0184;
		public static final int wb_history_step_val = 0x7f0a0185;

	}

	public static final class layout {

		/** custom_titlebar */
		public static final int custom_titlebar = 0x7f030000;

		/** firmware_update */
		public static final int firmware_update = 0x7f030001;

		/** For workout history */
		public static final int history_summary = 0x7f030002;
		public static final int history_summary_list = 0x7f030003;

		/*** For workout summary */
		public static final int workout_summary = 0x7f030017;

		/* For main data_view */
		public static final int main_frame_dataview = 0x7f030006;
		public static final int main_frame_graphview = 0x7f030007;
		public static final int main_frame_sleepview = 0x7f030008;

		/* For main daily summary */
		public static final int main_daily_summary = 0x7f030005;
		public static final int main_daily_active_summary = 0x7f030004;
		public static final int report_month = 0x7f030009;
		public static final int report_week = 0x7f03000a;
		public static final int report_year = 0x7f03000b;

		public static final int setting = 0x7f03000c;
		public static final int setting_14017 = 0x7f03000d;
		public static final int setting_15023 = 0x7f03000e;
		public static final int setting_led = 0x7f030011;
		public static final int setting_noworkout = 0x7f030012;
		public static final int setting_pairing = 0x7f030013;
		public static final int setting_account = 0x7f030010;
		public static final int setting_about = 0x7f03000f;

		/** Side menu */
		public static final int sliding_menu_item = 0x7f030014;

		/** Used for viewpager tab bar */
		public static final int viewpager_layout = 0x7f030015;
		public static final int viewpager_report_layout = 0x7f030016;

		public static final int z_component_main_title_bar = 0x7f030019;
		public static final int z_component_h_m = 0x7f030018;

		/** heart-rate history, band display */
		public static final int custom_titlebar_history_wristband = 0x7f03001a;
		public static final int hrm_history = 0x7f03001b;
		public static final int setting_workout_display = 0x7f03001c;
		public static final int wb_history_data = 0x7f03001d;
	}

	public static final class menu {
		public static final int smart_watch = 2131296256;
	}

	public static final class string {
		/** App general: Name, Version */
		public static final int app_name = 2131099648;

		public static final int app_version = 2131099649;
		public static final int app_release = 2131099650;
		public static final int app_prefs_name = 2131099651;

		public static final int drawer_open = 2131099652;
		public static final int drawer_close = 2131099653;

		/** For the double click functionality for exit */
		public static final int back_twice_exit = 2131099654;

		/** Distance Unit */
		public static final int unit_km = 2131099655;
		public static final int unit_mile = 2131099656;

		/** Speed Unit */
		public static final int unit_speed_km = 2131099657;
		public static final int unit_speed_mile = 2131099658;

		public static final int unit_pace_km = 2131099659;
		public static final int unit_pace_mile = 2131099660;

		/** Weight Unit */
		public static final int unit_kg = 2131099661;
		public static final int unit_lb = 2131099662;

		/** Calorie Unit */
		public static final int unit_cal = 2131099664;
		public static final int unit_kcal = 2131099663;

		/** Height Unit */
		public static final int unit_cm = 2131099665;
		public static final int unit_inch = 2131099666;
		public static final int unit_mile_short = 2131099667;

		/** Switch General */
		public static final int Selection_ON = 2131099668;
		public static final int Selection_OFF = 2131099669;
		public static final int Selection_OK = 2131099670;
		public static final int Selection_CANCEL = 2131099671;

		/** For Gender */
		public static final int Selection_Male = 2131099672;
		public static final int Selection_Female = 2131099673;

		/** For yes/no */
		public static final int Selection_YES = 2131099674;
		public static final int Selection_NO = 2131099675;

		/** Title for Goals/Records */
		public static final int goal_step = 2131099676;
		public static final int goal_cal = 2131099677;
		public static final int goal_distance_km = 2131099678;
		public static final int goal_distance_mi = 2131099679;

		/** side menu titles */
		public static final int menu_calendar_change = 2131099680;
		public static final int menu_home = 2131099681;
		public static final int menu_workout = 2131099684;
		public static final int menu_history = 2131099682;
		public static final int menu_history_bar = 2131099683;
		public static final int menu_setting = 2131099685;
		public static final int menu_sync = 2131099686;
		public static final int menu_upgrade = 2131099687;
		public static final int menu_about = 2131099688;
		public static final int menu_pairing_device = 2131099689;

		/* Basic_variable: Using in many pages */
		public static final int Basic_variable_Steps = 2131099690;
		public static final int Basic_variable_Calories_Burn = 2131099691;
		public static final int Basic_variable_Calories = 2131099692;
		public static final int Basic_variable_Distance = 2131099693;
		public static final int Basic_variable_Distance_Km = 2131099694;
		public static final int Basic_variable_Distance_Mile = 2131099695;
		public static final int Basic_variable_Active_Time = 2131099696;
		public static final int Basic_variable_Time = 2131099697;
		public static final int Basic_variable_Step = 2131099698;
		public static final int Basic_variable_Burn = 2131099699;
		public static final int Basic_variable_Burn_Chart = 2131099700;
		public static final int Basic_variable_Active = 2131099701;
		public static final int Basic_variable_Active_Sep = 2131099702;
		/* Date format */
		public static final int Basic_Date = 2131099703;
		/* Sleep */
		public static final int Sleep_Deep = 2131099704;
		public static final int Sleep_Light = 2131099705;
		public static final int Sleep_Wake = 2131099706;

		/* History Page */
		public static final int History_Date = 2131099707;
		public static final int History_Duration = 2131099708;
		public static final int History_Distance = 2131099709;
		public static final int History_Avg_Pace = 2131099710;
		public static final int History_Avg_Speed = 2131099711;
		public static final int History_Steps = 2131099712;
		public static final int History_Calories = 2131099713;

		/* Delete Workout */
		public static final int History_Delete = 2131099714;

		/* Sleep Time and Wake Time */
		public static final int Title_Sleep_Time = 2131099715;
		public static final int Title_Wake_Time = 2131099716;

		/* Wristband paring */
		public static final int Pair_Device_pair = 2131099717;
		public static final int Pair_Device_unpair = 2131099718;
		public static final int Pair_Device_id = 2131099719;
		public static final int Pair_Device_version = 2131099720;
		public static final int Pair_Device_pairing = 2131099721;
		public static final int Pair_Device_paired = 2131099722;
		public static final int Pair_Device_not_find = 2131099723;

		/* Report Page */
		public static final int Report_Week = 2131099724;
		public static final int Report_Month = 2131099725;
		public static final int Report_Year = 2131099726;

		/* Report Graph Title */
		public static final int Report_Graph_Distance = 2131099727;
		public static final int Report_Graph_Calories = 2131099728;
		public static final int Report_Graph_Step = 2131099729;
		public static final int Report_Graph_Sleep = 2131099730;
		public static final int Report_Graph_Active = 2131099731;

		public static final int Report_Graph_Title_Step = 2131099732;
		public static final int Report_Graph_Title_Active = 2131099733;
		public static final int Report_Graph_Title_Calorie = 2131099734;
		public static final int Report_Graph_Title_Sleep = 2131099735;
		public static final int Report_Graph_Title_Deep_Sleep = 2131099736;
		public static final int Report_Graph_Title_Distance = 2131099737;

		/* Report View */
		public static final int Report_Graph_Data_Type_Week = 2131099738;
		public static final int Report_Graph_Data_Type_Month = 2131099739;
		public static final int Report_Graph_Data_Type_Year = 2131099740;

		/* Setting View */
		public static final int Setting_TITLEBAR_Alarm = 2131099741;
		public static final int Setting_TITLEBAR_GENERAL = 2131099742;
		public static final int Setting_TITLEBAR_WristBand_Setting = 2131099743;
		public static final int Setting_TITLEBAR_WristBand_User_Profile = 2131099744;
		public static final int Setting_TITLEBAR_WristBand_About_Us = 2131099745;
		public static final int Setting_TITLEBAR_Daily_Goal = 2131099746;
		public static final int Setting_TITLEBAR_Workout_Goal = 2131099747;

		/* Alarm Setting */
		public static final int Setting_Title_Alarm_One = 2131099748;
		public static final int Setting_Title_Alarm_Two = 2131099749;
		public static final int Setting_Title_Alarm_Three = 2131099750;
		public static final int Setting_Alarm_Set = 2131099751;

		/* General Setting */
		public static final int Setting_Title_Hour_Display = 2131099752;
		public static final int Setting_Title_Unit = 2131099753;

		/* DropDown List */
		public static final int Setting_Title_Hour_Display_12 = 2131099754;
		public static final int Setting_Title_Hour_Display_24 = 2131099755;
		public static final int Setting_Title_Unit_Metric = 2131099756;
		public static final int Setting_Title_Unit_Imperial = 2131099757;

		/* WristBand Setting */
		public static final int Setting_Title_WristBand = 2131099758;
		public static final int Setting_Title_WristBand_Go_pair = 2131099759;
		public static final int Setting_Title_WristBand_Go_not_pair = 2131099760;
		public static final int Setting_Title_WristBand_Wear_Hand = 2131099761;

		/* WristBand Setting (Wear Hand) */
		public static final int Setting_Title_WristBand_Wear_Hand_Left = 2131099762;
		public static final int Setting_Title_WristBand_Wear_Hand_Right = 2131099763;

		/* WristBand Setting (Auto) */
		public static final int Setting_Title_WristBand_Auto_Stride = 2131099764;
		public static final int Setting_Title_WristBand_Auto_Tilt = 2131099765;
		public static final int Setting_Title_WristBand_Auto_Sleep = 2131099766;
		public static final int Setting_Title_WristBand_Auto_Sleep_Time = 2131099767;
		public static final int Setting_Title_WristBand_Auto_Wake_Time = 2131099768;
		public static final int Setting_Title_WristBand_Beep_Button = 2131099769;

		/* LED Setting */
		public static final int Setting_Title_WristBand_Customize_LED = 2131099770;

		/* Firmware Update Setting */
		public static final int Setting_Title_WristBand_Firmware_Upgrade = 2131099771;

		/* User Profile Setting */
		public static final int Setting_Title_WristBand_User_title = 2131099772;
		public static final int Setting_Title_WristBand_User = 2131099773;

		/* Stride Setting */
		public static final int Setting_Title_WristBand_Walk_Strike = 2131099774;
		public static final int Setting_Title_WristBand_Run_Strike = 2131099775;
		public static final int Setting_Title_WristBand_Walk_Strike_cm = 2131099776;
		public static final int Setting_Title_WristBand_Walk_Strike_inch = 2131099777;
		public static final int Setting_Title_WristBand_Run_Strike_cm = 2131099778;
		public static final int Setting_Title_WristBand_Run_Strike_inch = 2131099779;

		/* Goal Type Setting */
		public static final int Setting_Title_WristBand_Goal_Type = 2131099780;
		public static final int Setting_Title_WristBand_Show_Goal = 2131099781;

		/* WristBand Setting (About Us) */
		public static final int Setting_Title_WristBand_About = 2131099782;

		/* LED Setting (Mode First Page) */
		public static final int Setting_LED_TITLEBAR_TIME_MODE = 2131099783;
		public static final int Setting_LED_TITLEBAR_DAILY_MODE = 2131099784;
		public static final int Setting_LED_TITLEBAR_WORKOUT_MODE = 2131099785;
		public static final int Setting_LED_TITLEBAR_OTHER_MODE = 2131099786;

		/* LED Setting (Time Mode) */
		public static final int Setting_LED_TITLE_Active_Time = 2131099787;
		public static final int Setting_LED_TITLE_Move_Time = 2131099788;

		/* LED Setting (Daily Mode) */
		public static final int Setting_LED_TITLE_Daily_Mode = 2131099789;

		/* LED Setting (Workout Mode) */
		public static final int Setting_LED_TITLE_Workout_Mode = 2131099790;

		/* LED Setting (Other Mode) */
		public static final int Setting_LED_TITLE_Steps = 2131099791;
		public static final int Setting_LED_TITLE_Distance = 2131099792;
		public static final int Setting_LED_TITLE_Calories = 2131099793;
		public static final int Setting_LED_TITLE_Step_Mode = 2131099794;
		public static final int Setting_LED_TITLE_Distance_Mode = 2131099795;
		public static final int Setting_LED_TITLE_Calories_Mode = 2131099796;

		/* User Profile */
		public static final int Setting_Account_Name = 2131099797;
		public static final int Setting_Account_Gender = 2131099798;
		public static final int Setting_Account_Birthday = 2131099799;
		public static final int Setting_Account_Height = 2131099800;
		public static final int Setting_Account_Weight = 2131099801;

		/* Height Select Text */
		public static final int Setting_Account_Height_Select_cm = 2131099802;
		public static final int Setting_Account_Height_Select_inch = 2131099803;

		/* Weight Select Text */
		public static final int Setting_Account_Weight_Select_kg = 2131099804;
		public static final int Setting_Account_Weight_Select_lb = 2131099805;

		/* Login Info */
		public static final int Setting_Account_Login_Name = 2131099806;
		public static final int Setting_Account_Login_Password = 2131099807;

		/* Firmware Update */
		public static final int Firmware_Update_Title = 2131099808;
		public static final int Firmware_Update_Caution = 2131099809;
		public static final int Firmware_Update_Button = 2131099810;
		public static final int Firmware_Update_Resume_Process = 2131099811;
		public static final int Firmware_Avaliable = 2131099812;
		public static final int Firmware_Avaliable_Selection = 2131099813;
		public static final int Firmware_Update_Dialog_Title = 2131099814;
		public static final int Firmware_Update_Dialog_Finding = 2131099815;
		public static final int Firmware_Update_Dialog_Update_App = 2131099816;
		public static final int Firmware_Update_Dialog_Update_Newest = 2131099817;
		public static final int Firmware_Update_Dialog_Update_Internet_Error = 2131099818;
		public static final int Firmware_Update_Dialog_Update_Other_Error = 2131099819;
		public static final int Firmware_Update_Dialog_Update_File_Downloading = 2131099820;
		public static final int Firmware_Update_Dialog_Update_File_New_Version_Find = 2131099821;
		public static final int Firmware_Update_Dialog_Update_Processing = 2131099822;
		public static final int Firmware_Update_Dialog_Update_Finished = 2131099823;

		/* About Us */
		public static final int About_Release_Date = 2131099824;

		/* Daily Summary Table */
		public static final int Chart_Daily_Average = 2131099825;
		public static final int Chart_Daily_Average_Year = 2131099826;

		/* Bluetooth Paring */
		public static final int Bluetooth_Device_Pairing_NoDevice = 2131099827;
		public static final int Bluetooth_Device_Pairing_NoDevice_firmware = 2131099828;

		public static final int Bluetooth_Device_Fail_6 = 2131099829;
		public static final int Bluetooth_Device_Fail_4 = 2131099830;

		/* Goal Alert */
		public static final int Setting_Goal_Alert_Title = 2131099831;
		public static final int Setting_Screen_Display = 2131099832;
		public static final int Setting_Screen_Display_Goal = 2131099833;
		public static final int Setting_Screen_Display_DOW = 2131099834;

		/** heart-rate history */
		public static final int Chest_main_Lap_Unit_km = 2131099835;
		public static final int Chest_main_Lap_Unit_mile = 2131099836;
		public static final int Chest_main_title_Pace = 2131099837;
		public static final int Chest_main_title_Speed = 2131099838;
		public static final int Scale_wording_history = 2131099839;
		public static final int Unit_Km = 2131099840;
		public static final int Unit_KmH = 2131099841;
		public static final int Unit_mile = 2131099842;
		public static final int Unit_MileH = 2131099843;
		public static final int Unit_pKm = 2131099844;
		public static final int Unit_pMileH = 2131099845;

	}

	public static final class style {
		public static final int AppBaseTheme = 2131230720;//0x7f080000;
		public static final int AppTheme = 2131230721;//0x7f080001;
		public static final int AppThemeNoBar = 2131230722;//0x7f080002;
		public static final int AppThemeBar = 2131230723;//0x7f080003;
	}

}

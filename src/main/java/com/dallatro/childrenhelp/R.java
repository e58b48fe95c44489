package com.dallatro.childrenhelp;

public final class R {
    public static final class array {
        public static final int safeLevel = 2131099649;
        public static final int weekday = 2131099648;
    }

    public static final class color {
        public static final int possible_result_points = 2131165187;
        public static final int result_view = 2131165185;
        public static final int title_bg = 2131165184;
        public static final int viewfinder_mask = 2131165186;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    public static final class drawable {
		/* 头像 */
        public static final int boyhead10_bg = 2130837536;
        public static final int boyhead1_bg = 2130837537;
        public static final int boyhead4_bg = 2130837538;
        public static final int boyhead5_bg = 2130837539;
        public static final int boyhead6_bg = 2130837540;
        public static final int boyhead7_bg = 2130837541;
        public static final int boyhead8_bg = 2130837542;
        public static final int boyhead9_bg = 2130837543;

        /* 头像 */
        public static final int girlhead10_bg = 2130837671;
        public static final int girlhead1_bg = 2130837672;
        public static final int girlhead2_bg = 2130837673;
        public static final int girlhead3_bg = 2130837674;
        public static final int girlhead4_bg = 2130837675;
        public static final int girlhead5_bg = 2130837676;
        public static final int girlhead6_bg = 2130837677;
        public static final int girlhead7_bg = 2130837678;
        public static final int girlhead8_bg = 2130837679;
        public static final int girlhead9_bg = 2130837680;
        /* 消息的背景 */
        public static final int tmzh_msg_num_bg = 2130838212;
        public static final int tzmh_add_bonu_bg = 2130838228;
        public static final int tzmh_add_btn_bg = 2130838229;
        /* 加号 */
        public static final int tzmh_add_device_icon = 2130838230;
        public static final int tzmh_back_btn_background = 2130838231;
        public static final int tzmh_back_btn_bg1 = 2130838232;
        public static final int tzmh_back_btn_bg2 = 2130838233;
        public static final int tzmh_bonu_bg = 2130838234;

        /* 头像 */
        public static final int tzmh_boyhead2_bg = 2130838235;
        public static final int tzmh_boyhead3_bg = 2130838236;
        public static final int tzmh_bule_btn_background = 2130838237;
        public static final int tzmh_bule_btn_bg1 = 2130838238;
        public static final int tzmh_bule_btn_bg2 = 2130838239;
        public static final int tzmh_contrail_btn_background = 2130838240;
        public static final int tzmh_contrail_btn_bg = 2130838241;
        public static final int tzmh_contrail_btn_bg1 = 2130838242;
        public static final int tzmh_contrail_btn_bg2 = 2130838243;
        /* 默认图标 */
        public static final int tzmh_default_icon = 2130838244;
        public static final int tzmh_deviceinfo_background = 2130838245;
        public static final int tzmh_final_point_icon = 2130838246;
        public static final int tzmh_girdview_item_bg = 2130838247;
        public static final int tzmh_gray_line_bg = 2130838248;
        public static final int tzmh_gray_line_img = 2130838249;
        public static final int tzmh_green_btn_background = 2130838250;
        public static final int tzmh_green_btn_bg1 = 2130838251;
        public static final int tzmh_green_btn_bg2 = 2130838252;
        public static final int tzmh_help_bg = 2130838253;
        public static final int tzmh_help_txt_bg = 2130838254;
        /* 主图标 */
        public static final int tzmh_ic_launcher = 2130838255;
        public static final int tzmh_input_bg = 2130838256;
        public static final int tzmh_interact_btn_background = 2130838257;
        public static final int tzmh_interact_btn_bg1 = 2130838258;
        public static final int tzmh_interact_btn_bg2 = 2130838259;
        public static final int tzmh_line_bg = 2130838260;
        public static final int tzmh_line_img = 2130838261;
        public static final int tzmh_listener_btn_background = 2130838262;
        public static final int tzmh_listener_btn_bg1 = 2130838263;
        public static final int tzmh_listener_btn_bg2 = 2130838264;
        public static final int tzmh_listener_icon = 2130838265;
        public static final int tzmh_location_btn_background = 2130838266;
        public static final int tzmh_location_btn_bg1 = 2130838267;
        public static final int tzmh_location_btn_bg2 = 2130838268;
        public static final int tzmh_map_mark_icon = 2130838269;
        public static final int tzmh_mark_icon = 2130838270;
        public static final int tzmh_message_btn_background = 2130838271;
        public static final int tzmh_message_btn_bg1 = 2130838272;
        public static final int tzmh_message_btn_bg2 = 2130838273;
        public static final int tzmh_middle_point_icon = 2130838274;
        public static final int tzmh_minus_btn_bg = 2130838275;
        public static final int tzmh_msg_content_bg = 2130838276;
        public static final int tzmh_msg_content_time_bg = 2130838277;
        public static final int tzmh_msg_list_item_bg = 2130838278;
        public static final int tzmh_msginteract_default_bg = 2130838279;
        public static final int tzmh_msginteract_item_bg = 2130838280;

		/* 开关 */
        public static final int tzmh_off_icon = 2130838281;
        public static final int tzmh_position_icon = 2130838282;
		
		/* 电量图标 */
        public static final int tzmh_power_icon = 2130838283;

		/* 电量icon */
        public static final int tzmh_power_num1 = 2130838284;
        public static final int tzmh_power_num10 = 2130838285;
        public static final int tzmh_power_num100 = 2130838286;
        public static final int tzmh_power_num20 = 2130838287;
        public static final int tzmh_power_num30 = 2130838288;
        public static final int tzmh_power_num40 = 2130838289;
        public static final int tzmh_power_num50 = 2130838290;
        public static final int tzmh_power_num60 = 2130838291;
        public static final int tzmh_power_num70 = 2130838292;
        public static final int tzmh_power_num80 = 2130838293;
        public static final int tzmh_power_num90 = 2130838294;
        public static final int tzmh_power_num99 = 2130838295;

		/* scan qrcode */
        public static final int tzmh_qrcode_icon = 2130838296;
        public static final int tzmh_red_btn_background = 2130838297;
        public static final int tzmh_red_btn_bg1 = 2130838298;
        public static final int tzmh_red_btn_bg2 = 2130838299;
        public static final int tzmh_right_arrow_bg = 2130838300;
        public static final int tzmh_safe_icon_bg = 2130838301;
        public static final int tzmh_seekbar_bg = 2130838302;
        public static final int tzmh_seekbarprogress_bg = 2130838303;
        public static final int tzmh_seekbtn_background = 2130838304;
        public static final int tzmh_seekbtn_bg = 2130838305;
        public static final int tzmh_short_green_btn_background = 2130838306;
        public static final int tzmh_short_green_btn_bg1 = 2130838307;
        public static final int tzmh_short_green_btn_bg2 = 2130838308;
        public static final int tzmh_start_point_icon = 2130838309;

		/* 步数背景 */
        public static final int tzmh_step_icon_bg = 2130838310;

        public static final int tzmh_voice1 = 2130838311;
        public static final int tzmh_voice2 = 2130838312;
        public static final int tzmh_voice3 = 2130838313;
        public static final int tzmh_voice4 = 2130838314;
        public static final int tzmh_voice_bg = 2130838315;
        public static final int tzmh_white_line_bg = 2130838316;
        public static final int tzmh_white_line_img = 2130838317;
    }

    public static final class id {
        public static final int QRcode_img = 2131297067;
        public static final int about_version_code = 2131296270;
        public static final int addBonu_btn = 2131297048;
        public static final int addBonu_img = 2131297049;
        public static final int addBonu_txt = 2131297051;
        public static final int addSafeZone_btn = 2131297119;
        public static final int add_layout = 2131297118;

        public static final int addarGps_btn = 2131297007;
        public static final int addarNickName_txt = 2131297015;
        public static final int addarNick_edit = 2131297083;

        public static final int addarTitle_txt = 2131297009;
        public static final int addar_img = 2131297065;
        public static final int addar_txt = 2131297011;
        public static final int addarTitle_img = 2131297010;
        public static final int addbonu_img = 2131297050;
        public static final int addnewSafeZone_btn = 2131297006;
        public static final int addrName_btn = 2131297012;
        public static final int addrName_img = 2131297014;
        public static final int addrName_txt = 2131297013;
        public static final int address_btn = 2131297062;
        public static final int again_btn = 2131297024;
        public static final int again_img = 2131297026;
        public static final int again_txt = 2131297025;
        public static final int againTime_txt = 2131297027;

        public static final int attent_relation_edtxt = 2131297038;
        public static final int attention_img = 2131297034;
        public static final int attention_list = 2131297037; // listview
        public static final int attention_txts = 2131297036;
        public static final int attentionlist_btn = 2131297134;
        public static final int auto_focus = 2131296256;

        public static final int babyInteraction_btn = 2131297085;
        public static final int back_img = 2131297001;

        public static final int bootom_layout = 2131297084;
        public static final int bottom_layout = 2131297005; // 布局
        public static final int binding_btn = 2131297039;

        public static final int chatMsgNum_txt = 2131297086;
        public static final int changeImg_btn = 2131297127;
        public static final int code_edit = 2131297032;
        public static final int contrail_btn = 2131297090;

        public static final int decode = 2131296257;
        public static final int decode_failed = 2131296258;
        public static final int decode_succeeded = 2131296259;
        public static final int deviceGridView = 2131297072;

        public static final int deviceNickName_txt = 2131297133;
        public static final int device_img = 2131297069;
        public static final int device_name = 2131297070;
        public static final int devicenickName_img = 2131297132;

        public static final int dialog_cancel_btn = 2131297078; // 取消按钮
        public static final int dialog_msg_txt = 2131297075; // text提示内容
        public static final int dialog_ok_btn = 2131297077; // 确定按钮

        public static final int encode_failed = 2131296260;
        public static final int encode_succeeded = 2131296261;

        public static final int enterTime_btn = 2131297016;
        public static final int enterTime_txt = 2131297019;

        public static final int enter_img = 2131297018;
        public static final int enter_txt = 2131297017;
        public static final int familyNum_txt = 2131297136;

        public static final int grid_head_img = 2131297079;
        public static final int gridview = 2131296268;

        public static final int group_list_item_text = 2131297080;

        public static final int head_grid = 2131297081;
        public static final int head_msg_img = 2131297094;
        public static final int head_msg_txt = 2131297095;
        public static final int help_txt = 2131297073;

        public static final int help_web = 2131297082;
        public static final int img_layout = 2131297106;
        public static final int include1 = 2131296999;
        public static final int include_title_layout = 2131297074;
        public static final int launch_product_query = 2131296262;
        public static final int leave_img = 2131297022;
        public static final int leave_txt = 2131297021;
        public static final int leaveTime_txt = 2131297023;
        public static final int left_layo = 2131297093;
        public static final int level_txt = 2131297031;
        public static final int listener_btn = 2131297044;
        public static final int listener_img = 2131297045; // 监听

        // 本地
        public static final int local_btn = 2131297043; // 按钮

        public static final int local_img = 2131297008;
        public static final int location_btn = 2131297089;
        // test
        public static final int loctest_btn = 2131296967;
        public static final int lv_btn = 2131297028;

        public static final int lv_img = 2131297030;
        public static final int lv_txt = 2131297029;
        public static final int map = 2131297091;
        public static final int message_btn = 2131297087;
        public static final int msgHead_img = 2131297107;
        public static final int msgHead_txt = 2131297108;
        public static final int msgInteract_img = 2131297109;
        public static final int msgInteract_list = 2131297104;
        public static final int msgInteract_txt = 2131297110;

        /* msg */
        public static final int msgTime_txt = 2131297105;
        public static final int msg_content_img = 2131297098;
        public static final int msg_content_time_img = 2131297100;
        public static final int msg_content_time_txt = 2131297101;
        public static final int msg_content_title_img = 2131297097;
        public static final int msg_content_title_txt = 2131297096;

        public static final int msg_content_txt = 2131297099;
        public static final int msg_list = 2131297092;
        public static final int msgcontent_edit = 2131297103;
        public static final int nameFormDevice_btn = 2131297131;
        public static final int name_edtxt = 2131297114;
        public static final int newMsgNum_txt = 2131297071;

        public static final int nickName_btn = 2131297112;
        public static final int nickName_edit = 2131297111;
        public static final int nickName_img = 2131297129;
        public static final int nickName_txt = 2131297130;
        public static final int off_btn = 2131297057;

        public static final int off_img = 2131297058;
        public static final int ok_btn = 2131296508;
        public static final int outTime_btn = 2131297020;
        public static final int position_img = 2131297063;
        public static final int position_txt = 2131297064;
        public static final int power_btn = 2131297059;
        public static final int power_img = 2131297060;

        public static final int power_txt = 2131297061;

        public static final int powerNum_img = 2131297040;

        public static final int powerNum_txt = 2131297041;

        public static final int preview_view = 2131296997; // 扫码布局

        public static final int qrCode_btn = 2131297066;

        public static final int qrshow_img = 2131297113;
        public static final int quit = 2131296263;
        public static final int radius_add_btn = 2131297122;
        public static final int radius_minus_btn = 2131297121;
        public static final int relation_edtxt = 2131297115;
        public static final int restart_preview = 2131296264;

        public static final int return_scan_result = 2131296265;
        public static final int right_img = 2131297135;
        public static final int safeName_txt = 2131297116;
        public static final int safeZone_btn = 2131297046;
        public static final int safeZone_list = 2131297120;
        public static final int safe_img = 2131297047;
        public static final int safeaddar_txt = 2131297117;
        public static final int search_book_contents_failed = 2131296266;
        public static final int search_book_contents_succeeded = 2131296267;

        public static final int seekbar = 2131297124;

        public static final int sendCode_btn = 2131297033;
        public static final int sendmsg_btn = 2131297102;

        public static final int servicetest_btn = 2131296968;
        public static final int snippet = 2131297042;
        public static final int sms_edittxt = 2131297076;
        public static final int split = 2131296271;

        public static final int state_web = 2131297125;
        public static final int stepstate_img = 2131297055;
        public static final int stepstate_txt = 2131297056;
        public static final int stepState_btn = 2131297052;

        public static final int stepState_img = 2131297053;
        public static final int stepState_txt = 2131297054;
        public static final int sysMsgNum_txt = 2131297088;

        public static final int test_btn = 2131296966;
        // test
        public static final int test_edit = 2131296962;
        public static final int test_edit2 = 2131296963;
        public static final int test_edit3 = 2131296964;
        public static final int test_edit4 = 2131296965;
        public static final int testaddr_txt = 2131296969;
        public static final int time_picker = 2131297126;
        public static final int title = 2131296587;
        public static final int titleR_txt = 2131297123;
        // 标题组件
        public static final int title_left_btn = 2131297000;
        public static final int title_right_btn = 2131297003;
        public static final int title_txt = 2131297002;
        public static final int top_layout = 2131297004; // 布局
        public static final int unbinding_btn = 2131297068;
        public static final int user_img = 2131297128;

        public static final int userType_txt = 2131297035;

        public static final int viewfinder_view = 2131296998; // 二维码布局
        public static final int webview = 2131296269;

    }

    public static final class layout {
        public static final int test_layout = 2130903224;
        public static final int tzmh_activity_capture = 2130903238;
        public static final int tzmh_activity_title = 2130903239;
        public static final int tzmh_addsafezone_layout = 2130903240;
        public static final int tzmh_attention_layout = 2130903241; // 关注
        public static final int tzmh_attentionlist_item_layout = 2130903242;
        public static final int tzmh_attentionlist_layout = 2130903243;
        public static final int tzmh_attentionrecord_layout = 2130903244;
        public static final int tzmh_binding_layout = 2130903245;
        public static final int tzmh_custom_info_window = 2130903246;
        public static final int tzmh_deviceinfo_layout = 2130903247;
        public static final int tzmh_deviceitem_layout = 2130903248; // GridView条目布局
        public static final int tzmh_devicemanage_layout = 2130903249;
        public static final int tzmh_dialogact_layout = 2130903250;
        public static final int tzmh_exit_dialog_layout = 2130903251;
        public static final int tzmh_grid_head_layout = 2130903252;
        public static final int tzmh_group_list_item = 2130903253;
        public static final int tzmh_group_list_item_tag = 2130903254;
        public static final int tzmh_head_dialog_layout = 2130903255;
        public static final int tzmh_help_layout = 2130903256;

        public static final int tzmh_input_dialoglayout = 2130903257;
        public static final int tzmh_map_layout = 2130903258;
        public static final int tzmh_message_layout = 2130903259; // Message
        public static final int tzmh_msg_list_item = 2130903260;
        public static final int tzmh_msginteract_layout = 2130903261;
        public static final int tzmh_msginteract_list_left_audio_item = 2130903262;
        public static final int tzmh_msginteract_list_left_txt_item = 2130903263;
        public static final int tzmh_msginteract_list_rightitem = 2130903264;
        public static final int tzmh_nickname_layout = 2130903265;
        public static final int tzmh_qrshow_layout = 2130903266;
        public static final int tzmh_recordinfo_layout = 2130903267;
        public static final int tzmh_safe_list_item_layout = 2130903268;
        public static final int tzmh_safezone_layout = 2130903269;
        public static final int tzmh_safezone_maplayout = 2130903270;
        public static final int tzmh_state_dialog_layout = 2130903271;
        public static final int tzmh_time_dialog = 2130903272; // 时间选择对话框
        public static final int tzmh_user_layout = 2130903273;
    }

    public static final class raw {
        public static final int beep = 2131034112;
        public static final int realm_properties = 2131034113;
    }

    public static final class string {
        public static final int action_settings = 2131361793;
        public static final int app_name = 2131361792;
        public static final int hello_world = 2131361794;
        public static final int scan_text = 2131361795;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
    }

}

package com.misavia.ultrasonic;

public final class R {
    private R() {}

    public static final class color {
        public static int battery_critical=0x7f050021;
        public static int battery_warning=0x7f050022;
        public static int ic_launcher_background=0x7f050061;
        public static int ottonomy_gray=0x7f0502ef;
        public static int ottonomy_green=0x7f0502f0;
        public static int ottonomy_green_arrow=0x7f0502f1;
        public static int ottonomy_red=0x7f0502f2;
        public static int ottonomy_red_dark=0x7f0502f3;
        public static int ottonomy_white=0x7f0502f4;
        private color() {}
    }

    public static final class drawable {
        public static int cabin_frame=0x7f070081;
        public static int circle_white=0x7f070082;
        public static int dot=0x7f070088;
        public static int ic_arrow_forward=0x7f07008a;
        public static int ic_backspace=0x7f07008b;
        public static int ic_battery=0x7f07008c;
        public static int ic_cabin=0x7f07008d;
        public static int ic_cancel_circle=0x7f070094;
        public static int ic_charging=0x7f070095;
        public static int ic_check_circle=0x7f070096;
        public static int ic_commands=0x7f070099;
        public static int ic_diagnostics=0x7f07009a;
        public static int ic_disengage=0x7f07009b;
        public static int ic_dispatch_check=0x7f07009c;
        public static int ic_dock_undock=0x7f07009d;
        public static int ic_edit_orders=0x7f07009e;
        public static int ic_eye=0x7f07009f;
        public static int ic_eye_off=0x7f0700a0;
        public static int ic_feetech=0x7f0700a1;
        public static int ic_home=0x7f0700a2;
        public static int ic_load_box=0x7f0700a4;
        public static int ic_localize=0x7f0700a5;
        public static int ic_location=0x7f0700a6;
        public static int ic_missions=0x7f0700aa;
        public static int ic_refresh=0x7f0700af;
        public static int ic_route=0x7f0700b0;
        public static int ic_switch_mode=0x7f0700b2;
        public static int ic_zltech=0x7f0700b3;
        public static int rounded_white=0x7f0700fc;
        private drawable() {}
    }

    public static final class id {
        public static int actionGrid=0x7f080032;
        public static int actionRow=0x7f080033;
        public static int backButton=0x7f080059;
        public static int batteryIcon=0x7f08005c;
        public static int batteryText=0x7f08005d;
        public static int cabinGrid=0x7f080068;
        public static int clearButton=0x7f080079;
        public static int commandStatus=0x7f080080;
        public static int commandsList=0x7f080081;
        public static int connText=0x7f080084;
        public static int deliveryLocationList=0x7f080098;
        public static int deliveryLocationScroll=0x7f080099;
        public static int diagnosticsList=0x7f0800a1;
        public static int dispatchButton=0x7f0800aa;
        public static int eyeToggle=0x7f0800c4;
        public static int footer=0x7f0800d2;
        public static int gridScroll=0x7f0800dc;
        public static int headerBarrier=0x7f0800e0;
        public static int idDisplay=0x7f0800ea;
        public static int keypad=0x7f0800fa;
        public static int locationList=0x7f080105;
        public static int locationsList=0x7f080106;
        public static int logoutButton=0x7f080107;
        public static int menuGrid=0x7f080122;
        public static int missionTimeline=0x7f080126;
        public static int missionTimelineScroll=0x7f080127;
        public static int missionsList=0x7f080128;
        public static int nextButton=0x7f080152;
        public static int openedPanel=0x7f08016c;
        public static int openedText=0x7f08016d;
        public static int orderList=0x7f08016e;
        public static int orderScroll=0x7f08016f;
        public static int ordersList=0x7f080170;
        public static int ordersScroll=0x7f080171;
        public static int pinDisplay=0x7f080181;
        public static int progress=0x7f080186;
        public static int proximityBar=0x7f080189;
        public static int reloadButton=0x7f08018d;
        public static int resetButton=0x7f08018f;
        public static int resultPanel=0x7f080190;
        public static int resultText=0x7f080191;
        public static int sensorLabel=0x7f0801b0;
        public static int sensorMeta=0x7f0801b1;
        public static int sensorValue=0x7f0801b2;
        public static int statusBar=0x7f0801d4;
        public static int statusDot=0x7f0801d5;
        public static int title=0x7f0801fa;
        public static int webView=0x7f080217;
        private id() {}
    }

    public static final class layout {
        public static int activity_cabin=0x7f0b001c;
        public static int activity_commands=0x7f0b001d;
        public static int activity_diagnostics=0x7f0b001e;
        public static int activity_dispatch=0x7f0b001f;
        public static int activity_dock_undock=0x7f0b0020;
        public static int activity_edit_loaded_orders=0x7f0b0021;
        public static int activity_locations=0x7f0b0022;
        public static int activity_login=0x7f0b0023;
        public static int activity_main=0x7f0b0024;
        public static int activity_manager_admin_home=0x7f0b0025;
        public static int activity_missions=0x7f0b0026;
        public static int activity_move_to_location=0x7f0b0027;
        public static int activity_operation_cabin_select=0x7f0b0028;
        public static int activity_operator_home=0x7f0b0029;
        public static int activity_robot_id=0x7f0b002a;
        public static int activity_webtool=0x7f0b002b;
        public static int item_sensor=0x7f0b003e;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0d0000;
        public static int ic_launcher_foreground=0x7f0d0001;
        public static int ic_launcher_round=0x7f0d0002;
        private mipmap() {}
    }

    public static final class string {
        public static int action_activate=0x7f0f001b;
        public static int action_device_centre=0x7f0f001c;
        public static int action_dispatch=0x7f0f001d;
        public static int action_drop_at=0x7f0f001e;
        public static int action_edit_loaded_orders=0x7f0f001f;
        public static int action_load_items=0x7f0f0020;
        public static int action_localize=0x7f0f0021;
        public static int action_move_to_location=0x7f0f0022;
        public static int action_open_cabin=0x7f0f0023;
        public static int action_operations=0x7f0f0024;
        public static int action_pickup_at=0x7f0f0025;
        public static int action_retrieve=0x7f0f0026;
        public static int action_send_home=0x7f0f0027;
        public static int action_unload_items=0x7f0f0028;
        public static int activate_confirm_msg=0x7f0f0029;
        public static int activating=0x7f0f002a;
        public static int ai_engine_label=0x7f0f002b;
        public static int already_in_auto=0x7f0f002c;
        public static int already_in_followme=0x7f0f002d;
        public static int app_name=0x7f0f002f;
        public static int back=0x7f0f0031;
        public static int cabin_control=0x7f0f0038;
        public static int cabin_label=0x7f0f0039;
        public static int cabin_notify_failed=0x7f0f003a;
        public static int cabin_open_no=0x7f0f003b;
        public static int cabin_open_yes=0x7f0f003c;
        public static int cabin_opened=0x7f0f003d;
        public static int cabin_tap_hint=0x7f0f003e;
        public static int cabin_waiting=0x7f0f003f;
        public static int calib_only=0x7f0f0040;
        public static int cancel=0x7f0f0048;
        public static int clear=0x7f0f004c;
        public static int clear_commands_action=0x7f0f004d;
        public static int clear_commands_confirm=0x7f0f004e;
        public static int clear_commands_msg=0x7f0f004f;
        public static int cmd_failed=0x7f0f0051;
        public static int cmd_failed_generic=0x7f0f0052;
        public static int cmd_not_connected=0x7f0f0053;
        public static int cmd_ok=0x7f0f0054;
        public static int command_row_label=0x7f0f0055;
        public static int commands_title=0x7f0f0056;
        public static int conn_connected=0x7f0f0057;
        public static int conn_connecting=0x7f0f0058;
        public static int conn_disconnected=0x7f0f0059;
        public static int conn_error=0x7f0f005a;
        public static int control_engine_label=0x7f0f005b;
        public static int delete_order_confirm_title=0x7f0f005c;
        public static int diagnostics_title=0x7f0f005d;
        public static int disable_follow_me_action=0x7f0f005e;
        public static int disable_follow_me_confirm_title=0x7f0f005f;
        public static int disengage_action=0x7f0f0060;
        public static int disengage_confirm_msg=0x7f0f0061;
        public static int disengage_confirm_title=0x7f0f0062;
        public static int dispatch_confirm_message=0x7f0f0063;
        public static int dispatch_confirm_title=0x7f0f0064;
        public static int dock_action=0x7f0f0065;
        public static int edit_action=0x7f0f0066;
        public static int edit_order_failed=0x7f0f0067;
        public static int enable_follow_me_action=0x7f0f0068;
        public static int engage=0x7f0f0069;
        public static int enter_pin=0x7f0f006a;
        public static int enter_robot_id_load=0x7f0f006b;
        public static int enter_robot_id_unload=0x7f0f006c;
        public static int follow_me_confirm_title=0x7f0f0072;
        public static int followme_disabled=0x7f0f0073;
        public static int followme_enabled=0x7f0f0074;
        public static int followme_failed=0x7f0f0075;
        public static int interrupt_not_sent=0x7f0f0078;
        public static int interrupt_sent=0x7f0f0079;
        public static int load_failed=0x7f0f007b;
        public static int loading=0x7f0f007c;
        public static int localize_action=0x7f0f007d;
        public static int localize_confirm_msg=0x7f0f007e;
        public static int localize_failed=0x7f0f007f;
        public static int localize_title=0x7f0f0080;
        public static int location_updated_success=0x7f0f0081;
        public static int locations_title=0x7f0f0082;
        public static int logout=0x7f0f0083;
        public static int menu_cabin=0x7f0f00aa;
        public static int menu_charging=0x7f0f00ab;
        public static int menu_clear_commands=0x7f0f00ac;
        public static int menu_commands=0x7f0f00ad;
        public static int menu_diagnostics=0x7f0f00ae;
        public static int menu_disengage=0x7f0f00af;
        public static int menu_dock_undock=0x7f0f00b0;
        public static int menu_feetech=0x7f0f00b1;
        public static int menu_localize=0x7f0f00b2;
        public static int menu_locations=0x7f0f00b3;
        public static int menu_missions=0x7f0f00b4;
        public static int menu_move=0x7f0f00b5;
        public static int menu_refresh=0x7f0f00b6;
        public static int menu_send_home=0x7f0f00b7;
        public static int menu_switch_mode=0x7f0f00b8;
        public static int menu_zltech=0x7f0f00b9;
        public static int mission_action_failed=0x7f0f00ba;
        public static int mission_paused=0x7f0f00bb;
        public static int mission_resumed=0x7f0f00bc;
        public static int mission_status_label=0x7f0f00bd;
        public static int missions_title=0x7f0f00be;
        public static int mode_auto=0x7f0f00bf;
        public static int mode_calibration=0x7f0f00c0;
        public static int mode_follow_me=0x7f0f00c1;
        public static int mode_idle=0x7f0f00c2;
        public static int mode_mapping=0x7f0f00c3;
        public static int move_confirm_title=0x7f0f00c4;
        public static int move_to_location_title=0x7f0f00c5;
        public static int next=0x7f0f0104;
        public static int no=0x7f0f0105;
        public static int no_active_commands=0x7f0f0106;
        public static int no_loaded_orders=0x7f0f0107;
        public static int no_locations=0x7f0f0108;
        public static int no_missions=0x7f0f0109;
        public static int not_available=0x7f0f010a;
        public static int ok=0x7f0f010b;
        public static int order_cancel_failed=0x7f0f010c;
        public static int order_deleted_success=0x7f0f010d;
        public static int order_row_label=0x7f0f010e;
        public static int pause_mission_action=0x7f0f0114;
        public static int perception_engine_label=0x7f0f0115;
        public static int powered_by=0x7f0f0116;
        public static int reload=0x7f0f0117;
        public static int reset_diagnostics_action=0x7f0f0118;
        public static int reset_diagnostics_failed=0x7f0f0119;
        public static int reset_diagnostics_ok=0x7f0f011a;
        public static int resume_mission_action=0x7f0f011b;
        public static int retrieve_confirm_title=0x7f0f011c;
        public static int retrieve_failed=0x7f0f011d;
        public static int retrieve_ok=0x7f0f011e;
        public static int robot_info_battery_label=0x7f0f011f;
        public static int robot_info_distance_label=0x7f0f0120;
        public static int robot_info_id_label=0x7f0f0121;
        public static int robot_info_payload_status_label=0x7f0f0122;
        public static int robot_info_status_label=0x7f0f0123;
        public static int robot_info_teleop_label=0x7f0f0124;
        public static int robot_name=0x7f0f0125;
        public static int select_cabin_load=0x7f0f012a;
        public static int select_cabin_unload=0x7f0f012b;
        public static int select_dispatch_location=0x7f0f012c;
        public static int select_new_delivery_location=0x7f0f012d;
        public static int select_order_to_unload=0x7f0f012e;
        public static int send_home_confirm_msg=0x7f0f012f;
        public static int send_home_confirm_title=0x7f0f0130;
        public static int send_home_failed=0x7f0f0131;
        public static int send_home_ok=0x7f0f0132;
        public static int start_mission_action=0x7f0f0135;
        public static int start_mission_confirm_title=0x7f0f0136;
        public static int stop_mission_action=0x7f0f0138;
        public static int stop_mission_confirm_title=0x7f0f0139;
        public static int switch_mode_confirm_msg=0x7f0f013a;
        public static int switch_mode_title=0x7f0f013b;
        public static int system_diagnostics_empty=0x7f0f013c;
        public static int tool_unreachable=0x7f0f013d;
        public static int undock_action=0x7f0f013e;
        public static int unload_not_recorded=0x7f0f013f;
        public static int view_mission_status=0x7f0f0140;
        public static int wrong_pin=0x7f0f0141;
        public static int wrong_robot_id=0x7f0f0142;
        public static int yes=0x7f0f0143;
        private string() {}
    }

    public static final class style {
        public static int Theme_UltrasonicMonitor=0x7f100271;
        private style() {}
    }
}

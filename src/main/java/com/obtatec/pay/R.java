package com.obtatec.pay;

public final class R {

    public static final class styleable {

        public static final int[] PayCenter = new int[] { 

        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };

        public static final int PayCenter_titleTextColor = 0;

        public static final int PayCenter_loginTextColor = 1;

        public static final int PayCenter_orderTitleColor = 2;

        public static final int PayCenter_orderInfoColor = 3;
    }

    public static final class style {

        public static final int Theme_AndroidDevelopers_white = 0x7f070000;

        public static final int LightActionBarStyle = 0x7f070001;

        public static final int PayCenterWhite = 0x7f070002;

        public static final int GnEmptyTheme = 0x7f070003;
    }

    public static final class string {

        public static final int app_name = 0x7f060000;

        public static final int cancel = 0x7f060001;

        public static final int ok = 0x7f060002;

        public static final int confirm_check_version = 0x7f060003;

        public static final int confirm_install_hint = 0x7f060004;

        public static final int confirm_install = 0x7f060005;

        public static final int uppay_install = 0x7f060006;

        public static final int all_bar_paycenter_title = 0x7f060007;

        public static final int all_button_ensure = 0x7f060008;

        public static final int all_button_cancel = 0x7f060009;

        public static final int order_id_title = 0x7f06000a;

        public static final int order_id = 0x7f06000b;

        public static final int order_product_name_title = 0x7f06000c;

        public static final int order_product_name = 0x7f06000d;

        public static final int order_amount_payable = 0x7f06000e;

        public static final int order_use_of_coins = 0x7f06000f;

        public static final int order_pay_money = 0x7f060010;

        public static final int order_pay_message = 0x7f060011;

        public static final int order_pay_method = 0x7f060012;

        public static final int pay_model_mobilesecurepayer = 0x7f060013;

        public static final int pay_model_unionpaypayer = 0x7f060014;

        public static final int pay_model_tenpaypayer = 0x7f060015;

        public static final int upgrade_title = 0x7f060016;

        public static final int donot_download = 0x7f060017;

        public static final int download_now = 0x7f060018;

        public static final int force = 0x7f060019;

        public static final int new_down_desc1 = 0x7f06001a;

        public static final int new_down_desc2 = 0x7f06001b;

        public static final int new_down_desc3 = 0x7f06001c;

        public static final int now_version = 0x7f06001d;

        public static final int new_version = 0x7f06001e;

        public static final int new_feature_desc = 0x7f06001f;

        public static final int file_size = 0x7f060020;

        public static final int no_display_this_version = 0x7f060021;

        public static final int pay_show_title = 0x7f060022;

        public static final int pay_result_sucess = 0x7f060023;

        public static final int pay_result_sucess_btn = 0x7f060024;

        public static final int pay_result_fail = 0x7f060025;

        public static final int pay_result_fail_retry = 0x7f060026;

        public static final int pay_result_fail_cancel = 0x7f060027;

        public static final int pay_net_exception = 0x7f060028;

        public static final int pay_getdate_exception = 0x7f060029;

        public static final int pay_gettingdate = 0x7f06002a;

        public static final int download_retry = 0x7f06002b;

        public static final int message_update_error = 0x7f06002c;

        public static final int message_network_error = 0x7f06002d;

        public static final int message_update_apk = 0x7f06002e;

        public static final int message_update_error_nospace = 0x7f06002f;

        public static final int message_update_error_nosdcard = 0x7f060030;

        public static final int message_update_check = 0x7f060031;

        public static final int message_server_error = 0x7f060032;

        public static final int account_message = 0x7f060033;

        public static final int account_balance = 0x7f060034;

        public static final int integration_count = 0x7f060035;

        public static final int total_consumption = 0x7f060036;

        public static final int total_use_integration = 0x7f060037;

        public static final int total_consume_cash = 0x7f060038;

        public static final int monney_count = 0x7f060039;

        public static final int recharge_consume_record = 0x7f06003a;

        public static final int customer_service_phone = 0x7f06003b;

        public static final int recharge = 0x7f06003c;

        public static final int recharge_record = 0x7f06003d;

        public static final int consume_record = 0x7f06003e;

        public static final int gold_balance_pre = 0x7f06003f;

        public static final int gold_balance_beh = 0x7f060040;

        public static final int gold_payment = 0x7f060041;

        public static final int other_channel_payment = 0x7f060042;

        public static final int choose_recharge_type = 0x7f060055;

        public static final int china_mobile = 0x7f060056;

        public static final int china_union = 0x7f060057;

        public static final int china_telecom = 0x7f060058;

        public static final int balance_less = 0x7f060052;

        public static final int immediate_pay = 0x7f060051;

        public static final int input_card_denomination = 0x7f060059;

        public static final int input_card_number = 0x7f06005a;

        public static final int input_card_password = 0x7f06005b;

        public static final int recharge_fail_description = 0x7f06005c;

        public static final int submit = 0x7f06005d;

        public static final int thirty_two_numeric = 0x7f06005e;

        public static final int pls_choose = 0x7f06005f;

        public static final int alipay_payment = 0x7f060065;

        public static final int union_payment = 0x7f060064;

        public static final int tenpay_payment = 0x7f060063;

        public static final int dian_card_payment = 0x7f060062;

        public static final int recharge_card_payment = 0x7f060061;

        public static final int mms_payment = 0x7f060060;

        public static final int recharge_description = 0x7f060054;

        public static final int pay_get_token_exception = 0x7f060053;

        public static final int will_pay = 0x7f06004f;

        public static final int gold = 0x7f06004e;

        public static final int unit_gold = 0x7f060050;

        public static final int default_value = 0x7f06004c;

        public static final int gionee_account = 0x7f06004d;

        public static final int monney_value = 0x7f06004a;

        public static final int login_account = 0x7f060049;

        public static final int unit = 0x7f06004b;

        public static final int dianKa = 0x7f060047;

        public static final int prepaidCard = 0x7f060046;

        public static final int uppay = 0x7f060044;

        public static final int alipay = 0x7f060043;

        public static final int tenpay = 0x7f060045;

        public static final int calls = 0x7f060048;

        public static final int input_recharge_money = 0x7f060067;

        public static final int input_valid_digital = 0x7f060068;

        public static final int recharge_favor_message = 0x7f060066;

        public static final int favor_message = 0x7f060069;

        public static final int verify_password = 0x7f06006c;

        public static final int authentication_success = 0x7f06006a;

        public static final int authentication_fail = 0x7f06006b;

        public static final int recharge_result_sucess = 0x7f06006d;

        public static final int recharge_result_fail = 0x7f06006e;

        public static final int recharge_result_fail_retry = 0x7f06006f;

        public static final int recharge_result_fail_cancel = 0x7f060070;

        public static final int get_tel_num_exception = 0x7f060071;

        public static final int recharge_money_format_wrong = 0x7f060072;
    }

    public static final class menu {

        public static final int account_record = 0x7f080000;
    }

    public static final class layout {

        public static final int common_gold_payment = 0x7f030000;

        public static final int gn_havenewversiondialog = 0x7f030001;

        public static final int gold_balance_less = 0x7f030002;

        public static final int gold_payment = 0x7f030003;

        public static final int payment_choose_channel = 0x7f030004;

        public static final int payment_main = 0x7f030005;

        public static final int payment_pay_result = 0x7f030006;

        public static final int payment_paychannel_item = 0x7f030007;

        public static final int payment_paymethod = 0x7f030008;

        public static final int payment_paymethod_item = 0x7f030009;

        public static final int payment_recharge_card = 0x7f03000a;

        public static final int payment_recharge_dialog = 0x7f03000b;

        public static final int payment_recharge_record = 0x7f03000c;

        public static final int payment_title = 0x7f03000d;
    }

    public static final class id {

        public static final int nodisplay = 0x7f090007;

        public static final int CheckBox = 0x7f090006;

        public static final int submit = 0x7f090003;

        public static final int rlCheckBox = 0x7f090004;

        public static final int now_version = 0x7f090005;

        public static final int message = 0x7f090000;

        public static final int recharge_amount = 0x7f090002;

        public static final int textView2 = 0x7f090001;

        public static final int paycenter_payselect = 0x7f09001b;

        public static final int pay_message = 0x7f09001a;

        public static final int usesilvericon = 0x7f090019;

        public static final int order_id = 0x7f090016;

        public static final int goods_price = 0x7f090018;

        public static final int goods_name = 0x7f090017;

        public static final int order_layout = 0x7f090015;

        public static final int payment_channel_listView = 0x7f090014;

        public static final int select_recharge_way_listView = 0x7f090012;

        public static final int select_recharge_way_txt = 0x7f090011;

        public static final int gold_balance_less = 0x7f090008;

        public static final int gionee_account = 0x7f090009;

        public static final int account_balance_val = 0x7f09000a;

        public static final int imageView1 = 0x7f09000b;

        public static final int account_balance = 0x7f09000c;

        public static final int balance_enough_layout = 0x7f09000d;

        public static final int pay_money = 0x7f09000e;

        public static final int balance_less_lay = 0x7f090010;

        public static final int gold_payment_btn = 0x7f09000f;

        public static final int gold_payment_listview = 0x7f090013;

        public static final int pay_result_tip = 0x7f09001c;

        public static final int pay_result_fail_view = 0x7f09001d;

        public static final int pay_result_fail_retry = 0x7f09001e;

        public static final int pay_result_divier = 0x7f09001f;

        public static final int pay_result_cancel = 0x7f090020;

        public static final int pay_result_success = 0x7f090021;

        public static final int channel = 0x7f090022;

        public static final int paymethod_list = 0x7f090023;

        public static final int paymethod_item_button = 0x7f090024;

        public static final int paymethod_item_image = 0x7f090025;

        public static final int paymethod_item_text = 0x7f090026;

        public static final int card_number = 0x7f09002c;

        public static final int card_denomination = 0x7f09002a;

        public static final int textView3 = 0x7f090029;

        public static final int card_password = 0x7f09002e;

        public static final int textView4 = 0x7f09002b;

        public static final int recharge_card_type = 0x7f090028;

        public static final int textView1 = 0x7f090027;

        public static final int textView5 = 0x7f09002d;

        public static final int textView6 = 0x7f09002f;

        public static final int submit_btn = 0x7f090030;

        public static final int recharege_btn_list = 0x7f090031;

        public static final int default_payment_btn = 0x7f090032;

        public static final int title_bar = 0x7f090033;

        public static final int integration_count_value = 0x7f090038;

        public static final int integration_count = 0x7f090037;

        public static final int account_balance_value = 0x7f090036;

        public static final int account_message_value = 0x7f090035;

        public static final int account_message = 0x7f090034;

        public static final int total_consumption_value = 0x7f09003a;

        public static final int total_consumption = 0x7f090039;

        public static final int total_use_integration = 0x7f09003b;

        public static final int total_use_integration_value = 0x7f09003c;

        public static final int total_consume_cash = 0x7f09003d;

        public static final int total_consume_cash_value = 0x7f09003e;

        public static final int rechargeBtn = 0x7f09003f;

        public static final int rechargeRecordBtn = 0x7f090040;

        public static final int consumeRecordBtn = 0x7f090041;

        public static final int account_record = 0x7f090042;
    }

    public static final class drawable {

        public static final int account_record = 0x7f020000;

        public static final int gn_tab_light_bg = 0x7f020001;

        public static final int ic_launcher = 0x7f020002;

        public static final int info = 0x7f020003;

        public static final int pay_all_back = 0x7f020004;

        public static final int pay_all_back_bg = 0x7f020005;

        public static final int pay_all_back_btn = 0x7f020006;

        public static final int pay_arrow_light = 0x7f020007;

        public static final int pay_balance_less = 0x7f020008;

        public static final int pay_main_bg = 0x7f020009;

        public static final int pay_main_division = 0x7f02000a;

        public static final int pay_method_bg = 0x7f02000b;

        public static final int pay_method_item_icon = 0x7f02000c;

        public static final int pay_method_item_normal = 0x7f02000d;

        public static final int pay_method_item_press = 0x7f02000e;

        public static final int pay_method_mobilesecurepay_icon = 0x7f02000f;

        public static final int pay_method_unionpay_icon = 0x7f020010;

        public static final int pay_order_bg = 0x7f020011;

        public static final int pay_order_item_one = 0x7f020012;

        public static final int pay_order_item_two = 0x7f020013;

        public static final int pay_select_method_item = 0x7f020014;
    }

    public static final class color {

        public static final int black = 0x7f050000;

        public static final int white = 0x7f050001;

        public static final int red = 0x7f050002;

        public static final int grey = 0x7f050003;

        public static final int pressed = 0x7f050004;
    }

    public static final class attr {

        public static final int titleTextColor = 0x7f010000;

        public static final int loginTextColor = 0x7f010001;

        public static final int orderTitleColor = 0x7f010002;

        public static final int orderInfoColor = 0x7f010003;
    }

    public static final class anim {

        public static final int push_down_out = 0x7f040000;

        public static final int push_left_in = 0x7f040001;

        public static final int push_left_out = 0x7f040002;

        public static final int push_right_in = 0x7f040003;

        public static final int push_right_out = 0x7f040004;

        public static final int push_up_in = 0x7f040005;
    }
}

package com.zalvono.sylibx.gdprhelper;

public final class R {
    private R() {}

    public static final class attr {
        public static final int gdprAcceptBackgroundColor = 2130969189;
        public static final int gdprAcceptTextColor = 2130969190;
        public static final int gdprAnalyticsPrefsToolbarBackground = 2130969191;
        public static final int gdprAnalyticsPrefsToolbarElevation = 2130969192;
        public static final int gdprAnalyticsPrefsToolbarNavigationIcon = 2130969193;
        public static final int gdprAnalyticsPrefsToolbarNavigationTint = 2130969194;
        public static final int gdprAnalyticsPrefsToolbarStyle = 2130969195;
        public static final int gdprContentTextAppearance = 2130969196;
        public static final int gdprDialogBackgroundColor = 2130969197;
        public static final int gdprLinkTextAppearance = 2130969198;
        public static final int gdprSkipTextColor = 2130969199;
        public static final int gdprTitleTextAppearance = 2130969200;
        public static final int gdprTvIndicatorColor = 2130969201;
        private attr() {}
    }

    public static final class bool {
        public static final int gdpr_light_status_bar = 2131034123;
        public static final int large_screen = 2131034124;
        private bool() {}
    }

    public static final class color {
        public static final int colorPrimary = 2131099918;
        public static final int gdprColorBtnRipple = 2131100008;
        public static final int gdprColorSkipBtnPressed = 2131100009;
        public static final int gdprPrefsPageBgColor = 2131100010;
        public static final int gdprPrefsPageBgColorDark = 2131100011;
        public static final int gdprPrefsPageBgColorLight = 2131100012;
        public static final int gdprPrefsToolbarBg = 2131100013;
        public static final int gdprPrefsToolbarBgDark = 2131100014;
        public static final int gdprPrefsToolbarBgLight = 2131100015;
        public static final int gdprPrefsToolbarNaviTintColor = 2131100016;
        public static final int gdprPrefsToolbarNaviTintColorDark = 2131100017;
        public static final int gdprPrefsToolbarNaviTintColorLight = 2131100018;
        private color() {}
    }

    public static final class dimen {
        public static final int gdpr_analytics_prefs_toolbar_elevation = 2131165372;
        public static final int gdpr_button_font_size = 2131165373;
        public static final int gdpr_button_margin = 2131165374;
        public static final int gdpr_large_dialog_height = 2131165375;
        public static final int gdpr_large_dialog_width = 2131165376;
        public static final int gdpr_skip_button_font_size = 2131165377;
        private dimen() {}
    }

    public static final class drawable {
        public static final int gdpr_bt_radio_on_tv = 2131232886;
        public static final int gdpr_btn_accept_bg_radius_5dp = 2131232887;
        public static final int gdpr_skip_btn_bg = 2131232888;
        public static final int wizard_gdpr = 2131233367;
        private drawable() {}
    }

    public static final class id {
        public static final int barrier = 2131361921;
        public static final int btn_ok = 2131361943;
        public static final int container = 2131362002;
        public static final int description = 2131362043;
        public static final int gdpr_agree = 2131362191;
        public static final int gdpr_introview = 2131362192;
        public static final int gdpr_skip = 2131362193;
        public static final int intro_content = 2131362279;
        public static final int intro_title = 2131362288;
        public static final int toolbar = 2131362817;
        private id() {}
    }

    public static final class layout {
        public static final int dialog_gdpr_dialog_tv = 2131558488;
        public static final int dialog_gdpr_layout = 2131558489;
        public static final int dialog_gdpr_layout_for_tv = 2131558490;
        public static final int gdpr_prefs_activity_layout = 2131558583;
        private layout() {}
    }

    public static final class string {
        public static final int eula_url_china = 2132017537;
        public static final int eula_url_global = 2132017538;
        public static final int lib_gdpr_disable_effect_next_launch = 2132017620;
        public static final int lib_gdpr_eula_link = 2132017621;
        public static final int lib_gdpr_must_accept_to_use_app = 2132017622;
        public static final int lib_gdpr_privacy_link = 2132017623;
        public static final int lib_gdpr_tos_btn_accept = 2132017624;
        public static final int lib_gdpr_tos_btn_cn_udc_accept = 2132017625;
        public static final int lib_gdpr_tos_btn_not_agree_for_now = 2132017626;
        public static final int lib_gdpr_tos_btn_skip = 2132017627;
        public static final int lib_gdpr_tos_content = 2132017628;
        public static final int lib_gdpr_tos_content_cn = 2132017629;
        public static final int lib_gdpr_tos_link = 2132017630;
        public static final int lib_gdpr_tos_scroll_down_btn = 2132017631;
        public static final int lib_gdpr_tos_title = 2132017632;
        public static final int lib_gdpr_tv_tos_content = 2132017633;
        public static final int lib_gdpr_tv_tos_content_cn = 2132017634;
        public static final int lib_gdpr_udc_option_cn_desc = 2132017635;
        public static final int lib_gdpr_udc_option_desc = 2132017636;
        public static final int lib_gdpr_udc_option_title = 2132017637;
        public static final int lib_gdpr_udc_page_title = 2132017638;
        public static final int privacy_url_china = 2132017891;
        public static final int privacy_url_global = 2132017892;
        public static final int str_back = 2132017976;
        public static final int str_cancel = 2132017977;
        public static final int str_close = 2132017985;
        public static final int str_delete = 2132017991;
        public static final int str_done = 2132017996;
        public static final int str_no = 2132018039;
        public static final int str_no_items = 2132018040;
        public static final int str_ok = 2132018043;
        public static final int str_open_setting = 2132018045;
        public static final int str_remove = 2132018049;
        public static final int str_yes = 2132018067;
        private string() {}
    }

    public static final class style {
        public static final int Base_Button_GDPR_Agree = 2132082752;
        public static final int Base_GDPRPhoneTheme_DialogWhenLarge = 2132082765;
        public static final int Base_GDPRTabletTheme_DialogWhenLarge = 2132082766;
        public static final int Base_GDPRTheme_DialogWhenLarge = 2132082767;
        public static final int Base_GDPR_AnalyticsPrefs_Theme = 2132082756;
        public static final int Base_GDPR_AnalyticsPrefs_Theme_Dark = 2132082757;
        public static final int Base_GDPR_AnalyticsPrefs_Theme_Light = 2132082758;
        public static final int Base_GDPR_AnalyticsPrefs_ToolbarStyle = 2132082759;
        public static final int Base_GDPR_AnalyticsPrefs_ToolbarStyle_Dark = 2132082760;
        public static final int Base_GDPR_AnalyticsPrefs_ToolbarStyle_Light = 2132082761;
        public static final int Base_GDPR_TextAppearance_Content = 2132082762;
        public static final int Base_GDPR_TextAppearance_Link = 2132082763;
        public static final int Base_GDPR_TextAppearance_Title = 2132082764;
        public static final int Base_Theme_GDPR_AlertDialog_Udc = 2132082849;
        public static final int Base_Theme_GDPR_Dialog = 2132082850;
        public static final int Button_GDPR_Agree_Radius = 2132083052;
        public static final int Button_GDPR_Skip = 2132083053;
        public static final int GDPR_AlertDialog_ButtonStyle = 2132083068;
        public static final int GDPR_AnalyticsPrefs_Theme = 2132083069;
        public static final int GDPR_AnalyticsPrefs_Theme_Dark = 2132083070;
        public static final int GDPR_AnalyticsPrefs_Theme_Light = 2132083071;
        public static final int Internal_GDPR_AnalyticsPrefs_ToolbarNavigationButtonTheme = 2132083078;
        public static final int Internal_GDPR_AnalyticsPrefs_ToolbarStyle = 2132083079;
        public static final int Theme_GDPR_AlertDialog_Udc = 2132083440;
        public static final int Theme_GDPR_Dialog = 2132083441;
        private style() {}
    }

    public static final class xml {
        public static final int gdpr_prefs_analytics_setting = 2132214615;
        private xml() {}
    }
}

package com.zalvono.sylibx.applog.ui;

public final class R {
    private R() {}

    public static final class attr {
        public static final int applogMainColor = 2130968650;
        public static final int applogToolbarBackground = 2130968651;
        public static final int applogToolbarNavigationButtonBackIcon = 2130968652;
        public static final int applogToolbarNavigationButtonCloseIcon = 2130968653;
        public static final int applogToolbarNavigationTint = 2130968654;
        public static final int applogToolbarTextSize = 2130968655;
        private attr() {}
    }

    public static final class color {
        public static final int applogColorAccent = 2131099711;
        private color() {}
    }

    public static final class dimen {
        public static final int applog_horizontal_padding = 2131165271;
        public static final int applog_item_mini_height = 2131165272;
        public static final int applog_setting_item_title_text_size = 2131165273;
        public static final int applog_setting_item_value_text_size = 2131165274;
        public static final int applog_setting_section_mini_height = 2131165275;
        public static final int applog_setting_section_text_size = 2131165276;
        public static final int applog_vertical_padding = 2131165277;
        private dimen() {}
    }

    public static final class drawable {
        public static final int applog_divider = 2131230848;
        public static final int applog_nav_back = 2131230849;
        public static final int applog_navi_close = 2131230850;
        public static final int applog_right_arrow = 2131230851;
        public static final int applog_text_btn_color = 2131230852;
        private drawable() {}
    }

    public static final class id {
        public static final int btn_share = 2131361944;
        public static final int btn_view_log = 2131361945;
        public static final int checkBox = 2131361969;
        public static final int divider_line = 2131362065;
        public static final int file_name = 2131362155;
        public static final int footer = 2131362179;
        public static final int fragment_container = 2131362184;
        public static final int imageView = 2131362248;
        public static final int item_title = 2131362300;
        public static final int item_value = 2131362302;
        public static final int layout_root = 2131362319;
        public static final int menu_deselect_all = 2131362402;
        public static final int menu_select_all = 2131362403;
        public static final int progressBar = 2131362579;
        public static final int progressContainer = 2131362580;
        public static final int progressText = 2131362581;
        public static final int recyclerView = 2131362606;
        public static final int section_name = 2131362662;
        public static final int switch_enable = 2131362753;
        public static final int textView = 2131362780;
        public static final int toolbar = 2131362817;
        public static final int toolbar_container = 2131362818;
        public static final int toolbar_title = 2131362823;
        private id() {}
    }

    public static final class layout {
        public static final int applog_activity_main = 2131558450;
        public static final int applog_fragment_loglist = 2131558451;
        public static final int applog_fragment_settings = 2131558452;
        public static final int applog_fragment_viewlog = 2131558453;
        public static final int applog_item_text_line = 2131558454;
        public static final int applog_layout_divider = 2131558455;
        public static final int applog_layout_toolbar = 2131558456;
        public static final int applog_logs_file_item = 2131558457;
        public static final int applog_setting_item_custom_item = 2131558458;
        public static final int applog_setting_item_logs = 2131558459;
        public static final int applog_setting_item_main_switch_option = 2131558460;
        public static final int applog_setting_item_section_header = 2131558461;
        public static final int applog_setting_item_section_item = 2131558462;
        private layout() {}
    }

    public static final class menu {
        public static final int applog_menu_log_list = 2131689472;
        private menu() {}
    }

    public static final class string {
        public static final int applog_deselect_all = 2132017203;
        public static final int applog_enable_log = 2132017204;
        public static final int applog_log_setting = 2132017205;
        public static final int applog_select_all = 2132017206;
        public static final int applog_str_address = 2132017207;
        public static final int applog_str_connection = 2132017208;
        public static final int applog_str_logs = 2132017209;
        public static final int applog_str_share = 2132017210;
        public static final int applog_str_type = 2132017211;
        public static final int applog_str_view = 2132017212;
        public static final int applog_view_logs = 2132017213;
        private string() {}
    }

    public static final class style {
        public static final int AppLogContentTextAppearance = 2132082729;
        public static final int AppLogDividerStyle = 2132082730;
        public static final int AppLogFooterStyle = 2132082731;
        public static final int AppLogItemTitleTextAppearance = 2132082732;
        public static final int AppLogItemValueTextAppearance = 2132082733;
        public static final int AppLogSectionTextStyle = 2132082734;
        public static final int AppLogTextButtonStyle = 2132082735;
        public static final int AppLogTheme = 2132082736;
        public static final int AppLogToolbarImageIconTintStyle = 2132082737;
        public static final int AppLogToolbarNavigationTintedStyle = 2132082738;
        public static final int AppLogToolbarStyle = 2132082739;
        public static final int AppLogToolbarTheme = 2132082740;
        public static final int AppLogToolbarTitleStyle = 2132082741;
        public static final int AppLog_Base_Theme = 2132082728;
        private style() {}
    }

    public static final class xml {
        public static final int applog_provider_paths = 2132213761;
        private xml() {}
    }
}

package com.zalvono.sylibx.passcode;

public final class R {
    private R() {}

    public static final class array {
        public static final int entries_pref_passcode_expiration = 2130903051;
        public static final int entry_values_pref_passcode_expiration = 2130903052;

        private array() {}
    }

    public static final class attr {
        public static final int dot = 2130969021;
        public static final int passcodeToolbarBackground = 2130969638;
        public static final int passcodeToolbarElevation = 2130969639;
        public static final int passcodeToolbarNavigationIcon = 2130969640;
        public static final int passcodeToolbarNavigationTint = 2130969641;
        public static final int themedPasscodeBackgroundDrawable = 2130969962;
        public static final int themedPasscodeCircleDrawable = 2130969963;
        public static final int themedPasscodeNumberDelDrawable = 2130969964;
        public static final int themedPasscodeSettingBackgroundDrawable = 2130969965;
        public static final int themedPasscodeTextColor = 2130969966;
        public static final int themedPasscodeToolbarStyle = 2130969967;

        private attr() {}
    }

    public static final class bool {
        public static final int large_screen = 2131034124;
        public static final int lib__large_screen;

        static {
            lib__large_screen = 2131034125;
        }

        private bool() {}
    }

    public static final class color {
        public static final int hint_color = 2131100022;
        public static final int passcode_circle_default = 2131100717;
        public static final int passcode_circle_pressed = 2131100718;
        public static final int passcode_circle_text_dark_selector = 2131100719;
        public static final int passcode_circle_text_light_selector = 2131100720;
        public static final int passcode_circle_text_selector = 2131100721;
        public static final int passcode_input_bg = 2131100722;
        public static final int passcode_input_bg_dark = 2131100723;
        public static final int passcode_input_bg_light = 2131100724;
        public static final int passcode_navigation_bar_bg = 2131100725;
        public static final int passcode_pref_bg = 2131100726;
        public static final int passcode_pref_bg_dark = 2131100727;
        public static final int passcode_pref_bg_light = 2131100728;
        public static final int passcode_status_bar_bg = 2131100729;
        public static final int passcode_text = 2131100730;
        public static final int passcode_text_dark = 2131100731;
        public static final int passcode_text_dark_pressed = 2131100732;
        public static final int passcode_text_light = 2131100733;
        public static final int passcode_text_light_pressed = 2131100734;
        public static final int passcode_text_pressed = 2131100735;
        public static final int passcode_theme_color;
        public static final int passcode_toolbar_bg = 2131100737;
        public static final int passcode_toolbar_bg_dark = 2131100738;
        public static final int passcode_toolbar_bg_light = 2131100739;
        public static final int success_color = 2131100774;
        public static final int toolbar_main_color = 2131100836;
        public static final int warning_color = 2131100858;

        static {
            passcode_theme_color = 2131100736;
        }

        private color() {}
    }

    public static final class dimen {
        public static final int dotbar_box_size;
        public static final int dotbar_padding;
        public static final int number_padding = 2131166056;
        public static final int passcode_tablet_circle_paddingBottom = 2131166060;
        public static final int passcode_tablet_circle_paddingLeft = 2131166061;
        public static final int passcode_tablet_circle_size = 2131166062;
        public static final int passcode_tablet_layoutUp_paddingBottom = 2131166063;
        public static final int passcode_text_size = 2131166064;
        public static final int passcode_toolbar_elevation = 2131166065;

        static {
            dotbar_box_size = 2131165362;
            dotbar_padding = 2131165363;
        }

        private dimen() {}
    }

    public static final class drawable {
        public static final int bt_del_number = 2131230885;
        public static final int bt_del_number_b = 2131230886;
        public static final int bt_del_number_w = 2131230887;
        public static final int circle = 2131230988;
        public static final int circle_dark = 2131230989;
        public static final int circle_dark_pressed = 2131230990;
        public static final int circle_light = 2131230991;
        public static final int circle_light_pressed = 2131230992;
        public static final int circle_pressed = 2131230993;
        public static final int dot_checked = 2131231031;
        public static final int dot_unchecked = 2131231032;
        public static final int level_dot_l;
        public static final int passcode_circle_dark_selector = 2131233223;
        public static final int passcode_circle_light_selector = 2131233224;
        public static final int passcode_circle_selector = 2131233225;
        public static final int passcode_icon = 2131233226;

        static {
            level_dot_l = 2131233104;
        }

        private drawable() {}
    }

    public static final class fraction {
        public static final int passcode_pad_button_height_percent = 2131296256;
        public static final int passcode_pad_button_height_space_percent = 2131296257;
        public static final int passcode_pad_ratio = 2131296258;

        private fraction() {}
    }

    public static final class id {
        public static final int container;
        public static final int delete;
        public static final int dotbar;
        public static final int guideline_icon;
        public static final int guideline_pad;
        public static final int line1;
        public static final int line2;
        public static final int line3;
        public static final int line4;
        public static final int number0;
        public static final int number1;
        public static final int number2;
        public static final int number3;
        public static final int number4;
        public static final int number5;
        public static final int number6;
        public static final int number7;
        public static final int number8;
        public static final int number9;
        public static final int passcode_layout_up;
        public static final int select_dialog_listview = 2131362667;
        public static final int space1;
        public static final int space2;
        public static final int space3;
        public static final int space4;
        public static final int textView_description;
        public static final int toolbar;

        static {
            container = 2131362002;
            delete = 2131362036;
            dotbar = 2131362068;
            guideline_icon = 2131362211;
            guideline_pad = 2131362212;
            line1 = 2131362329;
            line2 = 2131362330;
            line3 = 2131362331;
            line4 = 2131362332;
            number0 = 2131362484;
            number1 = 2131362485;
            number2 = 2131362486;
            number3 = 2131362487;
            number4 = 2131362488;
            number5 = 2131362489;
            number6 = 2131362490;
            number7 = 2131362491;
            number8 = 2131362492;
            number9 = 2131362493;
            passcode_layout_up = 2131362544;
            space1 = 2131362701;
            space2 = 2131362702;
            space3 = 2131362703;
            space4 = 2131362704;
            textView_description = 2131362782;
            toolbar = 2131362817;
        }

        private id() {}
    }

    public static final class layout {
        public static final int passcode_activity_container;
        public static final int passcode_activity_passcode;
        public static final int select_dialog;

        static {
            passcode_activity_container = 2131558733;
            passcode_activity_passcode = 2131558734;
            select_dialog = 2131558754;
        }

        private layout() {}
    }

    public static final class mipmap {
        public static final int app_icon = 2131755008;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name;
        public static final int passcode_allow_biometrics_unlock_message;
        public static final int passcode_allow_biometrics_unlock_title;
        public static final int passcode_biometric_unlock;
        public static final int passcode_change_passcode = 2132017837;
        public static final int passcode_check_passcode;
        public static final int passcode_close_passcode;
        public static final int passcode_configure_passcode;
        public static final int passcode_confirm_passcode;
        public static final int passcode_dont_allow;
        public static final int passcode_enable;
        public static final int passcode_enter_new_passcode;
        public static final int passcode_enter_old_passcode;
        public static final int passcode_open_passcode;
        public static final int passcode_open_passcode_summary = 2132017847;
        public static final int passcode_passcode = 2132017848;
        public static final int passcode_passcode_expiration = 2132017849;
        public static final int passcode_passcode_expiration_10min = 2132017850;
        public static final int passcode_passcode_expiration_1min = 2132017851;
        public static final int passcode_passcode_expiration_2min = 2132017852;
        public static final int passcode_passcode_expiration_30min = 2132017853;
        public static final int passcode_passcode_expiration_5min = 2132017854;
        public static final int passcode_passcode_expiration_always = 2132017855;
        public static final int passcode_passcode_not_match;
        public static final int passcode_passcode_wrong;
        public static final int passcode_require_passcode = 2132017858;
        public static final int passcode_require_passcode_summary = 2132017859;
        public static final int passcode_toast_passcode_set;
        public static final int passcode_toast_passcode_updated;
        public static final int passcode_use_biometric_to_unlock;
        public static final int passcode_use_password;

        static {
            app_name = 2132017200;
            passcode_allow_biometrics_unlock_message = 2132017834;
            passcode_allow_biometrics_unlock_title = 2132017835;
            passcode_biometric_unlock = 2132017836;
            passcode_check_passcode = 2132017838;
            passcode_close_passcode = 2132017839;
            passcode_configure_passcode = 2132017840;
            passcode_confirm_passcode = 2132017841;
            passcode_dont_allow = 2132017842;
            passcode_enable = 2132017843;
            passcode_enter_new_passcode = 2132017844;
            passcode_enter_old_passcode = 2132017845;
            passcode_open_passcode = 2132017846;
            passcode_passcode_not_match = 2132017856;
            passcode_passcode_wrong = 2132017857;
            passcode_toast_passcode_set = 2132017860;
            passcode_toast_passcode_updated = 2132017861;
            passcode_use_biometric_to_unlock = 2132017862;
            passcode_use_password = 2132017863;
        }

        private string() {}
    }

    public static final class style {
        public static final int Base_PasscodePreference_Theme = 2132082778;
        public static final int Base_Passcode_PromoteBiometricUnlockDialogTheme = 2132082771;
        public static final int Base_Passcode_PromoteBiometricUnlockDialogTheme_Dark = 2132082772;
        public static final int Base_Passcode_PromoteBiometricUnlockDialogTheme_Light = 2132082773;
        public static final int Base_Passcode_Theme = 2132082774;
        public static final int Base_Passcode_ToolbarStyle = 2132082775;
        public static final int Base_Passcode_ToolbarStyle_Dark = 2132082776;
        public static final int Base_Passcode_ToolbarStyle_Light = 2132082777;
        public static final int Internal_Passcode_ToolbarNavigationButtonTheme = 2132083080;
        public static final int Internal_Passcode_ToolbarStyle = 2132083081;
        public static final int PasscodePreference_Theme = 2132083128;
        public static final int PasscodePreference_Theme_Dark = 2132083129;
        public static final int PasscodePreference_Theme_Light = 2132083130;
        public static final int Passcode_PromoteBiometricUnlockDialogTheme = 2132083119;
        public static final int Passcode_PromoteBiometricUnlockDialogTheme_Dark = 2132083120;
        public static final int Passcode_PromoteBiometricUnlockDialogTheme_Light = 2132083121;
        public static final int Passcode_Theme = 2132083122;
        public static final int Passcode_Theme_Dark = 2132083123;
        public static final int Passcode_Theme_Light = 2132083124;
        public static final int Passcode_ToolbarStyle = 2132083125;
        public static final int Passcode_ToolbarStyle_Dark = 2132083126;
        public static final int Passcode_ToolbarStyle_Light = 2132083127;

        private style() {}
    }

    public static final class styleable {
        public static final int DotBar_dot;
        public static final int[] DotBar;

        static {
            DotBar_dot = 0;
            DotBar = new int[]{2130969021};
        }

        private styleable() {}
    }

    public static final class xml {
        public static final int preference_configure_passcode;

        static {
            preference_configure_passcode = 2132214628;
        }

        private xml() {}
    }
}

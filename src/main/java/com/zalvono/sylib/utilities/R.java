package com.zalvono.sylib.utilities;

/**
 * Wrapper class for int values comes from resources.
 */
public final class R {
    private R() {
        // empty constructor
    }

    /**
     * R.string wrapper
     */
    public static final class string {
        public static final int str_back = 2132017976;
        public static final int str_cancel = 2132017977;
        public static final int str_close = 2132017985;
        public static final int str_delete = 2132017991;
        public static final int str_no_items = 2132018040;
        public static final int str_ok = 2132018043;
        public static final int str_remove = 2132018049;
        public static final int str_open_setting = 2132018045;
        public static final int util_str_vivo_turn_on_notification = 2132018188;

        private string() {
            // empty constructor
        }
    }

    /**
     * R.color wrapper
     */
    public static final class color {
        public static final int avatarColor1 = 2131099715;
        public static final int avatarColor10 = 2131099716;
        public static final int avatarColor11 = 2131099717;
        public static final int avatarColor12 = 2131099718;
        public static final int avatarColor13 = 2131099719;
        public static final int avatarColor14 = 2131099720;
        public static final int avatarColor15 = 2131099721;
        public static final int avatarColor16 = 2131099722;
        public static final int avatarColor2 = 2131099723;
        public static final int avatarColor3 = 2131099724;
        public static final int avatarColor4 = 2131099725;
        public static final int avatarColor5 = 2131099726;
        public static final int avatarColor6 = 2131099727;
        public static final int avatarColor7 = 2131099728;
        public static final int avatarColor8 = 2131099729;
        public static final int avatarColor9 = 2131099730;
        public static final int avatarColorUnable = 2131099731;

        private color() {
            // empty constructor
        }
    }
}

package com.valroren.libs.basegameutils;

public final class R {
    public static final class string {
        public static final int gamehelper_app_misconfigured = 2130968600;
        public static final int gamehelper_license_failed = 2130968601;
        public static final int gamehelper_sign_in_failed = 2130968599;
        public static final int gamehelper_unknown_error = 2130968602;
    }
}

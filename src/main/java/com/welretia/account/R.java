package com.welretia.account;

public final class R {
    public static final class attr {
        public static final int cradle_ball_color = 2130771972;
        public static final int loading_color = 2130771969;
        public static final int loading_speed = 2130771971;
        public static final int loading_width = 2130771968;
        public static final int shadow_position = 2130771970;
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2130837504;
        public static final int ic_launcher_foreground = 2130837505;
        public static final int ic_launcher_foreground_1 = 2130837506;
    }

    public static final class id {
        public static final int login_btn = 2131034118;
        public static final int login_et1 = 2131034116;
        public static final int login_et2 = 2131034117;
        public static final int login_iv = 2131034115;
        public static final int login_register = 2131034119;
        public static final int main_login = 2131034114;
        public static final int main_name = 2131034112;
        public static final int main_password = 2131034113;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int dialog_login = 2130968577;
        public static final int dialog_login_2 = 2130968578;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_round = 2130903041;
        public static final int login_close_bg_nor = 2130903042;
        public static final int login_qq_bg_nor = 2130903043;
        public static final int login_sina_bg_nor = 2130903044;
        public static final int login_weixin_nor = 2130903045;
    }

    public static final class styleable {
        public static final int CradleBall_cradle_ball_color = 0;
        public static final int RotateLoading_loading_color = 1;
        public static final int RotateLoading_loading_speed = 3;
        public static final int RotateLoading_loading_width = 0;
        public static final int RotateLoading_shadow_position = 2;
        public static final int[] CradleBall = {2130771972};
        public static final int[] RotateLoading = {2130771968, 2130771969, 2130771970, 2130771971};
    }
}

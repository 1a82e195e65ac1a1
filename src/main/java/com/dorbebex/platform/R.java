package com.dorbebex.platform;

@SuppressWarnings("unused")
public final class R {
    private R() {
    }

    public static final class color {
        public static final int honor_platform_background_color = 2131034179;
        public static final int honor_platform_background_color1 = 2131034180;
        public static final int honor_platform_black_color = 2131034181;
        public static final int honor_platform_button_color = 2131034182;
        public static final int honor_platform_gray_color = 2131034183;
        public static final int honor_platform_red_color = 2131034184;
        public static final int honor_platform_transparent = 2131034185;
        public static final int honor_platform_white_color = 2131034186;

        private color() {
        }
    }

    public static final class dimen {
        public static final int honor_platform_font_12 = 2131099749;
        public static final int honor_platform_font_16 = 2131099750;
        public static final int honor_platform_font_20 = 2131099751;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int honor_platform_button_border = 2131165282;
        public static final int honor_platform_icon_close = 2131165283;
        public static final int honor_platform_icon_logo = 2131165284;
        public static final int honor_platform_text_cursor = 2131165285;
        public static final int honor_platform_white_background_border = 2131165286;

        private drawable() {
        }
    }

    public static final class id {
        public static final int honor_sdk_root = 2131230813;
        public static final int antiaddiction_content = 2131230750;
        public static final int antiaddiction_sure = 2131230751;
        public static final int honor_platform_accept_agreement = 2131230804;
        public static final int honor_platform_close = 2131230805;
        public static final int honor_platform_iv_close = 2131230806;
        public static final int honor_platform_login = 2131230807;
        public static final int honor_platform_password = 2131230808;
        public static final int honor_platform_privacy_agreement = 2131230809;
        public static final int honor_platform_user_agreement = 2131230810;
        public static final int honor_platform_username = 2131230811;
            public static final int invitation_input = 2131230820;
            public static final int invitation_submit = 2131230821;

        private id() {
        }
    }

    public static final class layout {
        public static final int antiaddiction_layout = 2131361824;
        public static final int honor_platform_agreement = 2131361827;
        public static final int honor_platform_login = 2131361828;
            public static final int honor_platfrom_dialog_invitation = 2131361829;

        private layout() {
        }
    }

    public static final class string {
            public static final int invitation_empty = 2131492931;
            public static final int invitation_error = 2131492932;
            public static final int invitation_exist = 2131492933;
        public static final int honor_platform_accept_agreement = 2131492926;
        public static final int honor_platform_agreement_tip = 2131492927;
        public static final int honor_platform_privacy_agreement = 2131492928;
        public static final int honor_platform_user_agreement = 2131492929;

        public static final int pay_result_P001 = 2131492994;
        public static final int pay_result_ezt2019042601 = 2131492995;
        public static final int pay_result_ezt2019042803 = 2131492996;
        public static final int pay_result_ezt2019052101 = 2131492997;
        public static final int pay_result_ezt2019052102 = 2131492998;
        public static final int pay_result_ezt2019052103 = 2131492999;
        public static final int pay_result_ezt2019052201 = 2131493000;
        public static final int pay_result_ezt2019052202 = 2131493001;
            public static final int sure = 2131493034;
            public static final int title_invitation = 2131493041;

        private string() {
        }
    }

    public static final class style {
        public static final int HonorPlatformTheme = 2131558565;

        private style() {
        }
    }
}

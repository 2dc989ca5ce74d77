package com.solrifen.oa;

public final class R {
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bg_down_default=0x7f020001;
        public static final int bg_down_pre=0x7f020002;
        public static final int blue_button=0x7f020003;
        public static final int btn_bg_green_selector=0x7f020004;
        public static final int btn_green=0x7f020005;
        public static final int btn_green_dis=0x7f020006;
        public static final int btn_green_pre=0x7f020007;
        public static final int ic_back=0x7f020009;
        public static final int ic_delete_all=0x7f02000a;
        public static final int ic_pen_color_black=0x7f02000c;
        public static final int ic_recover=0x7f02000d;
        public static final int ic_revocate=0x7f02000e;
        public static final int tv_all_navigation_buttom=0x7f020012;
    }
    public static final class layout {
        public static final int image=0x7f030001;

        public static final int main=0x7f030003;
    }
    public static final class id {
        public static final int btn_ok=0x7f090005;
        public static final int img_sign_operate_corle=0x7f090009;
        public static final int iv_return=0x7f090004;
        public static final int ll_button=0x7f090007;
        public static final int ll_signature_clear=0x7f09000c;
        public static final int ll_signature_redo=0x7f09000b;
        public static final int ll_signature_revoke=0x7f09000a;
        public static final int ll_signature_selectClore=0x7f090008;
        public static final int myView1=0x7f090006;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int clear=0x7f050006;
        public static final int ebenap_penset_string_penshow=0x7f050002;
        public static final int ebenap_penset_string_pensize=0x7f050003;
        public static final int hello=0x7f050000;
        public static final int redo=0x7f050005;
        public static final int submit=0x7f050007;
        public static final int undo=0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;

        public static final int AppTheme=0x7f060001;
        public static final int ll_flow_bottom=0x7f060002;
    }
}

package vn.zenridor.tamquoc;

public final class R {
    public static final class anim {
        public static final int welcome_form_animation=0x7f040000;
    }
    public static final class array {
        public static final int facebook_scopes=0x7f050000;
        public static final int google_scopes=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int unity_an_cut=0x7f020001;
    }
    public static final class id {
        public static final int welcome_image=0x7f080001;
        public static final int welcome_layout=0x7f080000;
        public static final int welcome_text=0x7f080002;
    }
    public static final class layout {
        public static final int login_successfully=0x7f030000;
    }
    public static final class string {
        public static final int app360_client_key=0x7f060003;
        public static final int app360_id=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int fb_app_id=0x7f060001;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f070000;

        public static final int AppTheme=0x7f070001;
    }
}

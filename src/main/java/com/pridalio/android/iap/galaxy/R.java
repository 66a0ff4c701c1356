package com.pridalio.android.iap.galaxy;

public final class R {
    private R() {}

    public static final class color {
        public static final int dialog_button_pressed=0x7f040035;
        public static final int dialog_button_text=0x7f040036;
        public static final int dialog_button_text_color=0x7f040037;
        public static final int dialog_message=0x7f040038;
        public static final int dialog_title=0x7f040039;
        public static final int transparent=0x7f040068;
        private color() {}
    }
    public static final class dimen {
        public static final int base_dialog_body_lineSpacingExtra=0x7f05004e;
        public static final int base_dialog_checkbox_bottom_margin=0x7f05004f;
        public static final int base_dialog_checkbox_text_margin=0x7f050050;
        public static final int base_dialog_checkbox_text_padding=0x7f050051;
        public static final int base_dialog_message_bottom_margin=0x7f050052;
        public static final int base_dialog_message_left_right_margin=0x7f050053;
        public static final int base_dialog_message_top_margin=0x7f050054;
        public static final int base_dialog_title_paddingTop=0x7f050055;
        public static final int page_loading_textview_textsize=0x7f050077;
        public static final int popup_bottom_buttons_height=0x7f050078;
        public static final int style_textview_dialog_body_textsize=0x7f050079;
        private dimen() {}
    }
    public static final class drawable {
        public static final int dialog_button_animation=0x7f060071;
        public static final int dialog_full_holo_light=0x7f060072;
        public static final int dialog_radius=0x7f060073;
        public static final int progressbar_middle=0x7f060082;
        public static final int tw_widget_progressbar_effect_holo_light=0x7f060085;
        public static final int tw_widget_progressbar_holo_light=0x7f060086;
        private drawable() {}
    }
    public static final class id {
        public static final int body=0x7f070044;
        public static final int dialog_message=0x7f07005d;
        public static final int dialog_ok_btn=0x7f07005e;
        public static final int dialog_title=0x7f07005f;
        public static final int message=0x7f070079;
        private id() {}
    }
    public static final class integer {
        public static final int dialog_width_percentage=0x7f080004;
        private integer() {}
    }
    public static final class layout {
        public static final int base_dialog=0x7f0a001c;
        public static final int progress_dialog=0x7f0a0026;
        private layout() {}
    }
    public static final class string {
        public static final int dream_sapps_body_authenticating_ing=0x7f0c002f;
        public static final int dream_sapps_body_contact_customer_service_to_complete_your_purchase=0x7f0c0030;
        public static final int dream_sapps_body_your_purchase_is_complete=0x7f0c0031;
        public static final int mids_sapps_body_waiting_ing=0x7f0c003a;
        public static final int mids_sapps_header_samsung_in_app_purchase_abb=0x7f0c003b;
        public static final int mids_sapps_header_update_galaxy_apps=0x7f0c003c;
        public static final int mids_sapps_pop_a_new_version_is_available_galaxy_apps_will_be_updated_to_the_latest_version_to_complete_this_purchase=0x7f0c003d;
        public static final int mids_sapps_pop_an_invalid_value_has_been_provided_for_samsung_in_app_purchase=0x7f0c003e;
        public static final int mids_sapps_pop_payment_canceled=0x7f0c003f;
        public static final int mids_sapps_pop_to_purchase_items_you_need_to_install_samsung_in_app_purchase_install_q=0x7f0c0040;
        public static final int mids_sapps_pop_unable_to_open_samsung_in_app_purchase_msg=0x7f0c0041;
        public static final int mids_sapps_pop_unknown_error_occurred=0x7f0c0042;
        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0005;
        public static final int AppTheme=0x7f0d0006;
        public static final int DialogButton=0x7f0d00a4;
        public static final int IapProgressBar=0x7f0d00a5;
        public static final int Theme_DialogTransparent=0x7f0d010e;
        public static final int Theme_Empty=0x7f0d010f;
        public static final int Theme_Transparent=0x7f0d0110;
        private style() {}
    }
}

package androidx.fragment;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130772036;

        private anim() {
        }
    }

    public static final class animator {
        public static int fragment_close_enter = 2130837507;
        public static int fragment_close_exit = 2130837508;
        public static int fragment_fade_enter = 2130837509;
        public static int fragment_fade_exit = 2130837510;
        public static int fragment_open_enter = 2130837511;
        public static int fragment_open_exit = 2130837512;

        private animator() {
        }
    }

    public static final class attr {
        public static int alpha = 2130968666;
        public static int font = 2130969152;
        public static int fontProviderAuthority = 2130969154;
        public static int fontProviderCerts = 2130969155;
        public static int fontProviderFetchStrategy = 2130969156;
        public static int fontProviderFetchTimeout = 2130969157;
        public static int fontProviderPackage = 2130969158;
        public static int fontProviderQuery = 2130969159;
        public static int fontStyle = 2130969161;
        public static int fontVariationSettings = 2130969162;
        public static int fontWeight = 2130969163;
        public static int ttcIndex = 2130970041;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100118;
        public static int notification_icon_bg_color = 2131100119;
        public static int ripple_material_light = 2131100174;
        public static int secondary_text_default_material_light = 2131100197;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165275;
        public static int compat_button_inset_vertical_material = 2131165276;
        public static int compat_button_padding_horizontal_material = 2131165277;
        public static int compat_button_padding_vertical_material = 2131165278;
        public static int compat_control_corner_material = 2131165279;
        public static int compat_notification_large_icon_max_height = 2131165280;
        public static int compat_notification_large_icon_max_width = 2131165281;
        public static int notification_action_icon_size = 2131165547;
        public static int notification_action_text_size = 2131165548;
        public static int notification_big_circle_margin = 2131165549;
        public static int notification_content_margin_start = 2131165550;
        public static int notification_large_icon_height = 2131165551;
        public static int notification_large_icon_width = 2131165552;
        public static int notification_main_column_padding_top = 2131165553;
        public static int notification_media_narrow_margin = 2131165554;
        public static int notification_right_icon_size = 2131165555;
        public static int notification_right_side_padding_top = 2131165556;
        public static int notification_small_icon_background_padding = 2131165557;
        public static int notification_small_icon_size_as_large = 2131165558;
        public static int notification_subtext_size = 2131165559;
        public static int notification_top_pad = 2131165560;
        public static int notification_top_pad_large_text = 2131165561;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231219;
        public static int notification_bg = 2131231220;
        public static int notification_bg_low = 2131231221;
        public static int notification_bg_low_normal = 2131231222;
        public static int notification_bg_low_pressed = 2131231223;
        public static int notification_bg_normal = 2131231224;
        public static int notification_bg_normal_pressed = 2131231225;
        public static int notification_icon_background = 2131231226;
        public static int notification_template_icon_bg = 2131231227;
        public static int notification_template_icon_low_bg = 2131231228;
        public static int notification_tile_bg = 2131231229;
        public static int notify_panel_notification_icon_bg = 2131231230;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361842;
        public static int accessibility_custom_action_0 = 2131361846;
        public static int accessibility_custom_action_1 = 2131361847;
        public static int accessibility_custom_action_10 = 2131361848;
        public static int accessibility_custom_action_11 = 2131361849;
        public static int accessibility_custom_action_12 = 2131361850;
        public static int accessibility_custom_action_13 = 2131361851;
        public static int accessibility_custom_action_14 = 2131361852;
        public static int accessibility_custom_action_15 = 2131361853;
        public static int accessibility_custom_action_16 = 2131361854;
        public static int accessibility_custom_action_17 = 2131361855;
        public static int accessibility_custom_action_18 = 2131361856;
        public static int accessibility_custom_action_19 = 2131361857;
        public static int accessibility_custom_action_2 = 2131361858;
        public static int accessibility_custom_action_20 = 2131361859;
        public static int accessibility_custom_action_21 = 2131361860;
        public static int accessibility_custom_action_22 = 2131361861;
        public static int accessibility_custom_action_23 = 2131361862;
        public static int accessibility_custom_action_24 = 2131361863;
        public static int accessibility_custom_action_25 = 2131361864;
        public static int accessibility_custom_action_26 = 2131361865;
        public static int accessibility_custom_action_27 = 2131361866;
        public static int accessibility_custom_action_28 = 2131361867;
        public static int accessibility_custom_action_29 = 2131361868;
        public static int accessibility_custom_action_3 = 2131361869;
        public static int accessibility_custom_action_30 = 2131361870;
        public static int accessibility_custom_action_31 = 2131361871;
        public static int accessibility_custom_action_4 = 2131361872;
        public static int accessibility_custom_action_5 = 2131361873;
        public static int accessibility_custom_action_6 = 2131361874;
        public static int accessibility_custom_action_7 = 2131361875;
        public static int accessibility_custom_action_8 = 2131361876;
        public static int accessibility_custom_action_9 = 2131361877;
        public static int action_container = 2131361897;
        public static int action_divider = 2131361899;
        public static int action_image = 2131361900;
        public static int action_text = 2131361906;
        public static int actions = 2131361908;
        public static int async = 2131361943;
        public static int blocking = 2131361965;
        public static int chronometer = 2131362059;
        public static int dialog_button = 2131362120;
        public static int forever = 2131362275;
        public static int fragment_container_view_tag = 2131362278;
        public static int icon = 2131362324;
        public static int icon_group = 2131362325;
        public static int info = 2131362354;
        public static int italic = 2131362359;
        public static int line1 = 2131362595;
        public static int line3 = 2131362597;
        public static int normal = 2131362693;
        public static int notification_background = 2131362695;
        public static int notification_main_column = 2131362696;
        public static int notification_main_column_container = 2131362697;
        public static int right_icon = 2131362789;
        public static int right_side = 2131362791;
        public static int special_effects_controller_view_tag = 2131362905;
        public static int tag_accessibility_actions = 2131362956;
        public static int tag_accessibility_clickable_spans = 2131362957;
        public static int tag_accessibility_heading = 2131362958;
        public static int tag_accessibility_pane_title = 2131362959;
        public static int tag_screen_reader_focusable = 2131362965;
        public static int tag_transition_group = 2131362968;
        public static int tag_unhandled_key_event_manager = 2131362969;
        public static int tag_unhandled_key_listeners = 2131362970;
        public static int text = 2131362977;
        public static int text2 = 2131362978;
        public static int time = 2131363001;
        public static int title = 2131363004;
        public static int view_tree_lifecycle_owner = 2131363484;
        public static int view_tree_saved_state_registry_owner = 2131363485;
        public static int view_tree_view_model_store_owner = 2131363486;
        public static int visible_removing_fragment_view_tag = 2131363488;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427353;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131558560;
        public static int notification_action = 2131559011;
        public static int notification_action_tombstone = 2131559012;
        public static int notification_template_custom_big = 2131559019;
        public static int notification_template_icon_group = 2131559020;
        public static int notification_template_part_chronometer = 2131559024;
        public static int notification_template_part_time = 2131559025;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131886599;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952058;
        public static int TextAppearance_Compat_Notification_Info = 2131952059;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952061;
        public static int TextAppearance_Compat_Notification_Time = 2131952064;
        public static int TextAppearance_Compat_Notification_Title = 2131952066;
        public static int Widget_Compat_NotificationActionContainer = 2131952316;
        public static int Widget_Compat_NotificationActionText = 2131952317;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968666, 2130969266};
        public static int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130969160};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static int[] Fragment = {16842755, 16842960, 16842961};
        public static int[] FragmentContainerView = {16842755, 16842961};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}

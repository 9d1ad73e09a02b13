/*
 * Collects the SDK's layout, view, string, color, drawable and styleable ids into one nested
 * holder per resource type. Each field copies the generated R value of the same name, so the rest
 * of the SDK reads ids as ResourceIds.Holder.name. InAcActivity, for example, sets its layout
 * through LayoutIds and finds its row container through ViewIds. The holders keep no other state
 * and need no calls in any order. If a resource is renamed or removed in the XML, the matching
 * line here stops compiling because its R reference no longer resolves.
 */
package com.valvotix.sdk;

/**
 * The class holds no instance state. It is final and contains only static nested holders, so ids
 * are reached through the holder for their type, never through an instance.
 */
public final class ResourceIds {

    /**
     * Each field name is the name of its layout file, so searching for either finds both. The
     * value is what an activity passes when it sets its content layout or inflates a row.
     */
    public static final class LayoutIds {
        public static final int activity_in_ad_detail = R.layout.activity_in_ad_detail;
        public static final int activity_in_ad_list = R.layout.activity_in_ad_list;
        public static final int interact_sdk_ac_banner_item = R.layout.interact_sdk_ac_banner_item;
        public static final int interact_sdk_ac_card_item = R.layout.interact_sdk_ac_card_item;
        /**
         * InAcActivity.initViews sets this layout as its content and then casts the view with
         * ViewIds.ll_content to LinearLayout. This layout must therefore declare ll_content as a
         * LinearLayout, or that cast throws ClassCastException.
         */
        public static final int interact_sdk_activity_ac = R.layout.interact_sdk_activity_ac;
        public static final int interact_sdk_activity_base = R.layout.interact_sdk_activity_base;
        public static final int interact_sdk_activity_login = R.layout.interact_sdk_activity_login;
        public static final int interact_sdk_activity_register = R.layout.interact_sdk_activity_register;
        public static final int interact_sdk_activity_user_guide = R.layout.interact_sdk_activity_user_guide;
        public static final int interact_sdk_activity_wallet = R.layout.interact_sdk_activity_wallet;
        public static final int interact_sdk_activity_webview = R.layout.interact_sdk_activity_webview;
        public static final int interact_sdk_activity_withdraw = R.layout.interact_sdk_activity_withdraw;
        public static final int interact_sdk_dialog_coin = R.layout.interact_sdk_dialog_coin;
        public static final int interact_sdk_dialog_message = R.layout.interact_sdk_dialog_message;
        public static final int interact_sdk_home_play_banner_item = R.layout.interact_sdk_home_play_banner_item;
        public static final int interact_sdk_item_coin = R.layout.interact_sdk_item_coin;
        public static final int interact_sdk_item_coupon = R.layout.interact_sdk_item_coupon;
        public static final int interact_sdk_item_gold_detail = R.layout.interact_sdk_item_gold_detail;
        public static final int interact_sdk_item_grid = R.layout.interact_sdk_item_grid;
        public static final int interact_sdk_item_limit_type = R.layout.interact_sdk_item_limit_type;
        public static final int interact_sdk_item_list = R.layout.interact_sdk_item_list;
        public static final int interact_sdk_item_sign_step = R.layout.interact_sdk_item_sign_step;
        public static final int interact_sdk_item_user_guide = R.layout.interact_sdk_item_user_guide;
        /**
         * The field names keep the exact spelling of the layout files, including any that do not
         * follow the interact_sdk_activity_ or interact_sdk_item_ prefixes, because the spelling
         * must match R.
         */
        public static final int interact_sdk_new_user_activity = R.layout.interact_sdk_new_user_activity;
        public static final int interact_sdk_view_float_box = R.layout.interact_sdk_view_float_box;
        public static final int interact_sdk_view_open_box_dialog = R.layout.interact_sdk_view_open_box_dialog;
        public static final int interact_sdk_view_receive_egg_dialog = R.layout.interact_sdk_view_receive_egg_dialog;
        public static final int interact_sdk_view_sign_success_dialog = R.layout.interact_sdk_view_sign_success_dialog;
        public static final int interact_sdk_view_title = R.layout.interact_sdk_view_title;
    }

    /**
     * These are ids of views declared inside the layouts above, for use with findViewById. An id
     * is found only when the inflated layout declares it; otherwise findViewById returns null, and
     * the error shows up only where the result is first used.
     */
    public static final class ViewIds {
        /**
         * InAcActivity appends one row view per section item to ll_content. It also uses the
         * container's child count of zero to decide whether the page title still has to be set.
         */
        public static final int ll_content = R.id.ll_content;
        public static final int adDescription = R.id.adDescription;
        public static final int adIcon = R.id.adIcon;
        public static final int adList = R.id.adList;
        public static final int airEggText = R.id.airEggText;
        public static final int award_currency = R.id.award_currency;
        public static final int banner = R.id.banner;
        public static final int boxImg = R.id.boxImg;
        public static final int boxTips = R.id.boxTips;
        public static final int bt_login = R.id.bt_login;
        public static final int btn_coin_cancel = R.id.btn_coin_cancel;
        public static final int btn_coupon_state = R.id.btn_coupon_state;
        public static final int btn_dialog_ok = R.id.btn_dialog_ok;
        public static final int btn_item_banner_go = R.id.btn_item_banner_go;
        public static final int btn_item_card_go = R.id.btn_item_card_go;
        public static final int btn_item_list_go = R.id.btn_item_list_go;
        public static final int btn_register = R.id.btn_register;
        public static final int btn_wallet_withdraw = R.id.btn_wallet_withdraw;
        public static final int btn_withdraw_withdraw = R.id.btn_withdraw_withdraw;
        public static final int button = R.id.button;
        public static final int close = R.id.close;
        public static final int coin_animation = R.id.coin_animation;
        public static final int coinBoxEnterButton = R.id.coinBoxEnterButton;
        public static final int coinBoxEnterLayout = R.id.coinBoxEnterLayout;
        public static final int coinLayout = R.id.coinLayout;
        /**
         * Several ids here, such as container, button or close, are generic names. They can occur
         * in more than one layout, so the same id resolves to whichever view the layout in use
         * declares.
         */
        public static final int container = R.id.container;
        public static final int contentLayout = R.id.contentLayout;
        public static final int easterEggsLayout = R.id.easterEggsLayout;
        public static final int et_confirm = R.id.et_confirm;
        public static final int et_mail = R.id.et_mail;
        public static final int et_palpay = R.id.et_palpay;
        public static final int et_password = R.id.et_password;
        public static final int fl_content = R.id.fl_content;
        public static final int getNow = R.id.getNow;
        public static final int giv_item_banner_icon = R.id.giv_item_banner_icon;
        public static final int giv_item_card_icon = R.id.giv_item_card_icon;
        public static final int giv_item_grid_icon = R.id.giv_item_grid_icon;
        public static final int giv_item_list_icon = R.id.giv_item_list_icon;
        public static final int go = R.id.go;
        public static final int image_home_play_banner = R.id.image_home_play_banner;
        public static final int iv_common_title_back = R.id.iv_common_title_back;
        public static final int iv_coupon_icon = R.id.iv_coupon_icon;
        public static final int letter = R.id.letter;
        public static final int letterBackground = R.id.letterBackground;
        public static final int ll_coin_items = R.id.ll_coin_items;
        public static final int ll_common_title = R.id.ll_common_title;
        public static final int login_progress = R.id.login_progress;
        public static final int login_tips = R.id.login_tips;
        public static final int mainImage = R.id.mainImage;
        public static final int openBoxClose = R.id.openBoxClose;
        public static final int progress_bar = R.id.progress_bar;
        public static final int rb_female = R.id.rb_female;
        public static final int rb_male = R.id.rb_male;
        public static final int rewardLayout = R.id.rewardLayout;
        public static final int rg_gender = R.id.rg_gender;
        public static final int rv_gold_detail = R.id.rv_gold_detail;
        public static final int rv_limit_type = R.id.rv_limit_type;
        public static final int signCoin = R.id.signCoin;
        public static final int taskButton = R.id.taskButton;
        public static final int taskList = R.id.taskList;
        public static final int textDescription = R.id.textDescription;
        public static final int textLabel = R.id.textLabel;
        public static final int time = R.id.time;
        public static final int timeContainer = R.id.timeContainer;
        public static final int topBackground = R.id.topBackground;
        public static final int topLayout = R.id.topLayout;
        public static final int tv_amount_required = R.id.tv_amount_required;
        public static final int tv_balance = R.id.tv_balance;
        public static final int tv_common_title_name = R.id.tv_common_title_name;
        public static final int tv_coupon_coins = R.id.tv_coupon_coins;
        public static final int tv_coupon_title = R.id.tv_coupon_title;
        public static final int tv_current_coin = R.id.tv_current_coin;
        public static final int tv_dialog_message = R.id.tv_dialog_message;
        public static final int tv_gold_amount = R.id.tv_gold_amount;
        public static final int tv_gold_time = R.id.tv_gold_time;
        public static final int tv_gold_title = R.id.tv_gold_title;
        public static final int tv_item_banner_name = R.id.tv_item_banner_name;
        public static final int tv_item_card_name = R.id.tv_item_card_name;
        public static final int tv_item_grid_name = R.id.tv_item_grid_name;
        public static final int tv_item_grid_price = R.id.tv_item_grid_price;
        public static final int tv_item_list_desc = R.id.tv_item_list_desc;
        public static final int tv_item_list_name = R.id.tv_item_list_name;
        public static final int tv_jump_login = R.id.tv_jump_login;
        public static final int tv_mail_required = R.id.tv_mail_required;
        public static final int tv_palpay_required = R.id.tv_palpay_required;
        public static final int tv_password_required = R.id.tv_password_required;
        public static final int tv_sign_step_coins = R.id.tv_sign_step_coins;
        public static final int tv_sign_step_day = R.id.tv_sign_step_day;
        public static final int tv_title_more = R.id.tv_title_more;
        public static final int tv_title_name = R.id.tv_title_name;
        public static final int tv_total_coin = R.id.tv_total_coin;
        public static final int v_coupon_line = R.id.v_coupon_line;
        public static final int v_item_list_line = R.id.v_item_list_line;
        public static final int view_empty = R.id.view_empty;
        public static final int view_error = R.id.view_error;
        public static final int viewPager = R.id.viewPager;
        public static final int webView_container = R.id.webView_container;
        public static final int webViewContainer = R.id.webViewContainer;
        public static final int withdrawLayout = R.id.withdrawLayout;
    }

    /**
     * These are string resource ids, not texts. They must be resolved through getString or passed
     * to setText(int) so that the device locale picks the translation. Passing one to
     * setText(CharSequence) after converting it to a String would show the number instead.
     */
    public static final class StringIds {
        public static final int interact_sdk_coin_box = R.string.interact_sdk_coin_box;
        public static final int interact_sdk_coin_item = R.string.interact_sdk_coin_item;
        public static final int interact_sdk_go = R.string.interact_sdk_go;
        public static final int interact_sdk_insufficient_balance = R.string.interact_sdk_insufficient_balance;
        public static final int interact_sdk_limit_amount = R.string.interact_sdk_limit_amount;
        public static final int interact_sdk_login = R.string.interact_sdk_login;
        public static final int interact_sdk_mail_invalid = R.string.interact_sdk_mail_invalid;
        public static final int interact_sdk_my_wallet = R.string.interact_sdk_my_wallet;
        public static final int interact_sdk_new_user_description = R.string.interact_sdk_new_user_description;
        public static final int interact_sdk_ok = R.string.interact_sdk_ok;
        public static final int interact_sdk_open_now = R.string.interact_sdk_open_now;
        public static final int interact_sdk_open_to_get_coins = R.string.interact_sdk_open_to_get_coins;
        public static final int interact_sdk_password_invalid = R.string.interact_sdk_password_invalid;
        public static final int interact_sdk_please_go_to_activate = R.string.interact_sdk_please_go_to_activate;
        public static final int interact_sdk_price_cash = R.string.interact_sdk_price_cash;
        public static final int interact_sdk_price_coins = R.string.interact_sdk_price_coins;
        public static final int interact_sdk_register = R.string.interact_sdk_register;
        public static final int interact_sdk_required = R.string.interact_sdk_required;
        public static final int interact_sdk_server_error = R.string.interact_sdk_server_error;
        public static final int interact_sdk_sign_day = R.string.interact_sdk_sign_day;
        public static final int interact_sdk_sign_success = R.string.interact_sdk_sign_success;
        public static final int interact_sdk_sign_tips_done = R.string.interact_sdk_sign_tips_done;
        public static final int interact_sdk_sign_tips_today = R.string.interact_sdk_sign_tips_today;
        public static final int interact_sdk_success = R.string.interact_sdk_success;
        public static final int interact_sdk_toast_confirm_password = R.string.interact_sdk_toast_confirm_password;
        public static final int interact_sdk_toast_password_length = R.string.interact_sdk_toast_password_length;
        public static final int interact_sdk_win_x_coins = R.string.interact_sdk_win_x_coins;
        public static final int interact_sdk_withdraw = R.string.interact_sdk_withdraw;
        public static final int interact_sdk_withdraw_exceed_day_limit = R.string.interact_sdk_withdraw_exceed_day_limit;
        public static final int interact_sdk_withdrawal_review = R.string.interact_sdk_withdrawal_review;
    }

    /**
     * These are color resource ids, not ARGB values. They must be resolved through the Resources
     * color lookup before use. Passing an id where a color int is expected compiles and draws a
     * wrong color without any error.
     */
    public static final class ColorIds {
        public static final int interact_sdk_error = R.color.interact_sdk_error;
        public static final int interact_sdk_highlight = R.color.interact_sdk_highlight;
        public static final int interact_sdk_placeholder = R.color.interact_sdk_placeholder;
        public static final int interact_sdk_predominant_color_status_bar = R.color.interact_sdk_predominant_color_status_bar;
        public static final int interact_sdk_primary = R.color.interact_sdk_primary;
    }

    /**
     * These drawable ids are for setImageResource, setBackgroundResource or a Resources drawable
     * lookup. The names must match the drawable files exactly.
     */
    public static final class ImageIds {
        public static final int interact_sdk_easter_egg = R.drawable.interact_sdk_easter_egg;
        public static final int interact_sdk_easter_egg_letter_g = R.drawable.interact_sdk_easter_egg_letter_g;
        public static final int interact_sdk_easter_egg_letter_i = R.drawable.interact_sdk_easter_egg_letter_i;
        public static final int interact_sdk_easter_egg_letter_n = R.drawable.interact_sdk_easter_egg_letter_n;
        public static final int interact_sdk_easter_egg_letter_no_bg = R.drawable.interact_sdk_easter_egg_letter_no_bg;
        public static final int interact_sdk_easter_egg_letter_null = R.drawable.interact_sdk_easter_egg_letter_null;
        public static final int interact_sdk_easter_egg_letter_p = R.drawable.interact_sdk_easter_egg_letter_p;
        public static final int interact_sdk_easter_egg_letter_r = R.drawable.interact_sdk_easter_egg_letter_r;
        public static final int interact_sdk_easter_egg_letter_s = R.drawable.interact_sdk_easter_egg_letter_s;
        public static final int interact_sdk_open_box_coin = R.drawable.interact_sdk_open_box_coin;
        public static final int interact_sdk_shape_dot_selected = R.drawable.interact_sdk_shape_dot_selected;
        public static final int interact_sdk_shape_dot_unselect = R.drawable.interact_sdk_shape_dot_unselect;
        public static final int interact_sdk_star_coin = R.drawable.interact_sdk_star_coin;
    }

    /**
     * These ids serve a custom image view with rounded corners. Its attributes are read through
     * obtainStyledAttributes with the array below, and then by index from the TypedArray that call
     * returns.
     */
    public static final class StyleableIds {
        /**
         * The array holds the attribute ids that obtainStyledAttributes asks for. final fixes only
         * the reference; the int[] is the same array object that R.styleable holds.
         */
        public static final int[] interact_round_imageview = R.styleable.interact_round_imageview;
        /**
         * This field and the ones below are positions within the TypedArray built from the array
         * above, not attribute ids. They are read with calls such as getDimensionPixelSize(index,
         * default), and the TypedArray is recycled afterwards. The indexes are valid only together
         * with the array from the same R class.
         */
        public static final int interact_round_imageview_left_bottom_radius = R.styleable.interact_round_imageview_left_bottom_radius;
        public static final int interact_round_imageview_left_top_radius = R.styleable.interact_round_imageview_left_top_radius;
        /**
         * A view reading these usually treats radius as the value for all corners and the four
         * corner indexes as single-corner values. Which of them wins is decided in the view that
         * reads them, not here.
         */
        public static final int interact_round_imageview_radius = R.styleable.interact_round_imageview_radius;
        public static final int interact_round_imageview_right_bottom_radius = R.styleable.interact_round_imageview_right_bottom_radius;
        public static final int interact_round_imageview_right_top_radius = R.styleable.interact_round_imageview_right_top_radius;
    }
}

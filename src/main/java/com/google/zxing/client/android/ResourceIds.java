/*
 * Gathers the Android resource ids used by the scanner client into one holder class per resource
 * type: layouts, view ids, raw files, strings, XML, menus, drawables, colors, styles, dimensions
 * and arrays. Each field copies the value of the R field with the same name from the matching R
 * group, so callers can write ResourceIds.StringResources.msg_error where they would otherwise
 * write R.string.msg_error. The classes hold no state beyond these final ints, and nothing in them
 * needs a call order. Each holder is a final class with a private constructor, so it is never
 * subclassed or instantiated. A holder's fields take their values from R when that holder is
 * loaded.
 */
package com.google.zxing.client.android;

/**
 * Final and never instantiated; it serves only as a namespace for the nested holders. Callers
 * always qualify a name with its holder, as in ResourceIds.MenuResources.capture. The holder fixes
 * which R group the id comes from, because the same simple name can appear in more than one
 * holder.
 */
public final class ResourceIds {

    /**
     * The private constructor blocks instances from outside. Nothing inside the class calls it, so
     * ResourceIds is never constructed at all.
     */
    private ResourceIds() {}

    // layout
    public static final class LayoutResources {

        /**
         * Layout ids are passed to Activity.setContentView or LayoutInflater.inflate, which build
         * a view tree from the matching layout XML. Each field copies R.layout under the same
         * name. If a layout file is renamed or deleted, R loses that field and this line stops
         * compiling. The name must therefore change here together with the resource.
         */
        public static final int app_picker_list_item = R.layout.app_picker_list_item;
        public static final int bookmark_picker_list_item = R.layout.bookmark_picker_list_item;
        /**
         * The same simple name appears in MenuResources.encode. The two come from R.layout and
         * R.menu and are separate ids. Passing this one to a MenuInflater, or the menu one to
         * setContentView, points the call at a resource of the wrong type.
         */
        public static final int encode = R.layout.encode;
        public static final int help = R.layout.help;
        public static final int history_list_item = R.layout.history_list_item;
        public static final int search_book_contents = R.layout.search_book_contents;
        /**
         * The header layout and the list item layout below are separate resources with their own
         * ids. Code that builds a list from them must inflate each one by its own field.
         */
        public static final int search_book_contents_header = R.layout.search_book_contents_header;
        public static final int search_book_contents_list_item = R.layout.search_book_contents_list_item;
        public static final int share = R.layout.share;

        /**
         * Like every holder's constructor, it is private and never called, so the holder is only
         * read through its static fields.
         */
        private LayoutResources() {}
    }

    // id
    public static final class IdResources {

        /**
         * View ids are looked up with findViewById on a view tree that is already inflated. That
         * lookup returns null when the current tree has no view with the id. A caller must use an
         * id that belongs to the layout it inflated, or check for null.
         */
        public static final int app_picker_list_item_icon = R.id.app_picker_list_item_icon;
        public static final int app_picker_list_item_label = R.id.app_picker_list_item_label;
        public static final int bookmark_title = R.id.bookmark_title;
        public static final int bookmark_url = R.id.bookmark_url;
        public static final int contents_text_view = R.id.contents_text_view;
        public static final int decode = R.id.decode;
        public static final int decode_failed = R.id.decode_failed;
        public static final int decode_succeeded = R.id.decode_succeeded;
        public static final int help_contents = R.id.help_contents;
        public static final int history_detail = R.id.history_detail;
        /**
         * R.id.history_title and R.string.history_title (StringResources.history_title) are
         * distinct ints. This one names a view. Handing it to getString looks it up as a string
         * resource, which does not resolve to the intended text.
         */
        public static final int history_title = R.id.history_title;
        public static final int image_view = R.id.image_view;
        public static final int launch_product_query = R.id.launch_product_query;
        /**
         * The menu_encode, menu_help, menu_history, menu_settings and menu_share names here come
         * from R.id. Code checks them against MenuItem.getItemId when a menu item is picked.
         * StringResources has fields named menu_help, menu_history, menu_settings and menu_share
         * that hold the text ids instead. The two sets are not interchangeable.
         */
        public static final int menu_encode = R.id.menu_encode;
        public static final int menu_help = R.id.menu_help;
        public static final int menu_history = R.id.menu_history;
        /**
         * This id and menu_history_send below belong to the same R.id group as the other menu ids.
         * They are compared against MenuItem.getItemId in the same way.
         */
        public static final int menu_history_clear_text = R.id.menu_history_clear_text;
        public static final int menu_history_send = R.id.menu_history_send;
        public static final int menu_settings = R.id.menu_settings;
        public static final int menu_share = R.id.menu_share;
        public static final int page_number_view = R.id.page_number_view;
        public static final int query_button = R.id.query_button;
        public static final int query_text_view = R.id.query_text_view;
        public static final int quit = R.id.quit;
        public static final int restart_preview = R.id.restart_preview;
        public static final int result_list_view = R.id.result_list_view;
        public static final int return_scan_result = R.id.return_scan_result;
        public static final int share_app_button = R.id.share_app_button;
        /**
         * Each share_*_button field copies one R.id entry. A view found by any of these ids has
         * its own listener set up by the caller, and nothing here ties the buttons together.
         */
        public static final int share_bookmark_button = R.id.share_bookmark_button;
        public static final int share_clipboard_button = R.id.share_clipboard_button;
        public static final int share_contact_button = R.id.share_contact_button;
        public static final int share_text_view = R.id.share_text_view;
        /**
         * Last entry of the view id group. Adding a view id to a layout XML makes it available in
         * R.id, but it can be read through ResourceIds only after a matching field is added here.
         */
        public static final int snippet_view = R.id.snippet_view;

        /**
         * Private constructor like the other holders. IdResources is only read statically.
         */
        private IdResources() {}
    }

    // raw
    public static final class RawResources {

        /**
         * Raw resources are kept as the bytes of the source file and are opened as a stream or a
         * file descriptor, for example with Resources.openRawResource or openRawResourceFd. There
         * is no typed getter for them. This is the only raw id the holder exposes.
         */
        public static final int beep = R.raw.beep;

        private RawResources() {}
    }

    // string
    public static final class StringResources {

        /**
         * String ids are not text. Context.getString or getText resolves them against the current
         * locale's resource set. For a string that holds format placeholders, getString(id, args)
         * fills them with the given arguments.
         */
        public static final int app_picker_name = R.string.app_picker_name;
        public static final int bookmark_picker_name = R.string.bookmark_picker_name;
        public static final int button_add_calendar = R.string.button_add_calendar;
        public static final int button_add_contact = R.string.button_add_contact;
        public static final int button_book_search = R.string.button_book_search;
        public static final int button_cancel = R.string.button_cancel;
        public static final int button_custom_product_search = R.string.button_custom_product_search;
        public static final int button_dial = R.string.button_dial;
        public static final int button_email = R.string.button_email;
        public static final int button_get_directions = R.string.button_get_directions;
        public static final int button_mms = R.string.button_mms;
        /**
         * This field and button_cancel above are separate ids. A dialog that shows both must set
         * each one as the label of its own button.
         */
        public static final int button_ok = R.string.button_ok;
        public static final int button_open_browser = R.string.button_open_browser;
        public static final int button_product_search = R.string.button_product_search;
        public static final int button_search_book_contents = R.string.button_search_book_contents;
        public static final int button_share_app = R.string.button_share_app;
        public static final int button_share_bookmark = R.string.button_share_bookmark;
        public static final int button_share_by_email = R.string.button_share_by_email;
        public static final int button_share_by_sms = R.string.button_share_by_sms;
        public static final int button_share_clipboard = R.string.button_share_clipboard;
        public static final int button_share_contact = R.string.button_share_contact;
        public static final int button_show_map = R.string.button_show_map;
        public static final int button_sms = R.string.button_sms;
        public static final int button_web_search = R.string.button_web_search;
        public static final int button_wifi = R.string.button_wifi;
        /**
         * StringResources.contents_text and ColorResources.contents_text share a name but copy
         * R.string and R.color respectively. Passing one where the other is expected resolves a
         * resource of the wrong type.
         */
        public static final int contents_contact = R.string.contents_contact;
        public static final int contents_email = R.string.contents_email;
        public static final int contents_location = R.string.contents_location;
        public static final int contents_phone = R.string.contents_phone;
        public static final int contents_sms = R.string.contents_sms;
        public static final int contents_text = R.string.contents_text;
        /**
         * The single-entry clear text and the full-history clear text in the next field are
         * distinct ids. Code must pick the one that matches the action it confirms.
         */
        public static final int history_clear_one_history_text = R.string.history_clear_one_history_text;
        public static final int history_clear_text = R.string.history_clear_text;
        public static final int history_email_title = R.string.history_email_title;
        public static final int history_empty = R.string.history_empty;
        public static final int history_empty_detail = R.string.history_empty_detail;
        public static final int history_send = R.string.history_send;
        /**
         * This copies R.string.history_title, which is different from IdResources.history_title
         * copied from R.id. Only this one is meant for getString or setTitle.
         */
        public static final int history_title = R.string.history_title;
        public static final int menu_encode_mecard = R.string.menu_encode_mecard;
        public static final int menu_encode_vcard = R.string.menu_encode_vcard;
        /**
         * This is menu text, read with getString or set as an item title. The item itself is
         * matched by IdResources.menu_help, a different int with the same simple name.
         */
        public static final int menu_help = R.string.menu_help;
        public static final int menu_history = R.string.menu_history;
        public static final int menu_settings = R.string.menu_settings;
        public static final int menu_share = R.string.menu_share;
        public static final int msg_bulk_mode_scanned = R.string.msg_bulk_mode_scanned;
        public static final int msg_camera_framework_bug = R.string.msg_camera_framework_bug;
        public static final int msg_default_format = R.string.msg_default_format;
        public static final int msg_default_meta = R.string.msg_default_meta;
        public static final int msg_default_mms_subject = R.string.msg_default_mms_subject;
        public static final int msg_default_status = R.string.msg_default_status;
        public static final int msg_default_time = R.string.msg_default_time;
        public static final int msg_default_type = R.string.msg_default_type;
        public static final int msg_encode_contents_failed = R.string.msg_encode_contents_failed;
        public static final int msg_error = R.string.msg_error;
        public static final int msg_google_books = R.string.msg_google_books;
        public static final int msg_google_product = R.string.msg_google_product;
        public static final int msg_intent_failed = R.string.msg_intent_failed;
        public static final int msg_invalid_value = R.string.msg_invalid_value;
        public static final int msg_redirect = R.string.msg_redirect;
        /**
         * The msg_sbc_* entries are a run of separate string ids sharing a prefix. Nothing here
         * links them, so each caller chooses which message to show.
         */
        public static final int msg_sbc_book_not_searchable = R.string.msg_sbc_book_not_searchable;
        public static final int msg_sbc_failed = R.string.msg_sbc_failed;
        public static final int msg_sbc_no_page_returned = R.string.msg_sbc_no_page_returned;
        public static final int msg_sbc_page = R.string.msg_sbc_page;
        public static final int msg_sbc_results = R.string.msg_sbc_results;
        public static final int msg_sbc_searching_book = R.string.msg_sbc_searching_book;
        public static final int msg_sbc_snippet_unavailable = R.string.msg_sbc_snippet_unavailable;
        public static final int msg_share_explanation = R.string.msg_share_explanation;
        public static final int msg_share_text = R.string.msg_share_text;
        public static final int msg_sure = R.string.msg_sure;
        public static final int msg_unmount_usb = R.string.msg_unmount_usb;
        /**
         * The preferences_* entries are string ids for titles and summaries. Any screen that shows
         * them refers to them by id, and a summary and its title are always separate entries.
         */
        public static final int preferences_actions_title = R.string.preferences_actions_title;
        public static final int preferences_auto_focus_title = R.string.preferences_auto_focus_title;
        public static final int preferences_auto_open_web_title = R.string.preferences_auto_open_web_title;
        public static final int preferences_bulk_mode_summary = R.string.preferences_bulk_mode_summary;
        public static final int preferences_bulk_mode_title = R.string.preferences_bulk_mode_title;
        public static final int preferences_copy_to_clipboard_title = R.string.preferences_copy_to_clipboard_title;
        public static final int preferences_custom_product_search_summary = R.string.preferences_custom_product_search_summary;
        public static final int preferences_custom_product_search_title = R.string.preferences_custom_product_search_title;
        public static final int preferences_decode_1D_industrial_title = R.string.preferences_decode_1D_industrial_title;
        public static final int preferences_decode_1D_product_title = R.string.preferences_decode_1D_product_title;
        public static final int preferences_decode_Aztec_title = R.string.preferences_decode_Aztec_title;
        public static final int preferences_decode_Data_Matrix_title = R.string.preferences_decode_Data_Matrix_title;
        public static final int preferences_decode_PDF417_title = R.string.preferences_decode_PDF417_title;
        public static final int preferences_decode_QR_title = R.string.preferences_decode_QR_title;
        public static final int preferences_device_bug_workarounds_title = R.string.preferences_device_bug_workarounds_title;
        public static final int preferences_disable_barcode_scene_mode_title = R.string.preferences_disable_barcode_scene_mode_title;
        public static final int preferences_disable_continuous_focus_summary = R.string.preferences_disable_continuous_focus_summary;
        public static final int preferences_disable_continuous_focus_title = R.string.preferences_disable_continuous_focus_title;
        public static final int preferences_disable_exposure_title = R.string.preferences_disable_exposure_title;
        public static final int preferences_disable_metering_title = R.string.preferences_disable_metering_title;
        /**
         * The auto, off and on labels are three independent strings. ArrayResources also has
         * preferences_front_light_options and preferences_front_light_values, and nothing in this
         * class links these strings to those arrays.
         */
        public static final int preferences_front_light_auto = R.string.preferences_front_light_auto;
        public static final int preferences_front_light_off = R.string.preferences_front_light_off;
        public static final int preferences_front_light_on = R.string.preferences_front_light_on;
        public static final int preferences_front_light_summary = R.string.preferences_front_light_summary;
        public static final int preferences_front_light_title = R.string.preferences_front_light_title;
        public static final int preferences_general_title = R.string.preferences_general_title;
        public static final int preferences_invert_scan_summary = R.string.preferences_invert_scan_summary;
        public static final int preferences_invert_scan_title = R.string.preferences_invert_scan_title;
        public static final int preferences_name = R.string.preferences_name;
        public static final int preferences_orientation_title = R.string.preferences_orientation_title;
        public static final int preferences_play_beep_title = R.string.preferences_play_beep_title;
        public static final int preferences_remember_duplicates_summary = R.string.preferences_remember_duplicates_summary;
        public static final int preferences_remember_duplicates_title = R.string.preferences_remember_duplicates_title;
        public static final int preferences_result_title = R.string.preferences_result_title;
        public static final int preferences_scanning_title = R.string.preferences_scanning_title;
        /**
         * Despite the prefix, this entry is a string id in R.string and not an array. The country
         * codes list lives in ArrayResources.country_codes.
         */
        public static final int preferences_search_country = R.string.preferences_search_country;
        public static final int preferences_supplemental_summary = R.string.preferences_supplemental_summary;
        public static final int preferences_supplemental_title = R.string.preferences_supplemental_title;
        public static final int preferences_vibrate_title = R.string.preferences_vibrate_title;
        public static final int result_address_book = R.string.result_address_book;
        public static final int result_calendar = R.string.result_calendar;
        public static final int result_email_address = R.string.result_email_address;
        public static final int result_geo = R.string.result_geo;
        public static final int result_isbn = R.string.result_isbn;
        public static final int result_product = R.string.result_product;
        public static final int result_sms = R.string.result_sms;
        public static final int result_tel = R.string.result_tel;
        public static final int result_text = R.string.result_text;
        public static final int result_uri = R.string.result_uri;
        public static final int result_wifi = R.string.result_wifi;
        public static final int sbc_name = R.string.sbc_name;
        /**
         * Last string id. As with the other groups, renaming the string in resources breaks this
         * line at compile time until the field is renamed too.
         */
        public static final int wifi_changing_network = R.string.wifi_changing_network;

        /**
         * Private, never called; StringResources only exposes static ids.
         */
        private StringResources() {}
    }

    // XML
    public static final class XmlResources {

        /**
         * Ids in R.xml name compiled XML files. Code can read such a file with Resources.getXml,
         * which returns an XmlResourceParser, or hand the id to a framework loader that parses it.
         */
        public static final int preferences = R.xml.preferences;

        /**
         * Private constructor; the holder is never instantiated.
         */
        private XmlResources() {}
    }

    // MENU
    public static final class MenuResources {

        /**
         * Menu ids are passed to MenuInflater.inflate together with a Menu, which adds the items
         * defined in that XML. MenuResources.capture and DrawableResources.capture are different
         * ids copied from R.menu and R.drawable.
         */
        public static final int capture = R.menu.capture;
        public static final int encode = R.menu.encode;
        /**
         * Items inflated from this menu report R.id values such as IdResources.menu_history_send
         * through MenuItem.getItemId. This field is only the id of the menu resource itself.
         */
        public static final int history = R.menu.history;

        /**
         * Private constructor; MenuResources is only read statically.
         */
        private MenuResources() {}
    }

    // DRAW
    public static final class DrawableResources {

        /**
         * Drawable ids are resolved with getDrawable, or set directly on views with calls such as
         * setImageResource. This capture id is not the one in MenuResources, which names a menu
         * file.
         */
        public static final int capture = R.drawable.capture;
        public static final int launcher_icon = R.drawable.launcher_icon;
        public static final int scan_line = R.drawable.scan_line;
        /**
         * share_via_barcode is a drawable id in R.drawable. It is independent of the share_* view
         * ids in IdResources.
         */
        public static final int share_via_barcode = R.drawable.share_via_barcode;

        private DrawableResources() {}
    }

    // COLOR
    public static final class ColorResources {

        /**
         * Color ids are not ARGB values. They must be resolved with getColor or a ContextCompat
         * equivalent before they reach calls such as setTextColor or Paint.setColor. An id used
         * directly as a color is read as an ARGB int and gives an arbitrary color.
         */
        public static final int about_us = R.color.about_us;
        public static final int actionbar_grey = R.color.actionbar_grey;
        public static final int actionbar_red_click = R.color.actionbar_red_click;
        public static final int actionbar_right_text = R.color.actionbar_right_text;
        public static final int actionbar_right_text_glay = R.color.actionbar_right_text_glay;
        public static final int actionbar_text = R.color.actionbar_text;
        public static final int actionbar_white = R.color.actionbar_white;
        public static final int backblue = R.color.backblue;
        public static final int backgrey = R.color.backgrey;
        public static final int background = R.color.background;
        public static final int backyellow = R.color.backyellow;
        public static final int bg_tr_dark = R.color.bg_tr_dark;
        public static final int bggrey = R.color.bggrey;
        public static final int big_classify_bg_yellow = R.color.big_classify_bg_yellow;
        public static final int big_classify_press_bg = R.color.big_classify_press_bg;
        public static final int big_title = R.color.big_title;
        public static final int biggrey = R.color.biggrey;
        public static final int black = R.color.black;
        public static final int black_navi_bg = R.color.black_navi_bg;
        public static final int block_glay = R.color.block_glay;
        public static final int blue = R.color.blue;
        public static final int blue_actionbar = R.color.blue_actionbar;
        public static final int blue_bg = R.color.blue_bg;
        public static final int blue_deep = R.color.blue_deep;
        public static final int blue_deep1 = R.color.blue_deep1;
        public static final int blue_deep2 = R.color.blue_deep2;
        public static final int blue_fee_save = R.color.blue_fee_save;
        public static final int blue_logo = R.color.blue_logo;
        public static final int blue_regist_bg = R.color.blue_regist_bg;
        public static final int blue_sky = R.color.blue_sky;
        public static final int blue_theme = R.color.blue_theme;
        public static final int blue_title_bg = R.color.blue_title_bg;
        public static final int blueness = R.color.blueness;
        public static final int book_ok_order_titleTextColor = R.color.book_ok_order_titleTextColor;
        public static final int book_ok_textColor = R.color.book_ok_textColor;
        public static final int btn_bg_color = R.color.btn_bg_color;
        public static final int btn_click_color = R.color.btn_click_color;
        public static final int btn_next = R.color.btn_next;
        public static final int btn_orange = R.color.btn_orange;
        public static final int btn_yellow = R.color.btn_yellow;
        public static final int choose_eara_item_press_color = R.color.choose_eara_item_press_color;
        public static final int clickgrey = R.color.clickgrey;
        public static final int content = R.color.content;
        public static final int contents_text = R.color.contents_text;
        public static final int current_fee_carnum_back = R.color.current_fee_carnum_back;
        public static final int current_fee_color = R.color.current_fee_color;
        public static final int current_fee_glay_lock = R.color.current_fee_glay_lock;
        public static final int cyan_cursor_color = R.color.cyan_cursor_color;
        public static final int date_week_textcolor = R.color.date_week_textcolor;
        public static final int deep_red = R.color.deep_red;
        public static final int deepblue = R.color.deepblue;
        public static final int detail_gray = R.color.detail_gray;
        public static final int detail_textcolor = R.color.detail_textcolor;
        public static final int dialog_Spacing = R.color.dialog_Spacing;
        public static final int dialog_dateDay_textColor = R.color.dialog_dateDay_textColor;
        public static final int dialog_item_back = R.color.dialog_item_back;
        public static final int dimgray = R.color.dimgray;
        public static final int dimgray1 = R.color.dimgray1;
        public static final int dimgrey = R.color.dimgrey;
        public static final int dimred = R.color.dimred;
        public static final int drawer_arrow_second_color = R.color.drawer_arrow_second_color;
        public static final int encode_view = R.color.encode_view;
        public static final int fault_color = R.color.fault_color;
        public static final int floralwhite = R.color.floralwhite;
        public static final int glass_green = R.color.glass_green;
        /**
         * The glay1 to glay17 entries, with their suffixed variants, are each a separate R.color
         * entry. No field here derives from another, and the numbers imply no order that any code
         * in this class uses.
         */
        public static final int glay1 = R.color.glay1;
        public static final int glay10_fee_item_bg = R.color.glay10_fee_item_bg;
        public static final int glay11_deep_font = R.color.glay11_deep_font;
        public static final int glay12 = R.color.glay12;
        public static final int glay13 = R.color.glay13;
        public static final int glay14 = R.color.glay14;
        public static final int glay15 = R.color.glay15;
        public static final int glay16 = R.color.glay16;
        public static final int glay17 = R.color.glay17;
        public static final int glay2 = R.color.glay2;
        public static final int glay3 = R.color.glay3;
        public static final int glay4 = R.color.glay4;
        public static final int glay5 = R.color.glay5;
        public static final int glay6 = R.color.glay6;
        public static final int glay7 = R.color.glay7;
        public static final int glay7_1 = R.color.glay7_1;
        public static final int glay7_2 = R.color.glay7_2;
        public static final int glay8_search_back = R.color.glay8_search_back;
        public static final int glay9_main_tab_font = R.color.glay9_main_tab_font;
        public static final int glay_back_deep = R.color.glay_back_deep;
        public static final int glay_bg = R.color.glay_bg;
        public static final int glay_button = R.color.glay_button;
        public static final int glay_coupon = R.color.glay_coupon;
        public static final int glay_deep_line = R.color.glay_deep_line;
        public static final int glay_font = R.color.glay_font;
        public static final int glay_font_deep = R.color.glay_font_deep;
        public static final int glay_fragment_bg = R.color.glay_fragment_bg;
        public static final int glay_hint = R.color.glay_hint;
        public static final int glay_line = R.color.glay_line;
        public static final int glay_list_font = R.color.glay_list_font;
        public static final int glay_loading_data = R.color.glay_loading_data;
        public static final int glay_main_shopinfo = R.color.glay_main_shopinfo;
        public static final int glay_mine_function = R.color.glay_mine_function;
        public static final int glay_tab = R.color.glay_tab;
        public static final int glay_wallet_stoke = R.color.glay_wallet_stoke;
        public static final int glay_yellow = R.color.glay_yellow;
        public static final int gray = R.color.gray;
        public static final int gray8 = R.color.gray8;
        public static final int gray_back = R.color.gray_back;
        public static final int gray_bg = R.color.gray_bg;
        public static final int green_actionbar = R.color.green_actionbar;
        public static final int green_dataanalysis_deep = R.color.green_dataanalysis_deep;
        public static final int grey = R.color.grey;
        public static final int gridview_back_orange = R.color.gridview_back_orange;
        public static final int group_bg = R.color.group_bg;
        public static final int head_camera = R.color.head_camera;
        public static final int ldrawer_color = R.color.ldrawer_color;
        public static final int lightred = R.color.lightred;
        public static final int ligth_blue = R.color.ligth_blue;
        public static final int ligth_red = R.color.ligth_red;
        public static final int list_gray = R.color.list_gray;
        public static final int list_green = R.color.list_green;
        public static final int login_regist_light_black = R.color.login_regist_light_black;
        public static final int main_order_tv = R.color.main_order_tv;
        public static final int main_red_sale = R.color.main_red_sale;
        public static final int main_sale_profit_t = R.color.main_sale_profit_t;
        public static final int main_small_pink = R.color.main_small_pink;
        public static final int main_top_bg1 = R.color.main_top_bg1;
        public static final int main_top_bg2 = R.color.main_top_bg2;
        public static final int main_top_bg3 = R.color.main_top_bg3;
        public static final int mid_night_blue = R.color.mid_night_blue;
        public static final int middle_classify_text = R.color.middle_classify_text;
        public static final int navi_back_color = R.color.navi_back_color;
        public static final int navi_ligth_blue = R.color.navi_ligth_blue;
        public static final int naviglay = R.color.naviglay;
        public static final int orange = R.color.orange;
        public static final int orange_btn = R.color.orange_btn;
        public static final int orange_font = R.color.orange_font;
        public static final int order_back = R.color.order_back;
        public static final int order_color = R.color.order_color;
        public static final int orenge_deep = R.color.orenge_deep;
        public static final int orenge_login_button = R.color.orenge_login_button;
        public static final int pink = R.color.pink;
        public static final int pinkred = R.color.pinkred;
        /**
         * The possible_result_points, result_points and viewfinder_* entries are plain color ids
         * like the rest. Drawing code that wants them resolves each one to an ARGB value first.
         */
        public static final int possible_result_points = R.color.possible_result_points;
        public static final int product_classify_glay = R.color.product_classify_glay;
        public static final int product_detail_title_blue = R.color.product_detail_title_blue;
        public static final int product_purple = R.color.product_purple;
        public static final int province_line_border = R.color.province_line_border;
        public static final int red_edit_ok = R.color.red_edit_ok;
        public static final int red_main_setting_lable = R.color.red_main_setting_lable;
        public static final int red_order_delete_bt = R.color.red_order_delete_bt;
        public static final int result_minor_text = R.color.result_minor_text;
        public static final int result_points = R.color.result_points;
        public static final int result_text = R.color.result_text;
        public static final int result_view = R.color.result_view;
        public static final int sale_profits_gray = R.color.sale_profits_gray;
        public static final int small_title = R.color.small_title;
        public static final int smallred = R.color.smallred;
        public static final int status_text = R.color.status_text;
        public static final int system_blue = R.color.system_blue;
        public static final int text_black = R.color.text_black;
        public static final int text_color_black = R.color.text_color_black;
        public static final int text_color_black_deep = R.color.text_color_black_deep;
        public static final int text_color_dimgray = R.color.text_color_dimgray;
        public static final int text_color_green_deep = R.color.text_color_green_deep;
        public static final int text_grey = R.color.text_grey;
        public static final int text_new_bg = R.color.text_new_bg;
        public static final int thinkgrey = R.color.thinkgrey;
        public static final int top_color = R.color.top_color;
        /**
         * transparent and transparent_background below are separate ids. Each resolves to whatever
         * its own R.color entry defines.
         */
        public static final int transparent = R.color.transparent;
        public static final int transparent_background = R.color.transparent_background;
        public static final int using_color = R.color.using_color;
        public static final int vendor_list_top = R.color.vendor_list_top;
        public static final int viewfinder_frame = R.color.viewfinder_frame;
        public static final int viewfinder_laser = R.color.viewfinder_laser;
        public static final int viewfinder_mask = R.color.viewfinder_mask;
        public static final int white = R.color.white;
        public static final int white_transparent = R.color.white_transparent;
        public static final int yellow = R.color.yellow;
        public static final int yellow1 = R.color.yellow1;
        public static final int yellow2 = R.color.yellow2;
        public static final int yellow3 = R.color.yellow3;
        public static final int yellow4 = R.color.yellow4;
        public static final int yellow5 = R.color.yellow5;
        public static final int yellow6 = R.color.yellow6;
        public static final int yellow_fee = R.color.yellow_fee;
        public static final int yellow_light_fee_moncard_amount = R.color.yellow_light_fee_moncard_amount;
        public static final int yellow_main = R.color.yellow_main;
        public static final int yellow_wallet_save_below = R.color.yellow_wallet_save_below;
        /**
         * Last color id. Adding a color to the resources does not make it reachable through
         * ResourceIds until a field like this is added.
         */
        public static final int yellow_wallet_top = R.color.yellow_wallet_top;

        /**
         * Private constructor; ColorResources is only read statically.
         */
        private ColorResources() {}
    }

    // STYLE
    public static final class StyleResources {

        /**
         * Style ids are applied through Activity.setTheme for a theme, or as the defStyleRes
         * argument of a view constructor. To take effect, a theme must be set before the activity
         * inflates its views.
         */
        public static final int CaptureTheme = R.style.CaptureTheme;
        public static final int ResultButton = R.style.ResultButton;
        public static final int ShareButton = R.style.ShareButton;

        /**
         * Private constructor; StyleResources is only read statically.
         */
        private StyleResources() {}
    }

    // DIMEN
    public static final class DimenResources {

        /**
         * Dimension ids are resolved with Resources.getDimension or getDimensionPixelSize, which
         * convert the stored unit to pixels for the current display. For example, a value of 8dp
         * on a display with density 2.0 gives 16.0 from getDimension and 16 from
         * getDimensionPixelSize.
         */
        public static final int half_padding = R.dimen.half_padding;
        public static final int standard_padding = R.dimen.standard_padding;

        /**
         * Private constructor; DimenResources is only read statically.
         */
        private DimenResources() {}
    }

    // ARRAY
    public static final class ArrayResources {

        /**
         * Array ids are resolved with Resources.getStringArray or obtainTypedArray. The array's
         * length is whatever the resource defines, and this class does not check it.
         */
        public static final int country_codes = R.array.country_codes;
        /**
         * The options array and the values array in the next field are two separate ids. Nothing
         * here pairs them, so any code that matches them by index relies on the two arrays lining
         * up in length and order.
         */
        public static final int preferences_front_light_options = R.array.preferences_front_light_options;
        public static final int preferences_front_light_values = R.array.preferences_front_light_values;

        /**
         * Private constructor; ArrayResources is only read statically.
         */
        private ArrayResources() {}
    }
}

package com.garralia.core;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int bookmark_tab_titles = 0x7f030006;
    }

    public static final class attr {
        private attr() {}

        public static final int indicator = 0x7f0101ac;

        public static final int leading = 0x7f010210;
    }

    public static final class color {
        private color() {}

        public static final int indicator_un_select_color = 0x7f0600a6;
    }

    public static final class dimen {
        private dimen() {}

        public static final int cursor_size = 0x7f070094;

        public static final int dimension_indicator_size = 0x7f0700ca;

        public static final int indicator_corners = 0x7f070106;

        public static final int margin_common = 0x7f07011d;
    }

    public static final class drawable {
        private drawable() {}

        public static final int divider_horizontal_ = 0x7f080166;

        public static final int divider_vertical = 0x7f080168;

        public static final int ic_add = 0x7f0801be;

        public static final int ic_arrow_back = 0x7f0801cb;

        public static final int ic_arrow_right = 0x7f0801cd;

        public static final int ic_arrow_up = 0x7f0801ce;

        public static final int ic_back_small = 0x7f0801d0;

        public static final int ic_book_dark = 0x7f0801d3;

        public static final int ic_book_light = 0x7f0801d4;

        public static final int ic_close = 0x7f0801e1;

        public static final int ic_delete = 0x7f0801ea;

        public static final int ic_favorite = 0x7f0801f7;

        public static final int ic_folder = 0x7f080201;

        public static final int ic_glass = 0x7f080204;

        public static final int ic_history = 0x7f08020a;

        public static final int ic_lock = 0x7f080217;

        public static final int ic_menu = 0x7f080219;

        public static final int ic_new_tab = 0x7f080224;

        public static final int ic_refresh = 0x7f080240;

        public static final int ic_search = 0x7f08024a;

        public static final int ic_share_browser = 0x7f080254;

        public static final int ic_stacks = 0x7f08025e;

        public static final int ic_tab = 0x7f080260;

        public static final int ic_unlock = 0x7f080266;

        public static final int sad_tab = 0x7f0802f6;

        public static final int select_bottom_corners_white = 0x7f0802fd;

        public static final int select_center_white = 0x7f0802fe;

        public static final int select_top_corners_white = 0x7f080303;

        public static final int selector_segement_background = 0x7f08030c;

        public static final int shape_bottom_corners_grey = 0x7f08031a;

        public static final int shape_bottom_corners_white = 0x7f08031b;

        public static final int shape_indicator_background = 0x7f080323;

        public static final int shape_text_cursor = 0x7f08032b;

        public static final int shape_top_corners_grey = 0x7f08032c;

        public static final int shape_top_corners_white = 0x7f08032d;

        public static final int shape_white_stroke = 0x7f080330;
    }

    public static final class id {
        private id() {}

        public static final int actionClear = 0x7f0b0039;

        public static final int addAction = 0x7f0b006c;

        public static final int arrow = 0x7f0b008b;

        public static final int backAction = 0x7f0b0091;

        public static final int backwardAction = 0x7f0b0093;

        public static final int bookmarkAction = 0x7f0b009e;

        public static final int bottomBar = 0x7f0b00a1;

        public static final int cancelAction = 0x7f0b00c4;

        public static final int cancelBtn = 0x7f0b00c5;

        public static final int clearBtn = 0x7f0b00e3;

        public static final int closeBtn = 0x7f0b00e9;

        public static final int completeAction = 0x7f0b00fc;

        public static final int contentLayout = 0x7f0b0104;

        public static final int delete = 0x7f0b0120;

        public static final int displayLayout = 0x7f0b0131;

        public static final int displayTextView = 0x7f0b0132;

        public static final int doneAction = 0x7f0b013b;

        public static final int editAction = 0x7f0b0141;

        public static final int error = 0x7f0b0152;

        public static final int favoriteLayout = 0x7f0b016f;

        public static final int favoriteTitle = 0x7f0b0170;

        public static final int favorite_sites_expand = 0x7f0b0171;

        public static final int favorites = 0x7f0b0172;

        public static final int forwardAction = 0x7f0b019c;

        public static final int icon = 0x7f0b01c7;

        public static final int iconImage = 0x7f0b01c8;

        public static final int indicator = 0x7f0b01d8;

        public static final int indicatorBookmark = 0x7f0b01d9;

        public static final int indicatorHistory = 0x7f0b01da;

        public static final int indicatorRead = 0x7f0b01db;

        public static final int inputLayout = 0x7f0b01e3;

        public static final int itemAppIcon = 0x7f0b01e6;

        public static final int itemAppTitle = 0x7f0b01e7;

        public static final int location = 0x7f0b021d;

        public static final int locationTex = 0x7f0b021f;

        public static final int mTabView = 0x7f0b0230;

        public static final int name = 0x7f0b024a;

        public static final int newAction = 0x7f0b0252;

        public static final int newFolderName = 0x7f0b0253;

        public static final int pageView = 0x7f0b0274;

        public static final int placeHolder = 0x7f0b0285;

        public static final int recyclerView = 0x7f0b02a4;

        public static final int refresh = 0x7f0b02a5;

        public static final int safariToolbar = 0x7f0b02da;

        public static final int saveAction = 0x7f0b02db;

        public static final int searchInput = 0x7f0b02ee;

        public static final int selectableText = 0x7f0b030d;

        public static final int separator = 0x7f0b030f;

        public static final int shareAction = 0x7f0b0314;

        public static final int shareAppListRv = 0x7f0b0315;

        public static final int shareCloseIv = 0x7f0b0317;

        public static final int shareIconIv = 0x7f0b0318;

        public static final int shareItemAddBookmarkLayout = 0x7f0b0319;

        public static final int shareItemAddFavorites = 0x7f0b031a;

        public static final int shareItemCopyLayout = 0x7f0b031b;

        public static final int shareTitleTv = 0x7f0b031c;

        public static final int shareUrlTv = 0x7f0b031d;

        public static final int sheetTitle = 0x7f0b031f;

        public static final int square = 0x7f0b033c;

        public static final int subTitle = 0x7f0b0348;

        public static final int tabAction = 0x7f0b0350;

        public static final int tabStack = 0x7f0b0352;

        public static final int title = 0x7f0b0379;

        public static final int titleName = 0x7f0b037c;

        public static final int titleTex = 0x7f0b037d;

        public static final int toolbarLayout = 0x7f0b0382;

        public static final int urlTex = 0x7f0b03aa;

        public static final int view = 0x7f0b03b0;

        public static final int webContainer = 0x7f0b03ee;
    }

    public static final class layout {
        private layout() {}

        public static final int bottom_edit_layout = 0x7f0e0040;

        public static final int browser_root_layout = 0x7f0e0043;

        public static final int fail_layout = 0x7f0e006d;

        public static final int favorite_layout = 0x7f0e006e;

        public static final int fragment_add_bookmark = 0x7f0e0073;

        public static final int fragment_book_mark_seg = 0x7f0e0076;

        public static final int fragment_bookmark = 0x7f0e0077;

        public static final int fragment_history = 0x7f0e0080;

        public static final int fragment_share = 0x7f0e0086;

        public static final int item_app_info = 0x7f0e009a;

        public static final int item_history = 0x7f0e00a0;

        public static final int item_spinner_layout = 0x7f0e00aa;

        public static final int item_view = 0x7f0e00ad;

        public static final int item_website_column = 0x7f0e00b1;

        public static final int safari_bottom_bar = 0x7f0e00e9;

        public static final int safari_tool_bar = 0x7f0e00ea;

        public static final int tab_item_layout = 0x7f0e00ff;

        public static final int toolbar_scene_display = 0x7f0e0100;

        public static final int toolbar_scene_input = 0x7f0e0101;
    }

    public static final class plurals {
        private plurals() {}

        public static final int number_month = 0x7f110001;

        public static final int number_week = 0x7f110002;

        public static final int number_year = 0x7f110003;
    }

    public static final class string {
        private string() {}

        public static final int add_bookmark = 0x7f13005b;

        public static final int add_to_favorites = 0x7f13005e;

        public static final int all_history = 0x7f130077;

        public static final int app_name = 0x7f130088;

        public static final int auth_messages = 0x7f130095;

        public static final int auth_title = 0x7f130096;

        public static final int backward = 0x7f13009a;

        public static final int before_1_day = 0x7f13009c;

        public static final int before_3_day = 0x7f13009d;

        public static final int before_week = 0x7f13009f;

        public static final int bookmark = 0x7f1300a3;

        public static final int bookmark_title = 0x7f1300a4;

        public static final int clear = 0x7f1300bf;

        public static final int clear_title = 0x7f1300c0;

        public static final int collapsed = 0x7f1300c6;

        public static final int complete = 0x7f1300f1;

        public static final int delete_confirm = 0x7f130105;

        public static final int dialog_content_resubmission = 0x7f130114;

        public static final int dialog_title_download = 0x7f130117;

        public static final int edit = 0x7f130124;

        public static final int error_activity_not_found = 0x7f13013a;

        public static final int error_no_data = 0x7f13013b;

        public static final int error_no_download_manager = 0x7f13013c;

        public static final int expand = 0x7f13015f;

        public static final int explore_sites_loading_error = 0x7f130160;

        public static final int favorites = 0x7f13016f;

        public static final int forward = 0x7f1301f9;

        public static final int go = 0x7f130208;

        public static final int history = 0x7f13021d;

        public static final int input_folder_name = 0x7f13023d;

        public static final int loading = 0x7f130258;

        public static final int location = 0x7f13025c;

        public static final int msg_permission_location = 0x7f130281;

        public static final int msg_permission_sdCard = 0x7f130282;

        public static final int msg_permission_settings = 0x7f130283;

        public static final int new_folder = 0x7f13028d;

        public static final int new_tab = 0x7f13028e;

        public static final int number_days = 0x7f13029b;

        public static final int personal_favorites = 0x7f1302b0;

        public static final int read_page = 0x7f130300;

        public static final int reading_not_support = 0x7f130301;

        public static final int refresh = 0x7f130304;

        public static final int safari_leave_app_and_go_other_page = 0x7f130322;

        public static final int save = 0x7f130325;

        public static final int search_book_mark_hint = 0x7f13032b;

        public static final int search_history = 0x7f13032e;

        public static final int search_or_enter_site = 0x7f130331;

        public static final int share = 0x7f130352;

        public static final int ssl_error = 0x7f130379;

        public static final int start_download = 0x7f13037c;

        public static final int tabs = 0x7f130388;

        public static final int title_confirm = 0x7f130391;

        public static final int toast_downloadComplete = 0x7f130399;

        public static final int today = 0x7f13039a;

        public static final int y_yesterday = 0x7f13043a;

        public static final int yesterday = 0x7f13043c;
    }

    public static final class style {
        private style() {}

        public static final int bottomSheetDialog = 0x7f140249;
    }

    public static final class styleable {
        private styleable() {}

        public static final int BookmarkIndicator_indicator = 0;

        public static final int TextViewWithLeading_leading = 0;

        public static final int[] BookmarkIndicator = {0x7f0101ac};

        public static final int[] TextViewWithLeading = {0x7f010210};
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 0x7f160009;

        public static final int web_files_public = 0x7f16000a;
    }
}

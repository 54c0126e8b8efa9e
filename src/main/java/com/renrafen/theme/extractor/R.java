package com.renrafen.theme.extractor;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int apply = 0x7f010039;
    public static final int author = 0x7f01003d;
    public static final int background = 0x7f010047;
    public static final int category = 0x7f010087;
    public static final int centerIndexBackground = 0x7f010088;
    public static final int centerIndexTextColor = 0x7f010089;
    public static final int centerIndexTextSize = 0x7f01008a;
    public static final int classes = 0x7f0100b1;
    public static final int components = 0x7f0100d8;
    public static final int containerBackground = 0x7f0100dc;
    public static final int copyOverride = 0x7f0100ef;
    public static final int description = 0x7f01012b;
    public static final int folderDisplayCount = 0x7f01016a;
    public static final int folderDisplayOffsets = 0x7f01016b;
    public static final int folderDisplayScales = 0x7f01016c;
    public static final int folderTitleColor = 0x7f01016e;
    public static final int folderTitleLabelAppearance = 0x7f01016f;
    public static final int folderTitleTextSize = 0x7f010170;
    public static final int icon = 0x7f010195;
    public static final int iconBackground = 0x7f010196;
    public static final int iconMask = 0x7f01019a;
    public static final int iconOffsetX = 0x7f01019b;
    public static final int iconOffsetY = 0x7f01019c;
    public static final int iconScale = 0x7f01019e;
    public static final int iconUpon = 0x7f0101a6;
    public static final int indicator = 0x7f0101ac;
    public static final int labelTextAppearance = 0x7f0101ca;
    public static final int livePaper = 0x7f010227;
    public static final int multiPartThumbnails = 0x7f010252;
    public static final int name = 0x7f010253;
    public static final int offsetX = 0x7f010262;
    public static final int offsetY = 0x7f010263;
    public static final int outlineColor = 0x7f010264;
    public static final int packages = 0x7f010267;
    public static final int paintDrawClass = 0x7f01026d;
    public static final int paintMode = 0x7f01026e;
    public static final int radius = 0x7f010293;
    public static final int rule = 0x7f0102a5;
    public static final int samples = 0x7f0102a6;
    public static final int searchBarLayout = 0x7f0102b1;
    public static final int showAppName = 0x7f0102b9;
    public static final int solidColor = 0x7f0102ca;
    public static final int squareViewParams = 0x7f0102d3;
    public static final int strokeColor = 0x7f0102de;
    public static final int strokeSize = 0x7f0102df;
    public static final int targetType = 0x7f010309;
    public static final int textColor = 0x7f010320;
    public static final int textSize = 0x7f010326;
    public static final int thumbnail = 0x7f01032d;
    public static final int title = 0x7f010333;
    public static final int type = 0x7f010349;
    public static final int typefaceName = 0x7f01034a;
    public static final int wallpaper = 0x7f01035a;
    public static final int weatherWidgetLayout = 0x7f01035b;
    public static final int website = 0x7f01035c;
  }
  public static final class string {
    private string() {}

    public static final int app_name = 0x7f130088;
  }
  public static final class id {
    private id() {}

    public static final int Docker = 0x7f0b0004;
    public static final int DockerFolder = 0x7f0b0005;
    public static final int Drawer = 0x7f0b0006;
    public static final int DrawerFolder = 0x7f0b0007;
    public static final int Workspace = 0x7f0b000d;
    public static final int WorkspaceFolder = 0x7f0b000e;
    public static final int appStore = 0x7f0b0087;
    public static final int belowUpon = 0x7f0b0098;
    public static final int books = 0x7f0b009f;
    public static final int browser = 0x7f0b00ad;
    public static final int calculator = 0x7f0b00bd;
    public static final int calendar = 0x7f0b00be;
    public static final int camera = 0x7f0b00c0;
    public static final int clock = 0x7f0b00e6;
    public static final int cls = 0x7f0b00ed;
    public static final int component = 0x7f0b00fd;
    public static final int contacts = 0x7f0b0100;
    public static final int custom = 0x7f0b010e;
    public static final int dial = 0x7f0b012a;
    public static final int email = 0x7f0b0146;
    public static final int fileExplorer = 0x7f0b0173;
    public static final int message = 0x7f0b0239;
    public static final int mixAll = 0x7f0b023e;
    public static final int music = 0x7f0b0245;
    public static final int news = 0x7f0b0254;
    public static final int none = 0x7f0b0257;
    public static final int other = 0x7f0b026b;
    public static final int overBackground = 0x7f0b026f;
    public static final int photos = 0x7f0b0281;
    public static final int pkg = 0x7f0b0284;
    public static final int settings = 0x7f0b0313;
    public static final int weather = 0x7f0b03be;
  }
  public static final class array {
    private array() {}

    public static final int classes_browser = 0x7f030007;
    public static final int classes_camera = 0x7f030008;
    public static final int classes_contact = 0x7f030009;
    public static final int classes_dial = 0x7f03000a;
    public static final int classes_mms = 0x7f03000b;
    public static final int classes_settings = 0x7f03000c;
    public static final int components_calculator = 0x7f03000d;
    public static final int components_clock = 0x7f03000e;
    public static final int components_contact = 0x7f03000f;
    public static final int components_downloads = 0x7f030010;
    public static final int components_email = 0x7f030011;
    public static final int components_gallery = 0x7f030012;
    public static final int components_market = 0x7f030013;
    public static final int components_music = 0x7f030014;
    public static final int components_search = 0x7f030015;
    public static final int components_settings = 0x7f030016;
    public static final int package_camera = 0x7f030027;
    public static final int package_clock = 0x7f030028;
    public static final int package_gallery = 0x7f030029;
    public static final int package_settings = 0x7f03002a;
    public static final int pkg_browser = 0x7f03002c;
    public static final int pkg_calculator = 0x7f03002d;
    public static final int pkg_calendar = 0x7f03002e;
    public static final int pkg_email = 0x7f030032;
  }
  public static final class styleable {
    private styleable() {}

    public static final int[] App = {
      0x7f010038, 0x7f0100b1, 0x7f0100d8, 0x7f0100db, 
            0x7f010195, 0x7f010267, 0x7f0102a8, 0x7f010349, 
            0x7f010375, 0x7f010376
    };
    public static final int App_applicationIds = 0;
    public static final int App_classes = 1;
    public static final int App_components = 2;
    public static final int App_container = 3;
    public static final int App_icon = 4;
    public static final int App_packages = 5;
    public static final int App_screen = 6;
    public static final int App_type = 7;
    public static final int App_x = 8;
    public static final int App_y = 9;
    public static final int[] BadgeStyle = {
      0x7f010262, 0x7f010263, 0x7f010293, 0x7f0102ca, 
            0x7f0102de, 0x7f0102df, 0x7f010320, 0x7f010326
    };
    public static final int BadgeStyle_offsetX = 0;
    public static final int BadgeStyle_offsetY = 1;
    public static final int BadgeStyle_radius = 2;
    public static final int BadgeStyle_solidColor = 3;
    public static final int BadgeStyle_strokeColor = 4;
    public static final int BadgeStyle_strokeSize = 5;
    public static final int BadgeStyle_textColor = 6;
    public static final int BadgeStyle_textSize = 7;
    public static final int[] Docker = {
      0x7f010039, 0x7f0100dc, 0x7f0100ef, 0x7f010196, 
            0x7f01019a, 0x7f01019b, 0x7f01019c, 0x7f01019e, 
            0x7f0101a6, 0x7f0101ac, 0x7f0101ca, 0x7f01026d, 
            0x7f01026e, 0x7f0102b9, 0x7f010320, 0x7f010326, 
            0x7f01034a
    };
    public static final int Docker_apply = 0;
    public static final int Docker_containerBackground = 1;
    public static final int Docker_copyOverride = 2;
    public static final int Docker_iconBackground = 3;
    public static final int Docker_iconMask = 4;
    public static final int Docker_iconOffsetX = 5;
    public static final int Docker_iconOffsetY = 6;
    public static final int Docker_iconScale = 7;
    public static final int Docker_iconUpon = 8;
    public static final int Docker_indicator = 9;
    public static final int Docker_labelTextAppearance = 10;
    public static final int Docker_paintDrawClass = 11;
    public static final int Docker_paintMode = 12;
    public static final int Docker_showAppName = 13;
    public static final int Docker_textColor = 14;
    public static final int Docker_textSize = 15;
    public static final int Docker_typefaceName = 16;
    public static final int[] Drawer = {
      0x7f010039, 0x7f010088, 0x7f010089, 0x7f01008a, 
            0x7f0100dc, 0x7f0100ef, 0x7f010195, 0x7f010196, 
            0x7f01019a, 0x7f01019b, 0x7f01019c, 0x7f01019e, 
            0x7f0101a6, 0x7f0101ac, 0x7f0101ca, 0x7f01026d, 
            0x7f01026e, 0x7f010320, 0x7f010326, 0x7f01034a
    };
    public static final int Drawer_apply = 0;
    public static final int Drawer_centerIndexBackground = 1;
    public static final int Drawer_centerIndexTextColor = 2;
    public static final int Drawer_centerIndexTextSize = 3;
    public static final int Drawer_containerBackground = 4;
    public static final int Drawer_copyOverride = 5;
    public static final int Drawer_icon = 6;
    public static final int Drawer_iconBackground = 7;
    public static final int Drawer_iconMask = 8;
    public static final int Drawer_iconOffsetX = 9;
    public static final int Drawer_iconOffsetY = 10;
    public static final int Drawer_iconScale = 11;
    public static final int Drawer_iconUpon = 12;
    public static final int Drawer_indicator = 13;
    public static final int Drawer_labelTextAppearance = 14;
    public static final int Drawer_paintDrawClass = 15;
    public static final int Drawer_paintMode = 16;
    public static final int Drawer_textColor = 17;
    public static final int Drawer_textSize = 18;
    public static final int Drawer_typefaceName = 19;
    public static final int[] Folder = {
      0x7f010039, 0x7f010047, 0x7f0100ef, 0x7f01016a, 
            0x7f01016b, 0x7f01016c, 0x7f01016e, 0x7f01016f, 
            0x7f010170, 0x7f010196, 0x7f01019a, 0x7f01019b, 
            0x7f01019c, 0x7f01019e, 0x7f0101a6, 0x7f0101ac, 
            0x7f0101ca, 0x7f01026d, 0x7f01026e, 0x7f010320, 
            0x7f010326, 0x7f01034a
    };
    public static final int Folder_apply = 0;
    public static final int Folder_background = 1;
    public static final int Folder_copyOverride = 2;
    public static final int Folder_folderDisplayCount = 3;
    public static final int Folder_folderDisplayOffsets = 4;
    public static final int Folder_folderDisplayScales = 5;
    public static final int Folder_folderTitleColor = 6;
    public static final int Folder_folderTitleLabelAppearance = 7;
    public static final int Folder_folderTitleTextSize = 8;
    public static final int Folder_iconBackground = 9;
    public static final int Folder_iconMask = 10;
    public static final int Folder_iconOffsetX = 11;
    public static final int Folder_iconOffsetY = 12;
    public static final int Folder_iconScale = 13;
    public static final int Folder_iconUpon = 14;
    public static final int Folder_indicator = 15;
    public static final int Folder_labelTextAppearance = 16;
    public static final int Folder_paintDrawClass = 17;
    public static final int Folder_paintMode = 18;
    public static final int Folder_textColor = 19;
    public static final int Folder_textSize = 20;
    public static final int Folder_typefaceName = 21;
    public static final int[] Matcher = {
      0x7f0102a5
    };
    public static final int Matcher_rule = 0;
    public static final int[] Overview = {
      0x7f01003d, 0x7f01012b, 0x7f010227, 0x7f010252, 
            0x7f0102b1, 0x7f01032d, 0x7f010333, 0x7f01035a, 
            0x7f01035b, 0x7f01035c
    };
    public static final int Overview_author = 0;
    public static final int Overview_description = 1;
    public static final int Overview_livePaper = 2;
    public static final int Overview_multiPartThumbnails = 3;
    public static final int Overview_searchBarLayout = 4;
    public static final int Overview_thumbnail = 5;
    public static final int Overview_title = 6;
    public static final int Overview_wallpaper = 7;
    public static final int Overview_weatherWidgetLayout = 8;
    public static final int Overview_website = 9;
    public static final int[] Rule = {
      0x7f010087, 0x7f010195, 0x7f0102a6
    };
    public static final int Rule_category = 0;
    public static final int Rule_icon = 1;
    public static final int Rule_samples = 2;
    public static final int[] Target = {
      0x7f010195, 0x7f010253, 0x7f010309, 0x7f010349
    };
    public static final int Target_icon = 0;
    public static final int Target_name = 1;
    public static final int Target_targetType = 2;
    public static final int Target_type = 3;
    public static final int[] Workspace = {
      0x7f010196, 0x7f01019a, 0x7f01019b, 0x7f01019c, 
            0x7f01019e, 0x7f0101a6, 0x7f0101ac, 0x7f0101ca, 
            0x7f010264, 0x7f01026d, 0x7f01026e, 0x7f0102d3, 
            0x7f010320, 0x7f010326, 0x7f01034a
    };
    public static final int Workspace_iconBackground = 0;
    public static final int Workspace_iconMask = 1;
    public static final int Workspace_iconOffsetX = 2;
    public static final int Workspace_iconOffsetY = 3;
    public static final int Workspace_iconScale = 4;
    public static final int Workspace_iconUpon = 5;
    public static final int Workspace_indicator = 6;
    public static final int Workspace_labelTextAppearance = 7;
    public static final int Workspace_outlineColor = 8;
    public static final int Workspace_paintDrawClass = 9;
    public static final int Workspace_paintMode = 10;
    public static final int Workspace_squareViewParams = 11;
    public static final int Workspace_textColor = 12;
    public static final int Workspace_textSize = 13;
    public static final int Workspace_typefaceName = 14;
  }
}

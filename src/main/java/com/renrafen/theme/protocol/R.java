package com.renrafen.theme.protocol;

public final class R {
	private R() {}

	public static final class array {
		private array() {}
		
		public static final int components_music=2130903060;
		public static final int components_settings=2130903062;
		public static final int classes_contact=2130903049;

		// Other packages array
		public static final int components_market=2130903059;
		public static final int components_clock=2130903054;
		public static final int components_email=2130903057;
		public static final int components_calculator=2130903053;
		public static final int components_search=2130903061;
		public static final int components_downloads=2130903056;
		public static final int components_gallery=2130903058;
		public static final int components_contact=2130903055;
		public static final int classes_mms=2130903051;
		public static final int classes_camera=2130903048;
		public static final int classes_dial=2130903050;
		public static final int classes_browser=2130903047;
		public static final int classes_settings=2130903052;

		// Other packages array
		public static final int pkg_browser=2130903084;
		public static final int pkg_calendar=2130903086;
		public static final int pkg_calculator=2130903085;
		public static final int pkg_email=2130903090;
		public static final int package_settings=2130903082;
		public static final int package_camera=2130903079;
		public static final int package_clock=2130903080;
		public static final int package_gallery=2130903081;
	}

	public static final class attr {
		private attr() {}

		// The target's name.
		public static final int name=2130772563;
		// The target's type.
		public static final int targetType=2130772745;
		// The icon's source
		public static final int icon=2130772373;
		// app attr
		public static final int packages=2130772583;
		public static final int classes=2130772145;
		public static final int components=2130772184;
		public static final int labelTextAppearance=2130772426;
		public static final int indicator=2130772396;
		
		public static final int paintMode=2130772590;
		public static final int showAppName=2130772665;
		public static final int copyOverride=2130772207;

		// Layer Prefix
		public static final int iconMask=2130772378;
		public static final int iconBackground=2130772374;
		public static final int iconUpon=2130772390;
		
		public static final int iconOffsetX=2130772379;
		public static final int iconOffsetY=2130772380;
		public static final int iconScale=2130772382;
		public static final int paintDrawClass=2130772589;

		public static final int textColor=2130772768;
		public static final int textSize=2130772774;
		public static final int typefaceName=2130772810;
		public static final int offsetX=2130772578;
		public static final int offsetY=2130772579;
		public static final int radius=2130772627;
		public static final int solidColor=2130772682;
		public static final int strokeColor=2130772702;
		public static final int strokeSize=2130772703;

		public static final int squareViewParams=2130772691;
		public static final int outlineColor=2130772580;
		public static final int containerBackground=2130772188;
		public static final int background=2130772039;
		public static final int folderTitleTextSize=2130772336;
		public static final int folderTitleColor=2130772334;
		public static final int folderTitleLabelAppearance=2130772335;
		public static final int folderDisplayCount=2130772330;
		public static final int folderDisplayOffsets=2130772331;
		public static final int folderDisplayScales=2130772332;
		
		public static final int samples=2130772646;
		public static final int apply=2130772025;
		public static final int rule=2130772645;
		public static final int category=2130772103;
		public static final int centerIndexTextColor=2130772105;
		public static final int centerIndexBackground=2130772104;
		public static final int centerIndexTextSize=2130772106;

		// Overview tags
		public static final int author=2130772029;
		public static final int title=2130772787;
		public static final int description=2130772267;
		public static final int thumbnail=2130772781;
		public static final int website=2130772828;
		public static final int wallpaper=2130772826;
		public static final int livePaper=2130772519;
		public static final int multiPartThumbnails=2130772562;
		public static final int type=2130772809;

		// weather-widget
		public static final int weatherWidgetLayout=2130772827;
		public static final int searchBarLayout=2130772657;
	}
	
	public static final class id {
		private id() {}
		
		// pkg ids
		public static final int pkg=2131427972;
		public static final int cls=2131427565;
		public static final int component=2131427581;
		
		// paint mode ids
		public static final int custom=2131427598;
		public static final int belowUpon=2131427480;
		public static final int overBackground=2131427951;
		public static final int mixAll=2131427902;
		public static final int none=2131427927;

		public static final int Workspace=2131427341;
		public static final int WorkspaceFolder=2131427342;
		public static final int DockerFolder=2131427333;
		public static final int DrawerFolder=2131427335;

		// Component Types
		public static final int browser=2131427501;
		public static final int calendar=2131427518;
		public static final int calculator=2131427517;
		public static final int settings=2131428115;
		public static final int camera=2131427520;
		public static final int clock=2131427558;
		public static final int email=2131427654;
		public static final int contacts=2131427584;
		public static final int appStore=2131427463;
		public static final int message=2131427897;
		public static final int dial=2131427626;
		public static final int photos=2131427969;
		public static final int books=2131427487;
		public static final int music=2131427909;
		public static final int news=2131427924;
		public static final int fileExplorer=2131427699;
		public static final int weather=2131428286;

		public static final int other=2131427947;

		public static final int Docker=2131427332;
		public static final int Drawer=2131427334;
		
	}

	public static final class styleable {
		private styleable() {}
		
		// Attributes for the app elements in the Theme.
		public static final int[] App = {
			2130772024, R.attr.classes, 
			R.attr.components, 2130772187,
			R.attr.icon, R.attr.packages,
			2130772648, R.attr.type, 2130772853, 2130772854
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

		public static final int[] Folder = {
			R.attr.apply, R.attr.background, R.attr.copyOverride,
			R.attr.folderDisplayCount, R.attr.folderDisplayOffsets, R.attr.folderDisplayScales,
			R.attr.folderTitleColor, R.attr.folderTitleLabelAppearance, R.attr.folderTitleTextSize,
			R.attr.iconBackground, R.attr.iconMask, R.attr.iconOffsetX, R.attr.iconOffsetY,
			R.attr.iconScale, R.attr.iconUpon, R.attr.indicator, R.attr.labelTextAppearance,
			R.attr.paintDrawClass, R.attr.paintMode, R.attr.textColor, R.attr.textSize,
			R.attr.typefaceName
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
		// The layer's drawable
		public static final int Folder_iconBackground = 9;
		public static final int Folder_iconMask = 10;
		public static final int Folder_iconOffsetX = 11;
		public static final int Folder_iconOffsetY = 12;
		public static final int Folder_iconScale = 13;
		public static final int Folder_iconUpon = 14;
		public static final int Folder_indicator = 15;
		public static final int Folder_labelTextAppearance = 16;
		public static final int Folder_paintDrawClass = 17;
		// paintMode
		public static final int Folder_paintMode = 18;
		public static final int Folder_textColor = 19;
		public static final int Folder_textSize = 20;
		public static final int Folder_typefaceName = 21;
		
		public static final int[] Rule= {
			R.attr.category, R.attr.icon, R.attr.samples
		};
		
		public static final int Rule_category = 0;
		public static final int Rule_icon = 1;
		public static final int Rule_samples = 2;
		
		public static final int[] Target = {
			R.attr.icon, R.attr.name, R.attr.targetType, R.attr.type
		};

		// The target's icon
		public static final int Target_icon = 0;
		// The target's name
		public static final int Target_name = 1;
		public static final int Target_targetType = 2;
		// The target's type.
		public static final int Target_type = 3;
		
		public static final int[] Matcher= {
			R.attr.rule
		};
		
		// The Matcher's rule
		public static final int Matcher_rule = 0;
		
		// Attributes for the Workspace.
		public static final int[] Workspace = {
			R.attr.iconBackground, R.attr.iconMask, R.attr.iconOffsetX, R.attr.iconOffsetY,
			R.attr.iconScale, R.attr.iconUpon, R.attr.indicator, R.attr.labelTextAppearance,
			R.attr.outlineColor, R.attr.paintDrawClass, R.attr.paintMode, R.attr.squareViewParams,
			R.attr.textColor, R.attr.textSize, R.attr.typefaceName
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
		// Paint draw class
		public static final int Workspace_paintDrawClass = 9;
		// paintMode
		public static final int Workspace_paintMode = 10;
		public static final int Workspace_squareViewParams = 11;
		// The text color attribute for the label.
		public static final int Workspace_textColor = 12;
		public static final int Workspace_textSize = 13;
		public static final int Workspace_typefaceName = 14;

		// Attributes for the docker elements in the Theme.
		public static final int[] Docker = {
			R.attr.apply, R.attr.containerBackground, R.attr.copyOverride,
			R.attr.iconBackground, R.attr.iconMask, R.attr.iconOffsetX, R.attr.iconOffsetY, 
			R.attr.iconScale, R.attr.iconUpon,  R.attr.indicator, R.attr.labelTextAppearance,
			R.attr.paintDrawClass, R.attr.paintMode, R.attr.showAppName, R.attr.textColor, 
			R.attr.textSize, R.attr.typefaceName
		};

		// Attributes for the drawer elements in the Theme.
		public static final int[] Drawer = {
			R.attr.apply, R.attr.centerIndexBackground, R.attr.centerIndexTextColor, 
			R.attr.centerIndexTextSize, R.attr.containerBackground, R.attr.copyOverride, 
			R.attr.icon, R.attr.iconBackground, R.attr.iconMask, R.attr.iconOffsetX, R.attr.iconOffsetY, 
			R.attr.iconScale, R.attr.iconUpon,  R.attr.indicator, R.attr.labelTextAppearance,
			R.attr.paintDrawClass, R.attr.paintMode, R.attr.textColor, R.attr.textSize, R.attr.typefaceName
		};

		public static final int Docker_apply = 0;
		// The container background styleable.
		public static final int Docker_containerBackground = 1;
		// copyOverride
		public static final int Docker_copyOverride = 2;
		public static final int Docker_iconBackground = 3;
		public static final int Docker_iconMask = 4;
		public static final int Docker_iconOffsetX = 5;
		public static final int Docker_iconOffsetY = 6;
		public static final int Docker_iconScale = 7;
		public static final int Docker_iconUpon = 8;
		public static final int Docker_indicator = 9;
		// labelTextAppearance
		public static final int Docker_labelTextAppearance = 10;
		public static final int Docker_paintDrawClass = 11;
		public static final int Docker_paintMode = 12;
		public static final int Docker_showAppName = 13;
		public static final int Docker_textColor = 14;
		public static final int Docker_textSize = 15;
		public static final int Docker_typefaceName = 16;
		
		public static final int Drawer_apply = 0;
		// The labels's background drawable.
		public static final int Drawer_centerIndexBackground = 1;
		// The text color of the index labels.
		public static final int Drawer_centerIndexTextColor = 2;
		// The text size of the index labels.
		public static final int Drawer_centerIndexTextSize = 3;
		// The container background styleable.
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
		// labelTextAppearance
		public static final int Drawer_labelTextAppearance = 14;
		public static final int Drawer_paintDrawClass = 15;
		public static final int Drawer_paintMode = 16;
		public static final int Drawer_textColor = 17;
		public static final int Drawer_textSize = 18;
		public static final int Drawer_typefaceName = 19;

		// Attributes for the overview elements in the Theme.
		public static final int[] Overview = {
			R.attr.author, R.attr.description, R.attr.livePaper,
			R.attr.multiPartThumbnails, R.attr.searchBarLayout,
			R.attr.thumbnail, R.attr.title, R.attr.wallpaper,
			R.attr.weatherWidgetLayout, R.attr.website
		};

		// Overview styleable.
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

		public static final int[] BadgeStyle = {
			R.attr.offsetX, R.attr.offsetY, R.attr.radius,
			R.attr.solidColor, R.attr.strokeColor,
			R.attr.strokeSize, R.attr.textColor, R.attr.textSize
		};

		public static final int BadgeStyle_offsetX = 0;
		public static final int BadgeStyle_offsetY = 1;
		public static final int BadgeStyle_radius = 2;
		public static final int BadgeStyle_solidColor = 3;
		public static final int BadgeStyle_strokeColor = 4;
		public static final int BadgeStyle_strokeSize = 5;
		public static final int BadgeStyle_textColor = 6;
		public static final int BadgeStyle_textSize = 7;
	}
}

package com.dranovan.thirdlibrary;

public final class R {
	private R() {}

	public static final class array {
		public static final int WheelArrayConstellation = 2130903040;
		public static final int WheelArrayDefault = 2130903041;
		public static final int WheelArrayZodiac = 2130903042;

		private array() {}
	}

	public static final class attr {
		public static final int arcColor = 2130968626;
		public static final int arcWidth = 2130968627;
		public static final int atg_backgroundColor = 2130968630;
		public static final int atg_borderColor = 2130968631;
		public static final int atg_borderStrokeWidth = 2130968632;
		public static final int atg_checkedBackgroundColor = 2130968633;
		public static final int atg_checkedBorderColor = 2130968634;
		public static final int atg_checkedMarkerColor = 2130968635;
		public static final int atg_checkedTextColor = 2130968636;
		public static final int atg_dashBorderColor = 2130968637;
		public static final int atg_horizontalPadding = 2130968638;
		public static final int atg_horizontalSpacing = 2130968639;
		public static final int atg_inputHint = 2130968640;
		public static final int atg_inputHintColor = 2130968641;
		public static final int atg_inputTextColor = 2130968642;
		public static final int atg_isAppendMode = 2130968643;
		public static final int atg_isCheckable = 2130968644;
		public static final int atg_isSingleMode = 2130968645;
		public static final int atg_pressedBackgroundColor = 2130968646;
		public static final int atg_tagMinWidth = 2130968647;
		public static final int atg_textColor = 2130968648;
		public static final int atg_textSize = 2130968649;
		public static final int atg_verticalPadding = 2130968650;
		public static final int atg_verticalSpacing = 2130968651;
		public static final int clockwise = 2130968749;
		public static final int enabled = 2130968834;
		public static final int max = 2130969011;
		public static final int outlineWidth = 2130969031;
		public static final int progress = 2130969051;
		public static final int progressColor = 2130969054;
		public static final int progressWidth = 2130969055;
		public static final int rotation = 2130969080;
		public static final int roundEdges = 2130969081;
		public static final int seekArcStyle = 2130969089;
		public static final int startAngle = 2130969148;
		public static final int sweepAngle = 2130969165;
		public static final int tagGroupStyle = 2130969196;
		public static final int thumb = 2130969228;
		public static final int thumbOffset = 2130969231;
		public static final int touchInside = 2130969267;
		public static final int wheel_data = 2130969276;
		public static final int wheel_direction = 2130969277;
		public static final int wheel_item_count = 2130969278;
		public static final int wheel_item_index = 2130969279;
		public static final int wheel_item_same_size = 2130969280;
		public static final int wheel_item_space = 2130969281;
		public static final int wheel_style = 2130969282;
		public static final int wheel_text_color = 2130969283;
		public static final int wheel_text_color_current = 2130969284;
		public static final int wheel_text_size = 2130969285;

		private attr() {}
	}

	public static final class color {
		public static final int ColorButtonDisable = 2131099648;
		public static final int ColorButtonPressed = 2131099649;
		public static final int ColorButtonRelease = 2131099650;
		public static final int ColorWheelSepartor = 2131099651;
		public static final int default_blue_light = 2131099726;
		public static final int progress_gray = 2131099828;
		public static final int progress_gray_dark = 2131099829;

		private color() {}
	}

	public static final class dimen {
		public static final int WheelDividerSize = 2131165184;
		public static final int WheelItemSpace = 2131165185;
		public static final int WheelLabelTextSize = 2131165186;
		public static final int WheelPadding = 2131165187;
		public static final int WheelTextSize = 2131165188;

		private dimen() {}
	}

	public static final class drawable {
		public static final int bg_btn = 2131230830;
		public static final int ic_launcher = 2131231007;
		public static final int scrubber_control_disabled_holo = 2131231173;
		public static final int scrubber_control_focused_holo = 2131231174;
		public static final int scrubber_control_normal_holo = 2131231175;
		public static final int scrubber_control_pressed_holo = 2131231176;
		public static final int seek_arc_control_selector = 2131231177;

		private drawable() {}
	}

	public static final class id {
		public static final int curved = 2131296464;
		public static final int horizontal = 2131296546;
		public static final int straight = 2131296950;
		public static final int vertical = 2131297211;

		private id() {}
	}

	public static final class string {
		public static final int add_tag = 2131755471;
		public static final int app_name = 2131755491;

		private string() {}
	}

	public static final class style {
		public static final int SeekArc = 2131820804;
		public static final int SeekArcLight = 2131820805;
		public static final int TagGroup = 2131820806;
		public static final int TagGroup_Beauty_Red = 2131820807;
		public static final int TagGroup_Beauty_Red_Inverse = 2131820808;
		public static final int TagGroup_Large = 2131820810;
		public static final int TagGroup_Small = 2131820811;

		private style() {}
	}

	public static final class styleable {
		public static final int AbstractWheelPicker_wheel_data = 0;
		public static final int[] AbstractWheelPicker = {
			2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
			2130969284, 2130969285
		};
		public static final int AbstractWheelPicker_wheel_direction = 1;
		public static final int AbstractWheelPicker_wheel_item_count = 2;
		public static final int AbstractWheelPicker_wheel_item_index = 3;
		public static final int AbstractWheelPicker_wheel_item_same_size = 4;
		public static final int AbstractWheelPicker_wheel_item_space = 5;
		public static final int AbstractWheelPicker_wheel_style = 6;
		public static final int AbstractWheelPicker_wheel_text_color = 7;
		public static final int AbstractWheelPicker_wheel_text_color_current = 8;
		public static final int AbstractWheelPicker_wheel_text_size = 9;
		public static final int SeekArcTheme_seekArcStyle = 0;
		public static final int[] SeekArcTheme = {
			2130969089
		};
		public static final int SeekArc_arcColor = 0;
		public static final int SeekArc_arcWidth = 1;
		public static final int SeekArc_clockwise = 2;
		public static final int SeekArc_enabled = 3;
		public static final int SeekArc_max = 4;
		public static final int[] SeekArc = {
			2130968626, 2130968627, 2130968749, 2130968834, 2130969011, 2130969031, 2130969051, 2130969054,
			2130969055, 2130969080, 2130969081, 2130969148, 2130969165, 2130969228, 2130969231, 2130969267
		};
		public static final int SeekArc_outlineWidth = 5;
		public static final int SeekArc_progress = 6;
		public static final int SeekArc_progressColor = 7;
		public static final int SeekArc_progressWidth = 8;
		public static final int SeekArc_rotation = 9;
		public static final int SeekArc_roundEdges = 10;
		public static final int SeekArc_startAngle = 11;
		public static final int SeekArc_sweepAngle = 12;
		public static final int SeekArc_thumb = 13;
		public static final int SeekArc_thumbOffset = 14;
		public static final int SeekArc_touchInside = 15;
		public static final int TagGroup_atg_backgroundColor = 0;
		public static final int TagGroup_atg_borderColor = 1;
		public static final int TagGroup_atg_borderStrokeWidth = 2;
		public static final int TagGroup_atg_checkedBackgroundColor = 3;
		public static final int TagGroup_atg_checkedBorderColor = 4;
		public static final int TagGroup_atg_checkedMarkerColor = 5;
		public static final int TagGroup_atg_checkedTextColor = 6;
		public static final int TagGroup_atg_dashBorderColor = 7;
		public static final int TagGroup_atg_horizontalPadding = 8;
		public static final int TagGroup_atg_horizontalSpacing = 9;
		public static final int TagGroup_atg_inputHint = 10;
		public static final int TagGroup_atg_inputHintColor = 11;
		public static final int TagGroup_atg_inputTextColor = 12;
		public static final int TagGroup_atg_isAppendMode = 13;
		public static final int TagGroup_atg_isCheckable = 14;
		public static final int TagGroup_atg_isSingleMode = 15;
		public static final int TagGroup_atg_pressedBackgroundColor = 16;
		public static final int TagGroup_atg_tagMinWidth = 17;
		public static final int TagGroup_atg_textColor = 18;
		public static final int TagGroup_atg_textSize = 19;
		public static final int TagGroup_atg_verticalPadding = 20;
		public static final int TagGroup_atg_verticalSpacing = 21;
		public static final int[] TagGroup = {
			2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637,
			2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645,
			2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651
		};
		public static final int Themes_numberProgressBarStyle = 0;
		public static final int Themes_tagGroupStyle = 1;
		public static final int[] Themes = {
			2130969023, 2130969196
		};

		private styleable() {}
	}
}

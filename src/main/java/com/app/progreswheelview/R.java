package com.app.progreswheelview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int barWidth = 2130772048;
        public static final int countText = 2130772214;
        public static final int countTextColor = 2130772215;
        public static final int countTextSize = 2130772216;
        public static final int defTextColor = 2130772258;
        public static final int defTextSize = 2130772259;
        public static final int definition = 2130772264;
        public static final int definitionText = 2130772265;
        public static final int lineBarWidth = 2130772499;
        public static final int lineDefTextSize = 2130772500;
        public static final int lineProgressColor = 2130772502;
        public static final int marginBtwText = 2130772537;
        public static final int percentage = 2130772599;
        public static final int progressColor = 2130772618;
        public static final int rimColor = 2130772642;
        public static final int underLineColor = 2130772811;
        public static final int underLineSize = 2130772812;
        public static final int value = 2130772819;
        public static final int valueDefTextSize = 2130772820;
        public static final int valuePercentage = 2130772821;

        private attr() {
        }
    }

    public static final class id {
        public static final int wheelprogress = 2131428337;

        private id() {
        }
    }

    public static final class layout {
        public static final int sample_progress_wheel = 2131624171;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951752;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ProgressLine_definition = 0;
        public static final int ProgressLine_lineBarWidth = 1;
        public static final int ProgressLine_lineDefTextSize = 2;
        public static final int ProgressLine_lineProgressColor = 3;
        public static final int ProgressLine_underLineColor = 4;
        public static final int ProgressLine_underLineSize = 5;
        public static final int ProgressLine_value = 6;
        public static final int ProgressLine_valueDefTextSize = 7;
        public static final int ProgressLine_valuePercentage = 8;
        public static final int ProgressWheel_barWidth = 0;
        public static final int ProgressWheel_countText = 1;
        public static final int ProgressWheel_countTextColor = 2;
        public static final int ProgressWheel_countTextSize = 3;
        public static final int ProgressWheel_defTextColor = 4;
        public static final int ProgressWheel_defTextSize = 5;
        public static final int ProgressWheel_definitionText = 6;
        public static final int ProgressWheel_marginBtwText = 7;
        public static final int ProgressWheel_percentage = 8;
        public static final int ProgressWheel_progressColor = 9;
        public static final int ProgressWheel_rimColor = 10;
        public static final int[] ProgressLine = {2130772264, 2130772499, 2130772500, 2130772502, 2130772811, 2130772812, 2130772819, 2130772820, 2130772821};
        public static final int[] ProgressWheel = {2130772048, 2130772214, 2130772215, 2130772216, 2130772258, 2130772259, 2130772265, 2130772537, 2130772599, 2130772618, 2130772642};

        private styleable() {
        }
    }
}

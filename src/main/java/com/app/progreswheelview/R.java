package com.app.progreswheelview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int barWidth = 2130968656;
        public static final int countText = 2130968822;
        public static final int countTextColor = 2130968823;
        public static final int countTextSize = 2130968824;
        public static final int defTextColor = 2130968866;
        public static final int defTextSize = 2130968867;
        public static final int definition = 2130968872;
        public static final int definitionText = 2130968873;
        public static final int lineBarWidth = 2130969107;
        public static final int lineDefTextSize = 2130969108;
        public static final int lineProgressColor = 2130969110;
        public static final int marginBtwText = 2130969145;
        public static final int percentage = 2130969207;
        public static final int progressColor = 2130969226;
        public static final int rimColor = 2130969250;
        public static final int underLineColor = 2130969419;
        public static final int underLineSize = 2130969420;
        public static final int value = 2130969427;
        public static final int valueDefTextSize = 2130969428;
        public static final int valuePercentage = 2130969429;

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
        public static final int[] ProgressLine = {2130968872, 2130969107, 2130969108, 2130969110, 2130969419, 2130969420, 2130969427, 2130969428, 2130969429};
        public static final int[] ProgressWheel = {2130968656, 2130968822, 2130968823, 2130968824, 2130968866, 2130968867, 2130968873, 2130969145, 2130969207, 2130969226, 2130969250};

        private styleable() {
        }
    }
}

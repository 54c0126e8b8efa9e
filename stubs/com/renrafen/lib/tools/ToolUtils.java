// Stand-in for the maker's tools library (com.renrafen.lib.tools): unit conversion.
package com.renrafen.lib.tools;

import android.content.Context;

public class ToolUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

/*
 * After an unlock, tapping the tile opens whichever app the system finds for the calculator
 * category.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the calculator app (the tile has the id calendarButton).
 */
public class CalculatorMenu extends LaunchAppMenu {

    public CalculatorMenu(Context context, View button) {
        super(context, button);
    }

    @Override
    protected Intent getIntent() {
        // makeMainSelectorActivity puts the category in a selector, so the system picks the app
        // instead of this intent naming one.
        return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
    }

    @Override
    protected String getName() {
        return "calculator";
    }
}

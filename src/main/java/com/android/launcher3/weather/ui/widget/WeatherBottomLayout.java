/*
 * Rebuilds the details list on every bindData call: all rows are removed, then one TextView per
 * line is added in a fixed order. Values are formatted by WeatherDataUnitUtil into the user's
 * units, with unit names looked up from resources. The air quality row appears only when the value
 * is known, and the last line shows the update time, dimmed.
 */
package com.android.launcher3.weather.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

import java.util.Locale;

/**
 * The details under the daily forecast, in the user's units: feels like, humidity, wind,
 * pressure, visibility, precipitation, sunrise, sunset, air quality and the update time.
 */
public class WeatherBottomLayout extends LinearLayout {

    public WeatherBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindData(WeatherData weatherData) {
        Context context = getContext();
        WeatherData.CurrentConditions current = weatherData.currentConditions;
        // Clearing first keeps repeated binds from stacking duplicate rows.
        removeAllViews();
        addRow(R.string.weather_real_feel, context.getString(R.string.weather_degree, current.showRealFeel(context)));
        addRow(R.string.weather_humidity, current.humidity + "%");
        addRow(R.string.weather_wind, WeatherDataUnitUtil.getDirectionVal(context, current.windDirection) + " "
                + WeatherDataUnitUtil.getSpeedVal(context, current.windSpeed) + " "
                + unit(context, WeatherDataUnitUtil.getSpeedRes(context)));
        addRow(R.string.weather_pressure, WeatherDataUnitUtil.getPresVal(context, current.pressure) + " "
                + unit(context, WeatherDataUnitUtil.getPresRes(context)));
        addRow(R.string.weather_visibility, WeatherDataUnitUtil.getDistanceVal(context, current.visibility) + " "
                + unit(context, WeatherDataUnitUtil.getDistanceRes(context)));
        addRow(R.string.weather_precipitation, current.showPrecipitationOverSix(context) + " "
                + unit(context, WeatherDataUnitUtil.getPrecRes(context)));
        addRow(R.string.weather_sunrise, clock(current.sunRise));
        addRow(R.string.weather_sunset, clock(current.sunSet));
        // An unknown air quality leaves the row out entirely rather than showing a placeholder.
        if (current.aqi != WeatherData.UNKNOWN) {
            addRow(R.string.weather_aqi, String.valueOf(current.aqi));
        }
        TextView updated = addText(WeatherDataUnitUtil.getLastUpdateTime(context, weatherData.updateTime));
        // Dimmed to 60% to set the update time apart from the data rows.
        updated.setAlpha(0.6f);
    }

    private static String unit(Context context, int res) {
        // RES_NONE means the unit has no label string, which gives an empty suffix.
        return res == WeatherDataUnitUtil.RES_NONE ? "" : context.getString(res);
    }

    /** Milliseconds after local midnight as hh:mm. */
    private static String clock(long mills) {
        // Whole minutes, rounded down. For example, 22,500,000 ms is 375 minutes, which shows as
        // 06:15.
        long minutes = mills / 60_000;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes / 60, minutes % 60);
    }

    private void addRow(int label, String value) {
        // Label and value are separated by two spaces in a single TextView, so the rows are not
        // aligned in columns.
        addText(getContext().getString(label) + "  " + value);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        // Padding is in raw pixels, while setTextSize(int) takes sp.
        view.setPadding(0, 8, 0, 8);
        view.setText(text);
        addView(view);
        return view;
    }
}

/*
 * A vertical, centred stack of four white TextViews created in the constructor. bindData fills
 * them from a CityWeather. As an AppBarLayout offset listener, the view fades as the bar
 * collapses, but the caller must register it with the AppBarLayout.
 */
package com.android.launcher3.weather.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.google.android.material.appbar.AppBarLayout;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * The top of a city page: name, temperature, condition, today's high and low. It fades out as the
 * app bar collapses.
 */
public class WeatherHeadLayout extends LinearLayout implements AppBarLayout.OnOffsetChangedListener {
    private final TextView mCityName;
    private final TextView mTemperature;
    private final TextView mCondition;
    private final TextView mHighLow;

    public WeatherHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mCityName = addText(22);
        mTemperature = addText(72);
        mCondition = addText(18);
        mHighLow = addText(16);
    }

    /**
     * The size is in sp. Views are added in call order, and that order sets their order on screen.
     */
    private TextView addText(int sizeSp) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        addView(view);
        return view;
    }

    public void bindData(CityWeather cityWeather) {
        Context context = getContext();
        WeatherData weatherData = cityWeather.weatherData;
        mCityName.setText(cityWeather.cityData.showAddressName);
        mTemperature.setText(context.getString(R.string.weather_degree,
                weatherData.currentConditions.showTemperature(context)));
        mCondition.setText(weatherData.currentConditions.showWeatherText(context));
        // An empty forecast leaves the high/low text from the previous bind unchanged.
        if (!weatherData.dayForecast.isEmpty()) {
            // The first forecast day is taken as today.
            WeatherData.DayTime today = weatherData.dayForecast.get(0).dayTime;
            mHighLow.setText(context.getString(R.string.weather_high_low,
                    today.showHighTemperature(context), today.showLowTemperature(context)));
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 when expanded to -range when collapsed, so alpha falls from 1
        // to 0. For example, an offset of -150 with a range of 300 gives 0.5. A zero range would
        // divide by zero, so that case stays opaque.
        setAlpha(range == 0 ? 1f : 1f + verticalOffset / (float) range);
    }
}

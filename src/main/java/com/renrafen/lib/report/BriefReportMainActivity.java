/*
 * Reads the location city synchronously, then shows one full-screen ImageView with the report
 * background drawable for that city's weather icon. A tap finishes the activity.
 */
package com.renrafen.lib.report;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * The library's own report screen, used when the host app shows no report of its own: the picture
 * of the location city's weather; a tap closes it.
 */
public class BriefReportMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the city list has no location city yet, as before
        // CityWeatherManager.init. In that case the drawable for WeatherData.UNKNOWN is shown.
        CityWeather city = CityWeatherManager.getInstance().getLocationCityWeatherSync();
        ImageView view = new ImageView(this);
        // CENTER_CROP fills the whole view without distortion, cutting off the edges that do not
        // fit.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(BriefReportManager.getReportBgDrawableId(
                city == null ? WeatherData.UNKNOWN : city.weatherData.currentConditions.weatherIcon));
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }
}

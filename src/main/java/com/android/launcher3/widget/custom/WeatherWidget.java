/*
 * Shows the current weather for the device's location city in a launcher widget: icon,
 * temperature, city name, description, precipitation, the day's high and low, and an expandable
 * grid of up to six hourly forecasts. After inflation the views are looked up, the hourly adapter
 * and arrow toggle are set up, and cached location weather is requested, with a forced update if
 * that cache is unusable. Every data path, whether the first load, a forced update, an observer
 * callback, a unit change or a periodic refresh, ends in handleWeatherData, which stores the
 * latest CityWeather and redraws every view from it. The observers are registered only while the
 * widget is attached to a window.
 */
package com.android.launcher3.widget.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;
import com.android.launcher3.R;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.zentelin.adapt.Injector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Weather widget
 *
 * @description Display weather invalidation
 */
public class WeatherWidget extends ScheduleInvalidateWidget implements
        CityWeatherManager.CityWeatherObserver, WeatherDataUnitManager.ConfigChangeObserver {
    /**
     * Shared 300 ms ChangeBounds transition, reused on every expand or collapse of the hourly
     * panel so its bounds change animates instead of jumping.
     */
    private final Transition transition;
    private ImageView weatherIcon;
    private TextView weatherTemp;
    private TextView locationCity;
    private TextView tempBoards;
    private TextView weatherDesc;
    private RecyclerView mWeatherDaily;
    private View dailyWeatherParent;
    private View arrowParent;
    private TextView ratioDesc;

    /**
     * Latest weather passed to handleWeatherData; it stays null until the first successful load,
     * and doOnNeedRefresh redraws from it without fetching again.
     */
    private CityWeather mLastWeather;

    private RecyclerAdapter<WeatherData.Hour> mAdapter;
    /**
     * Refresh period reported by invalidatePeriod: 10 minutes, which is 600,000 ms.
     */
    private final long duration = TimeUnit.MINUTES.toMillis(10);


    public WeatherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Init transition of weather
        transition = new ChangeBounds();
        transition.setDuration(300);
        // Tapping anywhere on the widget outside the arrow opens the full weather screen.
        setOnClickListener(v-> WeatherActivity.start(context));
    }

    public WeatherWidget(Context context) {
        this(context, null);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        weatherIcon = findViewById(R.id.weatherIcon);
        weatherTemp = findViewById(R.id.weatherTemp);
        locationCity = findViewById(R.id.locationCity);
        tempBoards = findViewById(R.id.tempBoards);
        weatherDesc = findViewById(R.id.weatherDesc);
        mWeatherDaily = findViewById(R.id.dailyWeather);
        dailyWeatherParent = findViewById(R.id.dailyWeatherParent);
        arrowParent = findViewById(R.id.arrowParent);
        ratioDesc = findViewById(R.id.ratioDesc);

        // Must run after all the findViewById calls above, because it uses arrowParent,
        // dailyWeatherParent and mWeatherDaily directly.
        initComponentsData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册网络天气数据观察者，包含当前城市名称、温度、多天天气集合
        CityWeatherManager.getInstance().registerCityWeatherObserver(getContext(), this);
        //注册天气的配置改变，包含华氏温度和摄氏度变更
        WeatherDataUnitManager.getInstance().registerUnitObserver(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消网络天气数据观察者
        CityWeatherManager.getInstance().unregisterCityWeatherObserver(getContext(), this);
        //取消天气的配置改变，包含华氏温度和摄氏度变更
        WeatherDataUnitManager.getInstance().unregisterUnitObserver(getContext(), this);
    }

    // Init view componentsdata
    private void initComponentsData() {
        Context context = getContext();

        // Arrow to extend weather
        arrowParent.setOnClickListener(v-> {
            // Whether display weather daily data
            boolean isVisibleWeather = !(dailyWeatherParent.getVisibility() == VISIBLE);
            int rotation = isVisibleWeather ? 90 : 0;

            arrowParent.animate()
                    .rotation(rotation)
                    .setDuration(300)
                    .start();


            // Ios-Adapt delay to start animation
            TransitionManager.beginDelayedTransition((ViewGroup)getParent().getParent(), transition);

            if (isVisibleWeather) {
                dailyWeatherParent.setVisibility(VISIBLE);
            } else {
                dailyWeatherParent.setVisibility(GONE);
            }
        });


        // Display grid for six hours weather data
        GridLayoutManager manager = new GridLayoutManager(context, 6);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mWeatherDaily.setLayoutManager(manager);


        // Apply typeface regular
        final Typeface regular = Typeface.create(context.getString(R.string.font_family_regular), Typeface.NORMAL);
        final Typeface light = Typeface.create(context.getString(R.string.font_family_light), Typeface.NORMAL);

        mAdapter = RecyclerAdapterFactory.asSingle(R.layout.widget_weather_item)
                .injector(new Injector<WeatherData.Hour>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<WeatherData.Hour> adapter,
                                                 WeatherData.Hour model, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        TextView timeV = finder.find(R.id.time);

                        // Apply typeface
                        if (holder.getAdapterPosition() == 0) {
                            timeV.setTypeface(regular);
                            timeV.setText(R.string.now);
                        } else {
                            timeV.setTypeface(light);
                            timeV.setText(model.showTime(context));
                        }

                        TextView tempV = finder.find(R.id.tmp);
                        // A temperature of -999 leaves this cell blank, through the overload
                        // below.
                        setTemperature(tempV, model.showTemperature(context));
                        finder.image(R.id.hourIcon, model.showWeatherIconRes(context));
                    }
                })
                .adapt();
        mWeatherDaily.setAdapter(mAdapter);

        // Get weather data; -1 signals a successful load
        CityWeatherManager.getInstance().getLocationCityWeather((context1, forWhat, weather, bundle) -> {
            // The null and canUse checks run only after forWhat equals -1, so any other result, or
            // data that cannot be used, falls through to a forced refresh.
            if (forWhat == -1 && weather.weatherData != null && weather.weatherData.canUse) {
                handleWeatherData(context1, weather);
            } else {
                refreshCurrentCityWeatherData();
            }
        });
    }

    /**
     * Convenience overload that writes the current-conditions temperature into the main
     * weatherTemp view.
     */
    private void setTemperature(int temperature) {
        TextView temperatureV = weatherTemp;
        setTemperature(temperatureV, temperature);
    }

    protected void setTemperature(TextView temperatureV, int temperature) {
        // -999 marks a missing temperature
        if (temperature != -999) {
            // The format receives the temperature plus an empty string as its second argument, for
            // example 21 and "".
            temperatureV.setText(String.format(getContext().getString(R.string.temp_format),
                    temperature, ""));
        } else {
            temperatureV.setText("");
        }
    }


    // Refresh weather data
    private void refreshCurrentCityWeatherData() {
        // Only a result of -1 is rendered; any other outcome leaves the widget showing what it had
        // before.
        CityWeatherManager.getInstance().updateLocationCityWeather(true, (context, forWhat, weather, bundle) -> {
            if (forWhat == -1) {
                handleWeatherData(context, weather);
            }
        });
    }

    /**
     * Redraws the widget from one CityWeather and remembers it for doOnNeedRefresh. When cityData,
     * weatherData or currentConditions is null, the views that depend on it keep their previous
     * text and images.
     */
    private void handleWeatherData(Context context, CityWeather weather) {
        mLastWeather = weather;

        callInit();

        // City name
        CityData cityData = weather.cityData;
        if (cityData != null) {
            locationCity.setText(cityData.cityName);
        }

        // Weather data
        WeatherData weatherData = weather.weatherData;
        if (weatherData != null) {
            List<WeatherData.Hour> list = weatherData.hourForecast;
            setWeatherDuringDay(list);

            // Weather current condition
            WeatherData.CurrentConditions currentCondition = weatherData.currentConditions;
            // Weather temperature
            String temper = getTempBounds(weatherData);
            // Falls back to the default weather text when no daily forecast covers the current
            // local time.
            tempBoards.setText(temper);

            if (currentCondition != null) {
                // Weather icon
                int weatherIcon = currentCondition.showWeatherIconRes(context);

                // Weather description
                String showWeatherText = currentCondition.showWeatherText(context);
                weatherDesc.setText(showWeatherText);
                this.weatherIcon.setImageResource(weatherIcon);

                // Ratio
                String showPrecUnit = String.format(getContext().getString(R.string.widget_weather_format),
                        String.valueOf(currentCondition.showPrecipitationOverSix(context)),
                        WeatherDataUnitUtil.getPrecUnit(context));
                ratioDesc.setText(showPrecUnit);

                // Weather temperature
                int showTemperature = currentCondition.showTemperature(context);
                setTemperature(showTemperature);
            }
        }
    }

    /**
     * Chooses the hours shown in the grid: it finds the first entry whose one-hour window
     * [localMills, localMills + 1h) contains the current time, then takes the entries that follow
     * it in list order, up to six in total. For example, with hourly entries from 09:00 and the
     * time now 10:30, it shows 10:00 through 15:00. If no entry covers now, the adapter receives
     * an empty list, but the arrow stays visible.
     */
    private void setWeatherDuringDay(List<WeatherData.Hour> list) {
        // Illegal weather
        if (list == null || list.isEmpty()) {
            arrowParent.setVisibility(GONE);
            dailyWeatherParent.setVisibility(GONE);
            return;
        }

        // Whether weather view should respond
        if (arrowParent.getRotation() != 0f) {
            dailyWeatherParent.setVisibility(VISIBLE);
        }

        arrowParent.setVisibility(VISIBLE);


        // Current millis
        long now = System.currentTimeMillis();
        int size = list.size();

        // Weather during day
        List<WeatherData.Hour> weathers = new ArrayList<>();
        long hourMills = TimeUnit.HOURS.toMillis(1);
        // Whether has display particular weather
        boolean hasDisplay = false;

        for (int i = 0; i < size && weathers.size() < 6; i++) {
            WeatherData.Hour hour = list.get(i);
            if (hasDisplay) {
                weathers.add(hour);
            } else if (now >= hour.localMills && (now < hour.localMills + hourMills)) {
                // Weather data
                weathers.add(hour);
                // Updated
                hasDisplay = true;
            }
        }

        // Apply data
        mAdapter.refreshData(weathers);
    }

    /**
     * Returns the high and low for the first day whose range [localMills, localMills + 1 day]
     * contains the weather's local current time. Both ends are inclusive, so at exactly midnight
     * the earlier day in the list wins.
     */
    private String getTempBounds(WeatherData weatherData) {
        // Weather days
        List<WeatherData.Day> dayForecast = weatherData.dayForecast;
        if (dayForecast != null) {
            long localTimeMillis = weatherData.getLocalCurrentTimeMills();
            // Current context
            Context context = getContext();

            // Find weather by time
            for(WeatherData.Day day : dayForecast) {
                // Whether is now
                if (day.localMills <= localTimeMillis && (localTimeMillis <= day.localMills
                        + TimeUnit.DAYS.toMillis(1))) {
                    return getResources().getString(R.string.temp_bounds_format,
                            day.dayTime.showHighTemperature(context),
                            day.dayTime.showLowTemperature(context));
                }
            }
        }

        return getResources().getString(R.string.default_weather_text);
    }

    @Override
    public void onCityChange(Context context, List<CityWeather> list, int i, CityWeather cityWeather) {
        // Do nothing
    }

    @Override
    public void onCityWeatherChange(Context context, List<CityWeather> list, int i, int i1, CityWeather cityWeather) {
        // Whether autoLocationCity to refresh ui
        if (cityWeather.isAutoLocationCity()) {
            handleWeatherData(context, cityWeather);
        }
    }

    @Override
    public void onWeatherChange(Context context, List<CityWeather> list, int i, CityWeather cityWeather) {
        // Do nothing
    }

    @Override
    public void onChangeTemp(Context context, String current, int displayTemp) {
        CityWeather cw = CityWeatherManager.getInstance().getLocationCityWeatherSync();
        if (cw != null) {
            handleWeatherData(context, cw);
        }
    }

    @Override
    public void onChangeDistance(Context context, String current, int displayDis) {
        // Do nothing
    }

    @Override
    public void onChangeSpeed(Context context, String current, int displayDis) {
        // Do nothing
    }

    @Override
    public void onChangePres(Context context, String current, int displayPres) {
        // Do nothing
    }

    @Override
    public void onChangePrec(Context context, String current, int displayPrec) {
        // Do nothing
    }

    @Override
    public void onChangeClock(Context context, String current, int displayClock) {
        // Do nothing
    }

    @Override
    protected boolean doOnNeedRefresh() {
        // Refresh weather data
        if (mLastWeather == null) {
            return false;
        }

        // Directly update weather widget data
        handleWeatherData(getContext(), mLastWeather);
        return true;
    }

    @Override
    protected long invalidatePeriod() {
        return duration;
    }

    @Override
    public boolean onWeatherWarning(Context context, CityWeather cityWeather) {
        return false;
    }
}

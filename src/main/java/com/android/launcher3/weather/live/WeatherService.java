/*
 * Runs as a foreground service that keeps a notification showing the auto-location city's weather.
 * On create, and on each start command, it asks ForegroundBooster to promote it using
 * makeNotification; that promotion only happens while a startForegroundService call is still owed
 * one. It then registers for city-weather and unit changes, and three seconds later, on the
 * launcher's UI handler, sets the notification dispatcher's avoid condition. Start commands and
 * callbacks replace mCityWeather, and updateNotification re-posts under REQUEST_CODE whenever that
 * data is usable; observers are removed in onDestroy.
 */
package com.android.launcher3.weather.live;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.R;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.android.launcher3.weather.util.NotificationDispatcher;
import com.android.launcher3.weather.util.WeatherNotifyIconAdapter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 前台服务，以展示天气通知提醒
 */
public class WeatherService extends Service implements
        CityWeatherManager.CityWeatherObserver,
        WeatherDataUnitManager.ConfigChangeObserver,
        ForegroundBooster.ForegroundService {

    /**
     * 请求码
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * 定义天气城市对象
     */
    @Nullable
    private CityWeather mCityWeather;
    /**
     * 通知栏中天气图标适配器
     */
    private IWeatherIconAdapter mIconAdapter = new WeatherNotifyIconAdapter();

    /**
     * No binding is offered, so the service is driven only by start commands.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Promotion runs before any weather is loaded, so the first foreground notification is
        // built with mCityWeather still null and shows the layout as inflated until a later
        // update.
        super.onCreate();
        /* 提权 */
        ForegroundBooster.levelUpForeground(this, REQUEST_CODE);
        /* 注册观察者 */
        CityWeatherManager.getInstance().registerCityWeatherObserver(this, this);
        WeatherDataUnitManager.getInstance().registerUnitObserver(this, this);
        /* 延迟3秒后设置通知的避让条件 */
        LauncherAppState.getInstance(this).getModel()
                .mUiExecutor.getHandler().postDelayed(
                () -> NotificationDispatcher.getDefault().setAvoidCondition(this, true), 3000);
    }

    /**
     * Each startServiceCompat call adds one to the booster's count and each promotion removes one.
     * On the first start, onCreate uses it up and this call finds zero; on later starts, only this
     * call promotes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /* 尝试提权 */
        ForegroundBooster.levelUpForeground(this, REQUEST_CODE);
        /* 获取当前定位城市的天气数据 */
        CityWeatherManager.getInstance().getLocationCityWeather(new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int resultCode, CityWeather data, Bundle extras) {
                // The result is stored whatever resultCode says; updateNotification decides
                // whether it is shown.
                mCityWeather = data;
                updateNotification();
            }
        });
        // Returns the default restart mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Both managers were registered with this service as key and observer in onCreate, so the
        // same pair is removed here.
        super.onDestroy();
        /* 取消注册 */
        CityWeatherManager.getInstance().unregisterCityWeatherObserver(this, this);
        WeatherDataUnitManager.getInstance().unregisterUnitObserver(this, this);
    }

    @Override
    public Notification makeNotification() {
        // Builds a fresh notification from whatever mCityWeather holds at the moment of promotion.
        return createNotification();
    }

    @Override
    public Service getService() {
        return this;
    }

    private Notification createNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_weather);
        renderRemoteViews(remoteViews);

        /* 通知渠道id */
        String channelId = "weather_channel";
        // REQUEST_CODE is both the startForeground id and the notify id, so updates replace the
        // foreground notification. FLAG_UPDATE_CURRENT makes every rebuild refresh the same
        // pending intent that opens WeatherActivity.
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notify_icon)
                .setCustomContentView(remoteViews)
                .setContentIntent(PendingIntent.getActivity(this,
                        REQUEST_CODE, WeatherActivity.newIntent(this),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    /**
     * 更新系统通知栏
     */
    private void updateNotification() {
        // When there is no data or it is unusable, nothing is posted and the last notification
        // stays as it was.
        if (mCityWeather != null && mCityWeather.weatherData.canUse) {
            NotificationManagerCompat.from(this).notify(REQUEST_CODE, createNotification());
        }
    }

    /**
     * 渲染通知栏的天气布局
     *
     * @param remoteViews 通知栏布局对象
     */
    private void renderRemoteViews(RemoteViews remoteViews) {
        if (mCityWeather != null && mCityWeather.weatherData.canUse) {
            WeatherData weatherData = mCityWeather.weatherData;
            WeatherData.CurrentConditions currentConditions = weatherData.currentConditions;

            remoteViews.setTextViewText(R.id.weatherNotifyCityName, mCityWeather.cityData.showAddressName);
            remoteViews.setTextViewText(R.id.weatherNotifyDesc, currentConditions.showWeatherText(this));
            // Concatenating with an empty string turns the returned temperature into text.
            remoteViews.setTextViewText(R.id.weatherNotifyTemp, currentConditions.showTemperature(this) + "");

            int res = currentConditions.showWeatherIconRes(this, mIconAdapter);
            remoteViews.setImageViewResource(R.id.weatherNotifyIcon, res);

            // A day matches when local now lies in [localMills, localMills + 86,400,000]
            // inclusive; at exactly the boundary, two days match and the earlier in the list wins
            // through the break. With no match, the high/low view keeps its layout text.
            long localCurrentTimeMills = weatherData.getLocalCurrentTimeMills();
            for (WeatherData.Day day : weatherData.dayForecast) {
                if (day.localMills <= localCurrentTimeMills
                        && localCurrentTimeMills <= (day.localMills + TimeUnit.DAYS.toMillis(1))) {
                    remoteViews.setTextViewText(R.id.weatherNotifyHighLowTemp,
                            String.format(Locale.getDefault(), "%d / %d",
                                    day.dayTime.showHighTemperature(this),
                                    day.dayTime.showLowTemperature(this)));
                    break;
                }
            }
        }
    }

    /**
     * 城市天气发生改变回调
     * <p>
     * 目标城市为定位城市时，更新通知栏
     */
    @Override
    public void onCityWeatherChange(Context context, List<CityWeather> cityWeathers, int fromCityIndex, int toCityIndex, CityWeather toCity) {
        // Only a change to the auto-location city reaches the notification; switching to any other
        // city leaves it alone.
        if (toCity.isAutoLocationCity()) {
            mCityWeather = toCity;
            updateNotification();
        }
    }

    @Override
    public void onCityChange(Context context, List<CityWeather> oldCityWeathers, int selectIndex, CityWeather selectCity) {
    }

    /**
     * 指定城市天气发生改变回调
     */
    @Override
    public void onWeatherChange(Context context, List<CityWeather> cityWeathers, int selectIndex, CityWeather selectCity) {
        // The notification itself is not redrawn here; the dispatcher is asked to re-check its
        // conditions for the usable location city.
        if (selectCity != null && selectCity.weatherData.canUse && selectCity.isAutoLocationCity()) {
            NotificationDispatcher.getDefault().checkConditionChanged(context);
        }
    }

    /**
     * 天气预警发生改变回调
     */
    @Override
    public boolean onWeatherWarning(Context context, CityWeather selectCity) {
        return false;
    }

    /**
     * 温度单位发生变化通知
     */
    @Override
    public void onChangeTemp(Context context, String tempUnit, int switchCitiesCount) {
        // Temperature and clock unit changes re-render the notification from the stored city;
        // distance, precipitation, pressure and speed changes do nothing.
        updateNotification();
    }

    @Override
    public void onChangeDistance(Context context, String distanceUnit, int switchCitiesCount) {
    }

    @Override
    public void onChangeClock(Context context, String clockUnit, int switchCitiesCount) {
        updateNotification();
    }

    @Override
    public void onChangePrec(Context context, String precUnit, int switchCitiesCount) {
    }

    @Override
    public void onChangePres(Context context, String presUnit, int switchCitiesCount) {
    }

    @Override
    public void onChangeSpeed(Context context, String speedUnit, int switchCitiesCount) {
    }
}

package com.android.launcher3.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.launcher3.R;
import com.android.launcher3.weather.ui.widget.WeatherHeadLayout;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.SDKContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        SDKContext.getInstance().init(app, null, null);
        WeatherTestServer.start();
    }

    @Test
    public void afterTheAdGateAndLocationTheCityPageShowsItsWeather() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The ad stand-in has no fill, so the flow goes on to ask for the location.
        WeatherTestServer.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        Application app = activity.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        paris.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ViewPager2 pager = activity.findViewById(R.id.weatherVp);
        WeatherTestServer.await(() -> {
            WeatherHeadLayout head = activity.findViewById(R.id.weatherHeadLayout);
            return head != null && head.getChildCount() > 0
                    && "Paris".contentEquals(((TextView) head.getChildAt(0)).getText());
        });
        assertEquals(1, pager.getAdapter().getItemCount());
        RecyclerView hours = activity.findViewById(R.id.weatherHourRv);
        RecyclerView days = activity.findViewById(R.id.weatherDayRv);
        assertEquals(24, hours.getAdapter().getItemCount());
        // The ad row, seven days and the details row.
        assertEquals(9, days.getAdapter().getItemCount());
        WeatherTestServer.await(() -> activity.findViewById(R.id.weatherContent).getBackground() instanceof TransitionDrawable);

        // Refresh runs until every city has answered, then publishes the new weather.
        WeatherViewModel model = new ViewModelProvider(activity).get(WeatherViewModel.class);
        long before = model.getCityWeatherByIndex(0).weatherData.updateTime;
        activity.findViewById(R.id.weatherRefresh).performClick();
        assertTrue(model.getIsRefreshLiveData().getValue());
        WeatherTestServer.await(() -> !model.getIsRefreshLiveData().getValue()
                && model.getCityWeatherByIndex(0).weatherData.updateTime != before);
    }
}

/*
 * Runs the weather activity against the test weather server. The first test follows start-up: the
 * ad gate ends without an ad, and the location permission is requested and then granted by hand. A
 * GPS fix set on the location manager places the device in Paris. The page must then show hourly
 * and daily forecasts and a transition background, and go through a refresh. The second test puts
 * the device and a city in far-apart time zones to check that daily rows name their days in the
 * city's zone.
 */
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
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.launcher3.R;
import com.android.launcher3.weather.ui.widget.WeatherHeadLayout;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() throws Exception {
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
        // Robolectric does not answer permission requests, so the result for request code 1000 is
        // handed to the activity directly, after the grant and the last known location are in
        // place.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ViewPager2 pager = activity.findViewById(R.id.weatherVp);
        WeatherTestServer.await(() -> {
            WeatherHeadLayout head = activity.findViewById(R.id.weatherHeadLayout);
            // The header may not exist yet, or may have no children, while the city lookup is
            // still running, so both cases are polled past.
            return head != null && head.getChildCount() > 0
                    && "Paris".contentEquals(((TextView) head.getChildAt(0)).getText());
        });
        assertEquals(1, pager.getAdapter().getItemCount());
        RecyclerView hours = activity.findViewById(R.id.weatherHourRv);
        RecyclerView days = activity.findViewById(R.id.weatherDayRv);
        // The hourly list must show exactly 24 entries.
        assertEquals(24, hours.getAdapter().getItemCount());
        // The ad row, seven days and the details row.
        assertEquals(9, days.getAdapter().getItemCount());
        // The ad row is bound and, with no fill from the ad SDK, stays empty.
        android.view.ViewGroup adRow = activity.findViewById(R.id.weatherAdContainer);
        assertEquals(0, adRow.getChildCount());
        // The background switches to a TransitionDrawable only after weather data arrives, so it
        // is polled for.
        WeatherTestServer.await(() -> activity.findViewById(R.id.weatherContent).getBackground() instanceof TransitionDrawable);

        // Refresh runs until every city has answered, then publishes the new weather.
        WeatherViewModel model = new ViewModelProvider(activity).get(WeatherViewModel.class);
        long before = model.getCityWeatherByIndex(0).weatherData.updateTime;
        activity.findViewById(R.id.weatherRefresh).performClick();
        // The click sets the refresh flag at once, before any city has answered.
        assertTrue(model.getIsRefreshLiveData().getValue());
        // updateTime must change as well, which shows that new data was published and not only
        // that the flag was reset.
        WeatherTestServer.await(() -> !model.getIsRefreshLiveData().getValue()
                && model.getCityWeatherByIndex(0).weatherData.updateTime != before);
    }

    @Test
    public void forecastDaysAreNamedInTheCitysOwnZone() {
        TimeZone device = TimeZone.getDefault();
        // The device zone is UTC-10 and Tokyo is UTC+9, 19 hours apart. At 05:00 device time it is
        // already midnight of the next day in Tokyo, so from 05:00 until midnight the two zones
        // name different days, and the check fails unless the city's zone is used.
        TimeZone.setDefault(new SimpleTimeZone(-10 * 3_600_000, "Device"));
        try {
            List<Integer> added = new ArrayList<>();
            CityWeatherManager.getInstance().addCityWeather(new CityData(35.6762, 139.6503), false, (c, code, city, b) -> added.add(code));
            WeatherTestServer.await(() -> added.size() == 1);
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            // Page 1 is the added Tokyo page, after the location page at 0; the test waits until
            // its daily list has all nine rows.
            WeatherTestServer.await(() -> page(activity, 1) != null
                    && ((RecyclerView) page(activity, 1).findViewById(R.id.weatherDayRv)).getAdapter().getItemCount() == 9);
            RecyclerView days = page(activity, 1).findViewById(R.id.weatherDayRv);
            days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            days.layout(0, 0, 1080, 5000);
            // Position 1 is today's row, because position 0 is the ad row.
            TextView today = days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.weatherDailyWeek);
            SimpleDateFormat tokyo = new SimpleDateFormat("EEEE", Locale.getDefault());
            tokyo.setTimeZone(new SimpleTimeZone(9 * 3_600_000, "Tokyo"));
            assertEquals(tokyo.format(new Date()), today.getText().toString());
        } finally {
            // Restores the device zone even when an assertion fails, so later tests are not
            // affected.
            TimeZone.setDefault(device);
        }
    }

    /**
     * Returns the view of the WeatherFragment whose page_index argument equals index, or null when
     * that page has not been created yet; the callers poll until it is non-null.
     */
    private static View page(WeatherActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WeatherFragment && fragment.requireArguments().getInt("page_index") == index) {
                return fragment.getView();
            }
        }
        return null;
    }
}

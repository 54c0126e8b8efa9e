/*
 * Tests CityWeatherManager against the local weather server. The first test fetches the location
 * city's weather, checks the parsed forecast, then forces a refresh that must publish a new
 * object. The second points the hosts at a closed port and checks that the callback still arrives,
 * with CODE_FAILED and unusable data. Every callback goes through collect, and each test waits on
 * the size of codes with WeatherTestServer.await.
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityWeatherManagerTest {
    /**
     * codes and results grow together, so index i of each belongs to the same callback.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<CityWeather> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // start rewrites the hosts each time, so every test begins aimed at the server even if an
        // earlier one redirected them.
        WeatherTestServer.start();
    }

    private void collect(int code, CityWeather city) {
        codes.add(code);
        results.add(city);
    }

    @Test
    public void locationCityWeatherIsFetchedFromTheServerAndRefreshedAgain() {
        CityWeatherManager manager = CityWeatherManager.getInstance();
        manager.getLocationCityWeather((context, code, city, bundle) -> collect(code, city));
        WeatherTestServer.await(() -> codes.size() == 1);

        assertEquals(-1, (int) codes.get(0));
        CityWeather city = results.get(0);
        WeatherData data = city.weatherData;
        assertTrue(city.isAutoLocationCity());
        assertEquals("London", city.cityData.showAddressName);
        assertTrue(data.canUse);
        assertEquals(7, data.dayForecast.size());
        assertEquals(24, data.hourForecast.size());
        assertTrue(data.currentConditions.sunRise > 0 && data.currentConditions.sunRise < data.currentConditions.sunSet);
        WeatherData.Day today = data.dayForecast.get(0);
        long now = data.getLocalCurrentTimeMills();
        // Today's entry must cover the local day that contains now: its start is at or before now,
        // and now is less than one day past it.
        assertTrue(today.localMills <= now && now < today.localMills + 86_400_000L);
        assertTrue(today.dayTime.highTemperature >= today.dayTime.lowTemperature);
        for (WeatherData.Hour hour : data.hourForecast) {
            // floorMod reduces local epoch milliseconds to milliseconds since midnight; an hour is
            // expected to be light only when that value lies strictly between sunrise and sunset.
            long local = Math.floorMod(hour.localMills, 86_400_000L);
            assertEquals(local > data.currentConditions.sunRise && local < data.currentConditions.sunSet, hour.isLight);
        }

        // A forced refresh fetches again (each fetch gets its own source order) and publishes a new object.
        manager.updateLocationCityWeather(true, (context, code, c, bundle) -> collect(code, c));
        WeatherTestServer.await(() -> codes.size() == 2);
        assertEquals(-1, (int) codes.get(1));
        // assertNotSame checks identity, so the refresh must publish a new object; the next line
        // checks that the synchronous getter returns that newest one.
        assertNotSame(city, results.get(1));
        assertEquals(results.get(1), manager.getLocationCityWeatherSync());
    }

    @Test
    public void failedFetchStillCallsBackWithTheCity() {
        // Port 1 on localhost has no listener, so every fetch in this test fails.
        WeatherTestServer.pointHostsAt("http://127.0.0.1:1");
        CityWeatherManager.getInstance().updateLocationCityWeather(true, (context, code, city, bundle) -> collect(code, city));
        WeatherTestServer.await(() -> codes.size() == 1);

        assertEquals(CityWeatherManager.CODE_FAILED, (int) codes.get(0));
        assertTrue(results.get(0).isAutoLocationCity());
        // The city is still reported as the automatic location city, with weatherData present but
        // marked unusable.
        assertFalse(results.get(0).weatherData.canUse);
    }
}

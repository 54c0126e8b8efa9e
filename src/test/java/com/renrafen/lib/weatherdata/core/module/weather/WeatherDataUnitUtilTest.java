/*
 * Checks WeatherDataUnitUtil's unit handling: the Celsius and Fahrenheit symbols map to string
 * resources that read back as the same symbols, and speed and pressure values convert from their
 * stored units into the named display unit.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataUnitUtilTest {

    @Test
    public void unitLabelsAndSpeedFactorsMatchTheUnit() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("\u2103", context.getString(WeatherDataUnitUtil.getTempRes(context, "\u2103")));
        assertEquals("\u2109", context.getString(WeatherDataUnitUtil.getTempRes(context, "\u2109")));
        // Speeds are kept in m/s.
        assertEquals(36f, WeatherDataUnitUtil.getSpeedVal(context, 10f, "kph"), 0.01f);
        assertEquals(22.37f, WeatherDataUnitUtil.getSpeedVal(context, 10f, "mph"), 0.01f);
        assertEquals(5f, WeatherDataUnitUtil.getSpeedVal(context, 10f, "BFT"), 0f);
        // Pressures are kept in kPa: standard pressure is one atmosphere.
        assertEquals(1f, WeatherDataUnitUtil.getPresVal(context, 101.325f, "atm"), 0.001f);
    }
}

/*
 * Upper limit on the number of cities, held in a mutable static field.
 */
package com.android.launcher3.weather.util;

public class WeatherConstants {
    public static int MAX_CITY_COUNT = 10;
}

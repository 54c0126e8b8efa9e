/*
 * Checks the hi-board weather card. With the test weather server running, the Launcher switches to
 * page 0 and the card list is laid out. The card's city and description are then compared with the
 * location city's stored weather.
 */
package com.android.launcher3.widget.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    @Test
    public void hiBoardWeatherCardShowsTheLocationCityWeather() throws Exception {
        WeatherTestServer.start();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        launcher.getWorkspace().setCurrentItem(0, false);
        RecyclerView cards = launcher.getHiBoard().findViewById(com.best.ilauncher.R.id.cardList);
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // A RecyclerView has no child views until it is measured and laid out; up to 4000 pixels
        // tall leaves room for the card rows to be created.
        cards.layout(0, 0, 480, cards.getMeasuredHeight());
        // The second row is a wrapper whose first child is the WeatherWidget.
        WeatherWidget card = (WeatherWidget) ((ViewGroup) cards.getChildAt(1)).getChildAt(0);

        // The card's text is filled in asynchronously, so the test polls until the city reads
        // London before comparing the description.
        WeatherTestServer.await(() -> "London".contentEquals(((TextView) card.findViewById(R.id.locationCity)).getText()));
        WeatherData data = CityWeatherManager.getInstance().getLocationCityWeatherSync().weatherData;
        assertEquals(data.currentConditions.showWeatherText(launcher),
                ((TextView) card.findViewById(R.id.weatherDesc)).getText().toString());
    }
}

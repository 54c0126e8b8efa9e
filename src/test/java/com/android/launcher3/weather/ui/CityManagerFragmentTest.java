/*
 * Exercises the weather city manager. setUp adds Tokyo and Sydney by coordinates next to the
 * location city, and the test opens the manager from the weather menu. It reorders cities through
 * the drag callback, checks that the order survives an SDK restart, then switches the temperature
 * unit and deletes a city. The list has one row per city plus a last row holding the add-city and
 * Fahrenheit controls, so three cities give four rows.
 */
package com.android.launcher3.weather.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityManagerFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeatherTestServer.start();
        List<Integer> done = new ArrayList<>();
        // The callback only records each add's result code; setUp waits until both adds have
        // answered, whatever code they returned.
        CityWeatherManager.getInstance().addCityWeather(new CityData(35.6762, 139.6503), false, (c, code, city, b) -> done.add(code));
        CityWeatherManager.getInstance().addCityWeather(new CityData(-33.8688, 151.2093), false, (c, code, city, b) -> done.add(code));
        WeatherTestServer.await(() -> done.size() == 2);
    }

    private static List<String> names(WeatherViewModel model) {
        List<String> names = new ArrayList<>();
        for (CityWeather city : model.getCityWeatherLiveData().getValue()) {
            names.add(city.cityData.showAddressName);
        }
        return names;
    }

    /**
     * Lays the list out at 1080 by 5000 so every row gets a view holder;
     * findViewHolderForAdapterPosition returns null for a row that was never laid out, and reading
     * itemView would then throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reorderIsKeptUnitSwitchChangesTemperaturesDeleteRemovesTheCity() {
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity activity = controller.get();
        activity.findViewById(R.id.weatherMenu).performClick();
        ShadowLooper.idleMainLooper();
        CityManagerFragment fragment = (CityManagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CityManagerFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.cityMangerRv);
        WeatherViewModel model = new ViewModelProvider(activity).get(WeatherViewModel.class);
        WeatherTestServer.await(() -> list.getAdapter().getItemCount() == 4);
        // London is the location city and comes first; the two added cities follow in the order
        // they were added.
        assertEquals(List.of("London", "Tokyo", "Sydney"), names(model));

        // Drag Tokyo below Sydney; the location city stays first. Back publishes the order.
        assertEquals(false, fragment.onItemMove(1, 0));
        assertEquals(true, fragment.onItemMove(1, 2));
        // The new order reaches the view model only once Back is handled, so the names are read
        // after the key event and an idle.
        fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("London", "Sydney", "Tokyo"), names(model));

        // The order survives a restart of the app's weather.
        controller.pause().stop().destroy();
        // Re-initialising the SDK context makes the city list reload, so the order seen afterwards
        // comes from what was stored rather than from memory.
        SDKContext.getInstance().init(app, null, null);
        controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        activity = controller.get();
        model = new ViewModelProvider(activity).get(WeatherViewModel.class);
        assertEquals(List.of("London", "Sydney", "Tokyo"), names(model));
        WeatherViewModel restarted = model;
        // restarted is a final copy of model because the lambda cannot capture a variable that has
        // been reassigned.
        WeatherTestServer.await(() -> restarted.getCityWeatherByIndex(2).weatherData.canUse);

        activity.findViewById(R.id.weatherMenu).performClick();
        ShadowLooper.idleMainLooper();
        fragment = (CityManagerFragment) activity.getSupportFragmentManager().findFragmentByTag("CityManagerFragment");
        RecyclerView rows = fragment.getView().findViewById(R.id.cityMangerRv);
        WeatherTestServer.await(() -> rows.getAdapter().getItemCount() == 4);
        int celsius = model.getCityWeatherByIndex(2).weatherData.currentConditions.temperature;
        TextView temp = row(rows, 2).findViewById(R.id.cityManagerTemp);
        // Row 2 is Tokyo after the reorder; its text is the raw Celsius value followed by the
        // suffix.
        assertEquals(celsius + "\u00b0", temp.getText().toString());
        row(rows, 3).findViewById(R.id.cityManagerFahrenheit).performClick();
        ShadowLooper.idleMainLooper();
        temp = row(rows, 2).findViewById(R.id.cityManagerTemp);
        // The value is converted as 32 + C × 1.8 and truncated: 21 would show as 69, from 69.8.
        assertEquals((int) (32 + celsius * 1.8) + "\u00b0", temp.getText().toString());

        // Row 1 is Sydney after the reorder; deleting it leaves London and Tokyo, and the
        // manager's count includes the location city.
        row(rows, 1).findViewById(R.id.cityManagerDelete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("London", "Tokyo"), names(model));
        assertEquals(2, CityWeatherManager.getInstance().getCityCount());
    }
}

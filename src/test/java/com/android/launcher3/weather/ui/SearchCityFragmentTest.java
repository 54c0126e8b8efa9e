/*
 * Tests the city search sheet that the weather city manager opens from its last row. Typing a name
 * and sending the keyboard's search action lists matches from the test weather server, and picking
 * one adds that city and closes the sheet. When enough cities are kept, the add control opens no
 * sheet. openCityManager is shared by both tests and returns the manager's child fragment manager,
 * where the sheet is looked up by tag.
 */
package com.android.launcher3.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.android.launcher3.search.SearchBar;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchCityFragmentTest {

    @Before
    public void setUp() throws Exception {
        WeatherTestServer.start();
    }

    private static FragmentManager openCityManager(WeatherActivity activity) {
        activity.findViewById(R.id.weatherMenu).performClick();
        ShadowLooper.idleMainLooper();
        CityManagerFragment manager = (CityManagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CityManagerFragment");
        RecyclerView rows = manager.getView().findViewById(R.id.cityMangerRv);
        // More than one row means at least one city has loaded besides the final menu row.
        WeatherTestServer.await(() -> rows.getAdapter().getItemCount() > 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        // The add-city control is in the last adapter position; the list is laid out first so that
        // position has a view holder.
        int menu = rows.getAdapter().getItemCount() - 1;
        rows.findViewHolderForAdapterPosition(menu).itemView.findViewById(R.id.cityManagerAddCity).performClick();
        ShadowLooper.idleMainLooper();
        return manager.getChildFragmentManager();
    }

    @Test
    public void searchingANameAndPickingAResultAddsTheCity() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        SearchCityFragment sheet = (SearchCityFragment) openCityManager(activity).findFragmentByTag("SearchCityFragment");
        SearchBar bar = sheet.getView().findViewById(R.id.searchCitySearchBar);
        EditText field = findEditText(bar);
        field.setText("tok");
        // Setting the text starts no search by itself; the query runs on the field's IME search
        // action.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = sheet.getView().findViewById(R.id.searchCityResultRv);
        WeatherTestServer.await(() -> results.getAdapter().getItemCount() == 1);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 2000);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tokyo, Japan", ((TextView) row.findViewById(R.id.searchResultItemText)).getText().toString());

        row.performClick();
        // The sheet is checked only after the picked city is stored and the location city is
        // present, which together give a count of 2.
        WeatherTestServer.await(() -> CityWeatherManager.getInstance().getCityCount() == 2
                && CityWeatherManager.getInstance().getLocationCityWeatherSync() != null);
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isAdded());
    }

    @Test
    public void noSheetOpensOnceTenCitiesAreKept() {
        // Adds nine cities at coordinates (1,1) through (9,9). With the location city, which the
        // first test counts, that makes ten, and the add click must then show no sheet.
        for (int i = 1; i < 10; i++) {
            CityWeatherManager.getInstance().addCityWeather(new CityData(i, i), false, null);
        }
        // Runs the posted add work before the activity is built, so the activity sees all of the
        // cities.
        ShadowLooper.idleMainLooper();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertNull(openCityManager(activity).findFragmentByTag("SearchCityFragment"));
    }

    /**
     * Returns the first direct EditText child of the SearchBar, and fails the test when there is
     * none.
     */
    private static EditText findEditText(SearchBar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) {
                return (EditText) bar.getChildAt(i);
            }
        }
        throw new AssertionError("no text field");
    }
}

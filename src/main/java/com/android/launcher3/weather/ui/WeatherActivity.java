/*
 * Full-screen activity showing one WeatherFragment page per city in a ViewPager2, with a page
 * indicator, a cross-fading background, and refresh and menu buttons. onCreate shows a
 * LauncherBackgroundView and starts an InsertAdController whose continue callback asks for fine
 * location if it is missing. It then connects the pager to WeatherViewModel LiveData: the city
 * list resets the adapter, the select index jumps to a page, and the refresh flag spins the
 * refresh icon. Page selections and list updates both call TransitionHandler.switchBackground, and
 * onDestroy recycles that handler. A location grant triggers updateLocationCityWeather; the
 * refresh button triggers updateAllCityWeather.
 */
package com.android.launcher3.weather.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.android.launcher3.R;
import com.android.launcher3.analytics.InstallAnalyticHelper;
import com.android.launcher3.weather.ui.widget.CircleIndicator;
import com.android.launcher3.weather.util.WeatherConstants;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;
import com.zentelin.ad.InsertAdController;
import com.zentelin.ad.InsertAdFragment;
import com.zentelin.ad.LoadingPageSwitch;
import com.zentelin.adapt.LauncherBackgroundView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeatherActivity extends FullScreenActivity implements View.OnClickListener {
    /**
     * Tags the location permission request so onRequestPermissionsResult can pick out its answer.
     */
    private static final int REQUEST_CODE = 1000;

    private ViewPager2 weatherVp;
    private ImageView weatherRefresh;

    private WeatherFragmentStateAdapter fragmentStateAdapter;
    private ObjectAnimator weatherRefreshAnimator;
    private WeatherViewModel weatherViewModel;

    private TransitionHandler transitionHandler;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WeatherActivity.class));
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the intent can be started from a non-activity context, unlike
     * start, which passes no flags.
     */
    public static Intent newIntent(Context context) {
        final Intent intent = new Intent(context, WeatherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        LauncherBackgroundView.create(this)
                .title(R.string.weather_name)
                .icon(R.drawable.ic_weather)
                .build()
                .show();

        final InsertAdFragment fragment = new InsertAdFragment();
        // enter and exit add and remove the same InsertAdFragment over android.R.id.content.
        // commitAllowingStateLoss lets them run even after the activity state is saved.
        mWeatherAdController = new InsertAdController("26086",
                0, TimeUnit.SECONDS.toMillis(10), true, new LoadingPageSwitch() {
            @Override
            public void enter() {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment)
                        .commitAllowingStateLoss();
            }

            @Override
            public void exit() {
                getSupportFragmentManager().beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        });

        // Location permission is requested only from this callback, not directly in onCreate. The
        // answer arrives in onRequestPermissionsResult under REQUEST_CODE.
        mWeatherAdController.setContinueCallback(() -> {
            int hasPermission = ContextCompat.checkSelfPermission(WeatherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
            }
        });

        mWeatherAdController.startWork(this);

        weatherVp = findViewById(R.id.weatherVp);
        // Keeps up to MAX_CITY_COUNT pages alive on each side of the current one, so those pages
        // are not recreated while swiping.
        weatherVp.setOffscreenPageLimit(WeatherConstants.MAX_CITY_COUNT);

        findViewById(R.id.weatherMenu).setOnClickListener(this);
        weatherRefresh = findViewById(R.id.weatherRefresh);
        weatherRefresh.setOnClickListener(this);
        fragmentStateAdapter = new WeatherFragmentStateAdapter(this);
        weatherVp.setAdapter(fragmentStateAdapter);
        CircleIndicator indicator = findViewById(R.id.weatherIndicator);
        indicator.setViewPager(weatherVp);
        // The indicator observes the adapter, so it is told of every setData.
        fragmentStateAdapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());

        weatherViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(WeatherViewModel.class);
        weatherViewModel.getCityWeatherLiveData().observe(this, cityWeatherList -> WeatherActivity.this.updateWeatherData(cityWeatherList));
        weatherViewModel.getSelectIndexLiveData().observe(this, position -> fragmentStateAdapter.setSelectIndex(position));
        weatherViewModel.getIsRefreshLiveData().observe(this, status -> WeatherActivity.this.updateRefreshStatus(status));
        weatherVp.registerOnPageChangeCallback(mCallback);

        // Cross-fades are drawn on weatherContent, the view whose background TransitionHandler
        // replaces.
        View backgroundView = findViewById(R.id.weatherContent);
        transitionHandler = new TransitionHandler(this, backgroundView, weatherViewModel);
    }

    /**
     * Created with the activity, before onCreate runs. Each page selection starts a background
     * change for that page.
     */
    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            transitionHandler.switchBackground(position);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is checked again instead of reading grantResults. On a grant, an analytics
        // event is sent and the location city's weather is refreshed.
        if (requestCode == REQUEST_CODE) {
            int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                InstallAnalyticHelper.sendFirstEvent("permission_location_get");
                if (weatherViewModel != null) {
                    weatherViewModel.updateLocationCityWeather();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Recycled before super, so its worker thread is stopped and its bitmaps are freed while
        // the view still exists.
        transitionHandler.recycle();
        weatherVp.unregisterOnPageChangeCallback(mCallback);
        super.onDestroy();
    }

    /**
     * After the adapter takes the new list, a current page past its end is reset to 0 without
     * animation. On page 2, when the list shrinks from 3 cities to 2, 2 >= 2 sends the pager to
     * page 0. The background is then switched for whichever page is current.
     */
    private void updateWeatherData(List<CityWeather> data) {
        fragmentStateAdapter.setData(data);
        if (weatherVp.getCurrentItem() >= data.size()) {
            weatherVp.setCurrentItem(0, false);
        }
        transitionHandler.switchBackground(weatherVp.getCurrentItem());
    }

    /**
     * The spinner is built once and reused: a 1 s linear rotation from 0 to 360 degrees that
     * repeats forever. Stopping resets the rotation to 0 so the icon does not rest at an angle;
     * false before any true does nothing.
     */
    private void updateRefreshStatus(boolean status) {
        if (status) {
            if (weatherRefreshAnimator == null) {
                weatherRefreshAnimator = ObjectAnimator.ofFloat(weatherRefresh, "rotation", 0f, 360f);
                weatherRefreshAnimator.setDuration(1000);
                weatherRefreshAnimator.setInterpolator(new LinearInterpolator());
                weatherRefreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            weatherRefreshAnimator.start();
        } else if (weatherRefreshAnimator != null) {
            weatherRefresh.setRotation(0f);
            weatherRefreshAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The city manager is added over the whole content under the tag CityManagerFragment and
        // pushed on the back stack, so Back removes it.
        if (id == R.id.weatherMenu) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CityManagerFragment.newInstance(), "CityManagerFragment")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (id == R.id.weatherRefresh) {
            weatherViewModel.updateAllCityWeather();
        }
    }

    @Override
    public void onBackPressed() {
        // The controller gets Back first; when it consumes the press, the activity stays.
        if (mWeatherAdController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    class WeatherFragmentStateAdapter extends FragmentStateAdapter {

        /**
         * Adapter-owned copy. setData clears and refills it, so later changes to the caller's list
         * do not alter the page count.
         */
        private List<CityWeather> mDataList = new ArrayList<>();

        WeatherFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Pages are built from their position alone; mDataList only decides how many there are.
         */
        @Override
        @NonNull
        public Fragment createFragment(int position) {
            Fragment fragment = WeatherFragment.newInstance(position);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void setData(List<CityWeather> dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * Indexes at or beyond the current item count are ignored, and the jump has no animation.
         */
        void setSelectIndex(int position) {
            if (weatherVp != null && position < getItemCount()) {
                weatherVp.setCurrentItem(position, false);
            }
        }
    }

    private InsertAdController mWeatherAdController;

    @Override
    protected void onStop() {
        // Stops the controller's work each time the activity stops being visible.
        mWeatherAdController.stopWork();
        super.onStop();
    }
}

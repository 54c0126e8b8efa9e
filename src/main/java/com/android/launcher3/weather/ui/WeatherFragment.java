/*
 * Shows the weather for one city, picked by the page index stored in the fragment arguments.
 * onViewCreated links the app bar's scrolling to the head layout and builds two lists: an hourly
 * list, and a daily list that mixes an ad slot, day rows and a bottom summary. It then observes
 * the city list and the temperature unit on the activity-scoped WeatherViewModel. A new city entry
 * rebinds the page only when its updateTime differs from the entry bound last, and an entry whose
 * data is not usable asks the ViewModel to refresh that city instead. The ad slot requests a
 * native ad at most once per rebuild of the daily list, guarded by isRequested.
 */
package com.android.launcher3.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.android.launcher3.R;
import com.android.launcher3.weather.ui.widget.WeatherBottomLayout;
import com.android.launcher3.weather.ui.widget.WeatherHeadLayout;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.zentelin.ad.AdEntity;
import com.zentelin.ad.AmberMultiNativeAdListenerImpl;
import com.zentelin.adapt.Injector;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * 天气页面
 */
public class WeatherFragment extends Fragment {

  /**
   * Argument key written by newInstance and read in onViewCreated to pick this page's city from
   * the observed list.
   */
  private static final String BUNDLE_KEY_PAGE_INDEX = "page_index";

  private WeatherViewModel weatherViewModel;

  /**
   * The city weather bound last. The city observer compares its updateTime to skip repeat
   * emissions, and the unit observer rebinds from it. It is reset to null in onViewCreated, so a
   * new view always binds the first usable emission.
   */
  private CityWeather mCurrentCityWeather;

  /**
   * Formats the full weekday name ("EEEE") in the default locale. One instance serves every daily
   * row, so each bind sets its time zone just before formatting.
   */
  private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

  /**
   * The page index goes into the arguments rather than a field, so onViewCreated can read it back
   * from getArguments.
   */
  public static WeatherFragment newInstance(int pageIndex) {
    Bundle bundle = new Bundle();
    bundle.putInt(BUNDLE_KEY_PAGE_INDEX, pageIndex);
    WeatherFragment weatherFragment = new WeatherFragment();
    weatherFragment.setArguments(bundle);
    return weatherFragment;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_weather, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final Bundle arguments = getArguments();
    // Without arguments there is no page index, so no adapters or observers are set up and the
    // page stays empty.
    if (arguments == null)
      return;

    final AppBarLayout weatherAppBarLayout = view.findViewById(R.id.weatherAppBarLayout);
    final WeatherHeadLayout weatherHeadLayout = view.findViewById(R.id.weatherHeadLayout);
    // The head layout gets the app bar's offset changes as the page scrolls.
    weatherAppBarLayout.addOnOffsetChangedListener(weatherHeadLayout);

    final RecyclerView weatherHourRv = view.findViewById(R.id.weatherHourRv);
    final RecyclerView weatherDayRv = view.findViewById(R.id.weatherDayRv);
    final Context context = getContext();
    // Hourly list with one layout for every item. Each row is filled from the Hour's show*
    // helpers, using the fragment context.
    final RecyclerAdapter<WeatherData.Hour> weatherHourAdapter = RecyclerAdapterFactory
      .asSingle(R.layout.item_weather_hourly)
      .injector(new Injector<WeatherData.Hour>() {
        @Override
        public void onBindViewHolder(RecyclerAdapter<WeatherData.Hour> adapter,
                                     WeatherData.Hour item,
                                     @NonNull ViewTypeHolder holder,
                                     List<Object> payloads) {
          final ViewFinder finder = holder.getFinder();
          final TextView weatherHourName = finder.find(R.id.weatherHourName);
          final TextView weatherHourTemp = finder.find(R.id.weatherHourTemp);
          final ImageView weatherHourIcon = finder.find(R.id.weatherHourIcon);
          weatherHourName.setText(item.showTime(context));
          weatherHourTemp.setText(String.valueOf(item.showTemperature(context)));
          weatherHourIcon.setImageResource(item.showWeatherIconRes(context));
        }
      })
      .adapt();
    weatherHourRv.setAdapter(weatherHourAdapter);
    // Daily list dispatched by item class. The city observer fills it in this order: one AdEntity,
    // then each Day, then the whole WeatherData as the bottom summary.
    final RecyclerAdapter<Object> weatherDayAdapter = RecyclerAdapterFactory.asMultiClass()
      .register(AdEntity.class, R.layout.item_ad_weather_container, new ViewInjector.Any<AdEntity>() {
        @Override
        public void onBindViewHolder(RecyclerAdapter<Object> adapter, AdEntity item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
          ViewGroup container = holder.itemView.findViewById(R.id.weatherAdContainer);
          // Binding the ad row again, for example after it scrolls back into view, does not start
          // a new request, because loadAd returns early while isRequested is set.
          loadAd(container);
        }

        @Override
        public void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {

        }
      })
      .register(WeatherData.Day.class, R.layout.item_weather_daily, new ViewInjector.Any<WeatherData.Day>() {

        @Override
        public void onBindViewHolder(RecyclerAdapter<Object> adapter,
                                     WeatherData.Day item,
                                     @NonNull ViewTypeHolder holder,
                                     List<Object> payloads) {
          final ViewFinder finder = holder.getFinder();
          final TextView weatherDailyWeek = finder.find(R.id.weatherDailyWeek);
          final TextView weatherDailyHigh = finder.find(R.id.weatherDailyHigh);
          final TextView weatherDailyLow = finder.find(R.id.weatherDailyLow);
          final ImageView weatherDailyIcon = finder.find(R.id.weatherDailyIcon);
          // localMills is the start of the city's day (epoch milliseconds), so the weekday is read
          // in the city's zone (gmtOffsetMills is GMT minus its local time).
          simpleDateFormat.setTimeZone(new SimpleTimeZone((int) -item.gmtOffsetMills, "city"));
          weatherDailyWeek.setText(simpleDateFormat.format(new Date(item.localMills)));
          weatherDailyHigh.setText(String.valueOf(item.dayTime.showHighTemperature(context)));
          weatherDailyLow.setText(String.valueOf(item.dayTime.showLowTemperature(context)));
          weatherDailyIcon.setImageResource(item.dayTime.showWeatherIconRes(context));
        }

        @Override
        public void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {

        }
      })
      .register(WeatherData.class, R.layout.item_weather_bottom, new ViewInjector.Any<WeatherData>() {
        @Override
        public void onBindViewHolder(RecyclerAdapter<Object> adapter, WeatherData item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
          // The summary is bound only when the inflated root is a WeatherBottomLayout; otherwise
          // the row is left as inflated.
          if (holder.itemView instanceof WeatherBottomLayout) {
            ((WeatherBottomLayout) holder.itemView).bindData(item);
          }
        }

        @Override
        public void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {

        }
      })
      .adapt();
    weatherDayRv.setAdapter(weatherDayAdapter);
    // Scoped to the activity, so every page fragment shares one WeatherViewModel and observes the
    // same LiveData.
    weatherViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(WeatherViewModel.class);
    final int index = arguments.getInt(BUNDLE_KEY_PAGE_INDEX);
    mCurrentCityWeather = null;
    weatherViewModel.getCityWeatherLiveData().observe(getViewLifecycleOwner(), new Observer<List<CityWeather>>() {
      @Override
      public void onChanged(List<CityWeather> cityWeathers) {
        // If the list is shorter than this page's index, the emission is ignored and the last
        // bound data stays on screen.
        if (index >= cityWeathers.size()) return;
        final CityWeather cityWeather = cityWeathers.get(index);
        if (cityWeather == null) return;
        // An equal updateTime is treated as the same data, so the lists are not rebuilt and no new
        // ad is requested.
        if (mCurrentCityWeather != null && mCurrentCityWeather.weatherData.updateTime == cityWeather.weatherData.updateTime) {
          return;
        } else {
          mCurrentCityWeather = cityWeather;
        }
        // Only usable data is shown. Otherwise the ViewModel is asked to update this city by id,
        // and the page waits for a later emission.
        if (cityWeather.weatherData.canUse) {
          weatherHeadLayout.bindData(cityWeather);
          weatherHourAdapter.updateData(cityWeather.weatherData.hourForecast);
          weatherHourAdapter.notifyDataSetChanged();
          // The daily list is rebuilt from scratch. Clearing isRequested before the new AdEntity
          // is added lets its bind load a fresh ad.
          weatherDayAdapter.clear();
          isRequested = false;
          weatherDayAdapter.add(new AdEntity());
          weatherDayAdapter.addData(cityWeather.weatherData.dayForecast);
          weatherDayAdapter.add(cityWeather.weatherData);
        } else {
          weatherViewModel.updateCityWeatherByCityId(cityWeather.cityId);
        }
      }
    });
    weatherViewModel.getTempUnitLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
      @Override
      public void onChanged(String s) {
        // A unit change brings no new weather data. The head and both lists are redrawn from the
        // last bound city, but only once usable data has been shown.
        if (mCurrentCityWeather != null && mCurrentCityWeather.weatherData.canUse) {
          weatherHeadLayout.bindData(mCurrentCityWeather);
          weatherHourAdapter.notifyDataSetChanged();
          weatherDayAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Builds a binder that maps the ad's icon, photo, title, call-to-action, text and privacy icon
   * to view ids, and makes the photo and the call-to-action clickable. It then starts a request,
   * and when the ad loads, its view replaces the container's contents.
   */
  private void loadAd(ViewGroup parentView) {
    Context context = getContext();
    // With the fragment detached there is no context to request with. A request already made for
    // the current list is not repeated.
    if (context == null || isRequested) return;
    // The flag is set before the asynchronous request returns, so binds that happen while it is
    // loading do not start another one.
    isRequested = true;
    AmberViewBinder binder = new AmberViewBinder.Builder(R.layout.layout_ad_wallpaper)
      .iconImageId(R.id.adIcon)
      .mainImageId(R.id.adPhoto)
      .titleId(R.id.adTitle)
      .callToActionId(R.id.adCta)
      .textId(R.id.adDesc)
      .privacyInformationIconImageId(R.id.adChoices)
      .build();
    binder.registerViewForInteraction(Arrays.asList(R.id.adPhoto, R.id.adCta));
    new AmberMultiNativeManager(context, "YOUR_AD_APP_ID", "YOUR_AD_UNIT_ID", binder, new AmberMultiNativeAdListenerImpl() {
      @Override
      public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
        // The container may already hold an earlier ad or other children; clearing it keeps only
        // the newly loaded ad view.
        parentView.removeAllViews();
        parentView.addView(amberMultiNativeAd.getAdView(parentView));
      }
    }, 1003).requestAd();
  }

  /**
   * Set by loadAd when a request starts and cleared each time the city observer rebuilds the daily
   * list.
   */
  private boolean isRequested = false;
}

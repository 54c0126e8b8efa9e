/*
 * Shows the city management list: one row per city, followed by a single BottomMenu row with
 * add-city and unit buttons. Data comes from the activity-scoped WeatherViewModel; each city-list
 * emission is mapped through CityManagerDataMapper, has the menu appended, and is diffed into the
 * adapter with mItemsChecker. ItemTouchHelper drags call onItemMove, which reorders the adapter's
 * list and saves the order. Leaving through the back key or a city tap calls notifyCitySort before
 * popping the back stack.
 */
package com.android.launcher3.weather.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ItemsChecker;
import androidx.arch.ui.recycler.listener.ViewEventPerformer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.android.launcher3.R;
import com.android.launcher3.weather.entities.BottomMenu;
import com.android.launcher3.weather.entities.CityEntity;
import com.android.launcher3.weather.mapper.CityManagerDataMapper;
import com.android.launcher3.weather.ui.widget.SwipeMenuLayout;
import com.android.launcher3.weather.ui.widget.WeatherItemAnimator;
import com.android.launcher3.weather.util.BarUtils;
import com.android.launcher3.weather.util.CityManagerCallBack;
import com.android.launcher3.weather.util.WeatherBgAdapter;
import com.android.launcher3.weather.util.WeatherConstants;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市管理Fragment
 */
public class CityManagerFragment extends Fragment implements CityManagerCallBack.ItemTouchHelperAdapter {

    public static final String TAG = "CityManagerFragment";
    /** 声明城市数据映射对象 */
    private CityManagerDataMapper dataMapper = new CityManagerDataMapper();
    /** 声明ViewModel对象 */
    private WeatherViewModel weatherViewModel;
    /** 声明RecyclerAdapter对象 */
    private RecyclerAdapter<Object> recyclerAdapter;
    /** 底部菜单对象 */
    private final BottomMenu bottomMenu = new BottomMenu();

    /** Item项是否和之前相同比较器 */
    private final ItemsChecker mItemsChecker = new ItemsChecker() {
        // Cities match by id and anything else by identity. Because bottomMenu is one final
        // instance appended on every refresh, the menu row always diffs as the same item.
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            if (oldItem instanceof CityEntity && newItem instanceof CityEntity) {
                return ((CityEntity) oldItem).getCityId() == ((CityEntity) newItem).getCityId();
            }
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            if (oldItem instanceof CityEntity && newItem instanceof CityEntity) {
                // Contents count as unchanged while updateTime is equal, so a city whose other
                // fields change under the same update time is not rebound by the diff.
                return ((CityEntity) oldItem).getUpdateTime() == ((CityEntity) newItem).getUpdateTime();
            }
            return oldItem == newItem;
        }
    };

    /**
     * 创建CityManagerFragment实例的静态构造方法
     */
    public static CityManagerFragment newInstance() {
        return new CityManagerFragment();
    }

    /**
     * 处理启动动画
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering slides up from the bottom and leaving slides back down.
        return enter ?
                AnimationUtils.loadAnimation(getContext(), R.anim.activity_open_from_bottom_to_top) :
                AnimationUtils.loadAnimation(getContext(), R.anim.activity_close_from_top_to_bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frament_city_manager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus and the key listener are set first so the back key reaches this root view.
        setKeyListener(view);

        /* 为底部导航栏留出内边距 */
        view.setPadding(0, 0, 0, BarUtils.getNavBarHeight());

        /* 构建ViewModel对象 */
        weatherViewModel = new ViewModelProvider(requireActivity(),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication()))
                .get(WeatherViewModel.class);

        /* 获得列表对象 */
        RecyclerView recyclerView = view.findViewById(R.id.cityMangerRv);

        /* 侧滑删除与拖拽 */
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new CityManagerCallBack(this));
        // CityManagerCallBack reports drags and swipes back through this fragment's onItemMove.
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        /* 设置动画 */
        recyclerView.setItemAnimator(new WeatherItemAnimator());

        /* 构造RecyclerAdapter列表适配器 */
        recyclerAdapter = RecyclerAdapterFactory.asMultiClass()
                /* Item项 */
                .register(CityEntity.class, R.layout.item_city_manager_detail,
                        new ViewEventPerformer<Object>() {
                            @Override
                            public void onPerformEvent(RecyclerAdapter<Object> adapter,
                                                       ViewTypeHolder holder,
                                                       ViewGroup parent) {
                                /* 点击Item项删除事件 */
                                holder.getFinder().click(R.id.cityManagerDelete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The position is NO_POSITION while a row is being removed
                                        // or re-laid out, and such taps are ignored.
                                        int position = holder.getAdapterPosition();
                                        if (position == RecyclerView.NO_POSITION) {
                                            return;
                                        }
                                        CityEntity cityEntity = (CityEntity)
                                                adapter.getItem(position);
                                        // The row is not removed here; the view model drops the
                                        // city and the list observer re-diffs the adapter.
                                        weatherViewModel.removeCityById(cityEntity.getCityId());
                                    }
                                });

                                /* 点击Item项内容区域切换城市事件 */
                                holder.getFinder().click(R.id.cityManagerItemContent, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The adapter position doubles as the city index, which
                                        // holds because the mapper keeps order and the city rows
                                        // come before the menu.
                                        weatherViewModel.setSelectIndex(holder.getAdapterPosition());
                                        onBackPress();
                                    }
                                });
                            }
                        },
                        new ViewInjector.Any<CityEntity>() {

                            @Override
                            public void onBindViewHolder(RecyclerAdapter<Object> adapter,
                                                         CityEntity city,
                                                         @NonNull ViewTypeHolder holder,
                                                         List<Object> payloads) {
                                ViewFinder viewFinder = holder.getFinder();

                                TextView cityManagerName = viewFinder.find(R.id.cityManagerName);
                                TextView cityManagerTime = viewFinder.find(R.id.cityManagerTime);
                                TextView cityManagerTemp = viewFinder.find(R.id.cityManagerTemp);

                                /* 设置城市列表项数据 */
                                cityManagerName.setText(city.getCityName());
                                cityManagerTime.setText(city.getCurrentTime());
                                // showCurrentTemp is given the context so the shown value follows
                                // the current unit setting.
                                cityManagerTemp.setText(String.valueOf(city.showCurrentTemp(getContext())));

                                /* 如果是定位城市，禁止进行侧滑 */
                                if (holder.itemView instanceof SwipeMenuLayout) {
                                    ((SwipeMenuLayout) holder.itemView).setSwipeEnable(!city.isAutoLocation());
                                }

                                /* 为第一行设置状态栏高度内边距 */
                                if (holder.getAdapterPosition() == 0) {
                                    // Only the row at position 0 gets top padding equal to the
                                    // status bar height.
                                    holder.itemView.findViewById(R.id.cityManagerItemContent)
                                            .setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
                                }

                                /* 设置背景 */
                                holder.itemView.findViewById(R.id.cityManagerItemContent)
                                        .setBackgroundResource(WeatherBgAdapter.getBgTumbleRes(
                                                city.getWeatherIcon(), city.isLight()));
                            }

                            @Override
                            public void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {

                            }
                        })

                /* 创建菜单底部 */
                .register(BottomMenu.class, R.layout.item_city_manager_menu,
                        new ViewEventPerformer<Object>() {
                            @Override
                            public void onPerformEvent(RecyclerAdapter<Object> adapter, ViewTypeHolder holder, ViewGroup parent) {
                                ViewFinder viewFinder = holder.getFinder();
                                /* 添加城市 */
                                viewFinder.click(R.id.cityManagerAddCity,
                                        v -> {
                                            /* 限制最多添加的城市数量 */
                                            List<CityWeather> value = weatherViewModel.getCityWeatherLiveData().getValue();
                                            // A null list means nothing is loaded yet, and adding
                                            // is allowed; at MAX_CITY_COUNT or more, the tap does
                                            // nothing.
                                            if (value != null && value.size() >= WeatherConstants.MAX_CITY_COUNT) {
                                                return;
                                            }
                                            /* 弹出搜索城市Fragment */
                                            SearchCityFragment.newInstance()
                                                    .show(getChildFragmentManager(), "SearchCityFragment");
                                        });
                                /* 切换摄氏度 */
                                viewFinder.click(R.id.cityManagerCelsius,
                                        v -> weatherViewModel.setTempUnit("\u2103"));
                                /* 切换华氏度 */
                                viewFinder.click(R.id.cityManagerFahrenheit,
                                        v -> weatherViewModel.setTempUnit("\u2109"));
                            }
                        }, new ViewInjector.Any<BottomMenu>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<Object> adapter,
                                                 BottomMenu bottomMenu,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {

                        ViewFinder viewFinder = holder.getFinder();
                        /* 显示选中的单位 */
                        String tempUnit = weatherViewModel.getTempUnitLiveData().getValue();
                        // ℃ highlights Celsius; any other value, including null before the unit
                        // loads, highlights Fahrenheit.
                        if ("\u2103".equals(tempUnit)) {
                            viewFinder.alpha(R.id.cityManagerCelsius, 1.0f);
                            viewFinder.alpha(R.id.cityManagerFahrenheit, 0.5f);
                        } else {
                            viewFinder.alpha(R.id.cityManagerCelsius, 0.5f);
                            viewFinder.alpha(R.id.cityManagerFahrenheit, 1.0f);
                        }
                    }

                    @Override
                    public void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {

                    }
                })

                /* 创建 */
                .adapt();
        // The adapter is set before observing, so the first emission has an adapter to diff into.
        recyclerView.setAdapter(recyclerAdapter);

        /* 开始监听需要展示的城市天气列表 */
        weatherViewModel.getCityWeatherLiveData().observe(this, new Observer<List<CityWeather>>() {
            // Each emission rebuilds the whole list; cities [A, B] become [entityA, entityB,
            // bottomMenu], keeping the menu last as onItemMove expects.
            @Override
            public void onChanged(List<CityWeather> cityWeatherList) {
                /* 将天气城市实体列表对象转成城市实体 */
                List<Object> cityEntityList = new ArrayList<>(dataMapper.convertCityWeatherToCityEntity(cityWeatherList));
                /* 添加底部菜单 */
                cityEntityList.add(bottomMenu);
                /* 更新 */
                recyclerAdapter.refreshDiff(cityEntityList, mItemsChecker);
            }
        });

        /* 开始监听温度单位 */
        weatherViewModel.getTempUnitLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String tempUnit) {
                // A unit change rebinds every row, because city temperatures and the menu's
                // highlighted unit both depend on it.
                recyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 为当前视图增加返回键监听
     *
     * @param view 根视图
     */
    private void setKeyListener(View view) {
        /* 使View可获取焦点 */
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the activity's own back handling does
                // not also run; other keys pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPress();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 处理返回事件
     */
    private void onBackPress() {
        // The manager is null once the fragment is detached, and then neither the sort sync nor
        // the pop happens.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            if (weatherViewModel != null) {
                /* 同步主页卡片顺序 */
                weatherViewModel.notifyCitySort();
            }
            fm.popBackStack();
        }
    }

    /**
     * 条目移动通知事件
     *
     * @param fromPosition 起始位置
     * @param toPosition   目标位置
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Drags are refused until onViewCreated has set the view model.
        if (weatherViewModel == null) {
            return false;
        }

        List<Object> currentList = recyclerAdapter.getCollections();
        if (currentList.isEmpty()) {
            return false;
        }

        /* 定位卡片第一个 || 新增卡片最后一个 时*/
        if (toPosition == 0 || toPosition >= currentList.size() - 1) {
            /* 定位卡片,新增卡片不允许拖拽 */
            return false;
        }

        /* 交换位置 */
        if (fromPosition < toPosition) {
            // Adjacent swaps shift the moved item one step at a time; moving from 1 to 3 swaps
            // (1,2) then (2,3), turning [loc, A, B, C] into [loc, B, C, A].
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(currentList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(currentList, i, i - 1);
            }
        }
        /* 缓存排序 */
        weatherViewModel.saveSortConfigByCityEntity(currentList);

        // Only a move is announced, so the rows animate without a full rebind.
        recyclerAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}

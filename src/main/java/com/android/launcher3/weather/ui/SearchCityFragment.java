/*
 * Bottom-sheet dialog where the user types a city name, searches, and taps a result to add it.
 * onViewCreated wires the search bar, result list, status text and cancel button to a
 * SearchCityViewModel owned by this fragment. The IME search action calls performSearch, a row tap
 * calls performAddCity, and emptying the text calls clearSearchResult. Three LiveData streams feed
 * back into the view: the result list, a no-result flag, and a search status whose QUIT value
 * dismisses the sheet. onCreateDialog waits for the dialog's show event before stretching the
 * sheet to the full display height.
 */
package com.android.launcher3.weather.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ViewEventPerformer;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.android.launcher3.R;
import com.android.launcher3.search.SearchBar;
import com.android.launcher3.weather.viewmodel.SearchCityViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class SearchCityFragment extends BottomSheetDialogFragment {
    public static final String TAG = "SearchCityFragment";

    /**
     * Creates the fragment with no arguments bundle; nothing in this class reads arguments.
     */
    public static SearchCityFragment newInstance() {
        SearchCityFragment fragment = new SearchCityFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_city, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cancel = view.findViewById(R.id.searchCityCancel);
        SearchBar searchBar = view.findViewById(R.id.searchCitySearchBar);
        searchBar.showKeyBoard();
        TextView searchCityNoResult = view.findViewById(R.id.searchCityNoResult);
        RecyclerView mResultRv = view.findViewById(R.id.searchCityResultRv);

        // The view model is scoped to this fragment, so it lives as long as the fragment does;
        // AndroidViewModelFactory supplies the Application to it.
        SearchCityViewModel searchCityViewModel = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(SearchCityViewModel.class);
        // Single-view-type adapter: each row inflates item_search_result and shows the city's
        // longName. Unbind has nothing to release.
        RecyclerAdapter<CityData> searchResultAdapter = RecyclerAdapterFactory
                .asSingle(R.layout.item_search_result)
                .injector(new ViewInjector.Target<CityData>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<CityData> adapter, CityData bean, @NonNull ViewTypeHolder holder, List<Object> extra) {
                        TextView searchResultText = holder.getFinder().find(R.id.searchResultItemText);
                        searchResultText.setText(bean.longName);
                    }

                    @Override
                    public void onUnbindViewHolder(RecyclerAdapter<CityData> adapter, @NonNull ViewTypeHolder holder) {

                    }
                })
                .performer(new ViewEventPerformer<CityData>() {
                    @Override
                    public void onPerformEvent(RecyclerAdapter<CityData> adapter, ViewTypeHolder holder, ViewGroup parent) {
                        // The position is read when the click happens, so the city added is the
                        // one the row shows at that moment.
                        holder.getFinder().click(v -> {
                            // A row that is being removed or is not yet laid out reports
                            // NO_POSITION (-1). Returning here keeps adapter.getItem from being
                            // called with -1.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            searchCityViewModel.performAddCity(adapter.getItem(holder.getAdapterPosition()));
                        });
                    }
                }).adapt();
        mResultRv.setAdapter(searchResultAdapter);

        // This flag and the status observer below both set the visibility of the same TextView, so
        // whichever emits last decides whether it shows.
        searchCityViewModel.getSearchNoResultLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                searchCityNoResult.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });

        searchCityViewModel.getSearchResultLiveData().observe(this, new Observer<List<CityData>>() {
            @Override
            public void onChanged(List<CityData> cityDataList) {
                // The whole list is replaced and redrawn; no per-item diff is computed.
                searchResultAdapter.updateData(cityDataList);
                searchResultAdapter.notifyDataSetChanged();
            }
        });
        // Maps each status to the shared message view. SEARCHING reuses it for the verify_city
        // text, SEARCH_NO_RESULT shows no_result, SEARCH_HAS_RESULT and NORMAL hide it, and QUIT
        // closes the sheet. Any other value, null included, matches no branch and leaves the view
        // unchanged.
        searchCityViewModel.getSearchStatusLiveData().observe(this, new Observer<SearchCityViewModel.SearchStatus>() {
            @Override
            public void onChanged(SearchCityViewModel.SearchStatus searchStatus) {
                if (searchStatus == SearchCityViewModel.SearchStatus.SEARCHING) {
                    searchCityNoResult.setText(R.string.verify_city);
                    searchCityNoResult.setVisibility(View.VISIBLE);
                } else if (searchStatus == SearchCityViewModel.SearchStatus.SEARCH_HAS_RESULT) {
                    searchCityNoResult.setVisibility(View.GONE);
                } else if (searchStatus == SearchCityViewModel.SearchStatus.SEARCH_NO_RESULT) {
                    searchCityNoResult.setText(R.string.no_result);
                    searchCityNoResult.setVisibility(View.VISIBLE);
                } else if (searchStatus == SearchCityViewModel.SearchStatus.NORMAL) {
                    searchCityNoResult.setVisibility(View.GONE);
                } else if (searchStatus == SearchCityViewModel.SearchStatus.QUIT) {
                    dismiss();
                }
            }
        });

        searchBar.setSearchActionListener(new SearchBar.SearchActionListener() {
            @Override
            public void onVoiceSearch() {
            }

            @Override
            public void onTextChanged(String keyWord) {
            }
        });
        // A search runs only on the keyboard's search action and uses the raw text, empty text
        // included. Returning true consumes that action; other actions return false and get the
        // default handling.
        searchBar.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyWord = textView.getText().toString();
                searchCityViewModel.performSearch(keyWord);
                return true;
            }
            return false;
        });

        // Only an emptied field reacts here, by clearing the previous results; typing does not
        // start a search by itself.
        searchBar.setSearchActionListener(new SearchBar.SearchActionListener() {
            @Override
            public void onVoiceSearch() {
            }

            @Override
            public void onTextChanged(String keyWord) {
                if (TextUtils.isEmpty(keyWord)) {
                    searchCityViewModel.clearSearchResult();
                }
            }
        });
        // Cancel closes the sheet directly, without going through the view model.
        cancel.setOnClickListener(v -> dismiss());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Sizing waits for the show event, when the dialog's sheet container can be found by id.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                setupFullHeight(dialog);
            }
        });
        return dialog;
    }

    /**
     * Stretches the sheet so it opens fully expanded. The container background is made
     * transparent, layout height and peek height are both set to the display height from
     * Resources.getSystem(), and skipCollapsed stops a hide from expanded at the collapsed state.
     * On a 2400 px tall display both values become 2400, so the collapsed and expanded positions
     * coincide.
     */
    private void setupFullHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.trans));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // With null layout params the height is left unchanged and only the behavior settings
        // apply.
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setSkipCollapsed(true);
        behavior.setPeekHeight(windowHeight);
    }
}

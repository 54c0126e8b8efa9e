/*
 * Shows browsing history inside a BookmarkDialogFragment, with a search box, a list and a clear
 * button. onViewCreated builds the views and the adapter. onActivityCreated runs after it in the
 * fragment lifecycle and loads entries from the HistoryDao into the adapter. Typing in the box
 * re-runs the adapter's filter. The clear button offers four time ranges in a bottom sheet, then
 * deletes entries and reloads the list. Tapping a row dismisses the parent dialog and loads that
 * row's URL in SafariActivity.
 */
package com.garralia.core.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.SafariActivity;
import com.garralia.core.WebUtils;
import com.garralia.core.database.HistoryDao;
import com.garralia.core.database.HistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WebHistoryFragment extends Fragment implements HistoryAdapter.Callback {

    /**
     * Set in onViewCreated and null before then.
     */
    private HistoryAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText searchInput = view.findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mAdapter is assigned later in this method, so this check covers text events that
                // come before it.
                if (mAdapter != null) {
                    // Each text change filters the full list again; an empty box shows everything.
                    mAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Safari safari = Safari.getSafari();
        searchInput.setBackgroundColor(safari.getPrimaryDarkColor());
        // The cursor is a square of cursor_size pixels in the accent colour.
        GradientDrawable cursorDrawable = new GradientDrawable();
        cursorDrawable.setColor(safari.getAccentColor());
        int size = getResources().getDimensionPixelSize(R.dimen.cursor_size);
        cursorDrawable.setSize(size, size);
        WebUtils.setCursorDrawable(searchInput, cursorDrawable);
        searchInput.setOutlineProvider(Safari.searchDisplayOutlineProvider);
        // This clips the search box to the shape from searchDisplayOutlineProvider.
        searchInput.setClipToOutline(true);

        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration casts the adapter to HistoryAdapter, so this list must use that adapter.
        mRecyclerView.addItemDecoration(new HistoryItemDecoration(context));

        View bottomBar = view.findViewById(R.id.bottomBar);
        int primaryDarkColor = safari.getPrimaryDarkColor();
        int red = Color.red(primaryDarkColor);
        int green = Color.green(primaryDarkColor);
        int blue = Color.blue(primaryDarkColor);
        // An alpha of 65 out of 255 gives the primary dark colour about 25% opacity.
        bottomBar.setBackgroundColor(Color.argb(65, red, green, blue));

        TextView clearBtn = view.findViewById(R.id.clearBtn);
        clearBtn.setTextColor(safari.getAccentColor());
        mAdapter = new HistoryAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The dialog is not shown on an activity that is missing or closing.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // The order matters, because the switch below maps msg.what 0 to 3 onto these
                // entries in this order.
                List<CharSequence> items = new ArrayList<>();
                items.add(getString(R.string.all_history));
                items.add(getString(R.string.before_1_day));
                items.add(getString(R.string.before_3_day));
                items.add(getString(R.string.before_week));
                Safari.getSafari().getUIController().showBottomSheetSelectDialog(activity,
                        activity.getString(R.string.clear_title), items,
                        new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        int what = msg.what;
                        HistoryDao historyDao = safari.getHistoryDao();
                        // Any other msg.what deletes nothing, but the list is still reloaded.
                        switch (what) {
                            case 0:
                                historyDao.clearHistory();
                                break;
                            case 1:
                                // The cutoff is now minus one day, which is 86,400,000 ms. The
                                // cases below use three and seven days.
                                historyDao.clearHistory(System.currentTimeMillis()
                                        - TimeUnit.DAYS.toMillis(1));
                                break;
                            case 2:
                                historyDao.clearHistory(System.currentTimeMillis()
                                        - TimeUnit.DAYS.toMillis(3));
                                break;
                            case 3:
                                historyDao.clearHistory(System.currentTimeMillis()
                                        - TimeUnit.DAYS.toMillis(7));
                                break;
                        }
                        // The reload resets the filter, so the search text no longer applies after
                        // a clear.
                        mAdapter.refreshData(historyDao.queryHistory());
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Safari safari = Safari.getSafari();
        HistoryDao historyDao = safari.getHistoryDao();
        List<HistoryEntity> histories = historyDao.queryHistory();
        mAdapter.refreshData(histories);
    }

    @Override
    public void onItemSelected(HistoryEntity item) {
        // Nothing happens unless this fragment is nested in a BookmarkDialogFragment.
        BookmarkDialogFragment dialogFragment = (BookmarkDialogFragment) getParentFragment();
        if (dialogFragment == null) {
            return;
        }
        // The dialog is dismissed before the activity check, so it closes even when no URL gets
        // loaded.
        dialogFragment.dismiss();
        SafariActivity activity = (SafariActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.loadUrl(item.getUrl());
    }
}

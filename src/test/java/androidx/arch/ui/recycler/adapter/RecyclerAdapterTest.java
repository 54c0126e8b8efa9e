package androidx.arch.ui.recycler.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ItemsChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {

    /** Built as HomeSettingsActivity builds its list: one row layout, an injector, a click listener. */
    private static RecyclerAdapter<String> newAdapter() {
        return RecyclerAdapterFactory.asSingle(R.layout.item_settings_type)
                .injector(new ViewInjector.Target<String>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<String> adapter, String item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        ((TextView) holder.itemView).setText(item);
                    }

                    @Override
                    public void onUnbindViewHolder(RecyclerAdapter<String> adapter, @NonNull ViewTypeHolder holder) {
                    }
                }).adapt();
    }

    @Test
    public void listShowsItsItemsAndReportsTheClickedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerAdapter<String> adapter = newAdapter();
        int[] clicked = {-1};
        adapter.setItemClickListener((a, holder, position) -> clicked[0] = position);
        list.setAdapter(adapter);
        List<String> source = new ArrayList<>(Arrays.asList("Wallpaper", "Icons", "Control center", "Lock screen"));
        adapter.updateData(source.subList(1, 4));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(3, list.getChildCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Control center", ((TextView) row).getText().toString());
        row.performClick();
        assertEquals(1, clicked[0]);
        assertEquals("Control center", adapter.getItem(clicked[0]));
    }

    @Test
    public void adapterKeepsItsOwnCopyOfTheListsItIsGiven() {
        RecyclerAdapter<String> adapter = newAdapter();
        List<String> source = new ArrayList<>(Arrays.asList("a", "b", "c"));
        adapter.updateData(source.subList(0, 2));
        source.clear();
        assertEquals(Arrays.asList("a", "b"), adapter.getCollections());

        adapter.updateData(Collections.emptyList());
        adapter.add("x");
        adapter.add(0, "y");
        Collections.swap(adapter.getCollections(), 0, 1);
        assertEquals("x", adapter.getItem(0));

        adapter.refreshDiff(Collections.singletonList("x"), new ItemsChecker<String>() {
            @Override
            public boolean areItemsTheSame(String oldItem, String newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                return true;
            }
        });
        adapter.add("z");
        assertEquals(Arrays.asList("x", "z"), adapter.getCollections());

        adapter.updateData(null);
        assertEquals(0, adapter.getItemCount());
    }
}

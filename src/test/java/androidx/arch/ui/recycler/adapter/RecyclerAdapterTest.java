/*
 * Checks under Robolectric that RecyclerAdapter stores its own copy of every list it is given,
 * whether through updateData or refreshDiff. It also checks that getCollections exposes that live
 * list and that null data leaves the adapter empty.
 */
package androidx.arch.ui.recycler.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ItemsChecker;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {

    /** Built as HomeSettingsActivity builds its list (which HomeSettingsActivityTest runs on screen). */
    private static RecyclerAdapter<String> newAdapter() {
        // One view type, inflated from item_settings_type, whose root view is cast to TextView
        // when binding.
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
    public void adapterKeepsItsOwnCopyOfTheListsItIsGiven() {
        RecyclerAdapter<String> adapter = newAdapter();
        List<String> source = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // A subList view of source: clearing source would break a list that merely wrapped it, so
        // the passing assertion shows a copy was made.
        adapter.updateData(source.subList(0, 2));
        source.clear();
        assertEquals(Arrays.asList("a", "b"), adapter.getCollections());

        // emptyList is immutable, so the adds below succeed only if the adapter copied it.
        adapter.updateData(Collections.emptyList());
        adapter.add("x");
        adapter.add(0, "y");
        // After the adds the list is y, x; the swap makes it x, y, and getItem sees the change, so
        // getCollections returns the adapter's own list.
        Collections.swap(adapter.getCollections(), 0, 1);
        assertEquals("x", adapter.getItem(0));

        // singletonList is immutable as well; adding z afterwards shows refreshDiff also keeps a
        // copy.
        adapter.refreshDiff(Collections.singletonList("x"), new ItemsChecker<String>() {
            @Override
            public boolean areItemsTheSame(String oldItem, String newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                // Contents always count as equal, so only equals on the items decides the diff.
                return true;
            }
        });
        adapter.add("z");
        assertEquals(Arrays.asList("x", "z"), adapter.getCollections());

        // null is accepted and leaves zero items.
        adapter.updateData(null);
        assertEquals(0, adapter.getItemCount());
    }
}

/*
 * Maps items to binders by runtime class. register keeps two parallel lists, and a class's index
 * serves both as the RecyclerView view type and as the binder lookup for creating, binding,
 * recycling and window events. Indexes never shift, since classes are only added or replaced in
 * place.
 */
package androidx.arch.ui.recycler.types;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One view type per registered item class; the view type is the index of the class's binder.
 * An item whose class was not registered itself uses the first registered super type.
 */
public class ClassViewTypeProvider extends ViewTypeProvider<Object> {

    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<AbstractBinder<Object, ?>> mBinders = new ArrayList<>();

    public <E> void register(@NonNull Class<E> clazz, @NonNull AbstractBinder<Object, E> binder) {
        // Registering a class again replaces its binder at the same index, so existing view types
        // stay valid.
        int index = mClasses.indexOf(clazz);
        if (index >= 0) {
            mBinders.set(index, binder);
        } else {
            mClasses.add(clazz);
            mBinders.add(binder);
        }
    }

    @Override
    public int getItemViewType(RecyclerAdapter<Object> adapter, int position) {
        // A null item throws NullPointerException here.
        Class<?> clazz = adapter.getItem(position).getClass();
        int index = mClasses.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        // Scans in registration order and takes the first match. Example: with Object registered
        // at 0 and Number at 1, an Integer gets 0, because Object is checked first.
        for (int i = 0; i < mClasses.size(); i++) {
            if (mClasses.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new IllegalStateException("No binder registered for " + clazz.getName());
    }

    @NonNull
    @Override
    public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<Object> adapter, ViewGroup parent, int viewType) {
        return mBinders.get(viewType).createViewTypeHolder(adapter, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerAdapter<Object> adapter, ViewTypeHolder holder, int position, List<Object> payloads) {
        // Uses the holder's view type, set when the holder was created, instead of deriving it
        // again. The unchecked cast holds because that view type came from this item's class.
        AbstractBinder<Object, Object> binder = (AbstractBinder<Object, Object>) mBinders.get(holder.getItemViewType());
        binder.onBindViewHolder(adapter, adapter.getItem(position), holder, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerAdapter<Object> adapter, ViewTypeHolder holder) {
        mBinders.get(holder.getItemViewType()).onUnbindViewHolder(adapter, holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerAdapter<Object> adapter, ViewTypeHolder holder) {
        mBinders.get(holder.getItemViewType()).onAttachToWindow(adapter, holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerAdapter<Object> adapter, ViewTypeHolder holder) {
        mBinders.get(holder.getItemViewType()).onDetachFromWindow(adapter, holder);
    }
}

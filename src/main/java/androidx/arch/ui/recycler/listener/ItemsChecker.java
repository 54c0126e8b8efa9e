/*
 * DiffUtil asks areContentsTheSame only for pairs that areItemsTheSame accepted.
 */
package androidx.arch.ui.recycler.listener;

/**
 * Compares an old and a new item for {@code RecyclerAdapter.refreshDiff}.
 */
public interface ItemsChecker<T> {

    boolean areItemsTheSame(T oldItem, T newItem);

    boolean areContentsTheSame(T oldItem, T newItem);
}

/*
 * Holds bookmark rows for a RecyclerView with title search and drag reordering. refreshData fills
 * mOriginData, the unfiltered source, and the Filter copies either all of it or the matching rows
 * into mData, which binding, clicks, drags and getData all read. Drags reorder mData in place and
 * can start from a row's handle while mEdit is true or from a long press. Taps are forwarded
 * through Callback with the entity at the clicked position.
 */
package com.garralia.core.bookmark;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.database.BookmarkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkViewHolder> implements Filterable {
  private final ItemTouchHelper mTouchHelper;
  private boolean mEdit = false;

  /**
   * Rebinds every row so each view holder switches between its edit and normal layout.
   */
  void setEdit(boolean edit) {
    this.mEdit = edit;
    notifyDataSetChanged();
  }

  private final Filter mFilter = new Filter() {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();
      // Empty or null text matches everything: the source list itself is returned, and
      // publishResults copies it into mData.
      if (TextUtils.isEmpty(constraint)) {
        filterResults.count = mOriginData.size();
        filterResults.values = mOriginData;
      } else {
        List<BookmarkEntity> target = new ArrayList<>();
        for (BookmarkEntity entity : mOriginData) {
          // Case-insensitive substring match on the title: for input "Ne", a row titled "News"
          // matches because "news" contains "ne", while "Mail" does not.
          if (entity.getTitle().toLowerCase()
            .contains(constraint.toString().toLowerCase())) {
            target.add(entity);
          }
        }
        filterResults.values = target;
        filterResults.count = target.size();
      }
      return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Called on the main thread after filtering, as Filter does; mData is cleared and refilled
      // in place because it is final and also read by the drag callback.
      mData.clear();
      mData.addAll((List<BookmarkEntity>) results.values);
      notifyDataSetChanged();
    }
  };
  /**
   * Unfiltered rows from the last refreshData; drag moves do not reorder this list.
   */
  private final List<BookmarkEntity> mOriginData = new ArrayList<>();
  private final ArrayList<BookmarkEntity> mData = new ArrayList<>();
  private final Callback callback;

  interface Callback {
    void onItemSelected(BookmarkEntity entity);
  }

  BookmarkAdapter(Callback callback) {
    this.callback = callback;
    this.mTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
      @Override
      public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only; the swipe flags are 0, so onSwiped is never triggered.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
      }

      @Override
      public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Moves the dragged row by adjacent swaps so the rows in between shift by one: moving from
        // 0 to 2 over [A,B,C] gives [B,A,C], then [B,C,A].
        if (from < to) {
          for (int i = from; i < to; i++) {
            Collections.swap(mData, i, i + 1);
          }
        } else {
          for (int i = from; i > to; i--) {
            Collections.swap(mData, i, i - 1);
          }
        }
        notifyItemMoved(from, to);
        return true;
      }

      @Override
      public boolean isLongPressDragEnabled() {
        // A long press on a row starts a drag in either mode, besides the handle touch set up in
        // onCreateViewHolder.
        return true;
      }

      @Override
      public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
      }
    });
  }

  @Override
  public Filter getFilter() {
    return mFilter;
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    // The touch helper follows the adapter: attached to the recycler here, released by passing
    // null when the adapter is detached.
    mTouchHelper.attachToRecyclerView(recyclerView);
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    mTouchHelper.attachToRecyclerView(null);
    super.onDetachedFromRecyclerView(recyclerView);
  }

  void refreshData(List<BookmarkEntity> data) {
    mOriginData.clear();
    mOriginData.addAll(data);
    // filter(null) asynchronously resets mData to all source rows.
    getFilter().filter(null);
  }

  @SuppressLint("ClickableViewAccessibility")
  @NonNull
  @Override
  public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final BookmarkViewHolder bookmarkViewHolder = new BookmarkViewHolder(parent);
    bookmarkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time, and NO_POSITION, which a holder reports when it has
        // no current adapter position, is ignored.
        int position = bookmarkViewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        callback.onItemSelected(mData.get(position));
      }
    });
    bookmarkViewHolder.getMenuImage().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // In edit mode touching the handle starts a drag at once and consumes the event; otherwise
        // the touch falls through to normal handling.
        if (mEdit) {
          mTouchHelper.startDrag(bookmarkViewHolder);
          return true;
        }
        return false;
      }
    });
    return bookmarkViewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
    BookmarkEntity bookmarkEntity = mData.get(position);
    holder.setBookmarkEntity(bookmarkEntity, mEdit);
  }

  public List<BookmarkEntity> getData() {
    // Shallow copy, so the caller's list keeps its order while the adapter keeps changing; the
    // entities themselves are shared.
    return (List<BookmarkEntity>) mData.clone();
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }
}

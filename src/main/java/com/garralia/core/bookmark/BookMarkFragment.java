/*
 * Shows one level of the bookmark tree as a searchable, reorderable list inside the bookmark
 * bottom sheet, and turns taps into opening a URL, opening a folder or deleting a row. The adapter
 * is created in onViewCreated and first filled in onActivityCreated, which runs later in the
 * fragment lifecycle. refreshBookmark reloads rows from the DAO and records in mCurrentId which id
 * is shown. Edit mode, switched by the bottom bar, is mirrored into the adapter and the parent
 * dialog, and leaving it writes the dragged order back through the DAO.
 */
package com.garralia.core.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.BottomEditBar;
import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.SafariActivity;
import com.garralia.core.WebUtils;
import com.garralia.core.database.BookmarkDao;
import com.garralia.core.database.BookmarkEntity;

import java.util.List;

public class BookMarkFragment extends Fragment implements BookmarkAdapter.Callback {
  private BookmarkAdapter mAdapter;
  private EditText editText;
  /**
   * Id passed to the last refreshBookmark call, starting at -1, the id that onActivityCreated, the
   * new-folder action and the back action load; deletions reload whatever id is stored here.
   */
  private int mCurrentId = -1;
  private BottomEditBar bottomEditBar;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_book_mark_seg, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.editText = view.findViewById(R.id.searchInput);
    Safari safari = Safari.getSafari();
    editText.setBackgroundColor(safari.getPrimaryDarkColor());
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(safari.getAccentColor());
    // The cursor is a solid accent-coloured square whose width and height both equal cursor_size
    // in pixels.
    int cursorSize = getResources().getDimensionPixelSize(R.dimen.cursor_size);
    drawable.setSize(cursorSize, cursorSize);

    WebUtils.setCursorDrawable(editText, drawable);
    // The search field is clipped to the shape supplied by Safari's outline provider.
    editText.setOutlineProvider(Safari.searchDisplayOutlineProvider);
    editText.setClipToOutline(true);
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change filters the current rows by title; the null check covers events
        // arriving before mAdapter is assigned further down this method.
        if (mAdapter != null) {
          mAdapter.getFilter().filter(s);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    Context context = getContext();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    mAdapter = new BookmarkAdapter(this);
    recyclerView.setAdapter(mAdapter);
    this.bottomEditBar = view.findViewById(R.id.bottomBar);
    bottomEditBar.setActionCallback(new BottomEditBar.ActionCallback() {
      @Override
      public void onNewFolder() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
          return;
        }
        // The dialog's result arrives as a Message: what holds the pressed button and obj the
        // entered text.
        Safari.getSafari().getUIController()
          .showInputDialog(activity, activity.getString(R.string.input_folder_name), null, 10,
            null, new Handler.Callback() {
              @Override
              public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                  String folderName = (String) msg.obj;
                  // An empty or null name only shows a toast and stores nothing.
                  if (TextUtils.isEmpty(folderName)) {
                    Toast.makeText(activity, activity.getString(R.string.error_no_data), Toast.LENGTH_SHORT).show();
                  } else {
                    BookmarkDao bookmarkDao = Safari.getSafari().getBookmarkDao();
                    // Stored with icon "folder", which the view holder draws as a folder, and type
                    // 2, the type whose deletion also calls deleteBookmarkInFolder; afterwards the
                    // list reloads id -1.
                    bookmarkDao.insertBookmark(new BookmarkEntity(-1, -1,
                      "folder", folderName, "",2,System.currentTimeMillis()));
                    refreshBookmark(-1);
                  }
                }
                return true;
              }
            });
      }
    });
    bottomEditBar.setOnStateChangedListener(new BottomEditBar.OnStateChangedListener() {
      @Override
      public void onStateChanged(int state) {
        // State 1 is edit mode; any other state counts as normal mode.
        boolean editModel = state == 1;
        editText.setVisibility(editModel ? View.INVISIBLE : View.VISIBLE);
        // Without a parent dialog the method returns after toggling the search field, so the
        // adapter and the dialog keep their old mode.
        BookmarkDialogFragment fragment = (BookmarkDialogFragment) getParentFragment();
        if (fragment == null) {
          return;
        }
        mAdapter.setEdit(editModel);
        fragment.setEdit(editModel);
        // Leaving edit mode persists the order produced by drags: getData returns a copy of the
        // displayed rows, updateRank stores them, and the activity refreshes its favorites.
        if (!editModel) {
          List<BookmarkEntity> entityList = mAdapter.getData();
          BookmarkDao bookmarkDao = safari.getBookmarkDao();
          bookmarkDao.updateRank(entityList);
          SafariActivity safariActivity = (SafariActivity) getActivity();
          if (safariActivity != null) {
            safariActivity.refreshFavorites();
          }
        }
      }
    });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Initial load of the rows for id -1; mAdapter already exists because onViewCreated ran first.
    List<BookmarkEntity> data = Safari.getSafari().getBookmarkDao().queryBookmark(-1);
    mAdapter.refreshData(data);
  }

  @Override
  public void onItemSelected(final BookmarkEntity entity) {
    SafariActivity activity = (SafariActivity) getActivity();
    // Skipped once the activity is gone or finishing, since every branch below shows a dialog on
    // it or loads a URL in it.
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    // In edit mode a tap asks to delete the row instead of opening it; type 3 rows are never
    // deletable, matching the invisible delete icon the view holder gives them.
    if (bottomEditBar.isEditState()) {
      if (entity.getType() == 3) {
        return;
      }
      // The dialog title is the system's stock alert title, the message the app's delete_confirm
      // string.
      Resources resources = Resources.getSystem();
      String title = resources.getString(android.R.string.dialog_alert_title);
      String msg = activity.getString(R.string.delete_confirm);
      Safari.getSafari().getUIController()
        .showAlertDialog(activity, title, msg, new Handler.Callback() {
          @Override
          public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == DialogInterface.BUTTON_POSITIVE) {
              BookmarkDao bookmarkDao = Safari.getSafari().getBookmarkDao();
              // For type 2 rows the entries under that id are removed first, then the row itself,
              // and the currently shown id is reloaded.
              if (entity.getType() == 2) {
                bookmarkDao.deleteBookmarkInFolder(entity.getId());
              }
              bookmarkDao.deleteBookmark(entity.getId());
              refreshBookmark(mCurrentId);
            }
            return true;
          }
        });
      return;
    }
    // Type 1 rows carry a URL: the sheet is dismissed and the activity loads it. Every other type
    // opens as a level: its id is loaded into the list and a Transaction named after its title is
    // pushed onto the dialog, whose back action reloads id -1.
    if (entity.getType() == 1) {
      String url = entity.getUrl();
      BookmarkDialogFragment fragment = (BookmarkDialogFragment) getParentFragment();
      if (fragment == null) {
        return;
      }
      fragment.dismiss();
      activity.loadUrl(url);
    } else {
      refreshBookmark(entity.getId());
      Fragment fragment = getParentFragment();
      if (fragment instanceof BookmarkDialogFragment) {
        ((BookmarkDialogFragment) fragment).commit(new BookmarkDialogFragment.Transaction(entity.getTitle(), new Runnable() {
          @Override
          public void run() {
            refreshBookmark(-1);
          }
        }));
      }
    }
  }

  /**
   * Records the id, then replaces the adapter's rows; refreshData resets filtering to the full
   * list whatever the search field holds.
   */
  private void refreshBookmark(int id) {
    mCurrentId = id;
    List<BookmarkEntity> data = Safari.getSafari().getBookmarkDao().queryBookmark(id);
    mAdapter.refreshData(data);
  }
}

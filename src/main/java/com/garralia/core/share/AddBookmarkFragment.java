/*
 * Shows a bottom sheet where the user edits a page's title and saves the page as a bookmark
 * through the bookmark DAO. newInstance stores the page, sheet title and a fixed folder id in the
 * arguments, onCreate reads them, and onViewCreated wires the views. A folder id of 0 or more
 * hides the folder picker and saves straight into that folder. Otherwise a spinner offers a
 * placeholder entry, the top-level containers and a trailing new-folder entry. checkSaveEnable
 * runs after each title, folder-name or spinner change.
 */
package com.garralia.core.share;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.SafariActivity;
import com.garralia.core.WebSite;
import com.garralia.core.database.BookmarkDao;
import com.garralia.core.database.BookmarkEntity;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class AddBookmarkFragment extends BottomSheetDialogFragment {

    private static final String KEY_WEB = "web";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_TITLE = "title";

    private WebSite mWeb;
    /**
     * -1 means no fixed folder, so the spinner is shown and the selected entry decides the target.
     * A value of 0 or more hides the spinner and becomes the parent id on save.
     */
    private int locationId = -1;

    private TextView mSaveTex;
    private EditText mTitleInputEdit;
    private EditText mNewFolderEdit;

    /**
     * Placeholder inserted at the top of the spinner list. Its type is 2, so selecting it makes
     * its id of -1 the saved bookmark's parent.
     */
    private BookmarkEntity mNoFolder;
    /**
     * Sentinel appended as the last spinner entry. Its type of 4 makes save create a folder first,
     * and its last position is what reveals the folder-name field.
     */
    private BookmarkEntity mNewFolderEntity;
    private SpinnerAdapter mAdapter;
    private String title;

    /**
     * Keeps the page, sheet title and fixed folder id in the arguments so they survive fragment
     * recreation. A null title falls back to the add-bookmark string in onCreate, and -1 lets the
     * user pick a folder.
     */
    public static AddBookmarkFragment newInstance(@NonNull WebSite web, String title, int locationId) {
        AddBookmarkFragment fragment = new AddBookmarkFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_WEB, web);
        args.putInt(KEY_LOCATION, locationId);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both entities are built here because getString needs an attached fragment. They keep id
        // -1 and are only shown in the spinner; they are not inserted themselves.
        mNoFolder = new BookmarkEntity(-1, -1, null, getString(R.string.bookmark),
                null, 2, System.currentTimeMillis());
        mNewFolderEntity = new BookmarkEntity(-1, -1, null, getString(R.string.new_folder),
                null, 4, System.currentTimeMillis());

        Bundle args = getArguments();
        title = getString(R.string.add_bookmark);
        if (args != null) {
            mWeb = args.getParcelable(KEY_WEB);
            // Bundle.getString with a default returns that default when the key is missing or its
            // value is null. A null title from newInstance therefore keeps the add-bookmark text.
            title = args.getString(KEY_TITLE, title);
            locationId = args.getInt(KEY_LOCATION, -1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.bottomSheetDialog);
        // On API 23 and above, asks for the light status bar style, which draws dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = dialog.getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_bookmark, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Safari safari = Safari.getSafari();
        final int primaryTextColor = safari.getPrimaryTextColor();

        TextView titleTex = view.findViewById(R.id.titleTex);
        titleTex.setTextColor(primaryTextColor);

        int accentColor = safari.getAccentColor();
        TextView cancelActionTex = view.findViewById(R.id.cancelAction);
        cancelActionTex.setTextColor(accentColor);

        // The first matching state wins. An enabled view uses the accent color and any other state
        // uses the secondary text color, so the save label greys out whenever checkSaveEnable
        // disables it.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.enabled}, // disabled
        };

        final int[] colors = new int[]{
                accentColor,
                safari.getSecondaryTextColor()
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        mSaveTex = view.findViewById(R.id.saveAction);
        mSaveTex.setTextColor(colorStateList);

        ImageView iconImage = view.findViewById(R.id.iconImage);

        mTitleInputEdit = view.findViewById(R.id.titleName);
        mTitleInputEdit.setTextColor(primaryTextColor);
        TextView urlTex = view.findViewById(R.id.urlTex);
        urlTex.setTextColor(primaryTextColor);

        final ImageView imageView = view.findViewById(R.id.actionClear);
        mTitleInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s.toString());
                checkSaveEnable();
                // The clear icon is shown only while the title has text.
                imageView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleInputEdit.setText(null);
            }
        });

        mNewFolderEdit = view.findViewById(R.id.newFolderName);
        mNewFolderEdit.setTextColor(primaryTextColor);
        mNewFolderEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // folder names are limited to 10 characters
                if (s.length() >= 10) {
                    // Keeps only the first 10 characters, so an 11-character paste loses one.
                    // Editing s here fires this watcher again, but the length is then 10 and
                    // delete(10, 10) removes nothing, so it stops.
                    s.delete(10, s.length());
                }
                checkSaveEnable();
            }
        });

        titleTex.setText(title);
        if (mWeb != null) {
            // This fires the title watcher, which calls checkSaveEnable. That method reads
            // mSaveTex and mNewFolderEdit, so both must be found before this line.
            mTitleInputEdit.setText(mWeb.getTitle());
            urlTex.setText(mWeb.getUrl());
            Glide.with(this).load(mWeb.getIcon()).into(iconImage);
        }

        final Spinner spinner = view.findViewById(R.id.location);
        TextView locationTex = view.findViewById(R.id.locationTex);
        // With a fixed folder the picker is hidden and mAdapter stays null, which
        // refreshSpinnerData checks for.
        if (locationId >= 0) {
            locationTex.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        } else {
            mAdapter = new SpinnerAdapter(getContext());
            spinner.setAdapter(mAdapter);
            refreshSpinnerData();
        }
        // Run once more after wiring, because a missing page or a blank title never fires the
        // watcher.
        checkSaveEnable();

        mSaveTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int location;
                // Stays true for a fixed folder, so every save into a passed-in folder refreshes
                // the host's favorites.
                boolean toFavoriteFolder = true;

                if (locationId >= 0) {
                    location = locationId;
                } else {

                    BookmarkEntity selectedItem = (BookmarkEntity) spinner.getSelectedItem();

                    // Types 2 and 3 save into the selected entry's id, so the placeholder (id -1)
                    // gives parent -1. Type 4 first inserts a type-2 folder named from the text
                    // field and uses the returned row id, narrowed to int, as the parent.
                    if (selectedItem.getType() == 2 ||
                            selectedItem.getType() == 3) {
                        location = selectedItem.getId();
                    } else if (selectedItem.getType() == 4) {
                        String folderName = mNewFolderEdit.getText().toString();
                        BookmarkEntity newFolder = new BookmarkEntity(-1, -1, "folder",
                                folderName, null, 2,
                                System.currentTimeMillis());
                        location = (int) safari.getBookmarkDao().insertBookmark(newFolder);
                    } else {
                        location = -1;
                    }

                    // Only a type-3 selection keeps the favorites refresh.
                    if (selectedItem.getType() != 3) {
                        toFavoriteFolder = false;
                    }
                }

                //插入到目标路径
                BookmarkEntity entity = new BookmarkEntity(-1, location, mWeb.getIcon(),
                        mTitleInputEdit.getText().toString(),
                        mWeb.getUrl(), 1, System.currentTimeMillis());
                BookmarkDao bookmarkDao = safari.getBookmarkDao();
                // The rank is the DAO's favorite count taken before this insert.
                entity.setRank(bookmarkDao.queryFavoriteCount());
                bookmarkDao.insertBookmark(entity);

                if (toFavoriteFolder) {
                    // Assumes the host is a SafariActivity. The null check covers a fragment that
                    // is no longer attached.
                    SafariActivity activity = (SafariActivity) getActivity();
                    if (activity != null) {
                        activity.refreshFavorites();
                    }
                }

                dismiss();
            }
        });

        cancelActionTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the last entry is "new folder"
                if (position >= mAdapter.getCount() - 1) {
                    mNewFolderEdit.setVisibility(View.VISIBLE);
                } else {
                    mNewFolderEdit.setVisibility(View.GONE);
                }
                checkSaveEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            // The content's parent is the sheet's FrameLayout. Its height is set to -1
            // (MATCH_PARENT), and the peek height is set to the full display height, so the sheet
            // opens at full height instead of partly collapsed.
            FrameLayout frameLayout = (FrameLayout) view.getParent();
            ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
            lp.height = -1;
            frameLayout.setLayoutParams(lp);

            Safari safari = Safari.getSafari();
            frameLayout.setBackgroundColor(safari.getPrimaryDarkColor());
            BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        }
    }

    /**
     * Checks run in order and the first failure disables save: no page, then an empty URL, then an
     * empty title. Past those, save needs a folder name only while the new-folder field is
     * visible.
     */
    private void checkSaveEnable() {

        if (mWeb == null) {
            mSaveTex.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(mWeb.getUrl())) {
            mSaveTex.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(mTitleInputEdit.getText())) {
            mSaveTex.setEnabled(false);
            return;
        }

        if (mNewFolderEdit.getVisibility() == View.VISIBLE) {
            mSaveTex.setEnabled(!TextUtils.isEmpty(mNewFolderEdit.getText()));
        } else {
            mSaveTex.setEnabled(true);
        }
    }

    /**
     * The list from queryTopContainer is changed in place, so it must be mutable. The order
     * (placeholder, containers, new-folder entry) is what the spinner listener's last-position
     * check relies on.
     */
    private void refreshSpinnerData() {
        if (mAdapter == null) {
            return;
        }

        Safari safari = Safari.getSafari();
        List<BookmarkEntity> bookmarkEntities = safari.getBookmarkDao().queryTopContainer();
        bookmarkEntities.add(0, mNoFolder);
        bookmarkEntities.add(mNewFolderEntity);
        mAdapter.refreshData(bookmarkEntities);
    }
}

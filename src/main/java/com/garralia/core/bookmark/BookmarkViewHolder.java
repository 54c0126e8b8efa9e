/*
 * Inflates and themes one bookmark row and redraws it for an entity in either normal or edit mode.
 * The adapter binds through setBookmarkEntity and uses the arrow image, exposed by getMenuImage,
 * as the drag handle in edit mode.
 */
package com.garralia.core.bookmark;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.database.BookmarkEntity;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {
  private final ImageView mIconImage;
  private final TextView mTitleTex;
  private final ImageView mArrowImage;
  private final ImageView mDeleteImage;

  private static View makeItemView(ViewGroup group) {
    LayoutInflater layoutInflater = LayoutInflater.from(group.getContext());
    return layoutInflater.inflate(R.layout.item_view, group, false);
  }

  public BookmarkViewHolder(@NonNull ViewGroup parent) {
    super(makeItemView(parent));
    this.mIconImage = itemView.findViewById(R.id.icon);
    this.mTitleTex = itemView.findViewById(R.id.title);
    this.mArrowImage = itemView.findViewById(R.id.arrow);
    this.mDeleteImage = itemView.findViewById(R.id.delete);
    Safari safari = Safari.getSafari();
    // Icon tint and title colour come from Safari's theme colours once, at creation, not on each
    // bind.
    mIconImage.setImageTintList(ColorStateList.valueOf(safari.getAccentColor()));
    mTitleTex.setTextColor(safari.getSecondaryTextColor());
  }

  public ImageView getMenuImage() {
    return mArrowImage;
  }

  public void setBookmarkEntity(BookmarkEntity entity, boolean edit) {
    mTitleTex.setText(entity.getTitle());
    String icon = entity.getIcon();
    mIconImage.setImageResource(toIconRes(icon));
    // Normal mode: delete hidden, arrow showing the up-arrow except on type 1 rows, which get
    // none. Edit mode: the arrow becomes the menu handle on every row, and delete is shown except
    // on type 3 rows, where it stays invisible but keeps its space.
    if (!edit) {
      mDeleteImage.setVisibility(View.GONE);
      mArrowImage.setImageResource(R.drawable.ic_arrow_up);
      mArrowImage.setVisibility(entity.getType() == 1 ? View.GONE : View.VISIBLE);
    } else {
      mDeleteImage.setVisibility(entity.getType() == 3 ? View.INVISIBLE : View.VISIBLE);
      mArrowImage.setImageResource(R.drawable.ic_menu);
      mArrowImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * "favorites" and "folder" get their own drawables; any other string, including null, gets the
   * book icon.
   */
  private static int toIconRes(String icon) {
    if ("favorites".equals(icon)) {
      return R.drawable.ic_favorite;
    } else if ("folder".equals(icon)) {
      return R.drawable.ic_folder;
    } else {
      return R.drawable.ic_book_dark;
    }
  }
}

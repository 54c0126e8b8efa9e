/*
 * Lists apps that accept shared text in a RecyclerView, one icon and label per ShareAppInfo, and
 * reports taps through an optional ItemClickListener. The list is fixed at construction, null is
 * treated as empty, and each row reads it by position.
 */
package com.garralia.core.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.R;

import java.util.Collections;
import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.ShareHeaderViewHolder> {

    private List<ShareAppInfo> dataList = Collections.emptyList();
    private ItemClickListener mItemClickListener;

    /**
     * Keeps the empty default when given null, so getItemCount returns 0.
     */
    ShareAppAdapter(@Nullable List<ShareAppInfo> dataList) {
        if (dataList != null) {
            this.dataList = dataList;
        }
    }

    void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ShareHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.item_app_info, viewGroup, false);
        return new ShareHeaderViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareHeaderViewHolder viewHolder, int position) {
        ShareAppInfo rowData = dataList.get(position);
        viewHolder.itemAppIcon.setImageDrawable(rowData.getAppIconDrawable());
        viewHolder.itemAppTitle.setText(rowData.getAppName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Non-static so the click handler can read the adapter's listener and list.
     */
    class ShareHeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemAppIcon;
        private TextView itemAppTitle;

        ShareHeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
            itemAppIcon = itemView.findViewById(R.id.itemAppIcon);
            itemAppTitle = itemView.findViewById(R.id.itemAppTitle);
            // The listener is attached once per holder and reads the position at tap time, so a
            // recycled holder reports its current row. NO_POSITION, given for a row being removed
            // or not yet laid out, is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(getAdapterPosition(), dataList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, final ShareAppInfo shareAppInfo);
    }
}

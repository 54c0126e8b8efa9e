/*
 * Shows a bottom sheet for one web page with its icon, title and URL, a horizontal row of apps
 * that accept shared text, and actions to close, copy the URL, add a bookmark or add to favorites.
 * fillBaseInfo reads the page from the arguments during onViewCreated, and the click handlers
 * depend on that field. Without a page, every action other than close either only dismisses or
 * does nothing. The bookmark and favorites actions close this sheet and open AddBookmarkFragment
 * on the host activity.
 */
package com.garralia.core.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.WebSite;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ShareDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String BUNDLE_KEY_SHARE_DATA = "key_share_data";
    public static final String TAG = "ShareDialogFragment";
    @Nullable
    private WebSite webSite;

    @NonNull
    public static ShareDialogFragment newInstance(@Nullable WebSite webSite) {
        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        args.putParcelable(BUNDLE_KEY_SHARE_DATA, webSite);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.shareCloseIv).setOnClickListener(this);
        view.findViewById(R.id.shareItemCopyLayout).setOnClickListener(this);
        view.findViewById(R.id.shareItemAddBookmarkLayout).setOnClickListener(this);
        view.findViewById(R.id.shareItemAddFavorites).setOnClickListener(this);
        fillBaseInfo(view);
    }

    private void fillBaseInfo(@NonNull View root) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // This is the only place the field is set, so the click handlers see null when the
        // arguments carry no page.
        webSite = bundle.getParcelable(BUNDLE_KEY_SHARE_DATA);
        if (webSite == null) {
            return;
        }
        ImageView shareIconIv = root.findViewById(R.id.shareIconIv);
        TextView shareTitleTv = root.findViewById(R.id.shareTitleTv);
        TextView shareUrlTv = root.findViewById(R.id.shareUrlTv);

        Glide.with(shareIconIv).load(webSite.getIcon()).into(shareIconIv);
        shareTitleTv.setText(webSite.getTitle());
        shareUrlTv.setText(webSite.getUrl());

        RecyclerView shareAppListRv = root.findViewById(R.id.shareAppListRv);
        shareAppListRv.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        // The app list is queried once, when the view is created, for a send intent carrying the
        // URL.
        ShareAppAdapter shareAppAdapter = new ShareAppAdapter(ShareUtils.getShareApps(root.getContext(), webSite.getUrl()));
        shareAppAdapter.setItemClickListener(new ShareAppAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ShareAppInfo shareAppInfo) {
                // Launches the chosen app with the URL, then closes this sheet.
                ShareUtils.startShareAppByInfo(requireContext(), shareAppInfo, webSite.getUrl());
                dismiss();
            }
        });
        shareAppListRv.setAdapter(shareAppAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.shareCloseIv) {
            dismiss();
            return;
        }
        if (i == R.id.shareItemCopyLayout) {
            if (webSite == null) {
                return;
            }
            // Only the URL is copied, under the clip label webUrl, not the title.
            ClipboardManager systemService = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (systemService != null) {
                ClipData webUrl = ClipData.newPlainText("webUrl", webSite.getUrl());
                systemService.setPrimaryClip(webUrl);
            }
            dismiss();
            return;
        }
        if (i == R.id.shareItemAddBookmarkLayout) {
            // The activity is captured before dismiss so the next sheet can still use its fragment
            // manager.
            FragmentActivity activity = getActivity();
            dismiss();
            if (webSite == null || activity == null) {
                return;
            }
            String tag = AddBookmarkFragment.class.getName();
            // A null title and -1 make AddBookmarkFragment use its default title and show the
            // folder picker.
            AddBookmarkFragment.newInstance(webSite, null, -1).show(activity.getSupportFragmentManager(), tag);

        }

        if (i == R.id.shareItemAddFavorites) {
            FragmentActivity activity = getActivity();
            dismiss();
            if (webSite == null || activity == null) {
                return;
            }
            int favoriteFolderId = Safari.getSafari().getBookmarkDao().getFavoriteFolderId();
            // A folder id of -1 opens nothing.
            if (favoriteFolderId == -1) {
                return;
            }
            String tag = AddBookmarkFragment.class.getName();
            // A fixed folder id hides the picker, and saving then refreshes the host's favorites.
            AddBookmarkFragment.newInstance(webSite, getString(R.string.favorites), favoriteFolderId).show(activity.getSupportFragmentManager(), tag);
        }
    }
}

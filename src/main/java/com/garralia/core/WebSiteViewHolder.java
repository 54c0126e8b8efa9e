/*
 * Inflates and binds one website tile. The tile shows the title, or the URL when the title is
 * empty. It shows the first character as a letter placeholder until Glide delivers the icon image.
 * The square icon area is clipped to a shared rounded-rectangle outline.
 */
package com.garralia.core;

import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;

public class WebSiteViewHolder extends RecyclerView.ViewHolder {

    /**
     * Converts 2dp to whole pixels with the system display metrics, once when the class loads. For
     * example, density 2.0 gives 4px.
     */
    private static final int sRoundCorner = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2,
            Resources.getSystem() .getDisplayMetrics());

    /**
     * A single provider is shared by every holder. The outline comes from each view's own current
     * size.
     */
    private static final ViewOutlineProvider mProvider
            = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),sRoundCorner);
        }
    };

    private final TextView mIconText;

    private final TextView mTitleTex;

    private final ImageView mIconImage;

    public static WebSiteViewHolder create(ViewGroup parent){
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_website_column,parent,false);
        return new WebSiteViewHolder(itemView);
    }

    public WebSiteViewHolder(@NonNull View itemView) {
        super(itemView);
        // The text colour comes from the Safari configuration each time a holder is built.
        final int primaryTextColor = Safari.getSafari().getPrimaryTextColor();
        mIconText = itemView.findViewById(R.id.placeHolder);
        mTitleTex = itemView.findViewById(R.id.titleTex);
        mTitleTex.setTextColor(primaryTextColor);
        mIconImage = itemView.findViewById(R.id.iconImage);
        final View square = itemView.findViewById(R.id.square);
        square.setClipToOutline(true);
        square.setOutlineProvider(mProvider);
    }

    public void setWebSite(WebSite webSite){
        // Either the title or the URL must be non-empty, since charAt(0) needs at least one
        // character.
        String text = webSite.getTitle();
        if(TextUtils.isEmpty(text)){
            text = webSite.getUrl();
        }
        mTitleTex.setText(text);
        mIconText.setText(String.valueOf(text.charAt(0)));
        // The placeholder is made visible again because holders are reused and an earlier bind may
        // have hidden it.
        mIconText.setVisibility(View.VISIBLE);
        Glide.with(mIconImage).load(webSite.getIcon())
                .into(new ImageViewTarget<Drawable>(mIconImage) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        // A null resource leaves the image unchanged and keeps the letter
                        // placeholder showing.
                        if(resource != null){
                            mIconImage.setImageDrawable(resource);
                            mIconText.setVisibility(View.GONE);
                        }
                    }
                });
    }
}

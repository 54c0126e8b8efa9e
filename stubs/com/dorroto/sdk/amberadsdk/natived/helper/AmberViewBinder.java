// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.natived.helper;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/** The ad layout and the ids of its views, for rendering a native ad. */
public class AmberViewBinder {
    public final int layoutId;
    public final int iconImageId;
    public final int mainImageId;
    public final int titleId;
    public final int callToActionId;
    public final int textId;
    public final int privacyInformationIconImageId;
    public final List<Integer> interactionViewIds = new ArrayList<>();

    private AmberViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        iconImageId = builder.iconImageId;
        mainImageId = builder.mainImageId;
        titleId = builder.titleId;
        callToActionId = builder.callToActionId;
        textId = builder.textId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    public void registerViewForInteraction(List<Integer> viewIds) {
        interactionViewIds.clear();
        interactionViewIds.addAll(viewIds);
    }

    public static class Builder {
        private final int layoutId;
        private int iconImageId;
        private int mainImageId;
        private int titleId;
        private int callToActionId;
        private int textId;
        private int privacyInformationIconImageId;

        public Builder(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public AmberViewBinder build() {
            return new AmberViewBinder(this);
        }
    }
}

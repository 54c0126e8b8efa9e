/*
 * Delegates app matching to a rule matcher built once from the context, rule type, rule keys and
 * optional rule array. getType turns the numeric rule type into a category name through
 * RuleMatchers.
 */
package com.renrafen.theme.model;

import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.Nullable;

import com.renrafen.theme.extractor.Matcher;
import com.renrafen.theme.extractor.RuleMatchers;
import com.renrafen.theme.rule.AbstractRuleMatcher;

public  class RuleFilter implements AppFilter{

    private final int ruleType;
    private final int iconResId;
    private final Matcher matcher;

    public RuleFilter(Context context, final int ruleType, final @Nullable CharSequence[] ruleArray, final String[] ruleKeys, final int iconResId ) {
        this.ruleType = ruleType;
        this.iconResId =iconResId;
        // The matcher is created in the constructor and kept for the object's lifetime, so each
        // filter call reuses it.
        this.matcher = new AbstractRuleMatcher(context, ruleType, ruleKeys, ruleArray);
    }

    @Override
    public String getType() {
        return RuleMatchers.getCategoryName(ruleType);
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public boolean filter(ComponentName component, String pkg) {
        // The catch takes any Throwable, including Errors, so a matcher failure never propagates
        // to the caller.
        try {
            return matcher.match(component, pkg);
        } catch (Throwable el) {
            // a failing matcher counts as no match
        }
        return false;
    }

}

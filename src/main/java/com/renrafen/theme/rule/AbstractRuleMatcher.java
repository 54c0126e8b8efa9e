/*
 * Decides whether a package is the app chosen for one category type, picking that app once and
 * caching it. match first looks for a stored choice in RuleMatchers. If there is none, it tries in
 * turn the type's default app, the first system app resolving a rule intent, a manufacturer-named
 * candidate, the sample packages, and then filtered or arbitrary candidates gathered along the
 * way. The choice is stored with RuleMatchers.setCategoryApp and reused on later calls through
 * mDestPackage.
 */
package com.renrafen.theme.rule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrafen.theme.extractor.Matcher;
import com.renrafen.theme.extractor.RuleMatchers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AbstractRuleMatcher implements Matcher {
    private final Context mContext;

    /**
     * Cached result of the search in match; once non-null it is never recomputed for this
     * instance.
     */
    private String mDestPackage;
    private final MetaIntent[] metaIntents;
    /**
     * Null when no samples were given, which differs from an empty set: with null,
     * getSamplePackages returns null and getRetainPackages filters by name, while with an empty
     * set the intersection in getRetainPackages is always empty.
     */
    private final Set<String> samples;
    private final int type;

    public AbstractRuleMatcher(@Nullable Context context, int type, @Nullable String[] rules, @Nullable CharSequence[] samples) {
        mContext = context;
        this.type = type;
        int length;
        if (rules == null) {
            length = 0;
        } else {
            length = rules.length;
        }
        // A null rules array yields no intents, so getDestPackageName goes straight from the
        // default app to the manufacturer check.
        metaIntents = new MetaIntent[length];
        for (int i = 0; i < length; i++) {
            metaIntents[i] = new MetaIntent(rules[i]);
        }
        this.samples = samples == null ? null : copyString2Set(samples);
    }

    private Set<String> copyString2Set(CharSequence[] samples) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < samples.length; i++) {
            CharSequence item = samples[i];
            // Null entries are dropped, so a samples array holding only nulls becomes an empty set
            // rather than null.
            if (item != null) {
                set.add(item.toString());
            }
        }
        return set;
    }

    @Nullable
    protected String getDefaultAppPackage(@Nullable Context context) {
        return RuleMatchers.getDefaultPackage(context, type);
    }

    @Override
    public final boolean match(@Nullable ComponentName data, @Nullable String dstPackageName) {
        String packageName;
        // An explicit dstPackageName wins; the component's package is used only when it is empty.
        if (TextUtils.isEmpty(dstPackageName)) {
            if (data == null) {
                return false;
            }
            packageName = data.getPackageName();
        } else {
            packageName = dstPackageName;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (mDestPackage == null) {
            mDestPackage = RuleMatchers.getCategoryApp(type);
        }
        if (mDestPackage == null) {
            // Collects the non-system packages that resolved a rule intent; later steps choose
            // among them.
            Set<String> resolves = new HashSet<>();
            String destPkgName = getDestPackageName(resolves);
            mDestPackage = destPkgName;
            if (destPkgName == null) {
                // Samples are consulted only when the intent search gives nothing, and they can
                // only confirm the queried package or the component's package.
                mDestPackage = getSamplePackages(data, packageName);
            }
            if (mDestPackage == null) {
                mDestPackage = getRetainPackages(resolves, packageName);
            }
            if (mDestPackage == null && !resolves.isEmpty()) {
                // Last resort is any collected candidate; HashSet order is unspecified, so the
                // pick is arbitrary.
                mDestPackage = resolves.iterator().next();
            }
        }
        if (mDestPackage == null) {
            return false;
        }
        // The chosen package is stored even when it differs from the queried one, so match can
        // return false while the choice still persists.
        RuleMatchers.setCategoryApp(type, mDestPackage, false);
        return TextUtils.equals(mDestPackage, packageName);
    }

    private String getRetainPackages(Set<String> resolves, String packageName) {
        Set<String> pkgnms;
        if (samples != null) {
            pkgnms = new HashSet<>(resolves);
            pkgnms.retainAll(samples);
            if (!pkgnms.isEmpty()) {
                // With samples, candidates are narrowed to those also in samples, preferring the
                // queried package and otherwise taking any of them. E.g. resolves {a, b}, samples
                // {b, c} and packageName a give b.
                return pkgnms.contains(packageName) ? packageName : pkgnms.iterator().next();
            }
        } else {
            if (resolves.contains(packageName)) {
                return packageName;
            } else {
                pkgnms = resolves;
                for (String item : pkgnms) {
                    // Without samples, the queried package wins if it resolved; otherwise the
                    // first candidate whose name contains one of the four substrings is taken.
                    if (item == null || (!item.contains("system") && !item.contains("android")
                            && !item.contains("sec") && !item.contains("google"))) {
                        continue;
                    }
                    return item;
                }
            }
        }
        // Reached when the filters above found nothing; a per-type keyword from RuleMatchers picks
        // the first candidate containing it.
        String keyword = RuleMatchers.getKeyWords(type);
        if (keyword != null) {
            for (String item : resolves) {
                if (item != null && item.contains(keyword)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Nullable
    private String getSamplePackages(@Nullable ComponentName name, @Nullable String packageName) {
        if (samples == null) {
            return null;
        }
        if (packageName != null && samples.contains(packageName)) {
            return packageName;
        }
        if (name != null && samples.contains(name.getPackageName())) {
            return name.getPackageName();
        }
        return null;
    }

    @Nullable
    private String getDestPackageName(Set<String> resolves) {
        String packageName = getDefaultAppPackage(mContext);
        // The default app is accepted only if RuleMatchers does not already count it as matched to
        // a category.
        if (!TextUtils.isEmpty(packageName) && !RuleMatchers.isAppAlreadyMatchCategory(packageName)) {
            return packageName;
        }
        for (int i = 0; i < metaIntents.length; i++) {
            // Each rule is parsed lazily on first use; a rule that fails to parse gives a null
            // intent, which getDestPackageForIntent ignores.
            metaIntents[i].handleMetaIntent();
            Intent intent = metaIntents[i].getIntent();
            packageName = getDestPackageForIntent(intent, resolves);
            if (packageName != null) {
                return packageName;
            }
        }
        // Fallback to a candidate whose package name contains the lowercased device manufacturer,
        // e.g. a maker reported as "Acme" selects "com.acme.gallery".
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return null;
        }
        manufacturer = manufacturer.toLowerCase();
        for (String item : resolves) {
            if (item == null) {
                continue;
            }
            if (item.contains(manufacturer)) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    private String getDestPackageForIntent(Intent intent, Set<String> resolves) {
        if (intent == null || mContext == null) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) {
            return null;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ResolveInfo info = list.get(i);
            // Any Throwable, such as getApplicationInfo not finding the package, just skips this
            // entry.
            try {
                String packageName = info.activityInfo.packageName;
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                // System apps are returned at once unless already matched to a category; such apps
                // are skipped and are not added as candidates, so only non-system apps become
                // candidates.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    if (RuleMatchers.isAppAlreadyMatchCategory(packageName)) {
                        continue;
                    }
                    return packageName;
                }
                resolves.add(packageName);
            } catch (Throwable ignore) {
            }
        }
        return null;
    }
}

/*
 * Turns each delegation tag of the delegations XML resource into an Interceptor, which claims
 * launches into the listed packages and redirects them to a launcher class. parseDelegations reads
 * the parser to the end of the document and takes the packages array and the target class name
 * from each tag; other tags are skipped. The returned list keeps the order of the file.
 */
package com.android.launcher3.migrations;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.best.ilauncher.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads res/xml/delegations.xml: each {@code <delegation packages="@array/.." target="class"/>}
 * hands the launch of an app from one of those packages to the launcher's own screen.
 */
public class DelegationParser {

    public static List<Interceptor> parseDelegations(Context context) throws XmlPullParserException, IOException {
        List<Interceptor> interceptors = new ArrayList<>();
        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(R.xml.delegations)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "delegation".equals(parser.getName())) {
                    List<String> packages = Arrays.asList(res.getStringArray(
                            parser.getAttributeResourceValue(null, "packages", 0)));
                    Intent dest = new Intent().setClassName(context, parser.getAttributeValue(null, "target"));
                    interceptors.add(new PackageInterceptor(packages, dest));
                }
            }
        }
        return interceptors;
    }

    private static class PackageInterceptor implements Interceptor {
        private final List<String> packages;
        private final Intent dest;

        PackageInterceptor(List<String> packages, Intent dest) {
            this.packages = packages;
            this.dest = dest;
        }

        @Override
        public boolean intercepted(Intent intent) {
            // The package comes from the explicit component when there is one, otherwise from the
            // intent's package; an intent with neither is never claimed.
            String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            return pkg != null && packages.contains(pkg);
        }

        @Override
        public Intent destIntent() {
            // Returns a copy, so a caller that adds extras or flags doesn't change the template
            // used by later launches.
            return new Intent(dest);
        }
    }
}

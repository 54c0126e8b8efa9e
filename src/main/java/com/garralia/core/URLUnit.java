/*
 * Holds string constants for URL schemes, the blank page address, the plain-text MIME type and the
 * UTF-8 encoding name. The first five are visible only inside this package.
 */
package com.garralia.core;

public final class URLUnit {

    static final String HTTP_SCHEME = "http://";

    static final String HTTPS_SCHEME = "https://";

    static final String INTENT_SCHEME = "intent://";

    static final String SCHEME_SMS = "sms:";

    static final String MIME_TYPE_TEXT_PLAIN = "text/plain";

    public static final String URL_SCHEME_ABOUT = "about:";

    public static final String URL_ABOUT_BLANK = "about:blank";

    public static final String URL_SCHEME_FILE = "file://";

    public static final String URL_ENCODING = "UTF-8";
}

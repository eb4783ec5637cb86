package http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one setting that points the content hosts the code names (all under ".example") at the
 * content server: every such URL keeps its path and takes this base instead of its scheme and host.
 * The base comes from the system property "content.server" and defaults to the local static server
 * of this build (stubs/content served on 127.0.0.1:8000).
 */
public final class ContentServer {
    public static final String DEFAULT_BASE = "http://127.0.0.1:8000/";
    public static volatile String base = System.getProperty("content.server", DEFAULT_BASE);

    private static final Pattern HOST = Pattern.compile("https?://[^/]+\\.example/");

    private ContentServer() {
    }

    public static String url(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = HOST.matcher(url);
        return matcher.lookingAt() ? base + url.substring(matcher.end()) : url;
    }
}

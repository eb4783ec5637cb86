package http;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Serves stubs/content (the stand-in for the maker's content servers) on 127.0.0.1 at a free port
 * while a test runs, and points ContentServer at it. Files go out as they are, with Content-Length
 * and Last-Modified; a missing file is a 404. The device reports a connected Wi-Fi network, so
 * work that needs a connection runs.
 */
public class ContentServerRule extends ExternalResource {
    public static final File ROOT = new File(System.getProperty("basedir", "."), "stubs/content");
    /** Bodies served in place of the files under the same path, for tests of other server answers. */
    public final Map<String, byte[]> overrides = new ConcurrentHashMap<>();
    /** While set, each answer waits until it counts down, for tests of a server that answers late. */
    public volatile CountDownLatch hold;
    private HttpServer server;
    private String previousBase;

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String root = ROOT.getCanonicalPath();
        server.createContext("/", exchange -> {
            try {
                if (hold != null) hold.await();
            } catch (InterruptedException ignored) {
            }
            File file = new File(ROOT, exchange.getRequestURI().getPath()).getCanonicalFile();
            byte[] override = overrides.get(exchange.getRequestURI().getPath());
            if (override != null) {
                exchange.sendResponseHeaders(200, override.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(override);
                }
                return;
            }
            if (!file.getPath().startsWith(root + File.separator) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(file.lastModified())));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        previousBase = ContentServer.base;
        ContentServer.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    protected void after() {
        ContentServer.base = previousBase;
        if (hold != null) hold.countDown();
        server.stop(0);
    }
}

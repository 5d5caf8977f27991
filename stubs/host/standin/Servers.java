// Stand-in for the servers that the app calls on `.example` hosts: one HTTP server on 127.0.0.1 that the JVM's
// http.proxyHost/http.proxyPort point the app's HTTP at, so no URL in the code changes. Each host, or host and path, has a handler.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class Servers {
    private static HttpServer server;
    private static final Map<String, HttpHandler> HOSTS = new HashMap<String, HttpHandler>();

    public static MmscServer mmsc;
    public static BackupServer backup;
    public static NumberLookupServer lookup;
    public static StatsServer stats;
    public static LifeNumberServer lifeNumbers;
    public static UserServiceServer userService;

    private Servers() {
    }

    /** Starts the server with fresh handlers (stopping one that runs) and points the app's HTTP at it. */
    public static void start() throws IOException {
        stop();
        HOSTS.clear();
        HOSTS.put("mmsc.example", mmsc = new MmscServer());
        HOSTS.put("www.contacts-backup.example", backup = new BackupServer());
        HOSTS.put("www.apphost.example", backup);
        HOSTS.put("www.numberlookup.example", lookup = new NumberLookupServer());
        HOSTS.put("www.stats-server.example", stats = new StatsServer());
        HOSTS.put("www.numberlookup.example/searcher/search/lifeNumber.do", lifeNumbers = new LifeNumberServer());
        HOSTS.put("api.userservice.example", userService = new UserServiceServer());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", Servers::dispatch);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static void stop() {
        if (server != null) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
            server = null;
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        HttpHandler handler = HOSTS.get(host + exchange.getRequestURI().getPath());
        if (handler == null) {
            handler = HOSTS.get(host);
        }
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            handler.handle(exchange);
        }
    }
}

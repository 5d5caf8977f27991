// Stand-in for the statistics server, the handler of host www.stats-server.example on Servers: it keeps every request
// (method, path, body) and answers success in the format the app reads: /statistics/phone/register/... with
// {"code":200,"encryptedPhoneInfo":"phone-n"} (n counts the registrations), /statistics/phone/promotion/... with
// {"code":200,"smsList":[]}, anything else (usage counts, location, crash log) with {"code":200}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StatsServer implements HttpHandler {
    private final List<String> requests = new ArrayList<String>();
    private int registered;

    /** The requests so far, oldest first, each as "METHOD raw-path" plus " body" when it has one. */
    public synchronized List<String> received() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getRawPath();
        String answer;
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (body.size() > 0 ? " " + body.toString("UTF-8") : ""));
            if (path.startsWith("/statistics/phone/register/")) {
                answer = "{\"code\":200,\"encryptedPhoneInfo\":\"phone-" + (++registered) + "\"}";
            } else if (path.startsWith("/statistics/phone/promotion/")) {
                answer = "{\"code\":200,\"smsList\":[]}";
            } else {
                answer = "{\"code\":200}";
            }
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

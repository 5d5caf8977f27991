// Stand-in for the statistics server, the handler of host www.stats-server.example on Servers: it keeps every request
// (method, path, body) and answers success in the format the app reads: /statistics/phone/register/... with
// {"code":200,"encryptedPhoneInfo":"phone-n"} (n counts the registrations), /statistics/phone/promotion/<phone> with
// {"code":200,"smsList":[{"address","body"}]}, the messages held for that phone, each handed out once; anything
// else (usage counts, location, crash log) with {"code":200}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsServer implements HttpHandler {
    private final List<String> requests = new ArrayList<String>();
    private int registered;
    private final Map<String, JSONArray> promotions = new HashMap<String, JSONArray>();

    /** Holds a promotion SMS from ADDRESS for the phone registered as PHONE ("phone-n"), for its next poll. */
    public synchronized void promote(String phone, String address, String body) throws JSONException {
        if (!promotions.containsKey(phone)) {
            promotions.put(phone, new JSONArray());
        }
        promotions.get(phone).put(new JSONObject().put("address", address).put("body", body));
    }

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
                JSONArray held = promotions.remove(path.substring("/statistics/phone/promotion/".length()));
                answer = "{\"code\":200,\"smsList\":" + (held == null ? "[]" : held.toString()) + "}";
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

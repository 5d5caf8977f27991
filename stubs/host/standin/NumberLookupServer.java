// Stand-in for the cloud number look-up, the handler of host www.numberlookup.example on Servers. It holds the numbers
// put into it and answers GET /searcher/search/callSearch.do?phone=N with {"recordCount":1,"recordList":[{"cityName":
// ..,"name":..}]} for a number it holds, {"recordCount":0,"recordList":[]} for another; other paths get 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberLookupServer implements HttpHandler {
    private final Map<String, String[]> numbers = new HashMap<String, String[]>();

    /** Holds NUMBER as the business NAME in CITY. */
    public synchronized void put(String number, String city, String name) {
        numbers.put(number, new String[] {city, name});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().endsWith("/callSearch.do")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String phone = null;
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("phone=")) {
                    phone = URLDecoder.decode(pair.substring(6), "UTF-8");
                }
            }
            String[] found;
            synchronized (this) {
                found = numbers.get(phone);
            }
            JSONArray list = new JSONArray();
            if (found != null) {
                list.put(new JSONObject().put("cityName", found[0]).put("name", found[1]));
            }
            byte[] body = new JSONObject().put("recordCount", list.length()).put("recordList", list).toString()
                    .getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}

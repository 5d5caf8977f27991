// Stand-in for the life-number directory of host www.numberlookup.example, path /searcher/search/lifeNumber.do
// (registered on Servers by host and path, next to the host's other handler). It holds one version of the list:
// a JSON array of categories {"p_name", "childs":[{"name","phone","lifeHead","webSite","address","salesPitch",
// "serviceTime","newInfo","images":[{"id","commonPhoneNumberId","image","salesPitch"}]}]}. A GET with
// ?version=v answers {"version", "recordCount", "recordList"}: the whole list, or recordCount 0 when v is current.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeNumberServer implements HttpHandler {
    private String version = "000";
    private JSONArray list = new JSONArray();

    /** Publishes LIST (a JSON array of categories) as version VERSION. */
    public synchronized void publish(String version, String list) throws JSONException {
        this.version = version;
        this.list = new JSONArray(list);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String asked = query != null && query.startsWith("version=") ? query.substring(8) : "";
        byte[] body;
        try {
            synchronized (this) {
                boolean current = version.equals(asked);
                body = new JSONObject().put("version", version).put("recordCount", current ? 0 : list.length())
                        .put("recordList", current ? new JSONArray() : list).toString().getBytes("UTF-8");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

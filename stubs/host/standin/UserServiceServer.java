// Stand-in for host api.userservice.example: the update server and the sign-in service.
// - GET /software/version/forceUpdate/<versionName> answers {"code":"901","currentSoftwareVersion":{"versionName",
//   "forced","url"}} from the version it holds (published with its apk); "forced" only for a caller on
//   another version; 404 while it holds none.
//   GET /software/download/<file> hands the held apk back.
// - POST /software/user/<action>/... (register, login, resetPassword, findPassword, authPhone, addPhone) is a plain
//   stand-in: it accepts and answers {"code":"200","encryptedUserInfo","username","validPhoneList"}, keeping the
//   phone a user registered with for the later login.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceServer implements HttpHandler {
    private String versionName;
    private boolean forced;
    private byte[] apk = new byte[0];
    private final Map<String, String> phones = new HashMap<String, String>();

    /** Publishes version VERSIONNAME with its apk; FORCED makes older versions update. */
    public synchronized void publish(String versionName, boolean forced, byte[] apk) {
        this.versionName = versionName;
        this.forced = forced;
        this.apk = apk;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body;
        try {
            if (path.length == 5 && "forceUpdate".equals(path[3]) && versionName != null) {
                JSONObject version = new JSONObject().put("versionName", versionName)
                        .put("forced", forced && !versionName.equals(path[4]))
                        .put("url", "http://api.userservice.example/software/download/app-" + versionName + ".apk");
                body = new JSONObject().put("code", "901").put("currentSoftwareVersion", version).toString().getBytes("UTF-8");
            } else if (path.length == 4 && "download".equals(path[2])) {
                body = apk;
            } else if (path.length >= 5 && "user".equals(path[2])) {
                // resetPassword carries the token that this stand-in gave out, "auth-<user>"
                String user = "resetPassword".equals(path[3]) ? path[4].substring(5) : path[4];
                if ("register".equals(path[3]) && path.length > 6) {
                    phones.put(user, path[6]);
                }
                JSONArray valid = new JSONArray();
                if (phones.containsKey(user)) {
                    valid.put(phones.get(user));
                }
                body = new JSONObject().put("code", "200").put("encryptedUserInfo", "auth-" + user)
                        .put("username", user).put("validPhoneList", valid).toString().getBytes("UTF-8");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the contacts backup server (host www.contacts-backup.example, /contacts/storage/*.do) and its search
// (host www.apphost.example, /searcher/search/backupSearch.do). Each user, told by encryptedUserInfo, has own backups:
// bu.do (POST) keeps the serialized ContactsBackUtilBean it is sent as backup n and answers {"code":"700"}; sl.do lists
// them as {"back":[{"id","name","date","size"}]}; rc.do hands backup cbi (the latest without cbi) back serialized;
// backupSearch.do pages through the user's backed-up contacts whose name or a number holds the keyword as
// {"recordCount","recordList":[{"id","backupName","backupTime","contactName"}]}; sr.do hands contact i back serialized.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.talbenia.contacts.model.ContactsBackBean;
import com.talbenia.contacts.model.ContactsBackUtilBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackupServer implements HttpHandler {
    /** Every backup kept, in order (id = index + 1), and the user each belongs to. */
    private final List<ContactsBackUtilBean> backups = new ArrayList<ContactsBackUtilBean>();
    private final List<String> owners = new ArrayList<String>();
    /** Every backed-up contact (id = index + 1), and the backup it is in (index into backups). */
    private final List<ContactsBackBean> contacts = new ArrayList<ContactsBackBean>();
    private final List<Integer> contactBackup = new ArrayList<Integer>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String user = q.get("encryptedUserInfo");
            String path = exchange.getRequestURI().getPath();
            Object answer;
            if (path.endsWith("/bu.do")) {
                ContactsBackUtilBean bean = (ContactsBackUtilBean) new ObjectInputStream(exchange.getRequestBody()).readObject();
                backups.add(bean);
                owners.add(user);
                for (ContactsBackBean c : bean.getContacts()) {
                    contacts.add(c);
                    contactBackup.add(backups.size() - 1);
                }
                answer = new JSONObject().put("code", "700").toString();
            } else if (path.endsWith("/sl.do")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < backups.size(); i++) {
                    if (owners.get(i).equals(user)) {
                        ContactsBackUtilBean b = backups.get(i);
                        list.put(new JSONObject().put("id", i + 1).put("name", b.getBackupName())
                                .put("date", b.getBackupTime()).put("size", b.getContacts().size()));
                    }
                }
                answer = new JSONObject().put("back", list).toString();
            } else if (path.endsWith("/rc.do")) {
                int n = q.containsKey("cbi") ? Integer.parseInt(q.get("cbi")) - 1 : owners.lastIndexOf(user);
                answer = n >= 0 && n < backups.size() && owners.get(n).equals(user) ? backups.get(n) : null;
            } else if (path.endsWith("/sr.do")) {
                int n = Integer.parseInt(q.get("i")) - 1;
                answer = n >= 0 && n < contacts.size() && owners.get(contactBackup.get(n)).equals(user) ? contacts.get(n) : null;
            } else if (path.endsWith("/backupSearch.do")) {
                int size = Integer.parseInt(q.get("pageSize"));
                int from = (Integer.parseInt(q.get("pageNo")) - 1) * size;
                String key = q.get("keyword");
                JSONArray list = new JSONArray();
                int count = 0;
                for (int i = 0; i < contacts.size(); i++) {
                    ContactsBackBean c = contacts.get(i);
                    ContactsBackUtilBean b = backups.get(contactBackup.get(i));
                    if (owners.get(contactBackup.get(i)).equals(user) && holds(c, key)
                            && count++ >= from && list.length() < size) {
                        list.put(new JSONObject().put("id", i + 1).put("backupName", b.getBackupName())
                                .put("backupTime", b.getBackupTime()).put("contactName", c.getName()));
                    }
                }
                answer = new JSONObject().put("recordCount", count).put("recordList", list).toString();
            } else {
                answer = null;
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body;
            if (answer instanceof String) {
                body = ((String) answer).getBytes("UTF-8");
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject((Serializable) answer);
                out.close();
                body = bytes.toByteArray();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Whether the contact's name or one of its numbers (kept as "mimetype:type:label:number:primary|...") holds KEY. */
    private static boolean holds(ContactsBackBean c, String key) {
        if (c.getName() != null && c.getName().contains(key)) {
            return true;
        }
        for (String phone : c.getPhone() == null ? new String[0] : c.getPhone().split("\\|")) {
            String[] fields = phone.split(":");
            if (fields.length > 3 && fields[3].replaceAll("[\\s-]", "").contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}

// Stand-in for the carrier's MMS centre, the handler of host mmsc.example on Servers (the app asks for
// http://mmsc.example/mms). A POST carries a serialized SendReq, which it keeps as message n (1, 2, ...) and answers
// with a SendConf: status 128 (Ok), Message-ID "n". A GET of /mms/n hands message n back as a RetrieveConf, as if
// from its first recipient (404 for an unknown n).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.talbenia.contact.mms.pdu.GenericPdu;
import com.talbenia.contact.mms.pdu.RetrieveConf;
import com.talbenia.contact.mms.pdu.RetrieveConfs;
import com.talbenia.contact.mms.pdu.SendConf;
import com.talbenia.contact.mms.pdu.SendReq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MmscServer implements HttpHandler {
    private final List<SendReq> messages = new ArrayList<SendReq>();

    /** The messages sent to it so far, oldest first. */
    public synchronized List<SendReq> received() {
        return new ArrayList<SendReq>(messages);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            GenericPdu answer;
            if ("POST".equals(exchange.getRequestMethod())) {
                // The body is a Java-serialized SendReq; a real MMS centre takes the PDU in the
                // binary WAP encoding.
                SendReq req = (SendReq) new ObjectInputStream(exchange.getRequestBody()).readObject();
                SendConf conf = new SendConf();
                conf.setResponseStatus(128);
                synchronized (this) {
                    messages.add(req);
                    conf.setMessageId(String.valueOf(messages.size()).getBytes());
                }
                answer = conf;
            } else {
                String path = exchange.getRequestURI().getPath();
                String id = path.substring(path.lastIndexOf('/') + 1);
                SendReq req;
                synchronized (this) {
                    int n = id.matches("\\d+") ? Integer.parseInt(id) : 0;
                    req = n >= 1 && n <= messages.size() ? messages.get(n - 1) : null;
                }
                if (req == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                RetrieveConf conf = RetrieveConfs.withMessageId(id.getBytes());
                conf.setFrom(req.getTo()[0]);
                conf.setSubject(req.getSubject());
                conf.setDate(req.getDate());
                conf.setBody(req.getBody());
                answer = conf;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(answer);
            out.close();
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.wap.mms-message");
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}

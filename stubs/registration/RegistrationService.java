package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the remote registration service, which can't be had here: a small HTTP server on
 * this machine that authenticates a support user and CSI against the accounts given at its start
 * and answers with the XML that WebsvcResponse reads.
 *
 * <p>Start: {@code java -cp target/classes registration.RegistrationService PORT USER:CSI:GCID ...}</p>
 */
public class RegistrationService {

    /** The path that OCMEndPoint posts the registration request to. */
    public static final String REGISTRATION_PATH = "/empbs/register";

    /** user -> { CSI, GCID } */
    private Map<String, String[]> m_accounts = new HashMap<String, String[]>();
    private HttpServer m_server = null;

    /**
     * Starts the service.
     *
     * @param aPort the port to listen on, 0 for any free one
     * @param anAccounts the accounts, each as USER:CSI:GCID
     */
    public RegistrationService(int aPort, String[] anAccounts) throws IOException {
        for (String account : anAccounts) {
            String[] fields = account.split(":", 3);
            m_accounts.put(fields[0], new String[] { fields[1], fields[2] });
        }
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
        m_server.createContext(REGISTRATION_PATH, this::register);
        m_server.start();
    }

    /**
     * @return the port the service listens on
     */
    public int getPort() {
        return m_server.getAddress().getPort();
    }

    /**
     * Stops the service.
     */
    public void stop() {
        m_server.stop(0);
    }

    private void register(HttpExchange anExchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(anExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                         URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        String user = form.get("USER");
        String csi = form.get("CSI");
        String[] account = (user != null) ? m_accounts.get(user) : null;
        String answer;
        String decision;
        if (user == null || csi == null) {
            decision = "Missing field: " + (user == null ? "USER" : "CSI");
            answer = status(400, decision);
        } else if (account == null) {
            decision = "Unknown user: " + user;
            answer = status(401, decision);
        } else if (!account[0].equals(csi)) {
            decision = "CSI " + csi + " does not match user " + user;
            answer = status(403, decision);
        } else {
            decision = "Registered";
            int holders = 0;
            for (String[] other : m_accounts.values()) {
                holders += other[0].equals(csi) ? 1 : 0;
            }
            answer = status(200, decision) + "<REQUEST_DATA><KEY>" + UUID.randomUUID() + "</KEY><GCID>"
                     + escape(account[1]) + "</GCID><CSI>" + escape(csi) + "</CSI><UNIQUE_CSI>"
                     + (holders == 1) + "</UNIQUE_CSI></REQUEST_DATA>";
        }
        System.out.println(anExchange.getRequestURI().getPath() + " user=" + user + " " + decision);
        byte[] bytes = ("<RESPONSE>" + answer + "</RESPONSE>").getBytes(StandardCharsets.UTF_8);
        anExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        anExchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = anExchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String status(int aCode, String aMessage) {
        return "<STATUS CODE=\"" + aCode + "\"/><MESSAGE>" + escape(aMessage) + "</MESSAGE>";
    }

    private static String escape(String aText) {
        return aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * @param anArgs the port, then the accounts, each as USER:CSI:GCID
     */
    public static void main(String[] anArgs) throws IOException {
        String[] accounts = new String[anArgs.length - 1];
        System.arraycopy(anArgs, 1, accounts, 0, accounts.length);
        RegistrationService service = new RegistrationService(Integer.parseInt(anArgs[0]), accounts);
        System.out.println("Registration service listening on port " + service.getPort());
    }
}

/*
 * Each instance wraps a JDK HttpServer bound to the loopback address with one context at "/", so
 * every path reaches the handler. The factories choose that handler: a fixed XML answer, a Basic
 * challenge, or a forwarding proxy. A wrapping handler counts each request before the chosen
 * handler runs, so refused, challenged and forwarded requests all count. Tests read getPort for
 * the chosen port and must call stop.
 */
package oracle.sysman.ccr.netmgr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: an HTTP server on this machine that answers with a fixed XML body or asks for
 * credentials, or an HTTP proxy that forwards requests and may demand Basic credentials. Both
 * count the requests they get.
 */
final class LocalServer {

    /**
     * Atomic because handlers run on the server's threads while tests read the count on their own
     * thread.
     */
    final AtomicInteger m_requests = new AtomicInteger();
    private final HttpServer m_server;

    private LocalServer(HttpHandler aHandler) throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/", anExchange -> {
            m_requests.incrementAndGet();
            aHandler.handle(anExchange);
        });
        m_server.start();
    }

    /**
     * Every request, whatever its method or path, gets status 200 with this body as text/xml.
     */
    static LocalServer answering(String aBody) throws IOException {
        return new LocalServer(anExchange -> reply(anExchange, 200, "text/xml",
                                                   aBody.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A server that asks every request for Basic credentials and accepts none.
     */
    static LocalServer challenging() throws IOException {
        return new LocalServer(anExchange -> {
            anExchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"server\"");
            reply(anExchange, 401, "text/plain", new byte[0]);
        });
    }

    /**
     * @param aCredentials user:password that the proxy demands, or null for none
     */
    static LocalServer proxy(String aCredentials) throws IOException {
        return new LocalServer(anExchange -> {
            // String.valueOf turns a null aCredentials into "null", so building this string never
            // throws; the null check below then skips the credential test.
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                String.valueOf(aCredentials).getBytes(StandardCharsets.UTF_8));
            if (aCredentials != null
                && !expected.equals(anExchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                anExchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
                reply(anExchange, 407, "text/plain", new byte[0]);
                return;
            }
            // A request sent to a proxy carries an absolute URI, so it converts straight to the
            // target URL; NO_PROXY keeps the forward from going through any system proxy settings.
            HttpURLConnection target = (HttpURLConnection) anExchange.getRequestURI().toURL()
                .openConnection(Proxy.NO_PROXY);
            target.setRequestMethod(anExchange.getRequestMethod());
            // The body and its Content-Type are copied only when the request has a body, so a GET
            // is forwarded without output.
            byte[] body = anExchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                target.setDoOutput(true);
                target.setRequestProperty("Content-Type",
                                          anExchange.getRequestHeaders().getFirst("Content-Type"));
                target.getOutputStream().write(body);
            }
            reply(anExchange, target.getResponseCode(), target.getContentType(),
                  target.getInputStream().readAllBytes());
        });
    }

    private static void reply(HttpExchange anExchange, int aCode, String aContentType, byte[] aBody)
            throws IOException {
        anExchange.getResponseHeaders().set("Content-Type", aContentType);
        // A length of -1 tells HttpServer that no body follows, so an empty array gives a bodiless
        // reply; closing the stream ends the exchange.
        anExchange.sendResponseHeaders(aCode, aBody.length > 0 ? aBody.length : -1);
        try (OutputStream out = anExchange.getResponseBody()) {
            out.write(aBody);
        }
    }

    /**
     * Returns the port actually bound, which is how callers learn the port chosen for port 0.
     */
    int getPort() {
        return m_server.getAddress().getPort();
    }

    /**
     * A delay of 0 stops the server at once, without waiting for open exchanges.
     */
    void stop() {
        m_server.stop(0);
    }
}

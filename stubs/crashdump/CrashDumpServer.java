// Stand-in for the crash-dump server behind CCrashUpdater's upload address: an HTTPS server on
// loopback port 443 (the address's host reaches it through the hosts file stubs/hosts, given as
// -Djdk.net.hosts.file), with the JVM's default key store (-Djavax.net.ssl.keyStore, in pom.xml).
// It takes a multipart POST to /arrow_dup?f=NAME and stores the file part as NAME in its folder;
// a request without a name or a file part gets 400.
package crashdump;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

public class CrashDumpServer {

    private final HttpsServer mServer;

    private CrashDumpServer(final File folder) throws IOException, GeneralSecurityException {
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        mServer.createContext("/arrow_dup", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if ("POST".equals(exchange.getRequestMethod()) && query != null && query.startsWith("f=")
                    && query.length() > 2 && type != null && type.contains("boundary=")) {
                file = filePart(body, type.substring(type.indexOf("boundary=") + 9));
            }
            if (file == null) {
                answer(exchange, 400, "bad request");
                return;
            }
            Files.write(new File(folder, new File(query.substring(2)).getName()).toPath(), file);
            answer(exchange, 200, "ok");
        });
        mServer.start();
    }

    /** Starts the server; what it receives goes to the folder. */
    public static CrashDumpServer start(File folder) throws IOException, GeneralSecurityException {
        folder.mkdirs();
        return new CrashDumpServer(folder);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The content of the first part of a multipart body, or null when there is none. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        int content = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        int end = content < 0 ? -1 : text.indexOf("\r\n" + delimiter, content);
        if (end < 0) {
            return null;
        }
        return Arrays.copyOfRange(body, content + 4, end);
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

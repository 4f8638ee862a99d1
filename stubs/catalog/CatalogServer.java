/*
 * Stand-in for the catalog server behind http://www.catalog-host.example/mse/Requestdata.aspx,
 * which serves the nodes the app does not bundle. It listens on 127.0.0.1; the emulator's JVM
 * reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so requests come with the
 * absolute URL. Its nodes are read from Catalog.txt beside it, in the node format of
 * PackageData.txt. Not part of the MIDlet suite jar.
 *
 * Usage: CatalogServer [port] [catalog file]
 */
package catalog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CatalogServer {

    private final Map<String, String> nodes = new LinkedHashMap<>();
    private final HttpServer server;

    public CatalogServer(int port, String catalogFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(catalogFile)), StandardCharsets.UTF_8);
        for (String record : text.split("\\{\r?\n")) {
            if (record.startsWith("@")) {
                nodes.put(field(record, 1), record);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mse/Requestdata.aspx", this::handle);
    }

    public static void main(String[] args) throws IOException {
        CatalogServer s = new CatalogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                args.length > 1 ? args[1] : "stubs/catalog/Catalog.txt");
        s.start();
        System.out.println("catalog server on 127.0.0.1:" + s.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Field i of a node record, counting the category id as 1. */
    private static String field(String record, int i) {
        return record.split("@", -1)[i];
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String id = query.getOrDefault("Category_Id", "");
        String answer = query.containsKey("KeyWord")
                ? search(id, query.get("SourceId"), decode(query.get("KeyWord")))
                : nodes.get(id);
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The keyword as the app sends it: four hex digits for each UTF-16 character. */
    private static String decode(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 4 <= hex.length(); i += 4) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
        }
        return sb.toString();
    }

    /**
     * A list node (order 0) of the nodes whose name or content holds the keyword; its parent is
     * the search node, so Back returns there. No keyword or no match gives null.
     */
    private String search(String searchId, String packageId, String keyword) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (String record : nodes.values()) {
            if (!keyword.isEmpty() && (field(record, 17).contains(keyword) || field(record, 18).contains(keyword))) {
                ids.append(count == 0 ? "" : ":").append(field(record, 1));
                names.append(count == 0 ? "" : ":").append(field(record, 17));
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        String[] f = {searchId, packageId, "1", "0", "13369344", "", "", "", "", "0", "0", "3368601", "0",
                String.valueOf(count), ids.toString(), names.toString(), keyword, "", searchId, "0", "0",
                "رجوع", "اختر", "1", "0", "N", "", "", "", "", "", "", "", ""};
        return "@" + String.join("@", f) + "@";
    }
}

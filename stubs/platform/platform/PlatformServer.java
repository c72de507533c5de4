// Replacement for the radio platform's service and its backup host (servers that can't be had here).
// It answers the app's requests from the data files beside it, which an operator edits:
//   ?appconf=conf    -> data/conf.json    (the config and its "menu" array)
//   ?appconf=banner  -> data/banner.json  (the banners)
//   ?appconf=rds     -> data/rds.json     (the title now playing)
//   /<path>          -> data/files/<path> (images, video, pages and the stream the data name)
// In the text files "{base}" stands for this server's own address.
// Run: java stubs/platform/platform/PlatformServer.java <port> [<data folder>]
package platform;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PlatformServer {

    public static HttpServer start(int port, final File data) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final String base = "http://127.0.0.1:" + port;
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String conf = query == null ? null : query.replaceAll("^(.*&)?appconf=([a-z]+).*$", "$2");
            File file = conf != null && !conf.equals(query) ? new File(data, conf + ".json")
                    : new File(data, "files" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            String name = file.getName();
            if (body != null && name.matches(".*\\.(json|pls|m3u|html)$")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 1 ? args[1] : "stubs/platform/data");
        start(Integer.parseInt(args[0]), data);
        System.out.println("platform replacement on http://127.0.0.1:" + args[0] + " serving " + data);
    }
}

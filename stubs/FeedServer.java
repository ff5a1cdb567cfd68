/*
 * Stand-in for the car feed server at http://rentals.example/, which can't be had here.
 * From stubs/catalogue.tsv (its header names the feed's keys) it serves on 127.0.0.1:80
 *   /{en|ar}-{type}-json  {"nodes":[{"nid","title","image":{"src"}}...]}
 *   /car-json/<nid>       {"nodes":[{"title","Description",...,"Fuel Economy","image":{"src"}}]}
 *   /img/<file>           the placeholder images in stubs/img/
 * leaving out "image" where a row has none, and 404 for anything else.
 * By hand, from the project folder: java stubs/FeedServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {
    private static final Path DIR = Paths.get("stubs");
    private static final Pattern LIST = Pattern.compile("/(en|ar)-(\\w+)-json");
    private static final Pattern CAR = Pattern.compile("/car-json/(\\d+)");
    private static final Pattern IMAGE = Pattern.compile("/img/(\\w+\\.png)");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", FeedServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        List<String> rows = Files.readAllLines(DIR.resolve("catalogue.tsv"), StandardCharsets.UTF_8);
        String[] keys = rows.get(0).split("\t");
        StringJoiner nodes = new StringJoiner(",", "{\"nodes\":[", "]}").setEmptyValue("");
        byte[] body = null;
        Matcher list = LIST.matcher(path), car = CAR.matcher(path), image = IMAGE.matcher(path);
        for (String row : rows.subList(1, rows.size())) {
            String[] c = row.split("\t");
            String src = c.length > 11 ? ",\"image\":{\"src\":" + quote(images + c[11]) + "}" : "";
            if (list.matches() && c[1].equals(list.group(1)) && c[2].equals(list.group(2))) {
                nodes.add("{\"nid\":" + c[0] + ",\"title\":" + quote(c[3]) + src + "}");
            } else if (car.matches() && c[0].equals(car.group(1))) {
                StringJoiner fields = new StringJoiner(",", "{", src + "}");
                for (int i = 3; i < 11; i++) {
                    fields.add(quote(keys[i]) + ":" + quote(c[i]));
                }
                nodes.add(fields.toString());
            }
        }
        if (nodes.length() > 0) {
            body = nodes.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (image.matches() && Files.exists(DIR.resolve("img").resolve(image.group(1)))) {
            body = Files.readAllBytes(DIR.resolve("img").resolve(image.group(1)));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

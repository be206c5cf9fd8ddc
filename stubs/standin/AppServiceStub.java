// Stand-in for the app-link service (service.example), the store's icon host (catalog.example) and the
// device-token registration server, none of which can be had here. -Djdk.net.hosts.file=stubs/hosts maps
// both host names to 127.0.0.1, where this server listens on port 80.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves each app id's list of other apps from a catalogue file (tab-separated lines: app id,
 * name, link, icon file), the icon files beside that file, and takes device-token registrations:
 * each one is recorded and answered with JSON.
 * Run alone: java -cp target/classes:GSON_JAR standin.AppServiceStub stubs/catalogue/apps.tsv [port]
 */
public final class AppServiceStub {
    /** The registrations received, as their form fields. */
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final File catalogue;
    private final HttpServer server;

    public AppServiceStub(File catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/service/app_link/exit_2/", this::appList);
        server.createContext("/store/images/", this::icon);
        server.createContext("/api/service/storeGCM/", this::register);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void appList(HttpExchange exchange) throws IOException {
        String appId = lastSegment(exchange);
        JsonArray apps = new JsonArray();
        for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 4 && fields[0].equals(appId)) {
                JsonObject app = new JsonObject();
                app.addProperty("application_name", fields[1]);
                app.addProperty("application_link", fields[2]);
                app.addProperty("icon", fields[3]);
                apps.add(app);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", apps);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        File file = new File(catalogue.getParentFile(), lastSegment(exchange));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        registrations.add(fields);
        System.out.println("registration: " + fields);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("app_id", fields.get("app_id"));
        answer.addProperty("device_token", fields.get("device_token"));
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new AppServiceStub(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
    }
}

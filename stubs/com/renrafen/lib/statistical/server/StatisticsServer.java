// Replacement for the maker's statistics server (the ECS endpoint /e.php), which can't be had:
// it runs on this machine, accepts each event GET, keeps its query parameters and answers "ok".
// Run alone with `java StatisticsServer.java [port]` (default 8377, the port the manifest's
// setting names); it prints each event it receives.
package com.renrafen.lib.statistical.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatisticsServer {
    private final HttpServer mServer;
    private final LinkedBlockingQueue<Map<String, String>> mEvents = new LinkedBlockingQueue<>();

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public StatisticsServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/e.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> event = parse(query == null ? "" : query);
            boolean named = event.containsKey("event_name");
            byte[] body = (named ? "ok" : "missing event_name").getBytes(StandardCharsets.UTF_8);
            if (named) {
                mEvents.add(event);
            }
            exchange.sendResponseHeaders(named ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The next event received, waiting up to the given time; null if none came. */
    public Map<String, String> takeEvent(long timeout, TimeUnit unit) throws InterruptedException {
        return mEvents.poll(timeout, unit);
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    public static void main(String[] args) throws Exception {
        StatisticsServer server = new StatisticsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8377);
        System.out.println("statistics server at " + server.getBaseUrl() + "/e.php");
        while (true) {
            System.out.println(server.takeEvent(1, TimeUnit.DAYS));
        }
    }
}

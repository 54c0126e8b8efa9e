// Replacement for the wallpaper server that WallPaperUtils.fetchWallPaperRemote asks
// (api.example/get_plugins_v2.php, which can't be had): it runs on this machine, pages its own
// catalogue of papers by o (offset) and p (count) in the JSON WallPaperUtils reads (themes[].id,
// preview_image_urls, promotion_image), and serves each paper's preview (/preview/<id>.png) and
// full image (/image/<id>.png): plain PNGs it draws in the paper's own solid colour.
// Run alone with `java WallpaperServer.java [port]` (default 8493, the port the manifest's
// setting names).
package com.zentelin.utils.server;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallpaperServer {
    /** The catalogue: a paper's id is its colour's index. */
    private static final int[] COLOURS = {0x3F51B5, 0x009688, 0xFF9800, 0x9C27B0, 0x795548, 0x607D8B};
    private static final Pattern IMAGE = Pattern.compile("/(preview|image)/(\\d+)\\.png");
    private final HttpServer mServer;

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public WallpaperServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher image = IMAGE.matcher(path);
            byte[] body;
            try {
                if (path.equals("/get_plugins_v2.php")) {
                    // The images are served at the address the request came to.
                    body = catalogue(exchange.getRequestURI().getRawQuery(),
                            "http://" + exchange.getRequestHeaders().getFirst("Host"));
                } else if (image.matches()) {
                    boolean preview = image.group(1).equals("preview");
                    body = png(COLOURS[Integer.parseInt(image.group(2))], preview ? 90 : 540, preview ? 160 : 960);
                } else {
                    throw new IllegalArgumentException(path);
                }
                exchange.sendResponseHeaders(200, body.length);
            } catch (RuntimeException e) {
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static byte[] catalogue(String query, String base) {
        int offset = Math.max(0, param(query, "o", 0));
        int end = Math.min(COLOURS.length, offset + Math.max(0, param(query, "p", COLOURS.length)));
        StringBuilder themes = new StringBuilder();
        for (int id = offset; id < end; id++) {
            themes.append(themes.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"id\":%1$d,"
                    + "\"preview_image_urls\":[\"%2$s/preview/%1$d.png\"],\"promotion_image\":\"%2$s/image/%1$d.png\"}", id, base));
        }
        return ("{\"themes\":[" + themes + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static int param(String query, String name, int fallback) {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        return fallback;
    }

    private static byte[] png(int colour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        WallpaperServer server = new WallpaperServer(args.length > 0 ? Integer.parseInt(args[0]) : 8493);
        System.out.println("wallpaper server at " + server.getBaseUrl() + "/get_plugins_v2.php");
    }
}

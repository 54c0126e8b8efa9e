// Stand-in for the weather SDK's servers (their hosts in WeatherDataSourceImpl are placeholders):
// a small HTTP server on this machine whose answers are computed from the request's position and
// the current date and hour: sunrise and sunset from the solar position formulas, a seasonal and
// daily temperature, and a condition code. It answers the SDK's weather sources
// (/api/v1/weather, /widget/htc2/weather-data.asp), the air quality query (/query.php) and the
// city search (/api/v1/city/search) in the JSON shapes WeatherDataFactory and CityDataSource read.
// Start: java -cp target/classes com.renrafen.lib.weatherdata.server.WeatherServer [port]
// (default 8642, the port of the manifest's global_config_host_* settings).
package com.renrafen.lib.weatherdata.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherServer {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    /** name, country, lat, lng */
    private static final String[] CITIES = {
            "London,United Kingdom,51.5072,-0.1276", "Paris,France,48.8566,2.3522",
            "Berlin,Germany,52.52,13.405", "Madrid,Spain,40.4168,-3.7038",
            "Rome,Italy,41.9028,12.4964", "Moscow,Russia,55.7558,37.6173",
            "Cairo,Egypt,30.0444,31.2357", "Lagos,Nigeria,6.5244,3.3792",
            "Nairobi,Kenya,-1.2921,36.8219", "Cape Town,South Africa,-33.9249,18.4241",
            "Dubai,United Arab Emirates,25.2048,55.2708", "Mumbai,India,19.076,72.8777",
            "Delhi,India,28.7041,77.1025", "Bangkok,Thailand,13.7563,100.5018",
            "Singapore,Singapore,1.3521,103.8198", "Jakarta,Indonesia,-6.2088,106.8456",
            "Beijing,China,39.9042,116.4074", "Shanghai,China,31.2304,121.4737",
            "Hong Kong,China,22.3193,114.1694", "Seoul,South Korea,37.5665,126.978",
            "Tokyo,Japan,35.6762,139.6503", "Sydney,Australia,-33.8688,151.2093",
            "Melbourne,Australia,-37.8136,144.9631", "Auckland,New Zealand,-36.8485,174.7633",
            "Honolulu,United States,21.3099,-157.8581", "Anchorage,United States,61.2181,-149.9003",
            "Los Angeles,United States,34.0522,-118.2437", "San Francisco,United States,37.7749,-122.4194",
            "Denver,United States,39.7392,-104.9903", "Chicago,United States,41.8781,-87.6298",
            "New York,United States,40.7128,-74.006", "Toronto,Canada,43.6532,-79.3832",
            "Mexico City,Mexico,19.4326,-99.1332", "Bogota,Colombia,4.711,-74.0721",
            "Lima,Peru,-12.0464,-77.0428", "Sao Paulo,Brazil,-23.5505,-46.6333",
            "Buenos Aires,Argentina,-34.6037,-58.3816", "Reykjavik,Iceland,64.1466,-21.9426",
            "Stockholm,Sweden,59.3293,18.0686", "Istanbul,Turkey,41.0082,28.9784"};

    private final HttpServer mServer;

    private WeatherServer(HttpServer server) {
        mServer = server;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static WeatherServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        return new WeatherServer(server);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("weather server on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        try {
            long now = System.currentTimeMillis();
            if (path.endsWith("/weather") || path.endsWith("/weather-data.asp")) {
                boolean accu = path.endsWith(".asp");
                body = weather(Double.parseDouble(query.get(accu ? "slat" : "lat")),
                        Double.parseDouble(query.get(accu ? "slon" : "lon")), now);
            } else if (path.endsWith("/query.php")) {
                double lat = Double.parseDouble(query.get("lat"));
                double lng = Double.parseDouble(query.get("lng"));
                body = "{\"aqi\":" + (20 + (int) (130 * random(lat, lng, now / DAY, 7))) + "}";
            } else if (path.endsWith("/city/search")) {
                body = search(query.getOrDefault("key", ""));
            } else {
                status = 404;
                body = "{}";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String search(String key) {
        StringBuilder sb = new StringBuilder("[");
        String lower = key.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < CITIES.length && !lower.isEmpty(); i++) {
            String[] city = CITIES[i].split(",");
            if (city[0].toLowerCase(Locale.ROOT).contains(lower)) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(cityJson(i)).setLength(sb.length() - 1);
                sb.append(",\"lat\":").append(city[2]).append(",\"lng\":").append(city[3]).append('}');
            }
        }
        return sb.append(']').toString();
    }

    private static String cityJson(int index) {
        String[] city = CITIES[index].split(",");
        return "{\"id\":" + (index + 1) + ",\"name\":\"" + city[0] + "\",\"country\":\"" + city[1] + "\"}";
    }

    /** The weather at the position: the current hour, 24 hours and 7 days from today on. */
    static String weather(double lat, double lng, long now) {
        long offset = Math.round(lng / 15) * HOUR;
        long todayStart = now - Math.floorMod(now + offset, DAY);
        long hourStart = now - Math.floorMod(now, HOUR);
        StringBuilder days = new StringBuilder();
        String warning = null;
        for (int d = 0; d < 7; d++) {
            long dayStart = todayStart + d * DAY;
            long[] sun = sun(lat, lng, dayStart + offset);
            int high = Integer.MIN_VALUE;
            int low = Integer.MAX_VALUE;
            for (int h = 0; h < 24; h++) {
                int temp = temperature(lat, lng, dayStart + h * HOUR, offset);
                high = Math.max(high, temp);
                low = Math.min(low, temp);
            }
            int code = dayCode(lat, lng, dayStart, offset);
            if (d == 0 && (code == 15 || code == 16 || code == 17)) {
                warning = "{\"type\":\"thunderstorm\",\"grade\":\"yellow\",\"content\":\"Thunderstorms expected\","
                        + "\"start\":" + dayStart + ",\"end\":" + (dayStart + DAY) + "}";
            }
            days.append(d == 0 ? "" : ",").append("{\"time\":").append(dayStart)
                    .append(",\"sunrise\":").append(sun[0]).append(",\"sunset\":").append(sun[1])
                    .append(",\"code\":").append(code).append(",\"high\":").append(high)
                    .append(",\"low\":").append(low).append('}');
        }
        StringBuilder hours = new StringBuilder();
        for (int h = 0; h < 24; h++) {
            long time = hourStart + h * HOUR;
            hours.append(h == 0 ? "" : ",").append("{\"time\":").append(time)
                    .append(",\"code\":").append(hourCode(lat, lng, time, offset))
                    .append(",\"temp\":").append(temperature(lat, lng, time, offset)).append('}');
        }
        int code = hourCode(lat, lng, now, offset);
        int temp = temperature(lat, lng, now, offset);
        long day = (now + offset) / DAY;
        boolean wet = isWet(dayCode(lat, lng, now - Math.floorMod(now + offset, DAY), offset));
        double wind = 1 + 8 * random(lat, lng, day, 2);
        return "{\"city\":" + cityJson(nearest(lat, lng)) + ",\"offset\":" + offset
                + ",\"current\":{\"code\":" + code + ",\"temp\":" + temp
                + ",\"realFeel\":" + (temp - (int) (wind / 3))
                + ",\"humidity\":" + (wet ? 75 + (int) (20 * random(lat, lng, day, 3)) : 35 + (int) (35 * random(lat, lng, day, 3)))
                + ",\"windSpeed\":" + String.format(Locale.ROOT, "%.1f", wind)
                + ",\"windDir\":\"" + DIRECTIONS[(int) (16 * random(lat, lng, day, 4))] + "\""
                + ",\"pressure\":" + String.format(Locale.ROOT, "%.1f", 100.3 + 2 * random(lat, lng, day, 5))
                + ",\"visibility\":" + (code == 11 || code == 37 ? 1 : 10)
                + ",\"precip6h\":" + (wet ? String.format(Locale.ROOT, "%.1f", 1 + 8 * random(lat, lng, day, 6)) : "0")
                + "},\"days\":[" + days + "],\"hours\":[" + hours + "]"
                + (warning == null ? "" : ",\"warning\":" + warning) + "}";
    }

    /**
     * Sunrise and sunset (epoch ms) of the day whose UTC midnight is dateUtc (NOAA's solar
     * position formulas); the sun's hour angle is 0 in a polar night and 180° in a polar day.
     */
    static long[] sun(double lat, double lng, long dateUtc) {
        long midnight = dateUtc - Math.floorMod(dateUtc, DAY);
        double gamma = 2 * Math.PI / 365 * (dayOfYear(midnight) - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
                - 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
        double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
                - 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma)
                - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
        double phi = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl))
                - Math.tan(phi) * Math.tan(decl);
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
        double sunrise = 720 - 4 * (lng + ha) - eqTime;
        double sunset = 720 - 4 * (lng - ha) - eqTime;
        return new long[]{midnight + (long) (sunrise * 60_000), midnight + (long) (sunset * 60_000)};
    }

    /**
     * A seasonal mean by latitude (warmest near day 200 in the north, day 18 in the south), a daily
     * swing of ±5 °C peaking at 15:00 local time and a per-day shift of up to ±3 °C.
     */
    static int temperature(double lat, double lng, long time, long offset) {
        long local = time + offset;
        double season = Math.cos(2 * Math.PI * (dayOfYear(local) - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        double hour = Math.floorMod(local, DAY) / (double) HOUR;
        double mean = 28 - 0.0065 * lat * lat + 0.15 * Math.abs(lat) * season;
        double shift = 6 * random(lat, lng, Math.floorDiv(local, DAY), 1) - 3;
        return (int) Math.round(mean + shift + 5 * Math.cos(2 * Math.PI * (hour - 15) / 24));
    }

    /** The day's condition: clear, clouds, fog, showers, thunderstorms or rain (snow when cold). */
    static int dayCode(double lat, double lng, long dayStart, long offset) {
        double r = random(lat, lng, Math.floorDiv(dayStart + offset, DAY), 0);
        int code = r < 0.3 ? 1 : r < 0.5 ? 3 : r < 0.65 ? 6 : r < 0.72 ? 7 : r < 0.77 ? 11
                : r < 0.87 ? 12 : r < 0.93 ? 15 : 18;
        if (isWet(code) && temperature(lat, lng, dayStart + 14 * HOUR, offset) <= 1) {
            code = code == 12 ? 19 : 22;
        }
        return code;
    }

    /** The day's condition at that hour, in its night form while the sun is down. */
    static int hourCode(double lat, double lng, long time, long offset) {
        long dayStart = time - Math.floorMod(time + offset, DAY);
        int code = dayCode(lat, lng, dayStart, offset);
        long[] sun = sun(lat, lng, dayStart + offset);
        if (time >= sun[0] && time < sun[1]) {
            return code;
        }
        switch (code) {
            case 1: return 33;
            case 3: return 35;
            case 6: return 38;
            case 11: return 37;
            case 12: return 40;
            case 15: return 42;
            case 19: return 43;
            case 22: return 44;
            default: return code;
        }
    }

    private static boolean isWet(int code) {
        return code == 12 || code == 15 || code == 18 || code == 19 || code == 22;
    }

    private static int dayOfYear(long utcMills) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(utcMills);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** A number in [0, 1) fixed by the place (to 0.1°), the day and the purpose. */
    private static double random(double lat, double lng, long day, int salt) {
        long seed = Math.round(lat * 10) * 73856093L ^ Math.round(lng * 10) * 19349663L ^ day * 83492791L ^ salt * 2654435761L;
        seed = (seed ^ (seed >>> 33)) * 0xff51afd7ed558ccdL;
        seed = (seed ^ (seed >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return ((seed ^ (seed >>> 33)) >>> 11) / (double) (1L << 53);
    }

    private static int nearest(double lat, double lng) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < CITIES.length; i++) {
            String[] city = CITIES[i].split(",");
            double dLat = Double.parseDouble(city[2]) - lat;
            double dLng = (Double.parseDouble(city[3]) - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}

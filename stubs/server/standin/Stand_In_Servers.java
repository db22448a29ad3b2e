// Stand-in for the two servers the app talks to, in one JDK HTTP server on 127.0.0.1:
//   GET /servers      the server-list API: the JSON array in stubs/data/servers.json
//   GET /json/<ip>    the geolocation API: the row of stubs/data/geo.csv whose range holds <ip>
//                     (an empty <ip> is the caller's address), in the keys lat, lon, country,
//                     city, regionName, zip; a row without coordinates answers null for lat and
//                     lon, and an address in no row answers without those keys.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class Stand_In_Servers {

    private static final Path DATA = Paths.get("stubs", "data");

    private final HttpServer server;

    /**
     * Port 0 takes a free port.
     */
    public Stand_In_Servers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/servers", exchange ->
                answer(exchange, Files.readAllBytes(DATA.resolve("servers.json"))));
        server.createContext("/json/", exchange -> {
            String ip = exchange.getRequestURI().getPath().substring("/json/".length());
            if (ip.isEmpty()) {
                ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            }
            answer(exchange, locate(ip).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public String server_list_url() {
        return base() + "/servers";
    }

    public String geo_api_uri() {
        return base() + "/json/";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String locate(String ip) throws IOException {
        long address = ipv4(ip);
        List<String> rows = Files.readAllLines(DATA.resolve("geo.csv"));
        for (String row : rows) {
            String[] f = row.split(",", -1);
            if (row.startsWith("#") || f.length < 8 || address < ipv4(f[0]) || address > ipv4(f[1])) {
                continue;
            }
            return "{\"status\":\"success\",\"query\":\"" + ip + "\",\"lat\":" + number(f[2]) + ",\"lon\":" + number(f[3])
                    + ",\"country\":\"" + f[4] + "\",\"city\":\"" + f[5] + "\",\"regionName\":\"" + f[6] + "\",\"zip\":\"" + f[7] + "\"}";
        }
        return "{\"status\":\"fail\",\"message\":\"no location for this address\",\"query\":\"" + ip.replace("\"", "") + "\"}";
    }

    private static String number(String value) {
        return value.isEmpty() ? "null" : value;
    }

    /**
     * The address as a number, or -1 when it is no dotted IPv4 address.
     */
    private static long ipv4(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long address = 0;
        for (String part : parts) {
            try {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return -1;
                }
                address = address * 256 + octet;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return address;
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the servers the app reaches, which can't be had here: the app's backend
 * (https://backend.example/: date.php, musicpolicy.php, audd.php, dl.php, img/), the YouTube
 * search API and its thumbnails (www.googleapis.com, img.youtube.com) and the recognition service
 * (https://api.audd.io/). One HTTPS server on 127.0.0.1:443 answers for all of them by the Host
 * header, from stubs/catalogue.tsv. Run from the project folder by scripts/with-server.sh:
 *   java stubs/Server.java STATE_DIR   (STATE_DIR holds server.p12 and the downloaded img/)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final char[] PASSWORD = "stubpass".toCharArray();
    static final List<String[]> SONGS = new ArrayList<>();
    static final int CLIP = 0, TITLE = 1, ARTIST = 2, SONG_LINK = 3, SPOTIFY = 4, VIDEO = 5;
    static Path images;

    public static void main(String[] args) throws Exception {
        Path state = Path.of(args[0]);
        images = Files.createDirectories(state.resolve("img"));
        List<String> lines = Files.readAllLines(Path.of("stubs/catalogue.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            SONGS.add(line.split("\t", -1));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(state.resolve("server.p12").toFile())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":" + quote(String.valueOf(e)) + "}");
            }
        });
        server.start();
        System.out.println("ready");
    }

    static void answer(HttpExchange exchange) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        if (host.equals("api.audd.io")) {
            recognize(exchange);
        } else if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/search")) {
            search(exchange, query);
        } else if (host.equals("img.youtube.com") && song(VIDEO, path.split("/")[2]) != null) {
            // Serves the same stubs/thumb.jpg for every catalogue video, unlike img.youtube.com,
            // which returns each video's own thumbnail.
            send(exchange, 200, "image/jpeg", Files.readAllBytes(Path.of("stubs/thumb.jpg")));
        } else if (host.equals("backend.example")) {
            backend(exchange, path, query);
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    static void backend(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
        String[] song = song(SONG_LINK, query.get("link"));
        if (path.equals("/date.php")) {
            send(exchange, 200, "text/plain", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")).getBytes());
        } else if (path.equals("/musicpolicy.php")) {
            send(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(Path.of("stubs/policy.txt")));
        } else if (path.equals("/audd.php") && song != null && !song[VIDEO].isEmpty()) {
            // The backend has links only for a song with a video; for others it answers 404.
            send(exchange, 200, "{\"spotify\":" + quote(song[SPOTIFY])
                    + ",\"youtube\":" + quote("https://www.youtube.com/watch?v=" + song[VIDEO])
                    + ",\"imageurl\":" + quote("https://img.youtube.com/vi/" + song[VIDEO] + "/0.jpg") + "}");
        } else if (path.equals("/dl.php") && query.get("id") != null && query.get("url") != null) {
            // Keeps the image at url as img/ID.jpg; a failed download answers 500.
            try (InputStream in = new URL(query.get("url")).openStream()) {
                Files.write(images.resolve(query.get("id") + ".jpg"), in.readAllBytes());
            }
            send(exchange, 200, "{\"status\":\"ok\"}");
        } else if (path.startsWith("/img/") && Files.isRegularFile(images.resolve(path.substring(5)))) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(images.resolve(path.substring(5))));
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * The catalogue's videos whose title and artist both stand in q.
     */
    static void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (query.get("key") == null || query.get("key").isEmpty()) {
            send(exchange, 403, "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}");
            return;
        }
        String q = query.getOrDefault("q", "").toLowerCase();
        List<String> items = new ArrayList<>();
        for (String[] song : SONGS) {
            // Matches only when both title and artist appear as plain substrings of q, and ignores
            // every parameter but key and q. The YouTube Data API instead ranks free-text results
            // and honours parameters such as maxResults.
            if (q.contains(song[TITLE].toLowerCase()) && q.contains(song[ARTIST].toLowerCase())) {
                items.add("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + quote(song[VIDEO]) + "}}");
            }
        }
        send(exchange, 200, "{\"items\":[" + String.join(",", items) + "]}");
    }

    /**
     * Matches the uploaded file's bytes against the catalogue's clips.
     */
    static void recognize(HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (boundary.find()) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (end >= 0 && name.find() && name.start() < end) {
                    fields.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }
        if (fields.get("api_token") == null || fields.get("api_token").length == 0) {
            send(exchange, 200, "{\"status\":\"error\",\"error\":{\"error_code\":900,\"error_message\":\"no api_token\"}}");
            return;
        }
        String result = "null";
        for (String[] song : SONGS) {
            // Recognises a clip only when the uploaded bytes equal a catalogue clip file exactly.
            // AudD matches recordings by their sound, so other recordings of the same song also
            // match there.
            if (fields.get("file") != null && Arrays.equals(fields.get("file"), Files.readAllBytes(Path.of("stubs", song[CLIP])))) {
                result = "{\"title\":" + quote(song[TITLE]) + ",\"artist\":" + quote(song[ARTIST])
                        + ",\"song_link\":" + (song[SONG_LINK].isEmpty() ? "null" : quote(song[SONG_LINK])) + "}";
            }
        }
        send(exchange, 200, "{\"status\":\"success\",\"result\":" + result + "}");
    }

    static String[] song(int column, String value) {
        for (String[] song : SONGS) {
            if (!song[column].isEmpty() && song[column].equals(value)) {
                return song;
            }
        }
        return null;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

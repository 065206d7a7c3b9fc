/*
 * Stand-in for the app's upload server: the one PhotoUploadFragment.uploadPhoto posts to at
 * http://upload.example/api/upload.php (reached here through -Dhttp.proxyHost/-Dhttp.proxyPort).
 * It takes the multipart/form-data part named photo_file, stores its bytes in FOLDER as
 * NNNNNN.jpg under a new random 6-digit code unused there, and answers {"code":"NNNNNN"}.
 *
 * Start: java stubs/server/UploadServer.java PORT FOLDER
 * Tests: HttpServer server = UploadServer.start(port, folder); ... server.stop(0);
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";\\s]+)\"?");
    private static final Pattern PHOTO_FILE = Pattern.compile("(?i)[;\\s]name=\"?photo_file(\"|;|\\s|$)");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static HttpServer start(int port, final File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, File folder) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"/api/upload.php".equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] photo = findPart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        if (photo == null) {
            send(exchange, 400, "text/plain", "no photo_file part");
            return;
        }
        while (true) {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            try {
                Files.write(new File(folder, code + ".jpg").toPath(), photo, StandardOpenOption.CREATE_NEW,
                        StandardOpenOption.WRITE);
            } catch (FileAlreadyExistsException e) {
                continue;
            }
            send(exchange, 200, "application/json", "{\"code\":\"" + code + "\"}");
            return;
        }
    }

    /** Returns the bytes of the part named photo_file, or null. Parts are cut at the boundary lines. */
    static byte[] findPart(byte[] body, String contentType) {
        Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return null;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(1);
        int pos = s.indexOf(delimiter);
        while (pos >= 0 && !s.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length();
            int headersEnd = s.indexOf("\r\n\r\n", start);
            if (headersEnd < 0) {
                return null;
            }
            int next = s.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            for (String header : s.substring(start, headersEnd).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:") && PHOTO_FILE.matcher(header).find()) {
                    return Arrays.copyOfRange(body, headersEnd + 4, next);
                }
            }
            pos = next + 2;
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("UploadServer on 127.0.0.1:" + server.getAddress().getPort() + ", folder " + args[1]);
    }
}

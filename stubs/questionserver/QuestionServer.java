import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the question server, which can't be had here. Listens on localhost at the port of
 * config.json's questionsBaseUrl and takes appId, apiUser, apiPassword and apiKey from that file.
 *
 *   GET   /api/getStoredAppData/<appId>                                   question data file (read at each request)
 *   PATCH /api/apps/<appId>/questionAndAnswers/<id>/report?apiKey=<key>   prints the question id and the message
 *
 * Both need Basic credentials: without them the answer is 401 with a Basic challenge.
 *
 * java stubs/questionserver/QuestionServer.java src/main/assets/config.json <questions-data.json>
 */
public class QuestionServer {

    public static void main(String[] args) throws IOException {
        String config = Files.readString(Path.of(args[0]));
        Path questionData = Path.of(args[1]);
        String appId = value(config, "appId");
        String apiKey = value(config, "apiKey");
        String authorization = "Basic " + Base64.getEncoder().encodeToString(
                (value(config, "apiUser") + ":" + value(config, "apiPassword")).getBytes(StandardCharsets.UTF_8));
        int port = URI.create(value(config, "questionsBaseUrl")).getPort();
        Pattern reportPath = Pattern.compile("/api/apps/" + Pattern.quote(appId) + "/questionAndAnswers/([^/]+)/report");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Matcher report = reportPath.matcher(path);
            boolean get = method.equals("GET") && path.equals("/api/getStoredAppData/" + appId);
            if (!get && !(method.equals("PATCH") && report.matches())) {
                answer(exchange, 404, "");
            } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"questions\"");
                answer(exchange, 401, "");
            } else if (get) {
                answer(exchange, 200, Files.readString(questionData));
            } else if (!("apiKey=" + apiKey).equals(exchange.getRequestURI().getQuery())) {
                answer(exchange, 403, "");
            } else {
                String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("Report for question " + report.group(1) + ": " + message);
                answer(exchange, 200, "");
            }
        });
        server.start();
        System.out.println("Question server listening on http://localhost:" + port);
    }

    private static String value(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!matcher.find()) {
            throw new IllegalArgumentException(key + " missing in the config file");
        }
        return matcher.group(1);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}

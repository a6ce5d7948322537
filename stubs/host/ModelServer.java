// Stand-in for the Responses API that KnockerAi posts to: a small HTTP server on loopback. No
// language model is served here; the reply is worked out from the request itself: it echoes the
// player's action, the bond from the instructions and how many earlier exchanges they carry.
// Without a bearer key it answers 401.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModelServer implements HttpHandler {
    private static final Pattern BOND = Pattern.compile("Bond=(\\d+)/100");

    /** Usage: ModelServer [port], default 8089; serves until stopped. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Model stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/v1/responses");
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path is served, not only /v1/responses.
        server.createContext("/", new ModelServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, error("Use POST"));
        } else if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
            answer(exchange, 401, error("Missing bearer key"));
        } else {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer(exchange, 200, reply(request.get("input").getAsString(), request.get("instructions").getAsString()));
        }
    }

    /** The Responses shape that KnockerAi reads: output[].content[].text. */
    static String reply(String input, String instructions) {
        Matcher bond = BOND.matcher(instructions);
        int exchanges = instructions.split("Player action:", -1).length - 1;
        String text = "Bond " + (bond.find() ? bond.group(1) : "unknown") + "; I recall " + exchanges
                + " earlier exchanges. You said: " + input;
        JsonObject content = new JsonObject();
        content.addProperty("type", "output_text");
        content.addProperty("text", text);
        JsonArray contents = new JsonArray();
        contents.add(content);
        JsonObject message = new JsonObject();
        message.addProperty("type", "message");
        message.add("content", contents);
        JsonArray output = new JsonArray();
        output.add(message);
        JsonObject response = new JsonObject();
        response.add("output", output);
        return response.toString();
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body.toString();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

/*
 * Runs the dialogue against a local HTTP endpoint that forwards each request to a ModelServer, or
 * answers with an error when failure is set. The endpoint is bound on loopback before the tests
 * and counts every request, so a test can tell a model call from a locally built reply. The first
 * test covers the reply cooldown, the second the fallback to a local line.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.dialogue.KnockerAi;

import com.sun.net.httpserver.HttpServer;

import host.Game;
import host.ModelServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM of its own with KNOCKER_AI_API_KEY set. The stand-in model answers unless the test
 * asks this endpoint for a failing status or an empty text.
 */
class KnockerAiRemoteTest {

    private static final ModelServer MODEL = new ModelServer();
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    /**
     * Empty means forward to the model, "empty" means a blank text with status 200, any other
     * value means status 503; it is volatile because the handler runs on the HTTP server's thread.
     */
    private static volatile String failure = "";
    private static HttpServer endpoint;

    @BeforeAll
    static void startTheModelOnLoopback() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the endpoint
        // property.
        endpoint = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        endpoint.createContext("/", exchange -> {
            REQUESTS.incrementAndGet();
            if (failure.isEmpty()) {
                MODEL.handle(exchange);
                return;
            }
            byte[] body = (failure.equals("empty") ? "{\"output\":[{\"content\":[{\"type\":\"output_text\",\"text\":\" \"}]}]}" : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(failure.equals("empty") ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        endpoint.start();
        System.setProperty("knocker.ai.endpoint", "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/v1/responses");
    }

    @AfterAll
    static void stopTheModel() {
        endpoint.stop(0);
    }

    /** Lets real time pass with the server ticking until the chat holds this many lines. */
    private static void waitForChat(Game game, int lines) {
        // Gives up after 200 ticks, and the assertion then reports how many lines arrived.
        for (int tick = 0; tick < 200 && game.client.chat.size() < lines; tick++) {
            game.tick(1, true);
        }
        assertEquals(lines, game.client.chat.size());
    }

    @Test
    void aChoiceGetsTheModelsReplyThenCooldownsAnswerLocally() throws InterruptedException {
        assertTrue(KnockerAi.isEnabled());
        Game game = Games.start();
        game.run("use");
        // Requests made before the first Talk are the baseline for the cooldown check.
        int requests = REQUESTS.get();

        game.run("click Talk");
        // The waiting line and the reputation line arrive before the model's reply, which becomes
        // the third chat line.
        assertTrue(game.chatText().startsWith("Knocker is thinking...\n[Knocker reputation: 0/100]\n"));
        waitForChat(game, 3);
        String reply = game.client.chat.get(2).getString();
        assertTrue(reply.contains("Bond 0; I recall 0 earlier exchanges."), reply);
        assertTrue(game.drawScreen().drawn.get(2).startsWith("y=58 Bond 0; I recall 0 earlier exchanges."));

        // Within 3 s of that request the reply is local and nothing is sent.
        game.run("click Talk");
        // Only the first Talk reached the endpoint.
        assertEquals(requests + 1, REQUESTS.get());
        assertFalse(game.client.chat.get(3).getString().contains("You said"));

        // 3.1 s is past the 3 s cooldown, so the next choice goes to the model again.
        Thread.sleep(3100);
        game.run("click Ask about his past");
        waitForChat(game, 8);
        // The local reply added two lines and this choice three more, the model's reply being the
        // eighth.
        assertTrue(game.client.chat.get(7).getString().contains("I recall 2 earlier exchanges."));
    }

    @Test
    void aFailingStatusOrAnEmptyTextFallsBackToALocalLine() {
        for (String kind : new String[] {"status", "empty"}) {
            failure = kind;
            Game game = Games.start();
            game.run("use");
            int requests = REQUESTS.get();
            game.run("click Talk");
            waitForChat(game, 3);
            assertEquals(requests + 1, REQUESTS.get());
            // Matches a formatted Knocker name and a quoted text starting with a non-space
            // character, so a blank model text is never shown.
            assertTrue(game.client.chat.get(2).getString().matches("§8Knocker§r: §7\"\\S.*\""), kind);
        }
        failure = "";
    }
}

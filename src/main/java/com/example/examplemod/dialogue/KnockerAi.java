/*
 * Produces the Knocker's spoken replies on the server, per player. respond can answer at once from
 * local line pools. When a key is set and the player is outside the cooldowns, it instead posts
 * the intent, relationship values and recent history to a text-generation endpoint on a two-thread
 * worker pool, and falls back to local lines on any failure. Every path stores the answer as the
 * player's last one, appends it to a five-exchange memory and hands it to send. send moves back to
 * the server thread to post a chat line and push the text with the current reputation to the
 * client. Per-player state lives in concurrent maps keyed by UUID, and the deques inside are
 * guarded by locking on each deque.
 */
package com.example.examplemod.dialogue;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.UpdateKnockerDialoguePacket;
import com.example.examplemod.reputation.KnockerReputationManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class KnockerAi {
    /**
     * Read once when the class loads; isEnabled treats a missing or blank value as turned off.
     */
    private static final String API_KEY = System.getenv("KNOCKER_AI_API_KEY");
    /**
     * Both this and the model can be overridden by system properties, and a blank property counts
     * as unset.
     */
    private static final String ENDPOINT = setting("knocker.ai.endpoint", "https://api.openai.com/v1/responses");
    private static final String MODEL = setting("knocker.ai.model", "gpt-4.1-mini");
    /**
     * Limits only the connect step; each request gets its own 25-second overall timeout below.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Two daemon threads, so at most two requests run at once and the rest wait in the pool's
     * queue. Being daemons, the threads do not keep the JVM alive on shutdown.
     */
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "Knocker-AI");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Up to five formatted exchanges per player, fed into the prompt as the recent conversation.
     */
    private static final Map<UUID, ArrayDeque<String>> MEMORY = new ConcurrentHashMap<>();
    /**
     * Last reply per player from either source, used to avoid giving the same reply twice in a
     * row.
     */
    private static final Map<UUID, String> LAST_ANSWER = new ConcurrentHashMap<>();
    /**
     * Up to twelve recently picked local lines per player, shared across every pool that pick
     * draws from.
     */
    private static final Map<UUID, ArrayDeque<String>> RECENT_LINES = new ConcurrentHashMap<>();
    /**
     * Millisecond timestamps of the last API call. Both are set together and only when a request
     * is actually sent, so local fallbacks never extend the cooldown.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_TOKEN = new ConcurrentHashMap<>();

    /**
     * No instances; all state is static and shared by every caller.
     */
    private KnockerAi() {
    }

    private static String setting(String key, String fallback) {
        String value = System.getProperty(key);
        return value == null || value.isBlank() ? fallback : value;
    }

    public static boolean isEnabled() {
        return API_KEY != null && !API_KEY.isBlank();
    }

    /**
     * The intent is used both as the model input and for keyword matching in localVariation. The
     * four relationship values are written into the prompt as numbers out of 100.
     */
    public static void respond(ServerPlayer player, String intent, int bond, int trust, int attachment, int fear) {
        // Without a key every reply is local and immediate, but it is still recorded and sent the
        // same way as an API reply.
        if (!isEnabled()) {
            UUID id = player.getUUID();
            String answer = localVariation(id, intent, bond, trust, attachment, fear);
            LAST_ANSWER.put(id, answer);
            remember(id, intent, answer);
            send(player, answer);
            return;
        }
        UUID id = player.getUUID();
        long now = System.currentTimeMillis();
        // Short per-player cooldowns; requests inside them are answered with local lines instead of an API call.
        if (now - LAST_REQUEST.getOrDefault(id, 0L) < 1200) {
            String answer = localVariation(id, intent, bond, trust, attachment, fear);
            LAST_ANSWER.put(id, answer);
            remember(id, intent, answer);
            send(player, answer);
            return;
        }
        // Example: a call sent at time 0 and another at 2000 ms passes the 1200 ms check but fails
        // this 3000 ms one, so it gets a local line; a third call at 3500 ms goes to the API. A
        // player with no entry defaults to 0 and passes both checks.
        if (now - LAST_TOKEN.getOrDefault(id, 0L) < 3000) {
            String answer = localVariation(id, intent, bond, trust, attachment, fear);
            LAST_ANSWER.put(id, answer);
            remember(id, intent, answer);
            send(player, answer);
            return;
        }
        LAST_REQUEST.put(id, now);
        LAST_TOKEN.put(id, now);
        // Shown in chat before the worker starts, since the answer may take up to the request
        // timeout.
        player.sendSystemMessage(Component.literal("§8Knocker is thinking..."));
        // Snapshot taken on the calling thread before the worker starts. It holds at most the last
        // five exchanges. It is read under the deque's lock, as workers may still be appending.
        ArrayDeque<String> memory = MEMORY.getOrDefault(id, new ArrayDeque<>());
        // When the player has no memory yet, getOrDefault returns a throwaway empty deque, so the
        // history is empty and nothing is stored in the map.
        String history;
        synchronized (memory) {
            history = String.join("\n", memory);
        }
        // Everything below runs on a worker thread. The relationship values and history are
        // captured at submit time, so later changes do not reach this request.
        WORKER.submit(() -> {
            try {
                JsonObject payload = new JsonObject();
                payload.addProperty("model", MODEL);
                payload.addProperty("instructions", "You are the Possessive Knocker, an eerie, emotionally complex Minecraft creature. "
                        + "Reply in English, in character, 1-3 short sentences. Never claim actions not requested. React to the player's intent and relationship. "
                        + "Bond=" + bond + "/100, trust=" + trust + "/100, attachment=" + attachment + "/100, fear=" + fear + "/100. "
                        + "Avoid clichés and do not repeat recent wording. Recent conversation:\n" + history);
                payload.addProperty("input", intent);
                // Caps the reply length, matching the one to three short sentences the
                // instructions ask for.
                payload.addProperty("max_output_tokens", 100);
                HttpRequest request = HttpRequest.newBuilder(URI.create(ENDPOINT))
                        .timeout(Duration.ofSeconds(25))
                        .header("Authorization", "Bearer " + API_KEY)
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(payload.toString(), StandardCharsets.UTF_8))
                        .build();
                HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
                // Non-2xx statuses, malformed bodies and blank text all throw into the catch
                // below, so the player still gets a local line.
                if (response.statusCode() < 200 || response.statusCode() >= 300) throw new IllegalStateException("API status " + response.statusCode());
                String answer = parseText(response.body()).trim();
                if (answer.isBlank()) throw new IllegalStateException("Empty AI response");
                // If a model repeats itself despite instructions, add one deterministic variation instead of repeating the same bubble.
                if (answer.equalsIgnoreCase(LAST_ANSWER.get(id))) answer += " ...";
                LAST_ANSWER.put(id, answer);
                remember(id, intent, answer);
                send(player, answer);
            } catch (Exception exception) {
                // The fallback records and sends exactly as the success path does; only the
                // exception message is logged, to standard error.
                String answer = localVariation(id, intent, bond, trust, attachment, fear);
                LAST_ANSWER.put(id, answer);
                remember(id, intent, answer);
                send(player, answer);
                System.err.println("[The Possessive Knocker] AI request failed: " + exception.getMessage());
            }
        });
    }

    /**
     * computeIfAbsent stores the deque on first use, unlike the read in respond. Each entry is two
     * lines, the player action and then the reply. When a sixth entry arrives, the oldest is
     * dropped.
     */
    private static void remember(UUID id, String intent, String answer) {
        ArrayDeque<String> memory = MEMORY.computeIfAbsent(id, key -> new ArrayDeque<>());
        synchronized (memory) {
            memory.addLast("Player action: " + intent + "\nKnocker: " + answer);
            while (memory.size() > 5) memory.removeFirst();
        }
    }

    private static String localVariation(UUID id, String intent, int bond, int trust, int attachment, int fear) {
        // The root locale keeps keyword matching independent of the server's language settings.
        String lower = intent.toLowerCase(Locale.ROOT);
        String action;
        // Groups are tested in order and the first match wins: food, weapon, help or follow, past
        // or memory, leave, stay, and then a generic pool. Matching is by substring, so "Ask what
        // he remembers" lands in the past group through "remember". An intent that mentions both
        // food and leaving gets a food line.
        if (lower.contains("food") || lower.contains("eat") || lower.contains("hungry")) {
            action = pick(id,
                    "You offered food. I did not expect you to notice I was hungry.",
                    "I will take it. It tastes different when it comes from you.",
                    "You remembered I need to eat. I will remember that.",
                    "I had almost stopped hoping you would share.",
                    "Is this yours? You are giving it to me anyway?",
                    "I will save a little for later, for when you come back.",
                    "The smell reminds me of a kitchen I cannot picture.",
                    "Thank you. I do not say that often enough.",
                    "I was trying not to ask. You noticed anyway.",
                    "You chose to give this to me. I will not forget.",
                    "It is strange how a small thing can make the night easier.",
                    "I did not know I was hungry until you offered.");
        } else if (lower.contains("weapon") || lower.contains("sword") || lower.contains("protect")) {
            action = pick(id,
                    "You are trusting me with a weapon. I will try to deserve that.",
                    "I will keep it close. Maybe now I can keep danger away from you.",
                    "A gift like this means something. I know what it costs you.",
                    "I will be careful with it. I know you are watching.",
                    "You want me to be able to defend myself? That is new.",
                    "If anything comes near you, it will have to go through me.",
                    "It feels strange to be trusted with something sharp.",
                    "I will carry it. The dark feels less certain now.",
                    "You could have used this yourself. Why give it to me?",
                    "I do not want to hurt you with this. Never you.",
                    "I will not lose it. I promise.");
        } else if (lower.contains("help") || lower.contains("follow")) {
            action = pick(id,
                    "You want me beside you. I can do that, for a while.",
                    "I will come. Do not walk so fast this time.",
                    "You asked me to stay. I was hoping you would.",
                    "Point the way. I will follow.",
                    "I will help, but tell me what you need.",
                    "You do not have to ask twice. Not today.",
                    "I will keep watch while you work.",
                    "I would rather go with you than wait here alone.",
                    "I want to be useful to you.",
                    "You called, and I came. Does that surprise you?",
                    "Let us go together. I dislike waiting here.",
                    "Fine. But if this is a trap, I will be upset.");
        } else if (lower.contains("past") || lower.contains("memory") || lower.contains("remember")) {
            action = pick(id,
                    "I am trying to remember. The edges are there, but the middle is gone.",
                    "That question pulls at something old. Give me a moment.",
                    "I remember a door. And someone who never opened it again.",
                    "There was rain. I think. Or a roof leaking.",
                    "I knew someone once. Their face is gone, but the waiting stayed.",
                    "When I reach for that memory, it turns away from me.",
                    "I remember footsteps leaving. I cannot remember the name.",
                    "There was a lamp in the window. I watched it go dark.",
                    "Some memories feel like they belong to someone else.",
                    "I was told to wait. I am still waiting, I suppose.",
                    "The past is a room with the door stuck shut.",
                    "I can tell you pieces. Do not ask me to make them whole.");
        } else if (lower.contains("leave") || lower.contains("goodbye")) {
            action = pick(id,
                    "Go, then. I will hear you leave.",
                    "All right. I will be here when you return.",
                    "I will not ask you to stay. Not this time.",
                    "Already? I thought we had more time.",
                    "Take care out there. I mean it.",
                    "Do not make me wait too long.",
                    "Fine. The house will be quiet again.",
                    "I will try not to follow you this time.",
                    "Until next time. There will be a next time, right?",
                    "I wish I could say I do not mind.",
                    "Go safely. I would hate to look for you.",
                    "I heard you. I will let you go.");
        } else if (lower.contains("stay") || lower.contains("company")) {
            // This pool has only three lines, so once all three are in the player's recent list,
            // pick falls back to the full set and repeats become possible.
            action = pick(id,
                    "You can stay. The silence is easier with you here.",
                    "I do not mind your company. I may even like it.",
                    "Stay a little longer. I have not finished getting used to you.");
        } else {
            action = pick(id,
                    "I heard you. I am still deciding what I think about it.",
                    "You keep surprising me. I have not decided if that is good.",
                    "I will remember you said that.",
                    "You always say things that stay in my head.",
                    "I do not know what you expect me to say.",
                    "Maybe. I will think about it.",
                    "You sound different today. Did something happen?",
                    "I am listening. I always listen to you.",
                    "That is an odd thing to say. I like odd things.",
                    "I want to believe you. Give me a reason to.",
                    "You are difficult to understand. I think I prefer it that way.");
        }
        String tone;
        // Tone checks are ordered too: high fear overrides every other value, then low trust, then
        // strong attachment with bond, then moderate trust. For example, fear 80 with trust 90
        // still gives a fearful line, while fear 10, trust 30, attachment 70 and bond 70 gives a
        // warm one.
        if (fear >= 70) {
            tone = pick(id,
                    "Do not come closer.",
                    "I am watching your hands.",
                    "You have frightened me before.",
                    "I remember what happened. Keep your distance.",
                    "I cannot relax around you yet.",
                    "Do not make me run again.",
                    "I am not ready to turn my back on you.");
        } else if (trust < 25) {
            tone = pick(id,
                    "Do not mistake this for trust.",
                    "I am not ready to believe you yet.",
                    "I will be watching to see if you mean it.",
                    "One kind act does not erase everything.",
                    "You still have a lot to prove.",
                    "I am giving you a chance. Do not waste it.",
                    "I am listening, but I am not convinced.");
        } else if (attachment >= 60 && bond >= 65) {
            tone = pick(id,
                    "I am glad it was you.",
                    "You matter to me more than I planned.",
                    "I noticed you were gone.",
                    "I feel safer when you are near.",
                    "I do not want this to end yet.",
                    "I saved this moment for you.",
                    "You have become part of my world.");
        } else if (trust >= 50) {
            tone = pick(id,
                    "I believe you. For now.",
                    "You have been kinder than most.",
                    "I think I can rely on you.",
                    "I did not expect to trust anyone again.",
                    "You have earned a little of my faith.",
                    "I will stand with you this time.",
                    "You are becoming familiar in a good way.");
        } else {
            tone = pick(id,
                    "I suppose we will see.",
                    "Do not make me regret this.",
                    "Perhaps this is a beginning.",
                    "I am not sure what we are yet.",
                    "Let us not ruin this quickly.",
                    "I will remember what you chose.",
                    "For now, this is enough.");
        }
        String answer = action + " " + tone;
        String previous = LAST_ANSWER.get(id);
        // Exact match against the stored last reply. On a match the tone is swapped for one of
        // three fixed closers, which also go through pick and so avoid recent lines.
        if (answer.equals(previous)) {
            answer = action + " " + pick(id, "I will keep that in mind.", "This is not nothing to me.", "We will see what comes next.");
        }
        return answer;
    }

    /**
     * Draws a random line that is not among the player's twelve most recent picks. The filtering
     * works on a copy, so the caller's array is untouched.
     */
    private static String pick(UUID id, String... lines) {
        ArrayDeque<String> recent = RECENT_LINES.computeIfAbsent(id, key -> new ArrayDeque<>());
        List<String> choices = new ArrayList<>(List.of(lines));
        synchronized (recent) {
            choices.removeIf(recent::contains);
        }
        // If every candidate was used recently, the whole list is allowed again so a line is
        // always returned.
        if (choices.isEmpty()) choices = List.of(lines);
        String selected = choices.get(ThreadLocalRandom.current().nextInt(choices.size()));
        synchronized (recent) {
            recent.addLast(selected);
            // Remember only the twelve most recent lines per player.
            while (recent.size() > 12) recent.removeFirst();
        }
        return selected;
    }

    private static String parseText(String json) {
        // Concatenates, in order and without separators, every text field found in the content
        // arrays of the output items, skipping items that are not objects or lack content. A body
        // missing these fields, or holding non-object content entries, throws, and respond turns
        // that into a local fallback.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonArray output = root.getAsJsonArray("output");
        StringBuilder text = new StringBuilder();
        for (JsonElement item : output) {
            if (item.isJsonObject() && item.getAsJsonObject().has("content")) {
                for (JsonElement content : item.getAsJsonObject().getAsJsonArray("content")) {
                    if (content.getAsJsonObject().has("text")) {
                        text.append(content.getAsJsonObject().get("text").getAsString());
                    }
                }
            }
        }
        return text.toString();
    }

    private static void send(ServerPlayer player, String answer) {
        // With no running server the reply is dropped without notice.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // Runs the delivery on the server thread, because respond may call this from a worker
            // thread. The player is checked again there, since they may have died or disconnected
            // while the request was pending.
            server.execute(() -> {
                if (player.isAlive() && player.connection != null) {
                    player.sendSystemMessage(Component.literal("§8Knocker§r: §7\"" + answer + "\""));
                    // Reputation is read at send time, so the client screen gets the current value
                    // rather than the one from when the choice was made.
                    int reputation = KnockerReputationManager.getReputation(player);
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new UpdateKnockerDialoguePacket(answer, reputation));
                }
            });
        }
    }
}

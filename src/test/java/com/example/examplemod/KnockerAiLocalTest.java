/*
 * Checks the reply built when no model key is set, by calling KnockerAi.respond directly and
 * reading the last chat line. Each reply is an action line, a space and a tone line, so tones()
 * peels known stay actions off the front and actions() peels known fear tones off the back. Many
 * samples of one call collect a whole random pool, and set sizes then show the pools and whether
 * they overlap.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.dialogue.KnockerAi;

import host.Game;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Without a key every reply is a local action line, chosen by keyword, and a tone line, chosen by the stats. */
class KnockerAiLocalTest {

    /**
     * The three action lines for the stay intent, used to peel the action off a reply.
     */
    private static final Set<String> STAY = Set.of(
            "You can stay. The silence is easier with you here.",
            "I do not mind your company. I may even like it.",
            "Stay a little longer. I have not finished getting used to you.");

    private final Game game = Games.start();

    /** A reply to a player who has had none before, as it reaches chat. */
    private String reply(String intent, int bond, int trust, int attachment, int fear) {
        ServerPlayer player = new ServerPlayer(game.server, game.level);
        player.connection = new Connection(player, game.client);
        KnockerAi.respond(player, intent, bond, trust, attachment, fear);
        game.settle();
        // Removes section-sign formatting codes; the next line then cuts the prefix and the
        // closing quote.
        String line = game.client.chat.get(game.client.chat.size() - 1).getString().replaceAll("§.", "");
        return line.substring("Knocker: \"".length(), line.length() - 1);
    }

    /** Every tone line these stats give, told apart from the known stay lines. */
    private Set<String> tones(int bond, int trust, int attachment, int fear) {
        Set<String> tones = new HashSet<>();
        // A hundred draws are taken so that all seven tone lines of a group show up.
        for (int i = 0; i < 100; i++) {
            String answer = reply("stay", bond, trust, attachment, fear);
            String action = STAY.stream().filter(answer::startsWith).findFirst().orElseThrow();
            tones.add(answer.substring(action.length() + 1));
        }
        return tones;
    }

    /** The action lines an intent gets, told apart from the known fear tones. */
    private Set<String> actions(String intent, int samples, Set<String> fearTones) {
        Set<String> actions = new HashSet<>();
        for (int i = 0; i < samples; i++) {
            // Fear 100 with every other stat at 0 keeps the tone in the fear group, whose lines
            // tones(0, 0, 0, 100) has collected.
            String answer = reply(intent, 0, 0, 0, 100);
            String tone = fearTones.stream().filter(line -> answer.endsWith(" " + line)).findFirst().orElseThrow();
            actions.add(answer.substring(0, answer.length() - tone.length() - 1));
        }
        return actions;
    }

    @Test
    void toneChecksFearThenDistrustThenWarmthThenTrust() {
        // Neighbouring sets differ across one edge: fear 70 against 69, trust 24, attachment 60
        // against 59, and bond with trust at 65 and 50 against 64 and 49.
        List<Set<String>> tones = List.of(
                tones(100, 100, 100, 70),
                tones(100, 24, 100, 69),
                tones(65, 50, 60, 0),
                tones(100, 50, 59, 0),
                tones(64, 49, 60, 0));

        Set<String> all = new HashSet<>();
        for (Set<String> group : tones) {
            assertEquals(7, group.size());
            all.addAll(group);
        }
        // Five groups of seven giving 35 distinct lines means no tone line is shared between
        // groups.
        assertEquals(35, all.size());
    }

    @Test
    void actionFollowsTheFirstKeywordThatMatches() {
        Set<String> fearTones = tones(0, 0, 0, 100);
        Map<String, Set<String>> byIntent = new LinkedHashMap<>();
        int lines = 0;
        Set<String> all = new HashSet<>();
        for (String intent : List.of("food", "weapon", "help", "past", "leave", "stay", "hello")) {
            byIntent.put(intent, actions(intent, 150, fearTones));
            lines += byIntent.get(intent).size();
            all.addAll(byIntent.get(intent));
        }
        // Equal counts mean no action line is reachable from two different keywords.
        assertEquals(lines, all.size());
        assertEquals(STAY, byIntent.get("stay"));

        // Variants of each keyword, in other case or inside a longer phrase, must draw only from
        // that keyword's lines; "Food, then leave" holds both food and leave and gets food.
        Map<String, String> sameAs = Map.of("eat", "food", "HUNGRY", "food", "Food, then leave", "food",
                "sword", "weapon", "protect", "weapon", "follow", "help", "memory", "past", "remember", "past",
                "goodbye", "leave", "company", "stay");
        sameAs.forEach((intent, keyword) ->
                assertTrue(byIntent.get(keyword).containsAll(actions(intent, 10, fearTones)), intent));
    }
}

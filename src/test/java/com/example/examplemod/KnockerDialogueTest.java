/*
 * Plays whole conversations through the Game: use opens the screen, click presses a labelled
 * button, and option packets can go straight to the server to test choices the screen would hide.
 * The tests check which buttons each reputation shows, what each choice does to inventory, target
 * and profile, and when the conversation ends. talkingAt sets the reputation before opening, so
 * the first screen already reflects it.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.KnockerDialogueScreen;
import com.example.examplemod.network.ChooseKnockerDialoguePacket;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.reputation.KnockerReputation;
import com.example.examplemod.reputation.KnockerReputationManager;

import host.Game;

import java.util.List;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class KnockerDialogueTest {

    private static Game talkingAt(int reputation) {
        Game game = Games.start();
        KnockerReputationManager.setReputation(game.player, reputation);
        game.run("use");
        return game;
    }

    private static String lastLine(Game game) {
        // Drops section-sign formatting codes so lines compare as plain text.
        return game.client.chat.get(game.client.chat.size() - 1).getString().replaceAll("§.", "");
    }

    @Test
    void useOpensTheConversationAndTalkGetsAReply() {
        Game game = Games.start();
        game.run("use");

        assertInstanceOf(KnockerDialogueScreen.class, game.client.screen);
        List<String> drawn = game.drawScreen().drawn;
        assertEquals(List.of("y=20 Knocker", "y=38 Reputation: 0/100"), drawn.subList(0, 2));
        // The greeting is random, so only its presence at the reply position is checked.
        assertTrue(drawn.get(2).matches("y=58 \\S.*"));
        assertEquals(List.of("Talk", "Ask about his past", "Leave"), Games.labels(game));

        game.run("click Talk");
        String chat = game.chatText();
        // 10 is the length of 'Knocker: "'; the reply ends at the first quote followed by a
        // newline.
        String reply = chat.substring(chat.indexOf("Knocker: \"") + 10, chat.indexOf("\"\n"));
        int reputation = KnockerReputationManager.getReputation(game.player);
        assertTrue(chat.endsWith("[Knocker reputation: " + reputation + "/100]\n"));
        assertEquals("y=38 Reputation: " + reputation + "/100", game.drawScreen().drawn.get(1));
        // The screen may wrap the reply, so only its first drawn line, with the five-character
        // prefix cut, is compared as a prefix.
        assertTrue(reply.startsWith(game.drawScreen().drawn.get(2).substring(5)));
    }

    @Test
    void askingForHelpSetsTheKnockersTarget() {
        Game game = talkingAt(40);
        // The zombie becomes the player's last attacker, which callForHelp passes to setTarget.
        game.run("hurt zombie");

        game.run("click Ask him to help");

        assertSame(game.zombie, game.knocker.getTarget());
        // Asking for help raised reputation from 40 to 41 and printed it last.
        assertEquals("[Knocker reputation: 41/100]", lastLine(game));
    }

    @Test
    void givingFoodTakesOneAndRaisesTheProfile() {
        Game game = talkingAt(40);
        // Dirt takes slot 0 and bread slot 1, so the food choice must look past the first slot.
        game.run("give dirt 3");
        game.run("give bread 2");

        game.run("click Give him food");

        assertEquals("3 dirt", game.player.m_150109_().m_8020_(0).toString());
        assertEquals("1 bread", game.player.m_150109_().m_8020_(1).toString());
        // recordGift(3): trust +1, attachment +3, kindness 3; then +3: trust +3, attachment +1, fear -1.
        KnockerReputation profile = KnockerReputationManager.getProfile(game.player);
        // From the 40/40/60 start that setReputation(40) gives, trust 40 + 1 + 3 = 44, attachment
        // 40 + 3 + 1 = 44, fear 60 - 1 = 59, kindness 3 + 3 = 6.
        assertEquals(List.of(44, 44, 59, 6), List.of(profile.getTrust(), profile.getAttachment(), profile.getFear(), profile.getRecentKindness()));
    }

    @Test
    void givingAWeaponTakesOnlyAWeapon() {
        Game game = talkingAt(40);
        game.run("give bread 1");
        game.run("give crossbow 1");

        game.run("click Give him a weapon");

        assertEquals("1 bread", game.player.m_150109_().m_8020_(0).toString());
        // The bread in slot 0 is left, and the single crossbow in slot 1 is taken.
        assertTrue(game.player.m_150109_().m_8020_(1).m_41619_());
        // recordGift(5): trust +2, attachment +5, kindness 5; then +4: trust +4, attachment +2, fear -1.
        KnockerReputation profile = KnockerReputationManager.getProfile(game.player);
        // Trust 40 + 2 + 4 = 46, attachment 40 + 5 + 2 = 47, fear 59, kindness 5 + 4 = 9.
        assertEquals(List.of(46, 47, 59, 9), List.of(profile.getTrust(), profile.getAttachment(), profile.getFear(), profile.getRecentKindness()));
    }

    @Test
    void refusalsAndClosedGatesChangeNothing() {
        // At 39 every gate at 40 is shut, and the option packets below are sent directly,
        // bypassing the buttons.
        Game game = talkingAt(39);
        game.run("give bread 1");
        game.run("give iron_sword 1");
        int[] before = {KnockerReputationManager.getReputation(game.player), game.client.chat.size()};

        for (int option : new int[] {2, 3, 4, 5, 6}) {
            NetworkHandler.CHANNEL.sendToServer(new ChooseKnockerDialoguePacket(option));
            game.settle();
        }

        // 2 to 4 answer with a refusal, 5 and 6 send nothing; none shows a reputation.
        assertEquals(before[1] + 3, game.client.chat.size());
        assertFalse(game.chatText().contains("[Knocker reputation"));
        assertEquals(before[0], KnockerReputationManager.getReputation(game.player));
        // Both the bread and the sword are still there.
        assertEquals(2, List.of(0, 1).stream().filter(slot -> !game.player.m_150109_().m_8020_(slot).m_41619_()).count());
        assertEquals(game.knocker.getTarget(), null);

        // At 40 options 3 and 4 are open; each adds one chat line and the reputation stays 40.
        KnockerReputationManager.setReputation(game.player, 40);
        game.run("/knockerrep");
        game.player.m_150109_().m_8020_(0).m_41774_(1);
        game.player.m_150109_().m_8020_(1).m_41774_(1);
        int size = game.client.chat.size();
        NetworkHandler.CHANNEL.sendToServer(new ChooseKnockerDialoguePacket(3));
        NetworkHandler.CHANNEL.sendToServer(new ChooseKnockerDialoguePacket(4));
        game.settle();
        assertEquals(size + 2, game.client.chat.size());
        assertEquals(40, KnockerReputationManager.getReputation(game.player));
    }

    @Test
    void leavingOrWalkingAwayEndsTheConversation() {
        // Leave ends the conversation, so a later Talk gets only the absence message.
        Game game = talkingAt(0);
        game.run("click Leave");
        assertTrue(lastLine(game).startsWith("Knocker: "));
        game.run("click Talk");
        assertEquals("Knocker is no longer here.", lastLine(game));

        game.run("use");
        // After walking 8 the knocker still answers; after walking 9 the conversation is over.
        game.run("walk 8");
        game.run("click Talk");
        assertTrue(lastLine(game).startsWith("[Knocker reputation"));
        game.run("walk 9");
        game.run("click Talk");
        assertEquals("Knocker is no longer here.", lastLine(game));
    }

    @Test
    void buttonsFollowTheReputationGates() {
        List<String> atForty = List.of("Talk", "Ask about his past", "Ask him to help", "Give him food", "Give him a weapon", "Leave");
        // The gate is between 39 and 40: three more buttons appear at 40, two more at 80.
        assertEquals(List.of("Talk", "Ask about his past", "Leave"), Games.labels(talkingAt(39)));
        assertEquals(atForty, Games.labels(talkingAt(40)));
        assertEquals(List.of("Talk", "Ask about his past", "Ask him to help", "Give him food", "Give him a weapon",
                "Stay with him", "Ask what he remembers", "Leave"), Games.labels(talkingAt(80)));

        // At 59 asking about his past reaches 60, and the reply's screen gains "Stay with him".
        Game game = talkingAt(59);
        assertEquals(atForty, Games.labels(game));
        game.run("click Ask about his past");
        assertTrue(Games.labels(game).contains("Stay with him"));
        game.run("click Stay with him");
        assertEquals("[Knocker reputation: 61/100]", lastLine(game));

        game = talkingAt(80);
        game.run("click Ask what he remembers");
        // This option writes a quiet-for-a-moment line before the knocker speaks.
        assertTrue(game.chatText().startsWith("Knocker is quiet for a moment...\nKnocker: "));
    }
}

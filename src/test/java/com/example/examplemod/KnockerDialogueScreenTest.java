/*
 * Drives KnockerDialogueScreen through real open and update packets and checks where it draws text
 * and places buttons as the window changes. Each drawn text line is reported as its y position
 * then the text, and bounds() reads each button's x, y and width.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.OpenKnockerDialoguePacket;
import com.example.examplemod.network.UpdateKnockerDialoguePacket;

import host.Game;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class KnockerDialogueScreenTest {

    private static void send(Game game, Object packet) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player), packet);
        game.settle();
    }

    /** x, y and width of each button. */
    private static List<List<Integer>> bounds(Game game) {
        return Games.buttons(game).stream().map(button -> List.of(button.getX(), button.getY(), button.getWidth())).toList();
    }

    @Test
    void layoutFollowsTheWindowAndTheReply() {
        Game game = Games.start();
        send(game, new OpenKnockerDialoguePacket("Hi.", 10));
        assertFalse(game.client.screen.isPauseScreen());
        assertEquals(List.of("y=20 Knocker", "y=38 Reputation: 10/100", "y=58 Hi."), game.drawScreen().drawn.subList(0, 3));
        // In the 427-wide window the 210-wide buttons sit at (427 - 210) / 2 = 108, 24 apart,
        // starting 12 below the one-line reply that ends at 58 + 10 = 68.
        assertEquals(List.of(List.of(108, 80, 210), List.of(108, 104, 210), List.of(108, 128, 210)), bounds(game));

        // Narrow: 10 pixels each side. A resize re-inits the open screen.
        game.run("window 200 300");
        assertEquals(List.of(10, 80, 180), bounds(game).get(0));

        // The normal block (68) does not fit below the reply, the compact one (64) does.
        game.run("window 427 154");
        // At height 154 the block must end by 146: 80 + 68 = 148 is too far, 80 + 64 = 144 fits,
        // so spacing drops from 24 to 22.
        assertEquals(List.of(80, 102, 124), bounds(game).stream().map(bound -> bound.get(1)).toList());

        // Too short even for the compact block: it moves up to end 8 above the bottom...
        game.run("window 427 150");
        // 150 - 8 - 64 = 78.
        assertEquals(78, bounds(game).get(0).get(1));
        // ...but never above the reply's last line plus 4.
        game.run("window 427 100");
        // 100 - 8 - 64 = 28 is above the floor of 58 + 10 + 4 = 72, so the floor wins.
        assertEquals(72, bounds(game).get(0).get(1));

        // Paragraphs keep their empty line, a long line wraps at 320, and the buttons move down.
        game.run("window 427 300");
        send(game, new UpdateKnockerDialoguePacket("I remember a door.\n\n" + "Three times. ".repeat(30).trim(), 20));
        List<String> drawn = game.drawScreen().drawn;
        assertEquals(List.of("y=58 I remember a door.", "y=68 ", "y=78 Three times. Three times. Three times. Three times."),
                drawn.subList(2, 5));
        // With six pixels per character the check allows 53 characters after a five-character
        // prefix.
        assertTrue(drawn.stream().allMatch(line -> !line.startsWith("y=") || line.length() <= 5 + 320 / 6));
        // Skips the title and reputation lines; every reply line adds 10 to the 58 start.
        int textBottom = 58 + 10 * (int) drawn.stream().filter(line -> line.startsWith("y=")).skip(2).count();
        assertEquals(textBottom + 12, bounds(game).get(0).get(1));

        // Another screen, or none, is left alone by an update.
        Screen other = new Screen(Component.literal("Other")) {
        };
        game.client.setScreen(other);
        send(game, new UpdateKnockerDialoguePacket("Hello?", 30));
        assertSame(other, game.client.screen);
        assertTrue(other.children().isEmpty());
        game.client.setScreen(null);
        send(game, new UpdateKnockerDialoguePacket("Hello?", 30));
        assertEquals(null, game.client.screen);
    }
}

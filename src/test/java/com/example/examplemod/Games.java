/*
 * Test helpers that start a quiet Game and read the buttons of whatever screen the client has
 * open, either as Button objects or as their label text.
 */
package com.example.examplemod;

import host.Game;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;

/** Starts the stand-in game the way the start does, without printing. */
final class Games {
    private Games() {
    }

    static Game start() {
        // Printing goes to a discarding stream, so test output stays quiet.
        return new Game(new PrintStream(OutputStream.nullOutputStream()));
    }

    static List<Button> buttons(Game game) {
        List<Button> buttons = new ArrayList<>();
        for (GuiEventListener child : game.client.screen.children()) {
            // Every child of the open screen is cast to Button; any other kind of child throws
            // ClassCastException.
            buttons.add((Button) child);
        }
        return buttons;
    }

    static List<String> labels(Game game) {
        return buttons(game).stream().map(button -> button.getMessage().getString()).toList();
    }
}

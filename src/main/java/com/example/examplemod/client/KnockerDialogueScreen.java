/*
 * Client-side dialogue menu for the Knocker. open shows it with a greeting and a reputation, and
 * init builds one button per allowed choice, sized to fit under the wrapped reply. A click
 * replaces the text with a waiting line and sends the choice's number to the server. updateCurrent
 * swaps new text and reputation into the screen already shown and rebuilds its buttons. render
 * draws the wrapped text from the same width and start row that init laid out against.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.ChooseKnockerDialoguePacket;
import com.example.examplemod.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class KnockerDialogueScreen extends Screen {
    /**
     * Reply text shown under the title; choose replaces it with a waiting line and updateCurrent
     * with the server's answer.
     */
    private String greeting;
    /**
     * Decides which buttons init offers, and render shows it as a value out of 100.
     */
    private int reputation;
    private static final int BUTTON_WIDTH = 210;
    private static final int BUTTON_HEIGHT = 20;

    private KnockerDialogueScreen(String greeting, int reputation) {
        super(Component.literal("Knocker"));
        this.greeting = greeting;
        this.reputation = reputation;
    }

    public static void open(String greeting, int reputation) {
        Minecraft.getInstance().setScreen(new KnockerDialogueScreen(greeting, reputation));
    }

    /**
     * Does nothing unless a Knocker screen is the open one, so a reply that arrives after the
     * player closed it is dropped. Clearing widgets first keeps init from stacking a second set of
     * buttons on the old ones.
     */
    public static void updateCurrent(String text, int reputation) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof KnockerDialogueScreen screen) {
            screen.greeting = text;
            screen.reputation = reputation;
            screen.clearWidgets();
            screen.init();
        }
    }

    @Override
    protected void init() {
        // On narrow windows the buttons shrink to leave 10 pixels on each side.
        int buttonWidth = Math.min(BUTTON_WIDTH, width - 20);
        int x = (width - buttonWidth) / 2;
        List<String> labels = new ArrayList<>();
        List<Integer> options = new ArrayList<>();

        // Option numbers stay fixed per choice, and Leave is always 7, so the server sees the same
        // number whichever buttons the reputation unlocks. Below 40 only three buttons appear, and
        // reaching 40, 60 and 80 raises that to six, seven and eight.
        labels.add("Talk");
        options.add(0);
        labels.add("Ask about his past");
        options.add(1);
        if (reputation >= 40) {
            labels.add("Ask him to help");
            options.add(2);
            labels.add("Give him food");
            options.add(3);
            labels.add("Give him a weapon");
            options.add(4);
        }
        if (reputation >= 60) {
            labels.add("Stay with him");
            options.add(5);
        }
        if (reputation >= 80) {
            labels.add("Ask what he remembers");
            options.add(6);
        }
        labels.add("Leave");
        options.add(7);

        int textWidth = Math.min(320, width - 40);
        List<FormattedCharSequence> lines = font.split(Component.literal(greeting), textWidth);
        int textY = 58;
        // Ten pixels per wrapped line, the same step render uses, with one line's height as the
        // minimum.
        int textHeight = Math.max(10, lines.size() * 10);
        // Give the long Knocker reply clear separation from the player option list while keeping every button inside the screen.
        int buttonsTop = textY + textHeight + 12;
        int bottomMargin = 8;
        int availableHeight = height - buttonsTop - bottomMargin;
        int spacing = 4;
        int normalButtonBlockHeight = labels.size() * BUTTON_HEIGHT + (labels.size() - 1) * spacing;
        // Example: a 240-pixel-high window, eight buttons and a two-line reply give a top of 90
        // and 142 pixels of room. Normal spacing needs 188 and compact spacing needs 174, so the
        // top is pulled up to 58.
        if (normalButtonBlockHeight > availableHeight) {
            spacing = 2;
            int compactButtonBlockHeight = labels.size() * BUTTON_HEIGHT + (labels.size() - 1) * spacing;
            if (compactButtonBlockHeight > availableHeight) {
                // A very small game window leaves too little room below the response; move the buttons up instead.
                buttonsTop = Math.max(textY, height - compactButtonBlockHeight - bottomMargin);
            }
        }
        // Keeps at least 4 pixels between the last text line and the first button. In the example
        // above this pushes the top back down to 82, because the text floor takes precedence over
        // the bottom margin.
        buttonsTop = Math.max(buttonsTop, textY + textHeight + 4);
        int totalButtonHeight = labels.size() * BUTTON_HEIGHT + (labels.size() - 1) * spacing;
        int maximumButtonTop = height - totalButtonHeight - bottomMargin;
        if (buttonsTop > maximumButtonTop) {
            buttonsTop = Math.max(textY + textHeight + 4, maximumButtonTop);
        }
        for (int i = 0; i < labels.size(); i++) {
            int y = buttonsTop + i * (BUTTON_HEIGHT + spacing);
            addChoice(x, y, buttonWidth, labels.get(i), options.get(i));
        }
    }

    private void addChoice(int x, int y, int width, String label, int option) {
        // Each button captures its own option number for its click handler.
        addRenderableWidget(Button.builder(Component.literal(label), button -> choose(option))
                .bounds(x, y, width, BUTTON_HEIGHT)
                .build());
    }

    /**
     * Rebuilding right after the greeting changes lays the buttons out for the one-line waiting
     * text. Focus is cleared because the focused button was just removed.
     */
    private void choose(int option) {
        greeting = "Knocker is thinking...";
        clearWidgets();
        init();
        setFocused(null);
        NetworkHandler.CHANNEL.sendToServer(new ChooseKnockerDialoguePacket(option));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics);
        graphics.drawCenteredString(font, title, width / 2, 20, 0xD9C6E8);
        graphics.drawCenteredString(font, Component.literal("Reputation: " + reputation + "/100"), width / 2, 38, 0x9E9E9E);
        // Uses the same width and start row as init, so the lines drawn here fill the space init
        // reserved above the buttons.
        int textWidth = Math.min(320, width - 40);
        List<FormattedCharSequence> lines = font.split(Component.literal(greeting), textWidth);
        int textY = 58;
        for (FormattedCharSequence line : lines) {
            graphics.drawCenteredString(font, line, width / 2, textY, 0xF0EDF4);
            textY += 10;
        }
        // Called after the text so the buttons are drawn on top of it.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Not a pause screen, so in single-player the world keeps running while the menu is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

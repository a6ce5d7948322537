// Stand-in for Minecraft 1.20.1's GuiGraphics: records what is drawn, one line each, instead of
// rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    /**
     * Records the text and y instead of drawing; x and color are ignored.
     */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.add("y=" + y + " " + text.getString());
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawn.add("y=" + y + " " + text.text());
    }
}

// Stand-in for Minecraft 1.20.1's client: the open screen at a GUI-scaled window size, re-initialised
// on resize, the client thread's task queue, and the chat and sounds that reached it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;

    public final Font font = new Font();
    public final List<Component> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public Screen screen;
    public Connection connection;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiScaledWidth, guiScaledHeight);
        }
    }

    /**
     * Takes the GUI-scaled size directly; Minecraft's resizeDisplay takes no arguments and reads
     * the size from the window.
     */
    public void resizeDisplay(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
        if (screen != null) {
            screen.resize(this, guiScaledWidth, guiScaledHeight);
        }
    }
}

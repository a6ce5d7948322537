// Stand-in for Minecraft 1.20.1's client: the open screen at a GUI-scaled window size, re-initialised
// on resize, a task queue for the client thread, and the chat and sounds that reached it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final List<Component> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public Screen screen;
    public Connection connection;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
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

    public void resizeDisplay(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
        if (screen != null) {
            screen.resize(this, guiScaledWidth, guiScaledHeight);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs queued work on the calling (client) thread; true when anything ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) {
            task.run();
        }
        return ran;
    }
}

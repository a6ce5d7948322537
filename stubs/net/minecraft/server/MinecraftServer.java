// Stand-in for Minecraft 1.20.1's integrated server (with its PlayerList): one level, a task queue
// run on the server thread, ticks that post Forge's tick events, commands, login and respawn.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private int tickCount;
    /** The thread doing server work right now; what it queues runs at once, as on the server thread. */
    private Thread serverThread;

    public MinecraftServer(long seed) {
        this.overworld = new ServerLevel(this, seed);
        ServerLifecycleHooks.handleServerAboutToStart(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public void stop() {
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Runs the task now on the server thread, else queues it for that thread. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Runs queued work with the calling thread as the server thread; true when anything ran. */
    public boolean runAllTasks() {
        Thread previous = serverThread;
        serverThread = Thread.currentThread();
        try {
            boolean ran = false;
            for (Runnable task; (task = tasks.poll()) != null; ran = true) {
                task.run();
            }
            return ran;
        } finally {
            serverThread = previous;
        }
    }

    public void tickServer() {
        Thread previous = serverThread;
        serverThread = Thread.currentThread();
        try {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
            tickCount++;
            runAllTasks();
            overworld.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        } finally {
            serverThread = previous;
        }
    }

    /** The client joins: a new player at the world spawn, linked to that client. */
    public ServerPlayer placeNewPlayer(Minecraft client) {
        ServerPlayer player = new ServerPlayer(this, overworld);
        player.setPos(0, 64, 0);
        player.connection = new Connection(player, client);
        client.connection = player.connection;
        overworld.addNewPlayer(player);
        return player;
    }

    /** A dead player comes back as a new player with the same id and a fresh body and data. */
    public ServerPlayer respawn(ServerPlayer old, boolean wasDeath) {
        ServerPlayer player = new ServerPlayer(this, overworld);
        player.setUUID(old.getUUID());
        player.setPos(0, 64, 0);
        player.connection = old.connection;
        player.connection.player = player;
        old.connection = null;
        old.discard();
        overworld.removePlayer(old);
        overworld.addNewPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, wasDeath));
        return player;
    }
}

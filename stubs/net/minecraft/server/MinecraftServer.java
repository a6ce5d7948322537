// Stand-in for Minecraft 1.20.1's integrated server (with its PlayerList): one level, a task queue
// run on the server thread, ticks that post Forge's tick events, commands, login and respawn.
package net.minecraft.server;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer extends BlockableEventLoop {
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private int tickCount;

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
        // Only the one level; Minecraft's server returns every dimension it has loaded.
        return List.of(overworld);
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tickServer() {
        onOwnThread(() -> {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
            tickCount++;
            // Queued tasks run inside the tick here, between the two events; Minecraft drains its
            // queue in its main loop, outside tickServer.
            runAllTasks();
            overworld.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
            return true;
        });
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
        // Always 0, 64, 0 here; Minecraft picks the bed or world spawn.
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

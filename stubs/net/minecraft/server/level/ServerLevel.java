// Stand-in for Minecraft 1.20.1's ServerLevel: its players, time and sounds sent to them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        entities.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player);
    }

    public void tick() {
        tickTime();
    }

    /** playSound: every player but the one named hears it at the client */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // No distance check: every player but the one named hears it, unlike Minecraft, which
        // sends only to players within the sound's range.
        for (ServerPlayer player : players) {
            if (player != except && player.connection != null) {
                Minecraft client = player.connection.client;
                client.execute(() -> client.sounds.add(sound.location()));
            }
        }
    }
}

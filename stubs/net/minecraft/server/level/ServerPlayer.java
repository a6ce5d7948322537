// Stand-in for Minecraft 1.20.1's ServerPlayer: chat goes over its connection to the client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Null once the player has left or died. */
    public Connection connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (connection != null) {
            Minecraft client = connection.client;
            client.execute(() -> client.chat.add(message));
        }
    }
}

// Stand-in for the link between the client and its player on the integrated server (Minecraft's
// Connection with ServerGamePacketListenerImpl on one end): what the server sends reaches this
// client's task queue.
package net.minecraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    public ServerPlayer player;
    public final Minecraft client;

    public Connection(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }
}

// Stand-in for Forge 47's SimpleChannel: each message is encoded into a FriendlyByteBuf behind its
// id, then decoded by the id's decoder and handed to its handler on the receiving side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        if (byIndex.putIfAbsent(index, codec) != null) {
            throw new IllegalStateException("Message index " + index + " is taken on " + name);
        }
        byType.put(type, codec);
    }

    /** To one player's client; dropped when it has no connection. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Connection connection = target.player().connection;
        if (connection != null) {
            deliver(message, new NetworkEvent.Context(null, connection.client::execute));
        }
    }

    public <M> void sendToServer(M message) {
        Connection connection = Minecraft.getInstance().connection;
        deliver(message, new NetworkEvent.Context(connection.player, connection.player.server::execute));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(codec.index());
        codec.encoder().accept(message, buf);
        Codec<Object> received = (Codec<Object>) byIndex.get(buf.m_130242_());
        // The handler runs at once on the sender's own thread here, while Forge runs it on the
        // receiver's network thread after the bytes cross the connection.
        received.handler().accept(received.decoder().apply(buf), () -> context);
    }
}

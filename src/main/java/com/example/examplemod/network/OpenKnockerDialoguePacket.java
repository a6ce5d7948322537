/*
 * Carries a greeting and the player's reputation from server to client, where they open
 * KnockerDialogueScreen. The buffer constructor decodes what encode writes, field for field, and
 * handle queues the screen on the client's main thread.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.KnockerDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenKnockerDialoguePacket {

    private final String greeting;
    private final int reputation;

    public OpenKnockerDialoguePacket(String greeting, int reputation) {
        this.greeting = greeting;
        this.reputation = reputation;
    }

    /**
     * Reads must mirror encode: greeting first with the same 2048 limit, then reputation.
     */
    public OpenKnockerDialoguePacket(FriendlyByteBuf buf) {
        this.greeting = buf.m_130136_(2048);
        this.reputation = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(greeting, 2048);
        buf.m_130130_(reputation);
    }

    /**
     * Opens the screen on the client's main thread. DistExecutor keeps KnockerDialogueScreen from
     * loading on a dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        // The supplier of a supplier means the screen class is only touched inside the client
        // branch; the outer lambda runs on the client main thread after enqueueWork.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () ->
                                KnockerDialogueScreen.open(greeting, reputation)
                )
        );

        // Handled is set straight away, before the queued work runs.
        context.setPacketHandled(true);
    }
}

/*
 * Carries a dialogue line and a reputation number to the client, where it refreshes the knocker
 * dialogue screen currently shown.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.KnockerDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class UpdateKnockerDialoguePacket {

    private final String text;
    private final int reputation;

    public UpdateKnockerDialoguePacket(String text, int reputation) {
        this.text = text;
        this.reputation = reputation;
    }

    /**
     * Reads the fields in the same order that encode writes them, with the same 2048 limit on the
     * text.
     */
    public UpdateKnockerDialoguePacket(FriendlyByteBuf buf) {
        this.text = buf.m_130136_(2048);
        this.reputation = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(text, 2048);
        buf.m_130130_(reputation);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        // The work is queued onto the main thread and runs only on the client dist, so a dedicated
        // server never loads the screen class.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () ->
                                KnockerDialogueScreen.updateCurrent(text, reputation)
                )
        );

        context.setPacketHandled(true);
    }
}

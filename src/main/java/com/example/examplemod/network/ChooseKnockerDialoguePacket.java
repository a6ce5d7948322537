/*
 * Carries the index of a dialogue option from client to server, where KnockerDialogueService
 * resolves it for the sending player.
 */
package com.example.examplemod.network;

import com.example.examplemod.dialogue.KnockerDialogueService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ChooseKnockerDialoguePacket {

    private final int option;

    public ChooseKnockerDialoguePacket(int option) {
        this.option = option;
    }

    public ChooseKnockerDialoguePacket(FriendlyByteBuf buf) {
        // Reads the same single integer that encode writes, so the two must change together.
        this.option = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(option);
    }

    /**
     * The choice is resolved on the server thread for the player who sent it.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() ->
                KnockerDialogueService.chooseOption(context.getSender(), option)
        );

        // Marked handled at once; the queued work runs later on the server thread.
        context.setPacketHandled(true);
    }
}

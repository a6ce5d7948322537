/*
 * Sets up the mod's single Forge simple channel and registers three packet types on it, each with
 * an encoder, a decoding constructor and a handler. A peer is accepted on either side only when
 * its protocol string equals PROTOCOL_VERSION.
 */
package com.example.examplemod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    /**
     * Changing this value makes ends with different values refuse each other's channel.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL =
            NetworkRegistry.newSimpleChannel(
                    ResourceLocation.fromNamespaceAndPath("thepossessiveknocker", "main"),
                    () -> PROTOCOL_VERSION,
                    PROTOCOL_VERSION::equals,
                    PROTOCOL_VERSION::equals
            );

    private static int packetId = 0;

    public static int nextId() {
        return packetId++;
    }

    public static void register() {

        // Discriminators come from nextId in call order (0, 1 and 2 on the first run), so both
        // ends must register these types in the same order.
        CHANNEL.registerMessage(
                nextId(),
                OpenKnockerDialoguePacket.class,
                OpenKnockerDialoguePacket::encode,
                OpenKnockerDialoguePacket::new,
                OpenKnockerDialoguePacket::handle
        );

        CHANNEL.registerMessage(
                nextId(),
                ChooseKnockerDialoguePacket.class,
                ChooseKnockerDialoguePacket::encode,
                ChooseKnockerDialoguePacket::new,
                ChooseKnockerDialoguePacket::handle
        );

        CHANNEL.registerMessage(
                nextId(),
                UpdateKnockerDialoguePacket.class,
                UpdateKnockerDialoguePacket::encode,
                UpdateKnockerDialoguePacket::new,
                UpdateKnockerDialoguePacket::handle
        );
    }
}

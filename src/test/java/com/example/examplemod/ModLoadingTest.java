/*
 * Loads the mod and checks that its registered possessive_knocker entity type creates a
 * PossessiveKnockerEntity, then drives one conversation through NetworkHandler.CHANNEL. Each send
 * is followed by game.settle(), which drains the server and client task queues before any
 * assertion reads the screen or the chat. An open packet and then an update packet are checked
 * against what the dialogue screen draws. A choice is then answered by the server, and the
 * /knockerrep command runs last through game.run.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.KnockerDialogueScreen;
import com.example.examplemod.entity.PossessiveKnockerEntity;
import com.example.examplemod.network.ChooseKnockerDialoguePacket;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.OpenKnockerDialoguePacket;
import com.example.examplemod.network.UpdateKnockerDialoguePacket;

import host.Game;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadingTest {

    @Test
    void modLoadsWithItsEntityPacketsAndCommand() {
        Game game = Games.start();

        assertEquals(ExampleMod.MOD_ID, ModLoader.loadMods());
        assertInstanceOf(PossessiveKnockerEntity.class, ForgeRegistries.ENTITY_TYPES
                .getValue(ResourceLocation.fromNamespaceAndPath(ExampleMod.MOD_ID, "possessive_knocker")).create(game.level));
        assertInstanceOf(PossessiveKnockerEntity.class, game.knocker);

        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player), new OpenKnockerDialoguePacket("Hello there.", 42));
        game.settle();
        assertInstanceOf(KnockerDialogueScreen.class, game.client.screen);
        // GuiGraphics records each centred string as "y=<y> <text>", so these checks pin both the
        // text and its row. containsAll lets button lines and other rows be drawn too.
        assertTrue(game.drawScreen().drawn.containsAll(List.of("y=38 Reputation: 42/100", "y=58 Hello there.")));

        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player), new UpdateKnockerDialoguePacket("Still here.", 7));
        game.settle();
        assertTrue(game.drawScreen().drawn.containsAll(List.of("y=38 Reputation: 7/100", "y=58 Still here.")));

        // No conversation was started, so the server answers the choice with the knocker's absence.
        NetworkHandler.CHANNEL.sendToServer(new ChooseKnockerDialoguePacket(0));
        game.settle();
        assertTrue(game.chatText().contains("Knocker is no longer here."));

        // run ends with its own settle, so the command's chat reply is already in place when the
        // next line reads it.
        game.run("/knockerrep");
        assertTrue(game.chatText().contains("Knocker relationship: "));
    }
}

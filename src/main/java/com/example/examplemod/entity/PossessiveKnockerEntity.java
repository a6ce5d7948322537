/*
 * A pathfinding mob that starts the server-side knocker dialogue when a player right-clicks it,
 * and that callForHelp can point at the player's last attacker.
 */
package com.example.examplemod.entity;

import com.example.examplemod.dialogue.KnockerDialogueService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The knocker. Right-clicking it opens a conversation, and when asked it turns on whatever last
 * hurt the player.
 */
public class PossessiveKnockerEntity extends PathfinderMob {

    public PossessiveKnockerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * The conversation runs on the server; the client side only reports the click.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only a server-side call with a server player starts the conversation; the client call
        // falls through to the same result.
        if (!m_9236_().isClientSide && player instanceof ServerPlayer serverPlayer) {
            KnockerDialogueService.startDialogue(serverPlayer, this);
        }

        return InteractionResult.SUCCESS;
    }

    public void callForHelp(ServerPlayer player) {
        // With no recorded attacker the value passed is null, and the knocker is left with no
        // target.
        setTarget(player.getLastHurtByMob());
    }
}

/*
 * Gives players at full reputation occasional gifts while a knocker is near. Once a second, at
 * tick end, onServerTick passes every player of every level to checkGiftForPlayer. That method
 * requires a reputation of at least 100, a passed per-player cooldown, a knocker found in a box
 * built with 16.0 around the player, and a roll below 3 out of 100. giveGift then hands over 5
 * iron or 1 diamond with a sound and a chat line, and the gift is credited to the profile.
 * Cooldowns live only in the static map keyed by player UUID.
 */
package com.example.examplemod.reputation;

import com.example.examplemod.entity.PossessiveKnockerEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class KnockerGiftManager {

    private static final long MIN_GIFT_COOLDOWN = 6000L; // 5 minutes at 20 ticks/sec

    /**
     * Holds the earliest game time for each player's next gift. A player with no entry reads as 0
     * and passes the cooldown check.
     */
    private static final Map<UUID, Long> GIFT_COOLDOWNS = new HashMap<>();

    private KnockerGiftManager() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the end phase counts, so each tick is handled once rather than once per phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().m_129921_() % 20 != 0) return; // Check once per second

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                checkGiftForPlayer(player, level);
            }
        }
    }

    private static void checkGiftForPlayer(ServerPlayer player, ServerLevel level) {
        // Each call loads the profile afresh, so this also applies any due decay once a second for
        // every player visited.
        int reputation = KnockerReputationManager.getReputation(player);
        
        // Only maxed reputation players get gifts
        if (reputation < 100) return;

        UUID playerUUID = player.m_20148_();
        long currentTime = level.m_46467_();

        // Check if gift cooldown has passed
        long lastGiftTime = GIFT_COOLDOWNS.getOrDefault(playerUUID, 0L);
        // Equal times pass, so a gift can come on the exact tick the cooldown ends.
        if (currentTime < lastGiftTime) return;

        // Find nearby knocker
        PossessiveKnockerEntity knocker = null;
        double nearestDistance = Double.MAX_VALUE;

        // Keeps the closest knocker that passes the m_6084_ check; only whether one was found
        // matters below.
        for (PossessiveKnockerEntity nearby : level.m_45976_(
                PossessiveKnockerEntity.class,
                player.m_20191_().m_82400_(16.0)
        )) {
            if (nearby.m_6084_()) {
                double distance = nearby.m_20280_(player);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    knocker = nearby;
                }
            }
        }

        if (knocker == null) {
            return;
        }

        // Roll to see if gift should spawn
        if (level.m_213780_().m_188503_(100) >= 3) {
            return; // 3% chance per second when knocker nearby
        }

        // Give the gift
        giveGift(player, level);
        // Credits the gift after it is handed over. With value 6, the profile gains 3 trust, 6
        // attachment and 6 recent kindness, each clamped to 100.
        KnockerReputationManager.recordGift(player, giftValue());

        // Set cooldown with some randomness
        long randomExtraTime = level.m_213780_().m_188503_(6000); // +0-5 minutes
        // For example, at game time 24000 with an extra roll of 1200, the next gift may come from
        // time 31200, so waits run from 6000 to 11999 ticks.
        GIFT_COOLDOWNS.put(playerUUID, currentTime + MIN_GIFT_COOLDOWN + randomExtraTime);
    }

    private static int giftValue() {
        return 6;
    }

    private static void giveGift(ServerPlayer player, ServerLevel level) {
        boolean giveDiamond = level.m_213780_().m_188503_(100) < 20; // 80% iron, 20% diamond

        ItemStack gift;
        String message;

        if (giveDiamond) {
            gift = new ItemStack(Items.f_42415_, 1);
            message = getRandomDiamondMessage();
        } else {
            gift = new ItemStack(Items.f_42416_, 5);
            message = getRandomIronMessage();
        }

        // Try to add to inventory; what does not fit stays in gift
        player.m_150109_().m_36054_(gift);

        // Drop at feet what did not fit
        if (!gift.m_41619_()) {
            // The leftover stack itself goes into the entity, so exactly the count that did not
            // fit is dropped.
            ItemEntity itemEntity = new ItemEntity(
                    level,
                    player.m_20185_(),
                    player.m_20186_() + 0.5,
                    player.m_20189_(),
                    gift
            );
            itemEntity.m_32060_();
            level.m_7967_(itemEntity);
        }

        // Play sound
        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12019_,
                SoundSource.PLAYERS,
                0.8F,
                1.0F
        );

        // Show message
        player.m_213846_(
                Component.m_237113_("Knocker: \"" + message + "\"")
        );
    }

    private static String getRandomDiamondMessage() {
        String[] messages = {
            "I found something for you.",
            "You deserve something nice.",
            "I'd do anything to make you happy. I love you.",
            "I wanted to bring you something special.",
            "I hope you like it.",
            "I saw this and thought of you.",
            "You should have this.",
            "I'll do whatever I can for you.",
            "A little gift. Just for you.",
            "You deserve much better than what I can give."
        };
        // Math.random is below 1, so the index runs from 0 to length minus one and each of the ten
        // lines is equally likely.
        return messages[(int)(Math.random() * messages.length)];
    }

    private static String getRandomIronMessage() {
        String[] messages = {
            "I brought a present for you.",
            "I thought you could use these.",
            "Here. I wanted to help.",
            "I found some things for you.",
            "You can never have too much iron.",
            "I wanted to do something useful.",
            "Take these. They're yours.",
            "I hope these help you.",
            "I brought you something.",
            "I'm trying to be useful."
        };
        // Uses the same uniform pick over its ten lines.
        return messages[(int)(Math.random() * messages.length)];
    }
}

/*
 * Stores each player's knocker relationship in the player's persistent data and exposes the game
 * actions that change it. Every reader goes through getProfile, which loads the stored profile (or
 * builds one from the older lone reputation value), applies decay for the current game time and
 * writes it straight back. Each change method then adjusts the profile and saves again, writing
 * both the full profile and the plain score so the two keys stay in step. A death tied to a
 * knocker resets the new player to zero, and other clones carry the data over.
 */
package com.example.examplemod.reputation;

import com.example.examplemod.entity.PossessiveKnockerEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class KnockerReputationManager {

    private static final String REPUTATION_KEY = "KnockerReputation";
    private static final String PROFILE_KEY = "KnockerRelationshipProfile";

    private KnockerReputationManager() {
    }

    public static int getReputation(Player player) {
        return getProfile(player).getReputation();
    }

    public static KnockerReputation getProfile(Player player) {
        KnockerReputation profile = new KnockerReputation();

        // A null player gets a fresh profile that is never stored; its score is 25, because zero
        // fear still counts.
        if (player == null) {
            return profile;
        }

        CompoundTag data = player.getPersistentData();

        if (data.m_128441_(PROFILE_KEY)) {
            profile.load(data.m_128469_(PROFILE_KEY));
        } else {
            profile.setReputation(data.m_128451_(REPUTATION_KEY));
        }

        // Decay is applied and saved on every read, so callers always get a profile brought up to
        // the current time.
        profile.tick(player.m_9236_().m_46467_());
        save(player, profile);

        return profile;
    }

    private static void save(Player player, KnockerReputation profile) {
        if (player == null) {
            return;
        }

        player.getPersistentData().m_128365_(PROFILE_KEY, profile.save());
        player.getPersistentData().m_128405_(REPUTATION_KEY, profile.getReputation());
    }

    public static void setReputation(Player player, int value) {
        if (player == null) {
            return;
        }

        KnockerReputation profile = getProfile(player);
        profile.setReputation(value);
        save(player, profile);
    }

    public static void changeReputation(Player player, int amount) {
        if (player == null || amount == 0) {
            return;
        }

        KnockerReputation profile = getProfile(player);
        profile.changeTrust(amount);
        // Gains give half to attachment and losses a third, rounding toward zero: +7 gives +3 and
        // -7 gives -2.
        profile.changeAttachment(amount > 0 ? amount / 2 : amount / 3);

        if (amount > 0) {
            profile.recordKindness(amount);
            profile.changeFear(-1);
        } else {
            profile.recordHarm(-amount);
            // Fear rises by the size of the loss, capped at 5: -3 adds 3 and -12 adds 5.
            profile.changeFear(Math.min(5, -amount));
        }

        save(player, profile);
    }

    public static void recordGift(Player player, int value) {
        if (player == null || value <= 0) {
            return;
        }

        KnockerReputation profile = getProfile(player);
        // The floor of 1 matters for small gifts: value 1 still adds 1 trust, though 1 / 2 is 0.
        profile.changeTrust(Math.max(1, value / 2));
        profile.changeAttachment(Math.max(1, value));
        profile.recordKindness(value);
        save(player, profile);
    }

    public static void recordThreat(Player player, int severity) {
        if (player == null || severity <= 0) {
            return;
        }

        KnockerReputation profile = getProfile(player);
        profile.changeFear(severity);
        // For example, severity 4 adds 4 fear, removes 1 trust and adds 4 harm.
        profile.changeTrust(-Math.max(1, severity / 3));
        profile.recordHarm(severity);
        save(player, profile);
    }

    public static void recordAttack(Player player, int severity) {
        if (player == null || severity <= 0) {
            return;
        }

        KnockerReputation profile = getProfile(player);
        profile.changeTrust(-severity);
        // Severity 1 still costs 1 attachment and adds 1 fear, thanks to the floors.
        profile.changeAttachment(-Math.max(1, severity / 2));
        profile.changeFear(Math.max(1, severity / 2));
        profile.recordHarm(severity);
        save(player, profile);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // In this case the new player is set to 0, which is stored as trust 0, attachment 0 and
        // fear 100.
        if (
                event.isWasDeath()
                        && oldPlayer.m_21225_() != null
                        && oldPlayer.m_21225_().m_7639_()
                        instanceof PossessiveKnockerEntity
        ) {
            setReputation(newPlayer, 0);
            return;
        }

        // Any other clone mirrors the old reputation and copies the old profile. getReputation runs
        // first, as it applies decay and legacy migration to the old player's data.
        newPlayer.getPersistentData().m_128405_(
                REPUTATION_KEY,
                getReputation(oldPlayer)
        );
        newPlayer.getPersistentData().m_128365_(
                PROFILE_KEY,
                oldPlayer.getPersistentData().m_128469_(PROFILE_KEY).m_6426_()
        );
    }
}

/*
 * Checks the per-player relationship profile: its stats and stage, how events move them, how it
 * decays with game time, how it is saved, migrated and carried over respawn, and the gifts and
 * dialogue lines it unlocks. Some tests go through KnockerReputationManager on a Game player,
 * others build a KnockerReputation directly and call tick with chosen game times. stats() lists
 * trust, attachment, fear, recent kindness and recent harm in that order.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.example.examplemod.dialogue.KnockerDialogueManager;
import com.example.examplemod.reputation.KnockerReputation;
import com.example.examplemod.reputation.KnockerReputationManager;

import host.Game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

class KnockerReputationTest {

    private static List<Integer> stats(KnockerReputation profile) {
        return List.of(profile.getTrust(), profile.getAttachment(), profile.getFear(), profile.getRecentKindness(), profile.getRecentHarm());
    }

    private static void tickUntilASound(Game game) {
        // 20 ticks a second for 600 seconds gives the ten minutes named in the failure.
        for (int tick = 0; tick < 20 * 600; tick++) {
            game.tick(1, false);
            if (!game.client.sounds.isEmpty()) {
                return;
            }
        }
        fail("no gift in ten minutes");
    }

    @Test
    void knockerrepPrintsTheCallersProfile() {
        Game game = Games.start();
        KnockerReputationManager.setReputation(game.player, 50);
        // A threat of 9: fear +9, trust -3, harm +9.
        KnockerReputationManager.recordThreat(game.player, 9);

        game.run("/knockerrep");

        // setReputation(50) starts trust, attachment and fear at 50; after the threat trust is 47,
        // fear 59 and harm 9, and the bond shows 46.
        assertEquals("Knocker relationship: Wary\nBond: 46/100\nTrust: 47/100\nAttachment: 50/100\nFear: 59/100\n"
                + "Recent kindness: 0 | Recent harm: 9\n", game.chatText());
    }

    @Test
    void aGiftComesAtFullReputationThenWaitsOutItsCooldown() {
        Game game = Games.start();
        KnockerReputationManager.setReputation(game.player, 100);

        tickUntilASound(game);

        // The gift goes to the empty slot 0 and is either five iron ingots or one diamond.
        assertTrue(List.of("5 iron_ingot", "1 diamond").contains(game.player.m_150109_().m_8020_(0).toString()));
        assertTrue(game.chatText().startsWith("Knocker: \""));
        assertEquals(List.of("entity.item.pickup"), game.client.sounds);
        assertEquals(6, KnockerReputationManager.getProfile(game.player).getRecentKindness());
        // 5999 more ticks bring no second gift, so the cooldown is longer than that.
        game.tick(5999, false);
        assertEquals(1, game.client.sounds.size());
    }

    @Test
    void noGiftBelowFullOrFarAwayAndAFullInventoryDropsIt() {
        Game game = Games.start();
        // 2304 is 36 slots of 64, filling the main inventory so the gift cannot be added.
        game.run("give dirt 2304");
        KnockerReputationManager.setReputation(game.player, 99);
        // Ten minutes at 99 bring nothing: only 100 qualifies.
        game.tick(20 * 600, false);
        KnockerReputationManager.setReputation(game.player, 100);
        game.run("walk 20");
        // Ten minutes at 100 after walking 20 bring nothing either.
        game.tick(20 * 600, false);
        assertTrue(game.client.sounds.isEmpty());

        game.run("walk 3");
        tickUntilASound(game);

        ItemEntity dropped = game.level.getEntities().stream().filter(ItemEntity.class::isInstance)
                .map(ItemEntity.class::cast).findFirst().orElseThrow();
        assertTrue(List.of("5 iron_ingot", "1 diamond").contains(dropped.getItem().toString()));
        assertEquals(List.of(0.0, 64.5), List.of(dropped.m_20185_(), dropped.m_20186_()));
    }

    @Test
    void deathByTheKnockerResetsTheBondAndOtherClonesKeepIt() {
        Game game = Games.start();
        KnockerReputationManager.setReputation(game.player, 50);
        game.run("hurt zombie");
        game.run("die");
        // Dying to the zombie leaves trust, attachment and fear at 50.
        assertEquals(List.of(50, 50, 50, 0, 0), stats(KnockerReputationManager.getProfile(game.player)));

        game.run("hurt knocker");
        game.run("die");
        assertEquals("Afraid", KnockerReputationManager.getProfile(game.player).getRelationshipStage());
        // Dying after the knocker's blow resets the profile to the Afraid stage with reputation 0.
        assertEquals(0, KnockerReputationManager.getReputation(game.player));

        // Coming back without dying copies the profile even after the knocker's blow.
        KnockerReputationManager.setReputation(game.player, 70);
        game.run("hurt knocker");
        ServerPlayer returned = game.server.respawn(game.player, false);
        assertEquals(70, KnockerReputationManager.getReputation(returned));
    }

    @Test
    void theStoredProfileDecaysWithGameTimeAndALegacyValueMigrates() {
        Game game = Games.start();
        // One tick first puts game time at 1, which becomes the start of the decay clock.
        game.tick(1, false);
        // A new player starts from 0: +10 gives trust 10, attachment 5, kindness 10, fear 99.
        KnockerReputationManager.changeReputation(game.player, 10);
        // An attack of 6: trust -6, attachment -3, fear +3, harm 6.
        KnockerReputationManager.recordAttack(game.player, 6);
        // Fear 99 + 3 caps at 100; trust 10 - 6 = 4 and attachment 5 - 3 = 2.
        assertEquals(List.of(4, 2, 100, 10, 6), stats(KnockerReputationManager.getProfile(game.player)));

        game.tick(36000, false);

        // The read at game time 36001 applies the one whole interval and stores the result.
        assertEquals(List.of(4, 2, 100, 9, 5), stats(KnockerReputationManager.getProfile(game.player)));
        CompoundTag stored = game.player.getPersistentData().m_128469_("KnockerRelationshipProfile");
        // LastDecayTime is 1 + 36000, so the interval already counted is not applied again.
        assertEquals(List.of(9, 5, 36001L), List.of(stored.m_128451_("RecentKindness"), stored.m_128451_("RecentHarm"),
                stored.m_128454_("LastDecayTime")));

        ServerPlayer legacy = new ServerPlayer(game.server, game.level);
        legacy.getPersistentData().m_128405_("KnockerReputation", 70);
        // An old single KnockerReputation value of 70 becomes trust 70, attachment 70 and fear 30,
        // and the read stores the new compound.
        assertEquals(List.of(70, 70, 30, 0, 0), stats(KnockerReputationManager.getProfile(legacy)));
        assertTrue(legacy.getPersistentData().m_128441_("KnockerRelationshipProfile"));
    }

    @Test
    void reputationAndStageRules() {
        KnockerReputation profile = new KnockerReputation();
        assertEquals(25, profile.getReputation());
        profile.changeTrust(80);
        profile.changeAttachment(60);
        profile.changeFear(10);
        assertEquals(75, profile.getReputation());
        profile.changeTrust(500);
        // Changes clamp at 100.
        assertEquals(100, profile.getTrust());

        List<String> stages = new ArrayList<>();
        // Each row is the trust, attachment and fear change applied to a new profile; rows like
        // 65/65/35 against 64/64/36, or a fear change of 20 against 24, fall on opposite sides of
        // a stage edge.
        int[][] trustAttachmentFear = {{85, 85, 15}, {85, 85, 70}, {85, 59, 15}, {65, 65, 35}, {64, 64, 36}, {40, 40, 60},
                {0, 0, 20}, {0, 0, 24}};
        for (int[] values : trustAttachmentFear) {
            KnockerReputation staged = new KnockerReputation();
            staged.changeTrust(values[0]);
            staged.changeAttachment(values[1]);
            staged.changeFear(values[2]);
            stages.add(staged.getRelationshipStage());
        }
        assertEquals(List.of("Devoted", "Afraid", "Attached", "Attached", "Wary", "Wary", "Suspicious", "Hostile"), stages);
    }

    @Test
    void decayCountsWholeIntervalsWithCaps() {
        KnockerReputation profile = new KnockerReputation();
        profile.recordKindness(50);
        profile.recordHarm(50);
        profile.changeFear(50);
        // The first tick only records 1000 as the start; nothing decays.
        profile.tick(1000);
        assertEquals(List.of(0, 0, 50, 50, 50), stats(profile));

        // 1000 + 72000 + 35999 holds two whole intervals: kindness and harm drop 2, fear drops 1,
        // and the stored time advances to 73000 so the 35999 left over still counts.
        profile.tick(1000 + 2 * 36000 + 35999);
        assertEquals(List.of(0, 0, 49, 48, 48), stats(profile));
        assertEquals(73000L, profile.save().m_128454_("LastDecayTime"));

        // Thirty intervals take fear down 15 but kindness and harm only 20, their cap.
        profile.tick(73000 + 30 * 36000);
        assertEquals(List.of(0, 0, 34, 28, 28), stats(profile));

        profile.tick(5);
        // Going back to 5 changes nothing, and 36004 is one tick short of an interval after 5, so
        // the stats hold.
        profile.tick(36004);
        assertEquals(List.of(0, 0, 34, 28, 28), stats(profile));
    }

    @Test
    void loadReadsAProfileOrRebuildsALegacyTag() {
        CompoundTag legacy = new CompoundTag();
        legacy.m_128405_("Reputation", 70);
        KnockerReputation profile = new KnockerReputation();
        // A tag holding only Reputation is rebuilt as 70/70/30 with no recent kindness or harm.
        profile.load(legacy);
        assertEquals(List.of(70, 70, 30, 0, 0), stats(profile));

        CompoundTag saved = profile.save();
        saved.m_128405_("Trust", 150);
        // A stored Trust of 150 is clamped to 100 on load.
        profile.load(saved);
        assertEquals(List.of(100, 70, 30, 0, 0), stats(profile));
    }

    @Test
    void changeReputationMovesAttachmentAndFearByItsRules() {
        Game game = Games.start();
        KnockerReputationManager.setReputation(game.player, 50);
        KnockerReputationManager.changeReputation(game.player, 10);
        // A gain of 10 from 50: trust +10, attachment +5, fear -1, kindness +10.
        assertEquals(List.of(60, 55, 49, 10, 0), stats(KnockerReputationManager.getProfile(game.player)));
        KnockerReputationManager.changeReputation(game.player, -10);
        // A loss of 10: trust -10, attachment -3, fear +5, harm +10.
        assertEquals(List.of(50, 52, 54, 10, 10), stats(KnockerReputationManager.getProfile(game.player)));
        KnockerReputationManager.changeReputation(game.player, -2);
        // A loss of 2 leaves attachment unchanged and adds 2 to fear and harm.
        assertEquals(List.of(48, 52, 56, 10, 12), stats(KnockerReputationManager.getProfile(game.player)));
    }

    private static Set<String> lines(IntFunction<String> source, int reputation, int calls) {
        Set<String> lines = new HashSet<>();
        for (int i = 0; i < calls; i++) {
            lines.add(source.apply(reputation));
        }
        return lines;
    }

    @Test
    void dialogueLinesComeByTierAndAvoidTheRecentOnes() {
        // Fills the shared recent-lines window with lines no other pool here holds.
        lines(KnockerDialogueManager::getWeaponResponse, 0, 8);

        // Within the window of 8, a pool of 6 is used up before any line repeats.
        Set<String> greetingsAt100 = lines(KnockerDialogueManager::getGreeting, 100, 6);
        Set<String> greetingsAt80 = lines(KnockerDialogueManager::getGreeting, 80, 6);
        assertEquals(List.of(6, 6), List.of(greetingsAt100.size(), greetingsAt80.size()));
        assertTrue(greetingsAt100.stream().noneMatch(greetingsAt80::contains));
        // 99 draws from the 80 tier and 250 from the 100 tier.
        assertTrue(greetingsAt80.contains(KnockerDialogueManager.getGreeting(99)));
        assertTrue(greetingsAt100.contains(KnockerDialogueManager.getGreeting(250)));

        Set<String> hurtAt40 = lines(KnockerDialogueManager::getHurtResponse, 40, 6);
        assertEquals(6, hurtAt40.size());
        assertTrue(hurtAt40.contains(KnockerDialogueManager.getHurtResponse(59)));
        // The hurt tier holding 40 also holds 59 but not 39.
        assertFalse(hurtAt40.contains(KnockerDialogueManager.getHurtResponse(39)));

        Set<String> stealAt60 = lines(KnockerDialogueManager::getStealResponse, 60, 4);
        assertEquals(4, stealAt60.size());
        assertTrue(stealAt60.contains(KnockerDialogueManager.getStealResponse(79)));
        // Likewise the steal tier holding 60 reaches 79 but not 59.
        assertFalse(stealAt60.contains(KnockerDialogueManager.getStealResponse(59)));

        assertTrue(KnockerDialogueManager.getNoteText(1).startsWith("I don't remember the first thing I lost."));
        assertEquals(KnockerDialogueManager.getNoteText(0), KnockerDialogueManager.getNoteText(8));
        assertFalse(KnockerDialogueManager.getNoteText(7).equals(KnockerDialogueManager.getNoteText(8)));
    }
}

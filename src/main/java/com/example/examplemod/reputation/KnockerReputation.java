/*
 * Holds one player's bond with the knocker as five stats kept in 0 to 100 plus a decay timestamp,
 * and derives a single score and a named stage from them. Trust, attachment and fear feed the
 * score, while recent kindness and harm are tallies that tick wears down. save and load move all
 * six values through a CompoundTag, and load also accepts an older form holding only a Reputation
 * entry.
 */
package com.example.examplemod.reputation;

import net.minecraft.nbt.CompoundTag;

public class KnockerReputation {

    public static final int MIN_REPUTATION = 0;
    public static final int MAX_REPUTATION = 100;

    /**
     * 36000 ticks make up one decay step.
     */
    private static final long MEMORY_DECAY_INTERVAL = 20L * 60L * 30L;

    private int trust;
    private int attachment;
    private int fear;
    private int recentKindness;
    private int recentHarm;
    private long lastDecayTime;

    public int getReputation() {
        // The weights sum to 100, so the result stays in range, and low fear raises it. For
        // example, trust 50, attachment 40 and fear 20 give (2000 + 1400 + 2000) / 100 = 54.
        return clamp((trust * 40 + attachment * 35 + (MAX_REPUTATION - fear) * 25) / 100);
    }

    /**
     * Chosen so the score returns the clamped value exactly. For example, 70 gives trust 70,
     * attachment 70 and fear 30, and (2800 + 2450 + 1750) / 100 = 70; the tallies are left
     * untouched.
     */
    public void setReputation(int value) {
        int newValue = clamp(value);

        this.trust = newValue;
        this.attachment = newValue;
        this.fear = MAX_REPUTATION - newValue;
    }

    public void changeTrust(int amount) {
        this.trust = clamp(this.trust + amount);
    }

    public void changeAttachment(int amount) {
        this.attachment = clamp(this.attachment + amount);
    }

    public void changeFear(int amount) {
        this.fear = clamp(this.fear + amount);
    }

    public void recordKindness(int amount) {
        // Negative amounts count as zero, so the tallies only grow here and only tick wears them
        // down.
        this.recentKindness = clamp(this.recentKindness + Math.max(0, amount));
    }

    public void recordHarm(int amount) {
        this.recentHarm = clamp(this.recentHarm + Math.max(0, amount));
    }

    public int getTrust() {
        return trust;
    }

    public int getAttachment() {
        return attachment;
    }

    public int getFear() {
        return fear;
    }

    public int getRecentKindness() {
        return recentKindness;
    }

    public int getRecentHarm() {
        return recentHarm;
    }

    public String getRelationshipStage() {
        int reputation = getReputation();

        // Fear is checked first, so fear of 70 or more reads Afraid whatever the score.
        if (fear >= 70) {
            return "Afraid";
        }

        // Trust 100, attachment 58 and fear 0 score 85 but fail the attachment test, so they read
        // Attached.
        if (reputation >= 85 && attachment >= 60) {
            return "Devoted";
        }

        if (reputation >= 65) {
            return "Attached";
        }

        if (reputation >= 40) {
            return "Wary";
        }

        if (reputation >= 20) {
            return "Suspicious";
        }

        return "Hostile";
    }

    public void tick(long gameTime) {
        // A zero timestamp counts as unset, so the first call only records the time and applies no
        // decay.
        if (lastDecayTime == 0L) {
            this.lastDecayTime = gameTime;
            return;
        }

        if (gameTime < lastDecayTime) {
            this.lastDecayTime = gameTime;
            return;
        }

        // For example, a stored 36000 and a game time of 110000 give 2 whole steps. The tallies
        // drop by 2, fear drops by 1, and the timestamp moves to 108000, keeping the 2000 leftover
        // ticks for later.
        long intervals = (gameTime - lastDecayTime) / MEMORY_DECAY_INTERVAL;
        if (intervals <= 0L) {
            return;
        }

        // Tallies lose at most 20 per call, while fear loses half the step count with no such cap.
        int decay = (int) Math.min(20L, intervals);

        this.recentKindness = Math.max(0, recentKindness - decay);
        this.recentHarm = Math.max(0, recentHarm - decay);
        this.fear = Math.max(0, fear - (int) (intervals / 2L));
        this.lastDecayTime += intervals * MEMORY_DECAY_INTERVAL;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        tag.m_128405_("Trust", trust);
        tag.m_128405_("Attachment", attachment);
        tag.m_128405_("Fear", fear);
        tag.m_128405_("RecentKindness", recentKindness);
        tag.m_128405_("RecentHarm", recentHarm);
        tag.m_128356_("LastDecayTime", lastDecayTime);

        return tag;
    }

    public void load(CompoundTag tag) {
        this.trust = clamp(tag.m_128451_("Trust"));
        this.attachment = clamp(tag.m_128451_("Attachment"));
        this.fear = clamp(tag.m_128451_("Fear"));
        this.recentKindness = clamp(tag.m_128451_("RecentKindness"));
        this.recentHarm = clamp(tag.m_128451_("RecentHarm"));
        this.lastDecayTime = tag.m_128454_("LastDecayTime");

        // A tag without a Trust entry is read as the older single-value form and rebuilt from its
        // Reputation entry, overriding the stats read above.
        if (!tag.m_128441_("Trust")) {
            setReputation(tag.m_128451_("Reputation"));
        }
    }

    public void increase(int amount) {
        changeTrust(amount);
        recordKindness(amount);
    }

    public void decrease(int amount) {
        changeTrust(-amount);
        recordHarm(amount);
    }

    private static int clamp(int value) {
        return Math.max(MIN_REPUTATION, Math.min(MAX_REPUTATION, value));
    }
}

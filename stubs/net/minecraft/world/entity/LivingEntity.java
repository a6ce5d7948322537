// Stand-in for Minecraft 1.20.1's LivingEntity: remembers its last damage and attacker; no health.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, no health is taken and every hit returns true.
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        return true;
    }

    public void die(DamageSource source) {
        dead = true;
    }

    @Override
    public boolean isAlive() {
        return !dead && super.isAlive();
    }

    /** getLastDamageSource */
    public DamageSource m_21225_() {
        return lastDamageSource;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }
}

// Stand-in for Minecraft 1.20.1's DamageSource: who dealt the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity entity;

    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_7639_() {
        return entity;
    }
}

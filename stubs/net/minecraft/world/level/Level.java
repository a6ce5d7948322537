// Stand-in for Minecraft 1.20.1's Level: game time, a seeded random and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    public final boolean isClientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final RandomSource random;
    private long gameTime;

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    protected void tickTime() {
        gameTime++;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return random;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Always true, even for an entity already added; Minecraft refuses a duplicate UUID.
        return entities.add(entity);
    }

    /** getEntitiesOfClass: those of the class whose box meets the area */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Discarded entities stay in the list and still match here.
            if (type.isInstance(entity) && entity.m_20191_().intersects(area)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}

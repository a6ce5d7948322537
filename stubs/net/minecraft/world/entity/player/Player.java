// Stand-in for Minecraft 1.20.1's Player: an inventory and system chat.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();

    /**
     * Minecraft's Player constructor also takes a position, a rotation and a game profile; this
     * one takes only the level.
     */
    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    public abstract void sendSystemMessage(Component message);

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        sendSystemMessage(message);
    }
}

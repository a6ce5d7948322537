// Stand-in for Minecraft 1.20.1's SoundEvents: the one sound the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    /** ITEM_PICKUP */
    public static final SoundEvent f_12019_ = new SoundEvent("entity.item.pickup");
}

// Stand-in for Minecraft 1.20.1's Items: the items the mod names, plus bread and dirt for play.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

public class Items {
    /** Every item here by its id. */
    public static final Map<String, Item> BY_ID = new LinkedHashMap<>();

    /** WOODEN_SWORD */
    public static final Item f_42420_ = register("wooden_sword", 1, false);
    /** STONE_SWORD */
    public static final Item f_42425_ = register("stone_sword", 1, false);
    /** IRON_SWORD */
    public static final Item f_42383_ = register("iron_sword", 1, false);
    /** GOLDEN_SWORD */
    public static final Item f_42430_ = register("golden_sword", 1, false);
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = register("diamond_sword", 1, false);
    /** NETHERITE_SWORD */
    public static final Item f_42393_ = register("netherite_sword", 1, false);
    /** BOW */
    public static final Item f_42411_ = register("bow", 1, false);
    /** CROSSBOW */
    public static final Item f_42717_ = register("crossbow", 1, false);
    /** DIAMOND */
    public static final Item f_42415_ = register("diamond", 64, false);
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", 64, false);
    public static final Item BREAD = register("bread", 64, true);
    public static final Item DIRT = register("dirt", 64, false);

    private static Item register(String id, int maxStackSize, boolean edible) {
        Item item = new Item(id, maxStackSize, edible);
        BY_ID.put(id, item);
        return item;
    }
}

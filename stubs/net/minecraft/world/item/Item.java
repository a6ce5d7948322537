// Stand-in for Minecraft 1.20.1's Item: an id, a stack size and whether it can be eaten.
package net.minecraft.world.item;

public class Item {
    private final String id;
    private final int maxStackSize;
    private final boolean edible;

    public Item(String id, int maxStackSize, boolean edible) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.edible = edible;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isEdible() {
        return edible;
    }

    @Override
    public String toString() {
        return id;
    }
}

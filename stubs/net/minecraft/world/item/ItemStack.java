// Stand-in for Minecraft 1.20.1's ItemStack: an item and a count; a count of 0 is empty.
package net.minecraft.world.item;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void grow(int amount) {
        count += amount;
    }

    /**
     * On the empty stack, whose item is null here rather than air as in Minecraft, this throws
     * NullPointerException.
     */
    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** shrink */
    public void m_41774_(int amount) {
        count -= amount;
    }

    /** isEdible */
    public boolean m_41614_() {
        return !m_41619_() && item.isEdible();
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}

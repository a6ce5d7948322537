// Stand-in for Minecraft 1.20.1's Inventory: the 36 main slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() {
        // 36 here; Minecraft's count also includes the four armor slots and the offhand.
        return items.length;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    /** add: tops up stacks of the same item, then fills empty slots; true when all of it fit */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : items) {
            if (slot.m_150930_(stack.getItem())) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = new ItemStack(stack.getItem(), moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}

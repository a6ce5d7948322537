// Stand-in for Minecraft 1.20.1's CompoundTag: named values, read back as their type or a default.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    /** putUUID */
    public void m_128362_(String key, UUID value) {
        tags.put(key, value);
    }

    /** put */
    public void m_128365_(String key, CompoundTag value) {
        // Only a compound can be stored by this put, and nothing comes back, while Minecraft's put
        // takes any tag and returns the one it replaced.
        tags.put(key, value);
    }

    /** getInt */
    public int m_128451_(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    /** getLong */
    public long m_128454_(String key) {
        return tags.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        return (UUID) tags.get(key);
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof UUID;
    }

    /** getCompound: a new empty tag, not stored, when the key holds none */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** copy: nested tags are copied too */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.m_6426_() : value));
        return copy;
    }
}

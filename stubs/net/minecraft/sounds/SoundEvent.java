// Stand-in for Minecraft 1.20.1's SoundEvent: the sound's id.
package net.minecraft.sounds;

public record SoundEvent(String location) {
}

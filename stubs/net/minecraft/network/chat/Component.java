// Stand-in for Minecraft 1.20.1's Component: plain literal text, formatting codes kept as written.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /** literal */
    public static Component m_237113_(String text) {
        return literal(text);
    }

    public String getString() {
        return text;
    }
}

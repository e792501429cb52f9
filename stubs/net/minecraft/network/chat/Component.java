/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.network.chat;

/** Chat text; formatting codes stay in the string as typed. */
public class Component {
    private final String text;

    protected Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /** literal, under its SRG name. */
    public static Component m_237113_(String text) {
        return literal(text);
    }

    public String getString() {
        return text;
    }
}

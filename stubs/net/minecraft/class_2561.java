/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import net.minecraft.network.chat.Component;

/** Text: the chat component. */
public class class_2561 extends Component {
    private class_2561(String text) {
        super(text);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }
}

/* Stand-in for Minecraft under Fabric intermediary names, called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraft;

import java.nio.ByteBuffer;

/** BuiltBuffer. */
public class class_9801 implements AutoCloseable {
    /** DrawParameters: vertexCount, indexCount. */
    public record class_4574(int comp_750, int comp_751) {
    }

    /** getDrawParameters */
    public class_4574 method_60822() {
        return null;
    }

    /** getBuffer */
    public ByteBuffer method_60818() {
        return null;
    }

    @Override
    public void close() {
    }
}

/* Stand-in for Forge (SRG names), called by classes from other versions (built, not joined): compile-only, plain. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}

/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * A client world laid out as strips: the biome at a block is the one whose strip holds its x,
 * 1000 blocks wide each, in the order of the biome registry.
 */
public class ClientLevel {
    public static final int STRIP_WIDTH = 1000;

    private final List<Identifier> biomes;
    private final RegistryAccess registryAccess;

    public ClientLevel(List<Identifier> biomes) {
        this.biomes = biomes;
        this.registryAccess = new RegistryAccess(Map.of(Registries.BIOME, new Registry<Biome>(biomes)));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The x of the middle of a biome's strip, or -1 when the biome is not in this world. */
    public int stripOf(Identifier biome) {
        int index = biomes.indexOf(biome);
        return index < 0 ? -1 : index * STRIP_WIDTH + STRIP_WIDTH / 2;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        int index = Math.floorDiv(pos.getX(), STRIP_WIDTH);
        ResourceKey<Biome> key = index >= 0 && index < biomes.size()
                ? ResourceKey.create(Registries.BIOME, biomes.get(index)) : null;
        return new Holder<>(new Biome(), key);
    }
}

/* Stand-in for Fabric API members of older versions, called by classes from other versions (built, not joined): compile-only, plain. */
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator generator);
}

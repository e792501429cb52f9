/*
 * Data generation entrypoint that creates a single pack and adds no providers to it.
 */
package org.evsario.fogtools.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * Fabric data generation entrypoint for Fogtools; creates an empty pack.
 */
@Environment(EnvType.CLIENT)
public class FogtoolsDataGenerator implements DataGeneratorEntrypoint {

    @Override
    public void onInitializeDataGenerator(final FabricDataGenerator fabricDataGenerator) {
        // The returned pack is discarded, so nothing is registered on it.
        fabricDataGenerator.createPack();
    }
}

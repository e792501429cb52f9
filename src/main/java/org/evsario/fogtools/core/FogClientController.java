/*
 * Client-side coordinator that feeds a fog engine from three sources: a manual fog, biome fog and
 * aurora from the store, and a standalone aurora. Both manual fog and aurora can be set locally or
 * by the server, and flags record which one set them. tick() looks up the current biome's entries
 * and passes them to the engine. onDisconnect() resets biome state, drops the preview and clears
 * only values that came from the server.
 */
package org.evsario.fogtools.core;

import java.nio.file.Path;

/**
 * Owns the client-side fog stack: manual override, biome fogs and separate
 * aurora settings.
 */
public final class FogClientController {

	/**
	 * Process-wide singleton. get() fails until init() has created it.
	 */
	private static FogClientController instance;

	private final FogEngine engine;
	private final BiomeFogStore biomeStore;

	/**
	 * True while the manual fog came from the server, so onDisconnect() knows to reset it. A
	 * locally applied fog survives a disconnect.
	 */
	private boolean manualFromServer;
	private boolean auroraFromServer;
	private String activeBiomeKey;
	/**
	 * Counts ticks spent in a world. Biome checks run on every fifth tick.
	 */
	private int tickCounter;

	private FogClientController(Path configDir) {
		this.engine = FogEngine.INSTANCE;
		this.biomeStore = new BiomeFogStore(configDir.resolve("fogtools-biome-fogs.json"));
		this.biomeStore.load();
	}

	public static FogClientController init(Path configDir) {
		// Only the first call builds the controller and loads the store. Later calls return the
		// same instance and ignore their configDir.
		if (instance == null) instance = new FogClientController(configDir);
		return instance;
	}

	public static FogClientController get() {
		if (instance == null) throw new IllegalStateException("FogTools client controller not initialized");
		return instance;
	}

	public FogEngine engine() { return engine; }
	public BiomeFogStore biomes() { return biomeStore; }

	// ---------- manual fog ----------

	public void applyLocal(FogProfile profile) {
		manualFromServer = false;
		engine.setManual(profile);
	}

	public boolean clearManual() {
		// Returns false, without touching the source flag, when no manual fog is set.
		if (engine.getManual() == null) return false;
		manualFromServer = false;
		engine.clearManual();
		return true;
	}

	public void onServerSolid(float radius, float density, int rgb, boolean sky, float opacity, int fadeIn, int fadeOut) {
		manualFromServer = true;
		engine.setManual(FogProfile.solid(
			radius, density, FogColor.fromRgb(rgb), sky, opacity, fadeIn, fadeOut
		));
	}

	public void onServerGradient(byte direction, float radius, float density,
	                             int topRgb, int centerRgb, int bottomRgb, boolean sky, float opacity, int fadeIn, int fadeOut) {
		manualFromServer = true;
		// Zero selects RADIAL and any other value selects LINEAL.
		FogProfile.Rotation rotation = direction == 0 ? FogProfile.Rotation.RADIAL : FogProfile.Rotation.LINEAL;
		engine.setManual(FogProfile.gradient(
			rotation, radius, density,
			FogColor.fromRgb(topRgb), FogColor.fromRgb(centerRgb), FogColor.fromRgb(bottomRgb),
			sky, opacity, fadeIn, fadeOut
		));
	}

	public void onServerPaste(String paste) {
		try {
			// If parsing throws IllegalArgumentException, the error is logged and the current
			// manual fog and its flag stay as they were.
			FogProfile profile = PasteFormat.parse(paste);
			manualFromServer = true;
			engine.setManual(profile);
		} catch (IllegalArgumentException exception) {
			System.err.println("[FogTools] Server sent an invalid fog definition: " + exception.getMessage());
		}
	}

	public void onServerClear() {
		manualFromServer = false;
		engine.clearManual();
	}

	// ---------- aurora ----------

	public void onServerAurora(String spec) {
		try {
			AuroraSettings settings = AuroraSettings.parse(spec);
			auroraFromServer = true;
			engine.setAurora(settings);
		} catch (IllegalArgumentException exception) {
			System.err.println("[FogTools] Server sent an invalid aurora definition: " + exception.getMessage());
		}
	}

	public void onServerAuroraClear() {
		auroraFromServer = false;
		engine.clearAurora();
	}

	public void setLocalAurora(AuroraSettings settings) {
		auroraFromServer = false;
		engine.setAurora(settings);
	}

	// ---------- biome fogs ----------

	public void setBiomeFog(String biomeKey, FogProfile profile) {
		biomeStore.put(biomeKey, profile);
		// Clearing the active key makes the next tick reapply the biome at once, so the change is
		// visible without leaving the biome.
		activeBiomeKey = null;
	}

	public boolean clearBiomeFog(String biomeKey) {
		boolean removed = biomeStore.remove(biomeKey);
		if (removed && BiomeFogStore.normalizeKey(biomeKey).equals(activeBiomeKey)) activeBiomeKey = null;
		return removed;
	}

	public void setBiomeAurora(String biomeKey, AuroraSettings settings) {
		biomeStore.putAurora(biomeKey, settings);
		activeBiomeKey = null;
	}

	public boolean clearBiomeAurora(String biomeKey) {
		boolean removed = biomeStore.removeAurora(biomeKey);
		if (removed && BiomeFogStore.normalizeKey(biomeKey).equals(activeBiomeKey)) activeBiomeKey = null;
		return removed;
	}

	public void tick(String currentBiomeKey) {
		if (currentBiomeKey == null) {
			// A null biome means the player is out of a world. Disconnect cleanup runs once, and
			// later null ticks do nothing because both values are already reset.
			if (activeBiomeKey != null || tickCounter != 0) onDisconnect();
			return;
		}
		tickCounter++;
		// With an active biome, ticks 1 to 4 return early and tick 5 checks again. With no active
		// biome, every tick checks.
		if (tickCounter % 5 != 0 && activeBiomeKey != null) return;
		String normalized = BiomeFogStore.normalizeKey(currentBiomeKey);
		// When the biome is unchanged, the engine is left alone, so fog is not restarted on every
		// check.
		if (normalized.equals(activeBiomeKey)) return;
		activeBiomeKey = normalized;
		// Both lookups may return null, which removes the biome fog or aurora when entering a
		// biome that has none.
		engine.setBiome(biomeStore.get(normalized));
		engine.setBiomeAurora(biomeStore.getAurora(normalized));
	}

	public void onDisconnect() {
		tickCounter = 0;
		activeBiomeKey = null;
		engine.setBiome(null);
		engine.setBiomeAurora(null);
		engine.clearPreview();
		if (manualFromServer) {
			manualFromServer = false;
			engine.resetAll();
		}
		if (auroraFromServer) {
			auroraFromServer = false;
			engine.clearAurora();
		}
	}
}

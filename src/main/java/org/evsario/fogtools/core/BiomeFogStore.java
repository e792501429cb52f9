/*
 * Keeps per-biome fog profiles and aurora settings in two maps keyed by normalized biome id, and
 * mirrors them to one pretty-printed JSON file. load() rebuilds both maps from the file, turning
 * each stored entry into a fog profile, an aurora, or both. Every successful put or remove
 * rewrites the whole file through save(). A failed load sets a flag that stops any later save from
 * overwriting the unreadable file until a load succeeds.
 */
package org.evsario.fogtools.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-biome fog and aurora definitions. A biome can define separate fog and
 * aurora configs, both keyed by biome id. The file is plain JSON and can be edited by hand.
 */
public final class BiomeFogStore {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final Type FILE_TYPE = new TypeToken<Map<String, StoredFog>>() {}.getType();

	/** JSON shape of one biome entry. */
	static final class StoredFog {
		/**
		 * Each field is boxed or a reference so a key missing from hand-edited JSON reads as null,
		 * and toProfile() can then fall back to a default.
		 */
		String type;
		String paste;
		String aurora;
		Float radius;
		Float density;
		Integer rgb;
		Boolean sky;
		Float opacity;
		Integer fadeIn;
		Integer fadeOut;
		Byte direction;
		Integer topRgb;
		Integer centerRgb;
		Integer bottomRgb;

		/**
		 * An entry counts as fog when it has a non-empty paste or its type is SET or GRADIENT, in
		 * any case. Any other type with no paste, such as an aurora-only entry, yields no fog.
		 */
		boolean hasFog() {
			return paste != null && !paste.isEmpty()
				|| "SET".equalsIgnoreCase(type)
				|| "GRADIENT".equalsIgnoreCase(type);
		}

		/**
		 * A non-empty paste wins over every other field. Otherwise a missing radius becomes 200,
		 * density 0.8, sky true, opacity 1, fades the default tick count and any missing color 0.
		 */
		FogProfile toProfile() {
			if (paste != null && !paste.isEmpty()) {
				return PasteFormat.parse(paste);
			}
			float r = radius == null ? 200.0F : radius;
			float d = density == null ? 0.8F : density;
			boolean s = sky == null || sky;
			float o = opacity == null ? 1.0F : opacity;
			int in = fadeIn == null ? FogProfile.DEFAULT_TRANSITION_TICKS : fadeIn;
			int out = fadeOut == null ? FogProfile.DEFAULT_TRANSITION_TICKS : fadeOut;
			if ("GRADIENT".equalsIgnoreCase(type)) {
				// Only a direction of exactly 1 selects LINEAL; null or any other value gives
				// RADIAL.
				FogProfile.Rotation rotation = direction != null && direction == 1 ? FogProfile.Rotation.LINEAL : FogProfile.Rotation.RADIAL;
				return FogProfile.gradient(rotation, r, d,
					FogColor.fromRgb(topRgb == null ? 0 : topRgb),
					FogColor.fromRgb(centerRgb == null ? 0 : centerRgb),
					FogColor.fromRgb(bottomRgb == null ? 0 : bottomRgb),
					s, o, in, out
				);
			}
			return FogProfile.solid(r, d, FogColor.fromRgb(rgb == null ? 0 : rgb), s, o, in, out);
		}
	}

	private final Path path;
	private final Map<String, FogProfile> fogs = new ConcurrentHashMap<>();
	private final Map<String, AuroraSettings> auroras = new ConcurrentHashMap<>();
	/**
	 * Set only when reading or parsing the file throws. While set, save() refuses to write.
	 */
	private boolean loadFailed;

	public BiomeFogStore(Path path) {
		this.path = path;
	}

	/**
	 * Trims and lowercases, then adds the minecraft namespace when no colon is present. For
	 * example " Plains " becomes "minecraft:plains", "mod:x" stays as it is, and null or blank
	 * becomes "".
	 */
	public static String normalizeKey(String biomeKey) {
		String normalized = biomeKey == null ? "" : biomeKey.trim().toLowerCase(Locale.ROOT);
		if (!normalized.isEmpty() && normalized.indexOf(':') < 0) {
			normalized = "minecraft:" + normalized;
		}
		return normalized;
	}

	/**
	 * Callers get a copy, so editing the result does not change the stored profile.
	 */
	public FogProfile get(String biomeKey) {
		FogProfile profile = fogs.get(normalizeKey(biomeKey));
		return profile == null ? null : profile.copy();
	}

	public boolean has(String biomeKey) {
		return fogs.containsKey(normalizeKey(biomeKey));
	}

	public void put(String biomeKey, FogProfile profile) {
		// A sanitized copy is stored, so the caller keeps ownership of the object it passed in.
		fogs.put(normalizeKey(biomeKey), profile.copy().sanitize());
		save();
	}

	public boolean remove(String biomeKey) {
		boolean removed = fogs.remove(normalizeKey(biomeKey)) != null;
		if (removed) save();
		return removed;
	}

	public AuroraSettings getAurora(String biomeKey) {
		AuroraSettings s = auroras.get(normalizeKey(biomeKey));
		return s == null ? null : s.copy();
	}

	public boolean hasAurora(String biomeKey) {
		return auroras.containsKey(normalizeKey(biomeKey));
	}

	public void putAurora(String biomeKey, AuroraSettings settings) {
		auroras.put(normalizeKey(biomeKey), settings.copy().sanitize());
		save();
	}

	public boolean removeAurora(String biomeKey) {
		boolean removed = auroras.remove(normalizeKey(biomeKey)) != null;
		if (removed) save();
		return removed;
	}

	/**
	 * Returns the sorted union of fog and aurora keys. A biome that has both appears once.
	 */
	public List<String> keys() {
		TreeSet<String> all = new TreeSet<>(fogs.keySet());
		all.addAll(auroras.keySet());
		return new ArrayList<>(all);
	}

	public List<String> auroraKeys() {
		return new ArrayList<>(new TreeSet<>(auroras.keySet()));
	}

	public void load() {
		// Cleared first so a reload drops entries gone from the file; a missing or unparseable
		// file leaves the store empty, and an unparseable one is not saved over.
		fogs.clear();
		auroras.clear();
		loadFailed = false;
		if (!Files.exists(path)) return;
		// Each bad entry is logged and skipped without failing the rest. Only a file-level read or
		// JSON error sets loadFailed.
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			Map<String, StoredFog> loaded = GSON.fromJson(reader, FILE_TYPE);
			// An empty file makes Gson return null, which leaves the store empty without marking
			// the load as failed.
			if (loaded == null) return;
			for (Map.Entry<String, StoredFog> entry : loaded.entrySet()) {
				StoredFog stored = entry.getValue();
				if (stored == null) continue;
				String key = normalizeKey(entry.getKey());
				if (stored.hasFog()) {
					try {
						fogs.put(key, stored.toProfile().sanitize());
					} catch (RuntimeException exception) {
						System.err.println("[FogTools] Skipping invalid biome fog for " + entry.getKey() + ": " + exception.getMessage());
					}
				}
				if (stored.aurora != null && !stored.aurora.isEmpty()) {
					try {
						auroras.put(key, AuroraSettings.parse(stored.aurora));
					} catch (RuntimeException exception) {
						System.err.println("[FogTools] Skipping invalid biome aurora for " + entry.getKey() + ": " + exception.getMessage());
					}
				}
			}
		} catch (IOException | RuntimeException exception) {
			loadFailed = true;
			System.err.println("[FogTools] Could not load biome fog config: " + exception.getMessage());
		}
	}

	public void save() {
		if (loadFailed) {
			System.err.println("[FogTools] Could not save biome fog config: " + path + " could not be loaded, so it is kept");
			return;
		}
		// Iterating keys() writes the entries in sorted order, and the LinkedHashMap keeps that
		// order. Fog is always saved as a PASTE entry, which load() reads back through the paste
		// branch of toProfile(). Null fields are left out by Gson's default settings.
		Map<String, StoredFog> out = new LinkedHashMap<>();
		for (String key : keys()) {
			StoredFog stored = new StoredFog();
			FogProfile fog = fogs.get(key);
			if (fog != null) {
				stored.type = "PASTE";
				stored.paste = PasteFormat.serialize(fog);
			}
			AuroraSettings aurora = auroras.get(key);
			if (aurora != null) stored.aurora = aurora.serialize();
			out.put(key, stored);
		}
		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(out, FILE_TYPE, writer);
			}
		} catch (IOException exception) {
			System.err.println("[FogTools] Could not save biome fog config: " + exception.getMessage());
		}
	}
}

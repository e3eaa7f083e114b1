// Stand-in for GeckoLib's resource cache: reads and keeps .geo.json models and .animation.json clip lengths.
package com.geckolib.cache;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public final class GeckoLibCache {
    private static final Map<Identifier, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<Identifier, Map<String, Double>> ANIMATIONS = new ConcurrentHashMap<>();

    private GeckoLibCache() {
    }

    /**
     * Bakes on first request from classpath JSON, where GeckoLib loads its models into the cache
     * on resource reload.
     */
    public static BakedGeoModel model(Identifier id) {
        return MODELS.computeIfAbsent(id, key -> {
            JsonObject geometry = read("geckolib/models/", key, ".geo.json")
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonObject description = geometry.getAsJsonObject("description");
            Map<String, JsonObject> pending = new LinkedHashMap<>();
            for (JsonElement element : geometry.getAsJsonArray("bones")) {
                JsonObject bone = element.getAsJsonObject();
                pending.put(bone.get("name").getAsString(), bone);
            }
            Map<String, GeoBone> baked = new LinkedHashMap<>();
            pending.keySet().forEach(name -> bake(name, pending, baked, key));
            return new BakedGeoModel(List.copyOf(baked.values()),
                    description.get("texture_width").getAsInt(), description.get("texture_height").getAsInt());
        });
    }

    /**
     * Keeps only each clip's animation_length in seconds; GeckoLib also parses keyframes, loop
     * modes and events.
     */
    public static Map<String, Double> animations(Identifier id) {
        return ANIMATIONS.computeIfAbsent(id, key -> {
            Map<String, Double> lengths = new HashMap<>();
            read("geckolib/animations/", key, ".animation.json").getAsJsonObject("animations").entrySet()
                    .forEach(clip -> lengths.put(clip.getKey(), clip.getValue().getAsJsonObject().get("animation_length").getAsDouble()));
            return Map.copyOf(lengths);
        });
    }

    private static GeoBone bake(String name, Map<String, JsonObject> json, Map<String, GeoBone> baked, Identifier id) {
        GeoBone done = baked.get(name);
        if (done != null) return done;
        JsonObject bone = json.get(name);
        if (bone == null) throw new IllegalStateException("Model " + id + " has no bone '" + name + "'");
        GeoBone parent = bone.has("parent") ? bake(bone.get("parent").getAsString(), json, baked, id) : null;
        List<GeoBone.Cube> cubes = new ArrayList<>();
        if (bone.has("cubes")) {
            for (JsonElement element : bone.getAsJsonArray("cubes")) {
                JsonObject cube = element.getAsJsonObject();
                Vector3f uv = cube.has("uv") ? vector(cube.getAsJsonArray("uv")) : new Vector3f();
                // Cube rotation, inflate and mirror are ignored here, though GeckoLib applies
                // them.
                cubes.add(new GeoBone.Cube(vector(cube.getAsJsonArray("origin")), vector(cube.getAsJsonArray("size")), uv.x, uv.y));
            }
        }
        Vector3f rotation = bone.has("rotation") ? vector(bone.getAsJsonArray("rotation")) : new Vector3f();
        Vector3f radians = new Vector3f(-rotation.x, -rotation.y, rotation.z).mul((float) (Math.PI / 180));
        Vector3f pivot = bone.has("pivot") ? vector(bone.getAsJsonArray("pivot")) : new Vector3f();
        GeoBone result = new GeoBone(name, parent, pivot, radians, cubes);
        baked.put(name, result);
        return result;
    }

    private static Vector3f vector(JsonArray array) {
        return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.size() > 2 ? array.get(2).getAsFloat() : 0);
    }

    private static JsonObject read(String folder, Identifier id, String suffix) {
        String path = "assets/" + id.getNamespace() + "/" + folder + id.getPath() + suffix;
        InputStream stream = GeckoLibCache.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) throw new IllegalStateException("Missing GeckoLib resource " + path);
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}

// Stand-in for Minecraft's ParticleEngine: registered providers with their sprite sets, and the live particles they made.
package net.minecraft.client.particle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, List<Particle>> live = new LinkedHashMap<>();

    public ParticleEngine() {
    }

    /**
     * Reads the sprite list from the particle JSON at registration; Minecraft loads these sprites
     * into the particle atlas on resource reload.
     */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(new SpriteSet(loadSprites(type))));
    }

    private static List<TextureAtlasSprite> loadSprites(ParticleType<?> type) {
        Identifier id = Registry.of(Registries.PARTICLE_TYPE).getKey(type);
        if (id == null) {
            throw new IllegalStateException("Particle type " + type + " is not registered");
        }
        String file = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = resource(file)) {
            JsonArray textures = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures");
            for (JsonElement name : textures == null ? new JsonArray() : textures) {
                Identifier sprite = Identifier.parse(name.getAsString());
                Identifier texture = sprite.withPath("textures/particle/" + sprite.getPath() + ".png");
                resource("assets/" + texture.getNamespace() + "/" + texture.getPath()).close();
                sprites.add(new TextureAtlasSprite(texture));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (sprites.isEmpty()) {
            throw new IllegalStateException(file + " names no textures");
        }
        return sprites;
    }

    private static InputStream resource(String path) {
        InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("Missing particle resource " + path);
        }
        return in;
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
            double vx, double vy, double vz) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        ClientLevel level = Minecraft.getInstance().level;
        if (provider == null || level == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, vx, vy, vz, level.random);
        if (particle != null) {
            // No cap on live particles here; Minecraft's engine drops the oldest once a fixed
            // per-group limit is reached.
            live.computeIfAbsent(options.getType(), t -> new ArrayList<>()).add(particle);
        }
        return particle;
    }

    public void tick() {
        for (List<Particle> particles : live.values()) {
            particles.forEach(Particle::tick);
            particles.removeIf(p -> !p.isAlive());
        }
    }

    public List<Particle> particles(ParticleType<?> type) {
        return List.copyOf(live.getOrDefault(type, List.of()));
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}

// Stand-in of Minecraft's ParticleEngine for the host (see README); not the real code.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Providers per particle type, sprite sets read from {@code assets/<ns>/particles/<name>.json} on the classpath,
 * the live particles, and a log of every particle created.
 */
public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public static final TextureAtlasSprite MISSING_SPRITE =
            new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath("minecraft", "missingno"));

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new ConcurrentHashMap<>();
    private final Map<ParticleType<?>, SpriteSet> spriteSets = new ConcurrentHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> pending = new ArrayList<>();
    /** Every particle (emitters included) this engine made, in order. */
    public final List<Particle> createdLog = new CopyOnWriteArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
        pending.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(getSpriteSet(type)));
    }

    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }

    public SpriteSet getSpriteSet(ParticleType<?> type) {
        return spriteSets.computeIfAbsent(type, t -> new LoadedSpriteSet(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(t))));
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        if (level == null) return null;
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        // A type with no registered provider still gets a PlainParticle here and is added, whereas
        // Minecraft's engine returns null and adds nothing for such a type.
        Particle particle = provider != null
                ? provider.createParticle(options, level, x, y, z, xd, yd, zd)
                : new PlainParticle(level, x, y, z, xd, yd, zd, getSpriteSet(options.getType()));
        if (particle != null) add(particle);
        return particle;
    }

    public void createTrackingEmitter(Entity entity, ParticleOptions options, int lifetime) {
        if (level == null) return;
        add(new TrackingEmitter(level, entity, options, lifetime));
    }

    public void add(Particle particle) {
        createdLog.add(particle);
        synchronized (pending) {
            pending.add(particle);
        }
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        if (id == null) return sprites;
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return sprites;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (json.has("textures")) {
                for (JsonElement e : json.getAsJsonArray("textures")) {
                    String name = e.getAsString();
                    sprites.add(new TextureAtlasSprite(name.contains(":") ? ResourceLocation.parse(name)
                            : ResourceLocation.fromNamespaceAndPath("minecraft", name)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad particle definition " + path, e);
        }
        return sprites;
    }

    private record LoadedSpriteSet(List<TextureAtlasSprite> sprites) implements SpriteSet {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            if (sprites.isEmpty()) return MISSING_SPRITE;
            // The index is clamped and lifetime is taken as at least 1, with MISSING_SPRITE for an
            // empty set; Minecraft's sprite set indexes with age * (size - 1) / lifetime
            // unguarded.
            return sprites.get(Math.min(age * (sprites.size() - 1) / Math.max(1, lifetime), sprites.size() - 1));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.isEmpty() ? MISSING_SPRITE : sprites.get(random.nextInt(sprites.size()));
        }
    }

    /** What a particle type with no registered provider (the host has no vanilla providers) becomes. */
    private static final class PlainParticle extends TextureSheetParticle {
        PlainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z, xd, yd, zd);
            pickSprite(sprites);
        }

        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
        }
    }
}

/*
 * Plays and stops trial music at a block position on the server, remembering which track each
 * block last started so that the track can be stopped later. startBlock resolves a track id to a
 * sound holder in three steps: the registry, then a dot/underscore alias, then two hard-wired mod
 * sounds. It then stops any track already recorded for that block and plays the new one. stopBlock
 * forgets the block's track and sends stop packets to nearby players. Entries are keyed by
 * dimension and position, so the same coordinates in different dimensions are tracked separately.
 */
package cobblemon.creatified.spawner;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.sound.ModSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Centralized helper for starting and stopping trial music playback.
 * Keeps references to the currently active track per block so it can be stopped later.
 */
public final class TrialMusicController {

	/**
	 * One entry per block, holding the resolved id that was played; that id is what stop packets
	 * later carry.
	 */
	private static final Map<BlockKey, ResourceLocation> ACTIVE_BLOCK_TRACKS = new ConcurrentHashMap<>();

	private TrialMusicController() {
	}

	/**
	 * Returns the id actually played, or null when any argument is null or no holder is found; in
	 * that case the map is left unchanged and nothing plays.
	 */
	@Nullable
    public static ResourceLocation startBlock(ServerLevel level, BlockPos sourcePos, @Nullable ResourceLocation trackId) {
        if (level == null || sourcePos == null || trackId == null) {
            return null;
        }

        // Resolve a Holder<SoundEvent> for id, and a canonical id to broadcast
        Holder<SoundEvent> holder = getHolder(trackId);
        if (holder == null) {
            // Try alternate id (underscore ↔ dot).
            ResourceLocation alias = aliasId(trackId);
            if (alias != null) {
                holder = getHolder(alias);
            }
        }
        if (holder == null) {
            // Final safety: use direct SoundEvent instances from ModSounds.
            holder = directFallback(trackId);
        }
        if (holder == null) {
            CobblemonCreatified.LOGGER.warn("Sound event '{}' is not registered; cannot play trial music.", trackId);
            return null;
        }

        // Use the canonical id from the registry holder for consistency.
        final ResourceLocation resolvedId = holder.unwrapKey().map(k -> k.location()).orElse(trackId);

        BlockKey key = BlockKey.of(level, sourcePos);
        // put returns the track recorded earlier, and that track is stopped for nearby players
        // before the new one starts.
        var previous = ACTIVE_BLOCK_TRACKS.put(key, resolvedId);
        if (previous != null) {
            broadcastStop(level, sourcePos, previous);
        }

        // The 0.5 offsets place the sound at the block's centre.
        double x = sourcePos.getX() + 0.5D;
        double y = sourcePos.getY() + 0.5D;
        double z = sourcePos.getZ() + 0.5D;

		// The null player argument leaves no listener excluded, and the random seed is passed
		// through to playSeededSound.
		long seed = level.getRandom().nextLong();
		// Use null source -> broadcast to all nearby listeners.
        level.playSeededSound(null, x, y, z, holder, SoundSource.RECORDS, 2.0F, 1.0F, seed);
        return resolvedId;
    }

	/**
	 * Nothing is sent when no track is recorded for the block, and because the entry is removed
	 * first, a second stop is a no-op.
	 */
	public static void stopBlock(ServerLevel level, BlockPos sourcePos) {
		if (level == null || sourcePos == null) {
			return;
		}
		BlockKey key = BlockKey.of(level, sourcePos);
		ResourceLocation track = ACTIVE_BLOCK_TRACKS.remove(key);
		if (track != null) {
			broadcastStop(level, sourcePos, track);
		}
	}

	private static void broadcastStop(ServerLevel level, BlockPos pos, ResourceLocation trackId) {
		double cx = pos.getX() + 0.5D;
		double cy = pos.getY() + 0.5D;
		double cz = pos.getZ() + 0.5D;
		// The squared radius (9216) is compared with the squared distance, which avoids a square
		// root; players farther than 96 blocks get no stop packets.
		final double maxDistSq = 96D * 96D;

		// Send both a stop "by id" and a stop "by category".
		var packetById = new ClientboundStopSoundPacket(trackId, SoundSource.RECORDS);
		// A null id stops every RECORDS sound for the receiving player, including ones from other
		// sources, not just this block's track.
		var packetByCategory = new ClientboundStopSoundPacket(null, SoundSource.RECORDS);

		for (ServerPlayer player : level.players()) {
			if (player.connection == null) continue;
			double dx = player.getX() - cx;
			double dy = player.getY() - cy;
			double dz = player.getZ() - cz;
			double distSq = dx * dx + dy * dy + dz * dz;
			if (distSq <= maxDistSq) {
				player.connection.send(packetById);
				player.connection.send(packetByCategory);
			}
		}
	}

    @Nullable
    private static Holder<SoundEvent> getHolder(ResourceLocation id) {
        ResourceKey<SoundEvent> key = ResourceKey.create(Registries.SOUND_EVENT, id);
        var ref = BuiltInRegistries.SOUND_EVENT.getHolder(key); // Optional<Holder.Reference<SoundEvent>>
        // The map widens Holder.Reference to Holder; an id that is not registered gives null.
        return ref.<Holder<SoundEvent>>map(h -> h).orElse(null);
    }

    /**
     * Swaps separators in the path, and dots take precedence: "ns:a.b_c" becomes "ns:a_b_c",
     * "ns:a_b" becomes "ns:a.b", and a path with neither separator yields null.
     */
    @Nullable
    private static ResourceLocation aliasId(@Nullable ResourceLocation id) {
        if (id == null) return null;
        String ns = id.getNamespace();
        String path = id.getPath();
        if (path.contains(".")) {
            return ResourceLocation.tryParse(ns + ":" + path.replace('.', '_'));
        }
        if (path.contains("_")) {
            return ResourceLocation.tryParse(ns + ":" + path.replace('_', '.'));
        }
        return null;
    }

    @Nullable
    private static Holder<SoundEvent> directFallback(ResourceLocation id) {
        // Accepts only this mod's namespace and either separator form of two track names, and
        // returns null if the registered supplier yields null.
        if (!"cobblemoncreatified".equals(id.getNamespace())) return null;
        String p = id.getPath();
        if ("trial_mirror_b".equals(p) || "trial.mirror_b".equals(p)) {
            var ev = ModSounds.TRIAL_MIRROR_B.get();
            return ev != null ? Holder.direct(ev) : null;
        }
        if ("trial_red_remix".equals(p) || "trial.red_remix".equals(p)) {
            var ev = ModSounds.TRIAL_RED_REMIX.get();
            return ev != null ? Holder.direct(ev) : null;
        }
        return null;
    }

	private record BlockKey(ResourceKey<Level> level, BlockPos pos) {

		private static BlockKey of(ServerLevel level, BlockPos pos) {
			// immutable() keeps a mutable BlockPos passed in from changing the key after it has
			// been stored.
			return new BlockKey(level.dimension(), pos.immutable());
		}
	}
}

/*
 * Cancels Cobblemon Pokémon entity spawns on the server when an active repel covers the spawn
 * point and repels are enabled in config. Pokémon with an owner UUID are always let through. A
 * placed repel block blocks unless the spawn lies in a claim foreign to the block owner's team.
 * When stacking is enabled, nearby players with active hand-held repels also block, with team
 * filtering by claim. A cancelled entity gets a "RepelBlocked" flag in its persistent data, and
 * cases where a claim lets a spawn through are logged at debug level.
 */
package cobblemon.creatified.event;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.block.entity.RepelBlockEntity;
import cobblemon.creatified.claim.RepelClaimService;
import cobblemon.creatified.config.RepelConfig;
import cobblemon.creatified.repel.ActiveRepelTracker;
import cobblemon.creatified.repel.RepelPOIManager;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.UUID;

import kotlin.Unit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class CobblemonSpawnBlocker {

    private CobblemonSpawnBlocker() {}

    public static void register() {
        // HIGHEST priority makes this listener run before lower-priority subscribers, and each
        // path returns Unit.INSTANCE because the handler is a Kotlin function.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.HIGHEST, e -> {
            Entity entity = e.getEntity();
            if (!(entity instanceof PokemonEntity pe)) return Unit.INSTANCE;
            if (!RepelConfig.enableRepel) return Unit.INSTANCE;

            Level level = pe.level();
            if (level == null || level.isClientSide()) return Unit.INSTANCE;

            // ✅ Pokémon liés à un joueur passent toujours
            if (pe.getPokemon() != null) {

                if (pe.getPokemon().getOwnerUUID() != null) return Unit.INSTANCE;
            }

            BlockPos spawnPos = pe.blockPosition();

            if (level instanceof ServerLevel serverLevel) {
                // Placed repels are checked first, and because of short-circuiting the player scan
                // runs only if no placed repel blocks and stacking is on.
                boolean stop = handlePlacedRepels(serverLevel, spawnPos) || (RepelConfig.stackingEnabled && handleActivePlayerRepels(serverLevel, spawnPos));
                if (stop) {
                    markRepelBlocked(pe);
                    e.cancel();
                }
                return Unit.INSTANCE;
            }

            if (isNearActiveRepelBlock(level, spawnPos)) {
                markRepelBlocked(pe);
                e.cancel();
                return Unit.INSTANCE;
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Vérifie si un bloc de repousse placé se trouve proche de la zone de spawn.
     */
    private static boolean isNearActiveRepelBlock(Level level, BlockPos spawnPos) {
        if (level instanceof ServerLevel serverLevel) {
            int radius = RepelConfig.placedRadius;
            int verticalRange = RepelConfig.zoneSize;
            return RepelPOIManager.hasNearby(serverLevel, spawnPos, radius, verticalRange);
        }
        return false;
    }

    /**
     * Vérifie si des joueurs proches ont des répulsifs actifs.
     */
    private static boolean handleActivePlayerRepels(ServerLevel level, BlockPos spawnPos) {
        // No player repel blocks when no nearby player has an active one.
        ActiveRepelTracker.NearbyActivePlayers scan = ActiveRepelTracker.scanNearbyPlayers(level, spawnPos);
        if (!scan.hasActive()) {
            return false;
        }
        UUID claimTeam = RepelClaimService.getClaimTeamId(level, spawnPos);
        // An unclaimed spot, or a scan flagged as overflow, blocks the spawn without any team
        // check.
        if (claimTeam == null || scan.overflow()) {
            return true;
        }

        // In a claim, a player repel counts only for a player in the claim's team; for example,
        // with claim team A and nearby repel holders from teams B and C, the spawn goes ahead and
        // is logged.
        for (ServerPlayer player : scan.players()) {
            UUID playerTeam = RepelClaimService.getTeamId(player);
            if (playerTeam != null && playerTeam.equals(claimTeam)) {
                return true;
            }
        }
        logClaimBypass(level, spawnPos, "hand-held repel");
        return false;
    }

    /**
     * Détermine si un repousse posé annule le spawn après filtrage par équipe.
     */

    private static boolean handlePlacedRepels(ServerLevel level, BlockPos spawnPos) {
        // The placed radius is used horizontally and zoneSize vertically, the same pair used for
        // the nearby check above.
        int radius = RepelConfig.placedRadius;
        int verticalRange = RepelConfig.zoneSize;
        // Positions whose block entity is gone, of another type or inactive are dropped, and
        // anyMatch stops at the first repel that blocks.
        return RepelPOIManager.findCovering(level, spawnPos, radius, verticalRange)
                .map(level::getBlockEntity)
                .filter(be -> be instanceof RepelBlockEntity)
                .map(be -> (RepelBlockEntity) be)
                .filter(RepelBlockEntity::isActive)
                .anyMatch(repel -> {
                    UUID ownerTeam = repel.getOwnerTeamId();
                    // A repel inside a claim foreign to its owner's team does not block, though
                    // another covering repel still may.
                    if (RepelClaimService.isClaimForeignForTeam(level, spawnPos, ownerTeam)) {
                        logClaimBypass(level, spawnPos, "placed repel block");
                        return false;
                    }
                    return true;
                });
    }

    private static void logClaimBypass(ServerLevel level, BlockPos spawnPos, String context) {
        // Nothing is logged when claim integration is off or the spot has no claim team.
        if (!RepelConfig.enableClaimIntegration) {
            return;
        }
        UUID teamId = RepelClaimService.getClaimTeamId(level, spawnPos);
        if (teamId == null) {
            return;
        }
        CobblemonCreatified.LOGGER.debug("Repel spawn at {} in {} allowed because {} is claimed by team {}",
                spawnPos, level.dimension().location(), context, teamId);
    }

    private static void markRepelBlocked(PokemonEntity entity) {
        if (entity == null) {
            return;
        }
        // The flag records on the entity's persistent data that a repel cancelled its spawn.
        entity.getPersistentData().putBoolean("RepelBlocked", true);
    }
}

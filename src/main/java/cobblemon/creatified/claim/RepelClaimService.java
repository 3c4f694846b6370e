/*
 * Decides whether a block position lies in a chunk claimed by a team other than a given player's
 * team. FTB Chunks and FTB Teams are reached only through reflection, so those mods need only be
 * present at runtime. isForeignClaimForOwner resolves the player's team id with getTeamId, then
 * isClaimForeignForTeam compares it with the claim owner from getClaimTeamId. When a lookup can't
 * complete because of a missing mod, an unloaded manager, a missing method or a null step, it
 * yields null. A null claim counts as unclaimed, while a null player team counts as foreign on any
 * claimed chunk.
 */
package cobblemon.creatified.claim;

import cobblemon.creatified.config.RepelConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class RepelClaimService {

    private RepelClaimService() {
    }

    /**
     * A null owner or a player without a team gives a null team id, so on any claimed chunk this
     * returns true.
     */
    public static boolean isForeignClaimForOwner(ServerLevel serverLevel, BlockPos pos, ServerPlayer owner) {
        UUID ownerTeamId = getTeamId(owner);
        return isClaimForeignForTeam(serverLevel, pos, ownerTeamId);
    }

    /**
     * The cases are: integration off gives false; an unclaimed or unresolvable chunk gives false;
     * a teamless owner on a claimed chunk gives true; otherwise the result is true only when the
     * ids differ. For example, a claim by team A checked for team A gives false, and for team B
     * gives true.
     */
    public static boolean isClaimForeignForTeam(ServerLevel serverLevel, BlockPos pos, UUID ownerTeamId) {
        if (!RepelConfig.enableClaimIntegration) {
            return false;
        }

        UUID claimTeamId = getClaimTeamId(serverLevel, pos);
        if (claimTeamId == null) {
            return false;
        }

        if (ownerTeamId == null) {
            return true;
        }

        return !claimTeamId.equals(ownerTeamId);
    }

    /**
     * Walks FTBChunksAPI.api(), then the manager, the chunk at pos, its team data, the team and
     * finally the id. Each null link returns null, which callers read as "no known claim".
     */
    public static UUID getClaimTeamId(ServerLevel serverLevel, BlockPos pos) {
        if (serverLevel == null || pos == null) {
            return null;
        }

        try {
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");
            Method apiMethod = apiClass.getMethod("api");
            Object apiInstance = apiMethod.invoke(null);

            if (apiInstance == null) {
                return null;
            }

            // If the manager reports it is not loaded, getManager is not called and the position
            // counts as unclaimed.
            Method isManagerLoaded = apiInstance.getClass().getMethod("isManagerLoaded");
            boolean managerLoaded = (Boolean) isManagerLoaded.invoke(apiInstance);
            if (!managerLoaded) {
                return null;
            }

            Method getManager = apiInstance.getClass().getMethod("getManager");
            Object manager = getManager.invoke(apiInstance);
            if (manager == null) {
                return null;
            }

            Class<?> chunkClass = Class.forName("dev.ftb.mods.ftblibrary.math.ChunkDimPos");
            // An arithmetic shift by 4 divides by 16, rounding toward negative infinity. So block
            // x = 17 maps to chunk 1 and x = -1 maps to chunk -1, which matches the chunk grid on
            // the negative side.
            int chunkX = pos.getX() >> 4;
            int chunkZ = pos.getZ() >> 4;

            // The constructor is looked up by the exact parameter types (ResourceKey, int, int) to
            // accept serverLevel.dimension() and the two chunk coordinates.
            Constructor<?> ctor = chunkClass.getConstructor(ResourceKey.class, int.class, int.class);
            Object dimPos = ctor.newInstance(serverLevel.dimension(), chunkX, chunkZ);

            Method getChunk = manager.getClass().getMethod("getChunk", chunkClass);
            Object claimedChunk = getChunk.invoke(manager, dimPos);
            // No chunk object at this position means it is unclaimed.
            if (claimedChunk == null) {
                return null;
            }

            Method getTeamData = claimedChunk.getClass().getMethod("getTeamData");
            Object teamData = getTeamData.invoke(claimedChunk);
            if (teamData == null) {
                return null;
            }

            Method getTeam = teamData.getClass().getMethod("getTeam");
            Object team = getTeam.invoke(teamData);
            if (team == null) {
                return null;
            }

            Method getId = team.getClass().getMethod("getId");
            Object idObj = getId.invoke(team);
            // An id that is not a UUID is treated like a missing id.
            return idObj instanceof UUID ? (UUID) idObj : null;
        } catch (ClassNotFoundException ex) {
            return null;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            return null;
        }
    }

    /**
     * Follows the same reflective chain through FTBTeamsAPI. Here the manager's getTeamForPlayer
     * must return an Optional holding the team.
     */
    public static UUID getTeamId(ServerPlayer player) {
        if (player == null) {
            return null;
        }

        try {
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            Method apiMethod = apiClass.getMethod("api");
            Object apiInstance = apiMethod.invoke(null);

            if (apiInstance == null) {
                return null;
            }

            Method isManagerLoaded = apiInstance.getClass().getMethod("isManagerLoaded");
            boolean managerLoaded = (Boolean) isManagerLoaded.invoke(apiInstance);
            if (!managerLoaded) {
                return null;
            }

            Method getManager = apiInstance.getClass().getMethod("getManager");
            Object manager = getManager.invoke(apiInstance);

            if (manager == null) {
                return null;
            }

            // getMethod matches parameter types exactly, so the target method must be declared
            // with a ServerPlayer parameter.
            Method getTeamForPlayer = manager.getClass().getMethod("getTeamForPlayer", ServerPlayer.class);
            Object optionalTeam = getTeamForPlayer.invoke(manager, player);

            // instanceof is also false for a null result, so that case returns null here too.
            if (!(optionalTeam instanceof Optional)) {
                return null;
            }

            Optional<?> teamOptional = (Optional<?>) optionalTeam;
            Object team = teamOptional.orElse(null);

            if (team == null) {
                return null;
            }

            Method getId = team.getClass().getMethod("getId");
            Object idObj = getId.invoke(team);
            return idObj instanceof UUID ? (UUID) idObj : null;
        } catch (ClassNotFoundException ex) {
            return null;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            return null;
        }
    }
}

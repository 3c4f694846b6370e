// Stand-in of FTB Chunks' ClaimedChunkManager for the host (see README); not the real code.
package dev.ftb.mods.ftbchunks.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

/** Claimed chunks of one server. */
public class ClaimedChunkManager {
    private final Map<ChunkDimPos, ClaimedChunk> chunks = new ConcurrentHashMap<>();
    private final Map<UUID, ChunkTeamData> teamData = new ConcurrentHashMap<>();

    /** The claim at pos, or null when unclaimed. */
    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return chunks.get(pos);
    }

    public ChunkTeamData getOrCreateData(Team team) {
        return teamData.computeIfAbsent(team.getId(), id -> new ChunkTeamData(team));
    }

    /** Driver: the team claims the chunk (replacing any earlier claim). */
    public ClaimedChunk claim(ChunkDimPos pos, Team team) {
        ClaimedChunk chunk = new ClaimedChunk(pos, getOrCreateData(team));
        chunks.put(pos, chunk);
        return chunk;
    }
}

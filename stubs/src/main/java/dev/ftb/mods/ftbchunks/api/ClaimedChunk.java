// Stand-in of FTB Chunks' ClaimedChunk for the host (see README); not the real code.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

/** A chunk claimed by a team. */
public class ClaimedChunk {
    private final ChunkTeamData teamData;

    ClaimedChunk(ChunkDimPos pos, ChunkTeamData teamData) {
        this.teamData = teamData;
    }

    public ChunkTeamData getTeamData() { return teamData; }
}

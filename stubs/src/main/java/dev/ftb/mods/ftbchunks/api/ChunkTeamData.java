// Stand-in of FTB Chunks' ChunkTeamData for the host (see README); not the real code.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.Team;

/** Claim data of one team. */
public class ChunkTeamData {
    private final Team team;

    ChunkTeamData(Team team) { this.team = team; }

    public Team getTeam() { return team; }
}

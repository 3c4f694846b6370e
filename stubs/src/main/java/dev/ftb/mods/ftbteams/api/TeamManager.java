// Stand-in of FTB Teams' TeamManager for the host (see README); not the real code.
package dev.ftb.mods.ftbteams.api;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Teams of one server. A player is in at most one team; one in no team has none (no personal teams here). */
public class TeamManager {
    private final Map<UUID, Team> teams = new ConcurrentHashMap<>();

    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return getTeamForPlayerID(player.getUUID());
    }

    public Optional<Team> getTeamForPlayerID(UUID playerId) {
        return teams.values().stream().filter(t -> t.members.contains(playerId)).findFirst();
    }

    /** Driver: creates an empty team with a fresh id. */
    public Team createTeam(String name) {
        Team team = new Team(UUID.randomUUID(), name);
        teams.put(team.getId(), team);
        return team;
    }

    /** Driver: puts the player in the team, leaving any team they were in. */
    public void joinTeam(ServerPlayer player, Team team) {
        leaveTeam(player);
        team.members.add(player.getUUID());
    }

    /** Driver: the player leaves their team, if any. */
    public void leaveTeam(ServerPlayer player) {
        teams.values().forEach(t -> t.members.remove(player.getUUID()));
    }
}

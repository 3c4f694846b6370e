// Stand-in of FTB Teams' Team for the host (see README); not the real code.
package dev.ftb.mods.ftbteams.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** A team: id, name and member player UUIDs. */
public class Team {
    private final UUID id;
    private final String name;
    final Set<UUID> members = ConcurrentHashMap.newKeySet();

    Team(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    @Override
    public String toString() { return "Team[" + name + " " + id + "]"; }
}

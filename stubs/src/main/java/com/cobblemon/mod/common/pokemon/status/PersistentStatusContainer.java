// Stand-in of Cobblemon's PersistentStatusContainer for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon.status;

/** A lasting status condition (e.g. "poison") with the seconds it has left. */
public class PersistentStatusContainer {

    public PersistentStatusContainer(String status, int secondsLeft) {
    }
}

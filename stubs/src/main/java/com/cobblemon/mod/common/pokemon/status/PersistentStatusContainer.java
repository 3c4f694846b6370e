// Stand-in of Cobblemon's PersistentStatusContainer for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon.status;

/** A lasting status condition (e.g. "poison") with the seconds it has left. */
public class PersistentStatusContainer {
    private final String status;
    private int secondsLeft;

    public PersistentStatusContainer(String status, int secondsLeft) {
        this.status = status;
        this.secondsLeft = secondsLeft;
    }

    public String getStatus() { return status; }

    public int getSecondsLeft() { return secondsLeft; }

    public void setSecondsLeft(int secondsLeft) { this.secondsLeft = secondsLeft; }
}

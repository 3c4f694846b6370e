// Stand-in of Cobblemon's Priority for the host (see README); not the real code.
package com.cobblemon.mod.common.api;

/** Subscription order of observables: HIGHEST runs first. */
public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}

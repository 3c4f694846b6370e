// Stand-in of Cobblemon's ShowdownMoveset for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

/** Move choices offered for an active slot; the plain host offers none. */
public class ShowdownMoveset {
}

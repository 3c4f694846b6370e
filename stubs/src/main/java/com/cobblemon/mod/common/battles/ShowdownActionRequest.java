// Stand-in of Cobblemon's ShowdownActionRequest for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

/** The request an actor answers each turn; the plain host carries no simulator data in it. */
public class ShowdownActionRequest {
}

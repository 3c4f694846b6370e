// Stand-in of Mojang's DataFixerUpper Type for the host (see README); not the real code.
package com.mojang.datafixers.types;

/** Data-fixer type marker; the host runs no data fixers, so callers pass null. */
public abstract class Type<A> {
}

// Stand-in of Cobblemon's CancelableObservable for the host (see README); not the real code.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.events.Cancelable;

/** Every subscriber sees the event; afterwards the poster learns whether any of them cancelled it. */
public class CancelableObservable<T extends Cancelable> extends EventObservable<T> {
}

// Stand-in of Cobblemon's CancelableObservable for the host (see README); not the real code.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.events.Cancelable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Every subscriber sees the event; afterwards the poster learns whether any of them cancelled it. */
public class CancelableObservable<T extends Cancelable> extends EventObservable<T> {
    public void postThen(T event, Function1<T, Unit> ifSucceeded, Function1<T, Unit> ifCanceled) {
        post(event);
        if (event.isCanceled()) {
            ifCanceled.invoke(event);
        } else {
            ifSucceeded.invoke(event);
        }
    }
}

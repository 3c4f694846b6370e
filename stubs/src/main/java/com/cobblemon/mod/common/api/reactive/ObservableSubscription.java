// Stand-in of Cobblemon's ObservableSubscription for the host (see README); not the real code.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ObservableSubscription<T> {
    private final Priority priority;
    private final Function1<T, Unit> handler;

    ObservableSubscription(EventObservable<T> observable, Priority priority, Function1<T, Unit> handler) {
        this.priority = priority;
        this.handler = handler;
    }

    public Priority getPriority() {
        return priority;
    }

    void handle(T event) {
        handler.invoke(event);
    }
}

// Stand-in of Cobblemon's Observable for the host (see README); not the real code.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface Observable<T> {
    ObservableSubscription<T> subscribe(Priority priority, Function1<T, Unit> handler);
}

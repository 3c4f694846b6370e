// Stand-in of Cobblemon's EventObservable for the host (see README); not the real code.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Delivers each posted event to its subscribers in priority order (HIGHEST first, then subscription order). */
public class EventObservable<T> implements Observable<T> {
    private final List<ObservableSubscription<T>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public ObservableSubscription<T> subscribe(Priority priority, Function1<T, Unit> handler) {
        ObservableSubscription<T> subscription = new ObservableSubscription<>(this, priority, handler);
        List<ObservableSubscription<T>> sorted = new ArrayList<>(subscriptions);
        sorted.add(subscription);
        sorted.sort(Comparator.comparingInt(s -> s.getPriority().ordinal()));
        subscriptions.clear();
        subscriptions.addAll(sorted);
        return subscription;
    }

    public void post(T event) {
        for (ObservableSubscription<T> subscription : subscriptions) {
            subscription.handle(event);
        }
    }
}

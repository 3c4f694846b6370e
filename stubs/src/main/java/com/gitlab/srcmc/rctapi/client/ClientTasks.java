// Stand-in of RCT API's ClientTasks for the host (see README); not the real code.
package com.gitlab.srcmc.rctapi.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/** Client task queue: a task waits until its predicate holds or its timeout (in client ticks) passes, then runs once. */
public final class ClientTasks {
    private static final ClientTasks INSTANCE = new ClientTasks();

    private final List<Pending> pending = new ArrayList<>();

    private ClientTasks() {}

    public static ClientTasks get() { return INSTANCE; }

    public void runIf(Runnable task, Supplier<Boolean> predicate, long maxTimeout) {
        synchronized (pending) {
            pending.add(new Pending(task, predicate, maxTimeout));
        }
    }

    /** One client tick: runs (and drops) every task whose predicate holds or whose timeout has passed. */
    public void tick() {
        List<Runnable> due = new ArrayList<>();
        synchronized (pending) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
                Pending p = it.next();
                p.waited++;
                if (Boolean.TRUE.equals(p.predicate.get()) || p.waited >= p.maxTimeout) {
                    it.remove();
                    due.add(p.task);
                }
            }
        }
        due.forEach(Runnable::run);
    }

    /** Number of tasks still waiting. */
    public int pendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    private static final class Pending {
        final Runnable task;
        final Supplier<Boolean> predicate;
        final long maxTimeout;
        long waited;

        Pending(Runnable task, Supplier<Boolean> predicate, long maxTimeout) {
            this.task = task;
            this.predicate = predicate;
            this.maxTimeout = maxTimeout;
        }
    }
}

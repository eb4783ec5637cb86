/*
 * A deferred call that packs a receiver and two arguments, so they can be handed to an executor or
 * handler and delivered later on whichever thread runs it. The constructor picks kind from its
 * argument types, and run switches on kind, casts the three stored objects back and makes the
 * matching call. A kind with no case of its own falls to the default branch, which expects the
 * types of the kind 5 constructor.
 */
package app.media.worker;

import com.google.android.exoplayer2.Format;

import fa.d0_2;

import java.util.List;
import java.util.Objects;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.room.b_2 owner = (androidx.room.b_2) receiver;
                String sql = (String) first;
                List args = (List) second;
                owner.a.a(sql, args);
                return;
            }
            case 1: {
                com.google.android.exoplayer2.o_2 owner = (com.google.android.exoplayer2.o_2) receiver;
                com.google.common.collect.a0_2.a_2 queueBuilder = (com.google.common.collect.a0_2.a_2) first;
                com.google.android.exoplayer2.source.j_2.a_2 periodId =
                        (com.google.android.exoplayer2.source.j_2.a_2) second;
                r8.t_2 collector = owner.c;
                // The queue is built from the builder only when the task runs, then copied into
                // tracker.b, so later changes to the built list do not reach the tracker.
                List queue = queueBuilder.e();
                r8.t_2.a_2 tracker = collector.d;
                com.google.android.exoplayer2.q_2 player = collector.g;
                Objects.requireNonNull(player);
                Objects.requireNonNull(tracker);
                tracker.b = com.google.common.collect.a0_2.copyOf(queue);
                // An empty queue leaves e and f as they were, so periodId is checked for null only
                // when there is a first element to pair it with.
                if (!queue.isEmpty()) {
                    tracker.e = (com.google.android.exoplayer2.source.j_2.a_2) queue.get(0);
                    Objects.requireNonNull(periodId);
                    tracker.f = periodId;
                }
                // d is computed only while it is still null, from the player, the new queue, e and
                // a; later runs keep the earlier value.
                if (tracker.d == null) {
                    tracker.d = r8.t_2.a_2.b(player, tracker.b, tracker.e, tracker.a);
                }
                // Runs last, after b, e, f and d are in place, with the value read from the player
                // at run time rather than when the task was created.
                tracker.d(player.L());
                return;
            }
            case 2: {
                s8.n_2.a_2 dispatcher = (s8.n_2.a_2) receiver;
                Format format = (Format) first;
                t8.g_2 details = (t8.g_2) second;
                s8.n_2 listener = dispatcher.b;
                int ignored = d0_2.a;
                // On the same listener, the format alone is passed first and then the format
                // together with its details, in that order.
                listener.V(format);
                dispatcher.b.f0(format, details);
                return;
            }
            case 3: {
                com.google.android.exoplayer2.drm.e_2.a_2 dispatcher =
                        (com.google.android.exoplayer2.drm.e_2.a_2) receiver;
                com.google.android.exoplayer2.drm.e_2 listener = (com.google.android.exoplayer2.drm.e_2) first;
                Exception exception = (Exception) second;
                // The dispatcher's a and b fields are read when the task runs and are passed ahead
                // of the exception.
                listener.q(dispatcher.a, dispatcher.b, exception);
                return;
            }
            case 4: {
                com.google.android.exoplayer2.source.k_2.a_2 dispatcher =
                        (com.google.android.exoplayer2.source.k_2.a_2) receiver;
                com.google.android.exoplayer2.source.k_2 listener = (com.google.android.exoplayer2.source.k_2) first;
                q9.g_2 loadData = (q9.g_2) second;
                listener.G(dispatcher.a, dispatcher.b, loadData);
                return;
            }
            // Kind 5 lands here. It mirrors case 2 with the ga.n_2 types, calling Q with the
            // format and then Y with the format and details.
            default: {
                ga.n_2.a_2 dispatcher = (ga.n_2.a_2) receiver;
                Format format = (Format) first;
                t8.g_2 details = (t8.g_2) second;
                ga.n_2 listener = dispatcher.b;
                int ignored = d0_2.a;
                listener.Q(format);
                dispatcher.b.Y(format, details);
                return;
            }
        }
    }

    public DispatchRunnable(com.google.android.exoplayer2.drm.e_2.a_2 dispatcher,
            com.google.android.exoplayer2.drm.e_2 listener, Exception exception) {
        this.kind = 3;
        this.receiver = dispatcher;
        this.first = listener;
        this.second = exception;
    }

    public DispatchRunnable(com.google.android.exoplayer2.o_2 owner, com.google.common.collect.a0_2.a_2 queueBuilder,
            com.google.android.exoplayer2.source.j_2.a_2 periodId) {
        this.kind = 1;
        this.receiver = owner;
        this.first = queueBuilder;
        this.second = periodId;
    }

    public DispatchRunnable(com.google.android.exoplayer2.source.k_2.a_2 dispatcher,
            com.google.android.exoplayer2.source.k_2 listener, q9.g_2 loadData) {
        this.kind = 4;
        this.receiver = dispatcher;
        this.first = listener;
        this.second = loadData;
    }

    public DispatchRunnable(ga.n_2.a_2 dispatcher, Format format, t8.g_2 details) {
        this.kind = 5;
        this.receiver = dispatcher;
        this.first = format;
        this.second = details;
    }

    public DispatchRunnable(s8.n_2.a_2 dispatcher, Format format, t8.g_2 details) {
        this.kind = 2;
        this.receiver = dispatcher;
        this.first = format;
        this.second = details;
    }
}

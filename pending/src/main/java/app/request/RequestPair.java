/*
 * Pairs two child requests, first and second, behind one shared lock object and keeps a status for
 * each. Starting the pair through j() begins second before first, unless first has already
 * succeeded. When first succeeds, a second that has not completed is cleared. Second's own success
 * or failure is only recorded and never passed to the parent. The pair's running, success and
 * cleared answers read firstStatus only, and the checks f, h and i ask the parent first, passing
 * the pair itself, before looking at which child is asking.
 */
package app.request;

import app.request.d_2;
import app.request.e_2;

public class RequestPair implements e_2, d_2 {
    /**
     * Nothing in this class assigns these, so both must be set before any method that calls into a
     * child.
     */
    public volatile d_2 first, second;
    public final e_2 parent;
    public e_2.a_2 firstStatus = e_2.a_2.CLEARED;
    public e_2.a_2 secondStatus = e_2.a_2.CLEARED;
    /**
     * True only while j() runs; its finally block resets it to false on every exit.
     */
    public boolean beginning;
    public final Object lock;

    public RequestPair(Object lock, e_2 parent) {
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public boolean a() {
        synchronized (lock) {
            // Second is asked first; the || short-circuits, so first is queried only when second
            // answers false.
            return second.a() || first.a();
        }
    }

    @Override
    public void b(d_2 request) {
        synchronized (lock) {
            // Only equality with first is tested, so any other request, second included, is
            // handled as second.
            if (!request.equals(first)) {
                // 只记录second的失败状态，不通知parent
                secondStatus = e_2.a_2.FAILED;
                return;
            }

            firstStatus = e_2.a_2.FAILED;

            if (parent != null) {
                parent.b(this);
            }
        }
    }

    @Override
    public void c(d_2 request) {
        synchronized (lock) {
            // Unlike b(), equality is tested against second here, so any other request is treated
            // as first.
            if (request.equals(second)) {
                secondStatus = e_2.a_2.SUCCESS;
                return;
            }
            firstStatus = e_2.a_2.SUCCESS;
            if (parent != null) {
                parent.c(this);
            }

            // Example: second still RUNNING when first succeeds leads to second.clear(), while
            // secondStatus itself is left unchanged.
            if (!secondStatus.isComplete()) {
                // first已成功，停止尚未完成的second
                second.clear();
            }
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            beginning = false;
            firstStatus = secondStatus = e_2.a_2.CLEARED;
            second.clear();
            first.clear();
        }
    }

    @Override
    public e_2 d() {
        synchronized (lock) {
            // Walks up the parent chain; a pair without a parent is its own root.
            return parent != null ? parent.d() : this;
        }
    }

    @Override
    public boolean e(d_2 other) {
        // Pairs match child by child: each first and each second must either both be null or match
        // through e().
        if (!(other instanceof RequestPair)) {
            return false;
        }
        final RequestPair another = (RequestPair) other;
        return (this.first == null ? another.first == null : first.e(another.first))
                && (this.second == null ? another.second == null : second.e(another.second));

    }

    @Override
    public boolean f(d_2 request) {
        synchronized (lock) {
            // A paused first is refused even when the parent agrees.
            return (parent == null || parent.f(this))
                    // 非PausedRequest
                    && request.equals(first)
                    && firstStatus != e_2.a_2.PAUSED;
        }
    }

    @Override
    public boolean g() {
        synchronized (lock) {
            return firstStatus == e_2.a_2.CLEARED;
        }
    }

    @Override
    public boolean h(d_2 request) {
        synchronized (lock) {
            // Refused while a() is true for either child.
            return (parent == null || parent.h(this))
                    && request.equals(first)
                    && !a();
        }
    }

    @Override
    public boolean i(d_2 request) {
        synchronized (lock) {
            // Any request passes while first has not succeeded; after first succeeds, only first
            // passes.
            return (parent == null
                    || parent.i(this))
                    && (request.equals(first)
                    || (firstStatus != e_2.a_2.SUCCESS));
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return firstStatus == e_2.a_2.RUNNING;
        }
    }

    @Override
    public void j() {
        synchronized (lock) {
            beginning = true;
            try {
                // Example: firstStatus SUCCESS means second is not restarted; secondStatus already
                // RUNNING means second.j() is not called again.
                if ((firstStatus != e_2.a_2.SUCCESS) && (secondStatus != e_2.a_2.RUNNING)) {
                    secondStatus = e_2.a_2.RUNNING;
                    second.j();
                }

                // clear()会把beginning置为false，此时不再启动first
                if (beginning) {
                    // Guards against starting first a second time while it is already marked
                    // RUNNING.
                    if (firstStatus != e_2.a_2.RUNNING) {
                        firstStatus = e_2.a_2.RUNNING;
                        first.j();
                    }
                }
            } finally {
                beginning = false;
            }

        }
    }

    @Override
    public boolean k() {
        synchronized (lock) {
            // don't care second
            return firstStatus == e_2.a_2.SUCCESS;
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // A child is paused only when its status does not report complete; completed children
            // keep their status.
            if (!secondStatus.isComplete()) {
                secondStatus = e_2.a_2.PAUSED;
                second.pause();
            }
            if (!firstStatus.isComplete()) {
                firstStatus = e_2.a_2.PAUSED;
                first.pause();
            }
        }
    }
}

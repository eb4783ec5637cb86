/*
 * Watches for the system audio-becoming-noisy broadcast and, while registered, passes false to the
 * player's p0 on the handler's thread. a(boolean) registers or unregisters the inner receiver and
 * uses c as the registered flag. onReceive only posts the receiver itself as a Runnable, and run
 * checks c again before it acts.
 */
package com.google.android.exoplayer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class b_2 {
    public boolean c;
    public final Context a;
    public final a_2 b;

    public b_2(Context context, Handler eventHandler, b_3 listener) {
        // Registration and unregistration both go through this one application context.
        this.a = context.getApplicationContext();
        this.b = new a_2(eventHandler, listener);
    }

    public void a(boolean isRegistered) {
        // Repeated calls with the same value do nothing, so unregisterReceiver is only reached
        // while c is true.
        if (isRegistered && !this.c) {
            this.a.registerReceiver(this.b, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
            this.c = true;
        } else if (!isRegistered && this.c) {
            this.a.unregisterReceiver(this.b);
            this.c = false;
        }
    }

    public final class a_2 extends BroadcastReceiver implements Runnable {
        public final Handler b;
        public final b_3 a;

        public a_2(Handler handler, b_3 listener) {
            this.b = handler;
            this.a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                this.b.post(this);
            }
        }

        @Override
        public void run() {
            // A broadcast posted before a(false) can still run afterwards, so c is checked again
            // here.
            if (b_2.this.c) {
                ((t_2.c_2) this.a).this$0.p0(false, -1, 3);
            }
        }
    }

    public interface b_3 {
    }
}

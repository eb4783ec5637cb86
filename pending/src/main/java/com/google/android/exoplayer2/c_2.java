/*
 * Requests and abandons Android audio focus for a player and reports the results through a
 * listener cast to t_2.c_2. e uses playWhenReady and the playback state to decide whether to
 * request focus or abandon it. It requests focus through an AudioFocusRequest on API 26 and later,
 * or through the older listener-based call otherwise. d stores the focus state in e and, when the
 * volume multiplier g changes, asks the player to reapply its volume. System focus changes arrive
 * on a_2 and are posted to the event handler as AudioFocusTask.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

import ads.AudioFocusTask;

import fa.d0_2;

import java.util.Objects;

public final class c_2 {
    public s8.d_2 d;
    public int f;
    public AudioFocusRequest h;
    public float g = 1.0f;
    public final AudioManager a;
    public b_2 c;
    public final a_2 b;
    public int e;

    public c_2(Context context, Handler eventHandler, b_2 listener) {
        AudioManager systemService = (AudioManager) context.getApplicationContext().getSystemService("audio");
        Objects.requireNonNull(systemService);
        this.a = systemService;
        this.c = listener;
        this.b = new a_2(eventHandler);
        this.e = 0;
    }

    public final void a() {
        if (this.e == 0) {
            return;
        }
        // On API 26 and later, focus is abandoned through the stored request; earlier versions
        // abandon it by listener.
        if (d0_2.a >= 26) {
            AudioFocusRequest request = this.h;
            if (request != null) {
                this.a.abandonAudioFocusRequest(request);
            }
        } else {
            this.a.abandonAudioFocus(this.b);
        }
        d(0);
    }

    /**
     * Forwards a focus command to the player, keeps its current playWhenReady, and passes the
     * value that t_2.h0 derives from both.
     */
    public final void b(int command) {
        b_2 listener = this.c;
        if (listener != null) {
            t_2.c_2 componentListener = (t_2.c_2) listener;
            boolean playWhenReady = componentListener.this$0.h();
            componentListener.this$0.p0(playWhenReady, command, t_2.h0(playWhenReady, command));
        }
    }

    public void c(s8.d_2 audioAttributes) {
        // Clearing f to 0 makes e abandon focus instead of requesting it.
        if (!d0_2.a(this.d, null)) {
            this.d = null;
            this.f = 0;
            fa.a_2.b(true, "Automatic handling of audio focus is only available for USAGE_MEDIA and USAGE_GAME.");
        }
    }

    public final void d(int focusState) {
        if (this.e == focusState) {
            return;
        }
        this.e = focusState;
        // ducked playback is turned down
        float volumeMultiplier = focusState == 3 ? 0.2f : 1.0f;
        // Only a change of multiplier reaches the listener; for example, moving from state 1 to 0
        // keeps g at 1.0 and returns here, while entering state 3 drops g to 0.2.
        if (this.g == volumeMultiplier) {
            return;
        }
        this.g = volumeMultiplier;
        b_2 listener = this.c;
        if (listener != null) {
            t_2 player = ((t_2.c_2) listener).this$0;
            player.l0(1, 2, player.E * player.n.g);
        }
    }

    public int e(boolean playWhenReady, int playbackState) {
        int result = 1;
        // Focus is managed only when playbackState is not 1 and f is 1; otherwise focus is
        // abandoned and the result is 1 if playback should continue, or -1 if not.
        int abandon = playbackState != 1 && this.f == 1 ? 0 : 1;
        int command = -1;
        if (abandon != 0) {
            a();
            return !playWhenReady ? -1 : result;
        }
        // Example: with playWhenReady true, state 2, f 1 and e 0, a granted request sets e to 1
        // and returns 1, and a denied one sets e to 0 and returns -1. If e is already 1, no
        // request is made and 1 is returned. With playWhenReady false, -1 is returned.
        if (playWhenReady) {
            if (this.e != 1) {
                int request;
                if (d0_2.a >= 26) {
                    AudioFocusRequest focusRequest = this.h;
                    if (focusRequest == null) {
                        AudioFocusRequest.Builder builder = focusRequest == null ? new AudioFocusRequest.Builder(this.f) : new AudioFocusRequest.Builder(this.h);
                        s8.d_2 audioAttributes = this.d;
                        // Attributes whose a is 1 tell the system that the app pauses itself
                        // rather than being ducked.
                        boolean willPauseWhenDucked = audioAttributes != null && audioAttributes.a == 1;
                        Objects.requireNonNull(audioAttributes);
                        this.h = builder.setAudioAttributes(audioAttributes.a()).setWillPauseWhenDucked(willPauseWhenDucked).setOnAudioFocusChangeListener(this.b).build();
                    }
                    // The built request is cached in h and reused for later requests and for
                    // abandoning focus.
                    request = this.a.requestAudioFocus(this.h);
                } else {
                    AudioManager audioManager = this.a;
                    a_2 focusListener = this.b;
                    s8.d_2 audioAttributes = this.d;
                    Objects.requireNonNull(audioAttributes);
                    // In the pre-26 call, d0_2.s of the attributes' c is the stream type and f is
                    // the focus gain hint.
                    request = audioManager.requestAudioFocus(focusListener, d0_2.s(audioAttributes.c), this.f);
                }
                if (request == 1) {
                    d(1);
                } else {
                    d(0);
                    result = -1;
                }
            }
            command = result;
        }
        return command;
    }

    public class a_2 implements AudioManager.OnAudioFocusChangeListener {
        public final Handler a;

        public a_2(Handler eventHandler) {
            this.a = eventHandler;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // System callbacks are moved onto the event handler so that focus handling runs on its
            // thread.
            this.a.post(new AudioFocusTask(this, focusChange));
        }
    }

    public interface b_2 {
    }
}

/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.audio;

/** The native audio context an AudioProcessor is created in. Its callers only hand it to the native layer. */
public class AudioContext {
}

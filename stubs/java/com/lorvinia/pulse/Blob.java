/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse;

/** Raw bytes handed to a Property. */
public class Blob {
    private final byte[] data;

    public Blob(byte[] data) {
        this.data = data;
    }

    public byte[] data() {
        return data;
    }
}

/* Stand-in for the camera SDK's native library (libpulse), which cannot be had here. */
package com.lorvinia.pulse.standin;

import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.utils.gl.GLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's native side: it owns the main GL context the camera pipeline shares. Every other native of the SDK
 * answers with its default (Robolectric's instrumentedPackages), so the SDK is unlicensed.
 */
@Implements(Engine.class)
public class ShadowEngine {
    private static final GLContext MAIN = new GLContext("main");

    @Implementation
    protected GLContext nativeGetGLContext(long nativeHandle) {
        return MAIN;
    }
}

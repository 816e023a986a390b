package com.brarito.kfgfarma;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL, with which ExoMedia clears the video surface when the player stops. */
@Implements(className = "com.devbrackets.android.exomedia.core.video.surface.BaseSurfaceEnvelope")
public class ShadowSurfaceEnvelope {

    /**
     * Does nothing, so a player stopping in a test never reaches EGL.
     */
    @Implementation
    public void clearSurface() {
    }
}

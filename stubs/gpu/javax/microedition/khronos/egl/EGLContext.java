/**
 * Stand-in for the device's EGL entry point, on the test class path only: getEGL answers with
 * StandInGpu's EGL, which reports one config, so libGDX's Android backend takes GLES 2.0.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

import gpu.StandInGpu;

public abstract class EGLContext {
    /**
     * Makes a new proxy on each call, unlike Android's single shared EGL instance.
     */
    public static EGL getEGL() {
        return StandInGpu.egl();
    }

    public abstract GL getGL();
}

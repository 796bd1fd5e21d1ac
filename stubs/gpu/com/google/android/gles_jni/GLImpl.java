/**
 * Stand-in for the device's GL binding, on the test class path only: it holds no natives.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Implements only the empty GL marker, unlike Android's GLImpl, which implements GL10 and GL11.
 */
public class GLImpl implements GL {
}

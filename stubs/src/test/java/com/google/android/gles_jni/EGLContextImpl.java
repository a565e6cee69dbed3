// Stand-in for the device's EGL context: the JVM has no GL driver to hand out.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
    public EGLContextImpl(long ctx) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}

// Stand-in for the device's EGL: the JVM has no GPU driver, so every EGL call succeeds with one 8-bit config.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class[]{EGL10.class}, (p, m, a) -> {
        if (m.getName().equals("eglChooseConfig")) ((int[]) a[4])[0] = 1;
        if (m.getName().equals("eglGetConfigAttrib")) ((int[]) a[3])[0] = 8;
        return m.getReturnType() == boolean.class ? true : m.getReturnType() == int.class ? 0 : null;
    });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}

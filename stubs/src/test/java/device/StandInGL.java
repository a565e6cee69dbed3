// Stand-in for the device's GPU: a GL20 whose shaders compile and whose object ids count up; nothing is drawn.
package device;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class StandInGL {
    private static int ids;

    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "glGetString":
                    return "OpenGL ES 2.0";
                case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
                    return ++ids;
                case "glGetShaderiv": case "glGetProgramiv":
                    // Every status reads 1 and the active uniform and attribute counts read 0, so
                    // any shader compiles and links, unlike a real driver, which checks the
                    // source.
                    int what = (Integer) a[1];
                    ((IntBuffer) a[2]).put(0, what == GL20.GL_ACTIVE_UNIFORMS || what == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
                    return null;
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetShaderInfoLog": case "glGetProgramInfoLog":
                    return "";
                case "glGetIntegerv":
                    ((IntBuffer) a[1]).put(0, 4096);
                    return null;
            }
            Class<?> r = m.getReturnType();
            if (r == int.class) return 0;
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            return null;
        });
    }
}

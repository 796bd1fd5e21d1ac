/**
 * Stand-in for the device's GPU in runs under Robolectric, on the test class path only. The EGL
 * reports one config; the GL is both libGDX's GL20 and Android's GL10, draws nothing, fills
 * IntBuffer arguments with 1 (ids, compile and link status), answers 1 for int results and
 * "OpenGL ES 2.0" for strings.
 */
package gpu;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class StandInGpu {
    private static final InvocationHandler EGL_HANDLER = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Only the num_config count in args[4] is set to 1; the configs array is left
            // unfilled, unlike a real EGL.
            if (method.getName().equals("eglChooseConfig")) {
                ((int[]) args[4])[0] = 1;
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
    };

    private static final InvocationHandler GL_HANDLER = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof IntBuffer) {
                        IntBuffer buffer = (IntBuffer) arg;
                        for (int i = buffer.position(); i < buffer.limit(); i++) {
                            buffer.put(i, 1);
                        }
                    }
                }
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) {
                return 1;
            } else if (type == boolean.class) {
                // Boolean GL queries such as glIsEnabled all answer false here, where a device
                // answers from its state.
                return Boolean.FALSE;
            } else if (type == String.class) {
                return "OpenGL ES 2.0";
            }
            return null;
        }
    };

    public static EGL10 egl() {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, EGL_HANDLER);
    }

    public static GL20 gl() {
        return (GL20) Proxy.newProxyInstance(StandInGpu.class.getClassLoader(),
                new Class<?>[] {GL20.class, GL10.class}, GL_HANDLER);
    }
}

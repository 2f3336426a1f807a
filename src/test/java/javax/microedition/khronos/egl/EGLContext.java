package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the platform's EGLContext in tests: Robolectric loads javax classes outside its
 * sandbox and has no EGL native library, so the platform's EGL fails to load. Its EGL here answers
 * every call as a display without configurations does (the picture reader's
 * BitmapTool.getMaxTextureSize then takes its 2048 px floor).
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}

// Shrunk name of kotlinx.coroutines.StandaloneCoroutine (the coroutine behind launch), which is package-private in
// the served kotlinx-coroutines 1.5.2; this class lives in that package to hand on to it.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public class w0_2 extends StandaloneCoroutine {
    public w0_2(CoroutineContext parentContext, boolean active) {
        super(parentContext, active);
    }

    /** initParentJob: in 1.5.2 the constructor already links the coroutine to the parent job of its context. */
    public void x(Job parent) {
    }

    /** resumeWith. */
    public void c(Object result) {
        resumeWith(result);
    }
}

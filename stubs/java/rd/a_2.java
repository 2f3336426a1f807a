// Obfuscated name of kotlin.jvm.functions.Function0, as used by the app's decompiled code; it is the real Function0.
package rd;

import kotlin.jvm.functions.Function0;

public interface a_2<R> extends Function0<R> {
}

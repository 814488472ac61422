/*
 * A value computed once, on first read; handed on to Kotlin's lazy.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyValue {
    public final Lazy<Object> value;

    public LazyValue(Function0<Object> initializer) {
        this.value = LazyKt.lazy(initializer);
    }

    public final Object getValue() {
        return value.getValue();
    }
}

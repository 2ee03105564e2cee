/*
 * Declares a value source that also works as a one-argument Kotlin function and exposes its
 * factory.
 */
package callbacks;

import kotlin.jvm.functions.Function1;

public interface Provider<T, V> extends ValueSource<V>, Function1<T, V> {
    Factory<T, V> getFactory();

    interface Factory<T, V> extends Invokable, kotlin.Function<V>, Function1<T, V> {}
}

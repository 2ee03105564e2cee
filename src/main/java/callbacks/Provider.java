package callbacks;

import w5.l_2;

/**
 * Supplies values of type V and exposes a Factory for creating them.
 */
public interface Provider<T, V> extends ValueSource<V>, l_2<T, V> {
    Factory<T, V> getFactory();

    interface Factory<T, V> extends Invokable, n5.a_2, l_2<T, V> {}
}

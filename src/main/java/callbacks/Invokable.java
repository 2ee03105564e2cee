/*
 * Declares a callback that describes itself and runs with variable arguments.
 */
package callbacks;

public interface Invokable<R> {
    String describe();

    R invoke(Object... args);
}

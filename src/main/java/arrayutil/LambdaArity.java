/*
 * Kotlin function that reports its own parameter count, which FunctionCastChecker reads.
 */
package arrayutil;

public interface LambdaArity<R> extends kotlin.Function<R> {
    int getArity();
}

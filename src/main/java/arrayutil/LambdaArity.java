package arrayutil;

/**
 * A function that reports its parameter count. FunctionCastChecker prefers this count over
 * interface checks.
 */
public interface LambdaArity<R> extends callable.Function<R> {
    int getArity();
}

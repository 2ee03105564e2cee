/*
 * Base for lambdas whose arity is fixed when they are constructed.
 */
package arrayutil;

import java.io.Serializable;

public abstract class LambdaBase<R> implements LambdaArity<R>, Serializable {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // The text comes from the shared factory's lambda renderer. If the renderer returns null,
        // the check below throws instead of returning null.
        String rendered = ReflectionHolder.reflectionFactory.renderLambdaToString(this);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(this)");
        return rendered;
    }
}

/*
 * Function reference that works without full Kotlin reflection. computeReflected returns the
 * reference itself, so getFactory, which asks the reflected object for its Property.Factory,
 * throws ReflectionNotSupportedError unless computeReflected returns a different object. invoke
 * builds its result through that factory from the single argument.
 */
package arrayutil;

import callbacks.CompositeHandler;
import callbacks.Invokable;
import callbacks.Property;

public abstract class FunctionReference extends AbstractReference implements CompositeHandler {
    @Override
    public Invokable computeReflected() {
        ReflectionFactory reflectionFactory = ReflectionHolder.reflectionFactory;
        reflectionFactory.getClass();
        return this;
    }

    public FunctionReference(Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(receiver, ownerClass, name, signature, flags);
    }

    @Override
    public Property.Factory getFactory() {
        Invokable reflected = getReflected();
        if (reflected != this) {
            return ((CompositeHandler) reflected).getFactory();
        }
        throw new errors.ReflectionNotSupportedError();
    }

    @Override
    public Object invoke(Object p1) {
        // Casts this to FunctionReferenceImpl before asking for the factory, so other subclasses
        // throw ClassCastException here.
        return ((FunctionReferenceImpl) this).getFactory().create(p1);
    }
}

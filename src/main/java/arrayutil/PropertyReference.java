/*
 * Property reference that can be called as a function with no arguments. invoke unwraps the
 * receiver through runtime.Intrinsics, and computeReflected returns the reference itself, so no
 * full reflection is needed.
 */
package arrayutil;

import runtime.Intrinsics;

import delegate.ValueHolder$Ref;

import callbacks.Invokable;

import kotlin.jvm.functions.Function0;

public class PropertyReference extends ReferenceImpl implements Function0 {

    public PropertyReference(Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(receiver, ownerClass, name, signature, flags);
    }

    @Override
    public Object invoke() {
        // The cast means this works only when the object is a ValueHolder$Ref at runtime;
        // otherwise it throws ClassCastException.
        return Intrinsics.unwrap(((ValueHolder$Ref) this).receiver);
    }

    @Override
    public Invokable computeReflected() {
        ReflectionFactory reflectionFactory = ReflectionHolder.reflectionFactory;
        reflectionFactory.getClass();
        return this;
    }
}

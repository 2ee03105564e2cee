/*
 * Base for function and property references. It holds the owner class, name, signature, bound
 * receiver and a top-level flag, and caches a reflected Invokable that each subclass supplies
 * through computeReflected. The cache field is transient, so it is empty again after
 * deserialization and is rebuilt on first use. computeOwnerKotlin turns the owner class into a
 * KClassOwner: a plain wrapper for top-level owners, and ReflectionHolder.createKotlinClass
 * otherwise.
 */
package arrayutil;

import java.io.Serializable;

import callbacks.Invokable;
import callbacks.KClassOwner;

public abstract class CallableReferenceBase implements Invokable, Serializable {
    public final String name;
    public final Object receiver;
    public transient Invokable reflected;
    public final Class ownerClass;
    public final boolean isTopLevel;
    public final String signature;

    public abstract Invokable computeReflected();

    public CallableReferenceBase() {
        // The no-argument form uses the NoReceiver marker as receiver and leaves owner, name and
        // signature null.
        this(NoReceiver.INSTANCE, null, null, null, false);
    }

    public CallableReferenceBase(Object receiver, Class ownerClass, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public Invokable getReflected() {
        Invokable invokable = this.reflected;
        // Only a non-null value counts as cached; if computeReflected returns null, it runs again
        // on the next call.
        if (invokable != null) {
            return invokable;
        }
        Invokable computeReflected = computeReflected();
        this.reflected = computeReflected;
        return computeReflected;
    }

    public KClassOwner computeOwnerKotlin() {
        Class jClass = this.ownerClass;
        // A reference without an owner class has no owner object and yields null.
        if (jClass == null) {
            return null;
        }
        if (this.isTopLevel) {
            ReflectionFactory reflectionFactory = ReflectionHolder.reflectionFactory;
            // getClass throws NullPointerException if the factory is null; its result is not used.
            reflectionFactory.getClass();
            return new KotlinlessClassOwner(jClass, "");
        }
        return ReflectionHolder.createKotlinClass(jClass);
    }

    @Override
    public String describe() {
        return this.name;
    }

    /**
     * Serializable marker used as the receiver of references that are not bound to an object.
     */
    public static class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }
}

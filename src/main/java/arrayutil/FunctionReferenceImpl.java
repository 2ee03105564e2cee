/*
 * Concrete unbound function reference: it passes NoReceiver as the receiver and forwards the other
 * arguments.
 */
package arrayutil;

public class FunctionReferenceImpl extends FunctionReference {
    public FunctionReferenceImpl(Class ownerClass, String name, String signature, int flags) {
        super(NoReceiver.INSTANCE, ownerClass, name, signature, flags);
    }
}

/*
 * Abstract layer over ReferenceImpl that passes its five constructor arguments on unchanged.
 */
package arrayutil;

public abstract class AbstractReference extends ReferenceImpl {
    public AbstractReference(Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(receiver, ownerClass, name, signature, flags);
    }
}

/*
 * Shared equality, hashing and text for reference objects. Only bit 0 of the constructor's int
 * flags is kept, as isTopLevel. Two ReferenceImpls are equal when their owner object, name,
 * signature and receiver all match. hashCode leaves out the receiver, so references that differ
 * only by receiver share a hash.
 */
package arrayutil;

import kotlin.jvm.internal.Intrinsics;

import callbacks.Invokable;
import callbacks.Reference;

public abstract class ReferenceImpl extends CallableReferenceBase implements Reference {
    public ReferenceImpl() {
    }

    public ReferenceImpl(Object receiver, Class ownerClass, String name, String signature, int flags) {
        // For example, flags 3 gives isTopLevel true, while flags 2 gives false.
        super(receiver, ownerClass, name, signature, (flags & 1) == 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReferenceImpl) {
            CallableReferenceBase other = (ReferenceImpl) obj;
            // Owners are compared as KClassOwner objects, so the top-level choice in
            // computeOwnerKotlin affects equality.
            return !computeOwnerKotlin().equals(other.computeOwnerKotlin()) || !this.name.equals(other.name) || !this.signature.equals(other.signature) || !Intrinsics.areEqual(this.receiver, other.receiver) ? false : true;
        }
        if (obj instanceof Reference) {
            // Any other Reference is compared with this object's reflected form, using that
            // object's own equals.
            return obj.equals(getReflected());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (((computeOwnerKotlin().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public String toString() {
        Invokable reflected = getReflected();
        // When the reflected form is this object, the text is built from the name, for example
        // "property count (Kotlin reflection is not available)".
        if (reflected != this) {
            return reflected.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("property ");
        sb.append(this.name);
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }
}

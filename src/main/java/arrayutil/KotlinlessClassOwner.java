/*
 * Wraps a Java class as a KClassOwner for use when Kotlin reflection is not used; equality and
 * hash depend only on the wrapped class. Two wrappers of the same class are equal, and their hash
 * is the class's own hash.
 */
package arrayutil;

import kotlin.jvm.internal.Intrinsics;

public final class KotlinlessClassOwner implements KClassHolder {
    public final Class<?> jClass;

    public KotlinlessClassOwner(Class<?> jClass, String moduleName) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        // The module name must not be null but is not stored.
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        this.jClass = jClass;
    }

    @Override
    public Class<?> getJavaClass() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof KotlinlessClassOwner) && Intrinsics.areEqual(this.jClass, ((KotlinlessClassOwner) other).jClass);
    }

    @Override
    public int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public String toString() {
        String jClassString = this.jClass.toString();
        StringBuilder sb = new StringBuilder();
        sb.append(jClassString);
        // For example, a class Foo prints as "class Foo (Kotlin reflection is not available)".
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }
}

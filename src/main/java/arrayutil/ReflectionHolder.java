/*
 * Picks, once when the class is initialized, the ReflectionFactory that the reference classes
 * share. It loads the full Kotlin reflection factory by class name when possible and otherwise
 * uses a plain ReflectionFactory.
 */
package arrayutil;

import callbacks.KClass;

public class ReflectionHolder {
    public static final ReflectionFactory reflectionFactory;
    public static final KClass[] emptyKClasses = new KClass[0];

    static {
        ReflectionFactory theFactory = null;
        try {
            ReflectionFactory loaded = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            if (loaded != null) {
                theFactory = loaded;
            }
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        // Fall back to the plain factory when full reflection is not on the classpath
        if (theFactory == null) {
            theFactory = new ReflectionFactory();
        }
        reflectionFactory = theFactory;
    }

    /**
     * Returns a new ClassReference on every call, whichever factory was chosen.
     */
    public static KClass createKotlinClass(Class cls) {
        reflectionFactory.getClass();
        return new ClassReference(cls);
    }
}

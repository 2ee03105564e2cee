/*
 * A component factory whose shared instances differ only by an index, and the index picks what
 * create builds from the container. Indices 0 and 1 hand the container to AbtRegistrar and
 * FirebaseInstallationsRegistrar, and index 2 builds a DefaultUserAgentPublisher. Every other
 * index falls through to RemoteConfigRegistrar.
 */
package app.component;

import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersion;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class RegistrarFactory implements ComponentFactory {
    public static final RegistrarFactory abtRegistrar = new RegistrarFactory(0);
    public static final RegistrarFactory installationsRegistrar = new RegistrarFactory(1);
    /**
     * Index 3 has no branch of its own; it reaches RemoteConfigRegistrar only because create sends
     * every index other than 0, 1 and 2 there.
     */
    public static final RegistrarFactory remoteConfigRegistrar = new RegistrarFactory(3);
    public static final RegistrarFactory sdkRegistrar = new RegistrarFactory(2);
    /**
     * The index is fixed at construction and read again on each call, so every call on one
     * instance takes the same branch.
     */
    public final int index;

    public RegistrarFactory(int i) {
        this.index = i;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        int i = this.index;
        if (i == 0) {
            return AbtRegistrar.a(componentContainer);
        }
        if (i == 1) {
            return FirebaseInstallationsRegistrar.a(componentContainer);
        }
        if (i != 2) {
            return RemoteConfigRegistrar.a(componentContainer);
        }
        // Index 2 builds a user agent publisher from every registered library version plus one
        // process-wide registrar.
        Set set = componentContainer.setOf(LibraryVersion.class);
        // Lazily created shared holder, double-checked under the class lock
        GlobalLibraryVersionRegistrar holder = GlobalLibraryVersionRegistrar.INSTANCE;
        // The second read inside the lock stops two threads that both saw null from each creating
        // a registrar.
        if (holder == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                holder = GlobalLibraryVersionRegistrar.INSTANCE;
                if (holder == null) {
                    holder = new GlobalLibraryVersionRegistrar();
                    GlobalLibraryVersionRegistrar.INSTANCE = holder;
                }
            }
        }
        return new DefaultUserAgentPublisher(set, holder);
    }
}

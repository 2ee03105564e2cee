package app.component;

import audio.AudioTrackHolder;
import audio.TrackAggregator;
import audio.TrackEntry;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;

import java.util.Set;

public final class RegistrarFactory implements ComponentFactory {
    public static final RegistrarFactory abtRegistrar = new RegistrarFactory(0);
    public static final RegistrarFactory installationsRegistrar = new RegistrarFactory(1);
    public static final RegistrarFactory remoteConfigRegistrar = new RegistrarFactory(3);
    public static final RegistrarFactory sdkRegistrar = new RegistrarFactory(2);
    public final int index;

    public RegistrarFactory(int i) {
        this.index = i;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Index 3 and any other value other than 0, 1 or 2 fall through to the remote config
        // registrar.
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
        // Index 2 builds a track aggregator from every registered track entry plus one
        // process-wide holder.
        Set set = componentContainer.setOf(TrackEntry.class);
        // Lazily created shared holder, double-checked under the class lock
        AudioTrackHolder holder = AudioTrackHolder.instance;
        // The second read inside the lock stops two threads that both saw null from each creating
        // a holder.
        if (holder == null) {
            synchronized (AudioTrackHolder.class) {
                holder = AudioTrackHolder.instance;
                if (holder == null) {
                    holder = new AudioTrackHolder(0);
                    AudioTrackHolder.instance = holder;
                }
            }
        }
        return new TrackAggregator(set, holder);
    }
}

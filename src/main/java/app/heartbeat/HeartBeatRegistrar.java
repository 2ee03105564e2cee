/*
 * Component factory that builds a HeartBeatController from the container's Context, every
 * registered HeartBeatConsumer and a lazy UserAgentPublisher provider. The consumer set decides
 * whether registerHeartBeat records anything. INSTANCE is a single shared, stateless factory.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds the HeartBeatController from the container, keying its storage by the FirebaseApp's
 * persistence key.
 */
public final class HeartBeatRegistrar implements ComponentFactory {
  public static final HeartBeatRegistrar INSTANCE = new HeartBeatRegistrar();

  @Override
public final Object create(final ComponentContainer container) {
    return new HeartBeatController(container.get(Context.class), container.get(FirebaseApp.class).getPersistenceKey(),container.setOf(HeartBeatConsumer.class),container.getProvider(UserAgentPublisher.class));
  }
}

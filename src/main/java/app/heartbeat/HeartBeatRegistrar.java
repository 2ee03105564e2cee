package app.heartbeat;

import android.content.Context;

import d4.UserAgentPublisher;

import m3.AppInstance;

import q3.ComponentContainer;
import q3.ComponentFactory;

/**
 * Builds the HeartBeatController from the container, keying its storage by the app instance's
 * persistence key.
 */
public final class HeartBeatRegistrar implements ComponentFactory {
  public static final HeartBeatRegistrar INSTANCE = new HeartBeatRegistrar();

  @Override
public final Object create(final ComponentContainer container) {
    return new HeartBeatController(container.get(Context.class), container.get(AppInstance.class).getPersistenceKey(),container.setOf(HeartBeatListener.class),container.getProvider(UserAgentPublisher.class));
  }
}

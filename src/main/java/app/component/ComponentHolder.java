/*
 * Stores a provider of MediaBrowserBridge instances next to a public map of RegisteredComponent
 * objects keyed by name. The constructor keeps only the provider.
 */
package app.component;

import android.content.Context;

import app.media.MediaBrowserBridge;

import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.Map;

import registry.RegisteredComponent;

public class ComponentHolder {
    public final Map<String, RegisteredComponent> components = new HashMap<>();
    public final Provider<MediaBrowserBridge> provider;

    public ComponentHolder(Context context, Provider<MediaBrowserBridge> provider) {
        this.provider = provider;
    }
}

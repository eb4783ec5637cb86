/*
 * Supplies one AdShower, built with the argument 2, and returns that same instance on every
 * getCache call.
 */
package app.editor.provider;

import ads.AdShower;

public final class DefaultResourceProvider extends ResourceProvider {
    public final AdShower cache;

    public DefaultResourceProvider() {
        cache = new AdShower(2);
    }

    @Override
    public AdShower getCache() {
        return cache;
    }
}

/*
 * Declares the single method subclasses use to hand out their AdShower.
 */
package app.editor.provider;

import ads.AdShower;

public abstract class ResourceProvider {
    public abstract AdShower getCache();
}

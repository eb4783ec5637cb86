/*
 * Relays ad metadata changes from an AbstractAdViewAdapter to its mediation listener. On each
 * change it reads the metadata Bundle from the ad view's manager and passes it to the listener's
 * onAdMetadataChanged. Remote failures in either step are logged, not thrown.
 */
package ads.mediation;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

import java.util.Objects;

import ads.internal.AdManagerInterface;
import ads.internal.AdViewCore;
import ads.internal.MediationListenerAdapter;
import ads.internal.MediationListenerInterface;
import ads.listener.AdMetadataCallback;
import ads.util.Logger2;

/**
 * Forwards ad metadata changes of an {@link AbstractAdViewAdapter} to its mediation listener.
 */
public final class AdMetadataListener extends AdMetadataCallback {

    /**
     * Source of both the ad view and the listener, looked up again on every change.
     */
    public final AbstractAdViewAdapter adapter;

    /**
     * Constructs an {@link AdMetadataListener} using the provided {@link AbstractAdViewAdapter}.
     */
    public AdMetadataListener(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Called when the ad's metadata is changed.
     */
    @Override
    public final void onAdMetadataChanged() {
        // Both lookups must be non-null; otherwise the change is dropped and the listener is not
        // called.
        if (AbstractAdViewAdapter.zzb(adapter) == null
                || AbstractAdViewAdapter.zza(adapter) == null) {
            return;
        }

        AdViewCore adView = AbstractAdViewAdapter.zzb(adapter).a;
        Objects.requireNonNull(adView);
        Bundle bundle;
        try {
            AdManagerInterface adManager = adView.adManager;
            // With no ad manager, or when the remote call fails, an empty Bundle is sent, so the
            // listener is still notified.
            bundle = adManager != null ? adManager.getAdMetadata() : new Bundle();
        } catch (RemoteException e) {
            Logger2.logError("#007 Could not call remote method.", e);
            bundle = new Bundle();
        }

        MediationListenerAdapter listenerAdapter =
                (MediationListenerAdapter) AbstractAdViewAdapter.zza(this.adapter);
        Objects.requireNonNull(listenerAdapter);
        com.google.android.gms.common.internal.c_2.b("#008 Must be called on the main UI thread.");
        Logger2.logInfo("Adapter called onAdMetadataChanged.");
        // A RemoteException from the listener is logged and swallowed, so it never reaches the
        // caller.
        try {
            ((MediationListenerInterface) listenerAdapter.listener).onAdMetadataChanged(bundle);
        } catch (RemoteException e) {
            Logger2.logError("#007 Could not call remote method.", e);
        }
    }
}

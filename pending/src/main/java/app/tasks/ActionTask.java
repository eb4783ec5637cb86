/*
 * Packs many unrelated deferred actions into one Runnable: each constructor records an integer
 * kind and two Object references, and run() switches on that kind, casts the references back to
 * the types that constructor took, and performs the matching action. Which argument lands in
 * target and which in payload differs between constructors, so each branch must read the fields in
 * the same roles its constructor filled. Kinds 24 and 29 go through the private helpers
 * runAndReport and reportFailure, which complete a continuation's result and notify a failure
 * listener. All three fields are final and set once, so an instance only ever performs the single
 * action chosen at construction.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.zzaaq;
import com.google.android.gms.internal.ads.zzadt;
import com.google.android.gms.internal.ads.zzadz;
import com.google.android.gms.internal.ads.zzapp;
import com.google.android.gms.internal.ads.zzazo;
import com.google.android.gms.internal.ads.zzbad;
import com.google.android.gms.internal.ads.zzhs;
import com.google.android.gms.internal.ads.zzvc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import calls.BundleCall;
import events.EventInfo;
import io.StreamUtils;
import listening.FailureListener;
import listening.FailureListenerEntry;
import listening.ListenableResult;
import listening.ListenableResultImpl;
import logging.Logger2;
import logs.LevelLogger;
import mapping.ResultMapper;
import markers.Marker;
import pending.ContinuationRunner;
import pending.PendingResult;
import pending.PendingResultImpl;
import pending.WrappedExecutionException;
import registry.Services;
import settings.SettingsStore;
import ui.GroupViewTask;
import ui.OverlayLauncher;
import wrap.Wrapper;
import wrap.WrapperRef;

/**
 * Each instance is a tagged value: kind picks the branch in run(), and target and payload are the
 * two operands that branch casts back. Adding an action means adding a constructor with an unused
 * kind value and a matching case in run().
 */
public final class ActionTask implements Runnable {
    /**
     * Set by exactly one constructor per value, 0 through 29. Values with no case in run(), which
     * here is only 29, fall through to the default branch and reportFailure.
     */
    public final int kind;
    /**
     * Holds the second argument for most constructors, but the first argument for kinds 0, 1, 3,
     * 18, 19, 20, 21, 22, 24 and 29, so its type depends entirely on kind.
     */
    public final Object payload;
    /**
     * Counterpart of payload; run() casts it according to kind, so a constructor storing arguments
     * in the wrong field would surface as a ClassCastException at run time rather than at compile
     * time.
     */
    public final Object target;

    /**
     * The string is parsed as a Uri in case 4 and handed to the relay host's web view client
     * bridge.
     */
    public ActionTask(GmsgRelay relay, String str) {
        this.kind = 4;
        this.target = relay;
        this.payload = str;
    }

    /**
     * The runnable runs before any adapter is initialized in case 5; if it throws, adapter
     * initialization is skipped for this run.
     */
    public ActionTask(RewardedAdapterInitializer initializer, Runnable runnable) {
        this.kind = 5;
        this.target = initializer;
        this.payload = runnable;
    }

    public ActionTask(ActiveViewUpdater updater, JSONObject jsonObject) {
        this.kind = 6;
        this.target = updater;
        this.payload = jsonObject;
    }

    /**
     * Case 7 tries to post the runnable through the runner's remote first and runs it on the
     * current thread only when that post fails.
     */
    public ActionTask(DeferredRunner runner, Runnable runnable) {
        this.kind = 7;
        this.target = runner;
        this.payload = runnable;
    }

    public ActionTask(NativeAdBinder binder, NativeAdViewHost viewHost) {
        this.kind = 8;
        this.target = binder;
        this.payload = viewHost;
    }

    public ActionTask(NativeAdRenderer renderer, NativeAdViewHost viewHost) {
        this.kind = 9;
        this.target = renderer;
        this.payload = viewHost;
    }

    public ActionTask(ResponseProvider provider, ResponseCallback callback) {
        this.kind = 10;
        this.target = provider;
        this.payload = callback;
    }

    /**
     * Case 11 ignores the provider and only completes the result from the cached settings value.
     */
    public ActionTask(ResponseProvider provider, SettableResult result) {
        this.kind = 11;
        this.target = provider;
        this.payload = result;
    }

    public ActionTask(WebViewSetup setup, AdWebViewHandle webViewHandle) {
        this.kind = 12;
        this.target = setup;
        this.payload = webViewHandle;
    }

    public ActionTask(MessageHandler handler, String str) {
        this.kind = 2;
        this.target = handler;
        this.payload = str;
    }

    /**
     * Case 25 calls the callable on the thread that runs this task and completes the result with
     * its value or exception.
     */
    public ActionTask(PendingResultImpl result, Callable callable) {
        this.kind = 25;
        this.target = result;
        this.payload = callable;
    }

    /**
     * Unlike most constructors the runner goes into payload and the source result into target;
     * runAndReport relies on exactly these roles.
     */
    public ActionTask(ContinuationRunner runner, PendingResult source) {
        this.kind = 24;
        this.payload = runner;
        this.target = source;
    }

    /**
     * Kind 29 has no case of its own in run(); it reaches reportFailure through the default
     * branch.
     */
    public ActionTask(FailureListenerEntry entry, ListenableResult result) {
        this.kind = 29;
        this.payload = entry;
        this.target = result;
    }

    /**
     * Completes the continuation's own result from the source result. A canceled source cancels
     * the continuation result without calling the continuation; otherwise the continuation's
     * return value becomes the result and any exception it throws becomes the failure.
     */
    private final void runAndReport() {
        // Only canceled is checked here, so a source that failed with an exception still goes to
        // the continuation, which decides what to do with it.
        if (((PendingResultImpl) ((PendingResult) this.target)).canceled) {
            PendingResultImpl resultTask = (PendingResultImpl) ((ContinuationRunner) this.payload).result;
            synchronized (resultTask.lock) {
                // A result already completed, whether by another path or an earlier run, is left
                // untouched, so listeners are not flushed a second time.
                if (resultTask.complete) {
                    return;
                }

                // complete and canceled are both set inside the lock so a concurrent reader never
                // sees canceled without complete.
                resultTask.complete = true;
                resultTask.canceled = true;

            }

            // Flushing happens after the lock is released, so listener code runs without holding
            // the result's lock.
            resultTask.listeners.flush(resultTask);

            return;
        }
        // Only reached for a source that was not canceled.
        Object obj;
        try {
            obj = ((ResultMapper) ((ContinuationRunner) this.payload).continuation).then((PendingResult) this.target);
        } catch (WrappedExecutionException wrappedException) {
            // A WrappedExecutionException whose cause is an Exception reports that cause instead
            // of the wrapper, so callers see the original failure; a cause that is an Error or
            // null keeps the wrapper itself as the reported exception.
            if ((wrappedException.getCause() instanceof Exception)) {
                ((PendingResultImpl) ((ContinuationRunner) this.payload).result).setException((Exception) wrappedException.getCause());

            } else {
                ((PendingResultImpl) ((ContinuationRunner) this.payload).result).setException(wrappedException);

            }

            // Returning here keeps setResult below from being called after the result was already
            // failed.
            return;
        } catch (Exception exception) {
            ((PendingResultImpl) ((ContinuationRunner) this.payload).result).setException(exception);

            // Any other Exception from the continuation fails the result directly; Errors are not
            // caught and propagate to whatever thread runs this task.
            return;
        }

        ((PendingResultImpl) ((ContinuationRunner) this.payload).result).setResult(obj);

    }

    /**
     * Delivers the source result's exception to the entry's failure listener. The entry lock is
     * taken first and the result lock second, and onFailure is called while the entry lock is
     * still held, so code that clears the listener under that lock cannot race with delivery.
     */
    private final void reportFailure() {
        synchronized (((FailureListenerEntry) this.payload).lock) {
            FailureListenerEntry entry = (FailureListenerEntry) this.payload;
            // A null listener means nothing is notified and the task ends quietly.
            if ((FailureListener) entry.listener != null) {
                FailureListener listener = (FailureListener) entry.listener;
                ListenableResultImpl result = (ListenableResultImpl) ((ListenableResult) this.target);
                Exception exception;
                // The exception is copied out under the result's own lock, and that lock is
                // dropped before the listener is called.
                synchronized (result.lock) {
                    exception = result.exception;
                }

                listener.onFailure(exception);

            }

        }

    }

    /**
     * Case 15 copies everything from the stream into the descriptor and closes both ends.
     */
    public ActionTask(InputStream inputStream, ParcelFileDescriptor parcelFileDescriptor) {
        this.kind = 15;
        this.target = inputStream;
        this.payload = parcelFileDescriptor;
    }

    public ActionTask(EventRelay relay, String str) {
        this.kind = 16;
        this.target = relay;
        this.payload = str;
    }

    public ActionTask(EventForwarder forwarder, String str) {
        this.kind = 17;
        this.target = forwarder;
        this.payload = str;
    }

    /**
     * Case 23 builds the holder's client on first run only.
     */
    public ActionTask(LazyClientHolder clientHolder, Context context) {
        this.kind = 23;
        this.target = clientHolder;
        this.payload = context;
    }

    /**
     * The owner goes into payload and the argument into target, matching the cast order in case
     * 18.
     */
    public ActionTask(com.google.android.gms.internal.ads.a3_2 owner, com.google.android.gms.internal.ads.t2_2 argument) {
        this.kind = 18;
        this.payload = owner;
        this.target = argument;
    }

    /**
     * Case 0 converts the event info to a parcel before sending it through the holder's remote
     * callback.
     */
    public ActionTask(CallbackHolder holder, EventInfo eventInfo) {
        this.kind = 0;
        this.payload = holder;
        this.target = eventInfo;
    }

    /**
     * Case 20 reports the exception as a load error only when the operation's event source has an
     * error reporter.
     */
    public ActionTask(LoadOperation operation, IOException iOException) {
        this.kind = 20;
        this.payload = operation;
        this.target = iOException;
    }

    /**
     * Kinds 13 and 14 differ only in how call.owner is cast before the same v0 call.
     */
    public ActionTask(DeferredCall call, zzvc event) {
        this.kind = 13;
        this.target = call;
        this.payload = event;
    }

    /**
     * The marker argument is never stored; it only selects kind 14 instead of 13.
     */
    public ActionTask(DeferredCall call, zzvc event, Marker marker) {
        this.kind = 14;
        this.target = call;
        this.payload = event;
    }

    public ActionTask(TaggedTask taggedTask, zzhs trackFormat) {
        this.kind = 19;
        this.payload = taggedTask;
        this.target = trackFormat;
    }

    /**
     * As with the other marker constructor, the marker only selects kind 21, which treats the task
     * source as a video source rather than an audio source.
     */
    public ActionTask(TaggedTask taggedTask, zzhs trackFormat, Marker marker) {
        this.kind = 21;
        this.payload = taggedTask;
        this.target = trackFormat;
    }

    /**
     * The counters go into target; case 22 only synchronizes on them.
     */
    public ActionTask(TaggedTask taggedTask, CounterSet counters) {
        this.kind = 22;
        this.payload = taggedTask;
        this.target = counters;
    }

    @Override
    public final void run() {
        // Every case ends in return, so exactly one branch runs per call.
        int i = this.kind;
        // Reused as a flag: in case 3 it is compared with the track type, where 1 is MediaPlayer's
        // video track type, and in cases 5 and 9 it is cleared to 0 to record that a condition
        // failed.
        int i2 = 1;
        // Stays null unless case 9 finds an ad view to take a context from.
        Context context = null;
        switch (i) {
            case 0:
                // A RemoteException from the callback is logged and swallowed, so a dead remote
                // side never fails the thread running this task.
                try {
                    ((RemoteCallback) ((CallbackHolder) this.payload).callback).deliver(EventParcels.toParcel((EventInfo) this.target));

                } catch (RemoteException e) {
                    Logger2.error("#007 Could not call remote method.", e);

                }

                return;
            case 1:
                // launch is called statically, so the instance read from Services is never used in
                // this branch.
                OverlayLauncher overlayLauncher = Services.instance.overlayLauncher;
                OverlayLauncher.launch(((zzapp) this.payload).a, (AdOverlayInfoParcel) this.target, true);

                return;
            // Hands the stored string straight to the message handler.
            case 2:
                MessageHandler messageHandler = (MessageHandler) this.target;
                String str = (String) this.payload;
                Object sharedState = HandlerState.shared;
                messageHandler.handle(str);

                return;
            // Builds an onMetadataEvent map from the player's track list, then notifies the video
            // listener whether or not any metadata was sent.
            case 3:
                zzazo videoView = (zzazo) this.payload;
                MediaPlayer mediaPlayer = (MediaPlayer) this.target;
                Map mapR = zzazo.r;
                Objects.requireNonNull(videoView);
                Flag metadataFlag = Flags.metadataEvents;
                // Metadata is gathered only when this flag is on; the listener call after the
                // block runs either way.
                if (((Boolean) Singletons.instance.flags.get(metadataFlag)).booleanValue()) {
                    // Without a dispatch target or a player there is nothing to report, so tracks
                    // are not read at all.
                    if (videoView.c != null && mediaPlayer != null) {
                        MediaPlayer.TrackInfo[] trackInfoArr = mediaPlayer.getTrackInfo();
                        // getTrackInfo can return null, and then no event is sent.
                        if (trackInfoArr != null) {
                            HashMap map = new HashMap();
                            int length = trackInfoArr.length;
                            for (int i4 = 0; i4 < length; i4++) {
                                MediaPlayer.TrackInfo trackInfo = trackInfoArr[i4];
                                if (trackInfo != null) {
                                    int trackType = trackInfo.getTrackType();
                                    // Video tracks (type 1) fill the video keys; audio tracks
                                    // (type 2) go to the else branch and every other type is
                                    // skipped. With several tracks of one type, later ones
                                    // overwrite earlier keys.
                                    if (trackType == i2) {
                                        MediaFormat mediaFormatInfo = trackInfo.getFormat();
                                        if (mediaFormatInfo != null) {
                                            if (mediaFormatInfo.containsKey("frame-rate")) {
                                                // The frame rate can be stored as a float or an int;
                                                // getFloat throws ClassCastException for an int, so
                                                // the int is read instead. A float 29.97 becomes
                                                // "29.97" and an int 30 becomes "30".
                                                try {
                                                    map.put("frameRate", String.valueOf(mediaFormatInfo.getFloat("frame-rate")));

                                                } catch (ClassCastException e2) {
                                                    map.put("frameRate", String.valueOf(mediaFormatInfo.getInteger("frame-rate")));

                                                }

                                            }

                                            if (mediaFormatInfo.containsKey("bitrate")) {
                                                // The bitrate is also kept on the video view itself,
                                                // not only sent in the event.
                                                videoView.q = Integer.valueOf(mediaFormatInfo.getInteger("bitrate"));

                                                map.put("bitRate", String.valueOf(videoView.q));

                                            }

                                            // Resolution is sent only when both dimensions exist,
                                            // formatted as width x height, such as "1920x1080".
                                            if (mediaFormatInfo.containsKey("width") && mediaFormatInfo.containsKey("height")) {
                                                int width = mediaFormatInfo.getInteger("width");
                                                int height = mediaFormatInfo.getInteger("height");
                                                // 23 is only the starting capacity; the builder
                                                // grows if the text is longer.
                                                StringBuilder sb = new StringBuilder(23);
                                                sb.append(width);
                                                sb.append("x");
                                                sb.append(height);
                                                map.put("resolution", sb.toString());

                                            }

                                            if (mediaFormatInfo.containsKey("mime")) {
                                                map.put("videoMime", mediaFormatInfo.getString("mime"));

                                            }

                                            // The codecs-string format key exists from API level
                                            // 30, so on older devices the codec entry is simply
                                            // left out.
                                            if (Build.VERSION.SDK_INT >= 30 && mediaFormatInfo.containsKey("codecs-string")) {
                                                map.put("videoCodec", mediaFormatInfo.getString("codecs-string"));

                                            }

                                        }

                                    } else {
                                        // Non-audio, non-video tracks such as subtitles are
                                        // skipped.
                                        if (trackType != 2) {
                                            continue;
                                        }

                                        MediaFormat mediaFormatInfo = trackInfo.getFormat();
                                        if (mediaFormatInfo == null) {
                                            continue;
                                        }

                                        if (mediaFormatInfo.containsKey("mime")) {
                                            map.put("audioMime", mediaFormatInfo.getString("mime"));

                                        }

                                        // Same API level 30 guard as the video codec entry.
                                        if (Build.VERSION.SDK_INT >= 30 && mediaFormatInfo.containsKey("codecs-string")) {
                                            map.put("audioCodec", mediaFormatInfo.getString("codecs-string"));

                                        }

                                    }

                                }

                            }

                            // An empty map means no track gave any usable field, and then no event
                            // is dispatched.
                            if (!map.isEmpty()) {
                                videoView.c.dispatchEvent("onMetadataEvent", map);

                            }

                        }

                    }

                }

                // Runs even when the metadata flag is off or no event was sent.
                VideoListener videoListener = ((zzazo) this.payload).p;
                if (videoListener != null) {
                    ((zzbad) videoListener).i();

                }

                return;
            // Passes a message string to the web view's client bridge as a Uri.
            case 4:
                GmsgRelay relay = (GmsgRelay) this.target;
                String str2 = (String) this.payload;
                WebViewHost host = relay.host;
                Uri uri = Uri.parse(str2);
                WebViewClientBridge clientBridge = host.webView.getClientBridge();
                // With no bridge the message is dropped after a warning.
                if (clientBridge == null) {
                    Logger2.logWarning("Unable to pass GMSG, no AdWebViewClient for AdWebView!");

                } else {
                    ((WebViewClientBridgeImpl) clientBridge).passGmsg(uri);

                }

                return;
            // Optionally runs the supplied runnable, then initializes each mediation adapter named
            // in the cached settings, but only when a listener is registered.
            case 5:
                RewardedAdapterInitializer initializer = (RewardedAdapterInitializer) this.target;
                Runnable runnable = (Runnable) this.payload;
                Objects.requireNonNull(initializer);
                com.google.android.gms.common.internal.c_2.b("Adapters must be initialized on the main thread.");

                // A null or empty config map ends the branch before the runnable runs.
                Map map2 = ((SettingsStore) Services.instance.settingsHolder.get()).snapshot().mediationConfigs;
                if (map2 != null) {
                    if (!map2.isEmpty()) {
                        if (runnable != null) {
                            try {
                                // Any Throwable from the runnable is logged and ends the branch,
                                // so no adapter is initialized on this run.
                                runnable.run();

                            } catch (Throwable th) {
                                Logger2.warn("Could not initialize rewarded ads.", th);

                                return;
                            }

                        }

                        // i2 stays 1 only when the initializer has a listener; without one,
                        // adapter setup is skipped.
                        if (initializer.listenerState.listener.get() == null) {
                            i2 = 0;
                        }

                        if (i2 != 0) {
                            // Maps each adapter name to every non-null parameter string that names
                            // it across all configs. Example: entries ("p1", [A, B]) and (null,
                            // [A]) give A -> ["p1"] and B -> ["p1"]; an adapter listed only with
                            // null parameters still gets an empty list.
                            HashMap map3 = new HashMap();
                            Iterator it = map2.values().iterator();
                            while (it.hasNext()) {
                                for (MediationEntry mediationEntry : ((MediationConfig) it.next()).entries) {
                                    String str3 = mediationEntry.parameters;
                                    for (String str4 : mediationEntry.adapters) {
                                        if (!map3.containsKey(str4)) {
                                            map3.put(str4, new ArrayList());

                                        }

                                        if (str3 != null) {
                                            ((Collection) map3.get(str4)).add(str3);

                                        }

                                    }

                                }

                            }

                            // The same empty JSONObject instance is passed to every adapter load.
                            JSONObject jSONObject = new JSONObject();
                            for (Map.Entry entry : (Set<Map.Entry>) map3.entrySet()) {
                                String str5 = (String) entry.getKey();
                                try {
                                    AdapterEntry adapterEntry = initializer.adapterLoader.load(str5, jSONObject);
                                    // An adapter the loader cannot supply is skipped without a log
                                    // line.
                                    if (adapterEntry == null) {
                                        continue;

                                    }

                                    AdapterWrapper adapterWrapper = (AdapterWrapper) adapterEntry.wrapper;
                                    Objects.requireNonNull(adapterWrapper);
                                    boolean initialized;
                                    try {
                                        initialized = adapterWrapper.adapter.isInitialized();

                                    } catch (Throwable th1) {
                                        // Throwables from adapter calls are wrapped in
                                        // AdapterException so the catch below handles them per
                                        // adapter and one failing adapter does not stop the rest.
                                        throw new AdapterException(th1);
                                    }

                                    // Already initialized adapters are left alone, and ones that
                                    // do not support initialization are skipped.
                                    if (!initialized) {
                                        boolean canInitialize;
                                        try {
                                            canInitialize = adapterWrapper.adapter.supportsInitialization();

                                        } catch (Throwable th2) {
                                            throw new AdapterException(th2);
                                        }

                                        if (!canInitialize) {
                                            continue;

                                        }

                                        InitCallback initCallback = (InitCallback) adapterEntry.listener;
                                        List list = (List) entry.getValue();
                                        Context context2 = initializer.context;
                                        try {
                                            // The context is passed wrapped, together with the
                                            // adapter's collected parameter list.
                                            adapterWrapper.adapter.initialize(new Wrapper<>(context2), initCallback, list);

                                        } catch (Throwable th3) {
                                            throw new AdapterException(th3);

                                        }

                                        String strValueOf = String.valueOf(str5);
                                        // Both arms give the same text; the empty-name arm only
                                        // avoids concatenating an empty string.
                                        Logger2.info(strValueOf.length() != 0 ? "Initialized rewarded video mediation adapter ".concat(strValueOf) : new String("Initialized rewarded video mediation adapter "));

                                    }

                                } catch (AdapterException e3) {
                                    // Logs the failure with the adapter name in quotes and moves
                                    // on to the next adapter.
                                    String strValueOf2 = String.valueOf(str5);
                                    StringBuilder sb2 = new StringBuilder(strValueOf2.length() + 56);
                                    sb2.append("Failed to initialize rewarded video mediation adapter \"");
                                    sb2.append(str5);
                                    sb2.append("\"");
                                    Logger2.warn(sb2.toString(), e3);

                                }

                            }

                        }

                    }

                }

                return;
            // Posts the JSON payload to the updater's web view under the AFMA_updateActiveView
            // event name.
            case 6:
                ActiveViewUpdater updater = (ActiveViewUpdater) this.target;
                JSONObject jSONObject2 = (JSONObject) this.payload;
                updater.webView.postEvent("AFMA_updateActiveView", jSONObject2);

                return;
            case 7:
                DeferredRunner deferredRunner = (DeferredRunner) this.target;
                Runnable runnable2 = (Runnable) this.payload;
                Objects.requireNonNull(deferredRunner);
                try {
                    // post returning false or throwing RemoteException both make the runnable run
                    // on the current thread instead.
                    if (!deferredRunner.remote.post(new Wrapper<>(runnable2))) {
                        runnable2.run();

                    }

                } catch (RemoteException e4) {
                    runnable2.run();

                }

                return;
            case 8:
                ((NativeAdBinder) this.target).attach((NativeAdViewHost) this.payload);

                return;
            // Places the AdChoices view, either inside an asset slot or over the ad frame,
            // registers it with the host, then fills the media asset with content or with a
            // fallback image.
            case 9:
                NativeAdRenderer renderer = (NativeAdRenderer) this.target;
                NativeAdViewHost viewHost = (NativeAdViewHost) this.payload;
                // A slot is searched only when the config prefers or allows one.
                if (!renderer.config.prefersAssetSlot() && !renderer.config.allowsAssetSlot()) {
                    i2 = 0;
                }

                ViewGroup viewGroup = null;
                if (i2 != 0) {
                    // The two asset ids are tried in this order, and the first one whose view is a
                    // ViewGroup becomes the slot.
                    String[] strArr = {"1098", "3011"};
                    for (int i6 = 0; i6 < 2; i6++) {
                        View assetView = viewHost.getAssetView(strArr[i6]);
                        if (assetView != null && (assetView instanceof ViewGroup)) {
                            viewGroup = (ViewGroup) assetView;

                            break;
                        }

                    }

                }

                // From here i2 means a slot was actually found, whatever the config allowed.
                if (viewGroup != null) {
                    i2 = 1;
                } else {
                    i2 = 0;
                }

                Context context3 = viewHost.getAdView().getContext();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                View view;
                // adChoicesView is read under the native ad's lock, and read again under the lock
                // below; a view that is non-null at the first read is the one used.
                synchronized (renderer.nativeAd) {
                    view = renderer.nativeAd.adChoicesView;

                }

                View view2;
                if (view != null) {
                    View view3;
                    synchronized (renderer.nativeAd) {
                        view3 = renderer.nativeAd.adChoicesView;

                    }

                    zzadz adChoicesOptions = renderer.adChoicesOptions;
                    // A custom placement applies only when the view is not going into a slot,
                    // since a slot decides its own layout.
                    if (adChoicesOptions != null && i2 == 0) {
                        NativeAdRenderer.applyPlacement(layoutParams, adChoicesOptions.e);
                        view3.setLayoutParams(layoutParams);

                    }

                    view2 = view3;
                } else {
                    // With no ready view, one is built from the AdChoices info if the ad offers it
                    // in that form; otherwise there is no AdChoices view.
                    if (renderer.nativeAd.getAdChoicesInfo() instanceof AdChoicesInfo) {
                        AdChoicesInfo adChoicesInfo = (AdChoicesInfo) renderer.nativeAd.getAdChoicesInfo();
                        if (i2 == 0) {
                            NativeAdRenderer.applyPlacement(layoutParams, adChoicesInfo.placement);

                        }

                        view2 = new zzadt(context3, adChoicesInfo, layoutParams);
                        Flag descriptionFlag = Flags.adChoicesDescription;
                        // The content description text comes from a flag value.
                        view2.setContentDescription((CharSequence) Singletons.instance.flags.get(descriptionFlag));

                    } else {
                        view2 = null;
                    }

                }

                if (view2 != null) {
                    // A View can have only one parent and addView throws IllegalStateException
                    // otherwise, so the view is first detached from any earlier parent.
                    if ((view2.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) view2.getParent()).removeView(view2);

                    }

                    if (i2 != 0) {
                        // The slot's old children are cleared so the AdChoices view is its only
                        // child.
                        viewGroup.removeAllViews();
                        viewGroup.addView(view2);

                    } else {
                        // Without a slot the view is wrapped in a full-size AdChoicesView layered
                        // into the host frame; if the frame is null it is still registered below
                        // but not shown.
                        RelativeLayout adChoicesLayout = new AdChoicesView(viewHost.getAdView().getContext());
                        adChoicesLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        adChoicesLayout.addView(view2);
                        FrameLayout frame = viewHost.getFrame();
                        if (frame != null) {
                            frame.addView(adChoicesLayout);

                        }

                    }

                    // Registration happens whether the view went into a slot or the frame.
                    viewHost.registerView(viewHost.getAdChoicesKey(), view2, true);

                }

                String[] strArr2 = AssetIds.mediaIds;
                int length2 = strArr2.length;
                ViewGroup viewGroup2 = null;
                // The first media asset id whose view is a ViewGroup becomes the media container.
                for (int i7 = 0; i7 < length2; i7++) {
                    View mediaView = viewHost.getAssetView(strArr2[i7]);
                    if (mediaView instanceof ViewGroup) {
                        viewGroup2 = (ViewGroup) mediaView;

                        break;
                    }

                }

                // Scheduled even when no media container was found, so the executed task receives
                // null in that case.
                renderer.executor.execute(new GroupViewTask(renderer, viewGroup2));

                if (viewGroup2 != null) {
                    // When the ad has media content, the media controller, if any, gets a callback
                    // that carries the host and container.
                    if (renderer.hasMediaContent(viewGroup2)) {
                        if (renderer.nativeAd.getMediaController() != null) {
                            renderer.nativeAd.getMediaController().setCallback(new DeferredCall(renderer, viewHost, viewGroup2));

                        }

                    } else {
                        // Without media content the container is cleared and filled with a static
                        // image instead.
                        viewGroup2.removeAllViews();
                        View adView = viewHost.getAdView();
                        if (adView != null) {
                            context = adView.getContext();

                        }

                        if (context != null) {
                            Flag imageFlag = Flags.useMainImage;
                            WrapperRef imageRef = null;
                            // The flag chooses the main-image provider; otherwise the native ad's
                            // own image asset is used.
                            if (((Boolean) Singletons.instance.flags.get(imageFlag)).booleanValue()) {
                                MainImageSource mainImageSource = renderer.mainImageProvider.get();
                                // A missing image source or a RemoteException ends the whole run
                                // here, so no image is added.
                                if (mainImageSource == null) {
                                    return;

                                }

                                try {
                                    imageRef = mainImageSource.getMainImage();

                                } catch (RemoteException e5) {
                                    Logger2.logError("Could not get main image drawable");

                                    return;
                                }

                            } else {
                                ImageAsset imageAsset = renderer.nativeAd.getImage();
                                if (imageAsset == null) {
                                    return;

                                }

                                try {
                                    imageRef = imageAsset.getDrawable();

                                } catch (RemoteException e6) {
                                    Logger2.logError("Could not get drawable from image");

                                    return;
                                }

                            }

                            if (imageRef != null) {
                                Drawable drawable = (Drawable) Wrapper.unwrap(imageRef);
                                if (drawable != null) {
                                    ImageView imageView = new ImageView(context);
                                    imageView.setImageDrawable(drawable);
                                    WrapperRef scaleTypeRef = viewHost.getScaleType();
                                    // The host's scale type is used only when it provides one and
                                    // the flag is on; otherwise CENTER_INSIDE fits the whole image
                                    // in the container.
                                    if (scaleTypeRef != null) {
                                        Flag scaleFlag = Flags.useViewScaleType;
                                        if (((Boolean) Singletons.instance.flags.get(scaleFlag)).booleanValue()) {
                                            imageView.setScaleType((ImageView.ScaleType) Wrapper.unwrap(scaleTypeRef));

                                        } else {
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                        }

                                    } else {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                    }

                                    // The image fills the container in both directions.
                                    imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                                    viewGroup2.addView(imageView);

                                }

                            }

                        }

                    }

                }

                return;
            case 10:
                ResponseProvider responseProvider = (ResponseProvider) this.target;
                ResponseCallback responseCallback = (ResponseCallback) this.payload;
                Objects.requireNonNull(responseProvider);
                try {
                    // The provider's response goes straight to the callback; a RemoteException is
                    // logged at debug level with an empty message and not rethrown.
                    responseCallback.onResponse(responseProvider.getResponse());

                } catch (RemoteException e7) {
                    Logger2.debug("", e7);

                }

                return;
            case 11:
                // TextUtils.isEmpty treats both null and "" as missing, and either case fails the
                // result with a message-less Exception.
                String strF = ((SettingsStore) Services.instance.settingsHolder.get()).snapshot().cachedValue;
                if (!TextUtils.isEmpty(strF)) {
                    ((SettableResult) this.payload).set(strF);

                } else {
                    ((SettableResult) this.payload).setException(new Exception());

                }

                return;
            case 12:
                WebViewSetup webViewSetup = (WebViewSetup) this.target;
                AdWebViewHandle webViewHandle = (AdWebViewHandle) this.payload;
                Objects.requireNonNull(webViewSetup);
                // The handle is prepared before its client is read, and video options are applied
                // only when both options and client exist.
                webViewHandle.prepare();
                VideoOptionsTarget optionsTarget = webViewHandle.getClient();
                zzaaq videoOptions = webViewSetup.options.videoOptions;
                if (videoOptions != null && optionsTarget != null) {
                    optionsTarget.applyVideoOptions(videoOptions);

                }

                return;
            case 13:
                DeferredCall call = (DeferredCall) this.target;
                zzvc event = (zzvc) this.payload;
                ((com.google.android.gms.internal.ads.r1_2) call.owner).d.v0(event);

                return;
            case 14:
                DeferredCall call2 = (DeferredCall) this.target;
                zzvc event2 = (zzvc) this.payload;
                ((com.google.android.gms.internal.ads.t1_2) call2.owner).d.v0(event2);

                return;
            case 15:
                // Copies the stream into the descriptor's output, closing both afterwards.
                InputStream inputStream = (InputStream) this.target;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.payload;
                // Both streams are closed whatever happens; I/O failures are ignored.
                try (InputStream source = inputStream;
                     ParcelFileDescriptor.AutoCloseOutputStream autoCloseOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor)) {
                    // try-with-resources closes the output stream first and the input second; an
                    // IOException while copying or closing is swallowed, so partial writes are not
                    // reported.
                    StreamUtils.copy(source, autoCloseOutputStream, false);

                } catch (IOException e8) {
                }

                return;
            case 16:
                // Cases 16 and 17 both pass the string straight to the holder's handler.
                EventRelay eventRelay = (EventRelay) this.target;
                String str6 = (String) this.payload;
                eventRelay.handler.handle(str6);

                return;
            case 17:
                EventForwarder eventForwarder = (EventForwarder) this.target;
                String str7 = (String) this.payload;
                eventForwarder.handler.handle(str7);

                return;
            case 18:
                com.google.android.gms.internal.ads.a3_2.y((com.google.android.gms.internal.ads.a3_2) this.payload, (com.google.android.gms.internal.ads.t2_2) this.target);

                return;
            // Sends an onMetadataEvent with three fields of the audio format when the flag is on
            // and both a listener and a format exist.
            case 19:
                TaggedTask taggedTask = (TaggedTask) this.payload;
                zzhs trackFormat = (zzhs) this.target;
                // The listener is read through a reference and may be gone, in which case nothing
                // is sent.
                EventTarget eventTarget = (PlayerEventTarget) ((PlayerEventBase) ((AudioEventSource) taggedTask.source)).listenerRef.get();
                Flag metadataFlag2 = Flags.metadataEvents;
                if (((Boolean) Singletons.instance.flags.get(metadataFlag2)).booleanValue()) {
                    if (eventTarget != null && trackFormat != null) {
                        HashMap map4 = new HashMap();
                        // HashMap allows null values, so a missing field is sent as a null entry
                        // rather than dropped.
                        map4.put("audioMime", trackFormat.e);
                        map4.put("audioSampleMime", trackFormat.f);
                        map4.put("audioCodec", trackFormat.c);
                        eventTarget.dispatchEvent("onMetadataEvent", map4);

                    }

                }

                return;
            case 20:
                LoadEventSource loadEvents = ((LoadOperation) this.payload).events;
                IOException iOException = (IOException) this.target;
                ErrorReporter reporter = ((PlayerEventBase) loadEvents).errorReporter;
                if (reporter != null) {
                    reporter.report("onLoadError", iOException);

                }

                return;
            // Video counterpart of case 19, sending frame rate, bit rate, resolution, MIME and
            // codec fields from the format.
            case 21:
                TaggedTask taggedTask2 = (TaggedTask) this.payload;
                zzhs trackFormat2 = (zzhs) this.target;
                EventTarget eventTarget2 = (PlayerEventTarget) ((PlayerEventBase) ((VideoEventSource) taggedTask2.source)).listenerRef.get();
                Flag metadataFlag3 = Flags.metadataEvents;
                if (((Boolean) Singletons.instance.flags.get(metadataFlag3)).booleanValue()) {
                    if (eventTarget2 != null && trackFormat2 != null) {
                        HashMap map5 = new HashMap();
                        map5.put("frameRate", String.valueOf(trackFormat2.l_3));
                        map5.put("bitRate", String.valueOf(trackFormat2.b));
                        // Resolution is built from fields j and k as "jxk", for example 1280 and
                        // 720 giving "1280x720".
                        int i8 = trackFormat2.j;
                        int i9 = trackFormat2.k;
                        StringBuilder sb3 = new StringBuilder(23);
                        sb3.append(i8);
                        sb3.append("x");
                        sb3.append(i9);
                        map5.put("resolution", sb3.toString());
                        map5.put("videoMime", trackFormat2.e);
                        map5.put("videoSampleMime", trackFormat2.f);
                        map5.put("videoCodec", trackFormat2.c);
                        eventTarget2.dispatchEvent("onMetadataEvent", map5);

                    }

                }

                return;
            case 22:
                synchronized (((CounterSet) this.target)) {
                }

                VideoEventSource videoSource = (VideoEventSource) ((TaggedTask) this.payload).source;
                Objects.requireNonNull(videoSource);

                return;
            // Creates the holder's client at most once; later runs find it set and do nothing.
            case 23:
                LazyClientHolder clientHolder = (LazyClientHolder) this.target;
                Context context4 = (Context) this.payload;
                // The lock makes the null check and the assignment atomic, so two concurrent runs
                // cannot each create a client.
                synchronized (clientHolder.lock) {
                    if (clientHolder.client == null) {
                        AdapterCreator adapterCreator = new AdapterCreator();
                        clientHolder.client = new ClientProxy(context4, ((RemoteClient) new ClientCreator(Singletons.instance.remoteFactory, context4, adapterCreator).create(context4, false)));

                    }

                }

                return;
            case 24:
                runAndReport();

                return;
            // Exceptions from the callable fail the result; Errors are not caught.
            case 25:
                try {
                    ((PendingResultImpl) this.target).setResult(((Callable) this.payload).call());

                } catch (Exception e9) {
                    ((PendingResultImpl) this.target).setException(e9);

                }

                return;
            // When the gate call with this bundle returns true, drains extraction tasks one by
            // one, routing each to the handler for its type.
            case 26:
                com.google.android.play.core.assetpacks.n_2 assetPacks = (com.google.android.play.core.assetpacks.n_2) this.target;
                Bundle bundle = (Bundle) this.payload;
                com.google.android.play.core.assetpacks.o0_2 packGate = assetPacks.g;
                if (((Boolean) packGate.b(new BundleCall(packGate, bundle, null))).booleanValue()) {
                    com.google.android.play.core.assetpacks.e0_2 extractor = assetPacks.h;
                    Objects.requireNonNull(extractor);
                    LevelLogger logger = com.google.android.play.core.assetpacks.e0_2.j;
                    logger.log(3, "Run extractor loop", new Object[0]);
                    // compareAndSet lets only one thread loop at a time; a second caller logs and
                    // returns while the first keeps draining.
                    if (extractor.i.compareAndSet(false, true)) {
                        while (true) {
                            ExtractionTask task = null;
                            try {
                                // A failed fetch leaves task null, which ends the loop below after
                                // its error is reported.
                                task = extractor.h.a();

                            } catch (com.google.android.play.core.assetpacks.d0_2 e10) {
                                com.google.android.play.core.assetpacks.e0_2.j.log(6, "Error while getting next extraction task: %s", new Object[]{e10.getMessage()});
                                // The failure is reported for the exception's a value only when
                                // that value is zero or more.
                                if (e10.a >= 0) {
                                    extractor.g.a().b(e10.a);
                                    extractor.a(e10.a, e10);

                                }

                            }

                            if (task == null) {
                                // The looping flag is cleared before returning so a later run can
                                // start the loop again.
                                extractor.i.set(false);

                                return;
                            }

                            try {
                                // Types are tested in this order and each known type goes to its
                                // own handler; an unknown type is logged and the loop carries on.
                                if ((task instanceof com.google.android.play.core.assetpacks.b0_2)) {
                                    extractor.b.a((com.google.android.play.core.assetpacks.b0_2) task);

                                } else if ((task instanceof com.google.android.play.core.assetpacks.f1_2)) {
                                    extractor.c.a((com.google.android.play.core.assetpacks.f1_2) task);

                                } else if ((task instanceof com.google.android.play.core.assetpacks.u0_2)) {
                                    extractor.d.a((com.google.android.play.core.assetpacks.u0_2) task);

                                } else if ((task instanceof com.google.android.play.core.assetpacks.w0_2)) {
                                    extractor.e.a((com.google.android.play.core.assetpacks.w0_2) task);

                                } else if ((task instanceof com.google.android.play.core.assetpacks.z0_2)) {
                                    extractor.f.a((com.google.android.play.core.assetpacks.z0_2) task);

                                } else {
                                    com.google.android.play.core.assetpacks.e0_2.j.log(6, "Unknown task type: %s", new Object[]{task.getClass().getName()});

                                }

                            } catch (Exception e11) {
                                // A failing task's id is reported and the loop continues with the
                                // next task.
                                com.google.android.play.core.assetpacks.e0_2.j.log(6, "Error during extraction task: %s", new Object[]{e11.getMessage()});
                                extractor.g.a().b(task.id);
                                extractor.a(task.id, e11);

                            }

                        }

                    } else {
                        logger.log(5, "runLoop already looping; return", new Object[0]);

                    }

                }

                return;
            case 27:
                // Forwards the intent to the receiver's b handler together with its c value.
                com.google.android.play.core.assetpacks.q0_2 receiver = (com.google.android.play.core.assetpacks.q0_2) this.target;
                Intent intent = (Intent) this.payload;
                receiver.b.a(receiver.c, intent);

                return;
            // Keeps only the current data in a pack's directory: entries named neither c nor
            // stale.tmp are passed to q_2.h, and inside the directory named c every entry not
            // named d is too. Example with c = 3 and d = 17: "2" is handed to q_2.h and "3/16"
            // too, while "3/17" and "stale.tmp" stay.
            case 28:
                com.google.android.play.core.assetpacks.x0_2 cleaner = (com.google.android.play.core.assetpacks.x0_2) this.target;
                com.google.android.play.core.assetpacks.w0_2 packInfo = (com.google.android.play.core.assetpacks.w0_2) this.payload;
                com.google.android.play.core.assetpacks.q_2 storage = cleaner.a;
                String str8 = packInfo.b;
                int i10 = packInfo.c;
                long j = packInfo.d;
                File fileA = storage.a(str8);
                // A pack directory that does not exist is left alone.
                if (fileA.exists()) {
                    for (File file : fileA.listFiles()) {
                        if (file.getName().equals(String.valueOf(i10)) || file.getName().equals("stale.tmp")) {
                            if (file.getName().equals(String.valueOf(i10))) {
                                File[] fileArrListFiles = file.listFiles();
                                int length3 = fileArrListFiles.length;
                                for (int i11 = 0; i11 < length3; i11++) {
                                    File file2 = fileArrListFiles[i11];
                                    if (!file2.getName().equals(String.valueOf(j))) {
                                        com.google.android.play.core.assetpacks.q_2.h(file2);

                                    }

                                }

                            }

                        } else {
                            com.google.android.play.core.assetpacks.q_2.h(file);

                        }

                    }

                }

                return;
            default:
                // Handles kind 29 and any other value without its own case.
                reportFailure();

        }

    }

    /**
     * Kind 1 launches the overlay described by the parcel through the owner's a field.
     */
    public ActionTask(zzapp overlayOwner, AdOverlayInfoParcel parcel) {
        this.kind = 1;
        this.payload = overlayOwner;
        this.target = parcel;
    }

    /**
     * Kind 3 reads this player's tracks and reports metadata through the video view.
     */
    public ActionTask(zzazo videoView, MediaPlayer mediaPlayer) {
        this.kind = 3;
        this.payload = videoView;
        this.target = mediaPlayer;
    }

    /**
     * Kind 26 runs the extraction loop when the gate accepts this bundle.
     */
    public ActionTask(com.google.android.play.core.assetpacks.n_2 assetPacks, Bundle bundle) {
        this.kind = 26;
        this.target = assetPacks;
        this.payload = bundle;
    }

    /**
     * Kind 27 forwards the intent to the receiver.
     */
    public ActionTask(com.google.android.play.core.assetpacks.q0_2 receiver, Intent intent) {
        this.kind = 27;
        this.target = receiver;
        this.payload = intent;
    }

    /**
     * Kind 28 cleans the pack directory named in packInfo.
     */
    public ActionTask(com.google.android.play.core.assetpacks.x0_2 cleaner, com.google.android.play.core.assetpacks.w0_2 packInfo) {
        this.kind = 28;
        this.target = cleaner;
        this.payload = packInfo;
    }
}

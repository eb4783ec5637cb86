/*
 * Packs many small, unrelated callbacks into one class: each constructor stores an integer tag and
 * two untyped values, and each interface method or helper casts those values back to the types
 * that constructor stored. The same instance may act as a listener, a database insert step, a
 * runnable, a stream source factory, a success/failure callback or a media event dispatcher,
 * depending on which constructor built it. Several methods switch on tag to choose behaviour, so a
 * method works correctly only on an instance built by the matching constructor. Some instances
 * carry mutable state: two growable lists, a weak-keyed throwable map, a lazily cached map
 * snapshot or a Base64 buffer.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64OutputStream;

import core.AdServices;
import events.VideoEnabledTask;
import listeners.KeyValueListener;
import logging.AdLogger;
import markers.ConstructorMarker;
import runtime.AdUtils;
import runtime.OfflinePingScheduler;
import storage.DatabaseFunction;
import wrappers.ObjectWrapper;

import com.google.android.gms.internal.ads.a2_2;
import com.google.android.gms.internal.ads.ba_2;
import com.google.android.gms.internal.ads.l1_2;
import com.google.android.gms.internal.ads.s2_2;
import com.google.android.gms.internal.ads.zzasu;
import com.google.android.gms.internal.ads.zzhs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

@Deprecated
public final class TaggedTask implements ListenerAction, MessageCallback, DatabaseFunction, BooleanCallback, StreamSourceFactory, ResultCallback, AnalyticsAction, ValueSupplier, GraphRunnable, GraphStep {
    // Selects which behaviour this instance has and how first/second are typed.
    public int tag;
    /**
     * Meaning depends on tag. A method reading first or second casts it to the type its
     * constructor stored, so using a method on an instance of another tag throws
     * ClassCastException.
     */
    public Object first;
    public Object second;

    /**
     * Tag 6: the event name and parameter bundle later passed to invoke as the logEvent arguments.
     */
    public TaggedTask(String name, Bundle params) {
        this.tag = 6;
        this.first = name;
        this.second = params;
    }

    /**
     * Returns true for the four architectures with a matching ELF machine type in
     * detectArchitecture, and false for anything else, including UNKNOWN and UNSUPPORTED.
     */
    public static boolean isSupported(ba_2 architecture) {
        switch (architecture) {
            case ARM7:
            case X86:
            case ARM64:
            case X86_64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tag 19 keeps the signal task in second and the parameters in first; the one-argument form
     * leaves first null.
     */
    public TaggedTask(SignalTask signalTask, zzasu signalParams) {
        this.tag = 19;
        this.second = signalTask;
        this.first = signalParams;
    }

    /**
     * Tag 10: onSuccess and onFailure finish the pending load and then forward the outcome to this
     * callback.
     */
    public TaggedTask(PendingLoad pendingLoad, ResultCallback callback) {
        this.tag = 10;
        this.second = pendingLoad;
        this.first = callback;
    }

    public TaggedTask(SignalTask signalTask) {
        this.tag = 19;
        this.second = signalTask;
        this.first = null;
    }

    /**
     * Tag 21: the default branches of onSuccess and onFailure report this task id to the builder's
     * graph listener.
     */
    public TaggedTask(TaskBuilder builder, TaskId taskId) {
        this.tag = 21;
        this.second = builder;
        this.first = taskId;
    }

    /**
     * Tag 22: the context locates the app's native library directory and the optional a2_2 object
     * receives diagnostics from getAbi, detectArchitecture and reportEnvironment.
     */
    public TaggedTask(Context context, a2_2 reporter) {
        this.tag = 22;
        this.first = context;
        this.second = reporter;
    }

    /**
     * Tag 24: two listener lists sized up front. A count of zero stores the immutable empty list,
     * so the matching add method must not be used for that side.
     */
    public TaggedTask(int i, int i2) {
        this.tag = 24;
        this.first = i == 0 ? Collections.emptyList() : new ArrayList(i);
        this.second = i2 == 0 ? Collections.emptyList() : new ArrayList(i2);
    }

    /**
     * Ignores the marker and delegates to the two-count constructor.
     */
    public TaggedTask(int i, int i2, ConstructorMarker marker) {
        this(i, i2);
    }

    /**
     * Tag 25. The handler is required only when a listener exists; with no listener both fields
     * may be null, and every dispatch method checks second before touching first.
     */
    public TaggedTask(Handler handler, AudioEventListener listener) {
        this.tag = 25;
        Handler handler2 = null;
        if (listener != null) {
            Objects.requireNonNull(handler);
            handler2 = handler;
        }
        this.first = handler2;
        this.second = listener;
    }

    /**
     * Tag 27, same handler rule as the audio constructor.
     */
    public TaggedTask(Handler handler, VideoEventListener listener) {
        this.tag = 27;
        Handler handler2 = null;
        if (listener != null) {
            Objects.requireNonNull(handler);
            handler2 = handler;
        }
        this.first = handler2;
        this.second = listener;
    }

    /**
     * Tag 26 gets a plain map for getUnmodifiableMap, tag 28 a Base64 encoder feeding a 4096-byte
     * initial buffer for toString, and any other tag a concurrent map plus reference queue for
     * getThrowableList.
     */
    public TaggedTask(int i) {
        this.tag = i;
        if (i == 26) {
            this.first = new HashMap();
        } else if (i != 28) {
            // Initial capacity 16, load factor 0.75 and an estimated 10 concurrent writers.
            this.first = new ConcurrentHashMap(16, 0.75f, 10);
            this.second = new ReferenceQueue();
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
            this.first = byteArrayOutputStream;
            // Flags 10 combine Base64.NO_WRAP (2) and Base64.URL_SAFE (8): no line breaks and the
            // URL-safe alphabet.
            this.second = new Base64OutputStream(byteArrayOutputStream, 10);
        }
    }

    /**
     * Tag 7: createSource opens an HTTP source with this string and the loader's timeouts.
     */
    public TaggedTask(MediaLoader loader, String userAgent) {
        this.tag = 7;
        this.first = loader;
        this.second = userAgent;
    }

    /**
     * Tag 12: onResult reads the id entry from this map and sends a message through the bridge.
     */
    public TaggedTask(ValidatorBridge bridge, Map params) {
        this.tag = 12;
        this.second = bridge;
        this.first = params;
    }

    /**
     * Tag 8: createSource puts these bytes in front of the stream from the wrapped factory.
     */
    public TaggedTask(StreamSourceFactory factory, byte[] prefix) {
        this.tag = 8;
        this.first = factory;
        this.second = prefix;
    }

    /**
     * Posts to the handler so the listener runs on the handler's thread; nothing is posted when no
     * listener was given.
     */
    public void dispatchVideoSizeChanged(int width, int height, int rotation, float ratio) {
        Object obj = this.second;
        if (obj != null) {
            ((Handler) this.first).post(new VideoSizeEventTask(this, width, height, rotation, ratio));
        }
    }

    /**
     * Tag 25 and every other tag build the same task class through different constructors; the
     * trailing null selects the second one.
     */
    public void dispatchDecoderInitialized(String decoderName, long initializedTimestamp, long initializationDuration) {
        switch (this.tag) {
            case 25:
                if (this.second != null) {
                    ((Handler) this.first).post(new DecoderInitEventTask(this, decoderName, initializedTimestamp, initializationDuration));
                }
                return;
            default:
                if (this.second != null) {
                    ((Handler) this.first).post(new DecoderInitEventTask(this, decoderName, initializedTimestamp, initializationDuration, null));
                }
                return;
        }
    }

    /**
     * Tag 25 posts the stats task with 0 here and 1 in dispatchDisabled; other tags post a
     * separate enabled-event task.
     */
    public void dispatchEnabled(DecoderStats stats) {
        switch (this.tag) {
            case 25:
                if (this.second != null) {
                    ((Handler) this.first).post(new DecoderStatsEventTask(this, stats, 0));
                }
                return;
            default:
                if (this.second != null) {
                    ((Handler) this.first).post(new VideoEnabledTask(this, stats));
                }
                return;
        }
    }

    public void dispatchInputFormatChanged(zzhs format) {
        switch (this.tag) {
            case 25:
                if (this.second != null) {
                    ((Handler) this.first).post(new PlayerEventTask(this, format));
                }
                return;
            default:
                if (this.second != null) {
                    ((Handler) this.first).post(new PlayerEventTask(this, format, null));
                }
                return;
        }
    }

    public void dispatchDisabled(DecoderStats stats) {
        switch (this.tag) {
            case 25:
                if (this.second != null) {
                    ((Handler) this.first).post(new DecoderStatsEventTask(this, stats, 1));
                }
                return;
            default:
                if (this.second != null) {
                    ((Handler) this.first).post(new PlayerEventTask(this, stats));
                }
                return;
        }
    }

    /**
     * Tag 11: hands both stored strings to the listener in the order first, second.
     */
    @Override
    public final void deliver(Object obj) {
        ((KeyValueListener) obj).onValues((String) this.first, (String) this.second);
    }

    /**
     * Tag 4: forwards the message to the stored receiver. A RemoteException is logged and
     * swallowed, so the caller never sees it.
     */
    @Override
    public final void onMessage(String message) {
        try {
            ((MessageReceiver) this.first).receive(message);
        } catch (RemoteException e) {
            AdLogger.logError("", e);
        }
    }

    /**
     * Returns the list tied to a throwable, or null when create is false and none exists. The weak
     * keys let entries vanish once their throwable is collected.
     */
    public List<Throwable> getThrowableList(Throwable throwable, boolean create) {
        // Drop entries whose throwables have been garbage collected.
        for (Reference reference = ((ReferenceQueue) this.second).poll(); reference != null; reference = ((ReferenceQueue) this.second).poll()) {
            ((ConcurrentHashMap) this.first).remove(reference);
        }
        // The lookup key gets no queue; only the key actually stored below is given the queue, so
        // only stored keys can come back through the poll loop.
        WeakThrowableKey key = new WeakThrowableKey(throwable, null);
        List list = (List) ((ConcurrentHashMap) this.first).get(key);
        if (!create) {
            return list;
        }
        if (list != null) {
            return list;
        }
        // A Vector is synchronized, so the shared list can be appended from several threads;
        // capacity 2 keeps it small.
        Vector<Throwable> vector = new Vector<>(2);
        // If another thread stored a list between the get above and this call, putIfAbsent returns
        // that list and the new Vector is dropped, so all callers share one list per throwable.
        List existing = (List) ((ConcurrentHashMap) this.first).putIfAbsent(new WeakThrowableKey(throwable, (ReferenceQueue) this.second), vector);
        if (existing == null) {
            return vector;
        }
        return existing;
    }

    /**
     * Tag 20: hands the callable to the executor and wraps the resulting future in a builder bound
     * to the stored graph and first value, with no dependencies.
     */
    public <O> TaskBuilder submit(Callable<O> callable, TaskExecutor executor) {
        return new TaskBuilder((TaskGraph) this.second, this.first, TaskGraph.defaultInput, Collections.emptyList(), executor.submit(callable));
    }

    /**
     * Same as submit, but for a result that already exists instead of work still to run.
     */
    public <O> TaskBuilder wrap(PendingResult<O> result) {
        return new TaskBuilder((TaskGraph) this.second, this.first, TaskGraph.defaultInput, Collections.emptyList(), result);
    }

    @Override
    public void onResult(boolean loaded) {
        switch (this.tag) {
            // Tag 12: tells the native JS side that the validator page for this id has loaded; an
            // absent id is sent as null.
            case 12: {
                ValidatorBridge bridge = (ValidatorBridge) this.second;
                Map params = (Map) this.first;
                Objects.requireNonNull(bridge);
                HashMap hashMap = new HashMap();
                hashMap.put("messageType", "validatorHtmlLoaded");
                hashMap.put("id", (String) params.get("id"));
                bridge.messenger.send("sendMessageToNativeJs", hashMap);
                return;
            }
            // Tag 16: marks the web view loaded before notifying its controller, so the controller
            // sees the loaded state.
            default: {
                AdWebViewLoader loader = (AdWebViewLoader) this.first;
                AdWebView webView = (AdWebView) this.second;
                webView.markLoaded();
                ((WebViewController) webView.getController()).onLoadFinished();
                return;
            }
        }
    }

    /**
     * Reads the flag's value from the preferences held by the stored source.
     */
    @Override
    public Object get() {
        FlagSource source = (FlagSource) this.first;
        return ((ConfigFlag) this.second).read(source.preferences);
    }

    /**
     * Both add methods return this so several entries can be chained before onAdLoadedGmsg builds
     * the set.
     */
    public TaggedTask addFirst(ListenerEntry entry) {
        ((List) this.first).add(entry);
        return this;
    }

    public TaggedTask addSecond(ListenerEntry entry) {
        ((List) this.second).add(entry);
        return this;
    }

    public ListenerSet onAdLoadedGmsg() {
        return new ListenerSet((List) this.first, (List) this.second, null);
    }

    /**
     * Prefers os.arch when it is exactly i686 or armv71, then the first entry of
     * Build.SUPPORTED_ABIS, then Build.CPU_ABI, and finally CPU_ABI2 when CPU_ABI is null.
     */
    public String getAbi() {
        HashSet hashSet = new HashSet(Arrays.asList("i686", "armv71"));
        String value = s2_2.OS_ARCH.value();
        if (!TextUtils.isEmpty(value) && hashSet.contains(value)) {
            return value;
        }
        try {
            // Reading the field reflectively lets the code run where it does not exist; the
            // resulting exception is reported with code 2024 and the older CPU_ABI fields are used
            // instead.
            String[] strArr = (String[]) Build.class.getField("SUPPORTED_ABIS").get(null);
            // An empty array is skipped just like a missing field.
            if (strArr != null && strArr.length > 0) {
                return strArr[0];
            }
        } catch (NoSuchFieldException e) {
            a2_2 reporter = (a2_2) this.second;
            if (reporter != null) {
                reporter.b(2024, 0, e);
            }
        } catch (IllegalAccessException e2) {
            a2_2 reporter = (a2_2) this.second;
            if (reporter != null) {
                reporter.b(2024, 0, e2);
            }
        }
        String str = Build.CPU_ABI;
        return str != null ? str : Build.CPU_ABI2;
    }

    /**
     * Reads the ELF header of the first .so file in the app's lib directory and maps its machine
     * type to an architecture; UNKNOWN means no library was found and UNSUPPORTED means one was
     * found but not recognised.
     */
    public ba_2 detectArchitecture() {
        File file = new File(((Context) this.first).getApplicationInfo().dataDir);
        File file2 = new File(file, "lib");
        if (!file2.exists()) {
            a2_2 reporter = (a2_2) this.second;
            if (reporter != null) {
                reporter.e(5017, "No lib/");
            }
            return ba_2.UNKNOWN;
        }
        // Flag 2 is Pattern.CASE_INSENSITIVE, so names such as libx.SO also match.
        File[] libraries = file2.listFiles(new PatternFileFilter(Pattern.compile(".*\\.so$", 2)));
        if (libraries != null && libraries.length != 0) {
            try {
                FileInputStream fileInputStream = new FileInputStream(libraries[0]);
                try {
                    // ELF header: byte 5 is the data encoding (2 = big-endian), bytes 18-19 the machine type.
                    byte[] bArr = new byte[20];
                    // A single read returning fewer than 20 bytes counts as unsupported without a
                    // diagnostic report.
                    if (fileInputStream.read(bArr) != 20) {
                        fileInputStream.close();
                        return ba_2.UNSUPPORTED;
                    } else if (bArr[5] != 2) {
                        // Swapping bytes 19 and 18 before a big-endian getShort reads the field as
                        // little-endian: bytes 18=183 and 19=0 give 183, which maps to ARM64.
                        short s = ByteBuffer.wrap(new byte[]{bArr[19], bArr[18]}).getShort();
                        // Machine 3 maps to X86, 40 to ARM7, 62 to X86_64 and 183 to ARM64; any
                        // other value is UNSUPPORTED and is reported with the header bytes.
                        ba_2 architecture = s != 3 ? s != 40 ? s != 62 ? s != 183 ? ba_2.UNSUPPORTED : ba_2.ARM64 : ba_2.X86_64 : ba_2.ARM7 : ba_2.X86;
                        if (architecture == ba_2.UNSUPPORTED) {
                            reportEnvironment(bArr, (String) null);
                        }
                        fileInputStream.close();
                        return architecture;
                    } else {
                        // Big-endian libraries are rejected before the machine field is read, and
                        // their header is reported.
                        reportEnvironment(bArr, (String) null);
                        fileInputStream.close();
                        return ba_2.UNSUPPORTED;
                    }
                } catch (Throwable th) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable th2) {
                        ErrorUtils.instance.addSuppressed(th, th2);
                    }
                    throw th;
                }
            } catch (IOException e) {
                // IOException, whether from opening, reading or closing, is reported with its text
                // and no header bytes.
                reportEnvironment((byte[]) null, e.toString());
                return ba_2.UNSUPPORTED;
            }
        } else {
            a2_2 reporter = (a2_2) this.second;
            if (reporter != null) {
                reporter.e(5017, "No .so");
            }
            return ba_2.UNKNOWN;
        }
    }

    /**
     * Does nothing unless the a2_2 object is present. Otherwise builds one semicolon-separated
     * line with os.arch, the supported ABIs when readable, CPU_ABI, CPU_ABI2, the optional ELF
     * bytes and the optional debug text, and sends it with code 4007.
     */
    public void reportEnvironment(byte[] bArr, String str) {
        if (((a2_2) this.second) != null) {
            StringBuilder sb = android.support.v4.media.b_2.a("os.arch:");
            sb.append(s2_2.OS_ARCH.value());
            sb.append(";");
            try {
                String[] strArr = (String[]) Build.class.getField("SUPPORTED_ABIS").get(null);
                if (strArr != null) {
                    sb.append("supported_abis:");
                    sb.append(Arrays.toString(strArr));
                    sb.append(";");
                }
            } catch (NoSuchFieldException | IllegalAccessException unused) {
            }
            sb.append("CPU_ABI:");
            sb.append(Build.CPU_ABI);
            sb.append(";");
            sb.append("CPU_ABI2:");
            sb.append(Build.CPU_ABI2);
            sb.append(";");
            if (bArr != null) {
                sb.append("ELF:");
                sb.append(Arrays.toString(bArr));
                sb.append(";");
            }
            if (str != null) {
                sb.append("dbg:");
                sb.append(str);
                sb.append(";");
            }
            ((a2_2) this.second).e(4007, sb.toString());
        }
    }

    /**
     * Tag 5: keeps the application context, not the given one, but builds the loader from the
     * given context with the registry's client factory.
     */
    public TaggedTask(Context context, String str) {
        this.tag = 5;
        this.second = context.getApplicationContext();
        ClientFactory clientFactory = AdServiceRegistry.instance.clientFactory;
        AdapterCreator adapterCreator = new AdapterCreator();
        Objects.requireNonNull(clientFactory);
        this.first = (NativeAdLoader) new ClientCreator(clientFactory, context, str, adapterCreator, 0).create(context, false);
    }

    /**
     * Tag 0: the owner in second and an empty map in first.
     */
    public TaggedTask(RequestOwner owner) {
        this.tag = 0;
        this.second = owner;
        this.first = new HashMap();
    }

    @Override
    public void onSuccess(Object value) {
        switch (this.tag) {
            // Tag 9: builds the report URL from the request parts, the stored string and this
            // result, then sends it.
            case 9: {
                String result = (String) value;
                PingRequest request = (PingRequest) this.second;
                ReportSender sender = request.sender;
                UrlBuilder urlBuilder = request.urlBuilder;
                AdResponse adResponse = request.adResponse;
                AdConfig adConfig = request.adConfig;
                sender.send(urlBuilder.build(adResponse, adConfig, false, (String) this.first, result, adConfig.urls));
                return;
            }
            // Tag 10: the pending load is finished before the outer callback runs, so the callback
            // already sees it completed.
            case 10: {
                LoadedResult loaded = (LoadedResult) value;
                PendingLoad.finish((PendingLoad) this.second);
                ((ResultCallback) this.first).onSuccess(loaded);
                return;
            }
            case 13:
                ((AdWebView) value).addHandler((String) this.first, (EventHandler) this.second);
                return;
            case 14:
                ((AdWebView) value).dispatchEvent((String) this.second, (Map) this.first);
                return;
            // Tag 18 uses the extended callback only when the flag is on and the request's version
            // meets the minimum. With a minimum of 3, version 2 takes onSignals and version 3
            // takes onSignalsWithExtras. A null result sends nulls.
            case 18: {
                SignalResult signals = (SignalResult) value;
                try {
                    ConfigFlag<Boolean> enabledFlag = Flags.extendedCallbackEnabled;
                    if (AdServiceRegistry.instance.flags.get(enabledFlag).booleanValue()) {
                        int version = ((l1_2) this.second).d.c;
                        ConfigFlag<Integer> minVersionFlag = Flags.extendedCallbackMinVersion;
                        if (version >= AdServiceRegistry.instance.flags.get(minVersionFlag).intValue()) {
                            if (signals == null) {
                                ((SignalCallback) this.first).onSignalsWithExtras(null, null, null);
                                return;
                            }
                            ((SignalCallback) this.first).onSignalsWithExtras(signals.value, signals.info, signals.extras);
                            return;
                        }
                    }
                    if (signals == null) {
                        ((SignalCallback) this.first).onSignals(null, null);
                    } else {
                        ((SignalCallback) this.first).onSignals(signals.value, signals.info);
                    }
                } catch (RemoteException e) {
                    AdLogger.logError("", e);
                }
                return;
            }
            // Tag 21 and any other unlisted tag: reports the stored task id as succeeded to the
            // graph's listener.
            default:
                ((TaskGraph) ((TaskBuilder) this.second).graph).listener.onStepSucceeded((TaskId) this.first);
                return;
        }
    }

    @Override
    public void onFailure(Throwable th) {
        int i = this.tag;
        if (i != 18) {
            switch (i) {
                // On failure the same URL is still built and sent, with a null result in place of
                // the value.
                case 9:
                    ReportSender sender = ((PingRequest) this.second).sender;
                    UrlBuilder urlBuilder = ((PingRequest) this.second).urlBuilder;
                    AdResponse adResponse = ((PingRequest) this.second).adResponse;
                    AdConfig adConfig = ((PingRequest) this.second).adConfig;
                    sender.send(urlBuilder.build(adResponse, adConfig, false, (String) this.first, (String) null, adConfig.urls));
                    return;
                case 10:
                    PendingLoad.finish((PendingLoad) this.second);
                    ((ResultCallback) this.first).onFailure(th);
                    return;
                // Tags 13 and 14 ignore failures, so no handler is added and no event is
                // dispatched.
                case 13:
                case 14:
                    return;
                default:
                    ((TaskGraph) ((TaskBuilder) this.second).graph).listener.onStepFailed((TaskId) this.first, th);
                    return;
            }
        } else {
            try {
                SignalCallback callback = (SignalCallback) this.first;
                // String.valueOf turns a null message into "null", so the callback receives
                // "Internal error. null"; an empty message yields just the prefix.
                String valueOf = String.valueOf(th.getMessage());
                callback.onError(valueOf.length() != 0 ? "Internal error. ".concat(valueOf) : new String("Internal error. "));
            } catch (RemoteException e) {
                AdLogger.logError("", e);
            }
        }
    }

    /**
     * Logs the stored event under the "am" origin with the stored bundle.
     */
    @Override
    public void invoke(AnalyticsProxy proxy) {
        proxy.logEvent("am", (String) this.first, (Bundle) this.second);
    }

    /**
     * Tag 11: both strings are passed to the listener in deliver.
     */
    public TaggedTask(String str, String str2) {
        this.tag = 11;
        this.first = str;
        this.second = str2;
    }

    /**
     * Tag 9: the request supplies sender, URL builder, response and config; the string is placed
     * into the URL in onSuccess and onFailure.
     */
    public TaggedTask(PingRequest request, String str) {
        this.tag = 9;
        this.second = request;
        this.first = str;
    }

    /**
     * Tag 2: run releases this engine under the manager's lock.
     */
    public TaggedTask(EngineManager manager, Engine engine) {
        this.tag = 2;
        this.second = manager;
        this.first = engine;
    }

    public TaggedTask(MessageReceiver receiver, RequestContext requestContext) {
        this.tag = 4;
        this.first = receiver;
        this.second = requestContext;
    }

    /**
     * Tag 3: run fails the future and releases the loader.
     */
    public TaggedTask(EngineFuture future, EngineLoader loader) {
        this.tag = 3;
        this.first = future;
        this.second = loader;
    }

    /**
     * Tag 18: the request supplies the version compared in onSuccess; the callback receives
     * signals or an error.
     */
    public TaggedTask(l1_2 request, SignalCallback callback) {
        this.tag = 18;
        this.second = request;
        this.first = callback;
    }

    /**
     * Tag 13: onSuccess adds the handler to the web view under this name.
     */
    public TaggedTask(String str, EventHandler handler) {
        this.tag = 13;
        this.first = str;
        this.second = handler;
    }

    /**
     * Tag 14: onSuccess dispatches this event name with this map on the web view.
     */
    public TaggedTask(String str, Map map) {
        this.tag = 14;
        this.second = str;
        this.first = map;
    }

    public TaggedTask(AdWebViewLoader loader, AdWebView webView) {
        this.tag = 16;
        this.first = loader;
        this.second = webView;
    }

    /**
     * Tag 15: apply writes this ping to the store's database.
     */
    public TaggedTask(OfflinePingStore store, OfflinePing ping) {
        this.tag = 15;
        this.first = store;
        this.second = ping;
    }

    /**
     * Inserts the ping as one row of offline_buffered_pings, then asks for the offline sender to
     * be scheduled. event_state is stored one lower than the ping's value, so 1 becomes 0. Always
     * returns null.
     */
    @Override
    public final Object apply(Object obj) {
        OfflinePingStore store = (OfflinePingStore) this.first;
        OfflinePing ping = (OfflinePing) this.second;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        Objects.requireNonNull(store);
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", Long.valueOf(ping.timestamp));
        contentValues.put("gws_query_id", (String) ping.queryId);
        contentValues.put("url", (String) ping.url);
        contentValues.put("event_state", Integer.valueOf(ping.eventState - 1));
        sQLiteDatabase.insert("offline_buffered_pings", null, contentValues);
        AdUtils adUtils = AdServices.instance.util;
        // Scheduling happens after the insert, so the row exists when the sender is requested; a
        // missing scheduler skips it, and a RemoteException is only logged.
        OfflinePingScheduler scheduler = AdUtils.getScheduler(store.context);
        if (scheduler != null) {
            try {
                scheduler.schedule(new ObjectWrapper(store.context));
            } catch (RemoteException e) {
                AdLogger.logWarning("Failed to schedule offline ping sender.", e);
            }
        }
        return null;
    }

    /**
     * Tag 17: run submits this request to the holder's service.
     */
    public TaggedTask(ServiceHolder holder, ServiceRequest request) {
        this.tag = 17;
        this.first = holder;
        this.second = request;
    }

    /**
     * Tag 2 marks the manager state under its lock and releases the engine inside that lock; tag 3
     * fails the future and then releases the loader; any other tag takes the service-submit
     * branch.
     */
    @Override
    public final void run() {
        int i = this.tag;
        if (i == 2) {
            synchronized (((EngineManager) this.second).lock) {
                EngineManager manager = (EngineManager) this.second;
                manager.state = 1;
                AdLogger.logInfo("Failed loading new engine. Marking new engine destroyable.");
                ((Engine) this.first).release();
            }
        } else if (i != 3) {
            ServiceHolder holder = (ServiceHolder) this.first;
            ((AdService) holder.service).submit((ServiceRequest) this.second);
        } else {
            ((EngineFuture) this.first).setException(new EngineException("Unable to obtain a JavascriptEngine."));
            ((EngineLoader) this.second).release();
        }
    }

    /**
     * Tag 7 builds an HTTP source whose listener is the loader unless the config disables it. Any
     * other tag chains a byte source over the stored prefix before the wrapped factory's source,
     * passing the prefix length; an empty prefix gives length 0.
     */
    @Override
    public StreamSource createSource() {
        int i = this.tag;
        if (i != 7) {
            StreamSourceFactory factory = (StreamSourceFactory) this.first;
            byte[] bArr = (byte[]) this.second;
            StreamSource source = factory.createSource();
            ByteStreamSource byteSource = new ByteStreamSource(bArr);
            return new ChainedStreamSource(byteSource, bArr.length, source);
        }
        MediaLoader loader = (MediaLoader) this.first;
        String str = (String) this.second;
        Objects.requireNonNull(loader);
        MediaConfig config = loader.config;
        return new HttpStreamSource(str, config.disableListener ? null : loader, config.connectTimeoutMs, config.readTimeoutMs);
    }

    /**
     * Tag 28: returns the Base64 text written so far. Closing the encoder first flushes its final
     * encoded bytes into the buffer. Afterwards both fields are null, so nothing more can be
     * written.
     */
    @Override
    public String toString() {
        switch (this.tag) {
            case 28:
                String str = "";
                try {
                    ((Base64OutputStream) this.second).close();
                } catch (IOException e) {
                    AdLogger.logError("HashManager: Unable to convert to Base64.", e);
                }
                try {
                    ((ByteArrayOutputStream) this.first).close();
                    // Converts the buffered bytes with the platform default charset; if this step
                    // fails the result stays empty.
                    str = ((ByteArrayOutputStream) this.first).toString();
                } catch (IOException e2) {
                    AdLogger.logError("HashManager: Unable to convert to Base64.", e2);
                } finally {
                    this.first = null;
                    this.second = null;
                }
                return str;
            default:
                return super.toString();
        }
    }

    /**
     * Tag 26: copies the map on the first call and caches the unmodifiable copy in second, so
     * later changes to first are not seen. Synchronized so concurrent first calls make only one
     * copy.
     */
    public synchronized Map<String, String> getUnmodifiableMap() {
        if (this.second == null) {
            this.second = Collections.unmodifiableMap(new HashMap((Map) this.first));
        }
        return (Map) this.second;
    }

    /**
     * Tag 20: the graph and value that submit and wrap pass into each new builder.
     */
    public TaggedTask(TaskGraph graph, Object obj, TaskScheduler scheduler) {
        this.tag = 20;
        this.second = graph;
        this.first = obj;
    }
}

/*
 * Builds a dependency graph of value providers in the constructor from the parent component, its
 * shared component, an AdConfig, a UiModule and AdOptions, then serves notifiers, handlers and
 * request objects from that graph. Each factory result is stored in a field, usually wrapped in
 * CachedProvider, and later steps read those fields, so construction runs strictly in dependency
 * order. Listener sets are merged from parent and local sources by SetProvider builders, and each
 * merged set feeds one notifier provider. The overridden accessors either call get() on a stored
 * provider or assemble a fresh EventDispatcher, EventRelay or AdRequestBundle on every call.
 */
package app.tasks;

import android.view.View;

import java.util.Set;

import org.json.JSONObject;

/**
 * Dependency injection component that wires its providers from the parent component.
 */
public final class AppComponent extends ComponentBase {
    /**
     * Kept after construction because eventDispatcher, eventRelay and requestBundle read the
     * parent's monitorProvider, appModule, sessionInfoProvider and shared providers at call time
     * rather than caching them here.
     */
    public final ParentComponent mlParent;
    /**
     * Read again by requestBundle, which derives storage info, state and state key from it through
     * static StorageFactory and ConfigStateFactory helpers instead of going through the providers
     * built from it.
     */
    public final AdConfig mlConfig;
    /**
     * Only requestBundle reads it after construction: it supplies the launchConfig field and is
     * passed to ViewStateFactory.create.
     */
    public final UiModule mlDeps;
    /**
     * Only the format value is read, in requestBundle.
     */
    public final AdOptions mlOptions;
    /**
     * Built first and stored exactly as ConfigStateFactory.create returns it, without a
     * CachedProvider wrap; most later factories in the constructor take it as an input.
     */
    public ValueProvider<PrimaryState> primaryStateProvider;
    /**
     * Raw-typed; holds the state-holder provider built from the parent context, the primary state
     * and the shared state store, and feeds both the session-event listener and
     * LaunchEventFactory.
     */
    public ValueProvider fallbackStateProvider;
    public ValueProvider<ListenerEntry<SessionEventListener>> sessionEventsProvider;
    public ValueProvider<CacheHolder> cacheProvider;
    public ValueProvider<JSONObject> jsonPayloadProvider;
    public ValueProvider<Payload> payloadProvider;
    public ValueProvider<RequestInfo> requestProvider;
    public ValueProvider<ResponseInfo> responseProvider;
    public ValueProvider<ErrorInfo> errorProvider;
    public ValueProvider<Set<ListenerEntry<SessionEventListener>>> listenersProvider;
    /**
     * Merged set of session-event listeners: the parent's two collections, the local single
     * sessionEventsProvider and the local listenersProvider collection; stateProvider is built
     * over it.
     */
    public ValueProvider<Set<ListenerEntry<SessionEventListener>>> activeListenersProvider;
    /**
     * Exposed through stateNotifier and also consumed by cacheListProvider and the cache manager,
     * so all three see the same provider.
     */
    public ValueProvider<StateNotifier> stateProvider;
    /**
     * One settings provider shared by the settings-based adapter, alarm, timer, report, load and
     * network listener factories.
     */
    public ValueProvider<AdSettings> settingsProvider;
    public ValueProvider<ListenerEntry<AdapterListener>> adapterProvider;
    public ValueProvider<StorageInfo> storageProvider;
    public ValueProvider<StorageOptions> storageOptionsProvider;
    public ValueProvider<ClientInfo> clientProvider;
    public ValueProvider<View> viewProvider;
    /**
     * Source for the connection-based adapter, alarm, report, launch and network listeners; each
     * of those five takes it together with the executor.
     */
    public ValueProvider<Connection> connectionProvider;
    public ValueProvider<ListenerEntry<AdapterListener>> connectionSetProvider;
    /**
     * Schedule and dispatcher are always passed as a pair to the schedule-based alarm, report,
     * network and page-event listener factories.
     */
    public ValueProvider<Schedule> scheduleProvider;
    public ValueProvider<Dispatcher> dispatcherProvider;
    public ValueProvider<ListenerEntry<AlarmListener>> alarmProvider;
    public ValueProvider<ListenerEntry<AlarmListener>> alarmSetProvider;
    public ValueProvider<ListenerEntry<TimerListener>> timerProvider;
    public ValueProvider<Set<ListenerEntry<TimerListener>>> timerSetProvider;
    public ValueProvider<TokenNotifier> tokenProvider;
    public ValueProvider<ListenerEntry<AlarmListener>> tokenListProvider;
    public ValueProvider<ListenerEntry<AlarmListener>> tokenSetProvider;
    public ValueProvider<Set<ListenerEntry<AlarmListener>>> tokenCollectionProvider;
    public ValueProvider<Set<ListenerEntry<AlarmListener>>> tokenCollectionSetProvider;
    public ValueProvider<SessionNotifier> sessionProvider;
    /**
     * Shared by three UI-module factories that produce session adapter listeners, session network
     * listeners and session network-client listeners.
     */
    public ValueProvider<SessionStore> sessionStoreProvider;
    public ValueProvider<Set<ListenerEntry<AdapterListener>>> sessionSetProvider;
    public ValueProvider<Identity> identityProvider;
    public ValueProvider<View> identityViewProvider;
    public ValueProvider<com.google.android.gms.internal.ads.b0_2> identityOptionsProvider;
    public ValueProvider<ListenerEntry<AdapterListener>> identityEventProvider;
    public ValueProvider<Set<ListenerEntry<AdapterListener>>> identityEventSetProvider;
    public ValueProvider<ReportNotifier> reportProvider;
    public ValueProvider<ListenerEntry<ReportListener>> reportEventProvider;
    public ValueProvider<ListenerEntry<ReportListener>> reportTimerProvider;
    public ValueProvider<ListenerEntry<ReportListener>> reportClientProvider;
    public ValueProvider<Set<ListenerEntry<ReportListener>>> reportClientSetProvider;
    public ValueProvider<ReportStateNotifier> reportStateProvider;
    public ValueProvider<Route> routeProvider;
    public ValueProvider<ListenerEntry<RouteListener>> routeListenerProvider;
    public ValueProvider<Set<ListenerEntry<RouteListener>>> routeListenerSetProvider;
    public ValueProvider<RouteStateNotifier> routeStateProvider;
    public ValueProvider<ListenerEntry<LaunchListener>> launchEventProvider;
    public ValueProvider<ListenerEntry<LaunchListener>> launchSourceProvider;
    public ValueProvider<LaunchConfig> launchConfigProvider;
    public ValueProvider<com.google.android.gms.internal.ads.z_2> launchAdapterProvider;
    public ValueProvider<ListenerEntry<LaunchListener>> launchTimerProvider;
    public ValueProvider<ListenerEntry<LaunchListener>> launchSinkProvider;
    public ValueProvider<Set<ListenerEntry<LaunchListener>>> launchSinkSetProvider;
    public ValueProvider<LaunchStateNotifier> launchStateProvider;
    public ValueProvider<ReportSnapshot> reportSnapshotProvider;
    public ValueProvider<ListenerEntry<load.LoadListener>> loadEventProvider;
    public ValueProvider<ListenerEntry<load.LoadListener>> loadTimerProvider;
    public ValueProvider<ListenerEntry<load.LoadListener>> loadAdapterProvider;
    public ValueProvider<Set<ListenerEntry<load.LoadListener>>> loadListenerSetProvider;
    public ValueProvider<LoadStateNotifier> loadStateProvider;
    public ValueProvider<Set<ListenerEntry<queue.QueueEvents.Listener>>> loadQueueSetProvider;
    public ValueProvider<QueueNotifier> queueProvider;
    public ValueProvider<ListenerEntry<NetworkListener>> networkEventProvider;
    public ValueProvider<Set<ListenerEntry<NetworkListener>>> networkListenerSetProvider;
    public ValueProvider<Set<ListenerEntry<NetworkListener>>> networkSetProvider;
    public ValueProvider<NetworkStateNotifier> networkStateProvider;
    public ValueProvider<ListenerEntry<NetworkClientListener>> networkTimerProvider;
    public ValueProvider<ListenerEntry<NetworkClientListener>> networkClientProvider;
    public ValueProvider<Set<ListenerEntry<NetworkClientListener>>> networkClientSetProvider;
    public ValueProvider<Set<ListenerEntry<NetworkClientListener>>> networkHandlerSetProvider;
    public ValueProvider<NetworkHandler> networkHandlerProvider;
    public ValueProvider<ListenerEntry<PageEventListener>> pageEventProvider;
    public ValueProvider<Set<ListenerEntry<PageEventListener>>> pageEventSetProvider;
    public ValueProvider<PageHandler> pageHandlerProvider;
    public ValueProvider<Set<ListenerEntry<PageListener>>> pageSetProvider;
    public ValueProvider<Set<ListenerEntry<PageListener>>> pageSetBundleProvider;
    public ValueProvider<PageStateNotifier> pageStateProvider;
    public ValueProvider<PageFactory> pageFactoryProvider;
    public ValueProvider<page.PageLoader> pageLoaderProvider;
    public ValueProvider<ListenerEntry<PageTimerListener>> pageEventsProvider;
    public ValueProvider<Set<ListenerEntry<PageTimerListener>>> pageEventSetBundleProvider;
    public ValueProvider<PageTimerNotifier> pageTimerProvider;
    /**
     * Built near the end because it reads seventeen inputs, including the report, load, page,
     * error and state providers assigned earlier.
     */
    public ValueProvider<CacheManager> cacheManagerProvider;
    public ValueProvider<CacheList> cacheListProvider;
    public ValueProvider<Set<ListenerEntry<CacheListener>>> cacheSetProvider;
    public ValueProvider<Set<ListenerEntry<CacheListener>>> cacheSetBundleProvider;
    public ValueProvider<CacheHandler> cacheHandlerProvider;
    /**
     * Last value built; combines the load-state notifier with the cache handler.
     */
    public ValueProvider<CacheState> cacheStateProvider;

    /**
     * Assigns every provider field in one pass; each factory reads fields assigned above it, so
     * moving a step below a consumer would hand that consumer a still-null field. The parent must
     * already expose its shared component and listener providers.
     */
    public AppComponent(ParentComponent parentLl, AdConfig systemLl, UiModule uiLl, AdOptions statisticsLl, crypto.util.CryptoUtils cryptoUtils) {
        this.mlParent = parentLl;
        // One module instance shared by the session-event listener, LaunchEventFactory and the
        // load-event listener.
        formats.FormatModule formatModule = new formats.FormatModule(3);

        this.mlConfig = systemLl;
        this.mlDeps = uiLl;
        this.mlOptions = statisticsLl;

        // Used only by PageLoaderFactory further down.
        loaders.LoaderModule loaderModule = new loaders.LoaderModule(3);
        // Used only by the page factory further down.
        factories.FactoryModule factoryModule = new factories.FactoryModule(2);

        // Assigns the field and keeps a typed local in one expression so the same instance can be
        // passed to stateHolder; the cast succeeds only if create returns a ConfigStateFactory,
        // otherwise it throws ClassCastException.
        ConfigStateFactory primaryState = (ConfigStateFactory) (this.primaryStateProvider = ConfigStateFactory.create(systemLl));

        ValueProvider fallbackState = EventFactories.stateHolder(parentLl.contextProvider, primaryState, parentLl.shared.stateStoreProvider);
        Object unset = CachedProvider.UNSET;
        // Wraps in CachedProvider unless the factory already returned one, so a provider is never
        // wrapped twice; the same check recurs for most fields below, and fields assigned without
        // it hold the factory result as is.
        this.fallbackStateProvider = fallbackState instanceof CachedProvider ? fallbackState : new CachedProvider<>(fallbackState);

        ValueProvider<ListenerEntry<SessionEventListener>> sessionEvents = FormatFactories.sessionEventListener(formatModule, this.fallbackStateProvider);
        this.sessionEventsProvider = sessionEvents instanceof CachedProvider ? sessionEvents : new CachedProvider<>(sessionEvents);

        ValueProvider<CacheHolder> cache = NotifierFactories.cache(parentLl.shared.cacheSourceProvider);
        this.cacheProvider = cache instanceof CachedProvider ? cache : new CachedProvider<>(cache);

        ValueProvider<JSONObject> jsonPayload = StateFactories.json(this.primaryStateProvider);
        this.jsonPayloadProvider = jsonPayload instanceof CachedProvider ? jsonPayload : new CachedProvider<>(jsonPayload);

        // Needs jsonPayloadProvider, which is derived from primaryStateProvider, so both must be
        // assigned before this call.
        ValueProvider<Payload> payload = PayloadFactories.payload(this.primaryStateProvider, parentLl.shared.requestConfigProvider, this.jsonPayloadProvider, (ValueProvider) PayloadDefaults.INSTANCE);
        this.payloadProvider = payload instanceof CachedProvider ? payload : new CachedProvider<>(payload);

        ValueProvider<RequestInfo> request = ListenerFactories.requestInfo(parentLl.appContextProvider, this.payloadProvider);
        this.requestProvider = request instanceof CachedProvider ? request : new CachedProvider<>(request);

        ValueProvider<ResponseInfo> response = EventFactories.responseInfo(this.payloadProvider, this.cacheProvider, (ValueProvider) ResponseDefaults.INSTANCE);
        this.responseProvider = response instanceof CachedProvider ? response : new CachedProvider<>(response);

        // Combines cache, request and response providers with the shared executor and shared error
        // provider; the result later feeds three listener-set factories and the cache manager, so
        // it must precede all of them.
        ValueProvider<ErrorInfo> error = ErrorInfoFactory.create(this.cacheProvider, this.requestProvider, parentLl.shared.executorProvider, this.responseProvider, parentLl.shared.sharedErrorProvider);
        this.errorProvider = error instanceof CachedProvider ? error : new CachedProvider<>(error);

        // Singleton factory passed through a raw ValueProvider cast to every executor-taking
        // factory in the rest of the constructor.
        ExecutorFactory executor = ExecutorFactories.INSTANCE;
        ValueProvider<Set<ListenerEntry<SessionEventListener>>> listeners = EventFactories.sessionEventListeners(this.errorProvider, (ValueProvider) executor, this.jsonPayloadProvider);
        this.listenersProvider = listeners instanceof CachedProvider ? listeners : new CachedProvider<>(listeners);

        // The builder arguments match the calls that follow: one addProvider and three
        // addCollectionProvider; the same match holds for every builder below, so adding or
        // removing a source means updating both numbers.
        SetProviderBuilder builder = SetProvider.builder(1, 3);
        builder.addCollectionProvider(parentLl.primarySessionEventListeners);
        builder.addCollectionProvider(parentLl.secondarySessionEventListeners);
        builder.addProvider(this.sessionEventsProvider);
        builder.addCollectionProvider(this.listenersProvider);
        // Stored as the builder returns it, with no CachedProvider check.
        this.activeListenersProvider = builder.build();

        ValueProvider<StateNotifier> state = StateFactories.stateNotifier(this.activeListenersProvider);
        this.stateProvider = state instanceof CachedProvider ? state : new CachedProvider<>(state);

        // A singleton instance, still passed through the wrap check like the factory results.
        ValueProvider<AdSettings> settings = SettingsFactory.INSTANCE;
        this.settingsProvider = settings instanceof CachedProvider ? settings : new CachedProvider<>(settings);

        ValueProvider<ListenerEntry<AdapterListener>> adapter = ListenerFactories.settingsAdapterListener(this.settingsProvider, parentLl.shared.executorProvider);
        this.adapterProvider = adapter instanceof CachedProvider ? adapter : new CachedProvider<>(adapter);

        // Double cast through a raw ValueProvider adapts the generic type; the result is stored
        // without a CachedProvider wrap.
        this.storageProvider = (ValueProvider<StorageInfo>) (ValueProvider) StorageFactory.createInfo(systemLl);

        // Same assign-and-cast pattern as the primary state, so the typed instance can be passed
        // as the fourth ClientInfoFactory argument.
        StorageFactory storageOptions = (StorageFactory) (this.storageOptionsProvider = StorageFactory.create(systemLl));
        // Local alias for the parent's shared component, reused by the client, connection,
        // schedule and dispatcher steps.
        SharedComponent shared = parentLl.shared;
        ValueProvider<ClientInfo> client = new ClientInfoFactory(
            shared.analyticsProvider,
            shared.trackingProvider,
            this.primaryStateProvider,
            storageOptions
        );
        this.clientProvider = client instanceof CachedProvider ? client : new CachedProvider<>(client);

        // Assign-and-cast again; the typed view factory becomes the eighth ConnectionFactory
        // argument.
        ViewFactory view = (ViewFactory) (this.viewProvider = ViewFactory.createView(uiLl));

        // Depends on storage, primary state, client and view providers, which is why those four
        // are built first.
        ValueProvider<Connection> connection = ConnectionFactory.create(
            parentLl.appContextProvider,
            (ValueProvider) executor,
            shared.loggerProvider,
            this.storageProvider,
            this.primaryStateProvider,
            parentLl.eventLoggerProvider,
            this.clientProvider,
            view,
            shared.flagsProvider,
            parentLl.trackerProvider,
            shared.overlayProvider
        );
        this.connectionProvider = connection instanceof CachedProvider ? connection : new CachedProvider<>(connection);

        // Stored unwrapped through a raw cast; one of the local adapter listeners merged into
        // identityEventSetProvider.
        this.connectionSetProvider = (ValueProvider<ListenerEntry<AdapterListener>>) (ValueProvider) BindingFactories.connectionAdapterListener(this.connectionProvider, (ValueProvider) executor);

        ValueProvider<Schedule> schedule = ScheduleFactory.create(
            parentLl.appContextProvider,
            shared.scheduleConfigProvider,
            shared.metricsProvider,
            this.storageProvider,
            this.primaryStateProvider,
            shared.analyticsProvider
        );
        this.scheduleProvider = schedule instanceof CachedProvider ? schedule : new CachedProvider<>(schedule);

        ValueProvider<Dispatcher> dispatcher = DispatcherFactory.create(
            parentLl.appContextProvider,
            shared.scheduleConfigProvider,
            this.storageProvider,
            this.primaryStateProvider,
            shared.analyticsProvider,
            shared.networkInfoProvider,
            parentLl.clockProvider
        );
        this.dispatcherProvider = dispatcher instanceof CachedProvider ? dispatcher : new CachedProvider<>(dispatcher);

        ValueProvider<ListenerEntry<AlarmListener>> alarm = EventFactories.scheduleAlarmListener(this.scheduleProvider, (ValueProvider) executor, this.dispatcherProvider);
        this.alarmProvider = alarm instanceof CachedProvider ? alarm : new CachedProvider<>(alarm);

        ValueProvider<ListenerEntry<AlarmListener>> alarmSet = ListenerFactories.settingsAlarmListener(this.settingsProvider, parentLl.shared.executorProvider);
        this.alarmSetProvider = alarmSet instanceof CachedProvider ? alarmSet : new CachedProvider<>(alarmSet);

        ValueProvider<ListenerEntry<TimerListener>> timer = BindingFactories.settingsTimerListener(this.settingsProvider, parentLl.shared.executorProvider);
        this.timerProvider = timer instanceof CachedProvider ? timer : new CachedProvider<>(timer);

        // One parent collection plus the local timer listener, giving the input set for the token
        // notifier.
        SetProviderBuilder builder2 = SetProvider.builder(1, 1);
        builder2.addCollectionProvider(parentLl.timerListeners);
        builder2.addProvider(this.timerProvider);
        this.timerSetProvider = builder2.build();

        // The token notifier reads both the merged timer listeners and the primary state.
        ValueProvider<TokenNotifier> token = ListenerFactories.tokenNotifier(this.timerSetProvider, this.primaryStateProvider);
        this.tokenProvider = token instanceof CachedProvider ? token : new CachedProvider<>(token);

        // Raw double cast to store the token-based alarm listener without a wrap.
        this.tokenListProvider = (ValueProvider<ListenerEntry<AlarmListener>>) (ValueProvider) ListenerFactories.tokenAlarmListener(this.tokenProvider, (ValueProvider) executor);

        this.tokenSetProvider = (ValueProvider<ListenerEntry<AlarmListener>>) (ValueProvider) BindingFactories.connectionAlarmListener(this.connectionProvider, (ValueProvider) executor);

        ValueProvider<Set<ListenerEntry<AlarmListener>>> tokenCollection = EventFactories.errorAlarmListeners(this.errorProvider, (ValueProvider) executor, this.jsonPayloadProvider);
        this.tokenCollectionProvider = tokenCollection instanceof CachedProvider ? tokenCollection : new CachedProvider<>(tokenCollection);

        // Six single sources (parent primary and secondary listeners, then alarm, alarmSet,
        // tokenList and tokenSet) and three collections (two from the parent, then
        // tokenCollectionProvider).
        SetProviderBuilder builder3 = SetProvider.builder(6, 3);
        builder3.addProvider(parentLl.primaryAlarmListener);
        builder3.addProvider(parentLl.secondaryAlarmListener);
        builder3.addCollectionProvider(parentLl.primaryAlarmListeners);
        builder3.addCollectionProvider(parentLl.secondaryAlarmListeners);
        builder3.addProvider(this.alarmProvider);
        builder3.addProvider(this.alarmSetProvider);
        builder3.addProvider(this.tokenListProvider);
        builder3.addProvider(this.tokenSetProvider);
        builder3.addCollectionProvider(this.tokenCollectionProvider);
        this.tokenCollectionSetProvider = builder3.build();

        // The session notifier is driven by the merged alarm-listener set built just above.
        ValueProvider<SessionNotifier> session = NotifierFactories.sessionNotifier(this.tokenCollectionSetProvider);
        this.sessionProvider = session instanceof CachedProvider ? session : new CachedProvider<>(session);

        ValueProvider<SessionStore> sessionStore = PayloadFactories.sessionStore(this.sessionProvider, this.primaryStateProvider, parentLl.shared.loggerProvider, (ValueProvider) executor);
        this.sessionStoreProvider = sessionStore instanceof CachedProvider ? sessionStore : new CachedProvider<>(sessionStore);

        // Stored unwrapped; this collection is one of three sources merged into
        // identityEventSetProvider besides the parent's collections.
        this.sessionSetProvider = (ValueProvider<Set<ListenerEntry<AdapterListener>>>) (ValueProvider) SessionListenerFactories.sessionAdapterListeners(uiLl, this.sessionStoreProvider);

        // Stored as returned, without a CachedProvider check.
        this.identityProvider = IdentityFactories.identity(uiLl, parentLl.appContextProvider, parentLl.environmentProvider);

        ViewFactory identityView = (ViewFactory) (this.identityViewProvider = ViewFactory.createIdentityView(uiLl));

        ValueProvider<com.google.android.gms.internal.ads.b0_2> identityOptions = com.google.android.gms.internal.ads.a0_2.a(
            this.identityProvider,
            parentLl.appContextProvider,
            parentLl.shared.identityConfigProvider,
            identityView,
            AdDefaults.INSTANCE
        );
        this.identityOptionsProvider = identityOptions instanceof CachedProvider ? identityOptions : new CachedProvider<>(identityOptions);

        this.identityEventProvider = (ValueProvider<ListenerEntry<AdapterListener>>) (ValueProvider) IdentityFactories.identityAdapterListener(uiLl, this.identityOptionsProvider, (ValueProvider) executor);

        // Four singles (parent adapterListener, local adapter, connection and identity-event
        // listeners) and three collections (two parent sets and the session adapter listeners).
        SetProviderBuilder builder4 = SetProvider.builder(4, 3);
        builder4.addProvider(parentLl.adapterListener);
        builder4.addCollectionProvider(parentLl.primaryAdapterListeners);
        builder4.addCollectionProvider(parentLl.secondaryAdapterListeners);
        builder4.addProvider(this.adapterProvider);
        builder4.addProvider(this.connectionSetProvider);
        builder4.addCollectionProvider(this.sessionSetProvider);
        builder4.addProvider(this.identityEventProvider);
        this.identityEventSetProvider = builder4.build();

        // The report notifier is built over the merged adapter-listener set, not over report
        // listeners.
        ValueProvider<ReportNotifier> report = NotifierFactories.reportNotifier(this.identityEventSetProvider);
        this.reportProvider = report instanceof CachedProvider ? report : new CachedProvider<>(report);

        ValueProvider<ListenerEntry<ReportListener>> reportEvent = EventFactories.scheduleReportListener(this.scheduleProvider, (ValueProvider) executor, this.dispatcherProvider);
        this.reportEventProvider = reportEvent instanceof CachedProvider ? reportEvent : new CachedProvider<>(reportEvent);

        ValueProvider<ListenerEntry<ReportListener>> reportTimer = BindingFactories.settingsReportListener(this.settingsProvider, parentLl.shared.executorProvider);
        this.reportTimerProvider = reportTimer instanceof CachedProvider ? reportTimer : new CachedProvider<>(reportTimer);

        this.reportClientProvider = (ValueProvider<ListenerEntry<ReportListener>>) (ValueProvider) ListenerFactories.connectionReportListener(this.connectionProvider, (ValueProvider) executor);

        // Five singles (parent primary and secondary, then schedule-, settings- and
        // connection-based report listeners) and two parent collections.
        SetProviderBuilder builder5 = SetProvider.builder(5, 2);
        builder5.addProvider(parentLl.primaryReportListener);
        builder5.addProvider(parentLl.secondaryReportListener);
        builder5.addCollectionProvider(parentLl.primaryReportListeners);
        builder5.addCollectionProvider(parentLl.secondaryReportListeners);
        builder5.addProvider(this.reportEventProvider);
        builder5.addProvider(this.reportTimerProvider);
        builder5.addProvider(this.reportClientProvider);
        this.reportClientSetProvider = builder5.build();

        ValueProvider<ReportStateNotifier> reportState = NotifierFactories.reportStateNotifier(this.reportClientSetProvider);
        this.reportStateProvider = reportState instanceof CachedProvider ? reportState : new CachedProvider<>(reportState);

        // Route depends only on the primary state and the shared tracking provider.
        ValueProvider<Route> route = ListenerFactories.route(this.primaryStateProvider, parentLl.shared.trackingProvider);
        this.routeProvider = route instanceof CachedProvider ? route : new CachedProvider<>(route);

        this.routeListenerProvider = (ValueProvider<ListenerEntry<RouteListener>>) (ValueProvider) BindingFactories.routeListener(this.routeProvider, (ValueProvider) executor);

        // One parent collection plus the local route listener.
        SetProviderBuilder builder6 = SetProvider.builder(1, 1);
        builder6.addCollectionProvider(parentLl.routeListeners);
        builder6.addProvider(this.routeListenerProvider);
        this.routeListenerSetProvider = builder6.build();

        ValueProvider<RouteStateNotifier> routeState = StateFactories.routeStateNotifier(this.routeListenerSetProvider);
        this.routeStateProvider = routeState instanceof CachedProvider ? routeState : new CachedProvider<>(routeState);

        ValueProvider<ListenerEntry<LaunchListener>> launchEvent = new LaunchEventFactory(formatModule, this.fallbackStateProvider);
        this.launchEventProvider = launchEvent instanceof CachedProvider ? launchEvent : new CachedProvider<>(launchEvent);

        this.launchSourceProvider = (ValueProvider<ListenerEntry<LaunchListener>>) (ValueProvider) ListenerFactories.connectionLaunchListener(this.connectionProvider, (ValueProvider) executor);

        // Assigns the launch-config field through two casts and keeps a typed local to pass to the
        // launch adapter factory.
        LaunchConfigFactory launchConfig = (LaunchConfigFactory) (this.launchConfigProvider = (ValueProvider<LaunchConfig>) (ValueProvider) LaunchConfigFactory.create(uiLl));

        // The wrapped launch adapter is consumed twice below, by the UI module's launch listener
        // and its load listener.
        ValueProvider<com.google.android.gms.internal.ads.z_2> launchAdapter = com.google.android.gms.internal.ads.y_2.a(
            parentLl.appContextProvider,
            (ValueProvider) launchConfig,
            this.primaryStateProvider,
            parentLl.shared.requestConfigProvider,
            AdDefaults.INSTANCE
        );
        this.launchAdapterProvider = launchAdapter instanceof CachedProvider ? launchAdapter : new CachedProvider<>(launchAdapter);

        this.launchTimerProvider = (ValueProvider<ListenerEntry<LaunchListener>>) (ValueProvider) UiListenerFactories.adapterLaunchListener(uiLl, this.launchAdapterProvider);

        // Stored without a CachedProvider check.
        this.launchSinkProvider = SinkFactories.launchSinkListener(uiLl, parentLl.contextProvider, parentLl.shared.requestConfigProvider, this.primaryStateProvider, parentLl.environmentProvider);

        // Eight singles (parent primary, secondary, tertiary and extra, then the four local launch
        // listeners) and three parent collections.
        SetProviderBuilder builder7 = SetProvider.builder(8, 3);
        builder7.addProvider(parentLl.primaryLaunchListener);
        builder7.addProvider(parentLl.secondaryLaunchListener);
        builder7.addProvider(parentLl.tertiaryLaunchListener);
        builder7.addCollectionProvider(parentLl.primaryLaunchListeners);
        builder7.addCollectionProvider(parentLl.secondaryLaunchListeners);
        builder7.addCollectionProvider(parentLl.tertiaryLaunchListeners);
        builder7.addProvider(parentLl.extraLaunchListener);
        builder7.addProvider(this.launchEventProvider);
        builder7.addProvider(this.launchSourceProvider);
        builder7.addProvider(this.launchTimerProvider);
        builder7.addProvider(this.launchSinkProvider);
        this.launchSinkSetProvider = builder7.build();

        ValueProvider<LaunchStateNotifier> launchState = StateFactories.launchStateNotifier(this.launchSinkSetProvider);
        this.launchStateProvider = launchState instanceof CachedProvider ? launchState : new CachedProvider<>(launchState);

        // Derived from reportProvider, so the load-event listener below indirectly depends on the
        // report notifier.
        ValueProvider<ReportSnapshot> reportSnapshot = StateFactories.reportSnapshot(this.reportProvider);
        this.reportSnapshotProvider = reportSnapshot instanceof CachedProvider ? reportSnapshot : new CachedProvider<>(reportSnapshot);

        this.loadEventProvider = FormatFactories.loadEventListener(formatModule, this.reportSnapshotProvider);

        ValueProvider<ListenerEntry<load.LoadListener>> loadTimer = ListenerFactories.settingsLoadListener(this.settingsProvider, parentLl.shared.executorProvider);
        this.loadTimerProvider = loadTimer instanceof CachedProvider ? loadTimer : new CachedProvider<>(loadTimer);

        this.loadAdapterProvider = (ValueProvider<ListenerEntry<load.LoadListener>>) (ValueProvider) UiListenerFactories.adapterLoadListener(uiLl, this.launchAdapterProvider);

        // One parent collection and three local load listeners (event, settings timer and launch
        // adapter).
        SetProviderBuilder builder8 = SetProvider.builder(3, 1);
        builder8.addCollectionProvider(parentLl.loadListeners);
        builder8.addProvider(this.loadEventProvider);
        builder8.addProvider(this.loadTimerProvider);
        builder8.addProvider(this.loadAdapterProvider);
        this.loadListenerSetProvider = builder8.build();

        ValueProvider<LoadStateNotifier> loadState = StateFactories.loadStateNotifier(this.loadListenerSetProvider);
        this.loadStateProvider = loadState instanceof CachedProvider ? loadState : new CachedProvider<>(loadState);

        // Only the parent's queue listeners; the cast to SetProvider gives QueueNotifierFactory
        // the concrete type and throws if build returns something else.
        SetProviderBuilder builder9 = SetProvider.builder(0, 1);
        builder9.addCollectionProvider(parentLl.queueListeners);
        SetProvider queueListeners = (SetProvider) (this.loadQueueSetProvider = builder9.build());

        ValueProvider<QueueNotifier> queueNotifier = new QueueNotifierFactory(queueListeners);
        this.queueProvider = queueNotifier instanceof CachedProvider ? queueNotifier : new CachedProvider<>(queueNotifier);

        ValueProvider<ListenerEntry<NetworkListener>> networkEvent = EventFactories.scheduleNetworkListener(this.scheduleProvider, (ValueProvider) executor, this.dispatcherProvider);
        this.networkEventProvider = networkEvent instanceof CachedProvider ? networkEvent : new CachedProvider<>(networkEvent);

        // Stored unwrapped; a collection merged with the schedule-based network listener below.
        this.networkListenerSetProvider = SessionListenerFactories.sessionNetworkListeners(uiLl, this.sessionStoreProvider);

        // One single network listener and one collection from the session store.
        SetProviderBuilder builder10 = SetProvider.builder(1, 1);
        builder10.addProvider(this.networkEventProvider);
        builder10.addCollectionProvider(this.networkListenerSetProvider);
        this.networkSetProvider = builder10.build();

        ValueProvider<NetworkStateNotifier> networkState = NotifierFactories.networkStateNotifier(this.networkSetProvider);
        this.networkStateProvider = networkState instanceof CachedProvider ? networkState : new CachedProvider<>(networkState);

        ValueProvider<ListenerEntry<NetworkClientListener>> networkTimer = ListenerFactories.settingsNetworkListener(this.settingsProvider, parentLl.shared.executorProvider);
        this.networkTimerProvider = networkTimer instanceof CachedProvider ? networkTimer : new CachedProvider<>(networkTimer);

        this.networkClientProvider = (ValueProvider<ListenerEntry<NetworkClientListener>>) (ValueProvider) ListenerFactories.connectionNetworkListener(this.connectionProvider, (ValueProvider) executor);

        this.networkClientSetProvider = UiListenerFactories.sessionNetworkClientListeners(uiLl, this.sessionStoreProvider);

        // Two singles (settings and connection network listeners) and two collections (parent
        // listeners and session network-client listeners).
        SetProviderBuilder builder11 = SetProvider.builder(2, 2);
        builder11.addCollectionProvider(parentLl.networkClientListeners);
        builder11.addProvider(this.networkTimerProvider);
        builder11.addProvider(this.networkClientProvider);
        builder11.addCollectionProvider(this.networkClientSetProvider);
        this.networkHandlerSetProvider = builder11.build();

        // Stored unwrapped through a raw cast; the page handler below reads it.
        this.networkHandlerProvider = (ValueProvider<NetworkHandler>) (ValueProvider) StateFactories.networkHandler(this.networkHandlerSetProvider);

        ValueProvider<ListenerEntry<PageEventListener>> pageEvent = EventFactories.schedulePageEventListener(this.scheduleProvider, (ValueProvider) executor, this.dispatcherProvider);
        this.pageEventProvider = pageEvent instanceof CachedProvider ? pageEvent : new CachedProvider<>(pageEvent);

        // A set holding only the local page-event listener, with no parent contributions.
        SetProviderBuilder builder12 = SetProvider.builder(1, 0);
        builder12.addProvider(this.pageEventProvider);
        SetProvider pageEvents = (SetProvider) (this.pageEventSetProvider = builder12.build());

        // Takes the network handler, the page-event set and the executor, so all three must
        // already exist.
        ValueProvider<PageHandler> pageHandler = EventFactories.pageHandler(this.networkHandlerProvider, pageEvents, (ValueProvider) executor);
        this.pageHandlerProvider = pageHandler instanceof CachedProvider ? pageHandler : new CachedProvider<>(pageHandler);

        ValueProvider<Set<ListenerEntry<PageListener>>> pageSet = EventFactories.errorPageListeners(this.errorProvider, (ValueProvider) executor, this.jsonPayloadProvider);
        this.pageSetProvider = pageSet instanceof CachedProvider ? pageSet : new CachedProvider<>(pageSet);

        // Two collections: the parent's page listeners and the error-based page listeners.
        SetProviderBuilder builder13 = SetProvider.builder(0, 2);
        builder13.addCollectionProvider(parentLl.pageListeners);
        builder13.addCollectionProvider(this.pageSetProvider);
        SetProvider pageListeners = (SetProvider) (this.pageSetBundleProvider = builder13.build());

        // The page-state notifier also reads the parent context and primary state, besides the
        // merged page listeners.
        ValueProvider<PageStateNotifier> pageState = EventFactories.pageStateNotifier(parentLl.contextProvider, pageListeners, this.primaryStateProvider);
        this.pageStateProvider = pageState instanceof CachedProvider ? pageState : new CachedProvider<>(pageState);

        // Another alias for the shared component, used for request and page config.
        SharedComponent pageShared = parentLl.shared;
        ValueProvider<PageFactory> pageFactory = SinkFactories.pageFactory(factoryModule, parentLl.contextProvider, pageShared.requestConfigProvider, this.primaryStateProvider, pageShared.pageConfigProvider);
        this.pageFactoryProvider = pageFactory instanceof CachedProvider ? pageFactory : new CachedProvider<>(pageFactory);

        // Needs pageFactoryProvider, so it must follow the page factory step.
        ValueProvider<page.PageLoader> pageLoader = new PageLoaderFactory(loaderModule, parentLl.contextProvider, this.pageFactoryProvider);
        this.pageLoaderProvider = pageLoader instanceof CachedProvider ? pageLoader : new CachedProvider<>(pageLoader);

        // Raw cast to store the UI module's page timer listener without a wrap.
        this.pageEventsProvider = (ValueProvider<ListenerEntry<PageTimerListener>>) (ValueProvider) UiListenerFactories.pageTimerListener(uiLl, parentLl.shared.executorProvider);

        // One parent collection plus the local page timer listener.
        SetProviderBuilder builder14 = SetProvider.builder(1, 1);
        builder14.addCollectionProvider(parentLl.pageTimerListeners);
        builder14.addProvider(this.pageEventsProvider);
        this.pageEventSetBundleProvider = builder14.build();

        ValueProvider<PageTimerNotifier> pageTimer = StateFactories.pageTimerNotifier(this.pageEventSetBundleProvider);
        this.pageTimerProvider = pageTimer instanceof CachedProvider ? pageTimer : new CachedProvider<>(pageTimer);

        SharedComponent cacheShared = parentLl.shared;
        // Argument order must match CacheManagerFactory.create exactly; several inputs share the
        // ValueProvider type, so a swap between them would still compile.
        ValueProvider<CacheManager> cacheManager = CacheManagerFactory.create(
            this.reportStateProvider,
            this.reportProvider,
            parentLl.eventSinkProvider,
            this.loadStateProvider,
            parentLl.monitorProvider,
            cacheShared.executorProvider,
            this.pageStateProvider,
            this.errorProvider,
            this.pageLoaderProvider,
            this.stateProvider,
            this.pageFactoryProvider,
            cacheShared.flagsProvider,
            this.pageTimerProvider,
            cacheShared.analyticsProvider,
            cacheShared.trackingProvider,
            cacheShared.metricsProvider,
            cacheShared.networkInfoProvider
        );
        this.cacheManagerProvider = cacheManager instanceof CachedProvider ? cacheManager : new CachedProvider<>(cacheManager);

        // Derived from the same stateProvider exposed by stateNotifier.
        ValueProvider<CacheList> cacheList = StateFactories.cacheList(this.stateProvider);
        this.cacheListProvider = cacheList instanceof CachedProvider ? cacheList : new CachedProvider<>(cacheList);

        this.cacheSetProvider = (ValueProvider<Set<ListenerEntry<CacheListener>>>) (ValueProvider) StateFactories.cacheListeners(this.cacheListProvider);

        // A merged set with the single cache-listener collection and nothing from the parent.
        SetProviderBuilder builder15 = SetProvider.builder(0, 1);
        builder15.addCollectionProvider(this.cacheSetProvider);
        this.cacheSetBundleProvider = builder15.build();

        ValueProvider<CacheHandler> cacheHandler = StateFactories.cacheHandler(this.cacheSetBundleProvider);
        this.cacheHandlerProvider = cacheHandler instanceof CachedProvider ? cacheHandler : new CachedProvider<>(cacheHandler);

        // Built last since it needs both the load-state notifier and the cache handler.
        ValueProvider<CacheState> cacheState = BindingFactories.cacheState(this.loadStateProvider, this.cacheHandlerProvider);
        this.cacheStateProvider = cacheState instanceof CachedProvider ? cacheState : new CachedProvider<>(cacheState);
    }

    /**
     * Returns whatever the stored provider yields; all computation happened when the graph was
     * built.
     */
    @Override
    public final StateNotifier stateNotifier() {
        return this.stateProvider.get();
    }

    @Override
    public final ReportNotifier reportNotifier() {
        return this.reportProvider.get();
    }

    @Override
    public final ReportStateNotifier reportStateNotifier() {
        return this.reportStateProvider.get();
    }

    @Override
    public final SessionNotifier sessionNotifier() {
        return this.sessionProvider.get();
    }

    @Override
    public final RouteStateNotifier routeStateNotifier() {
        return this.routeStateProvider.get();
    }

    /**
     * Builds a new EventDispatcher on every call from nine current provider values; the monitor
     * comes from the parent at call time.
     */
    @Override
    public final EventDispatcher eventDispatcher() {
        return new EventDispatcher(
            this.reportStateProvider.get(),
            this.sessionProvider.get(),
            this.reportProvider.get(),
            this.launchStateProvider.get(),
            this.mlParent.monitorProvider.get(),
            this.loadStateProvider.get(),
            this.queueProvider.get(),
            this.networkStateProvider.get(),
            this.pageHandlerProvider.get()
        );
    }

    /**
     * Receives the same nine values in the same order as eventDispatcher; only the resulting class
     * differs.
     */
    @Override
    public final EventRelay eventRelay() {
        return new EventRelay(
            this.reportStateProvider.get(),
            this.sessionProvider.get(),
            this.reportProvider.get(),
            this.launchStateProvider.get(),
            this.mlParent.monitorProvider.get(),
            this.loadStateProvider.get(),
            this.queueProvider.get(),
            this.networkStateProvider.get(),
            this.pageHandlerProvider.get()
        );
    }

    /**
     * Assembles a new bundle on every call; storage info and state are recomputed from mlConfig
     * with static helpers rather than read from the stored providers.
     */
    @Override
    public final AdRequestBundle requestBundle() {
        // ConfigStateFactory.state is invoked twice per call, once for the context and once inside
        // the SessionQuery.
        RequestContext requestContext = new RequestContext(
            StorageFactory.storageInfo(this.mlConfig),
            ConfigStateFactory.state(this.mlConfig),
            this.stateProvider.get(),
            this.launchStateProvider.get(),
            this.mlParent.appModule.appInfo,
            new SessionQuery(ConfigStateFactory.state(this.mlConfig), ConfigStateFactory.stateKey(this.mlConfig), this.mlParent.sessionInfoProvider.get()),
            this.settingsProvider.get()
        );
        // Throws ClassCastException if the UI module's launchConfig is not a LaunchConfig.
        LaunchConfig launchConfig = (LaunchConfig) this.mlDeps.launchConfig;
        int format = this.mlOptions.format;
        // A new AdConfig per call built from current metrics and network info, separate from the
        // mlConfig passed to the constructor.
        AdConfig adConfig = new AdConfig(this.mlParent.shared.metricsProvider.get(), StorageFactory.storageInfo(this.mlConfig), this.mlParent.shared.networkInfoProvider.get());

        ViewState viewState = ViewStateFactory.create(this.mlDeps);

        AdRequestBundle bundle = new AdRequestBundle(requestContext, launchConfig, format, adConfig, viewState);
        return bundle;
    }

    @Override
    public final CacheManager cacheManager() {
        return this.cacheManagerProvider.get();
    }

    @Override
    public final CacheState cacheState() {
        return this.cacheStateProvider.get();
    }
}

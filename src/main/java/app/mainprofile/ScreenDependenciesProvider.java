/*
 * Builds a MainProfilePresenter on each get call by taking one object from each of eleven injected
 * sources and casting it to the type the presenter constructor expects. Every call asks every
 * source again and returns a new presenter, so nothing is shared between calls unless a source
 * itself returns shared objects. The order of sources differs between the constructor parameters,
 * the fields and the presenter arguments, so match them by name, not by position.
 */
package app.mainprofile;

import app.background.AppUpdateChecker;
import app.background.ServiceFactory;
import app.coroutine.PultSettings;
import javax.inject.Provider;
import app.driver.DriverBalanceHolder;
import app.driverrating.DriverRatingManager;
import app.geozone.GeozoneHelper;
import app.orders.ExecutingOrdersHelper;
import app.orders4.BalanceService;
import app.orders4.WorkRepository;
import app.di.Currency;
import app.settings2.SyncWorker;
import app.util4.ErrorMessageMapper;

public final class ScreenDependenciesProvider implements Provider {
    /**
     * Typed as Currency rather than Provider, yet get still calls its get method and casts the
     * result.
     */
    public final Currency clockProvider;
    public final Provider deviceProvider;
    public final Provider locationProvider;
    public final Provider networkProvider;
    public final Provider pricingProvider;
    public final Provider profileProvider;
    public final Provider repositoryFactory;
    public final Provider sessionProvider;
    public final Provider settingsProvider;
    public final Provider analyticsProvider;
    public final Provider storageProvider;

    /**
     * settingsProvider must be a ServiceFactory; the others may be any Provider, but
     * get casts each result to a fixed type.
     */
    public ScreenDependenciesProvider(Provider repositoryFactory, Currency clockProvider, Provider sessionProvider, ServiceFactory settingsProvider, Provider networkProvider, Provider storageProvider, Provider analyticsProvider, Provider deviceProvider, Provider profileProvider, Provider locationProvider, Provider pricingProvider) {
        this.repositoryFactory = repositoryFactory;
        this.clockProvider = clockProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.networkProvider = networkProvider;
        this.storageProvider = storageProvider;
        this.analyticsProvider = analyticsProvider;
        this.deviceProvider = deviceProvider;
        this.profileProvider = profileProvider;
        this.locationProvider = locationProvider;
        this.pricingProvider = pricingProvider;
    }

    @Override
    public final Object get() {
        // The casts, not the field names, fix what each provider must supply: clockProvider gives
        // a VideoInstructionInteractor, networkProvider a SyncWorker, storageProvider a
        // DriverRatingManager, analyticsProvider a GeozoneHelper. A mismatch throws
        // ClassCastException here.
        AppUpdateChecker appUpdateChecker = (AppUpdateChecker) this.repositoryFactory.get();
        VideoInstructionInteractor repositories = (VideoInstructionInteractor) this.clockProvider.get();
        // Beyond the casts named above, repositoryFactory must supply an AppUpdateChecker,
        // sessionProvider a BalanceService and settingsProvider an ErrorMessageMapper.
        BalanceService balanceService = (BalanceService) this.sessionProvider.get();
        ErrorMessageMapper errorMessageMapper = (ErrorMessageMapper) this.settingsProvider.get();
        SyncWorker syncWorker = (SyncWorker) this.networkProvider.get();
        DriverRatingManager driverRatingManager = (DriverRatingManager) this.storageProvider.get();
        GeozoneHelper geozoneHelper = (GeozoneHelper) this.analyticsProvider.get();
        // Likewise, deviceProvider must give an ExecutingOrdersHelper, profileProvider a
        // WorkRepository, locationProvider a DriverBalanceHolder and pricingProvider a
        // PultSettings.
        ExecutingOrdersHelper executingOrdersHelper = (ExecutingOrdersHelper) this.deviceProvider.get();
        WorkRepository workRepository = (WorkRepository) this.profileProvider.get();
        DriverBalanceHolder driverBalanceHolder = (DriverBalanceHolder) this.locationProvider.get();
        PultSettings interactor = (PultSettings) this.pricingProvider.get();
        // syncWorker is fetched fifth but passed seventh, after driverRatingManager and
        // geozoneHelper; any cast that throws earlier means no presenter is built.
        return new MainProfilePresenter(appUpdateChecker, repositories, balanceService, errorMessageMapper, driverRatingManager, geozoneHelper, syncWorker, executingOrdersHelper, workRepository, driverBalanceHolder, interactor);
    }
}

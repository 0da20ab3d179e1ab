package app.network3

import app.data.result.StatusResult
import app.di.AppComponentHolder
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.form.FormModel
import app.key.ApiResult
import app.driver.registration.RegistrationStatus
import app.network2.NetworkClient2
import app.maps.util.AppType
import app.state2.SuccessResponse
import org.json.JSONObject
import com.bumptech.glide.z
import app.parsing.parseResult
import app.servers.RequestType
import employmentresults.ApplicationCheck
import employmentresults.DriverStatusResponse
import httpclient.UtHttpClient
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter

/**
 * Bundles both HTTP clients; the driver info is passed only to the ApiResult base.
 */
class HttpRepository(
    val utHttpClient: UtHttpClient,
    val defaultHttpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo
) : ApiResult(repositoryArgumentsProvider) {

    val driverInfo: DriverInfo = repositoryArgumentsProvider

    val cache = ResponseParser

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: DispatcherHolder
        get() = extra as DispatcherHolder

    /**
     * Uploads the driver's encrypted registration data for [phone] and SMS [code]; [key] is the id
     * of the UT key the data was encrypted with.
     */
    suspend fun uploadRequestUt(phone: String, code: String, data: String, key: String, city: Int): StatusResult =
        UtUploadRequest(this, phone, code, data, key, city).execute()

    /**
     * The driver's application status (PULT_UT_GET_STATUS) for the account [login] and [password],
     * sent as its phone and code with the registration's city, as the code and activation
     * requests are. A failed request reads as NOT_REGISTERED, so the caller shows the form instead
     * of asking again. The choices the answer gives for the select fields go into [form].
     */
    suspend fun getRegistrationStatus(login: String, password: String, form: FormModel?): RegistrationStatus {
        val city = AppComponentHolder.getAppComponent().dataHolderProvider.get().cityId
        val response = withContext(dispatchers.io) {
            UtActionRequest(this@HttpRepository, login, password, city, 1).execute() as DriverStatusResponse
        }
        form?.setChoiceOptions(response.formConfig)
        return registrationStatusOf(response)
    }

    /**
     * Loads the car's application status (PULT_UT_GET_AUTO_STATUS) for the plate [number] and
     * [region], with the phone and SMS code the registration stored and the presenter's city (the
     * one the screen was opened with), into the presenter's status, then lets the presenter route
     * its screen again.
     */
    suspend fun loadRegistration(presenter: RegistrationAutoPresenter, number: String?, region: String?) {
        val settings = presenter.repository
        val response = withContext(dispatchers.io) {
            UtActionRequest(this@HttpRepository, settings.phone ?: "", settings.smsCode ?: "", presenter.dataHolder.cityId, 2, number, region)
                .execute() as DriverStatusResponse
        }
        presenter.status = registrationStatusOf(response)
        presenter.dataLoaded = true
        // Opened from the car menu's register item, a car with no application yet is offered one at
        // once, as the first commit's status load does (C6.l_2 kind 24).
        if (!presenter.validationPending && presenter.autoOpen && presenter.status == RegistrationStatus.NEW_APPLICATION) {
            presenter.viewState.showOfferToRegisterCar()
        }
        presenter.updateForm()
    }

    /**
     * Withdraws the driver's application sent under the phone [phone] and SMS [code] in [city]
     * (PULT_UT_CANCEL_APPLICATION); the answer carries status and error only.
     */
    suspend fun cancelApplication(phone: String, code: String, city: Int): StatusResult {
        val requestType = RequestType.PULT_UT_CANCEL_APPLICATION
        val queryBuilder = com.bumptech.glide.d_2.z(requestType, driverInfo)
        queryBuilder.putString("phone", phone)
        queryBuilder.putString("code", code)
        queryBuilder.putInt("city", city)
        return utHttpClient.newUpload(ApiResult.toRequestMeta(requestType), queryBuilder).loadData().parseResult()
    }

    /**
     * The id of the city the registration for [service] is made in (PULT_UT_GET_CITY_ID, sent as
     * the service's alias). -1 when the server gives none, as for a city not loaded yet.
     */
    suspend fun getCityId(service: AppType): Int {
        val requestType = RequestType.PULT_UT_GET_CITY_ID
        val queryBuilder = com.bumptech.glide.d_2.z(requestType, driverInfo)
        queryBuilder.putString("service", service.alias)
        val response = withContext(dispatchers.io) {
            utHttpClient.newUpload(ApiResult.toRequestMeta(requestType), queryBuilder).loadData()
        }
        val obj = (response as? SuccessResponse)?.data as? JSONObject ?: return -1
        return if (obj.optInt("status") == 1) obj.optInt("city_id", -1) else -1
    }

    private fun registrationStatusOf(response: DriverStatusResponse): RegistrationStatus {
        if (!response.isSuccess()) {
            return RegistrationStatus.NOT_REGISTERED
        }
        return when (response.status) {
            ApplicationCheck.ON_CHECK -> RegistrationStatus.ON_CHECK
            ApplicationCheck.PASSED -> RegistrationStatus.PASSED
            ApplicationCheck.REJECTED -> RegistrationStatus.REJECTED
            ApplicationCheck.BANNED -> RegistrationStatus.BANNED
            ApplicationCheck.NEW -> RegistrationStatus.NEW_APPLICATION
            ApplicationCheck.NEED_FIXING -> RegistrationStatus.NEED_FIXING
        }
    }
}

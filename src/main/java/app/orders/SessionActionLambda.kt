/*
 * Loads order or driver-profile data as a suspend lambda, with switchId choosing the job. Case 0
 * passes both flags straight to ExecutingOrdersHelper.loadOrders. The two profile paths follow the
 * same order: publish a loading state, wait 1500 ms when refreshWallet is set, call
 * driverRepository.runBalanceJob with the inverse of skipBalanceUpdate, then publish a loaded or
 * failed state built from the result.
 */
package app.orders

import app.api.response.DriverInfoResponse2
import app.data.result.ExtendedStatusResult
import app.driverprofile2.DriverInfoState
import app.driverprofile2.DriverProfileViewModel
import app.driverprofile2.LoadingState
import app.driverprofile2.SignedOutState
import app.mainprofile.DriverInfoAction
import app.mainprofile.MainProfilePresenter
import app.mainprofile.TextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * switchId decides what target must be: 0 an ExecutingOrdersHelper, 1 a DriverProfileViewModel, otherwise a
 * MainProfilePresenter. Any other type throws ClassCastException.
 */
class SessionActionLambda(
    target: Any?,
    refreshWallet: Boolean,
    skipBalanceUpdate: Boolean,
    switchId: Int,
) : suspend (CoroutineScope) -> Unit {

    private val switchId: Int
    private val target: Any?
    private val refreshWallet: Boolean
    private val skipBalanceUpdate: Boolean

    init {
        this.switchId = switchId
        this.target = target
        this.refreshWallet = refreshWallet
        this.skipBalanceUpdate = skipBalanceUpdate
    }

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (this.switchId) {
            0 -> {
                // activate
                (this.target as ExecutingOrdersHelper).loadOrders(refreshWallet, skipBalanceUpdate)
            }
            1 -> {
                // performJob
                val driverProfileViewModel = this.target as DriverProfileViewModel

                val loadingState = LoadingState
                // The loading state is set before the optional delay and the repository call, so
                // observers see it for the whole wait.
                driverProfileViewModel.setState(loadingState)

                // shouldDelay
                if (refreshWallet) {
                    // delay
                    delay(1500L)
                }

                // The flag is inverted on the way in: skipBalanceUpdate true passes false, and
                // false passes true.
                val balanceResponse = driverProfileViewModel.driverRepository.runBalanceJob(
                    !skipBalanceUpdate
                )

                // A response that is not an ExtendedStatusResult throws ClassCastException here,
                // before isOk is ever tested.
                val result = balanceResponse as ExtendedStatusResult

                // Success needs both isOk() and the DriverInfoResponse2 subtype, so an ok result
                // of any other type takes the signed-out branch.
                if (result.isOk() && result is DriverInfoResponse2) {
                    // processResponse
                    val driverInfoResponse = result as DriverInfoResponse2

                    val driverInfo = driverInfoResponse.driverInfo
                    // driverInfo is kept on the view model and is also carried inside the
                    // published state.
                    driverProfileViewModel.driverInfo = driverInfo

                    val driverInfoState = DriverInfoState(
                        driverInfo = driverInfo
                    )
                    driverProfileViewModel.setState(driverInfoState)
                } else {
                    // Every failure sets SignedOutState first; the notification below follows only
                    // when the result has a response and resolveErrorMessage gives a non-null
                    // message.
                    val signedOutState = SignedOutState
                    driverProfileViewModel.setState(signedOutState)

                    // errorBlock
                    val error = result.response

                    if (error != null) {
                        // handleErrorResponse
                        val message = driverProfileViewModel.apiErrorUtils.resolveErrorMessage(error)

                        if (message != null) {
                            // showErrorNotification
                            val notification =
                                driverProfileViewModel.appNotificationBuilder.build(message)
                            driverProfileViewModel.appNotificationController.show(notification)
                        }
                    }
                }
            }
            else -> {
                // loadMainProfile
                val mainProfilePresenter = this.target as MainProfilePresenter

                // The state is copied, not rebuilt, so only headerState changes and all other
                // fields keep their current values.
                val currentState = mainProfilePresenter.requireState()
                val loadingProfileState = currentState.copy(
                    headerState = TextStyle.LoadingTwo
                )
                mainProfilePresenter.emitValue(loadingProfileState)

                // shouldDelay
                if (this.refreshWallet) {
                    // delay
                    delay(1500L)
                }

                // loadBalance
                val balanceResponse = mainProfilePresenter.driverRepository.runBalanceJob(
                    this.skipBalanceUpdate.not()
                )

                val result = balanceResponse

                // Unlike case 1, only the type is checked, with no isOk call and no error
                // notification; any other result sets TextStyle.LoadingOne.
                if (result is DriverInfoResponse2) {
                    // processProfile
                    val driverInfoResponse = result as DriverInfoResponse2
                    // State is read again after the suspending call, so changes made by others
                    // during the wait are kept in the copy.
                    val currentState = mainProfilePresenter.requireState()
                    val loadedProfileState = currentState.copy(
                        headerState = DriverInfoAction(driverInfoResponse.driverInfo)
                    )
                    mainProfilePresenter.emitValue(loadedProfileState)
                } else {
                    val currentState = mainProfilePresenter.requireState()
                    val noProfileState = currentState.copy(
                        headerState = TextStyle.LoadingOne
                    )
                    mainProfilePresenter.emitValue(noProfileState)
                }
            }
        }
    }
}

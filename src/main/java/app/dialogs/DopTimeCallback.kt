/*
 * Handles the two buttons of GruzDopTimeDialog. Kind 0 checks the dialog's timerSeconds and, if it
 * passes, starts a MultiStateCoroutine on the dialog's scope. Any other kind just dismisses the
 * dialog. The checks read maxSeconds and pultSettings from the dialog, so refresh() must have
 * filled them before a button fires. Each failed check shows an error toast and returns without
 * launching anything.
 */
package app.dialogs

import android.content.Context
import app.coroutines.CoroutineLauncher
import app.util4.MultiStateCoroutine
import app.util4.Toaster

class DopTimeCallback(
    private val dialog: GruzDopTimeDialog,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (this.kind) {
            0 -> {
                // Read once for the zero check. The later checks read the field from the dialog
                // again.
                val timerSeconds = this.dialog.timerSeconds

                // Builds the too-long error text from maxSeconds. It is a local function, so the
                // string is only formatted when that check fails.
                fun formatTime(ctx: Context): String {
                    return ctx.getString(
                        2131952453,
                        android.support.v4.media.session.b_2.p(ctx, this.dialog.maxSeconds)
                    )
                }

                // A zero or negative time is rejected first, for example when refresh() got no
                // charge units.
                if (timerSeconds <= 0) {
                    Toaster.showError(
                        this.dialog.context,
                        this.dialog.context.getString(2131952342)
                    )
                    return
                }
                if (this.dialog.timerSeconds > this.dialog.maxSeconds) {
                    Toaster.showError(this.dialog.context, formatTime(this.dialog.context))
                    return
                }
                // the chosen time has to be a multiple of the configured step
                val settings = this.dialog.pultSettings.getSettingsOrDefault()
                // The step is clamped to at least 1, so a setting of 0 or less becomes 1 and any
                // time passes the modulo test. With a step of 5, 62 is rejected (62 % 5 = 2) and
                // 60 is accepted.
                if (Math.max(settings.gfDopTimeRoundMins, 1) > 0 &&
                    this.dialog.timerSeconds % Math.max(
                        this.dialog.pultSettings.getSettingsOrDefault().gfDopTimeRoundMins, 1
                    ) != 0
                ) {
                    Toaster.showError(
                        this.dialog.context,
                        this.dialog.context.getString(
                            2131952380,
                            Math.max(
                                this.dialog.pultSettings.getSettingsOrDefault().gfDopTimeRoundMins, 1
                            )
                        )
                    )
                    return
                }

                // Launches only when no load job is running, so repeated taps during a request
                // don't start a second job. The new Job is stored on the dialog for this same
                // check.
                val loadJob = this.dialog.loadJob
                if (loadJob == null || !loadJob.isActive) {
                    this.dialog.loadJob = CoroutineLauncher.launch(
                        this.dialog.scope,
                        null,
                        null,
                        MultiStateCoroutine(this.dialog, null, 4),
                        3
                    )
                }
            }
            else -> {
                // Any kind other than 0 closes the dialog without validation.
                this.dialog.dismiss()
            }
        }
    }
}

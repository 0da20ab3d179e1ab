/*
 * Runs one of three deferred actions on target, chosen by kind, using the stored time in
 * milliseconds. Kind 0 treats target as the drivers-queue presenter: unless the selected driver is
 * paused, it shows the seconds left until time and makes sure a periodic refresh job is running;
 * otherwise it shows the blocked message and timer. Kind 1 formats time as a date and sets an
 * error text built from it on fields of target. Any other kind sends an analytics event carrying
 * time through the player of a ButtonsBinding target. A target of the wrong type for its kind
 * throws ClassCastException at the cast.
 */
package app.coroutines3;

import android.os.Build;
import android.os.SystemClock;

import app.auto.AutoConfig;
import app.player.ButtonsBinding;
import app.coroutine.DispatchedSuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import androidx.media3.common.util.Util;
import app.mvp.view.MapOverlayDroversQueueView;
import player.AnalyticsCollector;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import player.ComponentListener;
import player.AnalyticsListenerEvent;
import app.time.TrueTimeClock;
import app.util2.PeriodicLaunchers;
import app.util3.AppHelper2;

import com.google.android.material.datepicker.A_2;
import com.google.android.material.datepicker.w_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import moxy.PresenterScopeKt;

import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter;

public final class ScheduledTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long time;

    public ScheduledTask(Object target, long time, int kind) {
        this.kind = kind;
        this.target = target;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MapOverlayDriversQueuePresenter presenter = (MapOverlayDriversQueuePresenter) target;
                long time = this.time;
                AutoConfig autoConfig = presenter.selectedDriver;
                // A null selectedDriver counts as not paused, so the countdown branch runs.
                if (autoConfig == null || !autoConfig.paused) {
                    presenter.getViewState().hideBlockedTimer();
                    presenter.getViewState().hideBlockedMessage();
                    MapOverlayDroversQueueView viewState = presenter.getViewState();
                    TimeZone timeZone = TrueTimeClock.timeZone;
                    long now;
                    try {
                        // From API 33 network time is used; if that clock throws, for example when
                        // no network time is known, TrueTimeClock is the fallback.
                        now = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? SystemClock.currentNetworkTimeClock().millis()
                                : TrueTimeClock.INSTANCE.now();
                    } catch (Throwable e) {
                        now = TrueTimeClock.INSTANCE.now();
                    }
                    // Integer division truncates toward zero: a time 90,500 ms ahead gives 90, and
                    // one 1,500 ms in the past gives -1.
                    viewState.setQueueId((time - now) / 1000);
                    Job refreshJob = presenter.refreshJob;
                    // A new job starts only when none exists or the last one is no longer active,
                    // so repeated runs do not stack refresh loops.
                    if (refreshJob == null || !refreshJob.isActive()) {
                        CoroutineScope presenterScope = PresenterScopeKt.getPresenterScope(presenter);
                        DispatchedSuspendLambda block = new DispatchedSuspendLambda(presenter, null, 14);
                        Duration.Companion companion = Duration.Companion;
                        // Storing the job lets the check above see it on the next run.
                        presenter.refreshJob = PeriodicLaunchers.launchPeriodic(presenterScope, block, DurationKt.toDuration(1, DurationUnit.SECONDS), 0L);
                    }
                } else {
                    presenter.getViewState().showBlockedMessage();
                    presenter.getViewState().showBlockedTimer();
                }
                // hideSubdata runs after both the paused and the unpaused branch.
                presenter.getViewState().hideSubdata();
                return;
            case 1:
                w_2 watcher = (w_2) target;
                long time2 = this.time;
                Calendar today = A_2.f();
                Calendar calendarFor = A_2.g(null);
                calendarFor.setTimeInMillis(time2);
                String format;
                // Dates in the current year drop the year, others use the full date format.
                if (today.get(Calendar.YEAR) == calendarFor.get(Calendar.YEAR)) {
                    Locale locale = Locale.getDefault();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        format = A_2.c("MMMd", locale).format(new Date(time2));
                    } else {
                        // Strip the year and its separators from the locale's date pattern.
                        SimpleDateFormat dateTimeFormat = (SimpleDateFormat) A_2.e(2, locale);
                        String pattern = dateTimeFormat.toPattern();
                        int yearIndex = A_2.b(pattern, 1, 0, "yY");
                        String fieldChars = "EMd";
                        // When yearIndex is not below the pattern length, the pattern is applied
                        // unchanged.
                        if (yearIndex < pattern.length()) {
                            int nextFieldIndex = A_2.b(pattern, 1, yearIndex, "EMd");
                            if (nextFieldIndex < pattern.length()) {
                                // A nextFieldIndex inside the pattern adds the comma to the
                                // characters passed to the backward call below.
                                fieldChars = "EMd,";
                            }
                            // String.replace swaps every occurrence of that substring, not just
                            // the first, for one space before trimming.
                            pattern = pattern.replace(pattern.substring(A_2.b(pattern, -1, yearIndex, fieldChars) + 1, nextFieldIndex), " ").trim();
                        }
                        dateTimeFormat.applyPattern(pattern);
                        format = dateTimeFormat.format(new Date(time2));
                    }
                } else {
                    format = AppHelper2.formatDate(time2);
                }
                // Spaces become non-breaking spaces (char 160) so the date is not split across
                // lines; watcher.e serves as the format string.
                watcher.a.setError(String.format(watcher.e, format.replace(' ', (char) 160)));
                watcher.j.getError();
                watcher.i.a();
                return;
            default:
                ButtonsBinding buttonsBinding = (ButtonsBinding) target;
                long time3 = this.time;
                // playerHolder must be a ComponentListener, or this cast throws.
                ComponentListener playerHolder = (ComponentListener) buttonsBinding.playerHolder;
                String tag = Util.DEVICE_DEBUG_INFO;
                AnalyticsCollector session = playerHolder.player.analyticsCollector;
                AnalyticsListener.EventTime beginToken = session.currentEventTime();
                // The same token is both passed to sendEvent and carried inside the event with
                // time.
                session.sendEvent(beginToken, 1010, new AnalyticsListenerEvent(beginToken, time3, 24));
                return;
        }
    }
}

/*
 * Adapts a ResumableContinuation into a waiter for the ErrorHandler semaphore, passing activity
 * checks, segment attachment, context, plain resumes and completion straight to it. The two
 * handler-aware resume paths also clear the handler's owner through ErrorHandler.ownerUpdater:
 * tryResume only when the delegate returns a non-null token, and resumeWithHandler every time. The
 * callbacks they give the delegate, a ResumeCallback and a UiActionDispatcher, each capture both
 * the handler and this waiter.
 */
package app.semaphore;

import continuations.Resumable;
import continuations.ResumableContinuation;
import continuations.ResumeCallback;
import continuations.SlotWaiter;

import concurrent.StringJoiner;

import app.dispatch3.UiActionDispatcher;

import markers.Generator;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class SemaphoreWaiter implements Resumable, SlotWaiter {
    public final ErrorHandler semaphore;
    public final ResumableContinuation delegate;

    public SemaphoreWaiter(ErrorHandler errorHandler, ResumableContinuation resumableContinuation) {
        this.semaphore = errorHandler;
        this.delegate = resumableContinuation;
    }

    @Override
    public final boolean isActive() {
        return this.delegate.isActive();
    }

    @Override
    public final void attachSegment(StringJoiner stringJoiner, int i) {
        this.delegate.attachSegment(stringJoiner, i);
    }

    @Override
    public final Generator tryResume(Object obj, Function3 function3) {
        // Any argument other than Unit or null fails this cast with ClassCastException.
        Unit unit = (Unit) obj;
        ErrorHandler handler = this.semaphore;
        Generator token = this.delegate.tryResume(unit, new ResumeCallback(handler, this));
        // The owner is cleared only when the resume went through
        if (token != null) {
            ErrorHandler.ownerUpdater.set(handler, null);
        }
        return token;
    }

    @Override
    public final void resumeWithHandler(Object obj, Function3 function3) {
        Unit unit = (Unit) obj;
        // Unlike tryResume, this clears the owner every time, before the delegate resumes.
        ErrorHandler.ownerUpdater.set(this.semaphore, null);
        this.delegate.resume(unit, new UiActionDispatcher(this.semaphore, this));
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.context;
    }

    @Override
    public final void resume(Object obj, Function1 function1) {
        Unit unit = (Unit) obj;
        // The caller's function1 goes to the delegate unchanged, while the two methods above build
        // their own callbacks.
        this.delegate.resume(unit, function1);
    }

    @Override // kotlin.coroutines.Continuation
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }

    @Override
    public final void completeResume(Object obj) {
        this.delegate.completeResume(obj);
    }
}

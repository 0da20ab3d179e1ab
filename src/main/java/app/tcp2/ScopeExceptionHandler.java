/*
 * Catches uncaught coroutine failures and logs them through the owning TcpClient's logger under
 * the TCPClient tag.
 */
package app.tcp2;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import app.text.StringFormatter;

public final class ScopeExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final TcpClient client;

    public ScopeExceptionHandler(TcpClient tcpClient) {
        // Passing CoroutineExceptionHandler.Key lets the coroutine context look this element up as
        // its exception handler.
        super(CoroutineExceptionHandler.Key);
        this.client = tcpClient;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        TcpClient tcpClient = this.client;
        String tag = "TCPClient";
        // Only the throwable's message is logged, not its stack trace, and the coroutine context
        // argument is ignored.
        tcpClient.getLogger().log(tag, StringFormatter.format("wrapper scope error ", th.getMessage()));
    }
}

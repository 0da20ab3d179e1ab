package app.tcp2;

import W7.w_2;
import W7.x_2;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import v.StringFormatter;

public final class ScopeExceptionHandler extends AbstractCoroutineContextElement implements x_2 {
    public final TcpClient client;

    public ScopeExceptionHandler(TcpClient tcpClient) {
        super(w_2.a);
        this.client = tcpClient;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        TcpClient tcpClient = this.client;
        String tag = "TCPClient";
        // Only the exception message is logged, not its stack trace, and this method rethrows
        // nothing.
        tcpClient.logger.log(tag, StringFormatter.format("wrapper scope error ", th.getMessage()));
    }
}

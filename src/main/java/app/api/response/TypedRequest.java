/*
 * Final ExtendedStatusResult subtype that adds no state; its constructor passes status,
 * TitledBase, Boolean and Integer to the parent unchanged.
 */
package app.api.response;

import app.data.error.TitledBase;
import app.data.result.ExtendedStatusResult;
import app.state2.ResponseStatus;

public final class TypedRequest extends ExtendedStatusResult {
    public TypedRequest(ResponseStatus responseStatus, TitledBase titledBase, Boolean bl, Integer n) {
        super(responseStatus, titledBase, bl, n);
    }
}

package callbacks

import functions.ValueConsumer

/** A source whose value is first handed to [consumer], before its observer sees it. */
interface SuccessHook {
    val consumer: ValueConsumer<*>
}

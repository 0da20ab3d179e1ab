/*
 * Turns app errors into user-facing strings from string resources, using the Context and, for
 * failures that carry an amount, the PriceFormatter. resolveErrorMessage returns a non-empty title
 * first. Otherwise it dispatches an ErrorCodeException on the type of its wrapped error, and sends
 * a TypedException to getErrorCodeMessage, which picks a resource by ErrorCode ordinal. Failures
 * with an amount put the formatted amount into a message template, while several error types and
 * failure-code ordinals yield null, meaning there is no message to show. Any type or ordinal
 * outside the listed cases throws NoWhenBranchMatchedException instead of returning null.
 */
package app.util4

import android.content.Context
import app.data.error.TitledBase
import app.error.ErrorCode
import app.error.ErrorCodeException
import app.error.TypedException
import app.key.AboveMaximumFailure
import app.key.BelowMinimumFailure
import app.key.CalendarError
import app.key.FailureCode
import app.key.InsufficientFundsFailure
import app.key.LimitExceededFailure
import app.key.NoNetworkFailure
import app.key.PaymentTypeError
import app.key.PromoError
import app.key.TimeoutError
import app.key.TypedKey
import kotlin.NoWhenBranchMatchedException

/**
 * Maps errors and [ErrorCode] values to user-facing string resources.
 */
class ErrorMessageMapper(
    val context: Context,
    val priceFormat: PriceFormatter
) {
    /**
     * Looks the resource up through context on each call; the same resource is also returned for
     * failure-code ordinals 0 and 8 and for error-code ordinals 1 and 59.
     */
    fun getDefaultErrorMessage(): String = context.getString(2131952456)

    /** The same message as [getDefaultErrorMessage]. */
    val defaultMessage: String get() = getDefaultErrorMessage()

    /**
     * Returns null when the error maps to no user message, so callers get either a string or null;
     * for example, an ErrorCodeException wrapping a NoNetworkFailure with no title yields null.
     */
    fun resolveErrorMessage(error: TitledBase): String? {
        // An empty title counts as missing and falls through to the type-based lookup, while any
        // non-empty title wins over every mapping below.
        val title = error.title?.takeIf { it.isNotEmpty() }
        if (title != null) return title

        // Only ErrorCodeException and TypedException are handled; any other TitledBase without a
        // title throws here.
        return when (error) {
            is ErrorCodeException -> {
                // Branches are tested top to bottom and the first matching type wins, so the five
                // null cases suppress a message even if such an error also matched a later branch.
                when (error.error) {
                    is NoNetworkFailure -> null
                    is TimeoutError -> null
                    is PaymentTypeError -> null
                    is PromoError -> null
                    is CalendarError -> null
                    is TypedKey -> {
                        // data must hold a FailureCode, otherwise the cast throws
                        // ClassCastException rather than returning null.
                        val code = (error.error as TypedKey).data as FailureCode
                        // Messages are keyed by the failure code's position in its enum
                        when (code.ordinal) {
                            // Ordinal 0 or 8 gives the same text as getDefaultErrorMessage.
                            0, 8 -> context.getString(2131952456)
                            // Ordinals 1 and 24 share a resource, which getErrorCodeMessage also
                            // uses for ErrorCode ordinal 0.
                            1, 24 -> context.getString(2131952074)
                            in 2..7, in 9..23 -> null
                            25 -> context.getString(2131952262)
                            26, 27 -> context.getString(2131952263)
                            28 -> context.getString(2131952264)
                            29 -> context.getString(2131952265)
                            30 -> context.getString(2131952266)
                            31 -> context.getString(2131952268)
                            32 -> context.getString(2131952267)
                            33 -> context.getString(2131952270)
                            // Ordinals 34, 58 and 70 share one resource, also used for ErrorCode
                            // ordinals 57 and 58.
                            34 -> context.getString(2131952925)
                            35 -> context.getString(2131952473)
                            36 -> context.getString(2131952480)
                            37 -> context.getString(2131952269)
                            in 38..57 -> null
                            58 -> context.getString(2131952925)
                            in 59..68 -> null
                            69 -> context.getString(2131952334)
                            70 -> context.getString(2131952925)
                            71, 72 -> context.getString(2131953623)
                            // Ordinal 73 sits between mapped neighbours yet yields null, like the
                            // ranges above.
                            73 -> null
                            74 -> context.getString(2131952478)
                            75 -> context.getString(2131952477)
                            76 -> context.getString(2131952475)
                            77 -> context.getString(2131952476)
                            78 -> context.getString(2131952430)
                            79 -> context.getString(2131952431)
                            80 -> context.getString(2131952474)
                            // 81 is the highest ordinal covered; a larger ordinal reaches else and
                            // throws instead of yielding null.
                            81 -> context.getString(2131952327)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    is BelowMinimumFailure -> context.getString(
                        2131952373,
                        priceFormat.formatPrice((error.error as BelowMinimumFailure).amount)
                    )
                    is AboveMaximumFailure -> context.getString(
                        2131952377,
                        priceFormat.formatPrice((error.error as AboveMaximumFailure).amount)
                    )
                    is InsufficientFundsFailure -> context.getString(
                        2131952375,
                        priceFormat.formatPrice((error.error as InsufficientFundsFailure).amount)
                    )
                    is LimitExceededFailure -> context.getString(
                        2131952378,
                        priceFormat.formatPrice((error.error as LimitExceededFailure).amount)
                    )
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            is TypedException -> {
                // title was already checked above, so this normally
                // falls back to the error code message
                error.title?.takeIf { it.isNotEmpty() } ?: getErrorCodeMessage(error.errorType)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** Records an error that has no message for the user in the app log. */
    fun logUnexpectedError(error: Throwable) {
        // Logs under the fixed tag ErrorMessageMapper through AppUtils.logException, and the
        // method itself returns nothing.
        app.utils.AppUtils.logException("ErrorMessageMapper", error)
    }

    // Messages are keyed by the error code's position in its enum
    fun getErrorCodeMessage(code: ErrorCode): String =
        when (code.ordinal) {
            // Every ordinal from 0 to 85 yields a string, so unlike resolveErrorMessage this never
            // returns null; for example, ErrorCode ordinal 0 gives the same text as failure-code
            // ordinals 1 and 24.
            0 -> context.getString(2131952074)
            1 -> context.getString(2131952456)
            // Ordinals 2, 26, 37, 68 to 74 and 77 all share this resource.
            2 -> context.getString(2131952256)
            3 -> context.getString(2131952461)
            4 -> context.getString(2131952053)
            5 -> context.getString(2131952317)
            6 -> context.getString(2131952314)
            7 -> context.getString(2131952315)
            8 -> context.getString(2131952312)
            9 -> context.getString(2131952306)
            10 -> context.getString(2131952308)
            11 -> context.getString(2131952320)
            12 -> context.getString(2131952305)
            13 -> context.getString(2131952309)
            14 -> context.getString(2131952310)
            15 -> context.getString(2131952313)
            16 -> context.getString(2131952311)
            17 -> context.getString(2131952303)
            18 -> context.getString(2131952304)
            // Ordinals 19 and 20 share one message.
            19, 20 -> context.getString(2131952316)
            21 -> context.getString(2131952321)
            22 -> context.getString(2131952319)
            23 -> context.getString(2131952385)
            24 -> context.getString(2131952392)
            25 -> context.getString(2131952394)
            26 -> context.getString(2131952256)
            27 -> context.getString(2131952449)
            28 -> context.getString(2131952444)
            29 -> context.getString(2131952445)
            30 -> context.getString(2131952446)
            31 -> context.getString(2131952280)
            32 -> context.getString(2131952274)
            33 -> context.getString(2131952400)
            34 -> context.getString(2131952278)
            35 -> context.getString(2131952279)
            36 -> context.getString(2131952275)
            37 -> context.getString(2131952256)
            // Ordinals 38 and 75 share this resource.
            38 -> context.getString(2131952285)
            39 -> context.getString(2131952284)
            40 -> context.getString(2131952346)
            41 -> context.getString(2131952348)
            42 -> context.getString(2131952347)
            43 -> context.getString(2131951952)
            44 -> context.getString(2131952585)
            45 -> context.getString(2131952586)
            46 -> context.getString(2131952417)
            47 -> context.getString(2131952421)
            48 -> context.getString(2131952356)
            49 -> context.getString(2131952353)
            50 -> context.getString(2131952344)
            51 -> context.getString(2131952405)
            52 -> context.getString(2131952404)
            53 -> context.getString(2131952403)
            54 -> context.getString(2131952402)
            55 -> context.getString(2131952407)
            56 -> context.getString(2131952411)
            57, 58 -> context.getString(2131952925)
            // Ordinal 59 gives the same text as ordinal 1 and getDefaultErrorMessage.
            59 -> context.getString(2131952456)
            60 -> context.getString(2131952459)
            // Ordinals 61 and 62 share one message.
            61, 62 -> context.getString(2131953475)
            63 -> context.getString(2131952442)
            64 -> context.getString(2131952441)
            65 -> context.getString(2131952438)
            66 -> context.getString(2131952427)
            67 -> context.getString(2131952368)
            in 68..74 -> context.getString(2131952256)
            75 -> context.getString(2131952285)
            76 -> context.getString(2131952384)
            77 -> context.getString(2131952256)
            78 -> context.getString(2131952302)
            79 -> context.getString(2131952388)
            80 -> context.getString(2131952393)
            81 -> context.getString(2131952282)
            82 -> context.getString(2131952281)
            83 -> context.getString(2131951976)
            84 -> context.getString(2131952386)
            // 85 is the last covered ordinal; an ErrorCode with more constants would reach else
            // and throw.
            85 -> context.getString(2131952544)
            else -> throw NoWhenBranchMatchedException()
        }
}

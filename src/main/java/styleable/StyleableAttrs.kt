package styleable

import ru.seltetia.android.pult.R

/**
 * The attribute sets of the app's custom views (R.styleable), under the names the views read
 * them by. Each view reads its set by index; the order is fixed in res/values.
 */
object StyleableAttrs {
    @JvmField val LabelValueGapView: IntArray = R.styleable.LabelValueGapView
    @JvmField val LevelProgressView: IntArray = R.styleable.LevelProgressView
    @JvmField val ColorizedSeekBar: IntArray = R.styleable.ColorizedSeekBar
    @JvmField val ProgressedImageView: IntArray = R.styleable.ProgressedImageView
    @JvmField val adjustableImageView: IntArray = R.styleable.AdjustableImageView
    @JvmField val FontableTextView: IntArray = R.styleable.FontableTextView
    @JvmField val circularProgressStyleable: IntArray = R.styleable.CircularProgressView
    @JvmField val PaymentView: IntArray = R.styleable.PaymentView
    @JvmField val wheelViewStyleable: IntArray = R.styleable.WheelView
    @JvmField val MMessageBox: IntArray = R.styleable.MMessageBox
    @JvmField val CoefficientWonView: IntArray = R.styleable.CoefficientWonView
    @JvmField val addressView: IntArray = R.styleable.AddressView
    @JvmField val BadgeView: IntArray = R.styleable.BadgeView
    @JvmField val LicensePlateView: IntArray = R.styleable.LicensePlateView
    @JvmField val ConfirmOrderButtonView: IntArray = R.styleable.ConfirmOrderButtonView
}

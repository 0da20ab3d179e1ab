/*
 * A slide-to-confirm control: a FrameLayout with a centred label, an optional info icon on the
 * right and a draggable knob on the left, all built from XML attributes in init. onTouchEvent
 * moves the knob with the finger, clamped between its home position and the right edge, while
 * setSlidePosition fades the info icon as the knob covers it. On release in autocomplete mode, the
 * knob animates home or to the right edge depending on a threshold, and the finish listener gets
 * the result. The knob's tag holds its home x and shows that a slide has started.
 */
package tgf.ui.slide_button

import listeners.FinishListener
import listeners.ProgressListener
import view.hierarchy.ViewAnimations
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ru.seltetia.android.pult.R

class TGFSlideButton @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
	private var mAnimDuration: Long = 200

	private var mSlideIcon: ImageView? = null
	private var mInfoIcon: ImageView? = null
	private var mLabelView: TextView? = null
	/**
	 * Without autocomplete, this is the knob x minus the finger rawX. With autocomplete, it is the
	 * rawX where the touch began.
	 */
	private var mSlidePosition = 0f
	private var mStartX = 0
	private var mMaxX = 0
	/**
	 * The x the knob must reach on release to complete. Zero means it has not been computed yet.
	 */
	private var mCenterX = 0
	/**
	 * Threshold as a percent of the width, taken from the position attribute. NONE selects the
	 * knob's centred x instead.
	 */
	private var mPerc = NONE
	/**
	 * False while a release animation runs, and after a completed slide, so touches are ignored.
	 */
	private var mTouchEnabled = true
	private var mFinishListener: FinishListener? = null

	@JvmField
	var mAutocomplete = false

	init {
		val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TGFSlideButton, 0, 0)
		try {
			val slideIcon = a.getDrawable(R.styleable.TGFSlideButton_slide_icon)
			val width = a.getDimensionPixelSize(R.styleable.TGFSlideButton_icon_width, 0)
			val height = a.getDimensionPixelSize(R.styleable.TGFSlideButton_icon_height, 0)
			val paddingLeft = a.getDimensionPixelSize(R.styleable.TGFSlideButton_slice_padding_left, 0)
			val paddingTop = a.getDimensionPixelSize(R.styleable.TGFSlideButton_slice_padding_top, 0)
			val paddingBottom =
				a.getDimensionPixelSize(R.styleable.TGFSlideButton_slice_padding_bottom, 0)

			val paddingRight = a.getDimensionPixelSize(R.styleable.TGFSlideButton_slice_padding_right, 0)

			mPerc = a.getInteger(R.styleable.TGFSlideButton_position, NONE)
			val background = a.getDrawable(R.styleable.TGFSlideButton_background)
			mAnimDuration = a.getInteger(R.styleable.TGFSlideButton_autocomplete_duration, 200).toLong()
			mAutocomplete = a.getBoolean(R.styleable.TGFSlideButton_autocomplete, true)
			val sbLabel = a.getString(R.styleable.TGFSlideButton_label)
			val sbTextSize = a.getDimension(R.styleable.TGFSlideButton_labelSize, 12f)
			val sbIconSize = a.getColor(R.styleable.TGFSlideButton_labelColor, Color.BLACK)
			val icInfo = a.getDrawable(R.styleable.TGFSlideButton_TGF_ic_info)
			if (background != null)
				this.background = background



			// The knob view is created even without a drawable, because later code dereferences it
			// unconditionally.
			mSlideIcon = ImageView(getContext())
			if (slideIcon != null) {
				mSlideIcon!!.setImageDrawable(slideIcon)
				mSlideIcon!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
			}

			mLabelView = TextView(context)

			mLabelView!!.text = sbLabel
			mLabelView!!.setTextColor(sbIconSize)
			mLabelView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize)
			mLabelView!!.typeface = Typeface.SANS_SERIF
			mLabelView!!.gravity = Gravity.CENTER_HORIZONTAL
			// Added first so that the icons added later draw on top of the label.
			addView(mLabelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
			if (icInfo != null) {
				mInfoIcon = ImageView(context)
				mInfoIcon!!.setImageDrawable(icInfo)
				mInfoIcon!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
				addView(mInfoIcon, LayoutParams(width, height, Gravity.RIGHT or Gravity.CENTER))
			}

			addView(mSlideIcon, LayoutParams(width, height, Gravity.LEFT or Gravity.CENTER))

		} finally {
			a.recycle()
		}

		// Both values are logged before any layout pass, so they read 0.
		Log.d(TGFSlideButton::class.java.name, "getWidth()) : " +  getWidth())
		Log.d(TGFSlideButton::class.java.name, "mSlideIcon()) : " +  mSlideIcon!!.getWidth())


	}

	private fun setSlidePosition(slidePosition: Float) {
		mSlideIcon!!.setX(slidePosition)
		if (mInfoIcon != null) {
			// Alpha is the free space to the right of the knob divided by the info icon width,
			// clamped to 0..1. For example, width 400, knob 60 and position 300 give 40, so an
			// 80px icon gets alpha 0.5.
			val diff = width - mSlideIcon!!.getWidth() - slidePosition
			val ratio = diff / mInfoIcon!!.getWidth()
			val a: Float = if (ratio < 0) 0f else if (ratio > 1) 1f else ratio
			mInfoIcon!!.setAlpha(a)
			Log.d(
				TGFSlideButton::class.java.name, "diff=${(width - mSlideIcon!!.width - slidePosition)}, icW=${mInfoIcon!!.width}, a=$ratio"
			)
		}
	}

	/**
	 * Replaces any earlier listener. It is called only at the end of an autocomplete release
	 * animation.
	 */
	fun setOnFinishListener(listener: FinishListener) {
		this.mFinishListener = listener
	}

	/** The listener told when the knob is let go, or null. */
	val slideListener: FinishListener?
		get() = mFinishListener

	fun setProgressListener(listener: ProgressListener) {
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
	}

	public override fun onTouchEvent(event: MotionEvent?): Boolean {
		if (event == null) return super.onTouchEvent(event)
		// Позиция центра вычисляется при первом касании
		if (mCenterX == 0) mCenterX = if (mPerc == 0) {
			(width - mSlideIcon!!.width) / 2
		} else {
			// Puts the knob centre at mPerc percent: width 400, mPerc 70 and knob width 60 give
			// 280 - 30 = 250.
			width * mPerc / 100 - mSlideIcon!!.width / 2
		}
		return if (mTouchEnabled) {
			mMaxX = width - mSlideIcon!!.getWidth()
			when (event.action) {
				MotionEvent.ACTION_DOWN -> {
					if (!mAutocomplete) {
						// Keeps the grip offset so the knob does not jump under the finger.
						mSlidePosition = mSlideIcon!!.x - event.rawX
					} else {
						mSlidePosition = event.rawX
					}
					// Only the first touch of a slide records home x. The tag is cleared only when
					// the knob returns home after a release, or through setAutocomplete.
					if (mSlideIcon!!.getTag() == null) {
						mSlideIcon!!.setTag(mSlideIcon!!.x)
						mStartX = (mSlideIcon!!.getTag() as Float).toInt()
					}
					true
				}

				MotionEvent.ACTION_MOVE -> {
					if (!mAutocomplete) {
						// The knob follows the finger plus the grip offset. Dragged behind home x,
						// it snaps home; past mMaxX, it clamps.
						val resultPosition = Math.abs(mSlidePosition + event.rawX)
						if (mStartX > event.rawX + mSlidePosition) {
							setSlidePosition(mSlideIcon!!.getTag() as Float)
						} else if (resultPosition > mMaxX) {
							setSlidePosition(mMaxX.toFloat())
						} else {
							setSlidePosition(resultPosition)
						}
					} else {
						// Knob x is the distance dragged right from the touch-down point. A touch
						// at 100 moved to 250 gives 150, clamped to mMaxX. Moving left of the
						// start puts the knob home.
						val resultPosition = Math.abs(mSlidePosition - event.rawX)
						if (event.rawX < mSlidePosition) {
							setSlidePosition(mSlideIcon!!.getTag() as Float)
						} else if (resultPosition > mMaxX) {
							setSlidePosition(mMaxX.toFloat())
						} else {
							setSlidePosition(resultPosition)
						}
					}
					mSlideIcon!!.getX()
					true
				}

				MotionEvent.ACTION_UP                                                                                   -> {
					// Without autocomplete, the knob stays where it was dropped, the listener is
					// not called and touch remains enabled.
					if (!mAutocomplete) {
						mTouchEnabled = true
						return false
					}
					// The completing branch never re-enables touch, so after a full slide only
					// setAutocomplete(true) turns it back on.
					mTouchEnabled = false
					val x = mSlideIcon!!.x
					// Released short of the threshold, the knob animates back to the home x stored
					// in its tag, and the info icon fades back in.
					if (x < mCenterX) {
						val ref = ViewAnimations.animate(mSlideIcon!!)
						ref.setDuration(mAnimDuration)
						val mSlideIconTag = mSlideIcon!!.tag as Float
						ref.viewRef.get()?.animate()?.x(mSlideIconTag)
						ref.withStartAction(Runnable {
							mInfoIcon?.animate()?.setDuration(mAnimDuration)?.alpha(1f)?.start()
						})
						ref.withEndAction(Runnable {
							mSlidePosition = 0f
							// Clearing the tag lets the next touch record home x afresh.
							mSlideIcon!!.tag = null
							mTouchEnabled = true
							// The first argument compares the knob x with mMaxX after the
							// animation has run.
							mFinishListener?.onFinish(mSlideIcon!!.x >= mMaxX, mMaxX)
						})
						ref.viewRef.get()?.animate()?.start()
						true
					} else {
						// At or past the threshold, the knob animates to the right edge and the
						// info icon fades out. The tag is kept, which blocks a new home x from
						// being recorded.
						val ref = ViewAnimations.animate(mSlideIcon!!)
						ref.setDuration(mAnimDuration)
						ref.viewRef.get()?.animate()?.x(mMaxX.toFloat())
						ref.withStartAction(Runnable {
							mInfoIcon?.animate()?.setDuration(mAnimDuration)?.alpha(0f)?.start()
						})
						ref.withEndAction(Runnable {
							mSlidePosition = 0f
							mFinishListener?.onFinish(mSlideIcon!!.x >= mMaxX, mMaxX)
						})
						ref.viewRef.get()?.animate()?.start()
						true
					}



				}

				else                                                                                                    -> false
			}
		} else {
			false
		}
	}

	fun setAutocomplete(isAutocomplete: Boolean) {
		// Turning autocomplete on while a tag is set sends the knob home, re-enables touch and
		// fades the info icon in. Turning it off only changes the flag.
		if (isAutocomplete) {
			if (mSlideIcon!!.tag != null) {
				// Drops any listener left on the knob's animator before the reset animation
				// starts.
				mSlideIcon!!.animate().setListener(null)

				mSlideIcon!!.animate()
					.setDuration(mAnimDuration)
					.x(mSlideIcon!!.tag as Float)
					.start()
				mTouchEnabled = true

				mInfoIcon?.let {
					it.animate()?.setListener(null)?.setDuration(mAnimDuration)?.alpha(1f)?.start()
				}
			}

		}
		mAutocomplete = isAutocomplete
	}

	fun setText(text: CharSequence){
		mLabelView?.text = text
	}

	companion object {
		/**
		 * Default for the position attribute. The value 0 also selects the centred threshold in
		 * onTouchEvent.
		 */
		private const val NONE = 0
	}
}

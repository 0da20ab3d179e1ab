/*
 * Reuses four loosely typed fields for unrelated jobs, chosen by the constructor: loading and
 * tinting an ImageView, building a single-date picker, holding a string with a bitmap, sharing one
 * HandlerThread Looper, and splitting write allowance across the v_2 streams of an m_2. Each
 * method casts view, extra and tint to the types its matching constructor stored, so calling it on
 * a holder built another way throws ClassCastException. For an ImageView, loadAttributes comes
 * first, then setImageResource and applyTint as images change. masterLooper and releaseLooper must
 * be paired. sendWindow feeds distributeWindows, which, like writeBuffer, hands data to stream
 * methods and flushes the d_2 in extra.
 */
package app.model

import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import app.maps.util.AppType
import com.bumptech.glide.c_2
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.SingleDateSelector
import androidx.core.view.ViewCompat
import m1.j_2
import androidx.appcompat.widget.DrawableUtils
import androidx.appcompat.widget.TintInfo
import androidx.appcompat.widget.TintTypedArray
import androidx.core.widget.ImageViewCompat
import app.ui2.m0_2
import app.ui2.t_2
import o7.d_2
import o7.m_2
import o7.v_2
import okio.Buffer
import java.io.IOException
import java.util.Collections

class ImageHolder {
    /**
     * The no-argument constructor stores a fresh Any() here, which masterLooper and releaseLooper
     * lock on; a null view makes them throw.
     */
    @JvmField val view: Any?
    @JvmField var extra: Any? = null
    @JvmField var tint: Any? = null
    /**
     * Its meaning depends on the constructor: the Looper's user count, the picker's title
     * resource, or the value the m_2 constructor passes into its v_2.
     */
    @JvmField var refCount = 0

    /** A loaded QR code: its image, null when the server sent only a link. */
    val tintAsBitmap: Bitmap?
        get() = tint as Bitmap?

    /** A loaded QR code: the link of its payment page, null when there is none. */
    val viewAsString: String?
        get() = view as String?

    constructor() {
        view = Any()
        extra = null
        tint = null
        refCount = 0
    }

    constructor(view: ImageView?) {
        refCount = 0
        this.view = view
    }

    constructor(
        context: String?,
        attributeSet: String?,
        i: Int,
        calendarConstraints: AppType?
    ) {
        view = context
        extra = attributeSet
        refCount = i
        tint = calendarConstraints
    }

    constructor(view: String?, extra: Bitmap?, refCount: Int, trans_id: String) {
        this.view = view
        this.tint = extra
        this.refCount = refCount
        this.extra = trans_id
    }

    constructor(selector: SingleDateSelector?) {
        refCount = 0
        tint = null
        view = selector
    }

    constructor(connection: m_2?, writer: d_2?) {
        view = connection
        extra = writer
        // refCount is set before tint so that the v_2 built on the next line receives it; that v_2
        // supplies the connection-level c used by writeBuffer, sendWindow and distributeWindows.
        refCount = 65535
        tint = v_2(this, 0, refCount, null)
    }

    fun applyTint() {
        val imageView = view as ImageView
        val drawable = imageView.drawable
        if (drawable != null) {
            m0_2.a(drawable)
        }
        if (drawable != null) {
            // Only on API 21 is the tint rebuilt from the view's own imageTintList and
            // imageTintMode. The TintInfo is created once and reset on every call, so values from
            // an earlier image don't carry over.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                if (tint == null) {
                    tint = TintInfo()
                }
                val imageDrawableTint = tint as TintInfo
                imageDrawableTint.mTintList = null
                imageDrawableTint.mHasTintList = false
                imageDrawableTint.mTintMode = null
                imageDrawableTint.mHasTintMode = false
                val tintList = imageView.imageTintList
                if (tintList != null) {
                    imageDrawableTint.mHasTintList = true
                    imageDrawableTint.mTintList = tintList
                }
                val tintMode = imageView.imageTintMode
                if (tintMode != null) {
                    imageDrawableTint.mHasTintMode = true
                    imageDrawableTint.mTintMode = tintMode
                }
                if (imageDrawableTint.mHasTintList || imageDrawableTint.mHasTintMode) {
                    t_2.e(drawable, imageDrawableTint, imageView.drawableState)
                    // Returning here gives a view-level tint priority, so the TintInfo held in
                    // extra is not applied.
                    return
                }
            }
            // On other API levels, or when the view has neither tint list nor mode, the TintInfo
            // in extra is used; if extra is null, no t_2.e call is made.
            val layoutImageDrawableTint = extra as TintInfo?

            if (layoutImageDrawableTint != null) {
                t_2.e(drawable, layoutImageDrawableTint, imageView.drawableState)
            }
        }
    }

    fun createDatePicker(): MaterialDatePicker<Long> {
        // A zero refCount becomes a fixed title resource ID. Missing constraints are left to the
        // builder, which also opens the calendar at the selected month when it is within them.
        if (refCount == 0) {
            refCount = 2131952856
        }
        val builder = MaterialDatePicker.Builder.customDatePicker(view as SingleDateSelector)
        // setTitleText takes refCount as a string resource ID, so any non-zero refCount must name
        // a valid resource; the replaced zero stays stored after this call.
        builder.setTitleText(refCount)
        (extra as CalendarConstraints?)?.let { builder.setCalendarConstraints(it) }
        (tint as Long?)?.let { builder.setSelection(it) }
        return builder.build()
    }

    fun writeBuffer(finished: Boolean, stream: v_2, source: Buffer, flush: Boolean) {
        // The writable amount is the smaller of this stream's c and the c of the v_2 in
        // stream.g.tint; for example, 300 and 100 give 100.
        val min = Math.min(stream.c, (stream.g.tint as v_2).c)
        val hasPending = stream.a.size > 0
        val i2 = source.size.toInt()
        // Data is queued in stream.a when earlier data still waits there, which keeps the order,
        // or when source is larger than the allowance.
        if (hasPending || min < i2) {
            if (!hasPending && min > 0) {
                // Example: nothing pending, min 100 and a 250-byte source; stream.b gets 100 with
                // finished false, and whatever source still holds is then moved into stream.a.
                stream.b(min, false, source)
            }
            stream.a.write(source, source.size.toInt().toLong())
            // finished is ORed in, so a flag set by an earlier call is never cleared by a later
            // one.
            stream.f = finished or stream.f
        } else {
            // Everything fits and nothing is queued, so the whole source goes to stream.b with the
            // caller's finished flag.
            stream.b(i2, finished, source)
        }
        if (flush) {
            try {
                (extra as d_2).flush()
            } catch (e: IOException) {
                // A flush IOException is rethrown unchecked, so callers see a RuntimeException
                // wrapping it.
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Applies the image drawable, tint list and tint mode given in the styled attributes.
     */
    fun loadAttributes(
        attrs: AttributeSet?, defStyleAttr: Int
    ) {
        val v = view as ImageView
        val context = v.context
        val styleable = androidx.appcompat.R.styleable.AppCompatImageView

        val styledAttributes = TintTypedArray.obtainStyledAttributes(
            context,
            attrs,
            styleable,
            defStyleAttr,
            0
        )
        val array = styledAttributes.wrappedTypeArray

        ViewCompat.saveAttributeDataForStyleable(v, v.context, styleable, attrs, styledAttributes.wrappedTypeArray, defStyleAttr, 0)

        try {
            var drawable: Drawable? = v.drawable
            // A drawable from the attributes is loaded only when the view has none yet, which
            // keeps an image set in code; -1 marks an absent attribute.
            if (drawable == null) {
                val imageId: Int = array.getResourceId(1, -1)
                if (imageId != -1) {
                    drawable = c_2.loadDrawable(v.context, imageId)
                    if (drawable != null) {
                        v.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                m0_2.a(drawable)
            }
            // The hasValue guards keep any existing tint list or mode when the style does not set
            // that attribute.
            if (array.hasValue(2)) {
                ImageViewCompat.setImageTintList(
                    v,
                    styledAttributes.getColorStateList(2)
                )
            }
            if (array.hasValue(3)) {
                val mode = DrawableUtils.parseTintMode(
                    array.getInt(3, -1),
                    null
                )
                val sdk = Build.VERSION.SDK_INT
                v.imageTintMode = mode
                // Only on API 21, and only when a drawable and a tint list are both present, is
                // the drawable given the view's current state and set again after the mode change.
                if (sdk == 21) {
                    val current = v.drawable
                    if (current != null && v.imageTintList != null) {
                        if (current.isStateful) {
                            current.setState(v.drawableState)
                        }
                        v.setImageDrawable(current)
                    }
                }
            }
        } finally {
            // styledAttributes.recycle() runs even when a step above throws.
            styledAttributes.recycle()
        }
    }

    val masterLooper: Looper
        get() {
            // view is the lock, so creating, counting and quitting the thread happen for one
            // caller at a time.
            synchronized(view!!) {
                if (extra as Looper? == null) {
                    // The first caller creates the thread; checkState requires that no count or
                    // thread is left over, and throws IllegalStateException otherwise.
                    androidx.media3.common.util.Assertions.checkState(refCount == 0 && (tint as HandlerThread?) == null)
                    tint = HandlerThread("ExoPlayer:Playback", -16)
                    (tint as HandlerThread).start()
                    extra = (tint as HandlerThread).getLooper()
                }
                // Every read adds one user, even when the Looper already exists. Example: two
                // reads leave refCount at 2; one release leaves 1 with the thread still running,
                // and the second release quits it.
                refCount++
                return (extra as Looper)
            }
        }

    fun releaseLooper() {
        synchronized(view!!) {
            // Releasing more times than masterLooper was read fails here with
            // IllegalStateException.
            androidx.media3.common.util.Assertions.checkState(refCount > 0)
            refCount--
            if (refCount == 0) {
                val handlerThread = tint as HandlerThread?
                if (handlerThread != null) {
                    handlerThread.quit()
                    // Clearing tint and extra lets a later masterLooper read start a new thread,
                    // which its checkState allows because refCount is back to 0.
                    tint = null
                    extra = null
                }
            }
        }
    }

    fun setImageResource(resId: Int) {
        val imageView = view as ImageView
        // A resId of 0 clears the image instead of loading one; either way, applyTint then runs so
        // the tint matches the new drawable.
        if (resId != 0) {
            val drawable2 = c_2.loadDrawable(imageView.context, resId)
            drawable2?.let { m0_2.a(it) }
            imageView.setImageDrawable(drawable2)
        } else {
            imageView.setImageDrawable(null)
        }
        applyTint()
    }

    fun sendWindow(stream: v_2?, delta: Int) {
        // A null stream means the delta is for the connection-level v_2 in tint, and
        // distributeWindows then splits that shared allowance across the streams.
        if (stream == null) {
            val s = tint as v_2
            s.a(delta)
            distributeWindows()
        } else {
            stream.a(delta)
            val writeStatus = j_2()
            // This stream may use at most the smaller of its own c and the connection-level c; the
            // flush happens only when writeStatus.a is positive after the call.
            stream.c(Math.min(stream.c, (stream.g.tint as v_2).c), writeStatus)
            if (writeStatus.a > 0) {
                try {
                    (extra as d_2).flush()
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    fun distributeWindows() {
        val connection = view as m_2
        var min: Int
        val streams: Array<v_2> = connection.i()
        var length: Int = streams.size
        // asList wraps the array, so shuffling reorders streams itself. The rounded-up share
        // favours the streams visited first, and shuffling changes which streams those are.
        Collections.shuffle(streams.asList())
        var max: Int = (tint as v_2).c
        while (length > 0 && max > 0) {
            // Each round offers every stream that still wants more an equal share of what is left,
            // rounded up. Example: max 10 and three streams wanting 8, 2 and 8 give a share of 4;
            // they get 4, 2 and 4, and max reaches 0.
            val ceil: Int =
                Math.ceil((max.toFloat() / length.toFloat()).toDouble()).toInt()
            var i = 0
            for (i2 in 0 until length) {
                if (max <= 0) {
                    break
                }
                val stream = streams[i2]
                // A stream's want is the size of its stream.a capped by its c, never below 0,
                // minus what stream.d has already assigned it in this call.
                min = Math.max(
                    0,
                    Math.min(
                        stream.c,
                        stream.a.size.toInt()
                    )
                ) - stream.d
                min =
                    Math.min(max, Math.min(min, ceil))
                if (min > 0) {
                    stream.d += min
                    max -= min
                }
                if (Math.max(
                        0,
                        Math.min(
                            stream.c,
                            stream.a.size.toInt()
                        )
                    ) - stream.d > 0
                ) {
                    // Streams that still want more are packed to the front and length shrinks to
                    // their count; the loop ends when none remain or max is used up.
                    streams[i] = stream
                    i++
                }
            }
            length = i
        }
        val writeStatus = j_2()
        val activeStreams = connection.i()
        for (stream in activeStreams) {
            // Only now does each stream receive its total through c, and d is reset to 0 so the
            // next call starts its tally fresh.
            stream.c(stream.d, writeStatus)
            stream.d = 0
        }
        if (writeStatus.a > 0) {
            try {
                (extra as d_2).flush()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }
}

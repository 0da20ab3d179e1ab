/*
 * Applies AppCompat-style attribute handling to one widget chosen at construction. For an EditText
 * it reads emojiCompatEnabled and routes key listeners, input connections and enabling through an
 * EmojiEditTextHelper. For a seek bar it reads the indeterminate and progress drawables and
 * replaces them with copies rebuilt by tintDrawable. tintDrawable recurses through wrapped and
 * layered drawables and turns each bitmap into a rounded, bitmap-shaded shape, clipped when it
 * shows progress. The mode field picks the branch and how target and helper are cast.
 */
package app.ui2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import java.util.Arrays;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.WrappedDrawable;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

import A0.d_2;

/**
 * mode 0 wraps a seek bar, 1 an EditText, 2 has no target; helper holds the EmojiEditTextHelper
 * for an EditText and
 * otherwise may receive the first tinted bitmap.
 */
public class CompatWidgetHelper {
    /**
     * Order matters: applyAttributes reads index 0 as the indeterminate drawable and index 1 as
     * the progress drawable.
     */
    public static final int[] INDETERMINATE_PROGRESS_ATTRS;
    public final int mode;
    public View target;
    /**
     * wrapKeyListener and onCreateInputConnection cast this to EmojiEditTextHelper the same way
     * setEnabledState does, so all three need the EditText constructor.
     */
    public Object helper;

    static {
        int[] arrn = new int[2];
        arrn[0] = android.R.attr.indeterminateDrawable;
        arrn[1] = android.R.attr.progressDrawable;
        INDETERMINATE_PROGRESS_ATTRS = arrn;
    }

    public CompatWidgetHelper() {
        this.mode = 2;
    }

    public CompatWidgetHelper(AbsSeekBar absSeekBar) {
        this.mode = 0;
        this.target = absSeekBar;
    }

    public CompatWidgetHelper(EditText editText) {
        this.mode = 1;
        this.target = editText;
        this.helper = new EmojiEditTextHelper(editText, false);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // NumberKeyListener and an emoji key listener come back unchanged, null gives null, and any
        // other listener is wrapped once in the emoji key listener.
        if (!(keyListener instanceof NumberKeyListener)) {
            return ((EmojiEditTextHelper) this.helper).getKeyListener(keyListener);
        }
        return keyListener;
    }

    /**
     * n is the default style attribute passed to both attribute lookups; the default style
     * resource is 0 in both.
     */
    public void applyAttributes(AttributeSet attributeSet, int n) {
        switch (this.mode) {
            // Any mode other than 0 reaches this branch and treats target as an EditText.
            default: {
                boolean enabled;
                EditText editText = (EditText) (this.target);
                Context context = editText.getContext();
                TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AppCompatTextView, n, 0);
                try {
                    // emojiCompatEnabled defaults to true when the attribute is absent.
                    int index = R.styleable.AppCompatTextView_emojiCompatEnabled;
                    enabled = typedArray.hasValue(index) ? typedArray.getBoolean(index, true) : true;
                } finally {
                    // Recycling in finally returns the TypedArray even when reading the attribute
                    // throws, and does so before the helper is updated.
                    typedArray.recycle();
                }
                this.setEnabledState(enabled);
                return;
            }
            case 0: {
                Drawable drawable;
                AbsSeekBar absSeekBar = (AbsSeekBar) (this.target);
                Context context = absSeekBar.getContext();
                TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(context, attributeSet, INDETERMINATE_PROGRESS_ATTRS, n, 0);
                Drawable drawable2 = styledAttributes.getDrawableIfKnown(0);
                if (drawable2 != null) {
                    AnimationDrawable animationDrawable;
                    // Frames are rebuilt into a new AnimationDrawable that keeps the one-shot flag
                    // and each frame's duration, with every frame tinted in clip mode.
                    if (drawable2 instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable2 = (AnimationDrawable) drawable2;
                        int n2 = animationDrawable2.getNumberOfFrames();
                        animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(animationDrawable2.isOneShot());
                        for (int i2 = 0; i2 < n2; ++i2) {
                            drawable = this.tintDrawable(animationDrawable2.getFrame(i2), true);
                            // 10000 is the top of the Drawable level range, so each frame, which
                            // becomes a ClipDrawable when it was a bitmap, is drawn uncut.
                            drawable.setLevel(10000);
                            animationDrawable.addFrame(drawable, animationDrawable2.getDuration(i2));
                        }
                        animationDrawable.setLevel(10000);
                        drawable = animationDrawable;
                    } else {
                        // Any other indeterminate drawable is set as read, without tinting.
                        drawable = drawable2;
                    }
                    absSeekBar.setIndeterminateDrawable(drawable);
                }
                if ((drawable = styledAttributes.getDrawableIfKnown(1)) != null) {
                    // Passed with clipping off at the top level; inside a LayerDrawable, clipping
                    // is decided per layer by its id.
                    absSeekBar.setProgressDrawable(this.tintDrawable(drawable, false));
                }
                // Recycled only at the end of this branch, after both drawables are read.
                styledAttributes.recycle();
            }
        }
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        EmojiEditTextHelper editTextHelper = (EmojiEditTextHelper) (this.helper);
        // A null connection stays null; one already wrapped is returned as is so it is never
        // wrapped twice.
        if (inputConnection == null) {
            return null;
        }
        return editTextHelper.onCreateInputConnection(inputConnection, editorInfo);
    }

    /**
     * Casts helper to EmojiEditTextHelper, so only an EditText helper may call this. Enabling
     * processes the text again once emoji support is loaded.
     */
    public void setEnabledState(boolean bl) {
        ((EmojiEditTextHelper) this.helper).setEnabled(bl);
    }

    public Drawable tintDrawable(Drawable drawable, boolean bl) {
        // The inner drawable is converted and put back into the same wrapper, and the wrapper
        // object itself is returned.
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrappedDrawable = (WrappedDrawable) drawable;
            Drawable drawable2 = wrappedDrawable.getWrappedDrawable();
            if (drawable2 != null) {
                Drawable drawable3 = this.tintDrawable(drawable2, bl);
                wrappedDrawable.setWrappedDrawable(drawable3);
            }
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            int i2;
            int n;
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int n2 = layerDrawable.getNumberOfLayers();
            Drawable[] arrdrawable = new Drawable[n2];
            for (i2 = 0; i2 < n2; ++i2) {
                boolean bl2;
                n = layerDrawable.getId(i2);
                // Only layers whose id is one of these two values are clipped; a layer with any
                // other id keeps its full shape.
                if (n != 16908301 && n != 16908303) {
                    bl2 = false;
                } else {
                    bl2 = true;
                }
                arrdrawable[i2] = this.tintDrawable(layerDrawable.getDrawable(i2), bl2);
            }
            // A new LayerDrawable is built from the converted layers. The loop below copies each
            // layer id across so id lookups still work, and from API M it also calls d_2.r for
            // each index.
            drawable = new LayerDrawable(arrdrawable);
            for (i2 = n = 0; i2 < n2; ++i2) {
                ((LayerDrawable) drawable).setId(i2, layerDrawable.getId(i2));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) continue;
                d_2.r(layerDrawable, (LayerDrawable) drawable, i2);
            }
            return drawable;
        }
        // Drawables that are neither wrapped, layered nor bitmaps are returned untouched.
        if (!(drawable instanceof BitmapDrawable)) return drawable;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // Keeps only the first bitmap seen, and never replaces an EmojiEditTextHelper.
        if (this.helper == null) {
            this.helper = bitmap;
        }
        float[] arrf = new float[8];
        // The eight radii are four corners times an x and a y radius, so every corner is rounded
        // by 5 pixels.
        Arrays.fill(arrf, 5.0f);
        RoundRectShape roundRectShape = new RoundRectShape(arrf, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // The bitmap repeats across the width, and its edge pixels are stretched down the height.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(bitmapShader);
        // The source bitmap's color filter is carried over, so a filter already set on it still
        // applies.
        shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
        if (!bl) return shapeDrawable;
        // A ClipDrawable shows only the share of the shape given by its level, so the layer shows
        // an amount rather than the whole bitmap.
        return new ClipDrawable(shapeDrawable, 3, 1);
    }
}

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
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import O2.j_2;

import V0.k_2;

import X0.b_2;
import X0.e_2;
import X0.h_2;
import X0.i;

import B0.f_2;

import A0.d_2;

import g.a_2;

import m7.J;

/**
 * mode 0 wraps a seek bar, 1 an EditText, 2 has no target; helper holds j_2 for an EditText and
 * otherwise may receive the first tinted bitmap.
 */
public class CompatWidgetHelper {
    public static final int[] INDETERMINATE_PROGRESS_ATTRS;
    public final int mode;
    public View target;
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
        this.helper = new j_2(editText);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // NumberKeyListener and e_2 come back unchanged, null gives null, and any other listener
        // is wrapped once in e_2.
        if (!(keyListener instanceof NumberKeyListener)) {
            if (keyListener instanceof e_2) {
                return keyListener;
            }
            if (keyListener == null) return null;
            if (keyListener instanceof NumberKeyListener) return keyListener;
            return new e_2(keyListener);
        }
        return keyListener;
    }

    public void applyAttributes(AttributeSet attributeSet, int n) {
        switch (this.mode) {
            // Every mode except 0 lands here and casts target to EditText, so it needs the
            // EditText constructor.
            default: {
                boolean enabled;
                EditText editText = (EditText) (this.target);
                Context context = editText.getContext();
                TypedArray typedArray = context.obtainStyledAttributes((AttributeSet) attributeSet, a_2.i, (int) n, (int) 0);
                try {
                    // Index 14 defaults to true when the attribute is absent.
                    enabled = typedArray.hasValue(14) ? typedArray.getBoolean(14, true) : true;
                } finally {
                    // Recycled in finally so the array is released even if reading throws.
                    typedArray.recycle();
                }
                this.setEnabledState(enabled);
                return;
            }
            case 0: {
                Drawable drawable;
                AbsSeekBar absSeekBar = (AbsSeekBar) (this.target);
                Context context = absSeekBar.getContext();
                J styledAttributes = J.x(context, attributeSet, INDETERMINATE_PROGRESS_ATTRS, n);
                Drawable drawable2 = styledAttributes.p(0);
                if (drawable2 != null) {
                    AnimationDrawable animationDrawable;
                    if (drawable2 instanceof AnimationDrawable) {
                        // The animation is rebuilt frame by frame so each frame is tinted as a
                        // tile; one-shot flag and frame durations are copied.
                        AnimationDrawable animationDrawable2 = (AnimationDrawable) drawable2;
                        int n2 = animationDrawable2.getNumberOfFrames();
                        animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(animationDrawable2.isOneShot());
                        for (int i2 = 0; i2 < n2; ++i2) {
                            drawable = this.tintDrawable(animationDrawable2.getFrame(i2), true);
                            // 10000 is the top of the Drawable level range, so each frame draws in
                            // full.
                            drawable.setLevel(10000);
                            animationDrawable.addFrame(drawable, animationDrawable2.getDuration(i2));
                        }
                        animationDrawable.setLevel(10000);
                        drawable = animationDrawable;
                    } else {
                        drawable = drawable2;
                    }
                    absSeekBar.setIndeterminateDrawable(drawable);
                }
                if ((drawable = styledAttributes.p(1)) != null) {
                    // Passed with clip off; any layers pick clipping by their own ids.
                    absSeekBar.setProgressDrawable(this.tintDrawable(drawable, false));
                }
                styledAttributes.y();
            }
        }
    }

    public b_2 onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        j_2 editTextHelper = (j_2) (this.helper);
        // A null connection stays null; one already a b_2 is returned as is so it is never wrapped
        // twice.
        if (inputConnection == null) {
            return null;
        }
        Y2.c_2 internalHelper = (Y2.c_2) (editTextHelper.b);
        if (inputConnection instanceof b_2) return (b_2) inputConnection;
        inputConnection = new b_2((EditText) (internalHelper.b), inputConnection, editorInfo);
        return (b_2) inputConnection;
    }

    /**
     * Casts helper to j_2, so only an EditText helper may call this.
     */
    public void setEnabledState(boolean bl) {
        i watcher = (i) (((Y2.c_2) ((j_2) this.helper).b).c);
        // Same value as the current state means nothing to do.
        if (watcher.c == bl) return;
        if (watcher.b != null) {
            k_2 registry = k_2.a();
            h_2 callback = watcher.b;
            C.c_2.f(callback, "initCallback cannot be null");
            // The callback is removed under the registry's write lock before the flag changes.
            ReentrantReadWriteLock reentrantReadWriteLock = registry.a;
            ((ReadWriteLock) reentrantReadWriteLock).writeLock().lock();
            try {
                registry.b.remove(callback);
            } finally {
                ((ReadWriteLock) reentrantReadWriteLock).writeLock().unlock();
            }
        }
        watcher.c = bl;
        // Disabling stops here; only enabling calls i.a.
        if (!bl) return;
        i.a(watcher.a, k_2.a().b());
    }

    public Drawable tintDrawable(Drawable drawable, boolean bl) {
        // Wrapped drawables are tinted inside and the same wrapper is returned.
        if (drawable instanceof B0.e_2) {
            f_2 wrappedDrawable = (f_2) drawable;
            Drawable drawable2 = wrappedDrawable.f;
            if (drawable2 != null) {
                Drawable drawable3 = this.tintDrawable(drawable2, bl);
                wrappedDrawable.h(drawable3);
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
                // Only layers with these two ids are tinted with clipping on.
                if (n != 16908301 && n != 16908303) {
                    bl2 = false;
                } else {
                    bl2 = true;
                }
                arrdrawable[i2] = this.tintDrawable(layerDrawable.getDrawable(i2), bl2);
            }
            drawable = new LayerDrawable(arrdrawable);
            for (i2 = n = 0; i2 < n2; ++i2) {
                ((LayerDrawable) drawable).setId(i2, layerDrawable.getId(i2));
                // d_2.r is called for each layer only on API 23 and above; the ids are copied on
                // every level.
                if (Build.VERSION.SDK_INT < 23) continue;
                d_2.r(layerDrawable, (LayerDrawable) drawable, i2);
            }
            return drawable;
        }
        // Anything other than a wrapper, layer list or bitmap is returned unchanged.
        if (!(drawable instanceof BitmapDrawable)) return drawable;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // Keeps only the first bitmap seen, and never replaces a j_2.
        if (this.helper == null) {
            this.helper = bitmap;
        }
        float[] arrf = new float[8];
        // Eight values are x and y radii of four corners, all 5.
        Arrays.fill(arrf, 5.0f);
        RoundRectShape roundRectShape = new RoundRectShape(arrf, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // Repeats the bitmap across and clamps it down.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(bitmapShader);
        shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
        // With clipping on, the shape is wrapped so its visible part follows the drawable's level.
        if (!bl) return shapeDrawable;
        return new ClipDrawable(shapeDrawable, 3, 1);
    }
}

package app.camera;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.HashSet;
import java.util.Set;

import app.ordercard.OrderContentBinding;
import app.playback.PlaybackController;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import ru.seltetia.android.pult.R;

/**
 * Views of a button panel (res/layout/buttons.xml: a row holding one button) and of an order card
 * (the card and its nested content); a pair of values built step by step (first and second); and a
 * preference holding a set of strings under a name in its controller's preferences. kind tells
 * which one an instance was built for.
 */
public final class ButtonsBinding implements ReadWriteProperty<Object, Set<String>> {
    public final int kind;

    public View root;

    public View container;

    public View button;

    public View confirmButton;

    public OrderContentBinding viewContent;

    public Object first;

    public Object second;

    private final PlaybackController controller;

    private final String name;

    /** Button panel: the row and its button. */
    public ButtonsBinding(LinearLayout rootLayout, MaterialButton button) {
        this.kind = 0;
        this.controller = null;
        this.name = null;
        this.root = rootLayout;
        this.container = rootLayout;
        this.button = button;
        this.confirmButton = button;
    }

    /** Order card: the card and the binding of its content. */
    public ButtonsBinding(int kind, MaterialCardView card, OrderContentBinding viewContent) {
        this.kind = kind;
        this.controller = null;
        this.name = null;
        this.root = card;
        this.viewContent = viewContent;
    }

    /** An empty pair; first and second are set by the builder that owns it. */
    public ButtonsBinding(int kind, boolean unused) {
        this.kind = kind;
        this.controller = null;
        this.name = null;
    }

    /** The string set stored under name in the controller's preferences. */
    public ButtonsBinding(PlaybackController controller, String name) {
        this.kind = 0;
        this.controller = controller;
        this.name = name;
    }

    /** The preferences file the controller was opened on. */
    private SharedPreferences preferences() {
        return controller.getPreferences();
    }

    /** The stored set (a copy), or null when nothing is stored under the name. */
    @Override
    public Set<String> getValue(Object thisRef, KProperty<?> property) {
        Set<String> stored = preferences().getStringSet(name, null);
        return stored == null ? null : new HashSet<>(stored);
    }

    /** Stores the set; null removes the entry. */
    @Override
    public void setValue(Object thisRef, KProperty<?> property, Set<String> value) {
        if (value == null) {
            preferences().edit().remove(name).apply();
        } else {
            preferences().edit().putStringSet(name, new HashSet<>(value)).apply();
        }
    }

    public View getRoot() {
        return root;
    }

    public static ButtonsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.buttons, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ButtonsBinding bind(View view) {
        int id = R.id.panel_button;
        MaterialButton button = view.findViewById(id);
        if (button != null) {
            return new ButtonsBinding((LinearLayout) view, button);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}

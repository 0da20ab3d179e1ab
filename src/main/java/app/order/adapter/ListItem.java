package app.order.adapter;

/**
 * A row of a mixed list. type is the row's view type: 0 a named row, 1 text with a subtext, 2 a
 * typed message. A plain field, so rows may name a property of their own "type".
 */
public abstract class ListItem {

    public final int type;

    protected ListItem(int type) {
        this.type = type;
    }
}

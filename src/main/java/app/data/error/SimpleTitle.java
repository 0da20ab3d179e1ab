/*
 * Concrete title holder that adds nothing beyond the title stored by TitledBase.
 */
package app.data.error;

public final class SimpleTitle extends TitledBase {

    public SimpleTitle(String title) {
        super(title);
    }
}

package app.firebase.status;

public final class IntKey extends StatusKey {
    public final int value;

    public IntKey(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object obj) {
        // Keys match by value alone. For example, IntKey(5) equals any other IntKey(5).
        return (obj instanceof IntKey) && ((IntKey) obj).value == this.value;
    }
}

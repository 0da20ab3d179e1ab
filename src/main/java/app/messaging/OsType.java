/*
 * Protobuf lite enum of client platforms; each constant carries the number getNumber returns, with
 * UNKNOWN_OS as 0.
 */
package app.messaging;

public enum OsType implements com.google.protobuf.Internal.EnumLite {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int number;

    OsType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}

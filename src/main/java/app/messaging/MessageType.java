/*
 * Protobuf lite enum of message kinds; getNumber returns each constant's fixed protobuf number,
 * with UNKNOWN as 0.
 */
package app.messaging;

public enum MessageType implements com.google.protobuf.Internal.EnumLite {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int number;

    MessageType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}

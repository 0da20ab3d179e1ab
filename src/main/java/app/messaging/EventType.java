/*
 * Protobuf lite enum of message event kinds; getNumber returns each constant's fixed protobuf
 * number, with UNKNOWN_EVENT as 0.
 */
package app.messaging;

public enum EventType implements com.google.protobuf.Internal.EnumLite {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int number;

    EventType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}

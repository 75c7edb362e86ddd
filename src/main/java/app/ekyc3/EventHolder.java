/*
 * Holds one EventJsonSerializer, fixed at construction.
 */
package app.ekyc3;

public final class EventHolder {
    public final EventJsonSerializer serializer;

    public EventHolder(EventJsonSerializer serializer) {
        this.serializer = serializer;
    }
}

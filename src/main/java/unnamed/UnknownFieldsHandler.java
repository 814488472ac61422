/*
 * Reaches the unknown fields of generated messages.
 */
package unnamed;

public final class UnknownFieldsHandler {
    public static UnknownFields unknownFieldsOf(Object message) {
        return ((GeneratedProto) message).unknownFields;
    }
}

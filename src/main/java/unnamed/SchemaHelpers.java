/*
 * Steps that schemas share.
 */
package unnamed;

public final class SchemaHelpers {
    /**
     * Appends the other message's unknown fields to the target's.
     */
    public static void mergeUnknownFields(UnknownFieldsHandler handler, Object target, Object other) {
        UnknownFields into = UnknownFieldsHandler.unknownFieldsOf(target);
        UnknownFields from = UnknownFieldsHandler.unknownFieldsOf(other);
        for (int index = 0; index < from.count; index++) {
            into.add(from.tags[index], from.values[index]);
        }
    }
}

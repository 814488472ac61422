/*
 * Implements the schema operations that deal with a message's unknown fields. Hashing, equality,
 * merging and serialized size all work on GeneratedProto.unknownFields, and newInstance builds
 * from the stored default instance. The serialized size is stored on the UnknownFields object and
 * reused while cachedSize is not -1.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;

public final class UnknownFieldsSchema
    implements ProtoSchema
{
    public final ProtoMessage defaultInstance;
    public final UnknownFieldsHandler unknownFieldsHelper;
    public final ExtensionsHandler extensions;

    public UnknownFieldsSchema(UnknownFieldsHandler unknownFieldsHelper, ExtensionsHandler extensions, ProtoMessage defaultInstance) {
        this.unknownFieldsHelper = unknownFieldsHelper;
        // A null extensions handler is rejected at construction with NullPointerException.
        extensions.getClass();
        this.extensions = extensions;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public final int hashUnknownFields(GeneratedProto message) {
        unknownFieldsHelper.getClass();
        // Hashing and unknownFieldsEqual both read the same unknownFields object, so equal unknown
        // fields hash equally.
        return message.unknownFields.hashCode();
    }

    @Override
    public final void mergeFrom(Object target, Object messageToMerge) {
        SchemaHelpers.mergeUnknownFields(unknownFieldsHelper, target, messageToMerge);
    }

    @Override
    public final void makeImmutable(Object message) {
        unknownFieldsHelper.getClass();
        UnknownFields unknownFields = ((GeneratedProto) message).unknownFields;
        // Clears the mutable flag; a set that is already immutable is left as it is.
        if (unknownFields.mutable) {
            unknownFields.mutable = false;
        }

        extensions.getClass();
        RuntimeHelpers.failCast(message);
        throw null;
    }

    @Override
    public final int getSerializedSize(GeneratedProto message) {
        unknownFieldsHelper.getClass();
        UnknownFields unknownFields = message.unknownFields;
        // A value of -1 means not yet computed. Any other value is returned without walking the
        // entries.
        int cachedSize = unknownFields.cachedSize;
        if (cachedSize != -1) {
            return cachedSize;
        }

        int size = 0;
        for (int index = 0; index < unknownFields.count; index++) {
            int tag = unknownFields.tags[index];
            // The tag's low three bits hold the wire type, and shifting them off leaves the field
            // number; for example, tag 26 gives field 3.
            int fieldNumber = tag >>> 3;
            ByteString bytes = (ByteString) unknownFields.values[index];

            // Each entry is sized as a wrapper: two field-1 tags, a field-2 tag carrying the field
            // number as uint32, and the entry's bytes as field 3. The values array must hold
            // ByteString objects, or the cast fails.
            size += CodedOutputStream.computeRawMessageSetExtensionSize(fieldNumber, bytes);
        }
        unknownFields.cachedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized(Object message) {
        extensions.getClass();
        RuntimeHelpers.failCast(message);
        throw null;
    }

    @Override
    public final void writeTo(Object message, FieldWriter output) {
        extensions.getClass();
        RuntimeHelpers.failCast(message);
        throw null;
    }

    @Override
    public final boolean unknownFieldsEqual(GeneratedProto message, GeneratedProto messageToEquals) {
        unknownFieldsHelper.getClass();
        return message.unknownFields.equals(messageToEquals.unknownFields);
    }

    @Override
    public final void mergeFromStream(Object message, FieldReader input, ExtensionRegistryLite extensionRegistry) {
        unknownFieldsHelper.getClass();
        UnknownFieldsHandler.unknownFieldsOf(message);

        extensions.getClass();

        message.getClass();
        throw new ClassCastException();
    }

    @Override
    public final GeneratedProto newInstance() {
        ProtoMessage d = defaultInstance;
        if (d instanceof GeneratedProto) {
            GeneratedProto msg = (GeneratedProto) d;
            // When the default instance is a GeneratedProto, a new mutable instance comes from
            // newMutableInstance.
            return msg.newMutableInstance();
        }
        return ((ProtoBuilder) ((GeneratedProto) d).dynamicMethod(5)).buildPartial();
    }
}

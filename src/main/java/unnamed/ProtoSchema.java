/*
 * The operations that a schema performs on the messages of one type.
 */
package unnamed;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Each operation acts on messages of one type; several take plain Object and others
 * GeneratedProto, whose unknownFields hold the fields no schema knows.
 */
public interface ProtoSchema {
    int hashUnknownFields(GeneratedProto message);

    void mergeFrom(Object target, Object messageToMerge);

    void makeImmutable(Object message);

    int getSerializedSize(GeneratedProto message);

    boolean isInitialized(Object message);

    void writeTo(Object message, FieldWriter output);

    boolean unknownFieldsEqual(GeneratedProto message, GeneratedProto messageToEquals);

    /**
     * extensionRegistry is the protobuf registry consulted to recognize extension fields while
     * input is read into message.
     */
    void mergeFromStream(Object message, FieldReader input, ExtensionRegistryLite extensionRegistry);

    GeneratedProto newInstance();
}

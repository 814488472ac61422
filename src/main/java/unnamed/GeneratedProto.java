/*
 * Base of the generated messages: the fields that no schema knows are kept in unknownFields.
 */
package unnamed;

public abstract class GeneratedProto implements ProtoMessage {
    public UnknownFields unknownFields = new UnknownFields();

    /**
     * A new, empty message of this type that can still be changed.
     */
    public abstract GeneratedProto newMutableInstance();

    /**
     * Runs the generated method numbered method; 5 makes a builder.
     */
    public abstract Object dynamicMethod(int method);
}

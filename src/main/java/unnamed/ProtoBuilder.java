/*
 * Builds a message without checking that its required fields are set.
 */
package unnamed;

public interface ProtoBuilder {
    GeneratedProto buildPartial();
}

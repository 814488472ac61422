/*
 * A protocol buffer message.
 */
package unnamed;

public interface ProtoMessage {
}

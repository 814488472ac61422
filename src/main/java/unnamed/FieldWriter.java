/*
 * Writes a message's fields to the wire.
 */
package unnamed;

public interface FieldWriter {
}

/*
 * Reads a message's fields from the wire.
 */
package unnamed;

public interface FieldReader {
}

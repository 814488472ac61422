/*
 * Finds the extensions known for a message while it is read.
 */
package unnamed;

public interface ExtensionLookup {
}

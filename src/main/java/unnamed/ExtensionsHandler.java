/*
 * Handles the extensions of messages that have them.
 */
package unnamed;

public interface ExtensionsHandler {
}

/*
 * The serializer of the shared preferences datastore; LibraryTask's default kind takes it as its
 * payload and only checks that it is there.
 */
package unnamed;

public final class PreferencesSerializer {
}

/*
 * Where an image comes from.
 */
package unnamed;

public enum SourceType {
    CAMERA,
    GALLERY
}

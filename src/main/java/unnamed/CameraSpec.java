/*
 * Which camera takes an image.
 */
package unnamed;

public enum CameraSpec {
    REAR,
    FRONT
}

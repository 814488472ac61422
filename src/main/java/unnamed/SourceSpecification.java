/*
 * Value object pairing a SourceType with a CameraSpec, with equality, hashing and text built from
 * both fields.
 */
package unnamed;

import java.util.Objects;

public final class SourceSpecification {
    public final SourceType type;
    public final CameraSpec camera;

    public SourceSpecification(SourceType type, CameraSpec camera) {
        this.type = type;
        this.camera = camera;
    }

    @Override
    public final boolean equals(Object other) {
        // Requires the exact class, then compares type and camera with Objects.equals. The same
        // instance short-circuits to true.
        if (other != null && other.getClass().equals(SourceSpecification.class)) {
            if (this != other) {
                SourceSpecification that = (SourceSpecification)other;
                if (!Objects.equals(this.type, that.type)) {
                    return false;
                }

                if (!Objects.equals(this.camera, that.camera)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Starts from the class hash and folds in type, then camera, with factor 31, matching the
        // fields that equals compares.
        int result = SourceSpecification.class.hashCode();
        result = result * 31 + Objects.hashCode(this.type);
        result = result * 31 + Objects.hashCode(this.camera);
        return result;
    }

    @Override
    public final String toString() {
        return "SourceSpecification(type=" + this.type + ", camera=" + this.camera + ')';
    }
}

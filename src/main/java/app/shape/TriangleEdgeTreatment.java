/*
 * Draws an edge as a straight line along y = 0 with a triangular point at its midpoint. The point
 * goes toward positive y when inside is true and toward negative y otherwise.
 */
package app.shape;

import com.google.android.material.internal.Experimental;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

@Experimental(value="The shapes API is currently experimental and subject to change")
public class TriangleEdgeTreatment
extends EdgeTreatment {
    private final float size;
    private final boolean inside;

    public TriangleEdgeTreatment(float size, boolean inside) {
        this.size = size;
        this.inside = inside;
    }

    @Override
    public void getEdgePath(float length, float center, ShapePath shapePath) {
        // Both the triangle's half-width and its height equal size times center. Example: length
        // 100, size 10, center 1 gives points (40,0), (50,±10), (60,0), (100,0).
        float sizeOffset = size * center;
        float multiplier = inside ? sizeOffset : -sizeOffset;
        shapePath.lineTo(length / 2.0f - sizeOffset, 0.0f);
        shapePath.lineTo(length / 2.0f, multiplier);
        shapePath.lineTo(length / 2.0f + sizeOffset, 0.0f);
        shapePath.lineTo(length, 0.0f);
    }
}

/*
 * Holds the eight treatments that describe a shape's outline, four corners and four edges, as
 * plain mutable fields with single and bulk setters. Every slot starts as one shared default
 * corner or edge instance. Setters store whatever reference they are given, including null, with
 * no checks.
 */
package app.shape;

import com.google.android.material.internal.Experimental;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;

@Experimental(value="The shapes API is currently experimental and subject to change")
public class ShapeAppearanceModel {
    /**
     * One static instance serves every model and every corner slot, so default corners all refer
     * to this same object rather than to fresh ones.
     */
    private static final CornerTreatment DEFAULT_CORNER = new CornerTreatment();
    /**
     * Likewise, one shared instance backs every default edge slot in every model.
     */
    private static final EdgeTreatment DEFAULT_EDGE = new EdgeTreatment();
    private CornerTreatment topLeftCorner = DEFAULT_CORNER;
    private CornerTreatment topRightCorner = DEFAULT_CORNER;
    private CornerTreatment bottomRightCorner = DEFAULT_CORNER;
    private CornerTreatment bottomLeftCorner = DEFAULT_CORNER;
    private EdgeTreatment topEdge = DEFAULT_EDGE;
    private EdgeTreatment rightEdge = DEFAULT_EDGE;
    private EdgeTreatment bottomEdge = DEFAULT_EDGE;
    private EdgeTreatment leftEdge = DEFAULT_EDGE;

    public CornerTreatment getBottomLeftCorner() {
        return this.bottomLeftCorner;
    }

    public CornerTreatment getBottomRightCorner() {
        return this.bottomRightCorner;
    }

    /**
     * Assigns the same instance to all four corners, so afterwards the four slots refer to one
     * object.
     */
    public void setAllCorners(CornerTreatment cornerTreatment) {
        this.topLeftCorner = cornerTreatment;
        this.topRightCorner = cornerTreatment;
        this.bottomRightCorner = cornerTreatment;
        this.bottomLeftCorner = cornerTreatment;
    }

    public void setTopLeftCorner(CornerTreatment cornerTreatment) {
        this.topLeftCorner = cornerTreatment;
    }

    public void setTopRightCorner(CornerTreatment cornerTreatment) {
        this.topRightCorner = cornerTreatment;
    }

    public void setRightEdge(EdgeTreatment edgeTreatment) {
        this.rightEdge = edgeTreatment;
    }

    public EdgeTreatment getTopEdge() {
        return this.topEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return this.topLeftCorner;
    }

    public CornerTreatment getTopRightCorner() {
        return this.topRightCorner;
    }

    public void setBottomLeftCorner(CornerTreatment cornerTreatment) {
        this.bottomLeftCorner = cornerTreatment;
    }

    public void setBottomRightCorner(CornerTreatment cornerTreatment) {
        this.bottomRightCorner = cornerTreatment;
    }

    public void setLeftEdge(EdgeTreatment edgeTreatment) {
        this.leftEdge = edgeTreatment;
    }

    /**
     * Assigns one instance to all four edges, the same way setAllCorners does for corners.
     */
    public void setAllEdges(EdgeTreatment edgeTreatment) {
        this.leftEdge = edgeTreatment;
        this.topEdge = edgeTreatment;
        this.rightEdge = edgeTreatment;
        this.bottomEdge = edgeTreatment;
    }

    public void setBottomEdge(EdgeTreatment edgeTreatment) {
        this.bottomEdge = edgeTreatment;
    }

    public EdgeTreatment getLeftEdge() {
        return this.leftEdge;
    }

    public EdgeTreatment getRightEdge() {
        return this.rightEdge;
    }

    public EdgeTreatment getBottomEdge() {
        return this.bottomEdge;
    }

    public void setTopEdge(EdgeTreatment edgeTreatment) {
        this.topEdge = edgeTreatment;
    }

    /**
     * Arguments run clockwise from the top-left corner.
     */
    public void setCorners(CornerTreatment topLeftCorner, CornerTreatment topRightCorner, CornerTreatment bottomRightCorner, CornerTreatment bottomLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner;
        this.bottomRightCorner = bottomRightCorner;
        this.bottomLeftCorner = bottomLeftCorner;
    }

    /**
     * Unlike setCorners, the arguments start at the left edge and then go clockwise: left, top,
     * right, bottom. Passing them in corner order silently puts treatments on the wrong sides.
     */
    public void setEdges(EdgeTreatment leftEdge, EdgeTreatment topEdge, EdgeTreatment rightEdge, EdgeTreatment bottomEdge) {
        this.leftEdge = leftEdge;
        this.topEdge = topEdge;
        this.rightEdge = rightEdge;
        this.bottomEdge = bottomEdge;
    }

    /**
     * All slots keep the shared defaults.
     */
    public ShapeAppearanceModel() {
    }

}

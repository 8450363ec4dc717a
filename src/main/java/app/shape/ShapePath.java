/*
 * Records a sequence of line, quadratic and arc steps in a shape's local coordinates and later
 * replays them onto an Android Path under a given matrix. Each add method appends an operation and
 * moves endX/endY to where that step finishes, so callers can read the current pen position
 * without touching the Path. applyToPath replays the steps in insertion order. Each step maps the
 * Path back through the inverse matrix, appends in local coordinates, then maps it forward again.
 * reset clears the list and puts both start and end at one point.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.internal.Experimental;

import java.util.ArrayList;
import java.util.List;

@Experimental(value="The shapes API is currently experimental and subject to change")
public class ShapePath {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    /**
     * Steps in insertion order; only reset clears them.
     */
    private final List<PathOperation> operations = new ArrayList<PathOperation>();

    public ShapePath() {
        this.reset(0.0f, 0.0f);
    }

    public void lineTo(float x, float y) {
        PathLineTo operation = new PathLineTo();
        operation.x = x;
        operation.y = y;
        this.operations.add(operation);
        this.endX = x;
        this.endY = y;
    }

    /**
     * startX/startY change only here; the add methods never move them.
     */
    public void reset(float x, float y) {
        this.startX = x;
        this.startY = y;
        this.endX = x;
        this.endY = y;
        this.operations.clear();
    }

    public ShapePath(float startX, float startY) {
        this.reset(startX, startY);
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        PathArc arc = new PathArc(left, top, right, bottom);
        arc.startAngle = startAngle;
        arc.sweepAngle = sweepAngle;
        this.operations.add(arc);
        // end point lies on the arc's ellipse at the final angle
        double endAngle = startAngle + sweepAngle;
        // Worked example: bounds 0,0,100,100 with start 0 and sweep 90 give end angle 90, cos 0
        // and sin 1, so the end is (50, 100), the bottom of the circle. Angles are in degrees, as
        // Path.arcTo expects.
        this.endX = (left + right) * 0.5f + (right - left) / 2.0f * (float)Math.cos(Math.toRadians(endAngle));
        this.endY = (top + bottom) * 0.5f + (bottom - top) / 2.0f * (float)Math.sin(Math.toRadians(endAngle));
    }

    public void applyToPath(Matrix transform, Path path) {
        int size = this.operations.size();
        for (int i = 0; i < size; ++i) {
            this.operations.get(i).applyToPath(transform, path);
        }
    }

    public void quadTo(float controlX, float controlY, float toX, float toY) {
        PathQuadCurve curve = new PathQuadCurve();
        curve.controlX = controlX;
        curve.controlY = controlY;
        curve.endX = toX;
        curve.endY = toY;
        this.operations.add(curve);
        this.endX = toX;
        this.endY = toY;
    }

    public static class PathArc
    extends PathOperation {
        /**
         * Shared by every arc and overwritten on each applyToPath, so it carries no state between
         * calls.
         */
        private static final RectF rect = new RectF();
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float startAngle;
        public float sweepAngle;

        public PathArc(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void applyToPath(Matrix transform, Path path) {
            // Reuses this operation's own matrix as scratch space for the inverse instead of
            // allocating one on every replay.
            Matrix inverse = this.matrix;
            transform.invert(inverse);
            path.transform(inverse);
            rect.set(this.left, this.top, this.right, this.bottom);
            // With forceMoveTo false, Path.arcTo first joins the current point to the arc's start
            // with a straight line.
            path.arcTo(rect, this.startAngle, this.sweepAngle, false);
            path.transform(transform);
        }
    }

    public static class PathQuadCurve
    extends PathOperation {
        public float controlX;
        public float controlY;
        public float endX;
        public float endY;

        @Override
        public void applyToPath(Matrix transform, Path path) {
            Matrix inverse = this.matrix;
            transform.invert(inverse);
            path.transform(inverse);
            path.quadTo(this.controlX, this.controlY, this.endX, this.endY);
            path.transform(transform);
        }
    }

    public static class PathLineTo
    extends PathOperation {
        private float x;
        private float y;

        @Override
        public void applyToPath(Matrix transform, Path path) {
            Matrix inverse = this.matrix;
            transform.invert(inverse);
            path.transform(inverse);
            path.lineTo(this.x, this.y);
            path.transform(transform);
        }
    }

    public static abstract class PathOperation {
        protected final Matrix matrix = new Matrix();

        public abstract void applyToPath(Matrix transform, Path path);
    }

}

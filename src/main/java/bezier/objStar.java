/*
 * Draws the star polygon {iVertex/iIncrement} as one or more closed loops whose edges are
 * quadratic curves. The vertices lie on an ellipse set by the two scale slots. vertexX and vertexY
 * turn a vertex index into coordinates, so an index past iVertex wraps around. The finished path
 * goes to getRotate with the Angle slot.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;

public class objStar extends objParms {

    private static Path2D path;

    public objStar(int[] m_opt, float[] m_pt) {
        super("Star",
                new String[]{"# Planets", "# of Vertices", "Increment"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"},
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "", ""},
                new int[]{2, 2, 1, 1, 0, 0}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {

        // the star polygon {iVertex/iIncrement}: iRepl closed pieces, each edge a quadratic curve
        // whose control point is the edge's midpoint scaled by Range (%) (100 is a straight edge)
        path = new Path2D.Float();
        for (int p = 0; p < iRepl; p++) {
            // Opens this loop's subpath at vertex p offset by the origin slots; every edge
            // appended below is joined onto it.
            path.moveTo(sz * pt[0] + vertexX(sz, p), sz * pt[1] + vertexY(sz, p));
            // Takes iVertex / iRepl edges per loop; for {6/2} with 2 planets, loop 0 visits 0, 2,
            // 4 and loop 1 visits 1, 3, 5.
            for (int j = p; j < p + iVertex / iRepl * iIncrement; j += iIncrement) {
                float x1 = vertexX(sz, j), y1 = vertexY(sz, j), x2 = vertexX(sz, j + iIncrement), y2 = vertexY(sz, j + iIncrement);
                path.append(getFlipQ(new QuadCurve2D.Float(x1, y1, pt[5] * (x1 + x2) / 200, pt[5] * (y1 + y2) / 200, x2, y2), sz, 1, 1, false), true);
            }
            path.closePath();
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);
    }

    /**
     * Vertex 0 sits at negative y, and the half axes are sz·pt[2] across and sz·pt[3] down.
     */
    private float vertexX(int sz, int j) {
        return (float) (sz * pt[2] * Math.sin(2 * Math.PI * j / iVertex));
    }

    private float vertexY(int sz, int j) {
        return (float) (-sz * pt[3] * Math.cos(2 * Math.PI * j / iVertex));
    }

}

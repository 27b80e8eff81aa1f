/*
 * Builds a star polygon whose edges are bent into quadratic curves, then moves every point of
 * those curves outward along its ray from the origin by a fixed distance, and draws each moved
 * edge as a few cubic Bézier pieces. getShape gets each edge's start, control and end points from
 * vertex and stores them in the shared arrays v1, c and v2. It then asks push for the moved point
 * and its derivative at several parameters and turns each pair of neighbouring samples into one
 * cubic. push reads those arrays, so it gives a valid result only right after getShape has filled
 * them for the current edge. The static path is rebuilt on every call and then handed to
 * getRotate.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objConchoid extends objParms {

    /**
     * More pieces follow the moved curve more closely; each piece spans 1/PIECES of the edge
     * parameter, and that span also sizes its control arms.
     */
    private static final int PIECES = 4;  // cubic pieces per edge
    private static Path2D path;
    /**
     * Unit-space start vertex, quadratic control point and end vertex of the edge being drawn;
     * getShape writes them and push reads them.
     */
    private float[] v1 = new float[2], c = new float[2], v2 = new float[2];

    /**
     * The counts 2, 2, 1, 1, 1, 1 line up with the pt slots read below: origin 0–1, scale 2–3,
     * angle 4, Range 5, Radius 6, Conchoid 7.
     */
    public objConchoid(int[] m_opt, float[] m_pt) {
        super("Conchoid",
                new String[]{"# Planets", "# of Vertices", "Increment"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"},
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "Radius (%)", "Conchoid (%)"},
                new int[]{2, 2, 1, 1, 1, 1}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {

        // the star {iVertex/iIncrement} of vertices Radius (%) out, its edges bent by Range (%) as in objStar,
        // then every point pushed out along its ray from the origin by Conchoid (%), as the conchoid of Nicomedes
        path = new Path2D.Float();
        for (int p = 0; p < iRepl; p++) {
            // Walks iVertex / iRepl edges from vertex p, stepping iIncrement vertices each time;
            // with 5 vertices, increment 2 and 1 planet, j is 0, 2, 4, 6, 8, and vertex wraps 10
            // back onto the top vertex.
            for (int j = p; j < p + iVertex / iRepl * iIncrement; j += iIncrement) {
                for (int a = 0; a < 2; a++) {
                    v1[a] = vertex(j, a);
                    v2[a] = vertex(j + iIncrement, a);
                    // The control point is the edge midpoint scaled by Range/100: 100 keeps the
                    // edge straight and smaller values pull the bend toward the origin.
                    c[a] = pt[5] * (v1[a] + v2[a]) / 200;
                }
                for (int i = 0; i < PIECES; i++) {
                    float[] q1 = push((float) i / PIECES), q2 = push((float) (i + 1) / PIECES);
                    // Hermite to Bézier: each arm is the derivative times the piece length
                    // 1/PIECES, divided by 3. The connect flag starts a new subpath only for the
                    // first piece of each loop.
                    path.append(getFlipC(new CubicCurve2D.Float(sz * pt[2] * q1[0], sz * pt[3] * q1[1],
                            sz * pt[2] * (q1[0] + q1[2] / PIECES / 3), sz * pt[3] * (q1[1] + q1[3] / PIECES / 3),
                            sz * pt[2] * (q2[0] - q2[2] / PIECES / 3), sz * pt[3] * (q2[1] - q2[3] / PIECES / 3),
                            sz * pt[2] * q2[0], sz * pt[3] * q2[1]), sz, 1, 1, false), i > 0 || j > p);
                }
            }
            path.closePath();
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);
    }

    /**
     * The angle runs from the vertex at negative y (j = 0) through positive x; with 4 vertices, j
     * = 1 gives (Radius/100, 0).
     */
    private float vertex(int j, int axis) {
        double angle = 2 * Math.PI * j / iVertex;
        return (float) (pt[6] / 100 * (axis == 0 ? Math.sin(angle) : -Math.cos(angle)));
    }

    // the pushed point of the edge at s, and its derivative: {x, y, dx/ds, dy/ds}
    private float[] push(float s) {
        float b = pt[7] / 100;
        float px = (1 - s) * (1 - s) * v1[0] + 2 * s * (1 - s) * c[0] + s * s * v2[0];
        float py = (1 - s) * (1 - s) * v1[1] + 2 * s * (1 - s) * c[1] + s * s * v2[1];
        float dx = 2 * (1 - s) * (c[0] - v1[0]) + 2 * s * (v2[0] - c[0]);
        float dy = 2 * (1 - s) * (c[1] - v1[1]) + 2 * s * (v2[1] - c[1]);
        // dr is the derivative of the distance r, which the derivative of the unit vector p/r
        // needs.
        float r = (float) Math.sqrt(px * px + py * py), dr = (px * dx + py * dy) / r;
        // Adds b along the unit ray, so a point at (0.5, 0) with Conchoid 20 goes to (0.7, 0); the
        // derivative terms are b·(p′r − p·r′)/r² added to the curve's own.
        return new float[]{px + b * px / r, py + b * py / r, dx + b * (dx * r - px * dr) / (r * r), dy + b * (dy * r - py * dr) / (r * r)};
    }

}

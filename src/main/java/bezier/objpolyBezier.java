/*
 * Draws an open or closed chain of cubic Bezier curves through user vertices, each with incoming
 * and outgoing control points. pt[0] and pt[1] are the origin, and vertex k uses six floats from
 * index 6k + 2: control in, vertex, control out. Coordinates are absolute, scaled only by sz, and
 * the path is rotated by pt4 about the origin.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objpolyBezier extends objParms {

    public float pt4 = 0;
    private static CubicCurve2D.Float cubic;
    private static Path2D path;

    public objpolyBezier(int[] m_opt, float[] m_pt) {
        super("polyBezier",
                new String[]{"# Planets", "# of Vertices", "Options"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                null,
                new String[]{"Open", "Closed"},
                new String[]{"Origin", "", "", "Control In", "Vertex", "Control Out"},
                new int[]{2, 0, 0, 2, 2, 2}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {
        path = new Path2D.Float();
        if (opt[1] > 1) {
            for (int i = 1; i < opt[1]; i++) {
                // Segment i goes from vertex i - 1 (index 6i - 2) through its control out (6i) and
                // the control in of vertex i (6i + 2) to vertex i (6i + 4).
                cubic = new CubicCurve2D.Float(sz * pt[6 * i - 2], sz * pt[6 * i - 1], sz * pt[6 * i], sz * pt[6 * i + 1],
                        sz * pt[6 * i + 2], sz * pt[6 * i + 3], sz * pt[6 * i + 4], sz * pt[6 * i + 5]);
                path.append(cubic, true);
            }
            if (opt[2] == 1) {
                // Option 1 is Closed; the last vertex joins back to vertex 0 through its control
                // out and vertex 0's control in.
                cubic = new CubicCurve2D.Float(sz * pt[6 * opt[1] - 2], sz * pt[6 * opt[1] - 1], sz * pt[6 * opt[1]],
                        sz * pt[6 * opt[1] + 1], sz * pt[2], sz * pt[3], sz * pt[4], sz * pt[5]);
                path.append(cubic, true);
                path.closePath();
            }
        }
        return getRotate(sz, pt4).createTransformedShape(path);
    }

}

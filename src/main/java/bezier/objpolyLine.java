/*
 * Draws an open or closed polyline through opt[1] vertices stored in pt as x, y pairs from index
 * 2. pt[0] and pt[1] are the origin, about which the result is rotated by pt4. Fewer than two
 * vertices give an empty path.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class objpolyLine extends objParms {

    public float pt4 = 0;
    private static Line2D.Float line;
    private static Path2D path;

    public objpolyLine(int[] m_opt, float[] m_pt) {
        super("polyLine",
                new String[]{"# Planets", "# of Vertices", "Options"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                null,
                new String[]{"Open", "Closed"},
                new String[]{"Origin", "", "", "", "Vertex", ""},
                new int[]{2, 0, 0, 0, 2, 0}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {
        path = new Path2D.Float();
        if (opt[1] > 1) {
            for (int i = 1; i < opt[1]; i++) {
                // Segment i joins vertex i - 1 at pt[2i] to vertex i at pt[2i + 2], appended
                // connected into one polyline.
                line = new Line2D.Float(sz * pt[2 * i], sz * pt[2 * i + 1], sz * pt[2 * i + 2], sz * pt[2 * i + 3]);
                path.append(line, true);
            }
            if (opt[2] == 1) {
                // Option 1 is Closed, so closing adds the edge from the last vertex back to the
                // first.
                path.closePath();
            }
        }
        return getRotate(sz, pt4).createTransformedShape(path);
    }

}

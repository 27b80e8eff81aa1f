/*
 * Draws one ellipse as four cubic quarter arcs, with its centre moved off the origin along y.
 * Copies of that ellipse are then laid at equal angle steps around the origin, and the group is
 * rotated. The Maximum # option sets the step and Actual # sets how many copies are drawn. The
 * static cubic, entity and path fields are overwritten on every call, so they carry nothing
 * between calls.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objEllipse extends objParms {

    /**
     * Well-known 4(√2 − 1)/3, which makes the quarter arcs stay close to a true ellipse.
     */
    private static final float KAPPA = 0.5522848f;  // control arm of a quarter circle as four cubics
    private static CubicCurve2D.Float cubic;
    private static Path2D path, entity;

    public objEllipse(int[] m_opt, float[] m_pt) {
        super("Ellipse",
                new String[]{"# Planets", "Maximum #", "Actual #"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "", ""},
                new int[]{2, 2, 1, 1, 0, 0}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {

        // one ellipse of half axes pt[2], pt[3], its centre Range (%) of pt[3] above the origin
        float cy = -sz * pt[5] * pt[3] / 100, a = sz * pt[2], b = sz * pt[3];
        // The arcs go right point, then (0, cy − b), then left point, then (0, cy + b), then back,
        // so each one starts where the last ended. Appending with connect true keeps all four in
        // one subpath. With sz 500, pt[3] 0.1 and Range 150, cy is −75 and b is 50.
        cubic = new CubicCurve2D.Float(a, cy, a, cy - KAPPA * b, KAPPA * a, cy - b, 0, cy - b);
        entity = new Path2D.Float(getFlipC(cubic, sz, 1, 1, false));
        cubic = new CubicCurve2D.Float(0, cy - b, -KAPPA * a, cy - b, -a, cy - KAPPA * b, -a, cy);
        entity.append(getFlipC(cubic, sz, 1, 1, false), true);
        cubic = new CubicCurve2D.Float(-a, cy, -a, cy + KAPPA * b, -KAPPA * a, cy + b, 0, cy + b);
        entity.append(getFlipC(cubic, sz, 1, 1, false), true);
        cubic = new CubicCurve2D.Float(0, cy + b, KAPPA * a, cy + b, a, cy + KAPPA * b, a, cy);
        entity.append(getFlipC(cubic, sz, 1, 1, false), true);
        entity.closePath();

        // the first Actual # of Maximum # places around the origin
        path = new Path2D.Float();
        // Places iIncrement copies, 360/iVertex degrees apart; with a maximum of 6 and 4 actual
        // copies they sit at 0, 60, 120 and 180 degrees, leaving a gap. Connect false keeps each
        // copy its own closed subpath.
        for (int i = 0; i < iIncrement; i++) {
            path.append(getRotate(sz, 360f * i / iVertex).createTransformedShape(entity), false);
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);
    }

}

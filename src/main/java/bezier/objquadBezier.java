/*
 * Builds a petal from two quadratic curves that share their end points at the origin and the tip,
 * bulging to opposite sides. The petal is copied at equal angle steps around the origin, and the
 * group is rotated. Maximum # sets the step and Actual # sets the number of copies. The static
 * quad, entity and path fields are rebuilt on every call.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;

public class objquadBezier extends objParms {

    private static QuadCurve2D.Float quad;
    private static Path2D path, entity;

    public objquadBezier(int[] m_opt, float[] m_pt) {
        super("quadBezier",
                new String[]{"# Planets", "Maximum #", "Actual #"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "", ""},
                new int[]{2, 2, 1, 1, 0, 0}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {

        // one petal: two quadratic curves from the origin to the tip, the control height set by Range (%)
        quad = new QuadCurve2D.Float(0, 0, sz * pt[2], -sz * pt[5] * pt[3] / 100, 0, -sz * pt[3]);
        // The curve runs from the origin to the tip (0, −sz·pt[3]); its control point has x
        // sz·pt[2] and a height of Range % of the tip's.
        entity = new Path2D.Float(getFlipQ(quad, sz, 1, 1, false));
        // The same curve, passed with −1 as the first factor and true, gives the other half.
        // Appending it connected keeps the petal one subpath, which closePath then shuts.
        entity.append(getFlipQ(quad, sz, -1, 1, true), true);
        entity.closePath();

        // the first Actual # of Maximum # places around the origin
        path = new Path2D.Float();
        // Places iIncrement copies 360/iVertex degrees apart, each as its own subpath.
        for (int i = 0; i < iIncrement; i++) {
            path.append(getRotate(sz, 360f * i / iVertex).createTransformedShape(entity), false);
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);
    }

}

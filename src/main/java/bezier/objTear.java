/*
 * Builds a replicated closed drop shape from three cubic curves. Parameters are read from pt:
 * origin, x and y scale, angle, Range percentage in pt[5], and two Aux percentages in pt[6] and
 * pt[7]. The piece starts and ends at the origin, is copied iVertex times around it, and is then
 * turned by pt[4] degrees.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objTear extends objParms {

    private static CubicCurve2D.Float cubic1, cubic2;
    private static Path2D path, entity;
    private float fTemp;

    public objTear(int[] m_opt, float[] m_pt) {
        super("Tear",
                new String[]{"# Planets", "# of Replicates", "Options"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"General", "Teardrop", "Cardioid", "Exclaim !"},
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "Aux. (%)", ""},
                new int[]{2, 2, 1, 1, 2, 0}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {

        // fTemp is the height of the side curve's second control point; for example pt[5] = 50 and
        // pt[6] = 50 give (50 - 50 * 10 / 15) / 100 ≈ 0.167.
        fTemp = (float) (pt[5] - (100 - pt[5]) * Math.sqrt(2 * (100 - pt[6])) / 15) / 100;

        // Runs from the origin up to the right shoulder at height pt[5] / 100, with its first
        // control point set by the Aux values.
        cubic1 = new CubicCurve2D.Float(0, 0, sz * pt[6] * pt[2] / 100, -sz * pt[7] * pt[3] / 100, sz * pt[2], -sz * fTemp * pt[3], sz * pt[2], -sz * pt[5] * pt[3] / 100);
        entity = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
        cubic2 = new CubicCurve2D.Float(sz * pt[2], -sz * pt[5] * pt[3] / 100, sz * pt[2], -sz * (400 - pt[5]) * pt[3] / 300, -sz * pt[2], -sz * (400 - pt[5]) * pt[3] / 300, -sz * pt[2], -sz * pt[5] * pt[3] / 100);
        entity.append(getFlipC(cubic2, sz, 1, 1, false), true);
        // The mirrored, reversed side curve returns from the left shoulder to the origin, closing
        // the drop.
        entity.append(getFlipC(cubic1, sz, -1, 1, true), true);
        entity.closePath();

        path = new Path2D.Float();
        for (int i = 0; i < iVertex; i++) {
            path.append(getRotate(sz, 360f * i / iVertex).createTransformedShape(entity), false);
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);

    }

}

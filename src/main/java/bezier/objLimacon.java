/*
 * Builds a replicated closed outline from cubic Bezier curves whose form is set by the Range
 * percentage in pt[5]. getShape derives anchor heights and widths from pt[5] and chains four
 * curves into one closed piece. That piece sits on the origin (pt[0], pt[1]) and is scaled by
 * pt[2] and pt[3]. It is then copied iVertex times around the origin, and the whole set is turned
 * by pt[4] degrees.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objLimacon extends objParms {

    private static CubicCurve2D.Float cubic1, cubic2;
    private static Path2D path, entity;
    private float fX1, fY1, fX2, fY2, fTemp;

    public objLimacon(int[] m_opt, float[] m_pt) {
        super("Limaçon",
                new String[]{"# Planets", "# of Replicates", ""},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                null,
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "", ""},
                new int[]{2, 2, 1, 1, 0, 0}, m_opt, m_pt);
    }

    @Override
    public Shape getShape(int sz) {
        // fTemp depends on pt[5] alone; for example pt[5] = 0 gives (sqrt(1 + 8) - 1) / 4 = 0.5,
        // then fY1 = 150 * 0.5 / 200 = 0.375 and fX1 = 150 * sqrt(0.75) / 200 ≈ 0.65.
        fTemp = ((float) Math.sqrt((100 - pt[5]) * (100 - pt[5]) / (100 + pt[5]) / (100 + pt[5]) + 8) - (100 - pt[5]) / (100 + pt[5])) / 4;
        fY1 = (100 - pt[5] + (100 + pt[5]) * fTemp) * fTemp / 200;
        fX1 = (100 - pt[5] + (100 + pt[5]) * fTemp) * ((float) Math.sqrt(1 - fTemp * fTemp)) / 200;
        fY2 = pt[5] / 400 / fY1;
        fX2 = pt[5] * ((float) Math.sqrt(pt[5] / 100)) / (1 + pt[5] / 100) / 200 / fX1;
        // fX2 is zero when pt[5] is 0, and fX1 / fX2 is used below, so a tiny value keeps that
        // ratio finite.
        if (fX2 == 0) {
            fX2 = 0.00001f;
        }
        // Y values are negated so positive heights point up the screen; this arc runs from the
        // right side at height fY1 across to the left.
        cubic1 = new CubicCurve2D.Float(sz * pt[2], -sz * fY1 * pt[3], sz * pt[2], -sz * (4 - fY1) * pt[3] / 3, -sz * pt[2], -sz * (4 - fY1) * pt[3] / 3, -sz * pt[2], -sz * fY1 * pt[3]);
        entity = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
        cubic2 = new CubicCurve2D.Float(-sz * pt[2], -sz * fY1 * pt[3], -sz * pt[2], -sz * (fY1 - (1 - fY1) * ((float) Math.sqrt(8 * (1 + fX2 / fX1) / 9))) * pt[3],
                sz * fX2 / fX1 * pt[2], -sz * (fY2 - (pt[5] / 100 - fY2) * ((float) Math.sqrt(8 * (1 + fX1 / fX2) / 9))) * pt[3], sz * fX2 / fX1 * pt[2], -sz * fY2 * pt[3]);
        // Connecting is seamless because each curve starts exactly where the previous one ended.
        entity.append(getFlipC(cubic2, sz, 1, 1, false), true);
        cubic1 = new CubicCurve2D.Float(sz * fX2 / fX1 * pt[2], -sz * fY2 * pt[3], sz * fX2 / fX1 * pt[2], -sz * (4 * pt[5] / 100 - fY2) * pt[3] / 3,
                -sz * fX2 / fX1 * pt[2], -sz * (4 * pt[5] / 100 - fY2) * pt[3] / 3, -sz * fX2 / fX1 * pt[2], -sz * fY2 * pt[3]);
        entity.append(getFlipC(cubic1, sz, 1, 1, false), true);
        // Mirrored in x and reversed, cubic2 runs from the left inner point back to where the
        // first arc began, so closePath adds no visible edge.
        entity.append(getFlipC(cubic2, sz, -1, 1, true), true);
        entity.closePath();

        path = new Path2D.Float();
        for (int i = 0; i < iVertex; i++) {
            // Copies are appended unconnected so each rotated piece stays its own subpath.
            path.append(getRotate(sz, 360f * i / iVertex).createTransformedShape(entity), false);
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);
    }

}

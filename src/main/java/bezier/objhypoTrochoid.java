package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objhypoTrochoid extends objParms {

    private static final int PIECES = 3;  // cubic pieces between two split parameters
    private static Path2D path;
    private final int sign;  // -1: the circle rolls inside (hypo), +1: outside (epi)
    /**
     * Kept between calls and recomputed only when bcalc_t is set.
     */
    private float t_split = 0;

    public objhypoTrochoid(int[] m_opt, float[] m_pt) {
        this("hypoTrochoid", new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"}, -1, m_opt, m_pt);
    }

    protected objhypoTrochoid(String m_type, String[] m_optionsItems, int m_sign, int[] m_opt, float[] m_pt) {
        super(m_type,
                new String[]{"# Planets", "# of Vertices", "Increment"},
                new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                m_optionsItems,
                new String[]{"Origin", "Scale", "Angle", "Range (%)", "", ""},
                new int[]{2, 2, 1, 1, 0, 0}, m_opt, m_pt);
        sign = m_sign;
    }

    @Override
    public Shape getShape(int sz) {

        // a circle of radius 1 rolls on one of radius R = iVertex / iIncrement, the pen Range (%) of 1 from its centre;
        // t = 0 is the lobe's point on the top, a lobe spans t = 2 pi / R, and the curve closes after iVertex / iRepl lobes
        float fAmp = pt[5] / 100, fFreq = (float) iVertex / iIncrement + sign, lobe = (float) (2 * Math.PI * iIncrement / iVertex);
        if (bcalc_t) {  // where the tangent turns back, the split parameter (cached until Range or the options change)
            bcalc_t = false;
            t_split = (fAmp >= 0 && fAmp * fFreq * fFreq < 0.5f) ? calc_t(fAmp, fFreq) : 0;
        }
        // A split inside the first half lobe gives four intervals symmetric about lobe / 2;
        // otherwise there are two.
        float[] splits = (t_split > 0 && t_split < lobe / 2) ? new float[]{0, t_split, lobe / 2, lobe - t_split, lobe}
                : new float[]{0, lobe / 2, lobe};
        // The pen is at most fFreq + |fAmp| from the centre, so dividing by norm keeps the curve
        // within sz times pt[2] and pt[3].
        float norm = fFreq + Math.abs(fAmp);

        int perLobe = (splits.length - 1) * PIECES;
        path = new Path2D.Float();
        for (int p = 0; p < iRepl; p++) {
            Path2D piece = new Path2D.Float();
            float t1 = 0, t2;
            float[] a = point(t1, fAmp, fFreq, sz / norm), b;
            // perLobe is a multiple of PIECES, so l, s and i % PIECES pick lobe, interval and
            // piece. Example with three splits, perLobe 6: i = 4 gives l = 0, s = 1, t2 = lobe/2 +
            // lobe/6 = 2 lobe/3; i = 6 gives exactly lobe.
            for (int i = 1; i <= iVertex / iRepl * perLobe; i++) {
                int l = i / perLobe, s = i % perLobe / PIECES;
                t2 = l * lobe + splits[s] + (splits[s + 1] - splits[s]) * (i % PIECES) / PIECES;
                b = point(t2, fAmp, fFreq, sz / norm);
                // Hermite arms: the derivative times a third of the step in t.
                piece.append(getFlipC(new CubicCurve2D.Float(a[0], a[1], a[0] + a[2] * (t2 - t1) / 3, a[1] + a[3] * (t2 - t1) / 3,
                        b[0] - b[2] * (t2 - t1) / 3, b[1] - b[3] * (t2 - t1) / 3, b[0], b[1]), sz, 1, 1, false), true);
                a = b;
                t1 = t2;
            }
            piece.closePath();
            // Each planet is the same curve turned a further 360 / iVertex degrees, as a separate
            // subpath.
            path.append(getRotate(sz, 360f * p / iVertex).createTransformedShape(piece), false);
        }

        return getRotate(sz, pt[4]).createTransformedShape(path);
    }

    // the pen at t, and its derivative, in the shape's frame: {x, y, dx/dt, dy/dt}
    private float[] point(float t, float fAmp, float fFreq, float scale) {
        double x = fFreq * Math.cos(t) - sign * fAmp * Math.cos(fFreq * t), y = fFreq * Math.sin(t) - fAmp * Math.sin(fFreq * t);
        double dx = -fFreq * Math.sin(t) + sign * fAmp * fFreq * Math.sin(fFreq * t), dy = fFreq * Math.cos(t) - fAmp * fFreq * Math.cos(fFreq * t);
        // x and y are swapped and the new y negated, so t = 0 lands on top at (0, -(fFreq - sign *
        // fAmp) * scale * pt[3]).
        return new float[]{(float) (scale * pt[2] * y), (float) (-scale * pt[3] * x), (float) (scale * pt[2] * dy), (float) (-scale * pt[3] * dx)};
    }

}

/*
 * Holds the shared parameter model for every shape type, meaning the labels and combo items for
 * the editor, the handle layout, and the live opt and pt arrays. Subclasses pass their tables to
 * the constructor and implement getShape. The constructor maps handle slots to pt indices and
 * back, then calls calc_Repl to derive the replicate counts. Helpers place origin-relative curves
 * at the scaled origin, mirror or reverse them, and rotate or scale about that origin. Objects act
 * as their own clipboard payload, and copy() rebuilds a subclass from duplicated arrays.
 */
package bezier;

import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.QuadCurve2D;

public abstract class objParms implements Transferable {

    public final String type;
    public final String[] optionLbls;
    public final String[] cboPlanetsItems, cboReplicatesItems, cboOptionsItems;
    public final String[] handleLbls;
    public final int[] handleNums;
    public final int countaff;
    public int countcust;
    public final int[] ID2handle, handle2ID;
    public final int[] handle2pt = new int[6], pt2handle = new int[8];
    public int[] opt;
    public float[] pt;
    public int iVertex = 0, iIncrement = 0, iRepl = 0;
    public boolean bcalc_t = true;

    public objParms(String m_type, String[] m_optionLbls, String[] m_planetsItems, String[] m_replicatesItems, String[] m_optionsItems,
            String[] m_handleLbls, int[] m_handleNums, int[] m_opt, float[] m_pt) {

        type = m_type;
        optionLbls = m_optionLbls;
        cboPlanetsItems = m_planetsItems;
        cboReplicatesItems = m_replicatesItems;
        cboOptionsItems = m_optionsItems;
        handleLbls = m_handleLbls;
        handleNums = m_handleNums;

        // Counts how many of handle slots 3 to 5 are in use; stock shapes use this as countcust.
        int icnt = 0;
        for (int itemp = 3; itemp < 6; itemp++) {
            if (handleNums[itemp] > 0) {
                icnt++;
            }
        }
        countaff = (!type.equals("polyLine") && !type.equals("polyBezier")) ? 9 : 1;
        countcust = (!type.equals("polyLine") && !type.equals("polyBezier")) ? icnt : m_opt[1];
        ID2handle = type.equals("polyLine") ? main.ID2handlepolyLine
                : type.equals("polyBezier") ? main.ID2handlepolyBezier : main.ID2handleStock;
        handle2ID = (!type.equals("polyLine") && !type.equals("polyBezier")) ? main.handle2IDStock : null;

        icnt = 0;
        // handle2pt gives each used slot its first pt index as a running sum; for example {2, 2,
        // 1, 1, 0, 0} yields 0, 2, 4, 5, and the unused slots keep 0.
        for (int itemp = 0; itemp < 6; itemp++) {
            if (handleNums[itemp] > 0) {
                handle2pt[itemp] = icnt;
            }
            icnt += handleNums[itemp];
        }

        icnt = 0;
        // pt2handle is the inverse map, giving {0, 0, 1, 1, 2, 3} for that example; handleNums
        // must total at most 8 to fit the array.
        for (int itemp = 0; itemp < 6; itemp++) {
            if (handleNums[itemp] > 0) {
                for (int jtemp = 0; jtemp < handleNums[itemp]; jtemp++) {
                    pt2handle[icnt++] = itemp;
                }
            }
        }

        opt = m_opt;
        pt = m_pt;
        calc_Repl();
    }

    public abstract Shape getShape(int sz);

    /**
     * The angle is negated so that, with y pointing down, positive degrees turn counterclockwise
     * on screen about the scaled origin.
     */
    public final AffineTransform getRotate(int sz, float deg) {
        return AffineTransform.getRotateInstance(-deg * Math.PI / 180, sz * pt[0], sz * pt[1]);
    }

    /**
     * Moving the origin to zero, scaling, and moving it back makes the scale act about (sz *
     * pt[0], sz * pt[1]).
     */
    protected final AffineTransform getScale(int sz, float sx, float sy) {
        AffineTransform trans = AffineTransform.getTranslateInstance(sz * pt[0], sz * pt[1]);
        trans.scale(sx, sy);
        trans.translate(-sz * pt[0], -sz * pt[1]);
        return trans;
    }

    /**
     * Curve coordinates are offsets from the origin; flip_x and flip_y of -1 mirror them, and
     * flip_t swaps the ends so the curve is traversed backwards.
     */
    protected final Shape getFlipQ(QuadCurve2D.Float curve, int sz, int flip_x, int flip_y, boolean flip_t) {
        if (!flip_t) {
            return new QuadCurve2D.Float(sz * pt[0] + flip_x * curve.x1, sz * pt[1] + flip_y * curve.y1,
                    sz * pt[0] + flip_x * curve.ctrlx, sz * pt[1] + flip_y * curve.ctrly,
                    sz * pt[0] + flip_x * curve.x2, sz * pt[1] + flip_y * curve.y2);
        } else {
            return new QuadCurve2D.Float(sz * pt[0] + flip_x * curve.x2, sz * pt[1] + flip_y * curve.y2,
                    sz * pt[0] + flip_x * curve.ctrlx, sz * pt[1] + flip_y * curve.ctrly,
                    sz * pt[0] + flip_x * curve.x1, sz * pt[1] + flip_y * curve.y1);
        }
    }

    protected final Shape getFlipC(CubicCurve2D.Float curve, int sz, int flip_x, int flip_y, boolean flip_t) {
        if (!flip_t) {
            return new CubicCurve2D.Float(sz * pt[0] + flip_x * curve.x1, sz * pt[1] + flip_y * curve.y1,
                    sz * pt[0] + flip_x * curve.ctrlx1, sz * pt[1] + flip_y * curve.ctrly1,
                    sz * pt[0] + flip_x * curve.ctrlx2, sz * pt[1] + flip_y * curve.ctrly2,
                    sz * pt[0] + flip_x * curve.x2, sz * pt[1] + flip_y * curve.y2);
        } else {
            return new CubicCurve2D.Float(sz * pt[0] + flip_x * curve.x2, sz * pt[1] + flip_y * curve.y2,
                    sz * pt[0] + flip_x * curve.ctrlx2, sz * pt[1] + flip_y * curve.ctrly2,
                    sz * pt[0] + flip_x * curve.ctrlx1, sz * pt[1] + flip_y * curve.ctrly1,
                    sz * pt[0] + flip_x * curve.x1, sz * pt[1] + flip_y * curve.y1);
        }
    }

    /**
     * polyLine, polyBezier and Hyperbola keep their counts unchanged here.
     */
    public final void calc_Repl() {
        if ((type.equals("polyLine")) || (type.equals("polyBezier")) || (type.equals("Hyperbola"))) {
            return;
        }
        iVertex = Integer.parseInt(cboReplicatesItems[opt[1]]);
        if ((!type.equals("Tear")) && (!type.equals("Limaçon"))) {
            // Tear and Limaçon skip this, so iIncrement keeps its current value, 0 on a new
            // object, and iRepl becomes 1.
            iIncrement = Integer.parseInt(cboOptionsItems[opt[2]]);
        }

        iRepl = 1;
        // iRepl ends as the largest i up to iIncrement dividing both counts, their greatest common
        // divisor; iVertex 12 and iIncrement 8 give 4.
        for (int i = iIncrement; i > 0; i--) {
            if ((iVertex == i * (iVertex / i)) && (iIncrement == i * (iIncrement / i))) {
                iRepl = i;
                break;
            }
        }
        // This flag is raised on every recount and cleared by calc_t.
        bcalc_t = true;
    }

    /**
     * Newton's method for A cos(F t) = cos t, started from the root of its small-angle form A(1 -
     * F²t²/2) = 1 - t²/2.
     */
    protected float calc_t(float fAmp, float fFreq) {

        bcalc_t = false;
        // With fAmp of 1, t = 0 already solves the equation, and the start value would be 0 / 0.
        if (fAmp == 1) {
            return 0;
        }
        float t0 = (float) Math.sqrt(2 * (fAmp - 1) / (fAmp * fFreq * fFreq - 1)), del_t;

        do {
            del_t = (float) ((fAmp * Math.cos(fFreq * t0) - Math.cos(t0)) / (fFreq * fAmp * Math.sin(fFreq * t0) - Math.sin(t0)));
            t0 += del_t;
        } while (Math.abs(del_t) > 0.00001);

        return t0;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(main.flavBez)) {
            // The object itself is the payload, not a copy.
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(main.flavBez);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{main.flavBez};
    }

    public final objParms copy() {

        // The new object gets fresh opt and pt arrays, so editing one never changes the other; an
        // unmatched type yields null.
        int[] m_opt = new int[opt.length];
        System.arraycopy(opt, 0, m_opt, 0, opt.length);
        float[] m_pt = new float[pt.length];
        System.arraycopy(pt, 0, m_pt, 0, pt.length);

        return type.equals("polyLine") ? new objpolyLine(m_opt, m_pt)
                : type.equals("polyBezier") ? new objpolyBezier(m_opt, m_pt)
                : type.equals("quadBezier") ? new objquadBezier(m_opt, m_pt)
                : type.equals("Ellipse") ? new objEllipse(m_opt, m_pt)
                : type.equals("Hyperbola") ? new objHyperbola(m_opt, m_pt)
                : type.equals("Star") ? new objStar(m_opt, m_pt)
                : type.equals("Tear") ? new objTear(m_opt, m_pt)
                : type.equals("Limaçon") ? new objLimacon(m_opt, m_pt)
                : type.equals("Conchoid") ? new objConchoid(m_opt, m_pt)
                : type.equals("hypoTrochoid") ? new objhypoTrochoid(m_opt, m_pt)
                : type.equals("epiTrochoid") ? new objepiTrochoid(m_opt, m_pt) : null;

    }
}

/*
 * Each of the six shape types is built with App.shape on a 500 pixel canvas. Its path is broken
 * into subpaths by pieces, where each segment carries its own start point, so the tests can check
 * segment counts, closure, start points, cusps and bounds. The pt helper fixes origin (0.5, 0.5)
 * and scale 0.2, so the origin is (250, 250) and the scale 100 pixels. Only the option values and
 * the values from index 5 on vary between tests.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The six shapes draw the figures their options ask for. */
class ShapesTest {

    private static final int SZ = 500;

    // the subpaths of a shape, each a list of segments {type, x0, y0, coordinates...}; a closed one ends with {SEG_CLOSE}
    static List<List<float[]>> pieces(Shape shape) {
        // Moveto segments only open a new list; the other segment types are appended to the last
        // list, so the path must start with a moveto.
        List<List<float[]>> all = new ArrayList<List<float[]>>();
        float[] c = new float[6];
        float x = 0, y = 0;
        for (PathIterator pi = shape.getPathIterator(null); !pi.isDone(); pi.next()) {
            int type = pi.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                all.add(new ArrayList<float[]>());
            } else if (type == PathIterator.SEG_CLOSE) {
                all.get(all.size() - 1).add(new float[]{type});
                continue;
            } else {
                // Indexed by segment type: lineto carries 2 coordinates, quadto 4 and cubicto 6.
                int n = new int[]{0, 2, 4, 6}[type];
                float[] seg = new float[3 + n];
                seg[0] = type;
                seg[1] = x;
                seg[2] = y;
                System.arraycopy(c, 0, seg, 3, n);
                all.get(all.size() - 1).add(seg);
            }
            // The current point becomes the segment's end point: index 0 and 1 for moveto and
            // lineto, 2 and 3 for quadto, 4 and 5 for cubicto. A close skips this through the
            // continue.
            x = c[type == PathIterator.SEG_QUADTO ? 2 : type == PathIterator.SEG_CUBICTO ? 4 : 0];
            y = c[type == PathIterator.SEG_QUADTO ? 3 : type == PathIterator.SEG_CUBICTO ? 5 : 1];
        }
        return all;
    }

    // closed: ends with SEG_CLOSE and the last segment ends where the first starts
    static void assertClosed(List<float[]> piece) {
        // The last entry is the SEG_CLOSE marker, so the last drawn segment is the one before it,
        // and its final two values are its end point.
        float[] first = piece.get(0), last = piece.get(piece.size() - 2);
        assertEquals(PathIterator.SEG_CLOSE, (int) piece.get(piece.size() - 1)[0]);
        assertEquals(first[1], last[last.length - 2], 0.01);
        assertEquals(first[2], last[last.length - 1], 0.01);
    }

    // joints where the curve stops and turns: both control points on the joint
    static int cusps(List<float[]> piece) {
        // Works on closed pieces of cubics only, since it reads indexes 3 to 8. n leaves out the
        // close marker, and the modulo pairs the last segment with the first.
        int n = piece.size() - 1, count = 0;
        for (int i = 0; i < n; i++) {
            float[] a = piece.get(i), b = piece.get((i + 1) % n);
            // Index 5 and 6 hold a's second control and 7 and 8 its end; index 1 to 4 hold b's
            // start and first control. A cusp needs both controls within 0.01 of the joint.
            if (Math.hypot(a[7] - a[5], a[8] - a[6]) < 0.01 && Math.hypot(b[3] - b[1], b[4] - b[2]) < 0.01) {
                count++;
            }
        }
        return count;
    }

    private static float[] pt(float... values) {
        // Values are copied from index 5 on, so pt(100) sets index 5 to 100, and pt(100, 60, 40)
        // also sets index 6 and 7.
        float[] pt = {0.5f, 0.5f, 0.2f, 0.2f, 0, 0, 0, 0};
        System.arraycopy(values, 0, pt, 5, values.length);
        return pt;
    }

    @Test
    void starIsTheStarPolygonWithBentEdges() throws Exception {
        List<List<float[]>> pentagram = pieces(App.shape(new objStar(new int[]{0, 4, 1}, pt(100)), SZ));  // {5/2}
        assertEquals(1, pentagram.size());
        // Five quadratic edges and the close marker make six entries.
        assertEquals(6, pentagram.get(0).size());
        assertClosed(pentagram.get(0));
        float[] edge = pentagram.get(0).get(0);  // top vertex, straight to the vertex two steps on
        assertEquals(250, edge[1], 0.01);
        assertEquals(150, edge[2], 0.01);
        // At a Range of 100 the control x lies midway between the edge's start and end x.
        assertEquals((edge[1] + edge[5]) / 2, edge[3], 0.01);

        List<List<float[]>> twoTriangles = pieces(App.shape(new objStar(new int[]{0, 5, 1}, pt(100)), SZ));  // {6/2}
        assertEquals(2, twoTriangles.size());
        for (List<float[]> triangle : twoTriangles) {
            assertEquals(4, triangle.size());
            assertClosed(triangle);
        }
        float[] bent = pieces(App.shape(new objStar(new int[]{0, 4, 1}, pt(50)), SZ)).get(0).get(0);
        // At 50 the control moves halfway from the origin x of 250 towards the control x at 100.
        assertEquals(250 + 0.5 * (edge[3] - 250), bent[3], 0.01);  // Range (%) pulls the control towards the origin
    }

    @Test
    void conchoidPushesEveryEdgePointOutAlongItsRay() throws Exception {
        List<List<float[]>> star = pieces(App.shape(new objConchoid(new int[]{0, 4, 1}, pt(100, 60, 0)), SZ));
        List<List<float[]>> pushed = pieces(App.shape(new objConchoid(new int[]{0, 4, 1}, pt(100, 60, 40)), SZ));
        assertEquals(1, pushed.size());
        assertClosed(pushed.get(0));
        for (int i = 0; i < pushed.get(0).size() - 1; i++) {
            float[] a = star.get(0).get(i), b = pushed.get(0).get(i);
            // Index 7 at 40 pushes each end point out by 0.4 · 0.2 · 500 = 40 pixels along its
            // ray, leaving its angle unchanged.
            assertEquals(Math.hypot(a[7] - 250, a[8] - 250) + 0.4 * 0.2 * SZ, Math.hypot(b[7] - 250, b[8] - 250), 0.05);
            assertEquals(Math.atan2(a[8] - 250, a[7] - 250), Math.atan2(b[8] - 250, b[7] - 250), 1e-4);
        }
        assertEquals(2, pieces(App.shape(new objConchoid(new int[]{0, 5, 1}, pt(100, 60, 40)), SZ)).size());  // {6/2}
    }

    @Test
    void quadBezierAndEllipseDrawActualOfMaximum() throws Exception {
        List<List<float[]>> petals = pieces(App.shape(new objquadBezier(new int[]{0, 7, 2}, pt(50)), SZ));  // 3 of 8
        assertEquals(3, petals.size());
        for (List<float[]> petal : petals) {
            // Each petal is two quadratics and a close, starting and ending at the origin.
            assertEquals(3, petal.size());
            assertEquals(PathIterator.SEG_QUADTO, (int) petal.get(0)[0]);
            assertClosed(petal);
            assertEquals(250, petal.get(0)[1], 0.01);  // from the origin
        }
        List<List<float[]>> ellipses = pieces(App.shape(new objEllipse(new int[]{0, 5, 1}, pt(50)), SZ));  // 2 of 6
        assertEquals(2, ellipses.size());
        // Each ellipse is four cubics and a close.
        assertEquals(5, ellipses.get(0).size());
        Rectangle2D one = App.shape(new objEllipse(new int[]{0, 0, 0}, pt(50)), SZ).getBounds2D();
        assertEquals(250, one.getCenterX(), 0.5);
        assertEquals(250 - 50, one.getCenterY(), 0.5);  // centre Range (%) of the scale above the origin
        // The height is twice the 100 pixel scale.
        assertEquals(200, one.getHeight(), 0.5);
    }

    @Test
    void trochoidsCloseWithTheirCusps() throws Exception {
        List<List<float[]>> deltoid = pieces(App.shape(new objhypoTrochoid(new int[]{0, 2, 0}, pt(100)), SZ));  // 3/1
        assertEquals(1, deltoid.size());
        assertClosed(deltoid.get(0));
        // The deltoid starts on a cusp at the top, (250, 150).
        assertEquals(3, cusps(deltoid.get(0)));
        assertEquals(250, deltoid.get(0).get(0)[1], 0.01);
        assertEquals(150, deltoid.get(0).get(0)[2], 0.01);  // a cusp on top, at the scale

        List<List<float[]>> cardioid = pieces(App.shape(new objepiTrochoid(new int[]{0, 0, 0}, pt(100)), SZ));  // 1/1
        assertEquals(1, cardioid.size());
        assertClosed(cardioid.get(0));
        assertEquals(1, cusps(cardioid.get(0)));
        Rectangle2D box = App.shape(new objepiTrochoid(new int[]{0, 0, 0}, pt(100)), SZ).getBounds2D();
        // The cardioid reaches 100 pixels below the origin, at y = 350.
        assertEquals(350, box.getMaxY(), 0.5);  // the far side at the scale

        // At 50 the hypotrochoid curve has no cusps.
        assertEquals(0, cusps(pieces(App.shape(new objhypoTrochoid(new int[]{0, 2, 0}, pt(50)), SZ)).get(0)));
        assertEquals(2, pieces(App.shape(new objhypoTrochoid(new int[]{0, 5, 1}, pt(100)), SZ)).size());  // 6/2
        objParms small = new objepiTrochoid(new int[]{0, 0, 0}, pt(10));  // 1/1 at 10 %: split where the tangent turns
        List<float[]> limacon = pieces(App.shape(small, SZ)).get(0);
        assertClosed(limacon);
        // Four segments for each of three parts make 12 segments before the close.
        assertEquals(4 * 3, limacon.size() - 1);
    }

    @Test
    void optionItemsCountFromOneAsTheComboRulesAssume() {
        // The defaults of all six shapes are checked: 20 replicate items each, option items
        // numbered 1 to n with n taken from last, and at least the 8 point values that pt fills.
        objParms[] shapes = {main.defquadBezier, main.defEllipse, main.defStar, main.defConchoid, main.defhypoTrochoid, main.defepiTrochoid};
        int[] last = {20, 20, 9, 9, 9, 20};
        for (int s = 0; s < shapes.length; s++) {
            assertEquals(20, shapes[s].cboReplicatesItems.length);
            assertEquals(last[s], shapes[s].cboOptionsItems.length);
            for (int i = 0; i < shapes[s].cboOptionsItems.length; i++) {
                assertEquals(i + 1, Integer.parseInt(shapes[s].cboOptionsItems[i]));
            }
            assertTrue(shapes[s].pt.length >= 8);
        }
    }
}

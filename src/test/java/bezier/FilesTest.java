package bezier;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Saving and opening drawings, the demos, and inserting vertices. */
class FilesTest {

    /**
     * Every test class starts the same application once, so the frame and menus are shared across
     * tests.
     */
    @BeforeAll
    static void start() throws Exception {
        App.start();
    }

    @BeforeEach
    void newDrawing() throws Exception {
        // Each test starts from an empty drawing, so counts such as 11 objects or 2 fills depend
        // only on this test.
        App.clear();
    }

    @Test
    void saveThenOpenGivesBackEveryShapeAndFill() throws Exception {
        List<objParms> saved = new ArrayList<objParms>();
        // One copy of every shape button's default object, so each type goes through saving and
        // loading.
        for (ObjectButton b : SelectPanel.btnObject) {
            objParms o = b.obj.copy();
            // Changed values make sure a loaded default cannot pass for a saved value.
            o.opt[0] = 2;
            o.pt[0] = 0.3f;
            // polyLine and polyBezier lay out their points differently from the other shapes, so
            // the changed value sits at index 7 for them instead of 4.
            o.pt[o.type.startsWith("poly") ? 7 : 4] = 12.5f;
            saved.add(o);
        }
        App.edt(() -> {
            main.allParms.addAll(saved);
            main.numFlood = 2;
            main.ptXFlood[1] = 123;
            main.clrFlood[1] = -65536;
            // With a name and a path set, saveFile(false) writes here; the demo test below shows
            // it asking for a name otherwise.
            MainFrame.fileName = "round.txt";
            MainFrame.pathName = App.home.getPath();
            assertTrue(main.saveFile(false));
        });
        String text = new String(Files.readAllBytes(new File(App.home, "round.txt").toPath()), StandardCharsets.UTF_8);
        // The non-ASCII name must come back intact from a UTF-8 read, so the file has to be
        // written as UTF-8.
        assertTrue(text.contains("\nLimaçon "));

        App.clear();
        assertEquals(0, main.allParms.size());
        App.edt(() -> assertTrue(main.loadFile(App.home.getPath(), "round.txt")));
        // One object per shape button; the loop below relies on the same order.
        assertEquals(11, main.allParms.size());
        for (int i = 0; i < saved.size(); i++) {
            objParms a = saved.get(i), b = main.allParms.get(i);
            assertEquals(a.type, b.type);
            assertEquals(a.getClass(), b.getClass());
            assertArrayEquals(a.opt, b.opt);
            // Only the points in use are compared: polyLine has 2 + 2 * opt[1] values and
            // polyBezier 2 + 6 * opt[1]. For example, opt[1] = 3 gives 8 and 20 values.
            int used = a.type.equals("polyLine") ? 2 + 2 * a.opt[1] : a.type.equals("polyBezier") ? 2 + 6 * a.opt[1] : a.pt.length;
            for (int k = 0; k < used; k++) {
                assertEquals(a.pt[k], b.pt[k], a.type + " pt[" + k + "]");
            }
            assertEquals(a.countcust, b.countcust);
        }
        assertEquals(2, main.numFlood);
        assertEquals(123, main.ptXFlood[1]);
        assertEquals(-65536, main.clrFlood[1]);
        // Loading names the drawing after the file it came from.
        assertEquals("round.txt", MainFrame.fileName);
    }

    @Test
    void aFileThatIsNotADrawingIsRefusedAndTheDrawingKept() throws Exception {
        App.place(5, 250, 250);
        // No header, an option value out of range, and a type name the loader refuses.
        for (String bad : new String[]{"just some text\n", "BezierDraw v1.52\nStar 0 99 1 0.5 0.5\n", "BezierDraw v1.52\nSpiral 0 0 0 1\n"}) {
            App.write(new File(App.home, "bad.txt"), bad);
            App.edt(() -> assertFalse(main.loadFile(App.home.getPath(), "bad.txt")));
            // A refused file leaves the drawing exactly as it was, not partly replaced.
            assertEquals(1, main.allParms.size());
            assertEquals("Star", main.allParms.get(0).type);
        }
    }

    @Test
    void eachDemoLoadsFromHelpAndSaveThenAsksForAName() throws Exception {
        // Menu 4 is Help, and its items 3 to 5 are the demos, loaded in that order.
        JMenu help = App.frame.getJMenuBar().getMenu(4);
        int[] fills = {0, 0, 6};
        for (int i = 0; i < 3; i++) {
            final int item = 3 + i;
            App.edt(() -> help.getItem(item).doClick());
            assertTrue(main.allParms.size() > 3, help.getItem(item).getText());
            assertEquals(fills[i], main.numFlood);
            // A freshly loaded demo counts as unchanged.
            assertEquals("[ ]", App.status("changedMenu"));
        }
        assertEquals("HappyBirthday.rsc", MainFrame.fileName);
        App.edt(() -> assertFalse(main.saveFile(false)));  // the file chooser opened, and was cancelled
        assertFalse(new File(App.home, "HappyBirthday.rsc").exists());
    }

    // points along a shape
    private static List<double[]> samples(Shape shape) {
        List<double[]> points = new ArrayList<double[]>();
        // Only the first two of the six coordinates are used, because the iterator is flattened.
        double[] c = new double[6];
        // A flatness of 0.05 keeps the sampled points within a twentieth of a pixel of the curve.
        for (PathIterator pi = shape.getPathIterator(null, 0.05); !pi.isDone(); pi.next()) {
            // SEG_CLOSE carries no coordinates, so c would still hold the previous point.
            if (pi.currentSegment(c) != PathIterator.SEG_CLOSE) {
                points.add(new double[]{c[0], c[1]});
            }
        }
        return points;
    }

    @Test
    void insertingAVertexKeepsTheCurveAndTheOriginTheCentroid() throws Exception {
        objParms curve = main.defpolyBezier.copy();  // three vertices
        // The origin value is set to the mean of the three vertices' values, which have a stride
        // of 6.
        curve.pt[0] = (curve.pt[4] + curve.pt[10] + curve.pt[16]) / 3;
        Shape before = App.shape(curve, 500);
        // Splitting a Bezier at t leaves its shape unchanged, so every old point must still lie on
        // the new curve.
        main.insertBezierSegment(130, 500, curve);  // segment 1 at t = 0.3
        // The insert does not raise the vertex count itself.
        curve.opt[1]++;
        // A 0.2 pixel stroke turns the new curve into a thin band, so points on it pass contains()
        // despite rounding.
        Shape after = new BasicStroke(0.2f).createStrokedShape(App.shape(curve, 500));
        for (double[] p : samples(before)) {
            assertTrue(after.contains(p[0], p[1]), p[0] + ", " + p[1]);
        }
        // After the insert, the origin is the mean of four vertices.
        assertEquals((curve.pt[4] + curve.pt[10] + curve.pt[16] + curve.pt[22]) / 4, curve.pt[0], 1e-6);

        objParms line = main.defpolyLine.copy();  // four vertices
        line.pt[0] = (line.pt[2] + line.pt[4] + line.pt[6] + line.pt[8]) / 4;
        main.insertLineSegment(250, 100, 400, 1000, line);  // after vertex 2
        // The inserted vertex is 100 / 1000 = 0.1 and 400 / 1000 = 0.4.
        assertEquals(0.1f, line.pt[8]);
        assertEquals(0.4f, line.pt[9]);
        assertEquals(0.08f, line.pt[10]);  // the old vertex 3 moved on
        // The origin is again the mean, now of five vertices.
        assertEquals((line.pt[2] + line.pt[4] + line.pt[6] + line.pt[8] + line.pt[10]) / 5, line.pt[0], 1e-6);
    }
}

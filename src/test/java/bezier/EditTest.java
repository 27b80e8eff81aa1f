/*
 * Drives the shared application window through App. Before each test a new drawing is started, but
 * zoom and menu ticks carry over unless a test sets them back. At the starting zoom a pt
 * coordinate times 500 equals the panel pixel, so the expected values are pixel positions. Results
 * are read from static application state: DrawPanel.obj, main.allParms, the EditPanel boxes and
 * combos, and the status labels in the menu bar. Each step that depends on hover state sends a
 * MOUSE_MOVED first, as real use would.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Selecting, placing, dragging handles, drawing polyLines, zoom. */
class EditTest {

    @BeforeAll
    static void start() throws Exception {
        App.start();
    }

    @BeforeEach
    void newDrawing() throws Exception {
        App.clear();
    }

    static void key(Component c, int code) throws Exception {
        // Sends only KEY_PRESSED, dispatched on the event thread.
        App.edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    static JScrollPane scroll() throws Exception {
        return App.field(MainFrame.class, "scrollPane");
    }

    @Test
    void newShapeFollowsTheMouseUntilPlacedThenHoverPageKeysAndDeleteSelect() throws Exception {
        App.edt(() -> SelectPanel.btnObject[5].doClick());  // Star
        App.mouse(MouseEvent.MOUSE_MOVED, 200, 150, 0);
        // Before it is placed, the new shape's origin follows the pointer.
        assertEquals(200, DrawPanel.obj.pt[0] * 500, 0.01);
        App.mouse(MouseEvent.MOUSE_MOVED, 120, 130, 0);
        assertEquals(130, DrawPanel.obj.pt[1] * 500, 0.01);
        App.click(120, 130, 0);
        App.mouse(MouseEvent.MOUSE_MOVED, 300, 300, 0);
        // After the click, moving the mouse no longer changes the origin, and the Edit tab (index
        // 1) is selected.
        assertEquals(120, DrawPanel.obj.pt[0] * 500, 0.01);  // placed
        assertEquals(1, App.tabs().getSelectedIndex());
        App.place(3, 350, 350);  // Ellipse
        assertEquals("[2]", App.status("selectedMenu"));

        App.edt(() -> App.tabs().setSelectedIndex(0));
        // With the default scale of 45 px, the Star placed at y 130 has its top vertex at y 85;
        // hovering there selects it.
        App.mouse(MouseEvent.MOUSE_MOVED, 120, 85, 0);  // the Star's top vertex
        assertEquals("[1]", App.status("selectedMenu"));
        App.mouse(MouseEvent.MOUSE_MOVED, 20, 480, 0);  // empty canvas keeps the selection
        assertEquals("[1]", App.status("selectedMenu"));
        // Page Up goes from [1] to [2] and then wraps to [0]; Page Down goes back to [2].
        key(scroll(), KeyEvent.VK_PAGE_UP);
        assertEquals("[2]", App.status("selectedMenu"));
        key(scroll(), KeyEvent.VK_PAGE_UP);
        assertEquals("[0]", App.status("selectedMenu"));
        key(scroll(), KeyEvent.VK_PAGE_DOWN);
        assertEquals("[2]", App.status("selectedMenu"));
        // Deleting shape [2] leaves only the Star, which becomes [0].
        key(scroll(), KeyEvent.VK_DELETE);
        assertEquals(1, main.allParms.size());
        assertEquals("Star", main.allParms.get(0).type);
        assertEquals("[0]", App.status("selectedMenu"));
    }

    @Test
    void handleDragsScaleSetRangeTurnAndMoveWithTheBoxesFollowing() throws Exception {
        objParms star = App.place(5, 250, 250);  // scale 0.09: 45 pixels
        // The corner handle sits at 250 ± 45; dragging it to (310, 190) makes both half axes 60
        // px.
        App.drag(295, 205, 310, 190);  // a scale corner
        assertEquals(60, star.pt[2] * 500, 0.01);
        assertEquals(60, star.pt[3] * 500, 0.01);
        assertEquals(60f, ((Number) EditPanel.txtBox[3].getValue()).floatValue(), 0.01);

        // The Range handle is now at y 190, 60 px above the origin; dragging it to 220 leaves 30
        // of 60 px, which is 50 %.
        App.drag(250, 190, 250, 220);  // the Range (%) handle on top
        assertEquals(50, star.pt[5], 0.01);
        assertEquals(50f, ((Number) EditPanel.txtBox[5].getValue()).floatValue(), 0.01);

        // Moving the handle from the right of the origin, at (310, 250), to above it is a quarter
        // turn, 90 degrees.
        App.drag(310, 250, 250, 190);  // the right angle handle to the top: a quarter turn
        assertEquals(90, star.pt[4], 0.5);
        assertEquals(star.pt[4], ((Number) EditPanel.txtBox[4].getValue()).floatValue(), 0.01);

        App.drag(250, 250, 300, 260);  // the origin
        assertEquals(300, star.pt[0] * 500, 0.01);
        // Box 1 holds the origin's y in pixels.
        assertEquals(260f, ((Number) EditPanel.txtBox[1].getValue()).floatValue(), 0.01);
        assertEquals("[+]", App.status("changedMenu"));

        // Index 3 is "4" planets. With more than one planet, dragging the origin also changes the
        // angle.
        App.edt(() -> EditPanel.cboCombo[0].setSelectedIndex(3));  // 4 planets: the origin orbits, the angle follows
        assertEquals(3, star.opt[0]);
        App.drag(300, 260, 240, 300);
        assertNotEquals(90, star.pt[4], 1);
        assertEquals(240, star.pt[0] * 500, 0.01);

        App.mouse(MouseEvent.MOUSE_MOVED, 340, 300, 0);  // Ctrl+drag away from the handles turns it about the origin
        float before = star.pt[4];
        App.mouse(MouseEvent.MOUSE_PRESSED, 340, 300, MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK);
        assertEquals("rotate", App.frame.getCursor().getName());
        App.mouse(MouseEvent.MOUSE_DRAGGED, 240, 400, MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK);
        App.mouse(MouseEvent.MOUSE_RELEASED, 240, 400, MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK);
        // Around the origin (240, 300) the pointer goes from straight right to straight below.
        // Java's % keeps the sign, so this passes only if the angle falls by about 90 degrees, not
        // if it rises by 270.
        assertEquals(-90, (star.pt[4] - before) % 360, 1);
    }

    @Test
    void theDefaultTearsOriginDragsThoughItsDisabledAuxHandleLiesThere() throws Exception {
        // Button 6 makes a Teardrop. Its origin handle must still win the press even though a
        // disabled Aux handle lies at the same point.
        objParms tear = App.place(6, 250, 250);  // Options Teardrop: the Aux. (%) boxes are disabled
        App.drag(250, 250, 350, 250);
        assertEquals(350, tear.pt[0] * 500, 0.01);
        assertEquals(350f, ((Number) EditPanel.txtBox[0].getValue()).floatValue(), 0.01);
    }

    @Test
    void comboChoicesOutOfRangeAreBroughtBack() throws Exception {
        objParms star = App.place(5, 250, 250);
        // Index 3 is "4" vertices; the increment goes back to index 0, which is 1, while the
        // increment list still holds 9 entries.
        App.edt(() -> EditPanel.cboCombo[1].setSelectedIndex(3));  // 4 vertices: 2 is no longer a valid increment
        assertEquals(3, star.opt[1]);
        assertEquals(0, star.opt[2]);
        assertEquals(4, star.iVertex);
        assertEquals(1, star.iIncrement);
        assertEquals(9, EditPanel.cboCombo[2].getItemCount());

        // The Ellipse starts with 6 of 6 copies. Cutting the maximum to 4 and then changing the
        // planets brings Actual back to index 3, so 4 ellipses are drawn.
        objParms ellipse = App.place(3, 250, 250);  // 6 of 6
        App.edt(() -> EditPanel.cboCombo[1].setSelectedIndex(3));  // at most 4
        App.edt(() -> EditPanel.cboCombo[0].setSelectedIndex(1));
        assertEquals(3, ellipse.opt[2]);
        assertEquals(4, ellipse.iIncrement);
        assertEquals(4, ShapesTest.pieces(App.shape(ellipse, 500)).size());
    }

    @Test
    void previewGreysOutInvalidCellsAndOkAddsTheShapeCancelNone() throws Exception {
        JCheckBoxMenuItem usePreview = App.field(MainFrame.class, "usePreview");
        App.edt(() -> usePreview.setSelected(true));
        for (boolean ok : new boolean[]{false, true}) {
            // invokeLater, because the preview dialog is modal and a doClick inside edt would
            // block until it closed; the loop waits up to 5 seconds for it.
            SwingUtilities.invokeLater(() -> SelectPanel.btnObject[5].doClick());  // Star: the modal preview opens
            ObjectPreview preview = null;
            for (int i = 0; i < 100 && preview == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof ObjectPreview && w.isShowing()) {
                        preview = (ObjectPreview) w;
                    }
                }
            }
            // Row = vertices − 1 and column = increment − 1, so row 4, column 1 is {5/2}. Row 4,
            // column 2 is blank because 5/3 traces the same star as {5/2}.
            JTable grid = App.find(((JScrollPane) App.find(preview.getContentPane(), JScrollPane.class)).getViewport(), JTable.class);
            assertEquals(9, grid.getColumnCount());
            assertEquals(" X", grid.getValueAt(4, 1));  // {5/2}
            assertEquals("  ", grid.getValueAt(4, 2));  // 5/3 is no star of its own
            assertEquals(" X", grid.getValueAt(19, 8));  // {20/9}
            String button = ok ? "OK" : "Cancel";
            JDialog shown = preview;
            App.edt(() -> {
                // The content pane's second component holds the OK and Cancel buttons.
                for (Component c : ((Container) shown.getContentPane().getComponent(1)).getComponents()) {
                    if (c instanceof JButton && ((JButton) c).getText().equals(button)) {
                        ((JButton) c).doClick();
                    }
                }
            });
            // Cancel runs first and adds nothing; OK then adds the one shape, since nothing clears
            // the drawing between the two passes.
            assertEquals(ok ? 1 : 0, main.allParms.size());
        }
        // The frame is shared, so preview is turned off again for the tests that follow.
        App.edt(() -> usePreview.setSelected(false));
    }

    @Test
    void polyLineClicksAddVerticesEnterEndsAndCtrlClickInsertsAndDeletes() throws Exception {
        // Button 0 starts a polyLine; each click adds a vertex, and opt[1] counts them.
        App.edt(() -> SelectPanel.btnObject[0].doClick());
        assertTrue(DrawPanel.isCreating);
        for (int[] p : new int[][]{{100, 100}, {200, 100}, {200, 200}}) {
            App.mouse(MouseEvent.MOUSE_MOVED, p[0], p[1], 0);
            App.click(p[0], p[1], 0);
        }
        objParms line = DrawPanel.obj;
        assertEquals(3, line.opt[1]);
        key(EditPanel.txtBox[2], KeyEvent.VK_ENTER);
        assertFalse(DrawPanel.isCreating);
        // Enter ends the line and puts its origin at the centroid: (100 + 200 + 200) / 3 = 500/3
        // px.
        assertEquals(500 / 3f, line.pt[0] * 500, 0.01);  // the origin is the centroid

        App.mouse(MouseEvent.MOUSE_MOVED, 150, 100, 0);
        // Ctrl-click on a segment inserts a vertex there; here it lands in the second vertex
        // slots, pt[4] and pt[5].
        App.click(150, 100, MouseEvent.CTRL_MASK);  // on the first segment: a new vertex
        assertEquals(4, line.opt[1]);
        assertEquals(150, line.pt[4] * 500, 0.01);
        assertEquals(100, line.pt[5] * 500, 0.01);

        App.mouse(MouseEvent.MOUSE_MOVED, 200, 200, 0);  // on the last vertex
        assertEquals(Cursor.CROSSHAIR_CURSOR, App.frame.getCursor().getType());
        // Ctrl-click on a vertex removes it, taking the count from 4 back to 3.
        App.click(200, 200, MouseEvent.CTRL_MASK);
        assertEquals(3, line.opt[1]);

        App.drag(150, 100, 150, 50);  // dragging a vertex moves it and the centroid
        assertEquals(50, line.pt[5] * 500, 0.01);
        // The vertices are now (100, 100), (150, 50) and (200, 100), so the centroid's y is 250/3.
        assertEquals((100 + 50 + 100) / 3f, line.pt[1] * 500, 0.01);

        // A second polyLine that is ended with a single vertex is dropped, so the first line stays
        // the only shape.
        App.edt(() -> SelectPanel.btnObject[0].doClick());  // one vertex only: Enter deletes it
        App.click(300, 300, 0);
        key(EditPanel.txtBox[2], KeyEvent.VK_ENTER);
        assertEquals(1, main.allParms.size());
        assertSame(line, main.allParms.get(0));
    }

    @Test
    void polyBezierDragSetsArmsAndDraggingASegmentBendsIt() throws Exception {
        App.edt(() -> SelectPanel.btnObject[1].doClick());
        // Each drag puts a vertex at the press point and its outgoing control point at the release
        // point; the incoming control point mirrors it, so 100 − 30 = 70.
        App.drag(100, 300, 130, 270);
        App.drag(300, 300, 330, 330);
        key(EditPanel.txtBox[2], KeyEvent.VK_ENTER);
        objParms curve = DrawPanel.obj;
        assertEquals(2, curve.opt[1]);
        // Each vertex uses six slots: control-in, vertex, then control-out. The first vertex spans
        // pt[2..7] and the second pt[8..13].
        assertEquals(130, curve.pt[6] * 500, 0.01);  // control-out of the first vertex
        assertEquals(70, curve.pt[2] * 500, 0.01);   // control-in mirrored about the vertex
        assertEquals(330, curve.pt[13] * 500, 0.01);

        App.mouse(MouseEvent.MOUSE_MOVED, 300, 300, 0);  // choose the second vertex, then drag its control-out
        App.drag(330, 330, 340, 320);
        assertEquals(340, curve.pt[12] * 500, 0.01);
        // (340, 320) mirrored about (300, 300) is (260, 280).
        assertEquals(260, curve.pt[8] * 500, 0.01);  // a symmetric node: control-in follows, mirrored
        assertEquals(280, curve.pt[9] * 500, 0.01);

        float[] c = curve.pt.clone();
        // These are the cubic Bézier weights 1/8, 3/8, 3/8, 1/8 at t = 0.5. The same point's x is
        // 196.25, close to the 200 used below.
        double yMid = 0.125 * c[5] + 0.375 * c[7] + 0.375 * c[9] + 0.125 * c[11];  // the curve at t = 0.5
        App.mouse(MouseEvent.MOUSE_MOVED, 200, (int) Math.round(yMid * 500), 0);
        assertEquals("cursor_node_d", App.frame.getCursor().getName());
        App.mouse(MouseEvent.MOUSE_PRESSED, 200, (int) Math.round(yMid * 500), MouseEvent.BUTTON1_MASK);
        App.mouse(MouseEvent.MOUSE_DRAGGED, 200, (int) Math.round(yMid * 500) + 40, MouseEvent.BUTTON1_MASK);
        App.mouse(MouseEvent.MOUSE_RELEASED, 200, (int) Math.round(yMid * 500) + 40, MouseEvent.BUTTON1_MASK);
        float[] d = curve.pt;
        double yNew = 0.125 * d[5] + 0.375 * d[7] + 0.375 * d[9] + 0.125 * d[11];
        // The middle of the segment follows the 40 px drag to within 4 px, while the end vertices
        // do not move.
        assertEquals(40, (yNew - yMid) * 500, 4);
        assertEquals(c[5], d[5]);  // the vertices stay
    }

    @Test
    void wheelAndKeysZoomThroughTheSizesKeepingThePointUnderTheMouse() throws Exception {
        JScrollPane sp = scroll();
        App.mouse(MouseEvent.MOUSE_MOVED, 200, 100, 0);
        // One wheel unit forward zooms in while Invert Zoom Wheel is unticked.
        App.edt(() -> sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 200, 100, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
        assertEquals("Zoom[2]", App.status("zoomMenu"));
        assertEquals(1000, App.<DrawPanel>field(MainFrame.class, "drawPanel").getPreferredSize().width);
        // Lays out the scroll pane so the viewport has taken the new panel size before its
        // position is read.
        App.edt(() -> sp.validate());
        // (200, 100) doubles to (400, 200) in the panel, and the pointer is 200 px into the
        // viewport, so the view starts at 400 − 200 = 200.
        assertEquals(200, sp.getViewport().getViewPosition().x);  // (200, 100) stays under the mouse
        key(sp, KeyEvent.VK_MINUS);  // Invert Zoom Keys is ticked: '-' zooms in
        assertEquals("Zoom[3]", App.status("zoomMenu"));
        // Each '=' steps one size down, from 3 to 1.
        key(sp, KeyEvent.VK_EQUALS);
        key(sp, KeyEvent.VK_EQUALS);
        assertEquals("Zoom[1]", App.status("zoomMenu"));
    }

    @Test
    void invertZoomWheelInvertsTheWheelOnlyNotTheKeys() throws Exception {
        JCheckBoxMenuItem wheel = App.field(MainFrame.class, "zoomWheel"), keys = App.field(MainFrame.class, "zoomKeys");
        JScrollPane sp = scroll();
        App.edt(() -> {
            wheel.setSelected(true);
            keys.setSelected(false);
        });
        // With Invert Zoom Keys unticked, '=' zooms in even though the wheel is inverted.
        key(sp, KeyEvent.VK_EQUALS);  // '+' still zooms in
        assertEquals("Zoom[2]", App.status("zoomMenu"));
        App.edt(() -> sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 200, 100, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
        assertEquals("Zoom[1]", App.status("zoomMenu"));  // the wheel zooms out
        // Restores the preference values that the other tests expect.
        App.edt(() -> {
            wheel.setSelected(false);
            keys.setSelected(true);
        });
    }
}

/*
 * Renders the drawing as a Swing panel and turns mouse positions into edits of the selected
 * object. Points are stored as fractions of the zoom size sz while the edit boxes show 500-space
 * values, so each drag writes both obj.pt and the matching EditPanel box. Handles carry IDs: a
 * stock shape maps them to handle types through ID2handle, while a polyLine or polyBezier
 * (handle2ID null) uses 9 to 58 for vertices and 59, 60 for the selected vertex's controls.
 * getHandle or setHandle picks the handle that setObject then moves, and on the Paint tab each
 * redraw replays the stored fills onto fresh outlines.
 */
package bezier;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The canvas: draws the objects, their handles and the fills, and moves what the mouse drags.
 * x, y are pixels of the panel at the current zoom size sz; the objects keep fractions of sz.
 */
public class DrawPanel extends JPanel implements Printable {

    /**
     * Null means nothing is selected, and getHandle, setHandle and setObject then pick or move
     * nothing; setSelect sets it from a 1-based index into main.allParms.
     */
    public static objParms obj = null;      // the selected object
    /**
     * Only 2 makes redraw replay the fills and paintComponent show imgPaint; handles and segments
     * are drawn only at 1.
     */
    public static int iTab = 0;             // 0 Select, 1 Edit, 2 Paint
    /**
     * While true, setSelect highlights handle 9 and paintComponent draws a rubber band from the
     * last vertex to hoverX, hoverY.
     */
    public static boolean isCreating = false;  // drawing a polyLine / polyBezier

    /**
     * Handle boxes are 2 * HDL = 8 pixels wide; getHandle and getSegment accept points within HDL
     * + 1 = 5 pixels, and getSelect within HDL of an outline.
     */
    private static final int HDL = 4;       // half side of a handle, and how near the mouse must be
    private static final Color clrSelect = Color.red, clrHandle = new Color(0, 128, 0);
    /**
     * A stored fraction f is drawn at f * sz pixels and shown in its box as f * 500.
     */
    private static int sz = 500;
    private static float lineWidth = 2;
    /**
     * -1 means no handle; setObject then moves the origin, as for ID 0.
     */
    private static int iHandle = -1;        // ID of the highlighted handle, the one a drag moves
    private static int iVertex = 0;         // selected vertex of a polyLine / polyBezier
    /**
     * For example 237 is segment 2 at t = 0.37; -1 means none.
     */
    private static int iSegment = -1;       // segment under the mouse, i * 100 + t
    private static int hoverX, hoverY;      // rubber band end while drawing
    private static BufferedImage imgPaint;  // the Paint tab: black outlines and the fills
    /**
     * Non-null only inside replay; fills are numbered from 1, so 0 marks pixels no fill reached.
     */
    private static int[] owner;             // during a replay, the fill number that painted each pixel

    /**
     * Setting the preferred size and revalidating lets the container lay out the new size; redraw
     * then rebuilds the Paint image at it.
     */
    public void zoom(int size) {
        sz = size;
        setPreferredSize(new Dimension(sz, sz));
        revalidate();
        redraw();
    }

    public static void setLineWidth(int w) {
        lineWidth = w;
    }

    /**
     * Counting from 1 lets 0 clear the selection; vertex, handle and segment picks reset because
     * they belonged to the old object.
     */
    public void setSelect(int i) {
        obj = i > 0 ? main.allParms.get(i - 1) : null;
        iHandle = isCreating ? 9 : 0;  // a polyLine / polyBezier being drawn: its vertex box takes Enter
        iVertex = 0;
        iSegment = -1;
        redraw();
    }

    /**
     * Tests the objects from last to first, so the one drawn on top wins, and counts a hit only
     * within a stroke 2 * HDL wide around each outline and its planets, not inside it.
     */
    public int getSelect(int x, int y) {
        Stroke pick = new BasicStroke(2 * HDL);
        for (int i = main.allParms.size(); i > 0; i--) {
            if (pick.createStrokedShape(getPlanets(main.allParms.get(i - 1), sz)).contains(x, y)) {
                return i;
            }
        }
        return 0;
    }

    /** The shape and its planets: copies rotated about the canvas centre by 360 / n. */
    public static Shape getPlanets(objParms o, int sz) {
        Shape shape = o.getShape(sz);
        // The planet count is the text of the combo item chosen by opt[0]; with 1 the loop adds
        // nothing.
        int n = Integer.parseInt(o.cboPlanetsItems[o.opt[0]]);
        Path2D path = new Path2D.Float(shape);
        for (int i = 1; i < n; i++) {
            // Copy i turns by -360 i / n degrees about the canvas centre, so n = 4 gives -90, -180
            // and -270; appending unconnected keeps each copy its own subpath.
            path.append(AffineTransform.getRotateInstance(-2 * Math.PI * i / n, sz / 2.0, sz / 2.0).createTransformedShape(shape), false);
        }
        return path;
    }

    /** SVG path data of the object and its planets at size 500. */
    public static String getPath(objParms o) {
        StringBuilder str = new StringBuilder();
        float[] c = new float[6];
        // Always works at size 500, so the path data does not change with zoom.
        for (PathIterator pi = getPlanets(o, 500).getPathIterator(null); !pi.isDone(); pi.next()) {
            int type = pi.currentSegment(c);
            // PathIterator numbers its segment types 0 to 4 as move, line, quad, cubic and close,
            // which this string maps to SVG commands; the array gives each type's coordinate
            // count.
            str.append("MLQCZ".charAt(type));
            for (int i = 0; i < new int[]{2, 2, 4, 6, 0}[type]; i++) {
                // Rounds to two decimals: 123.456 becomes 12346 / 100 = 123.46.
                str.append(' ').append(Math.round(c[i] * 100) / 100f);
            }
            str.append(' ');
        }
        return str.toString().trim();
    }

    // ---------------------------------------------------------------- handles

    /** ID of the selected object's handle under the point, or -1; the handle a drag then moves. */
    public int getHandle(int x, int y) {
        int found = -1;
        if (obj != null) {
            // The first handle in handleIDs order within HDL + 1 pixels wins, so that order
            // decides between overlapping handles.
            for (int id : handleIDs()) {
                if (handlePos(id).distance(x, y) <= HDL + 1) {
                    found = id;
                    break;
                }
            }
        }
        // Picking -1 when nothing is found clears the highlight.
        pick(found);
        repaint();
        return iHandle;
    }

    /** n is a handle ID for polyLine / polyBezier, a handle type for the other shapes. */
    public void setHandle(int n) {
        if (obj == null) {
            return;
        }
        // Stock shapes pass a handle type, turned into its ID through handle2ID; the segment
        // highlight is dropped because a handle now takes the drag.
        pick(obj.handle2ID == null ? n : obj.handle2ID[n]);
        iSegment = -1;
        repaint();
    }

    // the handle a drag moves; a polyLine / polyBezier vertex also becomes the selected vertex
    private static void pick(int id) {
        iHandle = id;
        // Vertex IDs start at 9, so ID 12 selects vertex 3; the control IDs 59, 60 and the origin
        // keep the current vertex.
        if (obj != null && obj.handle2ID == null && id >= 9 && id < 59) {
            iVertex = id - 9;
        }
    }

    public void refreshHandles() {
        redraw();
    }

    public static void refreshTextFocus() {
        if (obj == null) {
            return;
        }
        // With no handle the box of handle type 0, the origin, is used; handle2pt gives a handle
        // type's first box, and a hidden or disabled box leaves focus where it was.
        JFormattedTextField box = EditPanel.txtBox[obj.handle2pt[iHandle < 0 ? 0 : obj.ID2handle[iHandle]]];
        if (box.isVisible() && box.isEnabled()) {
            box.requestFocusInWindow();
        }
    }

    // the handles in the order they are picked: custom (box enabled), angle, scale, origin; controls, vertices, origin
    private static int[] handleIDs() {
        if (obj.handle2ID == null) {
            int n = obj.opt[1], k = 0;
            // Room for two controls, n vertices and the origin.
            int[] ids = new int[n + 3];
            if (obj.type.equals("polyBezier") && n > 0) {
                for (int id = 59; id < 61; id++) {
                    // A control is offered only when more than HDL from its vertex, so one still
                    // on the vertex, as setVertex leaves it, does not cover the vertex.
                    if (handlePos(id).distance(handlePos(9 + iVertex)) > HDL) {
                        ids[k++] = id;
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                ids[k++] = 9 + i;
            }
            ids[k++] = 0;
            return Arrays.copyOf(ids, k);
        }
        // At most 3 custom, 4 angle, 4 scale handles and the origin: 12.
        int[] ids = new int[12];
        int k = 0;
        // Custom types 5, 4, 3 map to IDs 11, 10, 9 through handle2IDStock, offered only when the
        // object has them and their box is enabled.
        for (int type = 5; type > 2; type--) {
            if (obj.handleNums[type] > 0 && EditPanel.txtBox[obj.handle2pt[type]].isEnabled()) {
                ids[k++] = main.handle2IDStock[type];
            }
        }
        for (int id = 5; id < 9; id++) {
            ids[k++] = id;
        }
        for (int id = 1; id < 5; id++) {
            ids[k++] = id;
        }
        ids[k++] = 0;
        return Arrays.copyOf(ids, k);
    }

    private static Point2D handlePos(int id) {
        float[] pt = obj.pt;
        if (obj.handle2ID == null) {
            // A polyLine vertex ID sits at pt[2 * id - 16], so ID 9 reads pt[2]; a polyBezier
            // keeps six values per vertex (control in, vertex, control out), so ID 9 reads pt[4]
            // and the selected vertex's controls sit at 6 * iVertex + 2 and + 6.
            int i = id == 0 ? 0 : id == 59 ? 6 * iVertex + 2 : id == 60 ? 6 * iVertex + 6
                    : obj.type.equals("polyLine") ? 2 * id - 16 : 6 * id - 50;
            return obj.getRotate(sz, polyAngle()).transform(new Point2D.Float(sz * pt[i], sz * pt[i + 1]), null);
        }
        // For stock shapes lx, ly are offsets from the origin in fractions of sz, before turning
        // by pt[4].
        float lx = 0, ly = 0;
        int i = obj.handle2pt[obj.ID2handle[id]];
        switch (obj.ID2handle[id]) {
            // Scale handles sit on the corners of the ±pt[2] by ±pt[3] box: ID 1 top right, 2 top
            // left, 3 bottom left, 4 bottom right.
            case 1:
                lx = id == 1 || id == 4 ? pt[2] : -pt[2];
                ly = id < 3 ? -pt[3] : pt[3];
                break;
            // Angle handles sit at the side midpoints: 5 top, 6 right, 7 bottom, 8 left.
            case 2:
                lx = id == 6 ? pt[2] : id == 8 ? -pt[2] : 0;
                ly = id == 5 ? -pt[3] : id == 7 ? pt[3] : 0;
                break;
            // Custom values are percents of the half size: pt[i] = 50 puts type 3 halfway up from
            // the origin.
            case 3:
                ly = -pt[3] * pt[i] / 100;
                break;
            case 4:
                lx = pt[2] * pt[i] / 100;
                // With two values the second lifts the type 4 handle by its percent of pt[3].
                ly = obj.handleNums[4] == 2 ? -pt[3] * pt[i + 1] / 100 : 0;
                break;
            case 5:
                lx = -pt[2] * pt[i] / 100;
                break;
            default:
                break;
        }
        return obj.getRotate(sz, pt[4]).transform(new Point2D.Float(sz * (pt[0] + lx), sz * (pt[1] + ly)), null);
    }

    private static float polyAngle() {
        // For polys pt[4] holds a vertex coordinate, so their angle lives in the pt4 field; other
        // objects get 0.
        return obj instanceof objpolyLine ? ((objpolyLine) obj).pt4 : obj instanceof objpolyBezier ? ((objpolyBezier) obj).pt4 : 0;
    }

    /** Moves the origin of a new object following the mouse, or the handle being dragged. */
    public void setObject(int x, int y) {
        if (obj == null) {
            return;
        }
        float[] pt = obj.pt;
        // No handle and the origin both move the origin.
        int type = iHandle < 0 ? 0 : obj.ID2handle[iHandle];
        if (type == 0) {
            // MainFrame is called with the mouse position while pt[0], pt[1] still hold the old
            // origin.
            if (obj.handle2ID == null) {
                MainFrame.movepolyLine(x, y);
            } else if (obj.opt[0] != 0) {
                MainFrame.setPlanetAngle(x, y);
            }
            setPoint(0, x, y);
        } else if (obj.handle2ID == null) {  // vertex (4), control in (3) or out (5) of the selected vertex
            // Type 4 reads its offset from handle2pt, control in (3) maps to 2 and control out (5)
            // to 6; the offset picks the box, and stride times iVertex plus it picks the pt slot.
            int i = type == 4 ? obj.handle2pt[4] : 2 * type - 4;
            for (int axis = 0; axis < 2; axis++) {
                float fPosn = axis == 0 ? x : y;
                if (type == 4) {
                    MainFrame.movepolyVertex(axis, fPosn);
                } else {
                    MainFrame.movepolyControl(type, -1, axis, fPosn);
                }
                pt[(obj.type.equals("polyLine") ? 2 : 6) * iVertex + i + axis] = fPosn / sz;
                // At sz 1000, x 400 shows as 200.
                EditPanel.txtBox[i + axis].setValue(fPosn * 500 / sz);
            }
        } else {
            double phi = pt[4] * Math.PI / 180, dx = x - sz * pt[0], dy = y - sz * pt[1];
            // Turning the mouse offset by pt[4] undoes the object's rotation, giving the local
            // offsets handlePos works from.
            float lx = (float) ((dx * Math.cos(phi) - dy * Math.sin(phi)) / sz), ly = (float) ((dx * Math.sin(phi) + dy * Math.cos(phi)) / sz);
            int i = obj.handle2pt[type];
            if (type == 1) {
                // Absolute values make a corner dragged across the origin mirror rather than give
                // a negative size.
                pt[2] = Math.abs(lx);
                pt[3] = Math.abs(ly);
                EditPanel.txtBox[2].setValue(pt[2] * 500);
                EditPanel.txtBox[3].setValue(pt[3] * 500);
            } else if (type == 2) {
                double handleAngle = iHandle == 5 ? 90 : iHandle == 6 ? 0 : iHandle == 7 ? -90 : 180;
                // atan2(-dy, dx) is the mouse angle with y up; subtracting the grabbed handle's
                // rest angle lets any side handle turn the object, so handle 5 dragged straight up
                // gives 90 - 90 = 0. The remainder keeps it within ±360.
                pt[4] = (float) ((Math.atan2(-dy, dx) * 180 / Math.PI - handleAngle) % 360);
                EditPanel.txtBox[4].setValue(pt[4]);
            } else if (type == 3) {
                // Types 3, 4 and 5 invert handlePos, which put type 3 at ly = -pt[3] * v / 100, so
                // v = -ly / pt[3] * 100.
                setCustom(i, -ly / pt[3] * 100);
            } else if (type == 4) {
                setCustom(i, lx / pt[2] * 100);
                if (obj.handleNums[4] == 2) {
                    setCustom(i + 1, -ly / pt[3] * 100);
                }
            } else {
                setCustom(i, -lx / pt[2] * 100);
            }
        }
        redraw();
    }

    private static void setPoint(int i, float x, float y) {
        obj.pt[i] = x / sz;
        obj.pt[i + 1] = y / sz;
        EditPanel.txtBox[i].setValue(x * 500 / sz);
        EditPanel.txtBox[i + 1].setValue(y * 500 / sz);
    }

    // a custom value, to 0.1, within the ranges that MainFrame keeps for typed values
    private static void setCustom(int i, float v) {
        // Values with a disabled box do not move.
        if (!EditPanel.txtBox[i].isEnabled()) {
            return;
        }
        // Rounds to a tenth: 33.36 becomes 33.4.
        v = Math.round(v * 10) / 10f;
        String t = obj.type;
        // Tear box 6, Conchoid box 7 and the trochoids' box 5 stop at 100; Limaçon box 5 and
        // Conchoid box 7 stop at 0, so Conchoid 7 stays within 0 to 100.
        if ((t.equals("Tear") && i == 6 || t.equals("Conchoid") && i == 7 || (t.equals("hypoTrochoid") || t.equals("epiTrochoid")) && i == 5) && v > 100) {
            v = 100;
        } else if ((t.equals("Lima\u00e7on") && i == 5 || t.equals("Conchoid") && i == 7) && v < 0) {
            v = 0;
        }
        obj.pt[i] = v;
        EditPanel.txtBox[i].setValue(v);
        if (i == 5) {
            obj.bcalc_t = true;
        }
    }

    /** Ctrl-drag: turns the object about its origin. */
    public void rotatepolyLine(float angle) {
        // Polys turn their pt4 field with no wrap and no box update; other objects wrap pt[4]
        // within ±360 and show it in box 4.
        if (obj instanceof objpolyLine) {
            ((objpolyLine) obj).pt4 += angle;
        } else if (obj instanceof objpolyBezier) {
            ((objpolyBezier) obj).pt4 += angle;
        } else {
            obj.pt[4] = (obj.pt[4] + angle) % 360;
            EditPanel.txtBox[4].setValue(obj.pt[4]);
        }
        redraw();
    }

    // ---------------------------------------------------------------- drawing a polyLine / polyBezier

    public void hoverVertex(int x, int y) {
        hoverX = x;
        hoverY = y;
        // Only repaints, without a Paint replay, since the rubber band changes nothing stored.
        repaint();
    }

    /** Appends a vertex at the point; a polyBezier's controls start on it. */
    public void setVertex(int x, int y) {
        int n = obj.opt[1];
        boolean line = obj.type.equals("polyLine");
        // A polyLine's new vertex fills slots 2n + 2 and 2n + 3; for a polyBezier the loop writes
        // control in, vertex and control out to the same point, e.g. pt[14..19] for n = 2.
        for (int i = line ? 2 * n + 2 : 6 * n + 2; i < (line ? 2 * n + 4 : 6 * n + 8); i += 2) {
            obj.pt[i] = (float) x / sz;
            obj.pt[i + 1] = (float) y / sz;
        }
        // The count rises only after the slots are written; pick(9 + n) then selects the new
        // vertex.
        obj.opt[1]++;
        obj.countcust++;
        pick(9 + n);
        EditPanel.lblVertices.setText("  " + obj.opt[1] + "  ");
        EditPanel.txtLbl[4].setText("Vertex " + (n + 1));
        // Even boxes take x and odd boxes y, in 500-space.
        for (int i = 2; i < (line ? 4 : 8); i++) {
            EditPanel.txtBox[i].setValue((i % 2 == 0 ? x : y) * 500f / sz);
        }
        redraw();
    }

    /** The newest vertex's control-out goes to (x, y), its control-in to the mirror point about (xold, yold). */
    public void dragHandle(int x, int y, int xold, int yold) {
        // n is the newest vertex. Released at (100, 100) and dragged to (130, 90), control out
        // goes to (130, 90) and control in to (70, 110); the vertex slots 6n + 4, 6n + 5 keep
        // their values.
        int n = obj.opt[1] - 1;
        float[] arms = {(2f * xold - x) / sz, (2f * yold - y) / sz, obj.pt[6 * n + 4], obj.pt[6 * n + 5], (float) x / sz, (float) y / sz};
        for (int i = 0; i < 6; i++) {
            obj.pt[6 * n + 2 + i] = arms[i];
            EditPanel.txtBox[2 + i].setValue(arms[i] * 500);
        }
        redraw();
    }

    // ---------------------------------------------------------------- segments

    /** i * 100 + t (t in percent) when the point is on segment i of the selected polyLine / polyBezier, else -1. */
    public int getSegment(int x, int y) {
        int old = iSegment;
        iSegment = -1;
        if (obj != null && obj.handle2ID == null) {
            // A closed poly (opt[2] 1) has as many segments as vertices, the last joining vertex
            // 0; an open one has one fewer.
            int segments = obj.opt[2] == 1 ? obj.opt[1] : obj.opt[1] - 1;
            double best = HDL + 1;
            for (int i = 0; i < segments; i++) {
                Shape seg = segment(i);
                // Samples t = 0.01 to 0.99 and keeps the nearest within HDL + 1 pixels; with <= a
                // later equal distance wins.
                for (int t = 1; t < 100; t++) {
                    double d = pointAt(seg, t / 100f).distance(x, y);
                    if (d <= best) {
                        best = d;
                        iSegment = 100 * i + t;
                    }
                }
            }
        }
        // Repaints only when the highlighted segment changes.
        if (old != iSegment) {
            repaint();
        }
        return iSegment;
    }

    /** Drags the polyBezier segment under the mouse by moving its two inner control points. */
    public void setSegment(int dx, int dy) {
        if (iSegment < 0 || !obj.type.equals("polyBezier")) {
            return;
        }
        // j wraps to 0 for the closing segment.
        int i = iSegment / 100, j = (i + 1) % obj.opt[1];
        // Clamping keeps k bounded: about 2.67 at t = 0.5 and 3.06 at t = 0.2, growing without
        // limit toward the ends.
        float t = Math.max(0.2f, Math.min(0.8f, (iSegment % 100) / 100f));
        float k = 1 / (3 * t * (1 - t) * ((1 - t) * (1 - t) + t * t));  // the point at t then moves by (dx, dy)
        for (int axis = 0; axis < 2; axis++) {
            float d = axis == 0 ? dx : dy;
            // Segment i's inner controls are vertex i's control out (6i + 6) and vertex j's
            // control in (6j + 2); moving them by (1 - t) k d and t k d splits the shift between
            // them.
            float c1 = sz * obj.pt[6 * i + 6 + axis] + (1 - t) * k * d, c2 = sz * obj.pt[6 * j + 2 + axis] + t * k * d;
            MainFrame.movepolyControl(5, i, axis, c1);
            obj.pt[6 * i + 6 + axis] = c1 / sz;
            MainFrame.movepolyControl(3, j, axis, c2);
            obj.pt[6 * j + 2 + axis] = c2 / sz;
        }
        // The boxes show the selected vertex, whose controls may be among those just moved.
        for (int a = 2; a < 8; a++) {
            EditPanel.txtBox[a].setValue(obj.pt[6 * iVertex + a] * 500);
        }
        redraw();
    }

    private static Shape segment(int i) {
        float[] p = obj.pt;
        int n = obj.opt[1], j = (i + 1) % n;
        if (obj.type.equals("polyLine")) {
            return new Line2D.Float(sz * p[2 * i + 2], sz * p[2 * i + 3], sz * p[2 * j + 2], sz * p[2 * j + 3]);
        }
        // Runs from vertex i (6i + 4) through its control out and vertex j's control in to vertex
        // j (6j + 4), in unrotated pixels.
        return new CubicCurve2D.Float(sz * p[6 * i + 4], sz * p[6 * i + 5], sz * p[6 * i + 6], sz * p[6 * i + 7],
                sz * p[6 * j + 2], sz * p[6 * j + 3], sz * p[6 * j + 4], sz * p[6 * j + 5]);
    }

    private static Point2D pointAt(Shape seg, float t) {
        if (seg instanceof Line2D) {
            Line2D l = (Line2D) seg;
            return new Point2D.Double(l.getX1() + t * (l.getX2() - l.getX1()), l.getY1() + t * (l.getY2() - l.getY1()));
        }
        CubicCurve2D c = (CubicCurve2D) seg;
        // Cubic Bernstein weights; at t = 0.5 they are 1/8, 3/8, 3/8, 1/8.
        double a = (1 - t) * (1 - t) * (1 - t), b = 3 * (1 - t) * (1 - t) * t, d = 3 * (1 - t) * t * t, e = t * t * t;
        return new Point2D.Double(a * c.getX1() + b * c.getCtrlX1() + d * c.getCtrlX2() + e * c.getX2(),
                a * c.getY1() + b * c.getCtrlY1() + d * c.getCtrlY2() + e * c.getY2());
    }

    // ---------------------------------------------------------------- painting on screen

    private void redraw() {
        // A fill's area depends on the outlines, so each change on the Paint tab refills from
        // scratch.
        if (iTab == 2) {
            replay();
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // The Paint image already holds the outlines.
        if (iTab == 2 && imgPaint != null) {
            g2.drawImage(imgPaint, 0, 0, null);
            return;
        }
        g2.setPaint(main.clrBack);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(lineWidth));
        for (objParms o : main.allParms) {
            g2.setPaint(o == obj ? clrSelect : main.clrBorder);
            g2.draw(getPlanets(o, sz));
        }
        if (obj == null || iTab != 1) {
            return;
        }
        // The second test skips a segment number past the current vertex count.
        if (iSegment > -1 && iSegment / 100 < obj.opt[1]) {
            g2.setStroke(new BasicStroke(lineWidth + 2));
            g2.setPaint(clrHandle);
            g2.draw(segment(iSegment / 100));
        }
        g2.setStroke(new BasicStroke(1));
        int n = obj.opt[1];
        if (isCreating && n > 0) {  // rubber band from the last vertex to the mouse
            g2.setPaint(clrSelect);
            // ID 8 + n is the last vertex, n - 1; for a polyBezier pt[6n], pt[6n + 1] is its
            // control out, bending the band as the next segment would.
            Point2D last = handlePos(8 + n);
            if (obj.type.equals("polyLine")) {
                g2.draw(new Line2D.Double(last.getX(), last.getY(), hoverX, hoverY));
            } else {
                g2.draw(new CubicCurve2D.Double(last.getX(), last.getY(), sz * obj.pt[6 * n], sz * obj.pt[6 * n + 1], hoverX, hoverY, hoverX, hoverY));
            }
        }
        if (obj.type.equals("polyBezier") && n > 0) {  // the control arms of the selected vertex
            g2.setPaint(clrHandle);
            g2.draw(new Line2D.Double(handlePos(59), handlePos(9 + iVertex)));
            g2.draw(new Line2D.Double(handlePos(60), handlePos(9 + iVertex)));
        }
        // Drawn in pick order; the highlighted handle is filled red and the origin outlined in
        // black.
        for (int id : handleIDs()) {
            Point2D p = handlePos(id);
            Rectangle2D box = new Rectangle2D.Double(p.getX() - HDL, p.getY() - HDL, 2 * HDL, 2 * HDL);
            g2.setPaint(id == iHandle ? clrSelect : Color.white);
            g2.fill(box);
            g2.setPaint(id == 0 ? Color.black : clrHandle);
            g2.draw(box);
        }
    }

    // ---------------------------------------------------------------- Paint tab

    // black outlines without anti-aliasing on the background
    private static BufferedImage outlines(int size) {
        // Without anti-aliasing every pixel is exactly black or clrBack, with no shades for a fill
        // to stop short at; TYPE_INT_RGB gives the int buffer setFlood writes.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        g2.setPaint(main.clrBack);
        g2.fillRect(0, 0, size, size);
        g2.setPaint(Color.black);
        for (objParms o : main.allParms) {
            g2.draw(getPlanets(o, size));
        }
        g2.dispose();
        return img;
    }

    // redraws the Paint tab and replays the stored fills, dropping those that no longer fill anything
    private void replay() {
        // Fills are stored in 500-space and replayed in order at the current size, each numbered i
        // + 1 in owner.
        imgPaint = outlines(sz);
        owner = new int[sz * sz];
        int num = main.numFlood, kept = 0, over = 0;
        boolean[] valid = new boolean[num], seen = new boolean[num + 1];
        int[] seed = new int[num], overX = new int[num], overY = new int[num], overClr = new int[num];
        for (int i = 0; i < num; i++) {
            seed[i] = setFlood(new Color(main.clrFlood[i]), Color.black, main.ptXFlood[i], main.ptYFlood[i], sz, i + 1, imgPaint);
            // Valid means something was filled: the seed was neither the fill's colour nor black,
            // and setFlood returns black off the image too.
            valid[i] = seed[i] != main.clrFlood[i] && seed[i] != Color.black.getRGB();
        }
        // seen[k] marks each fill still owning a pixel; index 0 takes untouched pixels.
        for (int n : owner) {
            seen[n] = true;
        }
        owner = null;
        main.ovrFlood = 0;
        // Valid fills still owning pixels are compacted to the front, kept never passing i;
        // invalid ones are dropped, covered ones collected for DiagnosePaint and dropped. Red then
        // blue at one spot: blue seeds on red and repaints it all, so red is reported and blue
        // kept, adding 1 to ovrFlood.
        for (int i = 0; i < num; i++) {
            if (valid[i] && !seen[i + 1]) {  // a later fill painted all of it over
                overX[over] = main.ptXFlood[i];
                overY[over] = main.ptYFlood[i];
                overClr[over++] = main.clrFlood[i];
            } else if (valid[i]) {
                main.ptXFlood[kept] = main.ptXFlood[i];
                main.ptYFlood[kept] = main.ptYFlood[i];
                main.clrFlood[kept++] = main.clrFlood[i];
                if (seed[i] != main.clrBack.getRGB()) {
                    main.ovrFlood++;
                }
            }
        }
        main.numFlood = kept;
        if (over > 0) {
            new DiagnosePaint(over, overX, overY, overClr).showDialog();
        }
    }

    /**
     * Fills the connected area of the seed's colour at (x, y) of 500-space, on img or (null) the Paint tab;
     * n > 0 numbers the fill during a replay. Returns the RGB that was at the seed; nothing is filled
     * when that is fill or border.
     */
    public int setFlood(Color fill, Color border, int x, int y, int size, int n, BufferedImage img) {
        BufferedImage target = img == null ? imgPaint : img;
        // At size 1000, x 250 becomes pixel 500.
        int w = target.getWidth(), h = target.getHeight(), px = x * size / 500, py = y * size / 500;
        if (px < 0 || py < 0 || px >= w || py >= h) {
            // Off the image the border colour comes back, which callers treat as nothing filled.
            return border.getRGB();
        }
        int seed = target.getRGB(px, py);
        if (seed == fill.getRGB() || seed == border.getRGB()) {
            return seed;
        }
        int[] data = ((DataBufferInt) target.getRaster().getDataBuffer()).getData();
        // Every connected pixel equal to old is replaced; col is the fill's RGB without its alpha
        // byte.
        int old = data[py * w + px], col = fill.getRGB() & 0xFFFFFF;
        ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
        // Used as a stack: push and pop work on the head.
        todo.push(py * w + px);
        while (!todo.isEmpty()) {  // scanline fill, 4-connected
            // row is the index of the row's first pixel, x1 the column.
            int p = todo.pop(), row = p / w * w, x1 = p % w;
            // A pixel pushed twice is already filled when its second copy pops.
            if (data[p] != old) {
                continue;
            }
            while (x1 > 0 && data[row + x1 - 1] == old) {
                x1--;
            }
            boolean up = false, down = false;
            // Fills the run rightwards, pushing one pixel per run of old-colour pixels above and
            // below; up and down mark that the current run is queued. Only orthogonal neighbours
            // count, so a diagonal gap in an outline does not leak.
            for (int xx = x1; xx < w && data[row + xx] == old; xx++) {
                data[row + xx] = col;
                // Print and export pass n = 0, so only replay records owners.
                if (n > 0 && owner != null) {
                    owner[row + xx] = n;
                }
                if (row > 0) {
                    boolean b = data[row - w + xx] == old;
                    if (b && !up) {
                        todo.push(row - w + xx);
                    }
                    up = b;
                }
                if (row + w < w * h) {
                    boolean b = data[row + w + xx] == old;
                    if (b && !down) {
                        todo.push(row + w + xx);
                    }
                    down = b;
                }
            }
        }
        if (img == null) {
            repaint();
        }
        return seed;
    }

    /** The RGB shown at a panel pixel. */
    public static int getFlood(int x, int y) {
        // With no image or off it, the background counts as shown.
        if (imgPaint == null || x < 0 || y < 0 || x >= imgPaint.getWidth() || y >= imgPaint.getHeight()) {
            return main.clrBack.getRGB();
        }
        return imgPaint.getRGB(x, y);
    }

    // ---------------------------------------------------------------- Print, PNG, SVG

    // the fills at this size over the background colour back, the "Transparent Color" transparent
    private BufferedImage fillImage(int size, boolean fill, int back) {
        BufferedImage img = outlines(size), out = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; fill && i < main.numFlood; i++) {
            // n = 0 leaves owner untouched.
            setFlood(new Color(main.clrFlood[i]), Color.black, main.ptXFlood[i], main.ptYFlood[i], size, 0, img);
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int c = img.getRGB(x, y);
                // clrBack + 1 is (255, 255, 255), the Transparent Color, which becomes fully
                // transparent; outlines and untouched background take back, so outlines come only
                // from drawOutlines.
                out.setRGB(x, y, c == main.clrBack.getRGB() + 1 ? 0 : c == Color.black.getRGB() || c == main.clrBack.getRGB() ? back : c);
            }
        }
        return out;
    }

    // the outlines in the colour and width of Export Setup
    private static void drawOutlines(Graphics2D g2, String key, boolean antiAlias, float width) {
        // Draws in 500-space, so callers scale g2 first; a missing colour key decodes 0, black.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAlias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g2.setPaint(Color.decode(MainFrame.pgmProp.getProperty(key + "Color", "0")));
        g2.setStroke(new BasicStroke(width));
        for (objParms o : main.allParms) {
            g2.draw(getPlanets(o, 500));
        }
    }

    private static boolean option(String key) {
        // A missing key counts as true.
        return Boolean.valueOf(MainFrame.pgmProp.getProperty(key, "true"));
    }

    private static String title() {
        return MainFrame.fileName.isEmpty() ? "Untitled" : MainFrame.fileName;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page) {
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        int top = 0;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        if (option("printTitle")) {
            g2.setFont(main.fntBold);
            g2.setPaint(Color.decode(MainFrame.pgmProp.getProperty("printColor", "0")));
            g2.drawString(title(), 0, 12);
            top = 20;
        }
        g2.translate(0, top);
        // Fits the 500 square into the printable width and the height left under the title.
        double scale = Math.min(pf.getImageableWidth(), pf.getImageableHeight() - top) / 500;
        if (option("printFill")) {
            // Rendered at 1000 and drawn down to 500 * scale; back 0 leaves background and outline
            // pixels transparent.
            g2.drawImage(fillImage(1000, true, 0), 0, 0, (int) (500 * scale), (int) (500 * scale), null);
        }
        if (option("printStroke")) {
            g2.scale(scale, scale);
            // Dividing by scale keeps the printed line at the set width in page units: at scale
            // 1.2 a width of 1 becomes 0.833.
            drawOutlines(g2, "print", option("printAntiAlias"),
                    (float) (Float.parseFloat(MainFrame.pgmProp.getProperty("printStrokeWidth", "1")) / scale));
        }
        return PAGE_EXISTS;
    }

    /** Writes the drawing at the current zoom size as exportPath/name. */
    public void savePNG(String name) {
        BufferedImage img = fillImage(sz, option("PNGFill"), main.clrBack.getRGB());
        Graphics2D g2 = img.createGraphics();
        if (option("PNGTitle")) {
            g2.setFont(main.fntBold);
            g2.setPaint(Color.decode(MainFrame.pgmProp.getProperty("PNGColor", "0")));
            // Drawn before scaling, so the title keeps its pixel size at every zoom.
            g2.drawString(title(), 10, 20);
        }
        g2.scale(sz / 500.0, sz / 500.0);
        // Times 500 / sz cancels the scale: at sz 1000 a width of 1 becomes 0.5, drawn as 1 pixel.
        drawOutlines(g2, "PNG", option("PNGAntiAlias"), Float.parseFloat(MainFrame.pgmProp.getProperty("PNGStrokeWidth", "1")) * 500 / sz);
        g2.dispose();
        try {
            ImageIO.write(img, "png", new File(MainFrame.exportPath, name));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), " Could not export PNG", JOptionPane.WARNING_MESSAGE);
        }
    }

    /** Writes the SVG document that SVGTransferable serves, with every object's path, as exportPath/name. */
    public void saveSVG(String name) {
        StringBuilder d = new StringBuilder();
        for (objParms o : main.allParms) {
            // All objects go into one path string, separated by spaces.
            d.append(getPath(o)).append(' ');
        }
        try (InputStream in = (InputStream) new SVGTransferable(d.toString().trim()).getTransferData(main.flavSVG)) {
            // An existing file is replaced without asking.
            Files.copy(in, new File(MainFrame.exportPath, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | UnsupportedFlavorException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), " Could not export SVG", JOptionPane.WARNING_MESSAGE);
        }
    }
}

/*
 * Starts the Swing frame and holds the state other classes read directly: the object list, the
 * flood-fill arrays, colours, fonts, data flavours, icons and handle-ID maps. The default objects
 * serve as button shapes and as templates, since loadFile copies the one whose type matches each
 * line. A drawing is a text file with a version line, one line per object (type, three options,
 * point values) and Fill lines of x, y in 500-space and an RGB int. The insert methods grow a
 * poly's point array in place.
 */
package bezier;

import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Start of BezierDraw, and the state that all parts share.
 */
public class main {

    public static final String VERSION = "BezierDraw v1.52";

    // the drawing: its objects and its flood fills (fill locations in 500-space)
    public static ArrayList<objParms> allParms = new ArrayList<objParms>();
    /**
     * numFlood counts the used entries of the three arrays; replay sets ovrFlood to the kept fills
     * laid over an earlier fill.
     */
    public static int numFlood = 0, ovrFlood = 0;
    /**
     * Room for 10000 fills; entry i of each array is one fill.
     */
    public static int[] ptXFlood = new int[10000], ptYFlood = new int[10000], clrFlood = new int[10000];

    public static final Color clrBack = new Color(255, 255, 254);  // clrBack + 1 is the "Transparent Color"
    public static final Color clrBorder = new Color(0, 0, 128);
    public static final Color clrStatus = new Color(0, 0, 160);
    public static final Font fntBold = new Font("Dialog", Font.BOLD, 12);
    public static final Font fntPlain = new Font("Dialog", Font.PLAIN, 12);
    public static final DataFlavor flavSVG = new DataFlavor("image/svg+xml; class=java.io.InputStream", "SVG image");
    public static final DataFlavor flavBez = new DataFlavor(objParms.class, "BezierDraw object");

    public static final ImageIcon imgcursor_pen = new ImageIcon(main.class.getResource("images/cursor_pen.png"));
    public static final ImageIcon imgcursor_node_d = new ImageIcon(main.class.getResource("images/cursor_node_d.png"));
    public static final ImageIcon imgrotate = new ImageIcon(main.class.getResource("images/rotate.png"));

    /**
     * The zoom sizes; getSizeIndex maps a size back to its position.
     */
    public static final int[] size = {500, 1000, 1500, 2000};

    // handle ID -> handle type, and handle type -> ID (objParms' constructor reads these, so they come first)
    public static final int[] ID2handleStock = {0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 4, 5};
    public static final int[] handle2IDStock = {0, 1, 5, 9, 10, 11};
    /**
     * Sized so poly IDs 9 to 58, at most 50 vertices, and polyBezier's 59, 60 have entries; IDs 0
     * to 8 stay 0, the origin type.
     */
    public static final int[] ID2handlepolyLine = new int[59], ID2handlepolyBezier = new int[61];

    static {
        for (int i = 9; i < 59; i++) { ID2handlepolyLine[i] = 4; ID2handlepolyBezier[i] = 4; }
        ID2handlepolyBezier[59] = 3; ID2handlepolyBezier[60] = 5;
    }

    // the default objects of the Select buttons (stock shapes keep 8 values: MainFrame.getNodeType reads pt[2..7])
    public static final objParms defpolyLine = new objpolyLine(new int[]{0, 4, 0}, polyPoints(102,
            new float[]{0.02f, 0.07f, 0.04f, 0.03f, 0.06f, 0.07f, 0.08f, 0.03f}));
    /**
     * Lengths leave room for 50 vertices: 2 + 2 * 50 = 102 for a polyLine, 2 + 6 * 50 = 302 for a
     * polyBezier, whose 18 values here are three vertices of six (control in, vertex, control
     * out).
     */
    public static final objParms defpolyBezier = new objpolyBezier(new int[]{0, 3, 0}, polyPoints(302,
            new float[]{0.02f, 0.07f, 0.02f, 0.07f, 0.03f, 0.02f, 0.04f, 0.08f, 0.05f, 0.05f, 0.06f, 0.02f,
                0.07f, 0.08f, 0.08f, 0.03f, 0.08f, 0.03f}));
    public static final objParms defquadBezier = new objquadBezier(new int[]{0, 7, 7}, new float[]{0, 0, 0.04f, 0.09f, 0, 50, 0, 0});
    public static final objParms defEllipse = new objEllipse(new int[]{0, 5, 5}, new float[]{0, 0, 0.03f, 0.045f, 0, 100, 0, 0});
    public static final objParms defHyperbola = new objHyperbola(new int[]{0, 2, 0}, new float[]{0, 0, 0.09f, 0.09f, 0, 50, 50, 0});
    public static final objParms defStar = new objStar(new int[]{0, 4, 1}, new float[]{0, 0, 0.09f, 0.09f, 0, 100, 0, 0});
    public static final objParms defTear = new objTear(new int[]{0, 4, 1}, new float[]{0, 0, 0.03f, 0.09f, 0, 65, 0, 0});
    public static final objParms defLimacon = new objLimacon(new int[]{0, 0, 0}, new float[]{0, 0, 0.09f, 0.09f, 0, 50, 0, 0});
    public static final objParms defConchoid = new objConchoid(new int[]{0, 4, 1}, new float[]{0, 0, 0.09f, 0.09f, 0, 100, 60, 40});
    public static final objParms defhypoTrochoid = new objhypoTrochoid(new int[]{0, 4, 1}, new float[]{0, 0, 0.09f, 0.09f, 0, 80, 0, 0});
    public static final objParms defepiTrochoid = new objepiTrochoid(new int[]{0, 4, 0}, new float[]{0, 0, 0.09f, 0.09f, 0, 50, 0, 0});
    private static final objParms[] defs = {defpolyLine, defpolyBezier, defquadBezier, defEllipse, defHyperbola, defStar,
        defTear, defLimacon, defConchoid, defhypoTrochoid, defepiTrochoid};

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The frame is built on the event thread; closing the window goes through
                // queryExit.
                final MainFrame frame = new MainFrame();
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        frame.queryExit();
                    }
                });
                frame.setVisible(true);
            }
        });
    }

    // a poly's full-size point array: origin 0, then the vertices
    private static float[] polyPoints(int length, float[] vertices) {
        // The origin pt[0], pt[1] and slots past the given vertices stay 0.
        float[] pt = new float[length];
        System.arraycopy(vertices, 0, pt, 2, vertices.length);
        return pt;
    }

    public static int getSizeIndex(int sz) {
        for (int i = 0; i < size.length; i++) {
            if (size[i] == sz) {
                return i;
            }
        }
        // An unknown size maps to index 0.
        return 0;
    }

    /** Writes the drawing; asks for a .txt name when saveAs or when it has none yet. */
    public static boolean saveFile(boolean saveAs) {
        String name = MainFrame.fileName, path = MainFrame.pathName;
        // A name already ending in .txt is written back without a dialog.
        if (saveAs || !name.endsWith(".txt")) {
            JFileChooser chooser = new JFileChooser(path);
            chooser.setSelectedFile(new File(name.replaceFirst("\\.rsc$", ".txt")));  // a demo is saved as a drawing
            chooser.setFileFilter(new FileNameExtensionFilter("text files", "txt"));
            if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            name = chooser.getSelectedFile().getName();
            path = chooser.getSelectedFile().getAbsoluteFile().getParent();
            if (name.equals("BezierPrefs.ini")) {
                JOptionPane.showMessageDialog(null,
                        "The file 'BezierPrefs.ini' is reserved for program preferences,\nPlease choose a different name.",
                        " Save File", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            if (!name.endsWith(".txt")) {
                name = name + ".txt";
            }
            if (new File(path, name).exists() && JOptionPane.showConfirmDialog(null,
                    "The file '" + name + "' already exists.\nDo you want to overwrite it?",
                    " Overwrite File ?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(path, name)), StandardCharsets.UTF_8)) {
            out.write(VERSION + "\n");
            for (objParms o : allParms) {
                // Polys write only their used values, e.g. 2 + 6 * 3 = 20 for a three-vertex
                // polyBezier; other objects write all of pt.
                int len = o.type.equals("polyLine") ? 2 + 2 * o.opt[1] : o.type.equals("polyBezier") ? 2 + 6 * o.opt[1] : o.pt.length;
                out.write(o.type + " " + o.opt[0] + " " + o.opt[1] + " " + o.opt[2]);
                for (int i = 0; i < len; i++) {
                    out.write(" " + o.pt[i]);
                }
                out.write("\n");
            }
            for (int i = 0; i < numFlood; i++) {
                out.write("Fill " + ptXFlood[i] + " " + ptYFlood[i] + " " + clrFlood[i] + "\n");
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), " Could not save the file", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Name and path change only after a successful write, so a failed or cancelled save keeps
        // the old ones.
        MainFrame.fileName = name;
        MainFrame.pathName = path;
        return true;
    }

    /** Reads path/name, or the class resource name when there is no such file. */
    public static boolean loadFile(String path, String name) {
        File file = new File(path, name);
        ArrayList<objParms> parms = new ArrayList<objParms>();
        ArrayList<int[]> fills = new ArrayList<int[]>();
        // A name with no file on disk is read from the class resources instead.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                file.exists() ? new FileInputStream(file) : main.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            String line = in.readLine();
            // The first line must start like the VERSION line saveFile writes.
            if (line == null || !line.startsWith("BezierDraw")) {
                throw new IOException("not a BezierDraw drawing");
            }
            while ((line = in.readLine()) != null) {
                String[] tok = line.trim().split("\\s+");
                // A blank line splits into one empty token.
                if (tok[0].isEmpty()) {
                    continue;
                }
                if (tok[0].equals("Fill")) {
                    fills.add(new int[]{Integer.parseInt(tok[1]), Integer.parseInt(tok[2]), Integer.parseInt(tok[3])});
                    continue;
                }
                objParms o = null;
                for (objParms def : defs) {
                    if (def.type.equals(tok[0])) {
                        // Each object starts as a copy of its type's default, so values the line
                        // omits keep the copy's.
                        o = def.copy();
                    }
                }
                if (o == null) {
                    throw new IOException("unknown object type '" + tok[0] + "'");
                }
                for (int i = 0; i < 3; i++) {
                    o.opt[i] = Integer.parseInt(tok[1 + i]);
                }
                // Point values start at token 4; more values than pt holds throw and reject the
                // file.
                for (int i = 4; i < tok.length; i++) {
                    o.pt[i - 4] = Float.parseFloat(tok[i]);
                }
                if (o.handle2ID == null) {
                    // For polys countcust follows the vertex count, as setVertex keeps it.
                    o.countcust = o.opt[1];
                }
                o.calc_Repl();
                o.getShape(500);  // a wrong option or vertex count fails here
                parms.add(o);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "'" + name + "' is not a BezierDraw drawing:\n" + e,
                    " Open File", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        allParms.clear();
        allParms.addAll(parms);
        numFlood = fills.size();
        ovrFlood = 0;
        for (int i = 0; i < numFlood; i++) {
            ptXFlood[i] = fills.get(i)[0];
            ptYFlood[i] = fills.get(i)[1];
            clrFlood[i] = fills.get(i)[2];
        }
        MainFrame.fileName = file.getName();
        // A drawing read from resources keeps the previous path.
        if (file.exists()) {
            MainFrame.pathName = file.getAbsoluteFile().getParent();
        }
        return true;
    }

    public static String getInfo() {
        return VERSION + "\n\nJava: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"
                + "\nSystem: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")"
                + "\nPreferences: " + new File(System.getProperty("user.home"), "BezierPrefs.ini")
                + "\nDrawing: " + (MainFrame.fileName.isEmpty() ? "Untitled" : new File(MainFrame.pathName, MainFrame.fileName))
                + "\nObjects: " + allParms.size() + "\nFills: " + numFlood;
    }

    /** New polyLine vertex at (x, y) after vertex seg / 100; the origin stays the centroid. */
    public static void insertLineSegment(int seg, int x, int y, int sz, objParms o) {
        int i = seg / 100, n = o.opt[1];
        // Vertices after i, 2(n - i - 1) values, move right by two to free the slot after vertex
        // i: with n = 4 and seg 150, i = 1, pt[6..9] move to pt[8..11] and the new vertex takes
        // pt[6], pt[7]. opt[1] is not changed here.
        System.arraycopy(o.pt, 2 * i + 4, o.pt, 2 * i + 6, 2 * (n - i - 1));
        o.pt[2 * i + 4] = (float) x / sz;
        o.pt[2 * i + 5] = (float) y / sz;
        // (n * mean + new) / (n + 1) is the mean of the n + 1 vertices.
        o.pt[0] = (n * o.pt[0] + o.pt[2 * i + 4]) / (n + 1);
        o.pt[1] = (n * o.pt[1] + o.pt[2 * i + 5]) / (n + 1);
    }

    /** Splits polyBezier segment seg / 100 at t = (seg % 100) / 100 (de Casteljau: the curve keeps its shape). */
    public static void insertBezierSegment(int seg, int sz, objParms o) {
        // j wraps to 0 for the closing segment; seg 250 gives segment 2 at t = 0.5.
        int i = seg / 100, n = o.opt[1], j = (i + 1) % n;
        float t = (seg % 100) / 100f;
        float[] p = o.pt, v = new float[6];
        for (int a = 0; a < 2; a++) {
            // p01 lies on vertex i to its control out, p12 between the two controls, p23 on vertex
            // j's control in to vertex j; v gets the new vertex's control in, the vertex and its
            // control out.
            float p01 = p[6 * i + 4 + a] + t * (p[6 * i + 6 + a] - p[6 * i + 4 + a]);
            float p12 = p[6 * i + 6 + a] + t * (p[6 * j + 2 + a] - p[6 * i + 6 + a]);
            float p23 = p[6 * j + 2 + a] + t * (p[6 * j + 4 + a] - p[6 * j + 2 + a]);
            v[a] = p01 + t * (p12 - p01);
            v[4 + a] = p12 + t * (p23 - p12);
            v[2 + a] = v[a] + t * (v[4 + a] - v[a]);
            // The outer controls shrink toward their vertices before the shift, so when j = i + 1
            // the moved block carries j's new control in.
            p[6 * i + 6 + a] = p01;
            p[6 * j + 2 + a] = p23;
        }
        // Vertices after i move six slots right and the new one takes 6i + 8, the first slot of
        // vertex i + 1; for the closing segment nothing moves and it lands at 6n + 2.
        System.arraycopy(p, 6 * i + 8, p, 6 * i + 14, 6 * (n - i - 1));
        System.arraycopy(v, 0, p, 6 * i + 8, 6);
        // The origin takes in the new vertex as a running mean, as in insertLineSegment.
        p[0] = (n * p[0] + v[2]) / (n + 1);
        p[1] = (n * p[1] + v[3]) / (n + 1);
    }
}

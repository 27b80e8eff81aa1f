/*
 * Before each test, this writes and loads a drawing that holds one star and two stored fills, and
 * sets the export properties to a blue outline, a 3.0 stroke and no anti-aliasing. The tests then
 * check the PNG and SVG files, the printed page and the clipboard against that drawing.
 * MainFrame.exportPath and pgmProp are static and shared between tests, so the setup resets them
 * each time, and any property a test changes is removed again.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Print, Export PNG and SVG with the Export Setup values, Copy and Paste. */
class OutputTest {

    private static final int BLUE = Color.blue.getRGB();

    @BeforeAll
    static void start() throws Exception {
        App.start();
    }

    @BeforeEach
    void starWithFills() throws Exception {
        App.clear();
        // The second fill colour is one above the background RGB; the PNG test expects the area it
        // fills, at (250, 165), to come out with alpha 0.
        App.write(new File(App.home, "star.txt"), "BezierDraw v1.52\nStar 0 4 1 0.5 0.5 0.2 0.2 0.0 100.0 0.0 0.0\n"
                + "Fill 250 250 " + Color.red.getRGB() + "\nFill 250 160 " + (main.clrBack.getRGB() + 1) + "\n");
        App.edt(() -> main.loadFile(App.home.getPath(), "star.txt"));
        // Exports are written to App.home, where the tests read them back.
        MainFrame.exportPath = App.home.getPath();
        MainFrame.pgmProp.setProperty("PNGColor", "" + BLUE);
        MainFrame.pgmProp.setProperty("SVGColor", "" + BLUE);
        MainFrame.pgmProp.setProperty("PNGStrokeWidth", "3.0");
        MainFrame.pgmProp.setProperty("PNGAntiAlias", "false");
    }

    static DrawPanel drawPanel() throws Exception {
        return App.field(MainFrame.class, "drawPanel");
    }

    @Test
    void pngHoldsTheOutlinesInItsColourTheFillsAndTransparentAreas() throws Exception {
        App.edt(() -> drawPanel().savePNG("star.png"));
        BufferedImage png = ImageIO.read(new File(App.home, "star.png"));
        assertEquals(500, png.getWidth());
        // With origin 0.5 and scale 0.2 on a 500 pixel canvas, the top vertex is at (250, 500·0.5
        // − 500·0.2) = (250, 150).
        assertEquals(BLUE, png.getRGB(250, 151));  // the top vertex, under a 3 pixel stroke
        assertEquals(Color.red.getRGB(), png.getRGB(250, 250));
        assertEquals(0, png.getRGB(250, 165) >>> 24);  // "Transparent Color"
        assertEquals(main.clrBack.getRGB(), png.getRGB(480, 480));

        // With PNGFill false, the centre keeps the background colour instead of the red fill;
        // removing the property afterwards restores the default for the other tests.
        MainFrame.pgmProp.setProperty("PNGFill", "false");
        App.edt(() -> drawPanel().savePNG("bare.png"));
        MainFrame.pgmProp.remove("PNGFill");
        assertEquals(main.clrBack.getRGB(), ImageIO.read(new File(App.home, "bare.png")).getRGB(250, 250));
    }

    @Test
    void svgHoldsEveryObjectsPathInItsColour() throws Exception {
        // App.place(3, …) adds a second object, so the SVG path holds both the star and the
        // ellipses.
        App.place(3, 100, 400);  // an Ellipse beside the Star
        App.edt(() -> drawPanel().saveSVG("star.svg"));
        File svg = new File(App.home, "star.svg");
        Element path = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(svg).getElementsByTagName("path").item(0);
        String d = path.getAttribute("d");
        assertTrue(d.startsWith("M 250.0 150.0 Q "), d);
        // Splitting on Q or C yields one more piece than there are such commands, hence the minus
        // one.
        assertEquals(5 * 1 + 6 * 4, d.split("[QC]").length - 1);  // 5 star edges, 6 ellipses of 4 cubics
        assertTrue(path.getAttribute("style").contains("stroke:#0000ff"));
        assertTrue(new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8).startsWith("<?xml"));
    }

    @Test
    void printDrawsOnePageFittedToThePaper() throws Exception {
        PageFormat page = new PageFormat();
        BufferedImage paper = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = paper.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, paper.getWidth(), paper.getHeight());
        // A one-element array lets the lambda hand the return value back from the event thread.
        int[] result = {-1};
        App.edt(() -> result[0] = drawPanel().print(g, page, 0));  // the canvas paints the same shapes on the event thread
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        // The 500 unit drawing is fitted into the imageable width and the height less 20 points
        // above it. With the default letter paper and one-inch margins, scale = min(468, 628) /
        // 500 = 0.936, so the centre lands at (72 + 234, 72 + 20 + 234) = (306, 326).
        double scale = Math.min(page.getImageableWidth(), page.getImageableHeight() - 20) / 500;
        int cx = (int) (page.getImageableX() + 250 * scale), cy = (int) (page.getImageableY() + 20 + 250 * scale);
        assertEquals(Color.red.getRGB(), paper.getRGB(cx, cy));  // the fill, at the middle of the fitted drawing
        // Only page index 0 exists; this call is made directly, not through App.edt.
        assertEquals(Printable.NO_SUCH_PAGE, drawPanel().print(g, page, 1));
    }

    @Test
    void copyPutsSvgOnTheClipboardAndPasteMakesAnEqualObject() throws Exception {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        JMenu edit = App.frame.getJMenuBar().getMenu(1);
        // Seeding the clipboard with a known string shows whether Copy with nothing selected left
        // it untouched.
        App.edt(() -> clip.setContents(new StringSelection("before"), null));
        App.edt(() -> edit.getItem(0).doClick());  // nothing selected: nothing copied
        assertEquals("before", clip.getData(DataFlavor.stringFlavor));

        objParms star = main.allParms.get(0);
        String[] path = {null};
        App.edt(() -> {
            App.tabs().setSelectedIndex(0);
            drawPanel().setSelect(1);
            edit.getItem(0).doClick();
            path[0] = DrawPanel.getPath(star);  // on the event thread: the canvas repaints the star with the same static Path2D
        });
        // The SVG flavour arrives as a stream; its path data must match getPath for the star
        // exactly.
        try (InputStream in = (InputStream) clip.getData(main.flavSVG)) {
            String svg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(svg.contains("d='" + path[0] + "'"));
        }
        // Paste, then a move and a click at (100, 120) place the copy on the canvas.
        App.edt(() -> edit.getItem(1).doClick());
        App.mouse(java.awt.event.MouseEvent.MOUSE_MOVED, 100, 120, 0);
        App.click(100, 120, 0);
        assertEquals(2, main.allParms.size());
        objParms copy = main.allParms.get(1);
        assertNotSame(star, copy);
        assertEquals(star.type, copy.type);
        assertArrayEquals(star.opt, copy.opt);
        // Points are stored as fractions of the 500 pixel canvas, so x = 100 reads back as pt[0] =
        // 0.2.
        assertEquals(100, copy.pt[0] * 500, 0.01);
        // Only the position changes; pt[2], the scale in the pt layout used by ShapesTest, is
        // copied unchanged.
        assertEquals(star.pt[2], copy.pt[2]);
    }
}

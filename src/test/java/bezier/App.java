/*
 * start is synchronized and returns the cached frame once one exists, so every test class in the
 * JVM drives the same window. Those classes must undo any setting they change. The other helpers
 * run their work on the event thread through edt, which passes exceptions back to the caller.
 * field reads private static members of the application by reflection, and mouse turns panel
 * pixels into the scroll pane's viewport pixels. A daemon thread answers each JOptionPane with the
 * current answer and cancels each file chooser, so modal dialogs never stall a test.
 */
package bezier;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts BezierDraw once per JVM as main does (user.home a temporary folder holding
 * BezierPrefs.ini), reaches MainFrame's private parts, sends mouse events, answers dialogs and cancels file choosers.
 */
final class App {

    /**
     * Temporary folder that stands as user.home, so the application reads and writes its
     * preferences there.
     */
    static File home;
    static MainFrame frame;
    static String startTitle, startStatus;
    /**
     * Volatile because the test thread writes it while the dialog thread reads it.
     */
    static volatile Object answer = JOptionPane.YES_OPTION;  // what the next JOptionPane dialog is answered

    static synchronized MainFrame start() throws Exception {
        if (frame != null) {
            return frame;
        }
        home = Files.createTempDirectory("bezier-home").toFile();
        // Must be set before main.main runs so the application takes its preferences from the
        // folder below.
        System.setProperty("user.home", home.getPath());
        try (FileWriter out = new FileWriter(new File(home, "BezierPrefs.ini"))) {
            // The tests rely on these settings: zoomKeys=true makes '-' zoom in, and
            // usePreview=false lets the Select buttons place shapes without a dialog.
            out.write("windowx=40\nwindowy=30\nshowTooltips=false\nwarnDelete=false\nusePreview=false\nzoomKeys=true\nwidthIndex=3\n");
        }
        main.main(new String[0]);
        // Polls for up to 10 seconds (200 × 50 ms); if no MainFrame shows, frame stays null and
        // the edt block below fails, with its exception rethrown here.
        for (int i = 0; i < 200 && frame == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame && f.isShowing()) {
                    frame = (MainFrame) f;
                }
            }
        }
        edt(() -> {
            startTitle = frame.getTitle();
            startStatus = "";
            // Gathers the menu bar's label texts, each followed by a space.
            for (Component c : frame.getJMenuBar().getComponents()) {
                if (c instanceof JLabel) {
                    startStatus += ((JLabel) c).getText() + " ";
                }
            }
        });
        Thread answerer = new Thread(App::answerDialogs);
        // Daemon, so this endless loop never keeps the JVM alive.
        answerer.setDaemon(true);
        answerer.start();
        return frame;
    }

    // closes every JOptionPane dialog that shows, with the value of answer
    private static void answerDialogs() {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = find(((JDialog) w).getContentPane(), JOptionPane.class);
                    JFileChooser chooser = find(((JDialog) w).getContentPane(), JFileChooser.class);
                    if (pane != null) {
                        // The value is set on the event thread; setting it is what closes a dialog
                        // built by JOptionPane.
                        SwingUtilities.invokeLater(() -> pane.setValue(answer));
                    } else if (chooser != null) {
                        SwingUtilities.invokeLater(chooser::cancelSelection);
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is the only way out of the loop.
                return;
            }
        }
    }

    /**
     * Depth-first search in child order; each child is tested before its own children. Returns
     * null when nothing matches.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    interface Action {
        void run() throws Exception;
    }

    static void edt(Action a) throws Exception {
        // The one-element array lets the lambda hand back an exception, since it cannot assign a
        // local variable.
        Exception[] err = {null};
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception e) {
                // Catches runtime exceptions as well, so an assertion-free failure on the event
                // thread still reaches the test.
                err[0] = e;
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
    }

    /** o.getShape(sz) on the event thread: the shape classes keep their paths in static fields, shared with the canvas's painting. */
    static Shape shape(objParms o, int sz) throws Exception {
        Shape[] s = {null};
        edt(() -> s[0] = o.getShape(sz));
        return s[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Only static fields work, since get is called with null; a wrong T shows up as a
        // ClassCastException where the caller assigns the result.
        return (T) f.get(null);
    }

    static String status(String name) throws Exception {
        return App.<JLabel>field(MainFrame.class, name).getText();
    }

    static JTabbedPane tabs() throws Exception {
        return field(MainFrame.class, "actionPane");
    }

    /** A mouse event at panel pixel (x, y), as the scroll pane's listeners get it. */
    static void mouse(int id, int x, int y, int modifiers) throws Exception {
        // Subtracting the view position turns panel pixels into viewport pixels; with the view at
        // (200, 0), panel x 250 becomes event x 50.
        JScrollPane sp = field(MainFrame.class, "scrollPane");
        java.awt.Point view = sp.getViewport().getViewPosition();
        // A move event reports no button; a modifier mask that includes BUTTON3_MASK reports
        // button 3, and any other reports button 1.
        int button = id == MouseEvent.MOUSE_MOVED ? 0 : (modifiers & MouseEvent.BUTTON3_MASK) != 0 ? 3 : 1;
        edt(() -> sp.dispatchEvent(new MouseEvent(sp, id, System.currentTimeMillis(), modifiers, x - view.x, y - view.y, 1, false, button)));
    }

    /**
     * Sends only press and release, with no MOUSE_CLICKED event.
     */
    static void click(int x, int y, int modifiers) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers | MouseEvent.BUTTON1_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers | MouseEvent.BUTTON1_MASK);
    }

    static void drag(int x0, int y0, int x1, int y1) throws Exception {
        // The move comes first so hovering picks the handle under the start point; the midpoint
        // step gives the drag an intermediate position.
        mouse(MouseEvent.MOUSE_MOVED, x0, y0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, MouseEvent.BUTTON1_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, MouseEvent.BUTTON1_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1_MASK);
    }

    /** New drawing (answering No to saving a changed one), then a shape from Select button b placed at (x, y). */
    static objParms place(int b, int x, int y) throws Exception {
        edt(() -> {
            // The Select tab must be showing before the button is clicked.
            tabs().setSelectedIndex(0);
            SelectPanel.btnObject[b].doClick();
        });
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        click(x, y, 0);
        return DrawPanel.obj;
    }

    static void clear() throws Exception {
        // No answers the prompt to save a changed drawing; Yes is restored for the other tests.
        answer = JOptionPane.NO_OPTION;
        edt(() -> App.<javax.swing.JMenu>field(MainFrame.class, "fileMenu").getItem(0).doClick());
        answer = JOptionPane.YES_OPTION;
    }

    static void write(File f, String text) throws IOException {
        try (FileWriter out = new FileWriter(f)) {
            out.write(text);
        }
    }
}

/*
 * Starts the app once, then checks the opening window (title, status text, menus, tabs and eleven
 * distinct shape icons) and that preferences survive a close. The second test finds the frame's
 * screen place from a real mouse move and checks the restored settings. It then changes the
 * location and panKeys, fires a window close while exit is blocked, and reads back BezierPrefs.ini
 * from App.home.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start, the window, and the preferences kept across a close. */
class StartTest {

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, so both tests share the same frame and its state.
        App.start();
    }

    @Test
    void startsWithMenusStatusTabsAndElevenShapeButtons() throws Exception {
        assertEquals(" BezierDraw - Untitled", App.startTitle);
        assertEquals("[ ] Zoom[1] (0.0, 0.0) [0] ", App.startStatus);
        JMenuBar bar = App.frame.getJMenuBar();
        assertEquals("   File", bar.getMenu(0).getText());
        assertEquals(" Help", bar.getMenu(4).getText());
        assertEquals(3, App.tabs().getTabCount());
        Set<Integer> icons = new HashSet<Integer>();
        for (ObjectButton b : SelectPanel.btnObject) {  // each button shows its own shape
            BufferedImage img = (BufferedImage) ((ImageIcon) b.getIcon()).getImage();
            // Hashes every ARGB pixel, so equal images give equal keys; eleven distinct keys means
            // eleven buttons with differing icons.
            icons.add(java.util.Arrays.hashCode(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())));
        }
        assertEquals(11, icons.size());
    }

    @Test
    void startRestoresPreferencesAndCloseBoxWritesThem() throws Exception {
        // the window's place on the X server, from a real mouse move over the menu bar: without a window
        // manager the frame's own copy of its place may be overwritten by a late notice of where it was made
        Point[] place = {null};
        AWTEventListener moves = e -> {
            MouseEvent m = (MouseEvent) e;
            Point p = SwingUtilities.convertPoint(m.getComponent(), m.getPoint(), App.frame);
            // The event's screen point minus its frame-relative point gives the frame's top-left:
            // mouse (440, 38) with p = (400, 8) gives (40, 30).
            place[0] = new Point(m.getXOnScreen() - p.x, m.getYOnScreen() - p.y);
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(moves, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // The offsets 400 and 8 aim inside the menu bar of a frame expected at (40, 30).
        new Robot().mouseMove(40 + 400, 30 + 8);
        // Waits at most 40 × 50 ms = 2 s for the first motion event.
        for (int i = 0; i < 40 && place[0] == null; i++) {
            Thread.sleep(50);
        }
        Toolkit.getDefaultToolkit().removeAWTEventListener(moves);
        assertEquals(new Point(40, 30), place[0]);
        assertFalse(App.<JCheckBoxMenuItem>field(MainFrame.class, "showTooltips").isSelected());
        assertTrue(App.<JCheckBoxMenuItem>field(MainFrame.class, "zoomKeys").isSelected());
        // Item 3 of the width menu goes with a drawing width of 4f and widthIndex "3" in the saved
        // file.
        assertTrue(App.<JRadioButtonMenuItem[]>field(MainFrame.class, "lineWidth")[3].isSelected());
        assertEquals(4f, App.<Float>field(DrawPanel.class, "lineWidth"));

        // Swing components are changed on the event thread.
        App.edt(() -> {
            App.frame.setLocation(70, 60);
            App.<JCheckBoxMenuItem>field(MainFrame.class, "panKeys").setSelected(true);
        });
        // Saved so the finally block can put the previous manager back.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {  // keep the JVM: System.exit ends the close path
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // If the close path reaches System.exit, checkExit's exception lands here, and only
            // status 0 passes.
            App.edt(() -> App.frame.dispatchEvent(new WindowEvent(App.frame, WindowEvent.WINDOW_CLOSING)));
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // The close path wrote this: windowx 70 from setLocation, panKeys from the menu item, and
        // widthIndex unchanged at 3.
        Properties prefs = new Properties();
        try (FileInputStream in = new FileInputStream(new File(App.home, "BezierPrefs.ini"))) {
            prefs.load(in);
        }
        assertEquals("70", prefs.getProperty("windowx"));
        assertEquals("true", prefs.getProperty("panKeys"));
        assertEquals("3", prefs.getProperty("widthIndex"));
        assertNotEquals(null, prefs.getProperty("filename"));
    }
}

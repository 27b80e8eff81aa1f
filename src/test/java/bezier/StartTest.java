package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 2: the start, the window, and the preferences kept across a close. */
class StartTest {

    @BeforeAll
    static void start() throws Exception {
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
            icons.add(java.util.Arrays.hashCode(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())));
        }
        assertEquals(11, icons.size());
    }

    @Test
    void startRestoresPreferencesAndCloseBoxWritesThem() throws Exception {
        for (int i = 0; i < 40 && App.frame.getX() != 40; i++) {
            Thread.sleep(50);  // the X server may report the window's place late
        }
        assertEquals(40, App.frame.getX());
        assertEquals(30, App.frame.getY());
        assertFalse(App.<JCheckBoxMenuItem>field(MainFrame.class, "showTooltips").isSelected());
        assertTrue(App.<JCheckBoxMenuItem>field(MainFrame.class, "zoomKeys").isSelected());
        assertTrue(App.<JRadioButtonMenuItem[]>field(MainFrame.class, "lineWidth")[3].isSelected());
        assertEquals(4f, App.<Float>field(DrawPanel.class, "lineWidth"));

        App.edt(() -> {
            App.frame.setLocation(70, 60);
            App.<JCheckBoxMenuItem>field(MainFrame.class, "panKeys").setSelected(true);
        });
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
            App.edt(() -> App.frame.dispatchEvent(new WindowEvent(App.frame, WindowEvent.WINDOW_CLOSING)));
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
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

/*
 * Checks, through the running application started once in start(), that the drawing help dialog
 * opens with five tabbed pages that each have an icon and a loaded document. It also checks that
 * the system info text names the program version, the Java version, the preferences file under
 * App.home, the loaded drawing and its counts.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drawing Help shows its five pages and icons, System Info names the drawing. */
class HelpTest {

    @BeforeAll
    static void start() throws Exception {
        App.start();
    }

    @Test
    void drawingHelpShowsFivePagesWithIcons() throws Exception {
        // The help window is found by its title among all frames; if several match, the last one
        // that is showing is kept.
        App.edt(HelpDrawing::showDialog);
        Frame help = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f.getTitle().contains("Help for BezierDraw")) {
                help = f;
            }
        }
        assertNotNull(help);
        JTabbedPane tabs = App.find(help, JTabbedPane.class);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(tabs.getIconAt(i).getIconWidth() > 0);
            JEditorPane page = (JEditorPane) tabs.getComponentAt(i);
            assertNotNull(page.getPage(), tabs.getTitleAt(i));
            // Polls at most 50 times at 50 ms, about 2.5 seconds, and stops early once the page
            // text passes 100 characters.
            for (int wait = 0; wait < 50 && page.getDocument().getLength() < 100; wait++) {
                Thread.sleep(50);  // pages load in the background
            }
            assertTrue(page.getDocument().getLength() > 100, tabs.getTitleAt(i));
        }
        // The lambda needs an effectively final copy of the loop-assigned variable.
        final Frame shown = help;
        App.edt(shown::dispose);
    }

    @Test
    void systemInfoNamesTheDrawingAndItsCounts() throws Exception {
        App.clear();
        App.edt(() -> App.frame.getJMenuBar().getMenu(4).getItem(5).doClick());  // HappyBirthday
        String info = main.getInfo();
        assertTrue(info.contains("BezierDraw v1.52"));
        assertTrue(info.contains(System.getProperty("java.version")));
        assertTrue(info.contains(new File(App.home, "BezierPrefs.ini").getPath()));
        assertTrue(info.contains("HappyBirthday.rsc"));
        // The object count is compared with the live list size rather than a fixed number, so it
        // tracks whatever the menu item loaded.
        assertTrue(info.contains("Objects: " + main.allParms.size()));
        assertTrue(info.contains("Fills: 6"));
    }
}

/*
 * Before each test, this loads a drawing holding one star, switches to tab 2 and sets the paint
 * colour to red. The tests then click canvas points and read the painted pixels back with
 * DrawPanel.getFlood. They check how fills are counted in main.numFlood, which clicks are refused,
 * picking a colour up with the right button, and that fills are replayed after a zoom or a tab
 * switch. The replay test also checks that a fill painted over by a later one is dropped and
 * reported in a dialog.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Flood fill, colour pick-up and the replay of stored fills. */
class PaintTest {

    private static final int RED = Color.red.getRGB(), GREEN = Color.green.getRGB();

    @BeforeAll
    static void start() throws Exception {
        App.start();
    }

    @BeforeEach
    void starOnThePaintTab() throws Exception {
        App.clear();
        File f = new File(App.home, "star.txt");
        App.write(f, "BezierDraw v1.52\nStar 0 4 1 0.5 0.5 0.2 0.2 0.0 100.0 0.0 0.0\n");
        App.edt(() -> main.loadFile(App.home.getPath(), "star.txt"));
        App.edt(() -> App.tabs().setSelectedIndex(2));
        paintWith(RED);
    }

    static void paintWith(int rgb) throws Exception {
        // Sets the paint panel's colour inside App.edt, so each later click paints with it.
        App.edt(() -> App.<PaintPanel>field(MainFrame.class, "paintPanel").setColor(rgb));
    }

    @Test
    void aClickFillsTheClosedAreaOnlyAndOutlinesOrTheSameColourAreRefused() throws Exception {
        App.click(250, 250, 0);  // the pentagon in the middle of the star
        assertEquals(1, main.numFlood);
        // After a fill, the changedMenu status reads "[+]".
        assertEquals("[+]", App.status("changedMenu"));
        assertEquals(RED, DrawPanel.getFlood(250, 250));
        assertEquals(RED, DrawPanel.getFlood(250, 270));
        assertEquals(main.clrBack.getRGB(), DrawPanel.getFlood(250, 140));  // a point of the star, outside the pentagon
        assertEquals(main.clrBack.getRGB(), DrawPanel.getFlood(20, 20));

        // Walks right from the centre to the first black pixel, which the test takes as the star
        // outline.
        int x = 250;
        while (DrawPanel.getFlood(x, 250) != Color.black.getRGB()) {
            x++;
        }
        App.click(x, 250, 0);  // on the outline
        App.click(250, 260, 0);  // red on red
        // Neither the outline click nor the red-on-red click added a fill.
        assertEquals(1, main.numFlood);

        paintWith(Color.blue.getRGB());
        // The colour is picked up on MOUSE_PRESSED with button 3, replacing the blue just set.
        App.mouse(MouseEvent.MOUSE_PRESSED, 250, 250, MouseEvent.BUTTON3_MASK);  // right click picks the colour up
        assertEquals(RED, App.<PaintPanel>field(MainFrame.class, "paintPanel").getColor().getRGB());

        // At zoom 1000 the same point sits at (500, 500) instead of (250, 250), yet it is red
        // again, so the stored fill was replayed. Zooming back to 500 restores the size the other
        // tests assume.
        App.edt(() -> App.<DrawPanel>field(MainFrame.class, "drawPanel").zoom(1000));  // zooming replays the fill
        assertEquals(RED, DrawPanel.getFlood(500, 500));
        App.edt(() -> App.<DrawPanel>field(MainFrame.class, "drawPanel").zoom(500));
    }

    @Test
    void replayDropsAFillThatALaterFillPaintedOverAndShowsWhere() throws Exception {
        // Green over red at the same spot is counted as a second fill, and ovrFlood records that
        // one fill was painted over.
        App.click(250, 250, 0);
        paintWith(GREEN);
        App.click(250, 250, 0);
        assertEquals(2, main.numFlood);
        assertEquals(1, main.ovrFlood);
        // After this click numFlood is 3, since a star point is a separate closed area.
        App.click(250, 140, 0);  // a point of the star: kept

        // Switching tabs away and back replays the stored fills. The red fill is dropped, leaving
        // green first and the star point, so the count falls back to 2.
        App.edt(() -> App.tabs().setSelectedIndex(0));
        App.edt(() -> App.tabs().setSelectedIndex(2));
        assertEquals(2, main.numFlood);
        assertEquals(GREEN, main.clrFlood[0]);
        assertEquals(GREEN, DrawPanel.getFlood(250, 250));
        // The dialog title carries the number of over-painted locations, here 1.
        JDialog diagnose = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains("Over-Painted Locations (1)")) {
                diagnose = (JDialog) w;
            }
        }
        assertNotNull(diagnose);
        final JDialog shown = diagnose;
        App.edt(shown::dispose);
    }
}

/*
 * Shows the About message: the program version in bold, a one-line description and an icon read
 * from the images resource folder.
 */
package bezier;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The About box.
 */
public final class HelpAbout {

    public static void showDialog(JFrame parent) {
        JOptionPane.showMessageDialog(parent,
                "<html><b>" + main.VERSION + "</b><br><br>Draws symmetric cyclical shapes built from Bezier curves.</html>",
                " About BezierDraw", JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(HelpAbout.class.getResource("images/About.gif")));
    }
}

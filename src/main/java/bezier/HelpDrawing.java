/*
 * Opens a non-modal, fixed-size help window with five tabs. Each tab is a read-only JEditorPane
 * that loads an HTML page from the images folder beside this class on the classpath. Every call
 * builds a new window, so repeated calls open separate copies.
 */
package bezier;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public final class HelpDrawing {

    public static void showDialog() {

        JFrame draw = new JFrame(" Help for BezierDraw drawing commands ");
        Toolkit kit = Toolkit.getDefaultToolkit();

        JTabbedPane helpPane = new JTabbedPane(); JEditorPane generalPane = new JEditorPane(); JEditorPane polyLinePane = new JEditorPane();
        JEditorPane selectPane = new JEditorPane(); JEditorPane editPane = new JEditorPane(); JEditorPane paintPane = new JEditorPane();

        generalPane.setEditable(false); generalPane.setOpaque(false);
        // getResource resolves relative to this class's package. A page that fails to load only
        // prints to standard error, so its tab opens blank while the window still shows.
        URL helpURL = HelpDrawing.class.getResource("images/help_general.html");
        try { generalPane.setPage(helpURL); } catch (java.io.IOException e) { System.err.println("generalPane Attempted to read a bad URL: " + helpURL); }

        polyLinePane.setEditable(false); polyLinePane.setOpaque(false);
        helpURL = HelpDrawing.class.getResource("images/help_polyLine.html");
        try { polyLinePane.setPage(helpURL); } catch (java.io.IOException e) { System.err.println("polyLinePane Attempted to read a bad URL: " + helpURL); }

        selectPane.setEditable(false); selectPane.setOpaque(false);
        helpURL = HelpDrawing.class.getResource("images/help_select.html");
        try { selectPane.setPage(helpURL); } catch (java.io.IOException e) { System.err.println("selectPane Attempted to read a bad URL: " + helpURL); }

        editPane.setEditable(false); editPane.setOpaque(false);
        helpURL = HelpDrawing.class.getResource("images/help_edit.html");
        try { editPane.setPage(helpURL); } catch (java.io.IOException e) { System.err.println("editPane Attempted to read a bad URL: " + helpURL); }

        paintPane.setEditable(false); paintPane.setOpaque(false);
        helpURL = HelpDrawing.class.getResource("images/help_paint.html");
        try { paintPane.setPage(helpURL); } catch (java.io.IOException e) { System.err.println("paintPane Attempted to read a bad URL: " + helpURL); }

        helpPane.setBorder(BorderFactory.createEtchedBorder());
        // The icons load through the same relative lookup. Unlike the pages, a missing icon
        // resource is not caught here.
        helpPane.addTab("      General     ", new ImageIcon(HelpDrawing.class.getResource("images/About.gif")), generalPane);
        helpPane.addTab("      polyLine    ", new ImageIcon(HelpDrawing.class.getResource("images/polyLine.png")), polyLinePane);
        helpPane.addTab("      Select      ", new ImageIcon(HelpDrawing.class.getResource("images/Select.gif")), selectPane);
        helpPane.addTab("      Edit        ", new ImageIcon(HelpDrawing.class.getResource("images/Edit.gif")), editPane);
        helpPane.addTab("      Paint       ", new ImageIcon(HelpDrawing.class.getResource("images/Flood.gif")), paintPane);

        draw.add(helpPane); draw.setIconImage(kit.getImage(HelpDrawing.class.getResource("images/About.gif")));
        // No pack() is called. Setting the minimum size enlarges the frame to 660 by 490, and
        // setResizable(false) keeps it at that size.
        draw.setMinimumSize(new Dimension(660, 490));
        // DISPOSE_ON_CLOSE releases only this window when it is closed.
        draw.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        draw.setResizable(false); draw.setLocationByPlatform(true); draw.setVisible(true);

    } // end of showDialog method

} // end of HelpDrawing class

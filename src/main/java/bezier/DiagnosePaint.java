/*
 * Shows a set of marked points over the shapes built from main.allParms, in a 500 by 500 panel.
 * The constructor keeps the caller's arrays. paintComponent outlines every shape first, then draws
 * each of the first num points as a circle, so the points sit on top. showDialog puts the panel in
 * a non-modal dialog whose title carries the point count.
 */
package bezier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.JDialog;
import javax.swing.JPanel;

public final class DiagnosePaint extends JPanel {

    private int num, ptX[], ptY[], clr[];

    public DiagnosePaint(int m_num, int m_ptX[], int m_ptY[], int m_clr[]) {

        setPreferredSize(new Dimension(500, 500));

        // The arrays are kept by reference. Each must hold at least num entries, or painting
        // throws ArrayIndexOutOfBoundsException.
        num = m_num; ptX = m_ptX; ptY = m_ptY; clr = m_clr;

    } // end of DiagnosePaint constructor method

    protected @Override void paintComponent(Graphics g) {

        super.paintComponent(g); Graphics2D g2 = (Graphics2D) g;

        for (int iTemp=0; iTemp < main.allParms.size(); iTemp++)
            g2.draw(DrawPanel.getPlanets(main.allParms.get(iTemp), 500));
        
        for (int iTemp=0; iTemp < num; iTemp++) {
            // The point is the top-left corner of the 10 by 10 circle, not its centre. The fill
            // drawn next covers most of the black outline.
            g2.setPaint(Color.black); g2.draw(new Ellipse2D.Float(ptX[iTemp], ptY[iTemp], 10, 10));
            // new Color(int) reads packed RGB and ignores alpha, so every fill is opaque.
            g2.setPaint(new Color(clr[iTemp])); g2.fill(new Ellipse2D.Float(ptX[iTemp], ptY[iTemp], 10, 10));
        }

    } // end of paintComponent method

    public void showDialog() {

        JDialog dialog = new JDialog();  dialog.setTitle(" Display Over-Painted Locations (" + num + ")");

        dialog.setModal(false); dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); dialog.add(this); dialog.pack();
        dialog.setResizable(false); dialog.setLocationByPlatform(true); dialog.setVisible(true);

    } // end of showDialog method

} // end of DiagnosePaint class

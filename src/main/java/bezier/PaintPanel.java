/*
 * Wraps a `JColorChooser` in a titled panel for picking one color. It removes the first chooser
 * panel, replaces the preview with a plain panel filled with the chosen color, and uses reflection
 * to hide sliders and the last component's controls in each remaining chooser panel. A button sets
 * the color to one derived from `main.clrBack`; `getColor` and `setColor` pass straight to the
 * chooser.
 */
package bezier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Class for Paint Panel.
 */
public class PaintPanel extends JPanel {
    private JColorChooser jcolor;

    /** 
    * Constructor
    */
    public PaintPanel(String title, Color m_clr) {
        setBorder(BorderFactory.createEmptyBorder(25, 0, 0, 0));
        setOpaque(false);
        setPreferredSize(new Dimension(400, 380));

        // the preview panel
        JPanel previewPanel = new JPanel() {
            // The chooser shows its current color by setting the preview panel's foreground, so
            // sending that value to the background fills the whole panel with the chosen color.
            public void setForeground(Color c) { setBackground(c); }
        };
        // replaces colorchooser's preview panel
        previewPanel.setPreferredSize(new Dimension(300,40));
        previewPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 10));

        jcolor = new JColorChooser(m_clr);
        jcolor.setPreviewPanel(previewPanel);
        // kill swatches panel
        jcolor.removeChooserPanel(jcolor.getChooserPanels()[0]);
        jcolor.setBorder(BorderFactory.createTitledBorder(title));
        // Any reflection failure is only printed, and the chooser is still added with all its
        // sliders visible.
        try {
            // hide transparency sliders
            removeTransparencySlider(jcolor);
        } catch (Exception e) {System.out.println("error in removeTransparencySlider : " + e);}
        add(jcolor);

        JLabel lblSpacer = new JLabel();
        lblSpacer.setPreferredSize(new Dimension(300,30));
        add(lblSpacer);

        JButton btnTransparent= new JButton("Transparent Color");
        btnTransparent.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // `getRGB` carries alpha in the top byte, and `setColor(int)` keeps only the low
                // 24 bits, so the result is the background color with blue raised by one. For
                // example, 0xFF102030 gives 0x102031; a blue of 255 carries into green.
                setColor(main.clrBack.getRGB()+1);
            }
        });
        add(btnTransparent);
    }

    public Color getColor() { return jcolor.getColor(); }

    public void setColor(int clr) { jcolor.setColor(clr); }

   /*  Hide the sliders of the JColorChooser panels via reflection.
    *  - Find the "panel" field of each chooser panel and its "spinners" array.
    *  - Hide the slider of each component, and also the spinner and label
    *    of the last (transparency) component.
    */
    private static void removeTransparencySlider(JColorChooser jc) throws Exception {
        int maxnum;
        for (AbstractColorChooserPanel abstractPanel : jc.getChooserPanels()) {
            for (Field fldAbstract : abstractPanel.getClass().getDeclaredFields()) {
                if (fldAbstract.getName().equals("panel")) {
                    // Four entries are processed per chooser panel, or five for the panel whose
                    // display name is "CMYK". The entry at the last index also has its spinner and
                    // label hidden.
                    maxnum = 4;
                    if (abstractPanel.getDisplayName().equals("CMYK")) maxnum = 5;
                    fldAbstract.setAccessible(true);
                    Object colorPanel = fldAbstract.get(abstractPanel);

                    // `getDeclaredField` throws when a field named "spinners", "slider", "spinner"
                    // or "label" does not exist. That exception ends the whole method and is
                    // caught in the constructor.
                    Field fldPanel = colorPanel.getClass().getDeclaredField("spinners");
                    fldPanel.setAccessible(true);
                    Object slidingSpinners = fldPanel.get(colorPanel);
                    // Each component has a JSlider to hide.
                    for (int i = 0; i < maxnum; i++) {
                        Object slidingSpinner = Array.get(slidingSpinners, i);
                        Field fldSlider = slidingSpinner.getClass().getDeclaredField("slider");
                        fldSlider.setAccessible(true);
                        ((JSlider)fldSlider.get(slidingSpinner)).setVisible(false);
                        //  This only happens once at the end.
                        if (i == maxnum - 1) {
                            Field fldSpinner = slidingSpinner.getClass().getDeclaredField("spinner");
                            fldSpinner.setAccessible(true);
                            ((JSpinner)fldSpinner.get(slidingSpinner)).setVisible(false);
                            Field fldLabel = slidingSpinner.getClass().getDeclaredField("label");
                            fldLabel.setAccessible(true);
                            ((JLabel)fldLabel.get(slidingSpinner)).setVisible(false);
                        }
                    }
                }
            }
        }
    }

}

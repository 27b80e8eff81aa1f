/*
 * Builds one shared property editor for the current drawing object, DrawPanel.obj. All components
 * are static, and the constructor lays them out, so refreshPanel needs it to have run first:
 * txtLbl and txtBox hold nulls until then. refreshPanel(hdl) hides everything and returns if no
 * object is set. Otherwise it fills the labels, combo items and number fields from the object's
 * fields, shows them, and finally restores each combo's selection through refreshLabel.
 * refreshLabel then fixes the labels and fields that depend on the selected combo item.
 */
package bezier;

import java.awt.Color;
import java.awt.Dimension;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditPanel extends JPanel {

    /**
     * The constructor sets this to exactly one decimal with no grouping, so 1234.56 shows as
     * "1234.6".
     */
    private static java.text.NumberFormat nf = java.text.NumberFormat.getInstance();

    private static JPanel hdrPanel = new javax.swing.JPanel(); private static JLabel hdrLbl = new javax.swing.JLabel("None");
    private static JPanel topSpacerPanel = new javax.swing.JPanel();
    
    private static JPanel cboPanelL[] = {new javax.swing.JPanel(), new javax.swing.JPanel(), new javax.swing.JPanel()};
    private static JPanel cboPanelR[] = {new javax.swing.JPanel(), new javax.swing.JPanel(), new javax.swing.JPanel()};
    private static JLabel cboLabel[] = {new javax.swing.JLabel(), new javax.swing.JLabel(), new javax.swing.JLabel()};

    private static JLabel lblSpacerR[] = {new javax.swing.JLabel(), new javax.swing.JLabel(), new javax.swing.JLabel()};
    public static JComboBox cboNodeType = new javax.swing.JComboBox(new String[] {" Cusp", " Smooth", " Symmetric"});

    public static JComboBox cboCombo[] = {new javax.swing.JComboBox(), new javax.swing.JComboBox(), new javax.swing.JComboBox()};
    /**
     * cboRefresh stays false while refreshPanel rebuilds the combos and turns true only before the
     * stored selections are restored. lblVertices shares cboPanelR[1] with cboCombo[1] and is
     * shown only when that combo is hidden.
     */
    public static boolean cboRefresh = false; public static JLabel lblVertices = new javax.swing.JLabel();

    private static JPanel bottomSpacerPanel = new javax.swing.JPanel();

    private static JPanel txtHdrPanelL = new javax.swing.JPanel(); private static JPanel txtHdrPanelR = new javax.swing.JPanel();
    private static JLabel txtHdrLblX = new javax.swing.JLabel("X"); private static JLabel txtHdrLblY = new javax.swing.JLabel("Y");
    private static JLabel txtHdrLblSpacer = new javax.swing.JLabel();
    
    private static JPanel[] txtPanelL = new javax.swing.JPanel[6];
    private static JPanel[] txtPanelR = new javax.swing.JPanel[6];

    public static JLabel[] txtLbl = new javax.swing.JLabel[6];
    /**
     * There are eight fields but six rows. refreshPanel hands out consecutive fields row by row,
     * so the handle counts of an object must not add up to more than eight.
     */
    public static JFormattedTextField[] txtBox = new javax.swing.JFormattedTextField[8];

    public EditPanel() {

        nf.setMinimumFractionDigits(1); nf.setMaximumFractionDigits(1); nf.setGroupingUsed(false);
        
        // JPanel's default FlowLayout gets 400 - 40 = 360 pixels. A 120 + 140 pair takes
        // 5+120+5+140+5 = 275, and a third box would need 400, so each left/right pair wraps onto
        // its own row.
        setPreferredSize(new java.awt.Dimension(400, 380)); setBorder(javax.swing.BorderFactory.createEmptyBorder(25, 20, 0, 20));
        setOpaque(false);

        txtHdrLblSpacer.setPreferredSize(new java.awt.Dimension(75, 20));
        for (JLabel lbl : lblSpacerR) lbl.setPreferredSize(new java.awt.Dimension(75, 20));
        
        cboNodeType.setPreferredSize(new java.awt.Dimension(75, 20));

        hdrPanel.setPreferredSize(new java.awt.Dimension(300, 30)); hdrPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        hdrPanel.add(hdrLbl);

        topSpacerPanel.setPreferredSize(new java.awt.Dimension(300, 10));
        topSpacerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        topSpacerPanel.setOpaque(false);

        for (JPanel pnl : cboPanelL) { pnl.setPreferredSize(new java.awt.Dimension(120, 30)); pnl.setOpaque(false); }
        for (JPanel pnl : cboPanelR) { pnl.setPreferredSize(new java.awt.Dimension(140, 30)); pnl.setOpaque(false); }
        for (JComboBox cbo : cboCombo) { cbo.setPreferredSize(new java.awt.Dimension(90, 20)); cbo.setEditable(false); }
        
        bottomSpacerPanel.setPreferredSize(new java.awt.Dimension(300, 10));
        bottomSpacerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        bottomSpacerPanel.setOpaque(false);

        txtHdrPanelL.setPreferredSize(new java.awt.Dimension(120, 20)); txtHdrPanelL.setOpaque(false);
        txtHdrPanelR.setPreferredSize(new java.awt.Dimension(140, 20)); txtHdrPanelR.setOpaque(false);
        
        txtHdrLblX.setPreferredSize(new java.awt.Dimension(50, 20)); txtHdrLblY.setPreferredSize(new java.awt.Dimension(50, 20));
        txtHdrLblX.setHorizontalAlignment(SwingConstants.CENTER); txtHdrLblY.setHorizontalAlignment(SwingConstants.CENTER);
        txtHdrPanelR.add(txtHdrLblX); txtHdrPanelR.add(txtHdrLblY);

        add(hdrPanel); add(topSpacerPanel);

        lblVertices.setOpaque(true); lblVertices.setBackground(new java.awt.Color(208, 208, 208));
        lblVertices.setBorder(javax.swing.BorderFactory.createLineBorder(Color.gray)); lblVertices.setVisible(false);
        cboPanelR[1].add(lblVertices);

        // The order of add calls fixes the order of the rows, because FlowLayout places components
        // in the order they were added.
        for (int i = 0; i < cboPanelL.length; i++) { cboPanelL[i].add(cboLabel[i]); cboPanelR[i].add(cboCombo[i]); add(cboPanelL[i]); add(cboPanelR[i]); }

        add(bottomSpacerPanel);

        add(txtHdrPanelL); add(txtHdrPanelR);

        for (int i = 0; i < txtLbl.length; i++) {

            // The right-hand row panels start empty. refreshPanel moves the number fields into
            // them.
            txtPanelL[i] = new JPanel(); txtPanelL[i].setOpaque(false); txtPanelR[i] = new JPanel(); txtPanelR[i].setOpaque(false);
            txtPanelL[i].setPreferredSize(new java.awt.Dimension(120, 25)); txtPanelR[i].setPreferredSize(new java.awt.Dimension(140, 25));
            txtLbl[i] = new JLabel(); txtPanelL[i].add(txtLbl[i]);
            add(txtPanelL[i]); add(txtPanelR[i]);

        } // end for

        for (int i = 0; i < txtBox.length; i++) {

            // The fields are created hidden and are not added to the panel here. They parse and
            // show values through the one-decimal formatter.
            txtBox[i] = new JFormattedTextField(nf); txtBox[i].setPreferredSize(new java.awt.Dimension(50, 20));
            txtBox[i].setFont(main.fntBold); txtBox[i].setHorizontalAlignment(JTextField.CENTER); txtBox[i].setVisible(false);

        } // end for

    }

    public static void refreshPanel( int hdl ) {

        // Everything is hidden first, so a null object leaves only the "None" header, with no
        // leftover rows.
        cboRefresh = false; hdrLbl.setText("None"); topSpacerPanel.setVisible(false);
        for (JPanel pnl : cboPanelL) pnl.setVisible(false); for (JPanel pnl : cboPanelR) pnl.setVisible(false);
        bottomSpacerPanel.setVisible(false); txtHdrPanelL.setVisible(false); txtHdrPanelR.setVisible(false);
        cboNodeType.setVisible(false);

        for (JLabel lbl : txtLbl) lbl.setVisible(false); for (JFormattedTextField txt : txtBox) txt.setVisible(false);

        if (DrawPanel.obj == null) { return; }

        hdrLbl.setText(DrawPanel.obj.type);

        // optionLbls must have at least three entries, one per combo label.
        int i; for (i = 0; i < cboLabel.length; i++) cboLabel[i].setText(DrawPanel.obj.optionLbls[i]);

        cboCombo[0].removeAllItems();
        // Each item gets a leading space. refreshLabel compares against these spaced strings, for
        // example " 3 XYYX".
        for (String str : DrawPanel.obj.cboPlanetsItems) cboCombo[0].addItem(" " + str);

        if (DrawPanel.obj.cboReplicatesItems == null) cboCombo[1].setVisible(false);
        else {
            cboCombo[1].removeAllItems();
            for (String str : DrawPanel.obj.cboReplicatesItems) cboCombo[1].addItem(" " + str);
            cboCombo[1].setVisible(true);
        }

        lblVertices.setVisible(!cboCombo[1].isVisible());

        if (DrawPanel.obj.cboOptionsItems == null) cboCombo[2].setVisible(false);
        else {
            cboCombo[2].removeAllItems();
            // && binds tighter than ||. Any other type keeps every item. Star, Conchoid and
            // hypoTrochoid keep only items no larger than (last replicate - 1)/2, using integer
            // division: a last replicate of "12" keeps items up to 5. For those types the items
            // must parse as integers, and cboReplicatesItems must be set.
            for (String str : DrawPanel.obj.cboOptionsItems) if (!DrawPanel.obj.type.equals("Star")
                    && !DrawPanel.obj.type.equals("Conchoid")&& !DrawPanel.obj.type.equals("hypoTrochoid")
                    || Integer.parseInt(str) <= (Integer.parseInt(DrawPanel.obj.cboReplicatesItems[DrawPanel.obj.cboReplicatesItems.length - 1]) - 1)/2)
                cboCombo[2].addItem(" " + str);
            cboCombo[2].setVisible(true);
        }

        topSpacerPanel.setVisible(true);
        for (JPanel pnl : cboPanelL) pnl.setVisible(true); for (JPanel pnl : cboPanelR) pnl.setVisible(true);
        bottomSpacerPanel.setVisible(true); txtHdrPanelL.setVisible(true); txtHdrPanelR.setVisible(true);

        // k runs across all rows. With handleNums {2,2,0,...}, row 0 gets fields 0 and 1 and row 1
        // gets fields 2 and 3.
        int k = 0;  for (i = 0; i < txtLbl.length; i++) {

            if (DrawPanel.obj.handleNums[i] > 0) {

                // removeAll drops the fields left from the last refresh before this row is filled
                // again.
                txtLbl[i].setText(DrawPanel.obj.handleLbls[i]); txtLbl[i].setVisible(true); txtPanelR[i].removeAll();

                for (int j = 0; j < DrawPanel.obj.handleNums[i]; j++) {

                    // For field 2 and above, polyLine reads vertex hdl with a stride of 2, so
                    // hdl=3 and k=2 gives pt[8]. polyBezier uses a stride of 6, so hdl=1 gives
                    // pt[8] through pt[13] for k=2..7. Rows 0 and 1 show pt times 500, and later
                    // rows show pt unchanged.
                    if (DrawPanel.obj.type.equals("polyLine") && k > 1) txtBox[k].setValue(DrawPanel.obj.pt[2 * hdl + k] * 500);
                    else if (DrawPanel.obj.type.equals("polyBezier") && k > 1) txtBox[k].setValue(DrawPanel.obj.pt[ 6 * hdl + k ] * 500 );
                    else if (i < 2) txtBox[k].setValue(DrawPanel.obj.pt[k] * 500);
                    else txtBox[k].setValue(DrawPanel.obj.pt[k]);

                    txtPanelR[i].add(txtBox[k]); txtBox[k].setVisible(true); txtBox[k].setEnabled(true); k++;

                } // end for

            } // end if

        } // end for

        // polyBezier widens the right column to 210, since 5+100+5+210+5 = 325 still fits in 360.
        // Spacer labels pad rows 0, 3 and 5, and the node-type combo fills row 4.
        if (DrawPanel.obj.type.equals("polyBezier")) {

            txtHdrPanelL.setPreferredSize(new java.awt.Dimension(100, 20));
            txtHdrPanelR.setPreferredSize(new java.awt.Dimension(210, 20));
            for (i = 0; i < txtLbl.length; i++) {
                txtPanelL[i].setPreferredSize(new java.awt.Dimension(100, 25));
                txtPanelR[i].setPreferredSize(new java.awt.Dimension(210, 25));
            }
            txtHdrPanelR.add(txtHdrLblSpacer); txtPanelR[0].add(lblSpacerR[0]); txtPanelR[3].add(lblSpacerR[1]);
            txtPanelR[4].add(cboNodeType); txtPanelR[5].add(lblSpacerR[2]); cboNodeType.setVisible(true);

        }

        if (DrawPanel.obj.type.equals("polyBezier") && !DrawPanel.isCreating) {

                // For the first vertex, fields 2 and 3 are enabled only when opt[2] is nonzero.
                // The last vertex, opt[1]-1, does the same for fields 6 and 7.
                if (hdl == 0) { txtBox[2].setEnabled( DrawPanel.obj.opt[2] != 0 ); txtBox[3].setEnabled( DrawPanel.obj.opt[2] != 0 ); }
                else if (hdl == DrawPanel.obj.opt[1]-1 ) {
                    txtBox[6].setEnabled( DrawPanel.obj.opt[2] != 0 ); txtBox[7].setEnabled( DrawPanel.obj.opt[2] != 0 );
                } // end else if

        } // end if

        if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")){

            // The row 4 label shows the vertex number counted from 1.
            if (DrawPanel.obj.opt[1] > 0) { txtLbl[4].setText("Vertex " + (hdl +1) );}
            // While a shape is being created, fields 0 and 1 are disabled and the vertex fields
            // are read-only.
            if (DrawPanel.isCreating) {
                txtBox[0].setEnabled(false);
                txtBox[1].setEnabled(false);
                txtBox[2].setEditable(false);
                txtBox[3].setEditable(false);
                if (DrawPanel.obj.type.equals("polyBezier")) {
                    txtBox[4].setEditable(false);
                    txtBox[5].setEditable(false);
                    txtBox[6].setEditable(false);
                    txtBox[7].setEditable(false);
                    cboNodeType.setEnabled(false);
                } // end if
            } // end if
        } // end if

        cboRefresh = true;
        // opt[1] is both the vertex count shown in lblVertices and a combo index. Each opt value
        // must be below its combo's item count, counted after the filtering above, or
        // setSelectedIndex throws IllegalArgumentException.
        lblVertices.setText("  " + DrawPanel.obj.opt[1] + "  "); cboCombo[0].setSelectedIndex(DrawPanel.obj.opt[0]); refreshLabel(0);
        if (DrawPanel.obj.cboReplicatesItems != null) { cboCombo[1].setSelectedIndex(DrawPanel.obj.opt[1]); refreshLabel(1); }
        if (DrawPanel.obj.cboOptionsItems != null) { cboCombo[2].setSelectedIndex(DrawPanel.obj.opt[2]); refreshLabel(2); }

    } // end refreshPanel method
    
    /**
     * cbo selects combo 0, 1 or 2, and any other value does nothing. DrawPanel.obj must be
     * non-null.
     */
    public static void refreshLabel( int cbo ) {

        switch (cbo) {

            // Index 0 gives the "(Translate)" suffix, and any later index gives "(Orbit)".
            case 0: if (cboCombo[0].getSelectedIndex() > 0) cboLabel[0].setText(DrawPanel.obj.optionLbls[0] + " (Orbit)");
                    else cboLabel[0].setText(DrawPanel.obj.optionLbls[0] + " (Translate)");
                    break;

            // Only Hyperbola reacts here. Its row 3 label and the field that handle2pt[3] maps to
            // are active only for " 3 XYYX", and show "N/A" otherwise.
            case 1: if (DrawPanel.obj.type.equals("Hyperbola")) {
                        if (cboCombo[cbo].getSelectedItem().equals(" 3 XYYX")) {
                            txtLbl[3].setText(DrawPanel.obj.handleLbls[3]);
                            txtBox[DrawPanel.obj.handle2pt[3]].setEnabled(true);
                        } else {
                            txtLbl[3].setText("N/A");
                            txtBox[DrawPanel.obj.handle2pt[3]].setEnabled(false);
                        }
                    }
                    break;

            case 2: if (DrawPanel.obj.type.equals("Tear")) {

                        // i is the middle of three consecutive fields, i-1 to i+1, so it must lie
                        // between 1 and 6.
                        int i = DrawPanel.obj.handle2pt[4];
                        
                        if (cboCombo[cbo].getSelectedIndex() > 0) {
                            // Any choice after index 0 that is neither named item gets 65, 0, 0. "
                            // Cardioid" gives 37.5, 0, -25. Each value goes into both the field
                            // and obj.pt, unscaled.
                            float fF = 65, fX = 0, fY = 0;
                            if (cboCombo[cbo].getSelectedItem().equals(" Cardioid")) { fF = 37.5F; fX = 0; fY = -25; }
                            else if (cboCombo[cbo].getSelectedItem().equals(" Exclaim !")) { fF = 75; fX = -50; fY = 25;  }
                            txtBox[i-1].setValue(fF); txtBox[i].setValue(fX); txtBox[i+1].setValue(fY);
                            DrawPanel.obj.pt[i-1] = fF; DrawPanel.obj.pt[i] = fX; DrawPanel.obj.pt[i+1] = fY;
                        } // end if

                        // Only " General" lets the two later fields be edited. Index 0 leaves
                        // their values unchanged.
                        txtBox[i].setEnabled( cboCombo[cbo].getSelectedItem().equals(" General") );
                        txtBox[i+1].setEnabled( cboCombo[cbo].getSelectedItem().equals(" General") );
                    }

                    break;

            default:

                    break;

        } // end switch

    }// end refreshLabel method

} // end of EditPanel class

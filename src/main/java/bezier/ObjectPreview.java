/*
 * Shows a modal dialog that lets the user pick one replicate count and one option value for a
 * shape in `obj`, and previews the resulting shape before it is accepted. The constructor builds a
 * grid with one row per replicate item and one column per option item. It marks each cell " X"
 * when the pair is allowed for `obj.type` and leaves it blank otherwise. Selection listeners on
 * the table call `refresh`, which stores the chosen indices in `obj.opt`, recomputes the shape and
 * redraws it into a shared 300x300 image shown beside the table. OK puts back the preview-only
 * `obj.pt` values and appends `obj` to `main.allParms`; both buttons hide the dialog, which ends
 * the blocking constructor.
 */
package bezier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;

/** Dialog for previewing symmetric cyclical shapes. 
**/
public final class ObjectPreview extends JDialog {
    /**
     * The image, its graphics context, the two value labels, `obj` and `jt` are static, so every
     * instance of this dialog draws into and updates the same objects.
     */
    private static final BufferedImage img = new BufferedImage(300,300,BufferedImage.TYPE_3BYTE_BGR);
    private static final Graphics2D DC = img.createGraphics();
    private static final JLabel lblVerticesData = new JLabel();
    private static final JLabel lblIncrementData = new JLabel();
    private static objParms obj = null;
    private static JTable jt;
    /**
     * Row and column of the cell last drawn by `refresh`. Both stay -1 until the first drawing,
     * and they are the cell the listeners return to when a blank cell is picked.
     */
    private int row=-1;
    private int col=-1;
    /**
     * Value of `obj.pt[3]` saved before the preview overwrites it, so that OK can put it back.
     */
    private float old_pt3;

    /** constructor
    * @param objpass object containing polygon specifications.
    **/
    public ObjectPreview(JFrame parent, objParms objpass) {
        super (parent, " Preview Symmetric Cyclical Shapes : ", true);
        // With no object the constructor stops before building or showing anything, so the dialog
        // is never displayed.
        if (objpass == null) { return; }
        obj = objpass;
        setTitle(getTitle() + obj.type);
        final String[][] rowNames;
        final String[][] rowData;

        DC.setBackground(Color.white);
        DC.setPaint(main.clrBorder);
        DC.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        // Both arrays are indexed by replicate item, and the cell array also by option item. Every
        // entry of both item arrays must parse as an integer, or `Integer.parseInt` throws while
        // the grid is built.
        rowNames = new String [obj.cboReplicatesItems.length][1];
        rowData = new String [obj.cboReplicatesItems.length][obj.cboOptionsItems.length];
        for (int i=0; i < obj.cboReplicatesItems.length; i++) {
            rowNames[i][0]  = " " + obj.cboReplicatesItems[i];
        }
        for (int i=0; i < obj.cboReplicatesItems.length; i++) {
            for (int j=0; j < obj.cboOptionsItems.length; j++) {
                // For these three types an option is allowed up to the replicate count itself:
                // replicate 5 with option 6 is blank, and option 5 is " X".
                if ((obj.type.equals("quadBezier") || obj.type.equals("Ellipse") || obj.type.equals("epiTrochoid")) &&
                        Integer.parseInt(obj.cboOptionsItems[j]) > Integer.parseInt(obj.cboReplicatesItems[i])) {
                    rowData[i][j] = "  ";
                } else if ((obj.type.equals("Star") || obj.type.equals("Conchoid") || obj.type.equals("hypoTrochoid")) &&
                        Integer.parseInt(obj.cboOptionsItems[j]) > (Integer.parseInt(obj.cboReplicatesItems[i])-1)/2) {
                    rowData[i][j] = "  ";
                } else {
                    rowData[i][j] = " X";
                }
            }
        }

        // construct model for table
        DefaultTableModel myTableModel = new DefaultTableModel(rowData, obj.cboOptionsItems)  {
            // The cells are never editable; the table is used only to pick one cell.
            public boolean isCellEditable(int row, int col) { return false; }
        };
        jt = new JTable(myTableModel);
        jt.setFont(main.fntPlain);
        jt.getTableHeader().setFont(main.fntPlain);
        jt.getTableHeader().setReorderingAllowed(false);
        // Each column is 18 pixels wide and cannot be resized, so the header width is 18 times the
        // number of options.
        jt.getTableHeader().setPreferredSize(new Dimension(18*obj.cboOptionsItems.length, 18));
        jt.setRowSelectionAllowed(false);
        jt.setCellSelectionEnabled(true);
        jt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int j=0; j < obj.cboOptionsItems.length; j++) {
            jt.getColumnModel().getColumn(j).setResizable(false) ;
            jt.getColumnModel().getColumn(j).setPreferredWidth(18);
        }
        jt.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // A blank cell is not accepted: the selection is moved back to the last drawn cell
                // and nothing is redrawn. Otherwise `refresh` draws the new cell.
                if (rowData[jt.getSelectedRow()][jt.getSelectedColumn()].equals("  ")) {
                    jt.changeSelection(row, col, false, false);
                } else {
                    refresh();
                }
            }
        });
        jt.getColumnModel().addColumnModelListener( new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) { }
            public void columnMarginChanged(ChangeEvent e) { }
            public void columnMoved(TableColumnModelEvent e) { }
            public void columnRemoved(TableColumnModelEvent e) { }
            public void columnSelectionChanged(ListSelectionEvent e) {
                // A move between columns inside the same row may change only the column selection,
                // so the row saved in `row` is used here. The `row > -1` test skips these events
                // until a first cell has been drawn.
                if (!e.getValueIsAdjusting() && row > -1) {
                    if (rowData[row][jt.getSelectedColumn()].equals("  ")) {
                        jt.changeSelection(row, col, false, false);
                    } else {
                        refresh();
                    }
                }
            }
        });


        // the view port
        JTable headerColumn = new JTable(rowNames, new String[] {""});
        headerColumn.setFont(main.fntPlain);
        headerColumn.setBackground(jt.getTableHeader().getBackground());
        headerColumn.setEnabled(false);
        JViewport jtview = new JViewport();
        jtview.setView(headerColumn);
        // Each table row is taken as 16 pixels, plus one row for the header: 10 replicate items
        // give 176 pixels. The left title, both panels and the dialog height use the same formula.
        jtview.setPreferredSize(new Dimension(25, 16 * (1+obj.cboReplicatesItems.length)));

        // create JScrollPane
        JScrollPane jsp = new JScrollPane(jt);
        jsp.setRowHeader(jtview);
        jsp.setCorner(JScrollPane.UPPER_LEFT_CORNER,headerColumn.getTableHeader());

        // the title
        JLabel topTitle = new JLabel("V e r t e x   I n c r e m e n t");
        // The vertical caption is a disabled, gridless one-column table with one character per
        // row. The leading blank rows push the text down beside the grid.
        JTable leftTitle = new JTable(new String[][] {{" "},{" "},{" "},{" "},{" "},{" "},{"  #"},{" "},{"  o"},{"  f"},{" "},{"  V"},{"  e"},{"  r"},{"  t"},{"  i"},{"  c"},{"  e"},{"  s"}}, new String[]{""});
        // For these two types the column values are read as an actual count and the rows as a
        // maximum, so both captions and both value labels are renamed.
        if (obj.type.equals("quadBezier") || obj.type.equals("Ellipse")) {
            topTitle.setText("A c t u a l   #");
            leftTitle = new JTable(new String[][] {{" "},{" "},{" "},{" "},{" "},{" "},{"  M"},{"  a"},{"  x"},{"  i"},{"  m"},{"  u"},{"  m"},{" "},{"  #"}}, new String[]{""});
        }
        topTitle.setHorizontalAlignment(JLabel.CENTER);
        topTitle.setPreferredSize(new Dimension(200, 25));
        leftTitle.setPreferredSize(new Dimension(25, 16 * (1+obj.cboReplicatesItems.length)));
        leftTitle.setBackground(headerColumn.getBackground());
        leftTitle.setFont(topTitle.getFont());
        leftTitle.setShowGrid(false);
        leftTitle.setEnabled(false);

        JPanel bottomTitle = new JPanel();
        bottomTitle.setPreferredSize(new Dimension(200, 21));
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setPreferredSize(new Dimension(503, 16 * (1+obj.cboReplicatesItems.length)));
        leftPanel.add(topTitle, BorderLayout.NORTH);
        leftPanel.add(leftTitle, BorderLayout.WEST);
        leftPanel.add(jsp, BorderLayout.CENTER);
        leftPanel.add(bottomTitle, BorderLayout.SOUTH);


        // the others
        JLabel lblVertices = new JLabel("# of Vertices");
        JLabel lblIncrement = new JLabel("Increment");
        if (obj.type.equals("quadBezier") || obj.type.equals("Ellipse")) {
            lblVertices.setText("Maximum #");
            lblIncrement.setText("  Actual #");
        }
        lblVerticesData.setPreferredSize(new Dimension(30, 18));
        lblVerticesData.setHorizontalAlignment(JLabel.CENTER);
        lblVerticesData.setOpaque(true);
        lblVerticesData.setBackground(Color.white);
        lblVerticesData.setBorder(BorderFactory.createEtchedBorder());
        lblIncrementData.setPreferredSize(new Dimension(30, 18));
        lblIncrementData.setHorizontalAlignment(JLabel.CENTER);
        lblIncrementData.setOpaque(true);
        lblIncrementData.setBackground(Color.white);
        lblIncrementData.setBorder(BorderFactory.createEtchedBorder());
        JLabel lblImage = new JLabel(new ImageIcon(img));
        lblImage.setBorder(BorderFactory.createEtchedBorder());
        final JButton btnOK = new JButton("OK");
        btnOK.setPreferredSize(new Dimension(80,25));
        final JButton btnCancel = new JButton("Cancel");
        btnCancel.setPreferredSize(new Dimension(80,25));

        // `pt[0]` and `pt[1]` go back to 0 and `pt[3]` goes back to its saved value before `obj`
        // is added. This keeps the preview settings out of the stored parameters.
        btnOK.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                // reset preview values before adding to parms array
                obj.pt[0]=0f ; obj.pt[1]=0f ; obj.pt[3]=old_pt3;
                // add polygon to array
                main.allParms.add(obj);
                // clean up
                setVisible(false);
            }
        });
        btnCancel.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                // clean up and close
                setVisible(false);
            }
        });

        JPanel rightPanel = new JPanel(new GridBagLayout());
        rightPanel.setPreferredSize(new Dimension(400, 16 * (1+obj.cboReplicatesItems.length)));
        rightPanel.add(lblVertices, new GridBagConstraints(0, 0, 1, 1, 1D, 1D,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0,0, 0, 15), 0, 0));
        rightPanel.add(lblIncrement, new GridBagConstraints(1, 0, 1, 1, 1D, 1D,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,15, 0, 0), 0, 0));
        rightPanel.add(lblVerticesData, new GridBagConstraints(0, 1, 1, 1, 1D, 1D,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 30), 0, 0));
        rightPanel.add(lblIncrementData, new GridBagConstraints(1, 1, 1, 1, 1D, 1D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        rightPanel.add(lblImage, new GridBagConstraints(0, 2, 2, 1, 1D, 1D,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        rightPanel.add(btnOK, new GridBagConstraints(0, 3, 1, 1, 1D, 1D,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
        rightPanel.add(btnCancel, new GridBagConstraints(1, 3, 1, 1, 1D, 1D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));



        // get contentpane
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(leftPanel, BorderLayout.WEST);
        getContentPane().add(rightPanel, BorderLayout.EAST);

        // set dialog size
        if (obj.type.equals("Ellipse")) {
            // The Ellipse dialog is given 15 more pixels of height than the other types.
            setMinimumSize(new Dimension (903, 16 * (1+obj.cboReplicatesItems.length) + 94));
        } else {
            setMinimumSize(new Dimension (903, 16 * (1+obj.cboReplicatesItems.length) + 79));
        }
        setResizable(false);
        setLocationByPlatform(true);

        // set preview values, keeping pt[3] to restore on OK
        obj.pt[0]=0.1f ; obj.pt[1]=0.1f ;
        // `pt[3]` must be saved before the line below can overwrite it for the preview.
        old_pt3 = obj.pt[3];

        // refresh preview
        if (obj.type.equals("Star") || obj.type.equals("Conchoid") || obj.type.equals("hypoTrochoid") || obj.type.equals("epiTrochoid")) {
            // For these types the preview copies `pt[2]` into `pt[3]`. The starting cell comes
            // from the object's stored `opt[1]` and `opt[2]`, and other types start at row 6,
            // column 1. Selecting the cell fires the listener, so the image is drawn before the
            // dialog appears.
            obj.pt[3]=obj.pt[2];
            jt.changeSelection(obj.opt[1], obj.opt[2], false, false);
        } else {
            jt.changeSelection(6, 1, false, false);
        }
        // Selecting the starting cell can scroll the table, so the view is put back at its
        // top-left corner.
        jsp.getViewport().setViewPosition(new Point(0,0));

        // let's display our dialog
        setVisible(true);
        // Because the dialog is modal, this line runs only after OK or Cancel has hidden it.
        dispose();
    }

    /**
     * Exits early when no row or no column is selected, or when the cell equals the last drawn
     * one. This prevents a second redraw when both the row and the column listeners report the
     * same change.
     */
    private void refresh() {
        if (jt.getSelectedRow() < 0) { return; }
        if (jt.getSelectedColumn() < 0) { return; }
        if (row == jt.getSelectedRow() && col == jt.getSelectedColumn()) { return; }
        row = jt.getSelectedRow();
        col = jt.getSelectedColumn();
        lblVerticesData.setText(obj.cboReplicatesItems[row]);
        lblIncrementData.setText(obj.cboOptionsItems[col]);
        // The chosen indices are stored in `obj.opt[1]` and `obj.opt[2]` before `calc_Repl` runs,
        // and they stay in `obj` after the dialog closes.
        obj.opt[1]=row;
        obj.opt[2]=col;
        obj.calc_Repl();
        // The whole 300x300 image is cleared to white before the new outline is drawn, and
        // `repaint` then shows the updated image in its label.
        DC.clearRect(0,0,300,300);
        DC.draw(obj.getShape(1500));
        repaint();
    }
}

/*
 * Builds the drawing program's main window (menus, a status strip, a scrolled drawing canvas and a
 * tabbed Select/Edit/Paint palette) and turns mouse, wheel, key, focus and combo events into edits
 * of the shared drawing state. Nearly all state is static: the selected object is DrawPanel.obj,
 * the active tab is DrawPanel.iTab, the object list and flood records live in main, and the
 * selection and handle indices live in fields here, so every handler reads and writes the same
 * values. Mouse positions arrive relative to the viewport and become canvas pixels by adding the
 * view position, while text boxes show values on a 500-unit scale, converted with factors of 500
 * and 500 / sz. The cursor type doubles as a drag-mode flag: hand while placing a new object,
 * crosshair over or dragging a handle, move while panning, and a custom cursor while rotating or
 * shifting a segment. Edits set the status label to "[+]", which the New, Open, demo and Exit
 * paths check before discarding work.
 */
package bezier;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main Frame for the program, along with listener methods
 */
public class MainFrame extends JFrame {

   /**
    * Vertex handle IDs start at HDL_BASE, so vertex index = handle ID - HDL_BASE everywhere in
    * this class. Edit-mode hovering accepts a new active handle only above 0 and below HDL_BEZIER,
    * and the polyBezier focus map uses HDL_BEZIER and HDL_BEZIER + 1 for the first and second
    * control entries.
    */
   static private final int HDL_BASE = 9;
   static private final int HDL_BEZIER = 59;
   /**
    * Name and folder of the current drawing and the last export folder. An empty fileName means an
    * untitled drawing, and the Show Pathname toggle then leaves the title alone.
    */
   public static String fileName = "";
   public static String pathName = "";
   public static String exportPath = "";
   /**
    * Read from the preferences file in the user's home directory by the constructor and written
    * back by queryExit. Export Setup and exports update it in between, so their settings persist
    * only when the program ends through queryExit.
    */
   public static Properties pgmProp = new Properties();
   private static JMenu fileMenu = new JMenu("   File");
   private static JMenu editMenu = new JMenu(" Edit");
   /**
    * Private clipboard that keeps the copied object itself so Paste can rebuild it; the system
    * clipboard only receives the SVG form.
    */
   private static Clipboard cliplocal = new Clipboard("myLocal");
   private static JCheckBoxMenuItem showPath = new JCheckBoxMenuItem("Show Pathname");
   private static JCheckBoxMenuItem showTooltips = new JCheckBoxMenuItem("Show Tooltips");
   private static JCheckBoxMenuItem warnDelete = new JCheckBoxMenuItem("Warn before Delete");
   private static JCheckBoxMenuItem usePreview = new JCheckBoxMenuItem("Use Object Preview");
   private static JCheckBoxMenuItem zoomWheel = new JCheckBoxMenuItem("Invert Zoom Wheel");
   private static JCheckBoxMenuItem zoomKeys = new JCheckBoxMenuItem("Invert Zoom Keys (+/-)");
   private static JCheckBoxMenuItem panKeys = new JCheckBoxMenuItem("Invert Pan Keys (arrows)");
   /**
    * Five radio items labelled 1 to 5. The selected index i means line width i + 1, and that index
    * is what the widthIndex preference stores.
    */
   private static JRadioButtonMenuItem lineWidth[] = new JRadioButtonMenuItem[5];
   /**
    * Serves as the unsaved-changes flag. Handlers set its text to "[+]" after an edit and
    * refreshTitle resets it to "[ ]". The New, Open, demo and Exit paths compare the text exactly
    * with "[+]" to decide whether to offer saving.
    */
   private static JLabel changedMenu = new JLabel("[ ]");
   private static JLabel zoomMenu = new JLabel("Zoom[ ]");
   private static JLabel posnMenu = new JLabel("(0.0, 0.0)");
   private static JLabel selectedMenu = new JLabel("[0]");
   private static final DrawPanel drawPanel = new DrawPanel();
   private static JScrollPane scrollPane = new JScrollPane(drawPanel);
   private static JTabbedPane actionPane = new JTabbedPane();
   private static JPanel mainPanel = new JPanel();
   private static EditPanel editPanel = new EditPanel();
   private static SelectPanel selectPanel = new SelectPanel();
   private static PaintPanel paintPanel = new PaintPanel(" Flood Fill Color ", Color.getHSBColor(0.5555556f, 0.8f, 0.5f));
   /**
    * View position of the viewport in canvas pixels. It is restored from the x and y preferences
    * at start, rewritten by panning and zooming, and saved on exit.
    */
   private static Point myPoint = new Point();
   /**
    * Times of the current and previous text-box key presses in milliseconds. Presses under 100 ms
    * apart are treated as a held key.
    */
   private static long t_new = 0;
   private static long t_old = 0;
   /**
    * Current canvas size in pixels, as passed to drawPanel.zoom. 500 is the base, so a value on
    * the 500-unit scale equals canvas pixels times 500 / sz.
    */
   private static int sz;
   /**
    * Canvas-pixel position of the mouse: the event's viewport-relative position plus the view
    * position.
    */
   private static int myX, myY;
   /**
    * Canvas position at the last press. During a rotate or segment drag it is the position at the
    * previous drag event, so each drag step applies only the change since then.
    */
   private static int myXold, myYold;
   /**
    * Selected object as a 1-based index into main.allParms, with 0 meaning nothing is selected;
    * deleteObject removes list index iSelectold - 1.
    */
   private static int iSelectold = 0;
   private static int iHandleIDold = HDL_BASE;  // saves ambiguity between handle number & Vertex number
   /**
    * Scratch values shared by several static handlers instead of locals.
    */
   private static int iTemp;
   /**
    * Holds the text-box value, rounded to 0.1, from when focus entered the box or from the last
    * commit. A later commit sets the "[+]" flag only when the new value differs from it.
    */
   private static float fTemp, fTempold;

   /**
    * Create the GUI and show it.
    */
   public MainFrame() {

      // Builds the menus, status strip and palette, wires the listeners and packs the window
      // before loading preferences and the last file. That order lets the saved line width, zoom
      // size and view position be applied to components that already exist.
      super(" BezierDraw - Untitled");

      // Closing the window does nothing by itself; queryExit is the path that offers to save,
      // records preferences and ends the process.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      // Create File, Edit and Preferences Menus and submenu options
      fileMenu.setMnemonic('F');
      fileMenu.add(new AbstractAction("New") {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The same save prompt recurs in Open, loadResource and queryExit. Yes saves and
            // continues only if saving succeeds, No discards the changes, and Cancel or closing
            // the dialog stops the action.
            if (changedMenu.getText().equals("[+]")) {
               int resp = JOptionPane.showConfirmDialog(MainFrame.this,
                       "The file '" + fileName + "' has changed, would you like to save it?",
                       " Save File?",
                       JOptionPane.YES_NO_CANCEL_OPTION,
                       JOptionPane.WARNING_MESSAGE
               );
               if (resp == JOptionPane.YES_OPTION) {
                  if (main.saveFile(false)) {
                     // do nothing, we will open an all new file
                  } else {
                     return;
                  }
               } else if (resp != JOptionPane.NO_OPTION) {
                  return;
               }
            }
            if (actionPane.getSelectedIndex() != 0) {
               actionPane.setSelectedIndex(0);
            }
            // The object list and both flood counters are cleared together after the palette is
            // back on Select, and the selection is reset to none.
            main.allParms.clear();
            main.numFlood = 0;
            main.ovrFlood = 0;   // number of overlapping fills
            iSelectold = 0;
            drawPanel.setSelect(iSelectold);

            selectedMenu.setText("[" + iSelectold + "]");
            changedMenu.setText("[ ]");
            setTitle(" BezierDraw - Untitled");
            fileName = "";
         }
      });
      JMenuItem fileOpenMenu = fileMenu.add(new AbstractAction("Open") {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (changedMenu.getText().equals("[+]")) {
               int resp = JOptionPane.showConfirmDialog(MainFrame.this,
                       "The file '" + fileName + "' has changed, would you like to save it?",
                       " Save File?",
                       JOptionPane.YES_NO_CANCEL_OPTION,
                       JOptionPane.WARNING_MESSAGE
               );
               if (resp == JOptionPane.YES_OPTION) {
                  if (main.saveFile(false)) {
                     refreshTitle();
                  } else {
                     return;
                  }
               } else if (resp != JOptionPane.NO_OPTION) {
                  return;
               }
            }
            JFileChooser chooser = new JFileChooser(pathName);
            chooser.setSelectedFile(new File(fileName));
            chooser.setFileFilter(new FileNameExtensionFilter("text files", "txt"));
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
               if (actionPane.getSelectedIndex() != 0) {
                  actionPane.setSelectedIndex(0);
               }
               iSelectold = 0;
               drawPanel.setSelect(iSelectold);
               selectedMenu.setText("[" + iSelectold + "]");

               String strFile = chooser.getSelectedFile().getName();
               String strPath = chooser.getSelectedFile().getAbsoluteFile().getParent();
               // .txt is appended only while the text-files filter is active, so typing "house"
               // opens "house.txt"; with the all-files filter the name is used as typed.
               if (chooser.getFileFilter().getDescription().equals("text files")) {
                  if (!strFile.endsWith(".txt")) {
                     strFile = strFile + ".txt";
                  }
               }

               if (main.loadFile(strPath, strFile)) {
                  refreshTitle();
               }
               // Runs whether or not the load succeeded, redrawing at the current zoom size.
               drawPanel.zoom(sz);  // refresh the screen in case new size<old size
            }

         }
      });
      fileOpenMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl O")); //$NON-NLS-1$
      
      fileMenu.addSeparator();
      JMenuItem fileSaveMenu = fileMenu.add(new AbstractAction("Save") {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (main.saveFile(false)) {
               refreshTitle();
            }
         }
      });
      fileSaveMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl S")); //$NON-NLS-1$

      fileMenu.add(new AbstractAction("Save As...") {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (main.saveFile(true)) {
               refreshTitle();
            }
         }
      });
      
      fileMenu.addSeparator();
      fileMenu.add(new AbstractAction("Export Setup...") {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Each export setting is read from pgmProp with a default when absent: widths default
            // to 1, flags to true, and colours to "0", which Color.decode turns into black.
            PrintSetup dlgPrint = new PrintSetup(
                    Float.parseFloat(pgmProp.getProperty("printStrokeWidth", "1")),
                    Float.parseFloat(pgmProp.getProperty("PNGStrokeWidth", "1")),
                    Float.parseFloat(pgmProp.getProperty("SVGStrokeWidth", "1")),
                    Boolean.valueOf(pgmProp.getProperty("printTitle", "true")),
                    Boolean.valueOf(pgmProp.getProperty("PNGTitle", "true")),
                    Boolean.valueOf(pgmProp.getProperty("printAntiAlias", "true")),
                    Boolean.valueOf(pgmProp.getProperty("PNGAntiAlias", "true")),
                    Boolean.valueOf(pgmProp.getProperty("printFill", "true")),
                    Boolean.valueOf(pgmProp.getProperty("PNGFill", "true")),
                    Boolean.valueOf(pgmProp.getProperty("printStroke", "true")),
                    Color.decode(pgmProp.getProperty("printColor", "0")),
                    Color.decode(pgmProp.getProperty("PNGColor", "0")),
                    Color.decode(pgmProp.getProperty("SVGColor", "0")));
            if (dlgPrint.showDialog(MainFrame.this)) {
               pgmProp.setProperty("printStrokeWidth", "" + PrintSetup.getPrintStrokeWidth());
               pgmProp.setProperty("PNGStrokeWidth", "" + PrintSetup.getPNGStrokeWidth());
               pgmProp.setProperty("SVGStrokeWidth", "" + PrintSetup.getSVGStrokeWidth());
               pgmProp.setProperty("printTitle", "" + PrintSetup.getPrintTitle());
               pgmProp.setProperty("PNGTitle", "" + PrintSetup.getPNGTitle());
               pgmProp.setProperty("printAntiAlias", "" + PrintSetup.getPrintAntiAlias());
               pgmProp.setProperty("PNGAntiAlias", "" + PrintSetup.getPNGAntiAlias());
               pgmProp.setProperty("printFill", "" + PrintSetup.getPrintFill());
               pgmProp.setProperty("PNGFill", "" + PrintSetup.getPNGFill());
               pgmProp.setProperty("printStroke", "" + PrintSetup.getPrintStroke());
               // Colours are stored as the signed decimal from getRGB, a form Color.decode reads
               // back the next time the dialog opens.
               pgmProp.setProperty("printColor", "" + PrintSetup.getPrintColor().getRGB());
               pgmProp.setProperty("PNGColor", "" + PrintSetup.getPNGColor().getRGB());
               pgmProp.setProperty("SVGColor", "" + PrintSetup.getSVGColor().getRGB());
            }
         }
      });
      JMenuItem filePrintMenu = fileMenu.add(new AbstractAction("Print") {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The canvas is printed as the Printable. The wait cursor covers the print dialog and
            // the job and is restored both on the normal path and after a PrinterException; the
            // normal path then redraws the canvas at the current zoom.
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            try {
               PrinterJob job = PrinterJob.getPrinterJob();
               job.setJobName("BezierDraw Printing");
               job.setPrintable(drawPanel);
               setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               if (job.printDialog(aset)) {
                  job.print(aset);
               }
               setCursor(Cursor.getDefaultCursor());
               drawPanel.zoom(sz);  // refresh the screen in case new size<old size

            } catch (PrinterException o) {
               setCursor(Cursor.getDefaultCursor());
               JOptionPane.showMessageDialog(null, o);
            }

         }
      });
      filePrintMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl P")); //$NON-NLS-1$
      fileMenu.add(new AbstractAction("Export PNG...") {
         @Override
         public void actionPerformed(ActionEvent e) {
            getExportFileName("PNG");
         }
      });
      JMenuItem fileExportSVG = fileMenu.add(new AbstractAction("Export SVG...") {
         @Override
         public void actionPerformed(ActionEvent e) {
            getExportFileName("SVG");
         }
      });
      fileExportSVG.setAccelerator(KeyStroke.getKeyStroke("ctrl E")); //$NON-NLS-1$

      fileMenu.addSeparator();
      JMenuItem fileExitMenu = fileMenu.add(new AbstractAction("Exit") {
         @Override
         public void actionPerformed(ActionEvent e) {
            queryExit();
         }
      });
      fileExitMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl X")); //$NON-NLS-1$

      editMenu.setMnemonic('E');
      JMenuItem editCopyMenu = editMenu.add(new AbstractAction(
              "Copy", new ImageIcon(MainFrame.class.getResource("images/copy.gif"))
      ) {// Put SVG on clipboard, and BezierDraw.objParms on local clipboard
         @Override
         public void actionPerformed(ActionEvent e) {
            // With no selected object Copy leaves both clipboards unchanged, so an earlier copy
            // stays available for Paste.
            if (DrawPanel.obj == null) {
               return;     // no need to put anything on clipboard
            }
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            clip.setContents(new SVGTransferable(DrawPanel.getPath(DrawPanel.obj)), null);
            // The object itself goes on the local clipboard. createObject copies it again on each
            // Paste, so repeated pastes make separate objects.
            cliplocal.setContents(DrawPanel.obj, null);
         }
      });
      editCopyMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl C")); //$NON-NLS-1$
      JMenuItem editPasteMenu = editMenu.add(new AbstractAction(
              "Paste", new ImageIcon(MainFrame.class.getResource("images/paste.gif"))
      ) {// Retrieve the local clipboard and create the object
         @Override
         public void actionPerformed(ActionEvent e) {
            // Paste is ignored unless the local clipboard holds data of the main.flavBez flavor.
            // The palette goes to Select first, and createObject then moves it to Edit itself.
            if (!cliplocal.isDataFlavorAvailable(main.flavBez)) {
               return;
            }
            try {
               if (actionPane.getSelectedIndex() != 0) {
                  actionPane.setSelectedIndex(0);
               }
               createObject((objParms) cliplocal.getData(main.flavBez), false);

            } catch (UnsupportedFlavorException err) {
               System.out.println("error reading local clipboard : " + err);
            } catch (IOException err) {
               System.out.println("error reading local clipboard : " + err);
            }
         }
      });
      editPasteMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl V")); //$NON-NLS-1$

      editMenu.addSeparator();
      JMenuItem editDeleteMenu = editMenu.add(new AbstractAction(
              "Delete", new ImageIcon(MainFrame.class.getResource("images/cut.gif"))
      ) {
         @Override
         public void actionPerformed(ActionEvent e) {
            deleteObject(warnDelete.isSelected());
         }
      });
      editDeleteMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl D")); //$NON-NLS-1$

      JMenu displayMenu = new JMenu(" Preferences");
      displayMenu.setMnemonic('P');
      // Checkboxes for Display Options
      // Toggle Show Full Path in Window Title  /////////////////////////////////
      showPath.addActionListener(new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // While the drawing is untitled the title is left alone. Otherwise it shows either the
            // full path or the bare name, the same rule refreshTitle applies.
            if (fileName.isEmpty()) {
               return;
            }
            if (showPath.isSelected()) {
               MainFrame.this.setTitle(" BezierDraw - " + pathName + System.getProperty("file.separator") + fileName);
            } else {
               MainFrame.this.setTitle(" BezierDraw - " + fileName);
            }
         }
      });
      // Toggle Show Tooltips for Object Selection Buttons  //////////////////////
      showTooltips.addActionListener(new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Rebuilds every object button's tooltip from its object type. The constructor runs
            // the same loop once the saved preference is known.
            for (ObjectButton btn : SelectPanel.btnObject) {
               if (showTooltips.isSelected()) {
                  if (btn.obj.type.equals("polyLine")) {
                     btn.setToolTipText("<html>Click once to activate the tool."
                             + "<br>Then click multiple times to create new points."
                             + "<br>Then hit Enter to stop.</html>");
                  } else if (btn.obj.type.equals("polyBezier")) {
                     btn.setToolTipText("<html>Click once to activate the tool."
                             + "<br>Then click/drag multiple times to create new points."
                             + "<br>(The 'click' sets the Bezier endpoint, <br>the 'drag' sets the Bezier control arm length.)"
                             + "<br>Then hit Enter to stop.</html>");
                  } else {
                     btn.setToolTipText("<html>Click once to create the object."
                             + "<br>Then move to the desired location and click again to place it.</html>");
                  }
               } else {
                  btn.setToolTipText("");
               }
            }
         }
      });
      // add the checkboxes to the Preferences Menu  ////////////////////////////
      displayMenu.add(showPath);
      displayMenu.add(showTooltips);
      displayMenu.add(warnDelete);
      displayMenu.add(usePreview);
      displayMenu.add(zoomWheel);
      displayMenu.add(zoomKeys);
      displayMenu.add(panKeys);
      JMenu linewidthMenu = new JMenu("Choose Line Width");
      ButtonGroup group = new ButtonGroup();
      // The five items share one ButtonGroup, so exactly one width is selected once the
      // constructor applies widthIndex.
      for (int i = 0; i < lineWidth.length; i++) {
         lineWidth[i] = new JRadioButtonMenuItem("" + (i + 1));
         lineWidth[i].addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
               // The action command is the item's label, so item "3" sets width 3. The canvas is
               // redrawn except on the Paint tab, and the tab listener reapplies the selected
               // width when Paint is left.
               DrawPanel.setLineWidth(Integer.parseInt(ae.getActionCommand()));
               if (DrawPanel.iTab != 2) {
                  drawPanel.zoom(sz);
               }
            }
         });
         group.add(lineWidth[i]);
         linewidthMenu.add(lineWidth[i]);
      }
      displayMenu.add(linewidthMenu);

      JMenu helpMenu = new JMenu(" Help");
      helpMenu.setMnemonic('H');
      JMenuItem helpDrawingMenu = helpMenu.add(new AbstractAction("Drawing Help") {
         @Override
         public void actionPerformed(ActionEvent e) {
            HelpDrawing.showDialog();
         }
      });
      helpDrawingMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl H")); //$NON-NLS-1$
      
      helpMenu.add(new AbstractAction("System Info") {
         @Override
         public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(MainFrame.this,
                    main.getInfo(), " BezierDraw v1.52 System Info ", JOptionPane.INFORMATION_MESSAGE);
         }
      });
      helpMenu.addSeparator();
      helpMenu.add(new AbstractAction("view 'Demo1'") {
         @Override
         public void actionPerformed(ActionEvent e) {
            loadResource("images/Demo1.rsc");
         }
      });
      helpMenu.add(new AbstractAction("view 'Demo2'") {
         @Override
         public void actionPerformed(ActionEvent e) {
            loadResource("images/Demo2.rsc");
         }
      });
      helpMenu.add(new AbstractAction("view 'HappyBirthday'") {
         @Override
         public void actionPerformed(ActionEvent e) {
            loadResource("images/HappyBirthday.rsc");
         }
      });
      helpMenu.addSeparator();
      JMenuItem helpAboutMenu = helpMenu.add(new AbstractAction("About") {
         @Override
         public void actionPerformed(ActionEvent e) {
            HelpAbout.showDialog(MainFrame.this);
         }
      });
      helpAboutMenu.setAccelerator(KeyStroke.getKeyStroke("ctrl A")); //$NON-NLS-1$

      // set the menu sizes
      fileMenu.setPreferredSize(displayMenu.getPreferredSize());
      editMenu.setPreferredSize(displayMenu.getPreferredSize());
      helpMenu.setPreferredSize(displayMenu.getPreferredSize());
      changedMenu.setPreferredSize(new Dimension(60, 0));
      zoomMenu.setPreferredSize(new Dimension(80, 0));
      posnMenu.setPreferredSize(new Dimension(100, 0));
      selectedMenu.setPreferredSize(new Dimension(60, 0));
      changedMenu.setForeground(main.clrStatus);
      zoomMenu.setForeground(main.clrStatus);
      posnMenu.setForeground(main.clrStatus);
      selectedMenu.setForeground(main.clrStatus);

      // fill the menu bar with the menus we've built earlier
      JMenuBar mainMenuBar = new JMenuBar();  // main menubar
      // Create the menu bar
      mainMenuBar.setLayout(new BoxLayout(mainMenuBar, BoxLayout.X_AXIS));
      setJMenuBar(mainMenuBar);
      mainMenuBar.add(fileMenu);
      mainMenuBar.add(editMenu);
      mainMenuBar.add(displayMenu);
      mainMenuBar.add(Box.createHorizontalStrut(50));
      mainMenuBar.add(helpMenu);
      mainMenuBar.add(Box.createHorizontalGlue());
      mainMenuBar.add(changedMenu);
      mainMenuBar.add(zoomMenu);
      mainMenuBar.add(posnMenu);
      mainMenuBar.add(selectedMenu);

      actionPane.setBorder(BorderFactory.createEtchedBorder());

      actionPane.addTab("      Select      ", new ImageIcon(MainFrame.class.getResource("images/Select.gif")), selectPanel);
      actionPane.addTab("      Edit        ", new ImageIcon(MainFrame.class.getResource("images/Edit.gif")), editPanel);
      actionPane.addTab("      Paint       ", new ImageIcon(MainFrame.class.getResource("images/Flood.gif")), paintPanel);
      actionPane.addChangeListener(new ChangeListener() {
         // This method is called whenever the selected tab changes
         @Override
         public void stateChanged(ChangeEvent evt) {
            // Within this class DrawPanel.iTab is assigned only here, so every tab change made by
            // other handlers, such as Escape, a right-click or createObject, comes through this
            // listener.
            DrawPanel.iTab = actionPane.getSelectedIndex();

            switch (DrawPanel.iTab) {
               case 0:  // About to show the "Select" tab
                  if (DrawPanel.isCreating) {
                     closepolyLine();  // creating a polyLine is incomplete and tab is changing... closepolyLine()
                  }
                  MainFrame.this.setCursor(Cursor.getDefaultCursor());
                  break;
               case 1:  // About to show the "Edit" tab
                  // The Edit panel is refreshed for the active vertex index, which is 0 for a
                  // newly created object. The node-type combo is set only when an object is
                  // selected, because getNodeType reads that object's entries.
                  editPanel.refreshPanel(iHandleIDold - HDL_BASE);
                  if (DrawPanel.obj != null) {
                     editPanel.cboNodeType.setSelectedIndex(getNodeType(iHandleIDold - HDL_BASE));
                  }
                  drawPanel.refreshHandles();  //clean up after 'paste'
                  DrawPanel.refreshTextFocus();
                  break;
               case 2: {  // About to show the "Paint" tab
                  if (DrawPanel.isCreating) {
                     closepolyLine();  // creating a polyLine is incomplete and tab is changing... closepolyLine()
                  }
                  MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  iSelectold = 0;
                  // numFlood is sampled before setSelect(0), so if deselecting on the Paint tab
                  // changes the flood count the drawing is flagged as changed.
                  iTemp = main.numFlood;
                  drawPanel.setSelect(iSelectold);  //iTab=2, show overall filled image
                  if (iTemp != main.numFlood) {
                     changedMenu.setText("[+]");  // floods were cleared
                  }
                  selectedMenu.setText("[" + iSelectold + "]");
                  MainFrame.this.setCursor(Cursor.getDefaultCursor());
               }
               break;
            }
            // Leaving Paint for Select or Edit reapplies the chosen line width and redraws; on the
            // Paint tab neither happens.
            if (DrawPanel.iTab != 2) {
               for (int i = 0; i < lineWidth.length; i++) {
                  if (lineWidth[i].isSelected()) {
                     DrawPanel.setLineWidth(i + 1);
                  }
               }
               drawPanel.zoom(sz);  // refresh the screen with current linewidth
            }
            // With nothing selected the scroll pane takes keyboard focus, so arrows, zoom keys and
            // Escape reach listenScrollKey.
            if (iSelectold == 0) {
               scrollPane.requestFocus();  //may need for the "Paint" tab
            }
         }

      });

      //Create a scrolled DrawPanel
      scrollPane.setPreferredSize(new Dimension(500, 493));
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
      mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      mainPanel.add(scrollPane);

      // Create the content window
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
      getContentPane().add(mainPanel);
      getContentPane().add(actionPane);

      // Add Various Listeners
      scrollPane.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            // Mouse handlers receive viewport-relative coordinates, and each listen method adds
            // the view position itself. The old-style getModifiers value is passed on because the
            // press handler compares it with a fixed number.
            listenScrollMousePressed(e.getX(), e.getY(), e.getButton(), e.getModifiers());
         }
 
         @Override
         public void mouseReleased(MouseEvent e) {
            listenScrollMouseReleased();
         }
      });
      scrollPane.addMouseMotionListener(new MouseMotionListener() {
         @Override
         public void mouseMoved(MouseEvent e) {
            listenScrollMouseMoved(e.getX(), e.getY());
         }

         @Override
         public void mouseDragged(MouseEvent e) {
            listenScrollMouseDragged(e.getX(), e.getY());
         }
      });
      scrollPane.addMouseWheelListener(new MouseWheelListener() {
         @Override
         public void mouseWheelMoved(MouseWheelEvent e) {
            // Invert Zoom Wheel negates the rotation before listenScrollWheel, which looks only at
            // its sign.
            listenScrollWheel(e.getX(), e.getY(), zoomWheel.isSelected() ? -e.getWheelRotation() : e.getWheelRotation());
         }
      });
      scrollPane.addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent e) {
            listenScrollKey(e.getKeyCode());
         }
      });
      // With an empty ActionMap the arrow keys reach only the KeyAdapter above, which pans one
      // pixel per press.
      ActionMap am = new ActionMap();
      am.clear();
      scrollPane.setActionMap(am);  // removes actions for cursor up, down, left, right
      // (cursor keys mapped in palettes)

      // Add Handlers to the palettes to create objects on a click //////////////
      selectPanel.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            // A press on the palette itself clears the selection and the selection readout.
            iSelectold = 0;
            drawPanel.setSelect(iSelectold);  //click should unselect
            selectedMenu.setText("[" + iSelectold + "]");
         }
      });

      for (int i = 0; i < SelectPanel.btnObject.length; i++) {
         final int ipass = i;
         SelectPanel.btnObject[i].addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // isCreating must be set before createObject, which checks it to enter
               // point-by-point drawing with the pen cursor. Other shapes go straight to placement
               // under the hand cursor.
               if (SelectPanel.btnObject[ipass].obj.type.equals("polyLine")
                       || SelectPanel.btnObject[ipass].obj.type.equals("polyBezier")) {
                  DrawPanel.isCreating = true;
               }
               createObject(SelectPanel.btnObject[ipass].obj, usePreview.isSelected());
            }
         });
         SelectPanel.btnObject[i].addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
               if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                  if (SelectPanel.btnObject[ipass].obj.type.equals("polyLine")
                          || SelectPanel.btnObject[ipass].obj.type.equals("polyBezier")) {
                     DrawPanel.isCreating = true;
                  }
                  createObject(SelectPanel.btnObject[ipass].obj, usePreview.isSelected());
               } else {
                  listenScrollKey(e.getKeyCode());
               }
            }
         });
      }

      for (int i = 0; i < editPanel.cboCombo.length; i++) {
         final int ipass = i;
         editPanel.cboCombo[i].addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
               int j = ((JComboBox) e.getSource()).getSelectedIndex();
               // j is -1 when nothing is selected, and a value equal to the stored opt[ipass] is
               // ignored. EditPanel.cboRefresh must also be true before the change is applied.
               if (j > -1 && j != DrawPanel.obj.opt[ipass]) {// force double test, since cbo always bounces back
                  if (EditPanel.cboRefresh) {
                     listenEditCombo(ipass);
                  }
               }
            }
         });
         editPanel.cboCombo[i].addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
               // Only unmodified keys act: Enter finishes a shape still being drawn, and Escape
               // swaps between Select and Edit through 1 - iTab.
               if (e.getModifiers() == 0) {
                  if (DrawPanel.isCreating && e.getKeyCode() == KeyEvent.VK_ENTER) {
                     closepolyLine();
                  }
                  if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                     actionPane.setSelectedIndex(1 - DrawPanel.iTab);
                  }
               }
            }
         });
      }
      editPanel.cboNodeType.addActionListener(new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The node-type combo only reshapes polyBezier vertices; for other types its selection
            // is ignored.
            if (DrawPanel.obj.type.equals("polyBezier")) {
               setNodeType(iHandleIDold - HDL_BASE, editPanel.cboNodeType.getSelectedIndex());
            }
         }
      });
      for (int i = 0; i < editPanel.txtBox.length; i++) {
         final int ipass = i;
         // handle Return key while in textfield ///////////////////
         editPanel.txtBox[i].addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
               if (e.getModifiers() == 0) {
                  // commitEdit copies the typed text into the field's value before listenTextKey
                  // reads getValue. If the text does not parse, the previous value stays and is
                  // the one used.
                  JFormattedTextField tempText = (JFormattedTextField) e.getSource();
                  try {
                     tempText.commitEdit();
                  } catch (ParseException err) {
                     System.out.println("error committing text : " + err);
                  }
                  listenTextKey(e.getKeyCode(), ipass);
               }
            }
         });
         // handle losing focus while in textfield //////////
         editPanel.txtBox[i].addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) { // cursor has left the textfield
               if (DrawPanel.obj == null) {
                  return;
               }
               // Leaving a box commits its value, except while a shape is still being drawn. With
               // no selected object there is nothing to commit.
               if (!DrawPanel.isCreating) {   // not creating a polyLine/polyBezier
                  listenTextfocusLost(ipass);
               }
            }

            @Override
            public void focusGained(FocusEvent e) {  // cursor has just entered the textfield
               if (DrawPanel.obj == null) {
                  return;
               }
               if (!DrawPanel.isCreating) {  // not creating a polyLine or polyBezier
                  JFormattedTextField tempText = (JFormattedTextField) e.getSource();
                  //save stored value(to one decimal place) for txtBox[i], to detect a change later
                  fTempold = Float.parseFloat(tempText.getValue().toString());
                  if (fTempold > 0.0f) {
                     fTempold = 0.1f * (int) (10.0f * fTempold + 0.5);
                  } else {
                     fTempold = 0.1f * (int) (10.0f * fTempold - 0.5);
                  }
                  // Focusing a box highlights the handle it edits. For polyLine, boxes 0 and 1 map
                  // to handle 0 and boxes 2 and 3 to the active vertex. For polyBezier, boxes 2-3
                  // and 6-7 map to HDL_BEZIER and HDL_BEZIER + 1, and boxes 4-5 map to the vertex.
                  // Other types use pt2handle.
                  if (DrawPanel.obj.type.equals("polyLine")) {
                     int[] pt2ID = {0, 0, iHandleIDold, iHandleIDold};
                     drawPanel.setHandle(pt2ID[ipass]);
                  } else if (DrawPanel.obj.type.equals("polyBezier")) {
                     int[] pt2ID = {0, 0, HDL_BEZIER, HDL_BEZIER, iHandleIDold, iHandleIDold, HDL_BEZIER + 1, HDL_BEZIER + 1};
                     drawPanel.setHandle(pt2ID[ipass]);
                  } else {
                     drawPanel.setHandle(DrawPanel.obj.pt2handle[ipass]);
                  }
               }
            }
         });
      }
      scrollPane.setFocusable(true);

      this.pack();

      // The preferences file is optional: when it is missing, pgmProp stays empty and every
      // getProperty below falls back to its default. A read error is only printed.
      try {
         if (new File(System.getProperty("user.home"), "BezierPrefs.ini").exists()) {
            try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), "BezierPrefs.ini"))) {
               pgmProp.load(in);
            }
         }
      } catch (IOException e) {
         System.out.println("error reading BezierPrefs.ini : " + e);
      }
      String tempName = pgmProp.getProperty("filename", "");
      pathName = pgmProp.getProperty("pathname", System.getProperty("user.home"));
      exportPath = pgmProp.getProperty("exportpath", pathName);
      this.setLocation(Integer.parseInt(pgmProp.getProperty("windowx", "0")),
              Integer.parseInt(pgmProp.getProperty("windowy", "0")));
      // Defaults when no preference exists: size 500, view at (0, 0), path, tooltips, delete
      // warning and preview on, and all inversions off.
      sz = Integer.parseInt(pgmProp.getProperty("size", "500"));
      myPoint.x = Integer.parseInt(pgmProp.getProperty("x", "0"));
      myPoint.y = Integer.parseInt(pgmProp.getProperty("y", "0"));
      showPath.setSelected(Boolean.valueOf(pgmProp.getProperty("showPath", "true")));
      showTooltips.setSelected(Boolean.valueOf(pgmProp.getProperty("showTooltips", "true")));
      warnDelete.setSelected(Boolean.valueOf(pgmProp.getProperty("warnDelete", "true")));
      usePreview.setSelected(Boolean.valueOf(pgmProp.getProperty("usePreview", "true")));
      zoomWheel.setSelected(Boolean.valueOf(pgmProp.getProperty("zoomWheel", "false")));
      zoomKeys.setSelected(Boolean.valueOf(pgmProp.getProperty("zoomKeys", "false")));
      panKeys.setSelected(Boolean.valueOf(pgmProp.getProperty("panKeys", "false")));
      // widthIndex is a 0-based index into the five radio items and must lie between 0 and 4. The
      // default 1 selects item "2" and sets width 2.
      lineWidth[Integer.parseInt(pgmProp.getProperty("widthIndex", "1"))].setSelected(true);
      DrawPanel.setLineWidth(1 + Integer.parseInt(pgmProp.getProperty("widthIndex", "1")));
      // The last drawing reopens only if the saved name refers to an existing regular file. With
      // an empty name the File is the folder itself, which the isDirectory test rejects.
      if (new File(pathName, tempName).exists() && !new File(pathName, tempName).isDirectory()) {
         if (main.loadFile(pathName, tempName)) {
            refreshTitle();
         }
      }
      for (ObjectButton btn : SelectPanel.btnObject) {
         if (showTooltips.isSelected()) {
            if (btn.obj.type.equals("polyLine")) {
               btn.setToolTipText("<html>Click once to activate the tool."
                       + "<br>Then click multiple times to create new points."
                       + "<br>Then hit Enter to stop.</html>");
            } else if (btn.obj.type.equals("polyBezier")) {
               btn.setToolTipText("<html>Click once to activate the tool."
                       + "<br>Then click/drag multiple times to create new points."
                       + "<br>(The 'click' sets the Bezier endpoint, <br>the 'drag' sets the Bezier control arm length.)"
                       + "<br>Then hit Enter to stop.</html>");
            } else {
               btn.setToolTipText("<html>Click once to create the object."
                       + "<br>Then move to the desired location and click again to place it.</html>");
            }
         } else {
            btn.setToolTipText("");
         }
      }
      // At size 500 the canvas matches the scroll pane's preferred 500 width, and scroll bars are
      // turned off; other sizes show them as needed. listenScrollWheel applies the same rule to
      // size index 0.
      if (sz == 500) {
         scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
         scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      } else {
         scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      }
      // show our drawing upon program start
      drawPanel.zoom(sz);
      // Integer division, so sizes 500, 1000 and 1500 show Zoom[1], Zoom[2] and Zoom[3], while 750
      // would also show Zoom[1].
      zoomMenu.setText("Zoom[" + sz / 500 + "]");

      // try to set position, if this no longer exists, then use (0,0)
      scrollPane.getViewport().setViewPosition(myPoint);
      // Wheel movement zooms through listenScrollWheel instead of scrolling the view.
      scrollPane.setWheelScrollingEnabled(false);

   }

   /**
    * Tracks the mouse while no button is held. It updates the position readout, then either feeds
    * the shape being drawn, moves a just-created object under the hand cursor, or handles hovering
    * for the current tab.
    */
   private void listenScrollMouseMoved(int tempX, int tempY) {

      myX = scrollPane.getViewport().getViewPosition().x + tempX;
      myY = scrollPane.getViewport().getViewPosition().y + tempY;
      // The readout is on the 500-unit scale: at sz = 1000, canvas pixel 300 shows as 150.0.
      posnMenu.setText("(" + myX * 500.0 / sz + ", " + myY * 500.0 / sz + ")");

      if (DrawPanel.isCreating) {  //ensure this first

         drawPanel.hoverVertex(myX, myY); //dragging a polyLine or polyBezier
      } else if (getCursor().getType() == Cursor.HAND_CURSOR) {

         drawPanel.setObject(myX, myY); // moving an Object on Select pane

      } else {  // still not dragging anything

         switch (DrawPanel.iTab) {
            case 0:  // Select Mode
               // Hovering only ever switches to another object. A result of 0 or less over empty
               // space keeps the current selection, and a new selection resets the active vertex
               // to the first.
               iTemp = drawPanel.getSelect(myX, myY);
               if (iTemp > 0) {  // mouseMoved won't deselect unless clickon
                  iSelectold = iTemp;
                  iHandleIDold = HDL_BASE;  // mouseMoved will reset Vertex selection to first
                  drawPanel.setSelect(iSelectold);
                  selectedMenu.setText("[" + iSelectold + "]");
               }
               break;
            case 1: // Edit Mode
               if (iSelectold > 0) {  // if an object is selected
                  iTemp = drawPanel.getHandle(myX, myY);
                  if (iTemp > -1) {  // hovering over a handle
                     setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

                     // Moving over a different vertex handle of a polyLine or polyBezier makes it
                     // the active vertex. First, any focused vertex or control box (2 to 3 for
                     // polyLine, 2 to 7 for polyBezier) is committed, so its pending edit lands on
                     // the vertex being left. Then the boxes are refilled and the vertex box
                     // handle2pt[4] takes focus.
                     if ((DrawPanel.obj.type.equals("polyLine")
                          || DrawPanel.obj.type.equals("polyBezier")) && iTemp > 0 && iTemp != iHandleIDold && iTemp < HDL_BEZIER) {
                        int imax = (DrawPanel.obj.type.equals("polyBezier")) ? 8 : 4;
                        for(int ii=2; ii<imax; ii++){
                            if (editPanel.txtBox[ii].isFocusOwner()) {
                                listenTextfocusLost(ii);
                            }
                        }
                        iHandleIDold = iTemp;
                        refreshpolyText(iHandleIDold - HDL_BASE);
						if (!editPanel.txtBox[DrawPanel.obj.handle2pt[4]].isFocusOwner()) {
                            editPanel.txtBox[DrawPanel.obj.handle2pt[4]].grabFocus();
                        }
                     }
                  } else {             // not hovering over a handle
                     setCursor(Cursor.getDefaultCursor());
                  }

                  // For a polyBezier the node cursor appears over a segment only when the
                  // crosshair is not already showing, so the handle cursor keeps priority. That
                  // cursor's name later stops mouseReleased from resetting it.
                  if (DrawPanel.obj.type.equals("polyLine")) {
						drawPanel.getSegment(myX, myY);  // only useful to highlight the next click

                  } else if (DrawPanel.obj.type.equals("polyBezier")) {
						// only change cursor when not already a crosshair
                     if (drawPanel.getSegment(myX, myY) > -1 && getCursor().getType() != Cursor.CROSSHAIR_CURSOR) {
                        setCursor(Toolkit.getDefaultToolkit().createCustomCursor(main.imgcursor_node_d.getImage(), new Point(0, 0), "cursor_node_d"));
                     }
                  }

               }
               break;
            case 2:  // Paint Mode
               break;
         }
      }
   }

   /**
    * Chooses the press action by state in priority order: a shape being drawn gets a new vertex,
    * an object under the hand cursor is dropped, then the two modifier-click vertex edits, and
    * otherwise the left and right buttons act by tab. The press position is kept in myXold and
    * myYold for the drag and release handlers.
    */
   private void listenScrollMousePressed(int tempX, int tempY, int btn, int mod) {

      myX = scrollPane.getViewport().getViewPosition().x + tempX;
      myY = scrollPane.getViewport().getViewPosition().y + tempY;

      myXold = myX;
      myYold = myY;
      if (DrawPanel.isCreating) {  // dragging on a polyLine or polyBezier

         drawPanel.setVertex(myX, myY);
         // The vertex just added becomes the active one; with countcust now 3, the handle is
         // HDL_BASE + 2.
         iHandleIDold = HDL_BASE + DrawPanel.obj.countcust - 1; // select new Vertex

         // Drawing stops automatically at 50 vertices, and insertVertex refuses a 51st the same
         // way.
         if (DrawPanel.obj.countcust == 50) {
            JOptionPane.showMessageDialog(this, " closing polyLine/polyBezier, only 50 vertices allowed.",
                    " polyLine/polyBezier too large", JOptionPane.INFORMATION_MESSAGE);
            closepolyLine();   //limit it to 50 vertices
         }

      } else  // not dragging on a polyLine/polyBezier (yet or anymore)
      if (getCursor().getType() == Cursor.HAND_CURSOR && btn == MouseEvent.BUTTON1) {

         // Under the hand cursor a left press drops the new object and switches to the crosshair,
         // so later mouse moves no longer carry it along.
         setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR)); // moving (on Select pane)

      } else if (getCursor().getType() == Cursor.CROSSHAIR_CURSOR
              && (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) && mod == 18) {

         // Requires the exact modifier value 18 together with the crosshair cursor. deleteVertex
         // then also checks that the hovered handle is the active vertex.
         deleteVertex();  // alt-clicking on handle means delete vertex

      } else if (DrawPanel.obj != null && DrawPanel.iTab == 1
              && (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) && mod == 18
              && (drawPanel.getSegment(myX, myY) > -1)) {

         // Same modifier value, but on the Edit tab, off a handle and over a segment of the
         // selected polyLine or polyBezier: a vertex is inserted into that segment. getSegment is
         // called twice, once to test and once to pass the result on.
         insertVertex(drawPanel.getSegment(myX, myY));  // alt-clicking on path means insert vertex

      } else if (getCursor().getType() != Cursor.CROSSHAIR_CURSOR) {

         if (btn == MouseEvent.BUTTON1) {          //left_click
            if (DrawPanel.iTab == 2) {  // Paint Mode //////////////////////////////
               setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               // Paint clicks use the 500-unit position in integer arithmetic, 500 * myX / sz, so
               // myX 333 at sz 1000 gives 166. A return equal to the current paint colour or black
               // is not recorded. Any other goes into the next slot of the main flood arrays, and
               // a return other than the background colour also counts as an overlapping fill.
               int retVal = drawPanel.setFlood(paintPanel.getColor(), Color.black, 500 * myX / sz, 500 * myY / sz, sz, 0, null);
               if (retVal != paintPanel.getColor().getRGB() && retVal != Color.black.getRGB()) {  //legitimate click
                  if (retVal != main.clrBack.getRGB()) {
                     main.ovrFlood++;  // count overlapping floods
                  }
                  main.ptXFlood[main.numFlood] = 500 * myX / sz;
                  main.ptYFlood[main.numFlood] = 500 * myY / sz;
                  main.clrFlood[main.numFlood] = paintPanel.getColor().getRGB();
                  main.numFlood++;
                  changedMenu.setText("[+]");
               }
            }

            // A left press with modifier value 18 on the Edit tab with a selection starts rotation
            // under the custom "rotate" cursor. Otherwise the press starts panning under the move
            // cursor, unless a custom cursor is already showing.
            if (mod == 18 && DrawPanel.iTab == 1 && iSelectold > 0) {
               setCursor(Toolkit.getDefaultToolkit().createCustomCursor(main.imgrotate.getImage(), new Point(9, 9), "rotate"));
            } else if (getCursor().getType() != Cursor.CUSTOM_CURSOR) {
               // keep a custom cursor, otherwise switch to the move cursor
               setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

         } else if (btn == MouseEvent.BUTTON3) {  //right_click
            if (DrawPanel.iTab == 2) {  // Paint Mode //////////////////////////////
               // On the Paint tab a right-click picks up the colour under the mouse; on other tabs
               // it swaps between Select and Edit.
               paintPanel.setColor(DrawPanel.getFlood(myX, myY));
            } else {  // Select or Edit Mode, go to other tab
               actionPane.setSelectedIndex(1 - DrawPanel.iTab);
            }

         }

      }
   }

   /**
    * Ends a drag: folds any pending rotation into the polyline's entries, marks a moved handle as
    * a change, and resets the cursor. While a shape is still being drawn it returns at once, so
    * the pen cursor stays.
    */
   private void listenScrollMouseReleased() {

      // nothing to finish while still creating a polyLine/Bezier
      if (DrawPanel.isCreating) {
         return;
      }

      int imax, i;
      float temppt4 = 0;
      
      if (DrawPanel.obj != null 
       && (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier"))) {

         if (DrawPanel.obj.type.equals("polyLine")) {
            temppt4 = ((objpolyLine) DrawPanel.obj).pt4;
         } else {
            temppt4 = ((objpolyBezier) DrawPanel.obj).pt4;
         }
         // A nonzero pt4 is folded into the stored entries here. Every point is transformed by
         // getRotate(sz, pt4) in canvas pixels and divided by sz again, then pt4 is zeroed so a
         // later release does nothing. A polyBezier has six entries per vertex, so 3 * opt[1]
         // points are transformed.
         if (temppt4 != 0) {  //first (and only) execution as you stop rotating object
            imax = (DrawPanel.obj.type.equals("polyBezier")) ? 3 * DrawPanel.obj.opt[1] : DrawPanel.obj.opt[1];
            AffineTransform aff = DrawPanel.obj.getRotate(sz, temppt4);
            Point2D p2d = new Point2D.Float();
            for (i = 0; i < imax; i++) {
               aff.transform(new Point2D.Float(sz * DrawPanel.obj.pt[2 * i + 2], sz * DrawPanel.obj.pt[2 * i + 3]), p2d);
               DrawPanel.obj.pt[2 * i + 2] = (float) p2d.getX() / sz;
               DrawPanel.obj.pt[2 * i + 3] = (float) p2d.getY() / sz;
            }

            if (DrawPanel.obj.type.equals("polyLine")) {
               ((objpolyLine) DrawPanel.obj).pt4 = 0.0f;
               for (i = 2; i < 4; i++) {
                  // After the rotation is folded in, the active vertex's boxes are reloaded on the
                  // 500-unit scale.
                  editPanel.txtBox[i].setValue(DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + i] * 500.0);
               }
            } else if (DrawPanel.obj.type.equals("polyBezier")) {
               ((objpolyBezier) DrawPanel.obj).pt4 = 0.0f;
               for (i = 2; i < 8; i++) {
                  editPanel.txtBox[i].setValue(DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + i] * 500.0);
               }
            }
            drawPanel.refreshHandles();
         }
      }
      
      // On the Edit tab, a crosshair release counts as a change only if the mouse ended away from
      // where it was pressed, so clicking a handle without moving leaves the file unchanged.
      // Elsewhere the cursor returns to default, except for the polyBezier segment cursor.
      if (DrawPanel.iTab == 1 && getCursor().getType() == Cursor.CROSSHAIR_CURSOR) {

         // check for change after moving a handle
         if (myX != myXold || myY != myYold) {
            changedMenu.setText("[+]");
         }
      } else if (!getCursor().getName().equals("cursor_node_d")) {
         setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * Drag handling depends on the state and on the cursor set by the press. While drawing a
    * polyBezier the drag shapes the new vertex's control arms; custom cursors rotate or move a
    * segment; the crosshair drags a handle; and the move cursor pans.
    */
   private void listenScrollMouseDragged(int tempX, int tempY) {

      if (DrawPanel.isCreating) {  // dragging on a polyLine/Bezier
         if (DrawPanel.obj.type.equals("polyLine")) {  // handle dragging of new vertex
            return;        // dragging only sets control arms of a Bezier
         }

         myX = scrollPane.getViewport().getViewPosition().x + tempX;
         myY = scrollPane.getViewport().getViewPosition().y + tempY;
         posnMenu.setText("(" + myX * 500.0 / sz + ", " + myY * 500.0 / sz + ")");

         // myXold and myYold still hold the press point here, so dragHandle gets the full offset
         // from where the vertex was clicked.
         drawPanel.dragHandle(myX, myY, myXold, myYold);
      } else  // not dragging on a polyLine/polyBezier (yet or anymore)
      {
         switch (getCursor().getType()) {
            case Cursor.CUSTOM_CURSOR: {
               myX = scrollPane.getViewport().getViewPosition().x + tempX;
               myY = scrollPane.getViewport().getViewPosition().y + tempY;
               posnMenu.setText("(" + myX * 500.0 / sz + ", " + myY * 500.0 / sz + ")");

               if (getCursor().getName().equals("rotate")) {
                  // Signed angle in degrees between the vectors from (pt[0] * sz, pt[1] * sz) to
                  // the previous and the current mouse point, taken from atan2 of their cross and
                  // dot products. With that point at (100, 100), previous (200, 100) and current
                  // (100, 200), the cross product is 10000 and the dot product 0, giving -90.
                  float angle = (float) (-180.0 * Math.atan2(
                          (myY - DrawPanel.obj.pt[1] * sz) * (myXold - DrawPanel.obj.pt[0] * sz) - (myX - DrawPanel.obj.pt[0] * sz) * (myYold - DrawPanel.obj.pt[1] * sz),
                          (myX - DrawPanel.obj.pt[0] * sz) * (myXold - DrawPanel.obj.pt[0] * sz) + (myY - DrawPanel.obj.pt[1] * sz) * (myYold - DrawPanel.obj.pt[1] * sz)) / Math.PI);
                  drawPanel.rotatepolyLine(angle);
                  if (angle != 0) {
                     changedMenu.setText("[+]"); // indicate semi-permanent change to object
                  }
               } else {  // moving
                  // The segment moves by the pixel change since the previous drag event. myXold
                  // and myYold then advance, so the next event adds only its own step.
                  drawPanel.setSegment(myX - myXold, myY - myYold);
                  if (myX != myXold || myY != myYold) {
                     changedMenu.setText("[+]");
                  }
               }
               myXold = myX;
               myYold = myY;
            }
            break;

            case Cursor.CROSSHAIR_CURSOR: {
               myX = scrollPane.getViewport().getViewPosition().x + tempX;
               myY = scrollPane.getViewport().getViewPosition().y + tempY;
               posnMenu.setText("(" + myX * 500.0 / sz + ", " + myY * 500.0 / sz + ")");

               // A crosshair drag moves the handle with setObject; the release handler compares
               // against the press point to decide whether that was a change.
               drawPanel.setObject(myX, myY);
            }
            break;

            case Cursor.MOVE_CURSOR: {
               // Panning keeps the canvas point grabbed at the press under the mouse. The new view
               // origin is that point minus the current viewport offset, clamped between 0 and sz
               // minus the viewport size. With the press at canvas x 400 and the mouse now at
               // viewport x 150, the view moves to x 250.
               myPoint.x = myX - tempX;
               myPoint.y = myY - tempY;
               if (myPoint.x > sz - scrollPane.getViewportBorderBounds().width) {
                  myPoint.x = sz - scrollPane.getViewportBorderBounds().width;
               }
               if (myPoint.y > sz - scrollPane.getViewportBorderBounds().height) {
                  myPoint.y = sz - scrollPane.getViewportBorderBounds().height;
               }
               if (myPoint.x < 0) {
                  myPoint.x = 0;
               }
               if (myPoint.y < 0) {
                  myPoint.y = 0;
               }
               scrollPane.getViewport().setViewPosition(myPoint);
            }
            break;
         }
      }
   }

   /**
    * Steps the zoom by one entry of main.size per call, using only the sign of tempRot. Indices 0
    * and 3 are the ends, and a step past an end, or a zero rotation, returns with nothing changed.
    * tempX and tempY are the viewport coordinates of the point to keep fixed.
    */
   private void listenScrollWheel(int tempX, int tempY, int tempRot) {

      int isize = main.getSizeIndex(sz);
      if (tempRot > 0) {
         if (isize < 3) {
            isize++;
         } else {
            return;
         }
      } else if (tempRot < 0) {
         if (isize > 0) {
            isize--;
         } else {
            return;
         }
      } else {
         return;
      }

      if (isize == 0) {
         scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
         scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      } else {
         scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // The canvas is resized before the new view origin is computed. sz still holds the old size
      // here, so the scaling below can use the ratio of new size to old.
      drawPanel.zoom(main.size[isize]);
      setCursor(Cursor.getDefaultCursor());
      // keep the point under the cursor in place while zooming
      myPoint.x = myX * main.size[isize] / sz - tempX;
      myPoint.y = myY * main.size[isize] / sz - tempY;
      if (myPoint.x < 0) {
         myPoint.x = 0;
      }
      if (myPoint.y < 0) {
         myPoint.y = 0;
      }
      // The scroll pane is revalidated before setViewPosition so the viewport uses the new canvas
      // size. myX, myY and then sz are updated last.
      scrollPane.getVerticalScrollBar().invalidate();
      scrollPane.getViewport().invalidate();
      scrollPane.validate();
      scrollPane.getViewport().setViewPosition(myPoint);
      myX = scrollPane.getViewport().getViewPosition().x + tempX;
      myY = scrollPane.getViewport().getViewPosition().y + tempY;
      sz = main.size[isize];
      zoomMenu.setText("Zoom[" + sz / 500 + "]");

   }
   
   /**
    * Keyboard commands for the canvas, also reached from the object buttons: Delete and Backspace
    * delete, Escape switches tabs, Page Up and Page Down cycle objects or vertices, arrows pan,
    * and minus and equals zoom. myPoint is refreshed first so panning starts from the real view
    * position.
    */
   private void listenScrollKey(int keyCode) {

      myPoint = scrollPane.getViewport().getViewPosition();
      switch (keyCode) {
         case KeyEvent.VK_BACK_SPACE:
            // backspace on a selected object means delete
         case KeyEvent.VK_DELETE:
            // delete on a selected object means delete
            deleteObject(warnDelete.isSelected());
            break;
         case KeyEvent.VK_ESCAPE:
            // escape on the Paint tab goes back to the Select tab
            if (DrawPanel.iTab == 2) {
               actionPane.setSelectedIndex(0);
            } else {
               // escape on Select or Edit will get you to the other tab
               actionPane.setSelectedIndex(1 - DrawPanel.iTab);
            }
            break;
         case KeyEvent.VK_PAGE_UP:
            // go up in rotation of objects
            if (DrawPanel.iTab == 0) {
               // Selection cycles through 0 to size. With three objects, Page Up goes 0, 1, 2, 3,
               // 0, and Page Down, which adds size, goes 0, 3, 2, 1, 0; 0 is the unselected state.
               iSelectold = (iSelectold + 1) % (main.allParms.size() + 1);  // for modulo purposes, need allParms.size() + 1
               iHandleIDold = HDL_BASE;
               drawPanel.setSelect(iSelectold);
               selectedMenu.setText("[" + iSelectold + "]");
            } else if (DrawPanel.iTab == 1 && iSelectold > 0
                    && (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier"))) {
               // On the Edit tab the active vertex cycles instead, modulo opt[1]. With four
               // vertices, index 3 wraps to 0 going up, and index 0 wraps to 3 going down.
               iHandleIDold = HDL_BASE + (iHandleIDold - HDL_BASE + 1) % DrawPanel.obj.opt[1];
               refreshpolyText(iHandleIDold - HDL_BASE);
               drawPanel.setHandle(iHandleIDold);
               editPanel.txtBox[DrawPanel.obj.handle2pt[4]].grabFocus();
            }
            break;
         case KeyEvent.VK_PAGE_DOWN:
            // go down in rotation of objects
            if (DrawPanel.iTab == 0) {
               iSelectold = (iSelectold + main.allParms.size()) % (main.allParms.size() + 1);  // for modulo purposes, need allParms.size() + 1
               iHandleIDold = HDL_BASE;
               drawPanel.setSelect(iSelectold);
               selectedMenu.setText("[" + iSelectold + "]");
            } else if (DrawPanel.iTab == 1 && iSelectold > 0
                    && (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier"))) {
               iHandleIDold = HDL_BASE + (iHandleIDold + DrawPanel.obj.opt[1] - HDL_BASE - 1) % DrawPanel.obj.opt[1];
               refreshpolyText(iHandleIDold - HDL_BASE);
               drawPanel.setHandle(iHandleIDold);
               editPanel.txtBox[DrawPanel.obj.handle2pt[4]].grabFocus();
            }
            break;
         case KeyEvent.VK_LEFT:
            // moveLeft(true) raises the view x by one pixel, so by default Left raises x and Right
            // lowers it. Invert Pan Keys swaps each pair, and Up and Down follow the same pattern
            // through moveUp.
            moveLeft(!panKeys.isSelected());
            break;
         case KeyEvent.VK_RIGHT:
            moveLeft(panKeys.isSelected());
            break;
         case KeyEvent.VK_UP:
            moveUp(!panKeys.isSelected());
            break;
         case KeyEvent.VK_DOWN:
            moveUp(panKeys.isSelected());
            break;
         case KeyEvent.VK_MINUS:   // labeled as '-' on most primary keyboards
            if (zoomKeys.isSelected()) {
               // The zoom keys keep the last mouse position fixed, since myX minus the view origin
               // is that point's viewport offset. Minus passes a positive step, which raises the
               // size index, and Invert Zoom Keys swaps the signs.
               listenScrollWheel(myX - myPoint.x, myY - myPoint.y, 1);
            } else {
               listenScrollWheel(myX - myPoint.x, myY - myPoint.y, -1);
            }
            break;
         case KeyEvent.VK_EQUALS:  // labeled as '+' on most primary keyboards
            if (zoomKeys.isSelected()) {
               listenScrollWheel(myX - myPoint.x, myY - myPoint.y, -1);
            } else {
               listenScrollWheel(myX - myPoint.x, myY - myPoint.y, 1);
            }
            break;
      }
   }

   /**
    * Keys in an Edit text box. Enter commits the typed value, Left and Right step the first box of
    * the same handle group, Up and Down step its last box, Page Up and Page Down change the active
    * vertex, and Escape swaps tabs. iType, taken from pt2handle, names the box's handle group and
    * drives the handle2pt lookups.
    */
   private void listenTextKey(int keyCode, int iIndex) {

      float fScale = 10f;  // one keypress shifts text value 0.1
      int iType = DrawPanel.obj.pt2handle[iIndex];

      // A press within 100 ms of the previous one counts as a held key. Except for handle group 2,
      // it then steps by one canvas pixel: fScale = sz / 500 in integer division, so at sz 500 the
      // step is 1.0 and at sz 1000 it is 0.5, instead of the usual 0.1.
      t_new = System.currentTimeMillis();  // holding down a key
      if (iType != 2 && t_new < t_old + 100) {
         fScale = sz / 500;  // 1 pixel
      }
      t_old = t_new;

      switch (keyCode) {
         case KeyEvent.VK_BACK_SPACE:
         case KeyEvent.VK_DELETE:
            //delete on selected text field for selected object means delete
            if (getCursor().getType() == Cursor.HAND_CURSOR) {
               deleteObject(warnDelete.isSelected());
            }
            break;
         case KeyEvent.VK_ENTER:
            // Enter while drawing first finishes the shape. closepolyLine deletes it when fewer
            // than two vertices exist, and then there is no object left to update.
            if (DrawPanel.isCreating) {
               closepolyLine();  // only valid for polyLines and polyBezier's
               if (DrawPanel.obj == null) {
                  break;  // fewer than 2 vertices: closepolyLine deleted it
               }
            }
            // iTemp is the first box of this handle group, so iIndex - iTemp is 0 for the x box
            // and 1 for the y box handed to the polyline movers.
            iTemp = DrawPanel.obj.handle2pt[iType]; //location of the full property in PT array

            fTemp = Float.parseFloat(editPanel.txtBox[iIndex].getValue().toString());

            // range checks
            if (DrawPanel.obj.type.equals("Tear") && iIndex == 6 && fTemp > 100.0f) {
               fTemp = 100.0f;
            } else if (DrawPanel.obj.type.equals("Lima\u00e7on") && iIndex == 5 && fTemp < 0.0f) {
               fTemp = 0.0f;
            } else if (DrawPanel.obj.type.equals("Conchoid") && iIndex == 7) {
               if (fTemp < 0.0f) {
                  fTemp = 0.0f;
               } else if (fTemp > 100.0f) {
                  fTemp = 100.0f;
               }
            } else if ((DrawPanel.obj.type.equals("hypoTrochoid") || DrawPanel.obj.type.equals("epiTrochoid")) && iIndex == 5 && fTemp > 100.0f) {
               fTemp = 100.0f;
            }
            //round to nearest 0.1
            if (fTemp > 0.0f) {
               // The clamps above keep the Tear, Limaçon, Conchoid and trochoid parameters within
               // their 0 to 100 limits. The rounding here matches what focusGained stored in
               // fTempold.
               fTemp = 0.1f * (int) (10.0f * fTemp + 0.5);
            } else {
               fTemp = 0.1f * (int) (10.0f * fTemp - 0.5);
            }

            // The movers run before the new value is stored below, because they read the old
            // entries to work out the shift. Values are passed in canvas pixels, as fTemp * sz /
            // 500.
            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) { // which shape?
               if (iIndex == 0) {  // x value
                  movepolyLine(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
               } else if (iIndex == 1) {  // y value
                  movepolyLine(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
               } else if (iType == 3 || iType == 5) {  //NodeArm handle, move a single handle
                  movepolyControl(iType, -1, iIndex - iTemp, fTemp * sz / 500);
               } else if (iType == 4) {
                  movepolyVertex(iIndex - iTemp, fTemp * sz / 500);
               }
            } else {  // not a polyLine
               if (DrawPanel.obj.opt[0] != 0) {
                  if (iIndex == 0) {
                     setPlanetAngle(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
                  } else if (iIndex == 1) {
                     setPlanetAngle(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
                  }
               }
            }
            editPanel.txtBox[iIndex].setValue(fTemp);

            // store the value for next time handleKey is pressed
            if (DrawPanel.obj.type.equals("polyLine") && iIndex > 1) {
               // Writes the value back into the active vertex's slot, with 2 entries per vertex
               // for polyLine and 6 for polyBezier, so box 4 of vertex 2 in a polyBezier lands at
               // 6 * 2 + 4 = 16. For other shapes, boxes 0 to 3 are divided by 500, and boxes 4
               // and up are stored as typed.
               DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + iIndex] = fTemp / 500;
            } else if (DrawPanel.obj.type.equals("polyBezier") && iIndex > 1) {
               DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + iIndex] = fTemp / 500;
            } else if (iIndex < 4) {      // coordinates are stored scaled
               DrawPanel.obj.pt[iIndex] = fTemp / 500;
            } else {
               DrawPanel.obj.pt[iIndex] = fTemp;  // do not convert to screen coords
            }
            if (iIndex == 5) {
               DrawPanel.obj.bcalc_t = true;
            }

            drawPanel.refreshHandles();
            // Only a value that differs from the one recorded on entering the box flags the
            // drawing as changed.
            if (fTemp != fTempold) {
               changedMenu.setText("[+]"); // indicate permanent move of object
            }
            break;
         case KeyEvent.VK_ESCAPE:
            actionPane.setSelectedIndex(1 - DrawPanel.iTab);
            break;
         case KeyEvent.VK_PAGE_UP:
            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
               int imax = DrawPanel.obj.type.equals("polyBezier") ? 8 : 4;
                // Before the active vertex changes, a focused vertex or control box is committed
                // so its edit applies to the vertex being left.
                for(int ii=2; ii<imax; ii++){
                    if (editPanel.txtBox[ii].isFocusOwner()) {
                        listenTextfocusLost(ii);
                    }
                }
               iHandleIDold = HDL_BASE + (iHandleIDold - HDL_BASE + 1) % DrawPanel.obj.opt[1];
               refreshpolyText(iHandleIDold - HDL_BASE);
               drawPanel.setHandle(iHandleIDold);
               editPanel.txtBox[DrawPanel.obj.handle2pt[4]].grabFocus();
            }
            break;
         case KeyEvent.VK_PAGE_DOWN:
            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
               int imax = DrawPanel.obj.type.equals("polyBezier") ? 8 : 4;
                for(int ii=2; ii<imax; ii++){
                    if (editPanel.txtBox[ii].isFocusOwner()) {
                        listenTextfocusLost(ii);
                    }
                }
               iHandleIDold = HDL_BASE + (iHandleIDold + DrawPanel.obj.opt[1] - HDL_BASE - 1) % DrawPanel.obj.opt[1];
               refreshpolyText(iHandleIDold - HDL_BASE);
               drawPanel.setHandle(iHandleIDold);
               editPanel.txtBox[DrawPanel.obj.handle2pt[4]].grabFocus();
            }
            break;
         case KeyEvent.VK_LEFT:
            // Left and Right always step the first box of the handle group (handle2pt[iType]),
            // whichever box of the group has focus. incrementText snaps the step to the 1 / fScale
            // grid.
            iTemp = DrawPanel.obj.handle2pt[iType];
            fTemp = incrementText(Float.parseFloat(editPanel.txtBox[iTemp].getValue().toString()), fScale, false);
            if (DrawPanel.obj.type.equals("Lima\u00e7on") && iTemp == 5 && fTemp < 0.0f) {
               fTemp = 0.0f;
            } else if (DrawPanel.obj.type.equals("Conchoid") && iIndex == 7 && fTemp < 0.0f) {
               fTemp = 0.0f;
            }

            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
               if (iType == 0) {  // x value
                  movepolyLine(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
               } else if (iType == 3 || iType == 5) {  //NodeArm handle
                  movepolyControl(iType, -1, 0, fTemp * sz / 500);
               } else if (iType == 4) {                  //Vertex handle
                  movepolyVertex(0, fTemp * sz / 500);
               }
            } else {  // not a polyLine
               if (DrawPanel.obj.opt[0] != 0 && iType == 0) {
                  setPlanetAngle(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
               }
            }
            editPanel.txtBox[iTemp].setValue(fTemp);

            // store the value for next time handleKey is pressed
            if (DrawPanel.obj.type.equals("polyLine") && iIndex > 1) {
               DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (DrawPanel.obj.type.equals("polyBezier") && iIndex > 1) {
               DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (iIndex < 4) {
               DrawPanel.obj.pt[iTemp] = fTemp / 500;
            } else {
               DrawPanel.obj.pt[iTemp] = fTemp;  // do not convert to screen coords
            }
            if (iIndex == 5) {
               DrawPanel.obj.bcalc_t = true;
            }

            drawPanel.refreshHandles();
            changedMenu.setText("[+]"); // indicate permanent move of object
            break;
         case KeyEvent.VK_RIGHT:
            iTemp = DrawPanel.obj.handle2pt[iType];
            fTemp = incrementText(Float.parseFloat(editPanel.txtBox[iTemp].getValue().toString()), fScale, true);
            if (DrawPanel.obj.type.equals("Tear") && iTemp == 6 && fTemp > 100.0f) {  // tears
               fTemp = 100.0f;
            } else if (DrawPanel.obj.type.equals("Conchoid") && iIndex == 7 && fTemp > 100.0f) {
               fTemp = 100.0f;
            } else if ((DrawPanel.obj.type.equals("hypoTrochoid") || DrawPanel.obj.type.equals("epiTrochoid")) && iIndex == 5 && fTemp > 100.0f) {
               fTemp = 100.0f;
            }

            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
               if (iType == 0) {  // x value
                  movepolyLine(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
               } else if (iType == 3 || iType == 5) {  //NodeArm handle
                  movepolyControl(iType, -1, 0, fTemp * sz / 500);
               } else if (iType == 4) {                  //Vertex handle
                  movepolyVertex(0, fTemp * sz / 500);
               }
            } else {  // not a polyLine
               if (DrawPanel.obj.opt[0] != 0 && iType == 0) {
                  setPlanetAngle(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
               }
            }
            editPanel.txtBox[iTemp].setValue(fTemp);

            // store the value for next time handleKey is pressed
            if (DrawPanel.obj.type.equals("polyLine") && iIndex > 1) {
               DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (DrawPanel.obj.type.equals("polyBezier") && iIndex > 1) {
               DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (iIndex < 4) {
               DrawPanel.obj.pt[iTemp] = fTemp / 500;
            } else {
               DrawPanel.obj.pt[iTemp] = fTemp;  // do not convert to screen coords
            }
            if (iIndex == 5) {
               DrawPanel.obj.bcalc_t = true;
            }

            drawPanel.refreshHandles();
            changedMenu.setText("[+]"); // indicate permanent move of object
            break;
         case KeyEvent.VK_UP:
            // Up and Down step the last box of the group, handle2pt plus handleNums minus one. For
            // positions (group 0, and polyLine or polyBezier handles) Up lowers the value,
            // matching canvas y growing downward; for other parameters Up raises it.
            iTemp = DrawPanel.obj.handle2pt[iType] + DrawPanel.obj.handleNums[iType] - 1; // location of the NODE property in PT array
            fTemp = incrementText(Float.parseFloat(editPanel.txtBox[iTemp].getValue().toString()),
                    fScale, (!(iType == 0 || DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier"))));  // inverted for rate
            if (DrawPanel.obj.type.equals("Conchoid") && iIndex == 7 && fTemp > 100.0f) {
               fTemp = 100.0f;
            } else if ((DrawPanel.obj.type.equals("hypoTrochoid") || DrawPanel.obj.type.equals("epiTrochoid")) && iIndex == 5 && fTemp > 100.0f) {
               fTemp = 100.0f;
            }

            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
               if (iType == 0) {  // y value
                  movepolyLine(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
               } else if (iType == 3 || iType == 5) {  //NodeArm handle
                  movepolyControl(iType, -1, 1, fTemp * sz / 500);
               } else if (iType == 4) {                  //Vertex handle
                  movepolyVertex(1, fTemp * sz / 500);
               }
            } else {  // not a polyLine
               if (DrawPanel.obj.opt[0] != 0 && iType == 0) {
                  setPlanetAngle(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
               }
            }
            editPanel.txtBox[iTemp].setValue(fTemp);

            // store the value for next time handleKey is pressed
            if (DrawPanel.obj.type.equals("polyLine") && iIndex > 1) {
               DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (DrawPanel.obj.type.equals("polyBezier") && iIndex > 1) {
               DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (iIndex < 4) {
               DrawPanel.obj.pt[iTemp] = fTemp / 500;
            } else {
               DrawPanel.obj.pt[iTemp] = fTemp;  // do not convert to screen coords
            }
            if (iIndex == 5) {
               DrawPanel.obj.bcalc_t = true;
            }

            drawPanel.refreshHandles();
            changedMenu.setText("[+]"); // indicate permanent move of object
            break;
         case KeyEvent.VK_DOWN:
            iTemp = DrawPanel.obj.handle2pt[iType] + DrawPanel.obj.handleNums[iType] - 1;
            fTemp = incrementText(Float.parseFloat(editPanel.txtBox[iTemp].getValue().toString()),
                    fScale, (iType == 0 || DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")));  // inverted for rate
            if (DrawPanel.obj.type.equals("Lima\u00e7on") && iTemp == 5 && fTemp < 0.0f) {
               fTemp = 0.0f;
            } else if (DrawPanel.obj.type.equals("Conchoid") && iIndex == 7 && fTemp < 0.0f) {
               fTemp = 0.0f;
            }
            if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
               if (iType == 0) {  // y value
                  movepolyLine(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
               } else if (iType == 3 || iType == 5) {  //NodeArm handle
                  movepolyControl(iType, -1, 1, fTemp * sz / 500);
               } else if (iType == 4) {                  //Vertex handle
                  movepolyVertex(1, fTemp * sz / 500);
               }
            } else {  // not a polyLine
               if (DrawPanel.obj.opt[0] != 0 && iType == 0) {
                  setPlanetAngle(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
               }
            }
            editPanel.txtBox[iTemp].setValue(fTemp);

            // store the value for next time handleKey is pressed
            if (DrawPanel.obj.type.equals("polyLine") && iIndex > 1) {
               DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (DrawPanel.obj.type.equals("polyBezier") && iIndex > 1) {
               DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + iTemp] = fTemp / 500;
            } else if (iIndex < 4) {
               DrawPanel.obj.pt[iTemp] = fTemp / 500;
            } else {
               DrawPanel.obj.pt[iTemp] = fTemp;  // do not convert to screen coords
            }
            if (iIndex == 5) {
               DrawPanel.obj.bcalc_t = true;
            }

            drawPanel.refreshHandles();
            changedMenu.setText("[+]");  // you surely changed something
            break;
      }
   }

   /**
    * Commits a text box when it loses focus, or before another vertex is made active. The value is
    * clamped and rounded as Enter does in listenTextKey, applied through the movers, written back
    * to the box and stored, and fTempold advances so the next commit compares against this value.
    */
   private static void listenTextfocusLost(int iIndex) {
      int iType = DrawPanel.obj.pt2handle[iIndex];
      try {
         editPanel.txtBox[iIndex].commitEdit();
      } catch (ParseException err) {
         System.out.println("error in text focusLost : " + err);
      }
      fTemp = Float.parseFloat(editPanel.txtBox[iIndex].getValue().toString());

      // range checks for tear, limacon, conchoid and trochoids
      if (DrawPanel.obj.type.equals("Tear") && iIndex == 6 && fTemp > 100.0f) { // limit tear size to 100
         fTemp = 100.0f;
      } else if (DrawPanel.obj.type.equals("Lima\u00e7on") && iIndex == 5 && fTemp < 0.0f) {
         fTemp = 0.0f;
      } else if (DrawPanel.obj.type.equals("Conchoid") && iIndex == 7) {
         if (fTemp < 0.0f) {
            fTemp = 0.0f;
         } else if (fTemp > 100.0f) {
            fTemp = 100.0f;
         }
      } else if ((DrawPanel.obj.type.equals("hypoTrochoid") || DrawPanel.obj.type.equals("epiTrochoid")) && iIndex == 5 && fTemp > 100.0f) { // T limited to 100
         fTemp = 100.0f;
      }
      //round to nearest 0.1
      if (fTemp > 0.0f) {
         fTemp = 0.1f * (int) (10.0f * fTemp + 0.5);
      } else {
         fTemp = 0.1f * (int) (10.0f * fTemp - 0.5);
      }
      if (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier")) {
         if (iIndex == 0) {  // x value
            movepolyLine(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
         } else if (iIndex == 1) {  // y value
            movepolyLine(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
         } else if (iType == 3 || iType == 5) {  //NodeArm handle
            movepolyControl(iType, -1, iIndex - DrawPanel.obj.handle2pt[iType], fTemp * sz / 500);
         } else if (iType == 4) {                  //Vertex handle
            movepolyVertex(iIndex - DrawPanel.obj.handle2pt[iType], fTemp * sz / 500);
         }
      } else {  // not a polyLine
         if (DrawPanel.obj.opt[0] != 0) {
            if (iIndex == 0) {
               setPlanetAngle(fTemp * sz / 500, sz * DrawPanel.obj.pt[1]);
            } else if (iIndex == 1) {
               setPlanetAngle(sz * DrawPanel.obj.pt[0], fTemp * sz / 500);
            }
         }
      }
      editPanel.txtBox[iIndex].setValue(fTemp);

      if (fTemp != fTempold) {
         changedMenu.setText("[+]"); // indicate permanent move of object
      }
      fTempold = fTemp;
	  // store the value for next time handleKey is pressed
      if (DrawPanel.obj.type.equals("polyLine") && iIndex > 1) {
         DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + iIndex] = fTemp / 500;
      } else if (DrawPanel.obj.type.equals("polyBezier") && iIndex > 1) {
         DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + iIndex] = fTemp / 500;
      } else if (iIndex < 4) {
         DrawPanel.obj.pt[iIndex] = fTemp / 500;
      } else {
         DrawPanel.obj.pt[iIndex] = fTemp;  // do not convert to screen coords
      }
      if (iIndex == 5) {
         DrawPanel.obj.bcalc_t = true;
      }

      drawPanel.refreshHandles(); 
   }

   /**
    * Applies a combo change to the selected object. For some shape types the second combo is held
    * at or below a limit derived from the first; otherwise the label and option are updated, and
    * calc_Repl recomputes the shape before the handles are redrawn.
    */
   private static void listenEditCombo(int cbo) {

      if (!(DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier") || DrawPanel.obj.type.equals("Hyperbola"))) {
         // iTemp is the first combo's number as displayed, parsed from its trimmed item text.
         iTemp = Integer.parseInt(("" + editPanel.cboCombo[1].getSelectedItem()).trim());
      }
      // keep the second combo within the range allowed by the first one
      if (((DrawPanel.obj.type.equals("quadBezier") || DrawPanel.obj.type.equals("Ellipse") || DrawPanel.obj.type.equals("epiTrochoid"))
           && iTemp < Integer.parseInt(("" + editPanel.cboCombo[2].getSelectedItem()).trim()))) {
         // For quadBezier, Ellipse and epiTrochoid the second number may not exceed the first. If
         // it does, the second combo is set to index iTemp - 1. When the first combo triggered the
         // call, only opt[1] is stored and no recalculation happens in this call.
         if (cbo == 1) {
            DrawPanel.obj.opt[1] = editPanel.cboCombo[1].getSelectedIndex();
            editPanel.cboCombo[2].setSelectedIndex(iTemp - 1);
            return;
         } else {
            editPanel.cboCombo[2].setSelectedIndex(iTemp - 1);
            if (DrawPanel.obj.opt[2] == editPanel.cboCombo[2].getSelectedIndex()) {
               return;  // selection unchanged, nothing to refresh
            }
         }
      } else if (((DrawPanel.obj.type.equals("Star") || DrawPanel.obj.type.equals("Conchoid") || DrawPanel.obj.type.equals("hypoTrochoid"))
               && ((iTemp - 1) / 2 < Integer.parseInt(("" + editPanel.cboCombo[2].getSelectedItem()).trim())))
               ) {

         if (cbo == 1) {
            DrawPanel.obj.opt[1] = editPanel.cboCombo[1].getSelectedIndex();
            // For Star, Conchoid and hypoTrochoid the second number is limited to (first - 1) / 2
            // in integer division: a first value of 7 gives 3, and the second combo is set to
            // index 2.
            editPanel.cboCombo[2].setSelectedIndex((iTemp - 1) / 2 - 1);
            return;
         } else {
            editPanel.cboCombo[2].setSelectedIndex((iTemp - 1) / 2 - 1);
            if (DrawPanel.obj.opt[2] == editPanel.cboCombo[2].getSelectedIndex()) {
               return;  // selection unchanged, nothing to refresh
            }
         }
      }
      editPanel.refreshLabel(cbo);

      DrawPanel.obj.opt[cbo] = editPanel.cboCombo[cbo].getSelectedIndex();

      if (cbo == 2 && (DrawPanel.obj.type.equals("polyLine") || DrawPanel.obj.type.equals("polyBezier"))) {
         refreshpolyText(iHandleIDold - HDL_BASE);
      }

      // the handle positions change as the options change
      DrawPanel.obj.calc_Repl();
      drawPanel.refreshHandles();

      changedMenu.setText("[+]"); // indicate permanent change to object

   }

   /**
    * Asks for the export name, starting from the drawing's own name. It refuses the preferences
    * file name, confirms before overwriting, then exports under the wait cursor.
    */
   private void getExportFileName(String ext) {
      String strFile = fileName;
      String strPath = exportPath;
      if (strFile.endsWith(".txt")) {
         // A drawing named house.txt is offered as house.png or house.svg: the last three
         // characters are replaced by the lower-case extension, and the dot is kept.
         strFile = strFile.substring(0, strFile.length() - 3) + ext.toLowerCase();
      }

      JFileChooser chooser = new JFileChooser(exportPath);
      chooser.setDialogTitle("Export " + ext);
      chooser.setSelectedFile(new File(strFile));
      chooser.setFileFilter(new FileNameExtensionFilter(ext + " files", ext));
      if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
         strFile = chooser.getSelectedFile().getName();
         strPath = chooser.getSelectedFile().getAbsoluteFile().getParent();

         //if the user typed a name without extension, append the export extension
         if (chooser.getFileFilter().getDescription().equals(ext + " files")) {
            // The extension test ignores case, so House.PNG is kept as typed.
            if (!strFile.toLowerCase().endsWith(ext.toLowerCase())) {
               strFile = strFile + "." + ext.toLowerCase();
            }
         }

         // The preferences file name is refused in any folder, since only the name is compared.
         if (strFile.equals("BezierPrefs.ini")) {
            JOptionPane.showMessageDialog(this,
                    "The file 'BezierPrefs.ini' is reserved for program preferences,\nPlease choose a different name.",
                    " Save File", JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         if (new File(strPath, strFile).exists()) {
            int resp = JOptionPane.showConfirmDialog(MainFrame.this,
                    "The file '" + strFile + "' already exists.\nDo you want to overwrite it?",
                    " Overwrite File ?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (resp != JOptionPane.YES_OPTION) {
               return;
            }
         }

         // The chosen folder becomes the starting folder for later exports and is stored in
         // pgmProp at once.
         exportPath = strPath;  // at this point, either overwriting or a new name
         pgmProp.setProperty("exportpath", exportPath);

         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         if (ext.equals("PNG")) {
            drawPanel.savePNG(strFile);
         } else if (ext.equals("SVG")) {
            drawPanel.saveSVG(strFile);
         }
         setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * Opens a demo drawing named by its resource path after the usual save prompt, passing pathName
    * and that name to main.loadFile, then redraws at the current zoom.
    */
   private void loadResource(String str) {
      // first, check if anything has changed, and save if necessary
              if (changedMenu.getText().equals("[+]")) {
         int resp = JOptionPane.showConfirmDialog(MainFrame.this,
                 "The file '" + fileName + "' has changed, would you like to save it?",
                 " Save File?",
                 JOptionPane.YES_NO_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE
         );
         if (resp == JOptionPane.YES_OPTION) {
            if (main.saveFile(false)) {
               refreshTitle();
            } else {
               return;
            }
         } else if (resp != JOptionPane.NO_OPTION) {
            return;
         }
      }
      if (actionPane.getSelectedIndex() != 0) {
         actionPane.setSelectedIndex(0);
      }
      iSelectold = 0;
      drawPanel.setSelect(iSelectold);
      selectedMenu.setText("[" + iSelectold + "]");
      if (main.loadFile(pathName, str)) {
         refreshTitle();
      }
      drawPanel.zoom(sz);  // refresh the screen in case new size<old size
   }

   /**
    * Pans one pixel per call. true raises the view x up to sz minus the viewport width, false
    * lowers it down to 0, and at a bound nothing changes; moveUp does the same vertically.
    */
   private static void moveLeft(Boolean left) {
      if (left && myPoint.x < sz - scrollPane.getViewportBorderBounds().width) {
         myPoint.x += 1;
         scrollPane.getViewport().setViewPosition(myPoint);
      } else if (!left && myPoint.x > 0) {
         myPoint.x -= 1;
         scrollPane.getViewport().setViewPosition(myPoint);
      }
   }

   private static void moveUp(Boolean up) {
      if (up && myPoint.y < sz - scrollPane.getViewportBorderBounds().height) {
         myPoint.y += 1;
         scrollPane.getViewport().setViewPosition(myPoint);
      } else if (!up && myPoint.y > 0) {
         myPoint.y -= 1;
         scrollPane.getViewport().setViewPosition(myPoint);
      }
   }

   /**
    * Steps x by one unit of 1 / sc, snapping to that grid. With sc 10, 20.0 goes up to 20.1 and
    * down to 19.9, while 20.05 goes up to 20.1 and down to 20.0, because an off-grid value first
    * moves to the nearest grid line in the step direction.
    */
   private static float incrementText(float x, float sc, Boolean up) {
      int i = (int) (sc * x);  //to prevent 20.0000001 problem
      if (up) {  // moving right or down
         if (i <= sc * x) {
            i++;
         }
      } else {    // moving left or up...
         if (i >= sc * x) {
            i--;
         }
      }
      x = i;
      return x / sc;
   }

   /**
    * Adds a copy of the given object and selects it as the last in the list. With preview on,
    * quadBezier, Ellipse, Star, Conchoid and both trochoids go through the ObjectPreview dialog,
    * and nothing more happens if the dialog adds nothing. The call ends by switching to the Edit
    * tab, whose listener refreshes the panel.
    */
   private void createObject(objParms objtemp, Boolean preview) {

      // A null copy ends the call with nothing added.
      objParms objnew = objtemp.copy();  //May have changed a property in the meantime

      if (objnew == null)
      {
         return;
      }
      if (preview && (objnew.type.equals("quadBezier")
           || objnew.type.equals("Ellipse") || objnew.type.equals("Star") || objnew.type.equals("Conchoid") 
		   || objnew.type.equals("hypoTrochoid") || objnew.type.equals("epiTrochoid"))) {
         int oldsize = main.allParms.size();
         new ObjectPreview(this, objnew);
         if (oldsize == main.allParms.size()) {
            return;  // none added
         }
      } else {
         main.allParms.add(objnew);
      }
      iSelectold = main.allParms.size();
      iHandleIDold = HDL_BASE;  // when new object, the standard rotation handle takes priority
	  drawPanel.setSelect(iSelectold);
      if ((objnew.type.equals("polyLine") || objnew.type.equals("polyBezier")) && DrawPanel.isCreating) {
         setCursor(Toolkit.getDefaultToolkit().createCustomCursor(main.imgcursor_pen.getImage(), new Point(3, 3), "cursor_pen"));
         // A new polyLine or polyBezier starts empty: opt[1] and countcust are zeroed and entries
         // 2 to 7 cleared. The File and Edit menus stay disabled until closepolyLine re-enables
         // them.
         objnew.opt[1] = 0;
         objnew.countcust = 0;
         for (int i = 2; i < 8; i++) {
            objnew.pt[i] = 0.0f;
         }
         drawPanel.hoverVertex(0, 0);  // become active, waiting for vertex until Enter
         fileMenu.setEnabled(false);  // This shouldn't change menu content while drawing
         editMenu.setEnabled(false);  // one reason would be paste would append a seemingly random object
      } else {
         setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
         // Other shapes follow the mouse under the hand cursor, starting from its last known
         // position, until a press drops them.
         drawPanel.setObject(myX, myY);
      }
      changedMenu.setText("[+]");

      selectedMenu.setText("[" + iSelectold + "]");

      actionPane.setSelectedIndex(1);  // execute the ChangeListener's method
   }

   /**
    * Removes the selected object, asking first when askDelete is true, and switches to Select
    * before removing it. Does nothing when nothing is selected.
    */
   private void deleteObject(Boolean askDelete) {
      if (iSelectold == 0) {
         return;
      }
      if (askDelete) {// means user wants to be warned
         int resp = JOptionPane.showConfirmDialog(MainFrame.this,
                 "Do you wish to delete object " + iSelectold + ": " + DrawPanel.obj.type + "?",
                 " Delete Object?",
                 JOptionPane.YES_NO_OPTION,
                 JOptionPane.WARNING_MESSAGE
         );
         if (resp != JOptionPane.YES_OPTION) {
            return;
         }
      }

      if (DrawPanel.iTab != 0) {
         actionPane.setSelectedIndex(0);
      }

      // Selection is 1-based, so object 3 is list index 2; afterwards nothing is selected.
      main.allParms.remove(iSelectold - 1);
      iSelectold = 0;
      drawPanel.setSelect(iSelectold);

      selectedMenu.setText("[" + iSelectold + "]");
      changedMenu.setText("[+]");      // indicate permanent change to object
   }

   /**
    * Removes the active vertex of the selected polyLine or polyBezier after a confirmation, or the
    * whole object when only two vertices remain.
    */
   private void deleteVertex() // alt-click on a handle
   {
      // Acts only when the mouse is over the active vertex's handle.
      if (iHandleIDold != drawPanel.getHandle(myX, myY)) {
         return;       // user hasn't hovered over the Vertex to select it, cancel the request for a re-shaping
      }
      String strTemp = "";
      if (DrawPanel.obj.countcust == 2) {
         strTemp = "\n(This will delete the entire object.)";
      }
      int resp = JOptionPane.showConfirmDialog(MainFrame.this,
              "Do you wish to delete Vertex " + (iHandleIDold - HDL_BASE + 1) + " ?" + strTemp,
              " Delete Vertex ?",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE
      );
      if (resp != JOptionPane.YES_OPTION) {
         return;
      }
      setCursor(Cursor.getDefaultCursor());
      changedMenu.setText("[+]");      // indicate permanent change to object
      if (DrawPanel.obj.countcust == 2) {
         //delete the entire thing
         deleteObject(false);
         return;
      }

      if (DrawPanel.obj.type.equals("polyLine")) {
         // pt[0] and pt[1] are kept as the mean of the vertices, so the removed vertex is taken
         // out of the sum. With 3 vertices at x 0.1, 0.2 and 0.6, the mean 0.3 becomes (3 * 0.3 -
         // 0.6) / 2 = 0.15.
         DrawPanel.obj.pt[0] = (DrawPanel.obj.opt[1] * DrawPanel.obj.pt[0] - DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + 2]) / (DrawPanel.obj.opt[1] - 1);
         DrawPanel.obj.pt[1] = (DrawPanel.obj.opt[1] * DrawPanel.obj.pt[1] - DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + 3]) / (DrawPanel.obj.opt[1] - 1);
      } else {
         DrawPanel.obj.pt[0] = (DrawPanel.obj.opt[1] * DrawPanel.obj.pt[0] - DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 4]) / (DrawPanel.obj.opt[1] - 1);
         DrawPanel.obj.pt[1] = (DrawPanel.obj.opt[1] * DrawPanel.obj.pt[1] - DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 5]) / (DrawPanel.obj.opt[1] - 1);
      }
      editPanel.txtBox[0].setValue(DrawPanel.obj.pt[0] * 500.0);
      editPanel.txtBox[1].setValue(DrawPanel.obj.pt[1] * 500.0);

      // Later vertices shift down by one slot, 2 entries each for polyLine and 6 for polyBezier,
      // and opt[1] and countcust then shrink by one. Deleting the last vertex shifts nothing.
      for (int i = iHandleIDold - HDL_BASE; i < DrawPanel.obj.countcust - 1; i++) {
         if (DrawPanel.obj.type.equals("polyLine")) {
            for (int j = 2; j < 4; j++) {
               DrawPanel.obj.pt[2 * i + j] = DrawPanel.obj.pt[2 * i + 2 + j];  // move pt N+1, pt N+2, etc. into pt N
            }
         } else {
            for (int j = 2; j < 8; j++) {
               DrawPanel.obj.pt[6 * i + j] = DrawPanel.obj.pt[6 * i + 6 + j];
            }
         }
      }
      DrawPanel.obj.opt[1]--;
      DrawPanel.obj.countcust = DrawPanel.obj.opt[1]; // it just shifted left

      // give the higher-number Vertex the handle number it now deserves
      iHandleIDold = HDL_BASE + (iHandleIDold - HDL_BASE) % DrawPanel.obj.countcust;
      // The modulo above wraps the active vertex: deleting index 4 of 5 leaves 4 vertices and
      // makes index 0 active.
      editPanel.lblVertices.setText("  " + DrawPanel.obj.opt[1] + "  ");
      refreshpolyText(iHandleIDold - HDL_BASE);// text fields after a deleted Vertex

      drawPanel.setHandle(iHandleIDold);
      drawPanel.refreshHandles();
   }

   /**
    * Adds a vertex in segment seg of the selected shape, up to 50 vertices, after a confirmation.
    * main does the geometry, and this method then raises the vertex count and makes the new vertex
    * active.
    */
   private void insertVertex(int seg) // alt-click on curve
   {
      if (DrawPanel.obj.countcust == 50) {
         JOptionPane.showMessageDialog(this, " Cannot insert a new Vertex, only 50 allowed.",
                 " polyLine/polyBezier too large", JOptionPane.INFORMATION_MESSAGE);
         return;       // only allowing 50 Vertices
      }
      int resp = JOptionPane.showConfirmDialog(MainFrame.this,
              " Do you wish to insert a Vertex here ?",
              " Insert Vertex ?",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.INFORMATION_MESSAGE
      );
      if (resp != JOptionPane.YES_OPTION) {
         return;
      }

      if (DrawPanel.obj.type.equals("polyLine")) {
         main.insertLineSegment(seg, myX, myY, sz, DrawPanel.obj);
      } else if (DrawPanel.obj.type.equals("polyBezier")) {
         main.insertBezierSegment(seg, sz, DrawPanel.obj);
      }

      changedMenu.setText("[+]");      // indicate permanent change to object
      editPanel.txtBox[0].setValue(DrawPanel.obj.pt[0] * 500.0);
      editPanel.txtBox[1].setValue(DrawPanel.obj.pt[1] * 500.0);
      DrawPanel.obj.opt[1]++;
      DrawPanel.obj.countcust = DrawPanel.obj.opt[1];
      // The new vertex becomes active as HDL_BASE + seg / 100 + 1, so seg 250 makes vertex index 3
      // active.
      iHandleIDold = HDL_BASE + seg / 100 + 1;
      refreshpolyText(iHandleIDold - HDL_BASE);// text fields after a new Vertex
      editPanel.lblVertices.setText("  " + DrawPanel.obj.opt[1] + "  ");
      editPanel.txtLbl[4].setText("Vertex " + (iHandleIDold - HDL_BASE + 1));
      drawPanel.setHandle(iHandleIDold);
      drawPanel.refreshHandles();
   }

   /**
    * Called after a successful load or save: clears the change flag and shows the file name in the
    * title, with its folder when Show Pathname is on.
    */
   private void refreshTitle() {
      changedMenu.setText("[ ]");

      if (showPath.isSelected()) {
         setTitle(" BezierDraw - " + pathName + System.getProperty("file.separator") + fileName);
      } else {
         setTitle(" BezierDraw - " + fileName);
      }
   }

   /**
    * Fills the vertex text boxes for vertex hdl on the 500-unit scale. For a polyBezier, the first
    * control of vertex 0 and the second control of the last vertex are editable only when opt[2]
    * is nonzero, and the node-type combo is updated. fTempold is then reset from the vertex box.
    */
   private static void refreshpolyText(int hdl) {
      editPanel.txtLbl[4].setText("Vertex " + (hdl + 1));
      if (DrawPanel.obj.type.equals("polyLine")) {
         for (int i = 2; i < 4; i++) {
            editPanel.txtBox[i].setValue(DrawPanel.obj.pt[2 * hdl + i] * 500.0);
         }
      } else if (DrawPanel.obj.type.equals("polyBezier")) {
         for (int i = 2; i < 8; i++) {
            editPanel.txtBox[i].setValue(DrawPanel.obj.pt[6 * hdl + i] * 500.0);
         }
         editPanel.txtBox[2].setEnabled(true);
         editPanel.txtBox[3].setEnabled(true);
         editPanel.txtBox[6].setEnabled(true);
         editPanel.txtBox[7].setEnabled(true);
         if (hdl == 0) {
            editPanel.txtBox[2].setEnabled(DrawPanel.obj.opt[2] != 0);  //skip control entry for node zero
            editPanel.txtBox[3].setEnabled(DrawPanel.obj.opt[2] != 0);
         } else if (hdl == DrawPanel.obj.opt[1] - 1) {
            editPanel.txtBox[6].setEnabled(DrawPanel.obj.opt[2] != 0);  //skip control entry for last node if not closed
            editPanel.txtBox[7].setEnabled(DrawPanel.obj.opt[2] != 0);
         }
         editPanel.cboNodeType.setSelectedIndex(getNodeType(hdl));
      }
      fTempold = Float.parseFloat(editPanel.txtBox[DrawPanel.obj.handle2pt[4]].getValue().toString());

   }

   /**
    * Classifies a polyBezier vertex from its first control, vertex and second control (entries 6 *
    * hdl + 2 to 7). It returns 0 when a control coincides with the vertex within 0.0002 or the
    * three are not on one line, 1 when they are collinear but the vertex is off their midpoint,
    * and 2 when the vertex is the midpoint. A negative hdl returns -1.
    */
   private static int getNodeType(int hdl) {

      if (hdl < 0) {
         return -1;  // not on a polyBezier Page
      }
      float[] x = {DrawPanel.obj.pt[6 * hdl + 2], DrawPanel.obj.pt[6 * hdl + 4], DrawPanel.obj.pt[6 * hdl + 6]};
      float[] y = {DrawPanel.obj.pt[6 * hdl + 3], DrawPanel.obj.pt[6 * hdl + 5], DrawPanel.obj.pt[6 * hdl + 7]};
      if (Math.abs(x[1] - x[0]) < 0.0002 && Math.abs(y[1] - y[0]) < 0.0002) {
         return 0;   // first control point sits on the vertex
      }
      if (Math.abs(x[2] - x[1]) < 0.0002 && Math.abs(y[2] - y[1]) < 0.0002) {
         return 0;   // second control point sits on the vertex
      }

	  // check colinearity of the two control arms
	  // (allow differences of up to 0.2%)
      if (Math.abs((y[2] - y[1]) * (x[1] - x[0]) - (y[1] - y[0]) * (x[2] - x[1]))
              > 0.002 * Math.abs((x[2] - x[1]) * (x[1] - x[0]) + (y[2] - y[1]) * (y[1] - y[0]))) {
         return 0;   // Cusp, 3 control points are not all on the same line
      }

      // arms of different length mean a smooth node
      if (Math.abs(x[2] - 2 * x[1] + x[0]) > 0.0002) {
         return 1;
      }
      if (Math.abs(y[2] - 2 * y[1] + y[0]) > 0.0002) {
         return 1;
      }

	  // Controls at (0.1, 0.1) and (0.3, 0.1) around a vertex at (0.2, 0.1) give 2. Moving the
	  // second control to (0.4, 0.1) makes x[2] - 2 * x[1] + x[0] = 0.1 and gives 1.
	  return 2; // symmetric node, vertex halfway between the control points
   }

   /**
    * Reshapes a polyBezier vertex to a node type. For 1 or 2 both controls move together so the
    * vertex lies on the line between them, splitting it in the ratio of the arm lengths; for 2
    * they then move again so the vertex is their midpoint. Type 0 changes nothing, and the boxes
    * and handles are refreshed in every case.
    */
   private static void setNodeType(int hdl, int type) {
      float dx, dy;
      float[] x = {DrawPanel.obj.pt[6 * hdl + 2], DrawPanel.obj.pt[6 * hdl + 4], DrawPanel.obj.pt[6 * hdl + 6]};
      float[] y = {DrawPanel.obj.pt[6 * hdl + 3], DrawPanel.obj.pt[6 * hdl + 5], DrawPanel.obj.pt[6 * hdl + 7]};
      if (type > 0) {  // smooth node
         float d1 = (float) Math.sqrt((x[1] - x[0]) * (x[1] - x[0]) + (y[1] - y[0]) * (y[1] - y[0]));
         float d2 = (float) Math.sqrt((x[2] - x[1]) * (x[2] - x[1]) + (y[2] - y[1]) * (y[2] - y[1]));
         if (Math.abs(d1 + d2) > 0.0002) {  // if they are both 0 then just forget about it
            // With controls at (0, 0) and (2, 0) and the vertex at (1, 1), both arms are sqrt 2
            // long and the matching chord point is (1, 0). Both controls therefore move by (0, 1),
            // to (0, 1) and (2, 1).
            dx = x[1] - (d1 * x[2] + d2 * x[0]) / (d1 + d2);
            dy = y[1] - (d1 * y[2] + d2 * y[0]) / (d1 + d2);
            DrawPanel.obj.pt[6 * hdl + 2] += dx;
            DrawPanel.obj.pt[6 * hdl + 6] += dx;
            DrawPanel.obj.pt[6 * hdl + 3] += dy;
            DrawPanel.obj.pt[6 * hdl + 7] += dy;
         }
      }
      if (type > 1) {  // symmetric node
         // Controls at (0, 0) and (4, 0) around a vertex at (1, 0) have midpoint 2, so both shift
         // by -1, to (-1, 0) and (3, 0). x[1] and y[1] still hold the vertex, since the smooth
         // step does not move it.
         dx = x[1] - (DrawPanel.obj.pt[6 * hdl + 2] + DrawPanel.obj.pt[6 * hdl + 6]) / 2.0f;
         dy = y[1] - (DrawPanel.obj.pt[6 * hdl + 3] + DrawPanel.obj.pt[6 * hdl + 7]) / 2.0f;
         DrawPanel.obj.pt[6 * hdl + 2] += dx;
         DrawPanel.obj.pt[6 * hdl + 6] += dx;
         DrawPanel.obj.pt[6 * hdl + 3] += dy;
         DrawPanel.obj.pt[6 * hdl + 7] += dy;
      }
      for (int i = 2; i < 8; i++) {
         editPanel.txtBox[i].setValue(DrawPanel.obj.pt[6 * hdl + i] * 500.0);
      }
      drawPanel.refreshHandles();
   }

   /**
    * Ends drawing a polyLine or polyBezier. It sets pt[0] and pt[1] from the vertices, restores
    * the text boxes, clears isCreating, and re-enables the File and Edit menus and the default
    * cursor. It deletes the object when fewer than two vertices were placed.
    */
   private void closepolyLine() {
      if (DrawPanel.obj.opt[1] > 0) {  // only active if there is at least one vertex
         for (int i = 0; i < DrawPanel.obj.opt[1]; i++) {
            if (DrawPanel.obj.type.equals("polyLine")) {
               DrawPanel.obj.pt[0] += DrawPanel.obj.pt[2 * i + 2];
               DrawPanel.obj.pt[1] += DrawPanel.obj.pt[2 * i + 3];
            } else {
               DrawPanel.obj.pt[0] += DrawPanel.obj.pt[6 * i + 4];
               DrawPanel.obj.pt[1] += DrawPanel.obj.pt[6 * i + 5];
            }
         }
         DrawPanel.obj.pt[0] /= DrawPanel.obj.opt[1];  // sum first, then divide to get the center
         DrawPanel.obj.pt[1] /= DrawPanel.obj.opt[1];
      }

           // return editable cells to normal ///////////
      editPanel.txtBox[0].setEnabled(true);
      editPanel.txtBox[1].setEnabled(true);
      editPanel.txtBox[2].setEditable(true);
      editPanel.txtBox[3].setEditable(true);
      if (DrawPanel.obj.type.equals("polyBezier")) {
         editPanel.txtBox[4].setEditable(true);
         editPanel.txtBox[5].setEditable(true);
         editPanel.txtBox[6].setEditable(true);
         editPanel.txtBox[7].setEditable(true);
         editPanel.txtBox[6].setEnabled(false);
         editPanel.txtBox[7].setEnabled(false);// this is the 'open' end of the Bezier curve
         editPanel.cboNodeType.setEnabled(true);  //activate smooth/symm option button
         editPanel.cboNodeType.setSelectedIndex(getNodeType(iHandleIDold - HDL_BASE));
      }
          /////////////////////////////////////////////////////////////////////////////////////

      editPanel.txtBox[0].setValue(500.0f * DrawPanel.obj.pt[0]);
      editPanel.txtBox[1].setValue(500.0f * DrawPanel.obj.pt[1]);
      DrawPanel.isCreating = false;
      drawPanel.refreshHandles();
      fileMenu.setEnabled(true);
      editMenu.setEnabled(true);
      setCursor(Cursor.getDefaultCursor());
      // This check runs last, after the menus and cursor are restored, so a discarded shape leaves
      // the window in its normal state; deleteObject(false) skips the confirmation.
      if (DrawPanel.obj.opt[1] < 2) {
         deleteObject(false);  // ask doesn't matter, either 0 or 1 countcust's
      }
   }

   /**
    * Moves the whole polyline so that (pt[0], pt[1]) times sz lands on (x, y) in canvas pixels,
    * rotating it first when opt[0] is nonzero, then reloads the active vertex's boxes. Callers
    * store the new pt[0] or pt[1] afterwards, since the shift is measured from the old values.
    */
   public static void movepolyLine(float x, float y) {
      int imax = (DrawPanel.obj.type.equals("polyBezier")) ? 3 * DrawPanel.obj.opt[1] : DrawPanel.obj.opt[1];

      if (DrawPanel.obj.opt[0] != 0) {
         // Angle in degrees between the vectors from the canvas middle to the old and new
         // positions. Both are formed as 2 * value - sz, which doubles them relative to sz / 2
         // without changing the angle.
         double angle = -Math.atan2(
                 (2 * sz * DrawPanel.obj.pt[0] - sz) * (2 * y - sz) - (2 * sz * DrawPanel.obj.pt[1] - sz) * (2 * x - sz),
                 (2 * sz * DrawPanel.obj.pt[0] - sz) * (2 * x - sz) + (2 * sz * DrawPanel.obj.pt[1] - sz) * (2 * y - sz)) * 180.0 / Math.PI;
         AffineTransform aff = DrawPanel.obj.getRotate(sz, (float) angle);
         Point2D p2d = new Point2D.Float();
         for (int i = 0; i < imax; i++) {
            aff.transform(new Point2D.Float(sz * DrawPanel.obj.pt[2 * i + 2], sz * DrawPanel.obj.pt[2 * i + 3]), p2d);
            DrawPanel.obj.pt[2 * i + 2] = (float) p2d.getX() / sz;
            DrawPanel.obj.pt[2 * i + 3] = (float) p2d.getY() / sz;
         }
      }
      // Every point shifts by new position minus old. imax is opt[1] for polyLine and 3 * opt[1]
      // for polyBezier, and each step covers two entries.
      for (int i = 0; i < imax; i++) {
         DrawPanel.obj.pt[2 * i + 2] += x / sz - DrawPanel.obj.pt[0];
         DrawPanel.obj.pt[2 * i + 3] += y / sz - DrawPanel.obj.pt[1];
      }
      // refresh the text fields of the selected vertex
      if (DrawPanel.obj.type.equals("polyLine")) {
         for (int i = 2; i < 4; i++) {
            editPanel.txtBox[i].setValue(DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + i] * 500.0);
         }
      } else if (DrawPanel.obj.type.equals("polyBezier")) {
         for (int i = 2; i < 8; i++) {
            editPanel.txtBox[i].setValue(DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + i] * 500.0);
         }
      }
   }

   /**
    * Applies a new vertex coordinate along axis (0 for x, 1 for y), given in canvas pixels.
    * pt[axis] moves by 1 / opt[1] of the change so it stays the vertices' mean, and for a
    * polyBezier both controls move by the full change so the arms keep their shape. The old vertex
    * entry is read here, so the caller stores the new one afterwards.
    */
   public static void movepolyVertex(int axis, float fPosn) {
      if (DrawPanel.obj.type.equals("polyLine")) {
         DrawPanel.obj.pt[axis] += (fPosn / sz - DrawPanel.obj.pt[2 * (iHandleIDold - HDL_BASE) + 2 + axis]) / DrawPanel.obj.opt[1];
         editPanel.txtBox[axis].setValue(DrawPanel.obj.pt[axis] * 500.0);
      } else if (DrawPanel.obj.type.equals("polyBezier")) {
         DrawPanel.obj.pt[axis] += (fPosn / sz - DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 4 + axis]) / DrawPanel.obj.opt[1];
         editPanel.txtBox[axis].setValue(DrawPanel.obj.pt[axis] * 500.0);
         DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 2 + axis] += fPosn / sz - DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 4 + axis];
         DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 6 + axis] += fPosn / sz - DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 4 + axis];
         editPanel.txtBox[2 + axis].setValue(DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 2 + axis] * 500.0);
         editPanel.txtBox[6 + axis].setValue(DrawPanel.obj.pt[6 * (iHandleIDold - HDL_BASE) + 6 + axis] * 500.0);

      }
   }

   /**
    * Keeps the opposite control arm consistent when one control coordinate of vertex hdl (-1 for
    * the active one) changes to fPosn canvas pixels. ctrl 3 is the first control (entries 2 and 3)
    * and ctrl 5 the second (6 and 7), so 12 - 2 * ctrl selects the other one. Only the opposite
    * arm is written; the caller stores the moved control afterwards, so its old value is still
    * readable here.
    */
   public static void movepolyControl(int ctrl, int hdl, int axis, float fPosn) {
      float dx, dy, r, m;
      // getNodeType(-1) returns -1. For the active vertex the type comes from the node-type combo
      // instead of from the geometry.
      int type = getNodeType(hdl);
      if (hdl == -1) {// use the selected handle
         hdl = iHandleIDold - HDL_BASE;
         type = editPanel.cboNodeType.getSelectedIndex();
      } else if (hdl == iHandleIDold - HDL_BASE) {
         // use the Node Type shown in the Edit Panel for the selected handle
         type = editPanel.cboNodeType.getSelectedIndex();
      }

      if (type == 1)   // smooth node
	   // preserve the length of the opposite control arm, keep it on the same line
      {
         // Smooth node: the opposite arm keeps its length r and is placed on the line through the
         // vertex and the moved control, on the far side. The two branches below cover a moved
         // control lined up vertically with the vertex, where the slope would divide by zero.
         dx = DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl] - DrawPanel.obj.pt[6 * hdl + 4];// control arm vector delta_x
         dy = DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] - DrawPanel.obj.pt[6 * hdl + 5];// control arm vector delta_y
         r = (float) Math.sqrt(dx * dx + dy * dy);  //(Pythagoras)
         // handle special cases of a vertical arm
         if (axis == 0 && Math.abs(fPosn / sz - DrawPanel.obj.pt[6 * hdl + 4]) < 0.0002) {  // avoid div-by-zero error
            if (Math.abs(DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 3] - DrawPanel.obj.pt[6 * hdl + 5]) > 0.0002) {  // avoid div-by-zero error
               if (DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 3] > DrawPanel.obj.pt[6 * hdl + 5]) {
                  DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 5] - r; // vertical line above vertex
               } else {
                  DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 5] + r; // vertical line below vertex
               }
               DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 4];
            }
         } else if (axis == 1 && Math.abs(DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 4] - DrawPanel.obj.pt[6 * hdl + 4]) < 0.0002) {
            if (fPosn > sz * DrawPanel.obj.pt[6 * hdl + 5]) {
               DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 5] - r; // vertical line above vertex
            } else {
               DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 5] + r; // vertical line below vertex
            }
            DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 4];
         } else {
            if (axis == 0) // x axis handle moved/tracked, keep y's on same "slope scale"
            {
               m = (DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 3] - DrawPanel.obj.pt[6 * hdl + 5])
                       / (fPosn / sz - DrawPanel.obj.pt[6 * hdl + 4]);
            } else // y axis handle moved/tracked, keep x's on same "slope scale"
            {
               m = (fPosn / sz - DrawPanel.obj.pt[6 * hdl + 5])
                       / (DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 4] - DrawPanel.obj.pt[6 * hdl + 4]);
            }
            // With the vertex at (0.5, 0.5), r = 0.1 and the moved control at (0.6, 0.5), m is 0
            // and dx is 0.1. dx is negated because the control lies to the right, so the opposite
            // control goes to (0.4, 0.5).
            dx = r / (float) Math.sqrt(1 + m * m);  // m is known, r is known, solve for x
            if ((axis == 0 && fPosn / sz > DrawPanel.obj.pt[6 * hdl + 4])
                    || (axis == 1 && DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 4] > DrawPanel.obj.pt[6 * hdl + 4])) {
               dx = -dx;    //which (+/-) square root to use
            }
            dy = m * dx;
            DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 4] + dx;
            DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] = DrawPanel.obj.pt[6 * hdl + 5] + dy;
         }
         editPanel.txtBox[12 - 2 * ctrl].setValue(DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl] * 500.0);
         editPanel.txtBox[13 - 2 * ctrl].setValue(DrawPanel.obj.pt[6 * hdl + 13 - 2 * ctrl] * 500.0);
      } else if (type == 2)   // symmetric node
	   // move the opposite control point by the mirrored amount
      // note this will only affect y axis or the x axis, not both
      {
         // Symmetric node: the opposite coordinate moves by the negated change of the moved one,
         // so moving the first control's x from 0.4 to 0.45 moves the second control's x back by
         // 0.05.
         DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl + axis] += DrawPanel.obj.pt[6 * hdl + 2 * ctrl - 4 + axis] - fPosn / sz;
         editPanel.txtBox[12 - 2 * ctrl + axis].setValue(DrawPanel.obj.pt[6 * hdl + 12 - 2 * ctrl + axis] * 500.0);
      }
   }

   /**
    * Turns the shape about the canvas middle. The angle between the old and new positions,
    * computed as in movepolyLine, is subtracted from pt[4] in degrees, which box 4 shows unscaled.
    */
   public static void setPlanetAngle(float x, float y) {

      // Find the angle between center (and origin figure) & new (current) cursor position,
      // and add it as a change to the current angle
      DrawPanel.obj.pt[4] -= Math.atan2(
              (2 * sz * DrawPanel.obj.pt[0] - sz) * (2 * y - sz) - (2 * sz * DrawPanel.obj.pt[1] - sz) * (2 * x - sz),
              (2 * sz * DrawPanel.obj.pt[0] - sz) * (2 * x - sz) + (2 * sz * DrawPanel.obj.pt[1] - sz) * (2 * y - sz)) * 180.0 / Math.PI;
      // Float % keeps the sign, so 370 becomes 10 and -370 becomes -10.
      DrawPanel.obj.pt[4] = DrawPanel.obj.pt[4] % 360.0f;

      editPanel.txtBox[4].setValue(DrawPanel.obj.pt[4]);

   }

   /**
    * Offers to save, finishing an unfinished polyline first so it is saved complete. It then
    * stores the window, view and menu preferences into pgmProp, writes them to the home-directory
    * preferences file and ends the process. Cancel, or a failed save, returns without exiting.
    */
   public void queryExit() {
      // first, check if anything has changed, and save if necessary
      if (changedMenu.getText().equals("[+]")) {
         int resp = JOptionPane.showConfirmDialog(MainFrame.this,
                 "The file '" + fileName + "' has changed, would you like to save it?",
                 " Save File?",
                 JOptionPane.YES_NO_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE
         );
         if (resp == JOptionPane.YES_OPTION) {
            if (DrawPanel.isCreating) {
               closepolyLine();
            }// closing the polyline, if currently creating one
            if (!main.saveFile(false)) {
               return;
            }
         } else if (resp != JOptionPane.NO_OPTION) {
            return;
         }
      }

      // record my preferences, so I can restore them upon beginning a new session
      pgmProp.setProperty("filename", fileName);
      pgmProp.setProperty("pathname", pathName);
      // Window and view positions are saved so the constructor can restore them on the next start.
      pgmProp.setProperty("windowx", "" + getLocation().x);
      pgmProp.setProperty("windowy", "" + getLocation().y);
      pgmProp.setProperty("size", "" + sz);
      pgmProp.setProperty("showPath", "" + showPath.isSelected());
      pgmProp.setProperty("showTooltips", "" + showTooltips.isSelected());
      pgmProp.setProperty("warnDelete", "" + warnDelete.isSelected());
      pgmProp.setProperty("usePreview", "" + usePreview.isSelected());
      pgmProp.setProperty("zoomWheel", "" + zoomWheel.isSelected());
      pgmProp.setProperty("zoomKeys", "" + zoomKeys.isSelected());
      pgmProp.setProperty("panKeys", "" + panKeys.isSelected());
      pgmProp.setProperty("x", "" + scrollPane.getViewport().getViewPosition().x);
      pgmProp.setProperty("y", "" + scrollPane.getViewport().getViewPosition().y);
      // The 0-based index of the selected width item is saved as widthIndex.
      for (int i = 0; i < lineWidth.length; i++) {
         if (lineWidth[i].isSelected()) {
            pgmProp.setProperty("widthIndex", "" + i);
         }
      }
      // so I can load the same drawing the next time I run this
      try (FileOutputStream out = new FileOutputStream(System.getProperty("user.home")
                 + System.getProperty("file.separator") + "BezierPrefs.ini")) {
         // A write failure is reported, but the program still exits.
         pgmProp.store(out, "BezierDraw v1.52 Prefs");
      } catch (IOException e) {
         JOptionPane.showMessageDialog(null, e.getMessage(), " Could not save Preferences file", JOptionPane.WARNING_MESSAGE);
      }

      System.exit(0);
   }
} // end of MainFrame.java

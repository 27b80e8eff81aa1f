/*
 * Builds a three-tab panel (Print, PNG, SVG) whose widgets start from the stroke widths, title,
 * anti-alias, fill, stroke and wireframe color settings passed to the constructor, and lets the
 * rest of the program read them back. The widgets and the dialog sit in static fields, so the
 * static getters read whatever the most recently constructed instance created, and calling one
 * before any instance exists fails on a null field. The expected order is to construct with the
 * current settings, call showDialog, and read the getters when it returns true.
 */
package bezier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Each new instance overwrites the static widget fields, so the getters reach only the latest
 * instance's controls.
 */
class PrintSetup extends JPanel
	{
	/**
	 * Stroke widths are held as free text; the matching getters parse them and fall back to 1 on
	 * bad input.
	 */
	private static JTextField	txtPrintStrokeWidth, txtPNGStrokeWidth, txtSVGStrokeWidth;
	/**
	 * The boolean getters read these checkboxes directly; PNG has no stroke checkbox and the SVG
	 * tab has none of them.
	 */
	private static JCheckBox	chkPrintTitle, chkPNGTitle, chkPrintAntiAlias, chkPNGAntiAlias, chkPrintFill, chkPrintStroke, chkPNGFill;
	/**
	 * One color picker per tab; the color getters return its getColor() result.
	 */
	private static PaintPanel	clrPrintPanel, clrPNGPanel, clrSVGPanel;
	private JButton		btnOK = new JButton("OK");
	/**
	 * Result flag for showDialog: reset to false on each call and set to true only by the OK
	 * button.
	 */
	private static boolean		ok;
	/**
	 * Shared with the button listeners so they can hide it; replaced on every showDialog call.
	 */
	private static JDialog		dialog;

	/**
	 * Widths come in print, PNG, SVG order, but the PNG fill flag comes before the print stroke
	 * flag, so callers must pass arguments in exactly this order.
	 */
	public PrintSetup(float m_print_stroke_width, float m_PNG_stroke_width, float m_SVG_stroke_width, boolean m_print_title, boolean m_PNG_title, boolean m_print_antialias, boolean m_PNG_antialias, boolean m_print_fill, boolean m_PNG_fill, boolean m_print_stroke, Color m_print_clr, Color m_PNG_clr, Color m_SVG_clr)
		{
		setLayout(new BorderLayout());
		// Takes the background from the look-and-feel's tabbed-pane content color, matching the
		// tab area.
		setBackground(UIManager.getColor("TabbedPane.contentAreaColor"));
		JTabbedPane   tabPane = new JTabbedPane();
		tabPane.setBorder(BorderFactory.createEtchedBorder());

		clrPrintPanel = new PaintPanel(" Wireframe Color ", m_print_clr);
		clrPNGPanel = new PaintPanel(" Wireframe Color ", m_PNG_clr);
		clrSVGPanel = new PaintPanel(" Wireframe Color ", m_SVG_clr);
		JLabel  lblPrintStrokeWidth = new JLabel("Stroke Width");
		lblPrintStrokeWidth.setPreferredSize(new Dimension(90, 20));
		JLabel  lblPNGStrokeWidth = new JLabel("Stroke Width");
		lblPNGStrokeWidth.setPreferredSize(new Dimension(90, 20));
		JLabel  lblSVGStrokeWidth = new JLabel("Stroke Width");
		lblSVGStrokeWidth.setPreferredSize(new Dimension(90, 20));
		// Concatenating with an empty string shows the float in Java's default form, so a width of
		// 1 appears as "1.0".
		txtPrintStrokeWidth = new JTextField("" + m_print_stroke_width);
		txtPrintStrokeWidth.setPreferredSize(new Dimension(40, 20));
		txtPrintStrokeWidth.setFont(main.fntBold);
		txtPrintStrokeWidth.setHorizontalAlignment(SwingConstants.CENTER);
		txtPNGStrokeWidth = new JTextField("" + m_PNG_stroke_width);
		txtPNGStrokeWidth.setPreferredSize(new Dimension(40, 20));
		txtPNGStrokeWidth.setFont(main.fntBold);
		txtPNGStrokeWidth.setHorizontalAlignment(SwingConstants.CENTER);
		txtSVGStrokeWidth = new JTextField("" + m_SVG_stroke_width);
		txtSVGStrokeWidth.setPreferredSize(new Dimension(40, 20));
		txtSVGStrokeWidth.setFont(main.fntBold);
		txtSVGStrokeWidth.setHorizontalAlignment(SwingConstants.CENTER);
		chkPrintTitle = new JCheckBox(" Print Title", m_print_title);
		chkPrintTitle.setPreferredSize(new Dimension(100, 20));
		chkPrintTitle.setOpaque(false);
		chkPrintAntiAlias = new JCheckBox(" Anti-Alias", m_print_antialias);
		chkPrintAntiAlias.setPreferredSize(new Dimension(100, 20));
		chkPrintAntiAlias.setOpaque(false);
		chkPrintFill = new JCheckBox(" Print Fill", m_print_fill);
		chkPrintFill.setPreferredSize(new Dimension(100, 20));
		chkPrintFill.setOpaque(false);
		chkPrintStroke = new JCheckBox(" Print Stroke", m_print_stroke);
		chkPrintStroke.setPreferredSize(new Dimension(100, 20));
		chkPrintStroke.setOpaque(false);
		chkPNGTitle = new JCheckBox(" PNG Title", m_PNG_title);
		chkPNGTitle.setPreferredSize(new Dimension(100, 20));
		chkPNGTitle.setOpaque(false);
		chkPNGAntiAlias = new JCheckBox(" Anti-Alias", m_PNG_antialias);
		chkPNGAntiAlias.setPreferredSize(new Dimension(100, 20));
		chkPNGAntiAlias.setOpaque(false);
		chkPNGFill = new JCheckBox(" PNG Fill", m_PNG_fill);
		chkPNGFill.setPreferredSize(new Dimension(100, 20));
		chkPNGFill.setOpaque(false);

		JLabel  lblPrintPixels = new JLabel("pixels");
		lblPrintPixels.setPreferredSize(new Dimension(70, 20));
		lblPrintPixels.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel  lblPNGPixels = new JLabel("pixels");
		lblPNGPixels.setPreferredSize(new Dimension(70, 20));
		lblPNGPixels.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel  lblSVGPixels = new JLabel("pixels");
		lblSVGPixels.setPreferredSize(new Dimension(70, 20));
		lblSVGPixels.setHorizontalAlignment(SwingConstants.CENTER);

		// Blank labels with fixed preferred sizes act as spacers inside the FlowLayout rows,
		// holding the checkboxes and fields in place.
		JLabel  lblPrintEmpty1 = new JLabel("");
		lblPrintEmpty1.setPreferredSize(new Dimension(50, 20));
		JLabel  lblPNGEmpty1 = new JLabel("");
		lblPNGEmpty1.setPreferredSize(new Dimension(50, 20));
		JLabel  lblSVGEmpty1 = new JLabel("");
		lblSVGEmpty1.setPreferredSize(new Dimension(85, 20));

		JLabel  lblPrintEmpty2 = new JLabel("");
		lblPrintEmpty2.setPreferredSize(new Dimension(50, 20));
		JLabel  lblPrintEmpty3 = new JLabel("");
		lblPrintEmpty3.setPreferredSize(new Dimension(30, 20));
		JLabel  lblPNGEmpty2 = new JLabel("");
		// Wider than the Print tab's spacer because the PNG anti-alias row has no stroke checkbox
		// after it.
		lblPNGEmpty2.setPreferredSize(new Dimension(155, 20));
		JLabel  lblPNGEmpty3 = new JLabel("");
		lblPNGEmpty3.setPreferredSize(new Dimension(30, 20));
		JLabel  lblSVGEmpty2 = new JLabel("");
		lblSVGEmpty2.setPreferredSize(new Dimension(85, 20));
		JLabel  lblSVGEmpty3 = new JLabel("");
		lblSVGEmpty3.setPreferredSize(new Dimension(30, 20));

		JPanel  pnlPrintStrokeWidth = new JPanel();
		pnlPrintStrokeWidth.setOpaque(false);
		pnlPrintStrokeWidth.add(lblPrintStrokeWidth);
		pnlPrintStrokeWidth.add(txtPrintStrokeWidth);
		pnlPrintStrokeWidth.add(lblPrintPixels);
		pnlPrintStrokeWidth.add(lblPrintEmpty3);
		JPanel  pnlPrintTitle = new JPanel();
		pnlPrintTitle.setOpaque(false);
		pnlPrintTitle.add(chkPrintTitle);
		pnlPrintTitle.add(lblPrintEmpty1);
		pnlPrintTitle.add(chkPrintFill);
		JPanel  pnlPrintAntiAlias = new JPanel();
		pnlPrintAntiAlias.setOpaque(false);
		pnlPrintAntiAlias.add(chkPrintAntiAlias);
		pnlPrintAntiAlias.add(lblPrintEmpty2);
		pnlPrintAntiAlias.add(chkPrintStroke);
		// Each tab is a vertical BoxLayout stack: title row, anti-alias row, stroke-width row and
		// color panel, with a 20-pixel top border below the tabs.
		JPanel  PrintPanel = new JPanel();
		PrintPanel.setOpaque(false);
		PrintPanel.setLayout(new BoxLayout(PrintPanel, BoxLayout.Y_AXIS));
		PrintPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		PrintPanel.add(pnlPrintTitle);
		PrintPanel.add(pnlPrintAntiAlias);
		PrintPanel.add(pnlPrintStrokeWidth);
		PrintPanel.add(clrPrintPanel);

		JPanel  pnlPNGStrokeWidth = new JPanel();
		pnlPNGStrokeWidth.setOpaque(false);
		pnlPNGStrokeWidth.add(lblPNGStrokeWidth);
		pnlPNGStrokeWidth.add(txtPNGStrokeWidth);
		pnlPNGStrokeWidth.add(lblPNGPixels);
		pnlPNGStrokeWidth.add(lblPNGEmpty3);
		JPanel  pnlPNGTitle = new JPanel();
		pnlPNGTitle.setOpaque(false);
		pnlPNGTitle.add(chkPNGTitle);
		pnlPNGTitle.add(lblPNGEmpty1);
		pnlPNGTitle.add(chkPNGFill);
		JPanel  pnlPNGAntiAlias = new JPanel();
		pnlPNGAntiAlias.setOpaque(false);
		pnlPNGAntiAlias.add(chkPNGAntiAlias);
		pnlPNGAntiAlias.add(lblPNGEmpty2);
		JPanel  PNGPanel = new JPanel();
		PNGPanel.setOpaque(false);
		PNGPanel.setLayout(new BoxLayout(PNGPanel, BoxLayout.Y_AXIS));
		PNGPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		PNGPanel.add(pnlPNGTitle);
		PNGPanel.add(pnlPNGAntiAlias);
		PNGPanel.add(pnlPNGStrokeWidth);
		PNGPanel.add(clrPNGPanel);

		JPanel  pnlSVGStrokeWidth = new JPanel();
		pnlSVGStrokeWidth.setOpaque(false);
		pnlSVGStrokeWidth.add(lblSVGStrokeWidth);
		pnlSVGStrokeWidth.add(txtSVGStrokeWidth);
		pnlSVGStrokeWidth.add(lblSVGPixels);
		pnlSVGStrokeWidth.add(lblSVGEmpty3);
		// The SVG tab has no title or anti-alias options, so its first two rows hold only blank
		// spacers and it keeps the same four-row stack as the other tabs.
		JPanel  pnlSVGTitle = new JPanel();
		pnlSVGTitle.setOpaque(false);
		pnlSVGTitle.add(lblSVGEmpty1);
		JPanel  pnlSVGAntiAlias = new JPanel();
		pnlSVGAntiAlias.setOpaque(false);
		pnlSVGAntiAlias.add(lblSVGEmpty2);
		JPanel  SVGPanel = new JPanel();
		SVGPanel.setOpaque(false);
		SVGPanel.setLayout(new BoxLayout(SVGPanel, BoxLayout.Y_AXIS));
		SVGPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		SVGPanel.add(pnlSVGTitle);
		SVGPanel.add(pnlSVGAntiAlias);
		SVGPanel.add(pnlSVGStrokeWidth);
		SVGPanel.add(clrSVGPanel);

		// OK records acceptance before hiding the dialog; hiding is what lets the blocked
		// setVisible(true) in showDialog return.
		btnOK.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				ok = true;
				dialog.setVisible(false);
				}
			});
		JButton btnCancel = new JButton("Cancel");
		// Cancel only hides the dialog, leaving ok false.
		btnCancel.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				dialog.setVisible(false);
				}
			});

		// Blank label puts a 30-pixel gap between the two buttons.
		JLabel  lbl = new JLabel("");
		btnOK.setPreferredSize(new Dimension(80, 25));
		lbl.setPreferredSize(new Dimension(30, 25));
		btnCancel.setPreferredSize(new Dimension(80, 25));

		JPanel bottomPanel = new JPanel();
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
		bottomPanel.setOpaque(false);
		bottomPanel.add(btnOK);
		bottomPanel.add(lbl);
		bottomPanel.add(btnCancel);

		// Space-padded titles widen the tab headers.
		tabPane.addTab("      Print     ", PrintPanel);
		tabPane.addTab("       PNG      ", PNGPanel);
		tabPane.addTab("       SVG      ", SVGPanel);

		// Tabs go at the top of the BorderLayout and the button row at the bottom.
		add(tabPane, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);
		}

	/**
	 * Parses the print width text; on any failure (empty or non-numeric text) it logs to standard
	 * output and returns the default 1, so "2.5" gives 2.5 and "abc" gives 1. Float.parseFloat
	 * ignores surrounding whitespace and passes negatives through, so no range check happens here.
	 */
	public static float getPrintStrokeWidth()
		{
		float fTemp = 1;
		try {fTemp = Float.parseFloat(txtPrintStrokeWidth.getText());}
		catch(Exception ex)
			{
			System.out.println("Export Setup Print text error = " + ex);
			}
		return fTemp;
		}

	/**
	 * Same parse-with-default-1 rule as getPrintStrokeWidth, applied to the PNG field.
	 */
	public static float getPNGStrokeWidth()
		{
		float fTemp = 1;
		try {fTemp = Float.parseFloat(txtPNGStrokeWidth.getText());}
		catch(Exception ex)
			{
			System.out.println("Export Setup PNG text error = " + ex);
			}
		return fTemp;
		}

	/**
	 * Same parse-with-default-1 rule, applied to the SVG field.
	 */
	public static float getSVGStrokeWidth()
		{
		float fTemp = 1;
		try {fTemp = Float.parseFloat(txtSVGStrokeWidth.getText());}
		catch(Exception ex)
			{
			System.out.println("Export Setup SVG text error = " + ex);
			}
		return fTemp;
		}

	/**
	 * Cancel does not reset the widgets, so this and the other boolean getters reflect any edits
	 * made before cancelling; a caller that wants Cancel to discard edits must ignore them when
	 * showDialog returns false.
	 */
	public static boolean getPrintTitle()
		{
		return chkPrintTitle.isSelected();
		}

	public static boolean getPNGTitle()
		{
		return chkPNGTitle.isSelected();
		}

	public static boolean getPrintAntiAlias()
		{
		return chkPrintAntiAlias.isSelected();
		}

	public static boolean getPNGAntiAlias()
		{
		return chkPNGAntiAlias.isSelected();
		}

	public static boolean getPrintFill()
		{
		return chkPrintFill.isSelected();
		}

	public static boolean getPNGFill()
		{
		return chkPNGFill.isSelected();
		}

	public static boolean getPrintStroke()
		{
		return chkPrintStroke.isSelected();
		}

	/**
	 * Returns the color the print tab's PaintPanel holds at call time, with the same Cancel caveat
	 * as the checkboxes.
	 */
	public static Color getPrintColor()
		{
		return clrPrintPanel.getColor();
		}

	public static Color getPNGColor()
		{
		return clrPNGPanel.getColor();
		}

	public static Color getSVGColor()
		{
		return clrSVGPanel.getColor();
		}

	/**
	 * Wraps this panel in a new modal dialog, blocks until OK, Cancel or the window's close button
	 * hides it, then disposes the dialog and returns the flag. Closing the window leaves ok false,
	 * the same as Cancel, because a JDialog hides on close by default.
	 */
	public boolean showDialog(JFrame parent)
		{
		// Reset so an OK from an earlier call does not carry over.
		ok = false;
		dialog = new JDialog(parent, " Print / Export Setup Dialog", true);
		dialog.add(this);
		// Makes the Enter key trigger OK.
		dialog.getRootPane().setDefaultButton(btnOK);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationByPlatform(true);
		// Modal, so execution pauses here until one of the listeners or the close button hides the
		// dialog.
		dialog.setVisible(true);
		// Frees the native window; the panel can be shown again because the next call builds a
		// fresh dialog.
		dialog.dispose();
		return ok;
		}
	}

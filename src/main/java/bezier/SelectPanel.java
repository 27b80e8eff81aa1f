/*
 * Lays out the fixed set of buttons used to pick a drawing object. The first two share one row
 * inside a spacer panel and the rest flow below it.
 */
package bezier;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SelectPanel extends JPanel
	{
	/**
	 * Static, so every SelectPanel shares these eleven buttons; a Swing component has one parent,
	 * so building another panel moves them.
	 */
	public static final ObjectButton[]  btnObject =	{
		new ObjectButton(100, 90, main.defpolyLine),
		new ObjectButton(100, 90, main.defpolyBezier),
		new ObjectButton(100, 90, main.defquadBezier),
		new ObjectButton(100, 90, main.defEllipse),
		new ObjectButton(100, 90, main.defHyperbola),
		new ObjectButton(100, 90, main.defStar),
		new ObjectButton(100, 90, main.defTear),
		new ObjectButton(100, 90, main.defLimacon),
		new ObjectButton(100, 90, main.defConchoid),
		new ObjectButton(100, 90, main.defhypoTrochoid),
		new ObjectButton(100, 90, main.defepiTrochoid) };

	public SelectPanel()
		{
		setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		setOpaque(false);
		setPreferredSize(new Dimension(400, 380));
		setLayout(new FlowLayout(FlowLayout.CENTER, 25, 20));

		JPanel pnlspacer = new JPanel();
		pnlspacer.setOpaque(false);
		pnlspacer.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 0));
		pnlspacer.setPreferredSize(new Dimension(350, 90));
		pnlspacer.add(btnObject[0]);
		pnlspacer.add(btnObject[1]);
		add(pnlspacer);

		// Starts at 2 because indices 0 and 1 were already placed in the spacer row.
		for(int i = 2; i < btnObject.length; i++)
			add(btnObject[i]);
		}
	}

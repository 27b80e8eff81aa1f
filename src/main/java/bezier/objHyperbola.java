/*
 * Builds the hyperbola outline from cubic Bézier pieces, using inherited pt values as scale,
 * rotation and percentage inputs and opt[1] to choose one of seven layouts. getShape rebuilds the
 * curves on every call into static fields shared by all instances, then rotates the assembled
 * path.
 */
package bezier;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

public class objHyperbola extends objParms
	{
	private static CubicCurve2D.Float	cubic1, cubic2;
	private static Path2D	path;
	private float   fTemp;

	public objHyperbola(int[] m_opt, float[] m_pt)
		{
		super("Hyperbola", new String[] {"# Planets", "# of Replicates", ""},
		 new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "10", "12", "15", "18", "20"},
		 new String[]{"1    YY", "2    YY", "4    YY", "3 XYYX", "1    XY", "2    XY", "4    XY"},
		 null,
		 new String[]{"Origin", "Scale", "Angle", "Range (%)", "Minimum (%)", ""},
		 new int[]{2, 2, 1, 1, 1, 0},
		 m_opt, m_pt);
		}

	@Override
	public Shape getShape(int sz)
		{
		// Maps pt[6], read as a percentage, to the control-point factor: 25 gives 0, 50 gives 1/3
		// and 100 gives 1, where the control points land on the end points and the curve is
		// straight; below 25 the factor goes negative.
		fTemp = (((pt[6] * 4) / 100)-1)/3;
		// Seven cases, one for each entry of the second option list given to super; any other
		// opt[1] leaves path as an earlier call left it.
		switch(opt[1])
			{
			case 0:
				cubic1 = new CubicCurve2D.Float(sz * pt[2], -sz * pt[3], sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * pt[2], -sz * pt[3]);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
			break;
			case 1:
				cubic1 = new CubicCurve2D.Float(sz * pt[2], -sz * pt[3], sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * pt[2], -sz * pt[3]);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
				// With connect false the second copy stays a separate subpath; it differs from the
				// first only in the -1 fourth argument.
				path.append(getFlipC(cubic1, sz, 1, -1, false), false);
			break;
			case 2:
				cubic1 = new CubicCurve2D.Float(sz * pt[2], -sz * pt[3], sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * pt[2], -sz * pt[3]);
				cubic2 = new CubicCurve2D.Float(-sz * pt[2], -sz * pt[3], -sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * fTemp * pt[2], sz * fTemp * pt[3], -sz * pt[2], sz * pt[3]);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
				// With connect true each appended piece is joined to the end of the previous one,
				// and closePath then turns the four pieces into one closed outline.
				path.append(getFlipC(cubic2, sz, 1, 1, false), true);
				path.append(getFlipC(cubic1, sz, 1, -1, true), true);
				path.append(getFlipC(cubic2, sz, -1, 1, true), true);
				path.closePath();
			break;
			case 3:
				cubic1 = new CubicCurve2D.Float(sz * pt[2], -sz * pt[3], sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * fTemp * pt[2], -sz * fTemp * pt[3], -sz * pt[2], -sz * pt[3]);
				// Ends on the y axis at pt[5] percent of the y extent, so pt[5] = 50 puts the end
				// point at (0, -sz*pt[3]/2).
				cubic2 = new CubicCurve2D.Float(-sz * pt[2], -sz * pt[3], -sz * fTemp * pt[2], -sz * fTemp * pt[3], 0, -sz * fTemp * pt[5] * pt[3] / 100, 0, -sz * pt[5] * pt[3] / 100);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
				path.append(getFlipC(cubic2, sz, 1, 1, false), true);
				path.append(getFlipC(cubic2, sz, -1, 1, true), true);
				path.closePath();
			break;
			case 4:
				// Runs from the x axis at (sz*pt[2], 0) to the y axis at (0, -sz*pt[3]), with
				// control points pulled toward the origin by fTemp.
				cubic1 = new CubicCurve2D.Float(sz * pt[2], 0, sz * fTemp * pt[2], 0, 0, -sz * fTemp * pt[3], 0, -sz * pt[3]);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
			break;
			case 5:
				cubic1 = new CubicCurve2D.Float(sz * pt[2], 0, sz * fTemp * pt[2], 0, 0, -sz * fTemp * pt[3], 0, -sz * pt[3]);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
				path.append(getFlipC(cubic1, sz, -1, 1, true), true);
			break;
			case 6:
				cubic1 = new CubicCurve2D.Float(sz * pt[2], 0, sz * fTemp * pt[2], 0, 0, -sz * fTemp * pt[3], 0, -sz * pt[3]);
				path = new Path2D.Float(getFlipC(cubic1, sz, 1, 1, false));
				path.append(getFlipC(cubic1, sz, -1, 1, true), true);
				path.append(getFlipC(cubic1, sz, -1, -1, false), true);
				path.append(getFlipC(cubic1, sz, 1, -1, true), true);
				path.closePath();
			break;
			}
	// Rotates by pt[4] through getRotate; createTransformedShape returns a new shape, so the
	// caller never receives the shared static path itself.
	return getRotate(sz, pt[4]).createTransformedShape(path);
	}
}

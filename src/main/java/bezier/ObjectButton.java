/*
 * Makes a button whose icon is its default object's outline at size 500, scaled to fit an image 20
 * pixels smaller than the button each way.
 */
package bezier;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A Select button: its icon is the shape of its default object, drawn to fit.
 */
public class ObjectButton extends JButton {

    public objParms obj;

    public ObjectButton(int w, int h, objParms o) {
        obj = o;
        setPreferredSize(new Dimension(w, h));

        BufferedImage img = new BufferedImage(w - 20, h - 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(main.clrBorder);
        Shape shape = o.getShape(500);
        Rectangle2D box = shape.getBounds2D();
        // Two more pixels of margin keep the stroke inside; a 100-pixel button and a 100-wide
        // shape give 78 / 100 = 0.78, the smaller ratio deciding.
        double scale = Math.min((w - 22) / box.getWidth(), (h - 22) / box.getHeight());
        AffineTransform fit = AffineTransform.getTranslateInstance((w - 20) / 2.0, (h - 20) / 2.0);
        fit.scale(scale, scale);
        // The steps apply last first: the shape's centre moves to 0, is scaled, then moves to the
        // image centre.
        fit.translate(-box.getCenterX(), -box.getCenterY());
        g2.draw(fit.createTransformedShape(shape));
        g2.dispose();
        setIcon(new ImageIcon(img));
    }
}

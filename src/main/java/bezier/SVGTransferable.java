/*
 * Puts an SVG path string on the clipboard as a complete SVG document in the program's SVG flavor,
 * styled from the saved SVG color and stroke-width properties. The path element is built once in
 * the constructor, so property changes after construction do not affect it. getTransferData wraps
 * the element in a fixed header and returns the bytes as a stream.
 */
package bezier;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;

class SVGTransferable implements Transferable
	{
	private String	strPath;

	public SVGTransferable(String m_str)
		{
		// The color property is parsed as an int and written in hex with its first two digits
		// dropped, so an eight-digit value such as a negative int leaves six. m_str goes in
		// verbatim as the d attribute.
		strPath = "    <path\n        style='fill:none;stroke:#" + Integer.toHexString(Integer.parseInt(MainFrame.pgmProp.getProperty("SVGColor", "-16777216"))).substring(2) + ";stroke-width:" + MainFrame.pgmProp.getProperty("SVGStrokeWidth", "1") + "px'\n" + "        d='" + m_str + "'\n        id='BezierDraw' />\n";
		}

	public DataFlavor[] getTransferDataFlavors()
		{
		return new DataFlavor[] {main.flavSVG};
		}

	public boolean isDataFlavorSupported(DataFlavor flavor)
		{
		return flavor.equals(main.flavSVG);
		}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
		{
		// Any flavor other than main.flavSVG throws UnsupportedFlavorException.
		if(flavor.equals(main.flavSVG))
			return new ByteArrayInputStream(("<?xml version='1.0' encoding='UTF-8' standalone='no'?>\n" +
			 "<!-- Created with BezierDraw v1.52 (http://drawing.example) -->\n\n" +
			 "<svg\n" +
			 "    xmlns:dc='http://purl.org/dc/elements/1.1/'\n" +
			 "    xmlns:cc='http://creativecommons.org/ns#'\n" +
			 "    xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'\n" +
			 "    xmlns:svg='http://www.w3.org/2000/svg'\n" +
			 "    xmlns:inkscape='http://www.inkscape.org/namespaces/inkscape'\n" +
			 "    xmlns='http://www.w3.org/2000/svg'\n" +
			 "    version='1.1'\n" +
			 "    height='297mm'\n" +
			 "    width='210mm'>\n" +
			 "    <metadata>\n" +
			 "        <rdf:RDF>\n" +
			 "            <cc:Work rdf:about=''>\n" +
			 "                <dc:format>image/svg+xml</dc:format>\n" +
			 "                <dc:type rdf:resource='http://purl.org/dc/dcmitype/StillImage' />\n" +
			 "            </cc:Work>\n" +
			 "        </rdf:RDF>\n" +
			 "    </metadata>\n" + strPath +
			 "</svg>\n").getBytes());

		else
			throw new UnsupportedFlavorException(flavor);
		}
	}

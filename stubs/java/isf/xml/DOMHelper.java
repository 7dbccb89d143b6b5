// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Utilidades sobre documentos DOM. */
public class DOMHelper {

	/** Primer elemento del documento con esa etiqueta, o null. */
	public static Node getNodeByKey(Document doc, String key) {
		return doc.getElementsByTagName(key).item(0);
	}

	/** Todos los elementos con esa etiqueta, en orden del documento. */
	public static NodeList getNodeListByKey(Document doc, String key) {
		return doc.getElementsByTagName(key);
	}

	/** Texto del nodo (sin espacios a los lados), o null. */
	public static String getNodeValue(Node node) {
		if (node == null) {
			return null;
		}
		String text = node.getTextContent();
		return (text == null || text.trim().length() == 0) ? null : text.trim();
	}

	/** Texto del hijo 'key' de 'parent' (los hijos directos primero), o null. */
	public static String getValueFromNode(Node parent, String key) {
		if (parent == null) {
			return null;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && key.equals(child.getNodeName())) {
				return getNodeValue(child);
			}
		}
		return null;
	}

	/** Crea un elemento con su texto (si no es null) como ultimo hijo de 'parent'. */
	public static Node insertNewChildElement(Node parent, String tagName, String value) {
		Document doc = parent.getOwnerDocument();
		Node element = doc.createElement(tagName);
		if (value != null) {
			element.appendChild(doc.createTextNode(value));
		}
		parent.appendChild(element);
		return element;
	}

	/** Analiza el fragmento XML y copia su raiz bajo 'parent'. */
	public static void cloneStringDOMIntoNode(String xml, Node parent) throws Exception {
		Document fragment = parse(xml);
		parent.appendChild(parent.getOwnerDocument().importNode(fragment.getDocumentElement(), true));
	}

	/** Documento DOM a partir de su texto XML. */
	public static Document stringToDOM(String xml) {
		try {
			return parse(xml);
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a valid XML document: " + e.getMessage(), e);
		}
	}

	/** Texto XML del documento: la cabecera seguida del elemento raiz. */
	public static String domToString(Document doc) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(writer));
			return XMLHelper.getHeader() + writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}

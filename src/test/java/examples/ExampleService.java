package examples;

import isf.servlets.RequestDOMImp;
import isf.servlets.Result;
import isf.servlets.ResultDOMImpl;
import isf.servlets.Request;
import isf.servlets.Service;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The small service that the example activities run. A request with {@code <invoices>N</invoices>} answers
 * N {@code <invoice>} elements; any other request is answered with its own elements and {@code <processResult>0</processResult>}.
 */
public class ExampleService implements Service {
	public Result execute(Request request) throws Exception {
		Document in = ((RequestDOMImp) request).getDocument();
		ResultDOMImpl result = new ResultDOMImpl();
		Document out = result.getDocument();
		// When an invoices element is present, it decides the answer and the echo below is
		// skipped.
		Node invoices = in.getElementsByTagName("invoices").item(0);
		if (invoices != null) {
			// The text must parse as an integer, otherwise NumberFormatException. "3" gives
			// invoices 1, 2 and 3. Zero or a negative number gives none.
			for (int i = 1; i <= Integer.parseInt(invoices.getTextContent().trim()); i++) {
				out.getDocumentElement().appendChild(out.createElement("invoice")).setTextContent(Integer.toString(i));
			}
			return result;
		}
		for (Node child = in.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
			// Only element children are copied, and any incoming processResult is dropped. The
			// answer then has exactly one processResult, and it is 0.
			if (child.getNodeType() == Node.ELEMENT_NODE && !"processResult".equals(child.getNodeName())) {
				out.getDocumentElement().appendChild(out.importNode(child, true));
			}
		}
		out.getDocumentElement().appendChild(out.createElement("processResult")).setTextContent("0");
		return result;
	}

	/** A request document: the header and {@code <content>}, with the given elements. */
	static Document document(String elements) {
		return isf.xml.DOMHelper.stringToDOM(isf.xml.XMLHelper.getHeader() + "<content>" + elements + "</content>");
	}
}

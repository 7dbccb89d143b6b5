// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

import isf.xml.DOMHelper;

import org.w3c.dom.Document;

/** Resultado sobre un documento DOM cuya raiz es &lt;content&gt;. */
public class ResultDOMImpl implements Result {
	public static final String ROOT = "content";

	protected Document _document;

	public ResultDOMImpl() throws InvalidResult {
		try {
			_document = DOMHelper.newDocument();
			_document.appendChild(_document.createElement(ROOT));
		} catch (Exception e) {
			throw new InvalidResult(e.getMessage());
		}
	}

	public ResultDOMImpl(Document document) {
		_document = document;
	}

	public Document getDocument() {
		return _document;
	}

	public void setMethod(Method method) {
		if (method != null && method.getMethodName() != null) {
			_document.getDocumentElement().setAttribute("method", method.getMethodName());
		}
	}

	/** Cabecera XML seguida de la raiz. */
	public String toString() {
		return DOMHelper.domToString(_document);
	}
}

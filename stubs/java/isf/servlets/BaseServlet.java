// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

import isf.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Servlet de mantenimiento: recibe por POST un documento XML cuya raiz es
 * &lt;content method=".." ...&gt;, crea la peticion y el servicio configurados para ese
 * metodo (init-params "metodo.request" y "metodo.service") y responde con el XML del
 * resultado. Los errores se responden como &lt;content&gt;&lt;error code=".."&gt;mensaje&lt;/error&gt;&lt;/content&gt;,
 * con los mensajes del bundle que indica el context-param "errorBundle".
 */
public class BaseServlet extends HttpServlet {
	public static final String ROOT = "content";
	public static final long STREAM_ERROR = 1;
	public static final long XML_STREAM_ERROR = 2;
	public static final long XML_PARSER_ERROR = 3;
	public static final long TAGS_ERROR = 4;
	public static final long UNKNOWN_ERROR = -1;

	protected void doPost(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
			throws ServletException, IOException {
		String answer;
		Locale locale = Locale.getDefault();
		try {
			byte[] body = httpRequest.getInputStream().readAllBytes();
			if (body.length == 0) {
				throw new BusinessRuleException(message(STREAM_ERROR, locale), STREAM_ERROR);
			}
			Document document = parse(new ByteArrayInputStream(body), locale);
			Element root = document.getDocumentElement();
			String method = root.getAttribute("method");
			String requestClass = getInitParameter(method + ".request");
			String serviceClass = getInitParameter(method + ".service");
			if (!ROOT.equals(root.getNodeName()) || requestClass == null || serviceClass == null) {
				throw new BusinessRuleException(message(TAGS_ERROR, locale) + ": method " + method, TAGS_ERROR);
			}
			if (root.hasAttribute("language")) {
				locale = new Locale(root.getAttribute("language"), root.getAttribute("country"));
			}
			Request request = (Request) Class.forName(requestClass).getConstructor(Document.class).newInstance(document);
			Service service = (Service) Class.forName(serviceClass).getDeclaredConstructor().newInstance();
			answer = service.execute(request).toString();
		} catch (BusinessRuleException e) {
			answer = error(e.getErrorCode(), e.getMessage());
		} catch (Exception e) {
			Log.getInstance().error(getClass().getName() + ": " + e);
			answer = error(UNKNOWN_ERROR, message(UNKNOWN_ERROR, locale) + ": " + e);
		}
		httpResponse.setContentType("text/xml");
		httpResponse.setCharacterEncoding("UTF-8");
		httpResponse.getWriter().write(answer);
	}

	private Document parse(InputStream in, Locale locale) throws BusinessRuleException, IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (SAXException e) {
			throw new BusinessRuleException(message(XML_STREAM_ERROR, locale) + ": " + e.getMessage(), XML_STREAM_ERROR);
		} catch (ParserConfigurationException e) {
			throw new BusinessRuleException(message(XML_PARSER_ERROR, locale) + ": " + e.getMessage(), XML_PARSER_ERROR);
		}
	}

	private String message(long code, Locale locale) {
		String bundle = getServletContext().getInitParameter("errorBundle");
		return ResourceBundle.getBundle(bundle, locale).getString(Long.toString(code));
	}

	private static String error(long code, String message) {
		try {
			ResultDOMImpl result = new ResultDOMImpl();
			Element error = result.getDocument().createElement("error");
			error.setAttribute("code", Long.toString(code));
			error.setTextContent(message);
			result.getDocument().getDocumentElement().appendChild(error);
			return result.toString();
		} catch (InvalidResult e) {
			throw new IllegalStateException(e);
		}
	}
}

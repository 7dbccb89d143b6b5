/*
 * createDocument asks ExampleService for INVOICES invoice elements. getItemVector then takes the
 * text of each invoice as one item, and getTransportString wraps a single item into its own
 * content request. changeStatusDomain changes nothing in the domain after an item is registered.
 */
package examples;

import isf.domain.gcwa.GcwaRegisterActivity;
import isf.servlets.RequestDOMImp;
import isf.xml.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Registers the day's invoices as tasks of the activity with code 102 (price invoice). */
public class ExampleRegisterActivity extends GcwaRegisterActivity {
	/**
	 * ExampleService answers this count with invoices numbered 1 to 6, so six items are
	 * registered.
	 */
	public static final int INVOICES = 6;

	public ExampleRegisterActivity() {
		super(102);
		domain_ = new ExampleService();
		request_ = new RequestDOMImp(null);
	}

	public Document createDocument() {
		return ExampleService.document("<invoices>" + INVOICES + "</invoices>");
	}

	public Vector getItemVector(Document doc) {
		Vector items = new Vector();
		NodeList invoices = doc.getElementsByTagName("invoice");
		for (int i = 0; i < invoices.getLength(); i++) {
			// Each item is the invoice's text, such as "3", which getTransportString puts back
			// inside an invoice element.
			items.add(invoices.item(i).getTextContent());
		}
		return items;
	}

	public String getTransportString(Object item) {
		return XMLHelper.getHeader() + "<content><invoice>" + item + "</invoice></content>";
	}

	public void changeStatusDomain(Object item) {
	}
}

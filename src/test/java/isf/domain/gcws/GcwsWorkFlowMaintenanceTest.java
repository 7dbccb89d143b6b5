/*
 * Tests workflow design through GcwsWorkFlowMaintenance. It saves a design scheme from example
 * XML, saves a changed version, publishes a design to the production tables and rebuilds the
 * design from production. It also checks the business errors a bad design raises. Each test starts
 * from a reset database, and each helper wraps one request type. changedBilling derives the second
 * design from the first by text edits, so the example file must match its patterns.
 */
package isf.domain.gcws;

import static isf.TestDatabase.count;
import static isf.TestDatabase.example;
import static isf.TestDatabase.value;
import static isf.TestServers.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import isf.TestDatabase;
import isf.servlets.BusinessRuleException;
import isf.servlets.gcws.RequestSetDesignSchemeWithProductionDOMImp;
import isf.servlets.gcws.RequestWfMntPassSchemeDOMImp;
import isf.servlets.gcws.RequestWfMntSetSchemeDOMImp;

import org.junit.Before;
import org.junit.Test;

public class GcwsWorkFlowMaintenanceTest {
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	private static String design(String xml) throws Exception {
		return request(new GcwsWorkFlowMaintenance(), RequestWfMntSetSchemeDOMImp.class, xml);
	}

	private static String publish(long id) throws Exception {
		// The design id is put in by replacing every '>1<' in the example, so no other value in
		// that file may be exactly 1.
		return request(new GcwsWorkFlowMaintenance(), RequestWfMntPassSchemeDOMImp.class,
			example("passDesignSchemeToProduction-1.xml").replace(">1<", ">" + id + "<"));
	}

	/**
	 * Returns the error code of a design expected to fail; return 0 follows fail only because the
	 * compiler needs it.
	 */
	private static long errorCode(String xml) throws Exception {
		try {
			design(xml);
		} catch (BusinessRuleException e) {
			return e.getErrorCode();
		}
		fail("no business error");
		return 0;
	}

	/** The billing design changed: activity 3 and its rule dropped, activity 1 renamed. */
	private static String changedBilling() throws Exception {
		// The added Id elements make the request change design 1 and activities 1 and 2 in place.
		// The greedy .* patterns stop at line ends, each removing from activity 3, or the rule
		// from 2, to the last matching closing tag on that line.
		return example("setDesignScheme-billing.xml")
			.replace("<Name>Billing</Name>", "<Id>1</Id><Name>Billing</Name>")
			.replace("<CodDevelop>1</CodDevelop>", "<Id>1</Id><CodDevelop>1</CodDevelop>")
			.replace("Register invoices", "Register the invoices")
			.replace("<CodDevelop>2</CodDevelop>", "<Id>2</Id><CodDevelop>2</CodDevelop>")
			.replaceAll("<Activity><CodDevelop>3.*</Activity>", "")
			.replaceAll("<Rule><SourceCodDevelop>2.*</Rule>", "");
	}

	@Test
	public void designScheme() throws Exception {
		String result = design(example("setDesignScheme-billing.xml"));
		assertTrue(result, result.contains("<Id>1</Id>"));
		assertEquals(3, count("SELECT COUNT(*) FROM GCWS_ACTIVITY_DESIGN WHERE WORKFLOW_DESIGN_ID=1"));
		assertEquals(2, count("SELECT COUNT(*) FROM GCWS_RULES_DESIGN WHERE WORKFLOW_DESIGN_ID=1"));

		// Design 1 is changed in place: activity 1 is renamed, activity 3 is deleted and one of
		// the two rules is left.
		design(changedBilling());
		assertEquals("Register the invoices", value("SELECT ACTIVITY_NAME FROM GCWS_ACTIVITY_DESIGN WHERE ACTIVITY_ID=1"));
		assertEquals(0, count("SELECT COUNT(*) FROM GCWS_ACTIVITY_DESIGN WHERE ACTIVITY_ID=3"));
		assertEquals(1, count("SELECT COUNT(*) FROM GCWS_RULES_DESIGN"));
	}

	@Test
	public void publishToProduction() throws Exception {
		design(example("setDesignScheme-billing.xml"));
		String result = publish(1);
		assertTrue(result, result.contains("<WorkflowId>1</WorkflowId>"));
		assertEquals("Billing", value("SELECT WORKFLOW_NAME FROM GCWS_WORKFLOW WHERE WORKFLOW_ID=1"));
		// The joins check that production rows keep the design's ids, user codes and rule
		// expressions.
		assertEquals(3, count("SELECT COUNT(*) FROM GCWS_ACTIVITY A, GCWS_ACTIVITY_DESIGN D"
			+ " WHERE A.ACTIVITY_ID=D.ACTIVITY_ID AND A.WORKFLOW_ID=1 AND A.CODE_USER=D.CODE_USER"));
		assertEquals(2, count("SELECT COUNT(*) FROM GCWS_RULES R, GCWS_RULES_DESIGN D"
			+ " WHERE R.RULE_ID=D.RULE_ID AND R.WORKFLOW_ID=1 AND R.RULE_EXPRESSION=D.RULE_EXPRESSION"));

		// published again after the design dropped an activity: production drops it too
		design(changedBilling());
		publish(1);
		assertEquals(0, count("SELECT COUNT(*) FROM GCWS_ACTIVITY WHERE ACTIVITY_ID=3"));
		assertEquals(2, count("SELECT COUNT(*) FROM GCWS_ACTIVITY WHERE WORKFLOW_ID=1"));
		assertEquals("Register the invoices", value("SELECT ACTIVITY_NAME FROM GCWS_ACTIVITY WHERE ACTIVITY_ID=1"));
		assertEquals(1, count("SELECT COUNT(*) FROM GCWS_RULES WHERE WORKFLOW_ID=1"));
	}

	@Test
	public void rebuildDesignFromProduction() throws Exception {
		design(example("setDesignScheme-billing.xml"));
		publish(1);
		design(changedBilling());
		// Rebuilding from production brings back the published design over the changed one: the
		// old activity name, three activities and two rules.
		String result = request(new GcwsWorkFlowMaintenance(), RequestSetDesignSchemeWithProductionDOMImp.class,
			example("setDesignSchemeWithProduction.xml"));
		assertTrue(result, result.contains("<WorkflowId>1</WorkflowId>"));
		assertEquals("Register invoices", value("SELECT ACTIVITY_NAME FROM GCWS_ACTIVITY_DESIGN WHERE ACTIVITY_ID=1"));
		assertEquals(3, count("SELECT COUNT(*) FROM GCWS_ACTIVITY_DESIGN WHERE WORKFLOW_DESIGN_ID=1"));
		assertEquals(2, count("SELECT COUNT(*) FROM GCWS_RULES_DESIGN WHERE WORKFLOW_DESIGN_ID=1"));
	}

	@Test
	public void designErrors() throws Exception {
		design(example("setDesignScheme-billing.xml"));
		// an activity code that another design already uses
		assertEquals(-5, errorCode(example("setDesignScheme-billing.xml")));
		// Without Name the design is refused with -1.
		assertEquals(-1, errorCode(example("setDesignScheme-billing.xml").replace("<Name>Billing</Name>", "")));
		// A rule from code 1 to code 9 appended to the report design gives -7.
		assertEquals(-7, errorCode(example("setDesignScheme-report.xml")
			.replace("</content>", "<Rule><SourceCodDevelop>1</SourceCodDevelop><TargetCodDevelop>9</TargetCodDevelop>"
				+ "<RuleExpression>OK</RuleExpression></Rule></content>")));
		// A single design row shows that none of the refused requests stored anything.
		assertEquals(1, count("SELECT COUNT(*) FROM GCWS_WORKFLOW_DESIGN"));
	}
}

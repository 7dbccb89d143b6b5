/*
 * Drives setPlan requests through GcwmPlanMaintenance against a freshly reset test database. It
 * creates the example plan, then sends an update that deletes one activity plan under the
 * optimistic lock, a second update carrying the lock the first one already used, and a plan
 * without a name. Each request goes through setPlan, which passes the XML to the shared request
 * helper with the setPlan request class. Results are checked both in the returned XML and by
 * counting rows with SQL.
 */
package isf.domain.gcwm;

import static isf.TestDatabase.count;
import static isf.TestDatabase.example;
import static isf.TestServers.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import isf.TestDatabase;
import isf.servlets.BusinessRuleException;
import isf.servlets.gcwm.RequestSetPlanDOMImp;

import org.junit.Before;
import org.junit.Test;

public class GcwmPlanMaintenanceTest {
	@Before
	public void setUp() throws Exception {
		// The ids asserted below, plan 1, precondition 1 and activity plans up to 5, rely on each
		// test starting from the reset database.
		TestDatabase.reset();
	}

	private static String setPlan(String xml) throws Exception {
		return request(new GcwmPlanMaintenance(), RequestSetPlanDOMImp.class, xml);
	}

	@Test
	public void createThenUpdateWithLock() throws Exception {
		String result = setPlan(example("setPlan.xml"));
		assertTrue(result, result.contains("<planId>1</planId>") && result.contains("<optimistLock>1</optimistLock>"));
		// Splitting on a tag yields one more piece than it has occurrences, hence the minus one:
		// three workflow plans here, five activity plans below.
		assertEquals(3, result.split("<workflowPlanId>").length - 1);
		assertTrue(result, result.contains("<precondition><preconditionId>1</preconditionId><previousWorkflowId>1</previousWorkflowId><workflowId>2</workflowId>"));
		assertEquals(5, result.split("<activityPlanId>").length - 1);
		assertEquals(1, count("SELECT COUNT(*) FROM GCWM_PLAN WHERE PLAN_NAME='Daily billing'"));
		assertEquals(1, count("SELECT COUNT(*) FROM GCWM_PRECONDITION P, GCWM_WORKFLOW_PLAN W"
			+ " WHERE P.WORKFLOW_PLAN_ID=W.WORKFLOW_PLAN_ID AND W.WORKFLOW_ID=2 AND P.PREVIOUS_WF_ID=1"));
		assertEquals(5, count("SELECT COUNT(*) FROM GCWM_ACTIVITY_PLAN A, GCWM_WORKFLOW_PLAN W"
			+ " WHERE A.WORKFLOW_PLAN_ID=W.WORKFLOW_PLAN_ID AND W.PLAN_ID=1"));

		String update = "<?xml version=\"1.0\"?><content method=\"setPlan\" user=\"1\" language=\"en\" country=\"GB\">"
			+ "<planId>1</planId><name>Daily billing</name><optimistLock>1</optimistLock>"
			+ "<deleteActivityPlan><activityPlanId>5</activityPlanId></deleteActivityPlan></content>";
		result = setPlan(update);
		assertTrue(result, result.contains("<optimistLock>2</optimistLock>"));
		assertEquals(4, count("SELECT COUNT(*) FROM GCWM_ACTIVITY_PLAN"));

		// the same change again, with the lock it read before: refused, nothing changed
		try {
			// Activity plan 4 is targeted instead of 5, so a refusal cannot come from 5 already
			// being gone; error -1 is expected and the count stays at four.
			setPlan(update.replace("<deleteActivityPlan><activityPlanId>5", "<deleteActivityPlan><activityPlanId>4"));
			fail("stale optimistLock accepted");
		} catch (BusinessRuleException e) {
			assertEquals(-1, e.getErrorCode());
		}
		assertEquals(4, count("SELECT COUNT(*) FROM GCWM_ACTIVITY_PLAN"));

		try {
			// Removing the name element from the example plan makes the request fail with error
			// 11.
			setPlan(example("setPlan.xml").replace("<name>Daily billing</name>", ""));
			fail("plan without name accepted");
		} catch (BusinessRuleException e) {
			assertEquals(11, e.getErrorCode());
		}
	}
}

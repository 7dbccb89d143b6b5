package isf.persistence.gcws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import isf.TestDatabase;
import isf.db.Pool;
import isf.persistence.GcgcCorruptedRegisterException;

import java.sql.Connection;

import org.junit.Before;
import org.junit.Test;

public class PersistenceTest {
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void insertReadUpdateAndStaleLockRefused() throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try {
			GcwsActivityDesign design = new GcwsActivityDesign();
			design.newId();
			design.setWorkflowDesignId(7);
			design.setActivityName("Alta d'un cliente");
			design.setCodeUser(100);
			design.setImplementationClass("example.Register");
			design.insert(conn);

			GcwsActivityDesign read = GcwsActivityDesign.read(conn, design.getActivityId());
			assertEquals("Alta d'un cliente", read.getActivityName());
			assertEquals(1, read.getOptimistLock());

			read.setActivityName("renamed");
			read.update(conn);
			GcwsActivityDesign again = GcwsActivityDesign.read(conn, design.getActivityId());
			assertEquals("renamed", again.getActivityName());
			assertEquals(2, again.getOptimistLock());

			// "design" still holds lock 1: the row was changed since it was read
			try {
				design.update(conn);
				fail("stale update accepted");
			} catch (GcgcCorruptedRegisterException expected) {
			}
			try {
				design.delete(conn);
				fail("stale delete accepted");
			} catch (GcgcCorruptedRegisterException expected) {
			}
			again.delete(conn);
			assertNull(GcwsActivityDesign.read(conn, design.getActivityId()));
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
	}

	@Test
	public void sequenceGivesDistinctIdsPerTable() throws Exception {
		Pool pool = Pool.getInstance();
		long first = pool.getSequence(GcwsActivityDesign.class.getName());
		long second = pool.getSequence(GcwsActivityDesign.class.getName());
		assertNotEquals(first, second);
		assertEquals(first + 1, second);
		assertEquals(1, pool.getSequence("isf.test.Unused"));
	}
}

package isf.domain.gces;

import isf.db.Pool;
import isf.domain.gcws.WorkflowProperties;
import isf.servlets.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Entrega los items de trabajo de los eventos que otras aplicaciones dejan en la tabla
 * GCES_EVENT_WORK_ITEM (STATUS 0 pendiente, 1 consumido, 2 liberado).
 */
public class EventFactory {
	/**
	 * Read once when the class loads; every connection taken and freed here uses this profile.
	 */
	private static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();
	private static final EventFactory instance_ = new EventFactory();

	private EventFactory() {
	}

	public static EventFactory getEventFactory() {
		return instance_;
	}

	/**
	 * Consume el siguiente item pendiente del evento para ese consumidor.
	 * @return el item, o null si no queda ninguno.
	 */
	public EventWorkItem consumeEvent(long eventId, long consumerId, Session session) throws Exception {
		Connection conn = Pool.getInstance().getConnection(DB_PROFILE_NAME, "EventFactory.consumeEvent");
		try {
			// Repeats until an item is claimed or none is left pending; a lost claim re-reads the
			// list and tries the next item.
			while (true) {
				EventWorkItem item = null;
				try (PreparedStatement ps = conn.prepareStatement("SELECT EVENT_WORK_ITEM_ID, DATA_ITEM FROM GCES_EVENT_WORK_ITEM"
					+ " WHERE EVENT_ID=? AND CONSUMER_ID=? AND STATUS=0 ORDER BY EVENT_WORK_ITEM_ID")) {
					ps.setLong(1, eventId);
					ps.setLong(2, consumerId);
					try (ResultSet rs = ps.executeQuery()) {
						// Only the first row is used, so items are handed out in ascending
						// EVENT_WORK_ITEM_ID order.
						if (rs.next()) {
							item = new EventWorkItem(rs.getLong("EVENT_WORK_ITEM_ID"), eventId, rs.getString("DATA_ITEM"));
						}
					}
				}
				if (item == null) {
					return null;
				}
				// otra instancia puede haberlo tomado antes: solo cuenta si pasa de 0 a 1
				if (setStatus(conn, item.getEventWorkItemId(), 0, 1, session) == 1) {
					return item;
				}
			}
		} finally {
			Pool.getInstance().freeConnection(DB_PROFILE_NAME, conn);
		}
	}

	/** Marca el item como liberado (terminado). */
	public void releaseEvent(long eventId, long consumerId, long eventWorkItemId, Session session) throws Exception {
		Connection conn = Pool.getInstance().getConnection(DB_PROFILE_NAME, "EventFactory.releaseEvent");
		try {
			// eventId and consumerId only go into the message; the row is matched by
			// eventWorkItemId alone, and only while it is in status 1.
			if (setStatus(conn, eventWorkItemId, 1, 2, session) != 1) {
				throw new Exception("Event work item not consumed. EVENT_ID=" + eventId + ", CONSUMER_ID=" + consumerId
					+ ", EVENT_WORK_ITEM_ID=" + eventWorkItemId);
			}
		} finally {
			Pool.getInstance().freeConnection(DB_PROFILE_NAME, conn);
		}
	}

	/**
	 * Conditional transition that returns the affected row count, so 0 means the row was not in
	 * status from. The session must supply both a user and a method.
	 */
	private static int setStatus(Connection conn, long eventWorkItemId, int from, int to, Session session) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("UPDATE GCES_EVENT_WORK_ITEM SET UPDATE_DATE=SYSDATE, UPDATE_USER=?,"
			+ " UPDATE_PROGRAM=?, STATUS=? WHERE EVENT_WORK_ITEM_ID=? AND STATUS=?")) {
			ps.setString(1, Long.toString(session.getUser().getId()));
			ps.setString(2, session.getMethod().getMethodName());
			ps.setInt(3, to);
			ps.setLong(4, eventWorkItemId);
			ps.setInt(5, from);
			return ps.executeUpdate();
		}
	}
}

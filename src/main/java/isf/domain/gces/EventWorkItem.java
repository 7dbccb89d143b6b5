package isf.domain.gces;

/**
 * Item de trabajo de un evento: un registro de GCES_EVENT_WORK_ITEM entregado a un consumidor.
 */
public class EventWorkItem {
	private long eventWorkItemId_;
	private long eventId_;
	private String dataItem_;

	public EventWorkItem(long eventWorkItemId, long eventId, String dataItem) {
		eventWorkItemId_ = eventWorkItemId;
		eventId_ = eventId;
		dataItem_ = dataItem;
	}

	public long getEventWorkItemId() {
		return eventWorkItemId_;
	}

	public long getEventId() {
		return eventId_;
	}

	/** Documento XML del item: cabecera seguida de la raiz &lt;content&gt;. */
	public String getDataItem() {
		return dataItem_;
	}
}

package isf.domain.gcwm;

import java.util.ListResourceBundle;

/**
 * <P>
 * Class <code>GcwmPlanMaintenanceBundle_es</code> is the class for the constants
 * for error codes in the language Spanish (es).
 */
public final class GcwmPlanMaintenanceBundle_es extends ListResourceBundle {
/**
 * Method getContents defines de contents as error code and message
 *
 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Keys must match the ERR_CODE constants in GcwmPlanMaintenance as decimal strings, and must
	 * cover the same codes as the English bundle.
	 */
	static final Object[][] contents = {

	      {"-1",    "Error en al base de datos"},

	      {"1",   "El plan no se pudo crear"},
	      {"2",   "El plan no se pudo actualizar"},
	      {"3",   "Error al borrar registros ACTIVITY_PLAN."},
	      {"4",   "Error al borrar precondiciones"},
	      {"5",   "Error al quitar workflows del plan"},
	      {"6",   "Error al actualizar datos de los workflows del plan"},
	      {"7",   "Error al actualizar datos de las máquinas de los workflows"},
	      {"8",   "Error al añadir workflows al plan"},
	      {"9",   "Error al añadir preconditiones"},
	      {"10",   "Error al insertar host a las actividades"},
	      {"11",   "Nombre del plan vacío"},
	      {"12",   "Nombre de gestor de actividad vacío"},
	      {"13",   "Número de instancias de actividad vacío"}

	};
}

/*
 * Spanish messages for the same workflow error codes, selected by ResourceBundle.getBundle for a
 * Spanish locale under base name isf.domain.gcws.GcwsWorkFlowBundle.
 */
package isf.domain.gcws;

import java.util.ListResourceBundle;

public class GcwsWorkFlowBundle_es extends ListResourceBundle {

  /**
   * Returns the static table itself; ListResourceBundle reads it to build its lookup.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Keys must stay identical to the English bundle's so a code resolves under either locale; keys
   * -21 and -23 share one message, and the trailing comma after the last row is legal in a Java
   * array initializer.
   */
  static final Object[][] contents =
    {
      // ISF Errors follow
      {"-1", "Error desconocido"},
      
      {"-2", "No se ha inicializado el objeto"},
      
      {"-3", "Propiedad errónea"},
      
      {"-4", "Error en la inicialización"},
      
      {"-5", "URL errónea"},
      
      {"-6", "Servidor no disponible"},
      
      {"-7", "Error lanzando diagrama"},
      
      {"-8", "Error parando diagrama"},
      
      {"-9", "Error registrando workitem"},
      
      {"-10", "Error obteniendo workitem"},
      
      {"-11", "Error liberando workitem"},
      
      {"-12", "Error obteniendo información"},
      
      {"-13", "Error prerregistrando tarea"},
      
      {"-14", "No hay siguiente actividad"},

      {"-15", "Error inicializando la cola"},

      {"-16", "Error encolando tarea retrasada"},

      {"-17", "Error inicializando el demonio de tareas retrasadas"},

      {"-18", "Error retrasando tarea"},

      {"-19", "Error inicializando el diagrama"},

      {"-20", "No se encuentra la clase"},

      {"-21", "Acceso ilegal, clase no accesible"},

      {"-22", "Error en la instanciación dinámica"},

      {"-23", "Acceso ilegal, clase no accesible"},

      {"-24", "Thread interrumpido"},

      {"-25", "No se encuentra el fichero de recursos"},

    };
}

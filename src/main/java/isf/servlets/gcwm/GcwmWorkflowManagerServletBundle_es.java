/*
 * Spanish counterpart of the English bundle, chosen by ResourceBundle lookup for the es locale,
 * with the same seven string keys and shorter messages.
 */
package isf.servlets.gcwm;

import java.util.ListResourceBundle;

public class GcwmWorkflowManagerServletBundle_es extends ListResourceBundle
{
    public Object[][] getContents() { return contents; }

    /**
     * Keys must match the English bundle's so that every code resolves in both locales.
     */
    static final Object[][] contents =
    {
        { "1", "Stream de datos no válido, vacío o malformado" },
        { "2", "Imposible crear documento DOM desde stream XML" },
        { "3", "El parser XML no puede crear el objeto DOM" },
        { "4", "Error al parsear los tags" },
        { "5", "No tiene permisos para utilizar este proceso" },
        { "6", "Identificador de perfil de usuario no válido" },
        { "-1", "Error al acceder a la base de datos" }
    };
}

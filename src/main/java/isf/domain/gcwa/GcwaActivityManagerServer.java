package isf.domain.gcwa;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/*
 *	Interfaz remota del Activity Manager.
 */                                              

public interface GcwaActivityManagerServer extends Remote
{
    /*
     * Inicia la ejecución de un diagrama de flujo.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     * @param planId: identificador de la instancia del plan de colecta.
     * @param initialDate: fecha de inicio.
     * @param workflowHostName: host del servidor del sistema de flujo de trabajo.  
     */
    public int startDiagram( long workFlowId, long planId, Date initialDate, String workflowHostName ) throws RemoteException;

    
    /*
     * Detiene la ejecución de un diagrama de flujo.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     */
    public int stopDiagram( long workFlowId ) throws RemoteException;
    
    
    /* 
     * Retorna información acerca de un diagrama.
     * 
     * @param workflowId: instancia del diagrama.
     * @return: estado de la instancia en forma textual.
     */
    public String getInfo( long workflowId ) throws RemoteException;
    
    
    /** 
     * Este método permite saber si el servidor se encuentra en ejecución.
     * Este servicio no realiza ninguna acción, sólo se ejecuta para verificar si
     * la máquina virtual se encuentra corriendo.
     * 
     * @throws RemoteException error en la conexión.
     */
    public void isAlive() throws RemoteException;

}

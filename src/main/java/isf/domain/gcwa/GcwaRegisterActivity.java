package isf.domain.gcwa;

import isf.domain.gcws.GcwsTransportString;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.servlets.BusinessRuleException;
import isf.servlets.RequestDOMImp;
import isf.servlets.ResultDOMImpl;
import isf.util.log.Log;

import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Clase que implementa una actividad GCWS que registra y no desregistra nuevas tareas. Esta actividad invoca al metodo del dominio con los
 * datos del request y ademas debera crear los documentos con los datos de cada una de las tareas que se registraran en el plan.
 * Esta clase es abstracta ya que requiere de los metodos "createDocument" y "getItemVector" que son especificos para un tipo 
 * determinado de actividad.
 */
public abstract class GcwaRegisterActivity extends GcwaActivityInstance implements Runnable {

	/**
	 * Actividad para la cual se registran los items en el workflow.
	 */
	private long targetActivityCode_ = 0;

	/**
	 * Numero de hilos de ejecucion en el registro de las tareas.
	 */
	private int numThreads_ = 0;
	
	/**
	 * Metodo que crea el documento request para la actividad.
	 * 
	 * @return El documento creado.
	 */
	public abstract Document createDocument();	
	
	/**
	 * Metodo que devuelve el vector con los items a registrar en el Workflow.
	 * 
	 * @param doc Documento con la informacion de los item a registrar.
	 * 
	 * @return Vector con los items a registrar.
	 */
	public abstract Vector getItemVector(Document doc);
	
	/**
	 * Metodo que devuelve el string de transporte para un item determinado. Esta informacion
	 * sera utilizada como dato del workitem creado.
	 * 
	 * @param item Item para el que se debe obtner el string de transporte.
	 * 
	 * @return El string de transporte.
	 */
	public abstract String getTransportString(Object item);


	/**
	 * Metodo que modifica el estado del item dentro del dominio.
	 * 
	 * @param item Item a modificar.
	 */
	public abstract void changeStatusDomain(Object item) throws Exception;

	
	/**
	 * Constructor del la actividad.
	 * 
	 * @param targetActivityCode Identificacion de la actividad destino para el
	 * 	registro de las instancias.
	 */
	public GcwaRegisterActivity(long targetActivityCode) {
		super();
		
		targetActivityCode_ = targetActivityCode;
	}


	/**
	 * Constructor del la actividad.
	 * 
	 * @param taskId Identificacion de la tarea.
	 * @param activityId Identificacion de la instancia de la actividad actual.
	 * @param program Programa a ejecutar.
	 * @param code Codigo del tipo de item del documento request de esta actividad.
	 * @param firstDocument Documento request de la actividad.
	 * @param targetActivityCode Identificacion de la actividad destino para el
	 * 	registro de las instancias.
	 */
	public GcwaRegisterActivity(String taskId, long activityId, 
			String program, long code, String firstDocument, 
			long targetActivityCode) {
		
		super();

		targetActivityCode_ = targetActivityCode;
	}

	
	/**
	 * Ejecucion del hilo. Esta actividad debe registras nuevas instancias en la actividad destino siempre y cuando
	 * se tengan nuevas instancias por ejecutar. Por ultimo finaliza la ejecucion.
	 */
	public void run() {
		Vector itemVector = null;

		Log.getInstance().detail("Instance execution started INSTANCE_NAME=" + instanceName_);
		if (continueExecution_) {
			status_ = GcwsWorkFlowSystemConstants.RUNNING;
			try {
				itemVector = getTaskList();
				if (itemVector == null || itemVector.size() == 0) {
					// An empty or null list still pre-registers zero tasks, so the workflow is
					// told that no tasks are coming.
					preRegisterWork(0);				
				} 
				else {
					//preregistering tasks
					if (preRegisterWork(itemVector.size())) {
					
						//registering tasks
						registerTaskList(itemVector);
					}
				}
			} catch (Exception e) {
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
			}
		}
		
		status_ = GcwsWorkFlowSystemConstants.NOT_RUNNING;
		
		//finalizando el proceso en la actividad
		Log.getInstance().detail("Instance execution finished INSTANCE_NAME=" + instanceName_);
	}
	
	
	/**
	 * Metodo que obtiene la lista de los items a registrar.
	 * 
	 * @return Vector con los items a registrar.
	 */	
	private Vector getTaskList() throws BusinessRuleException, Exception {
		Vector itemVector = null;
		Document doc = null;
		long createDocStart = 0;
		long createDocTime = 0;
		long domainStart = 0;
		long domainTime = 0;
		long getVectorStart  = 0;
		long getVectorTime = 0;
		
		//creando document
		createDocStart = getNow();
		((RequestDOMImp)request_).setDocument(createDocument());
		createDocTime = getNow() - createDocStart;
		
		//executing domain method
		domainStart = getNow();
		// The result document of the domain call is what getItemVector turns into items.
		doc = ((ResultDOMImpl)domain_.execute(request_)).getDocument();
		domainTime = getNow() - domainStart;
		
		//processing result
		getVectorStart = getNow();
		itemVector = getItemVector(doc);
		getVectorTime = getNow() - getVectorStart;
		// The three durations are logged only when TIME_LOG is set. They separate the time spent
		// building the request, calling the domain and building the vector.
		if (GcwaActivityManagerServerImp.TIME_LOG) {
			Log.getInstance().info("Times of execution. CREATE_DOC_TIME=" + createDocTime + 
					", DOMAIN_TIME=" + domainTime + ", GET_VECTOR_TIME=" + getVectorTime);
		}
		
		return itemVector;
	}	
	
	
	/**
	 * Metodo que indica el numero de hilos utilizar para el registro de tareas.
	 * 
	 * @param numThreads Numero de hilos para el registro de tareas.
	 */
	public void setNumThreads(int numThreads) {
		numThreads_ = numThreads;
	}
	
	
	/**
	 * Metodo que invoca a la creacion de los workitems por cada una de las tareas.
	 * 
	 * @param itemVector Vector con las tareas a crear como workitems.
	 */
	private void registerTaskList(Vector itemVector) {
		int numThreads = numThreads_;
		int initSlice = 0; 
		int finSlice = 0;
		int numItems = itemVector.size();
		RegisterWorkerThread worker = null;

		//un solo hilo cuando hay menos items que hilos
		if (numThreads_ > numItems) {
			numThreads = 1;
		}
		
		// numThreads_ must be at least 1; if it is 0, this division throws ArithmeticException,
		// which run logs. For example, 10 items and 3 threads give a sliceSize of 3 and the slices
		// 0-2, 3-5 and 6-9.
		int sliceSize = numItems / numThreads;

		for (int cont = 0 ; cont < numThreads ; cont++) {
			initSlice = sliceSize * cont;
			finSlice = initSlice + sliceSize - 1;
			
			//el ultimo hilo toma los items restantes
			if (cont == (numThreads - 1)) {
				// The last slice also takes the remainder from the integer division, so every
				// index is covered exactly once.
				finSlice = numItems - 1;
			}
			
			worker = new RegisterWorkerThread(cont + 1, this, itemVector, initSlice, finSlice);
			// The threads are not joined. run returns and sets NOT_RUNNING while the workers may
			// still be registering.
			worker.start();
		}
	}


	/**
	 * Metodo que crea el workitem para el string de transporte dado.
	 * 
	 * @param transportString String de transporte a registrar.
	 * 
	 * @return A value indicating if the registration has been done with success.
	 */
	private boolean registerWork(String transportString) {
		try {
			//creando nuevo workitem.
			workflow_.registerWorkItem(identification_, targetActivityCode_, new GcwsTransportString(transportString), true);
		} catch (BusinessRuleException bre) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, bre));
			return false;
		} catch (Exception e) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
			return false;
        }
		
		return true;
	}
	
	
	/**
	 * Metodo que preregistra las instancias de tarea a crear.
	 * 
	 * @param numWorks Numero de tareas a preregistrar.
	 * 
	 * @return A value indicating if the registration has been done with success.
	 */
	private boolean preRegisterWork(long numWorks) {
		try {
			workflow_.preregisterTask(identification_, numWorks);
			Log.getInstance().detail("New tasks prerregistered. NEW_TASKS=" + numWorks + ", TARGET_ACT=" + targetActivityCode_);
		} catch (BusinessRuleException bre) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, bre));
			return false;
		} catch (Exception e) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
			return false;
        }
		
		return true;
	}
		
	
	/**
	 * Clase que implementa el comportamiento de un hilo para registro de nuevas tareas.
	 */
	private static class RegisterWorkerThread extends Thread {

		/**
		 * Referencia al padre que contiene los componentes necesarios para el
		 * registro de las actividades.
		 */
		private GcwaRegisterActivity parent_ = null;

		/**
		 * Vector con las tareas a registrar.
		 */
		private Vector items_ = null;
	
	
		/**
		 * Indice inicial para la seccion de tareas a registrar.
		 */
		private int initial_ = 0;
	
		/**
		 * Indice final para la seccion de tareas a registrar.
		 */
		private int final_ = 0;
	
		/**
		 * Nombre del hilo.
		 */
		private String threadName_ = null;


		/**
		 * Constructor del hilo para registro de tareas.
		 * 
		 * @param idThread Numero del hilo.
		 * @param parent Actividad con los componentes para el registro.
		 * @param items Vector con las tareas a registrar.
		 * @param initial Indice inicial para la seccion de tareas a registrar.
		 * @param final_ Indice final para la seccion de tareas a registrar.
		 */
		public RegisterWorkerThread(int idThread, GcwaRegisterActivity parent, Vector items, int initial, int final_) {
			super();
			
			parent_ = parent;
			items_ = items;
			initial_ = initial;
			this.final_ = final_;
			
			// The name joins host, plan, diagram, activity and thread number so that log lines
			// from each worker can be told apart.
			threadName_ = parent_.identification_.getManagerHostName() + "." + parent_.identification_.getPlanId() + "." + parent_.identification_.getDiagramId() + "." + 
					parent_.identification_.getActivityCode() + "." + idThread;
			setName(threadName_);
		}

		
		/**
		 * Ejecucion del hilo para registro de tareas.
		 */
		public void run() {
			long start = 0;
			long transportStart = 0;
			long transportTime = 0;
			long registerStart = 0;
			long registerTime = 0;
			long changeStart = 0;
			long changeTime = 0;
			long totalTime = 0;

			try {
				Log.getInstance().detail("Thread for tasks registration started THREAD_NAME=" + threadName_ + ", INIT_INDEX=" + initial_ + ", FIN_INDEX=" + final_);
				Object obj = null;
				String transportString = null;
				
				for (int cont = initial_ ; cont <= final_ ; cont++) {
					start = parent_.getNow();		
					obj = items_.elementAt(cont);

					//getting transport string
					transportStart = parent_.getNow();
					transportString = parent_.getTransportString(obj);
					transportTime = parent_.getNow() - transportStart;

					//creando un workitem por cada tarea a ejecutar (obj)
					registerStart = parent_.getNow();		
					// If a registration fails, this thread stops and the rest of its slice is left
					// unregistered. Other threads keep going.
					if (!parent_.registerWork(transportString)) {
						return;
					}
					registerTime = parent_.getNow() - registerStart;
					

					//actualizando la tarea luego de creada dentro del dominio
					changeStart = parent_.getNow();		
					// The domain status changes only after the work item exists. An exception here
					// ends this thread's loop through the outer catch.
					parent_.changeStatusDomain(obj);
					changeTime = parent_.getNow() - changeStart;
					
					// Once an item is done, its reference is dropped. Each thread writes only the
					// indices in its own slice.
					items_.set(cont, null);
					if (GcwaActivityManagerServerImp.TIME_LOG) {
						totalTime = parent_.getNow() - start;
						Log.getInstance().info("Times of new task creation. TASK_INDEX=" + cont + 
								", TOTAL_TIME=" + totalTime + ", TRANSPORT_STR_TIME=" + transportTime + 
								", REGISTER_TIME=" + registerTime + ", CHANGE_STATUS_TIME=" + changeTime);
					} else {
						Log.getInstance().trace("New task created. TASK_INDEX=" + cont);
					}
				}
			} catch (Exception e) {
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + parent_.instanceName_, e));
			}
		}
	}
}

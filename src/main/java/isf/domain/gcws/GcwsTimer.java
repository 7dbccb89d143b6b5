package isf.domain.gcws;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fires the listener once after the initial delay and then, in repeat mode, every nDelay
 * milliseconds. Each firing runs on its own new thread, so a slow listener does not hold back the
 * schedule and firings can overlap.
 */
public class GcwsTimer implements Runnable {

  /** Delay between invocations */
  private int nDelay;
  /** Delay before first invocation */
  private int nInitialDelay;
  /** Repeat timer ? */
  private boolean bRepeatMode;
  /** Action listener */
  private ActionListener listener;
  /** Timer thread */
  private Thread thread = null;

  /**
   * Constructor físico.
   * @param   nDelay Time between consecutive invocations.
   * @param   listener Invocation object.
   * @param   bRepeatMode Repeat action ?
   */
  public GcwsTimer(int nDelay, ActionListener listener, boolean bRepeatMode) {
    this.nDelay = nDelay;
    // The first delay defaults to the period until setInitialDelay changes it.
    this.nInitialDelay = nDelay;
    this.listener = listener;
    this.bRepeatMode = bRepeatMode;

  }

  /**
   * Constructor lógico, es lo mismo que el físico con bRepeatMode a true.
   */
  public GcwsTimer(int nDelay, ActionListener listener) {
    this(nDelay, listener, true);
  }

  /**
   * Init the GcwsTimer's thread.
   */
  public void start() {
    thread = new Thread(this);
    thread.start();
  }

  /**
   * Stop the GcwsTimer's thread.
   */
  public void stop() {
    // Interrupting ends the sleep in run(). Executer threads already started keep running.
    if (thread != null)
      thread.interrupt();
    thread = null;
  }

  /**
   *  Timer's actions.
   */
  public void run() {
    boolean bContinue = true;
    // The initial delay is read once per start, so setInitialDelay has no effect on a loop that is
    // already running.
    int nInitialDelay = this.nInitialDelay;
    Thread thread = Thread.currentThread();
    try {

      // The loop ends as soon as stop() or a later start() replaces this.thread.
      while (this.thread == thread && bContinue) {
        Thread.sleep(nInitialDelay);
        new Thread(new Executer()).start();
        // Repeat mode is read after every firing, so setRepeats(false) stops the loop after the
        // next firing.
        bContinue = this.bRepeatMode;
        nInitialDelay = this.nDelay;
      }

    } catch (InterruptedException e) {}

    this.thread = null;
  }

  /**
   * Set's the value of the initial delay.
   */
  public void setInitialDelay(int nInitialDelay) {
    this.nInitialDelay = nInitialDelay;
  }

  /**
   * Gets the value of the initial delay.
   */
  public int getInitialDelay() {
    return nInitialDelay;
  }

  /**
   * Set's the value of the repeat mode.
   */
  public void setRepeats(boolean bRepeatMode) {
    this.bRepeatMode = bRepeatMode;
  }

  /**
   * Gets the value of the repeat mode.
   */
  public boolean getRepeats() {
    return bRepeatMode;
  }

  /**
   * Invokes the listener object designated.
   */
  public class Executer implements Runnable {

    public void run() {
      ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timer");
      listener.actionPerformed(actionEvent);
    }
  }
} // End GcwsTimer

/*
 * Runs the game's life cycle. The splash canvas is built as a field when the MIDlet is
 * constructed, and it in turn builds the main menu and the game canvas, so every screen exists
 * before startApp runs. startApp gets the Display once and shows the splash. Every later screen
 * change goes through setDisplayable, and exitGame ends the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The entry point for the game. 
 * It shows the splash screen and handles exiting the game.
 *
 * @see MIDlet
 * @see MainMenu 
 * @see SplashFullCanvas
 *
 */

public class BoomBasticBoy extends MIDlet 
{
  	private Display display = null;
	private SplashFullCanvas splash = new SplashFullCanvas(this);

  /** Constructor for BoomBasticBoy class. */
  public BoomBasticBoy()
  {}
  
  /** Starts this MIDlet. */
  public void startApp() 
  {
    // The Display is fetched only once, so the splash is simply shown again if the platform calls
    // startApp after a pause.
    if (display == null) 
    {
      display = Display.getDisplay(this);
    }
  	setDisplayable(splash);
  }
  /** Pauses this MIDlet. No action taken. */
  public void pauseApp() {}
  
  /**
   * Destroys this MIDlet.
   * 
   * @param unconditional - a flag to indicate that the MIDlet should
   *                        clean up any resources and vacate the VM.
   */
  public void destroyApp(boolean unconditional) {}
  
  /**
   * Sets the <code>Displayable</code> to be viewed on the screen.
   * 
   * @param newDisplayable - the <code>Displayable</code> to show on the screen.
   */
  public void setDisplayable(Displayable newDisplayable) 
  {
    // This needs startApp to have set display first; before that, display is null.
    display.setCurrent(newDisplayable);
  }
  
  /** Destroys the game and notify the application management software. */
  public void exitGame() 
  {
    // Exceptions from destroyApp or notifyDestroyed are swallowed, so exitGame never throws.
    try {
      destroyApp(true);
      notifyDestroyed();
    } 
    catch (Exception c) {
    }
  }
}

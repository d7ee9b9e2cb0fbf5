/*
 * Each tick of the java.util.Timer that MainMenu creates when a game starts asks the game canvas
 * to repaint, at the 200 ms period MainMenu schedules.
 */
import java.util.TimerTask;

/**
 * Timer task that repaints the game canvas each time it runs.
 *
 * @see java.util.Timer
 * @see java.util.TimerTask
 * @see javax.microedition.lcdui.Canvas#repaint
 *
 */

class CarRacingGameTimerTask extends java.util.TimerTask
{
	/** Game canvas to repaint */
	private MainGame canvas;	
	
	/**
	 * Creates a new <code>CarRacingGameTimerTask</code> class.
	 * 
	 * @param c an instance of <code>MainGame</code>
	 */
	public CarRacingGameTimerTask(MainGame c)
	{
		canvas = c;
	}
	/**
	 * The method to be executed when time expires.
	 * 
	 * @see java.util.Timer#schedule(TimerTask, long, long)
	 */
	public final void run()
	{
		// repaint only queues a paint request, so MainGame.paint runs later on the UI thread, not
		// on this timer thread.
		canvas.repaint();	
	}
	
}

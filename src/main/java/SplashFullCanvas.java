/*
 * A splash screen that cycles four images while a background thread advances loadBar every 120 ms
 * and repaints. It leaves for the main menu in one of two ways: a one-shot Timer started in the
 * constructor switches after 5000 ms, or a key press cancels that timer and switches at once. The
 * MainMenu, and with it the game canvas, is built in the constructor, so it is ready whichever way
 * the switch happens. showNotify starts the thread and hideNotify stops it through the running
 * flag.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the splash images in turn with a loading message,
 * then switches to the main menu.
 *
 */


class SplashFullCanvas extends FullCanvas implements Runnable
{
	/* Member Variables */

	BoomBasticBoy parent = null;
	MainMenu mainmenu = null;
	private SplashFullCanvas splash;
    	/**
    	 * Set by startTimer in the constructor and set back to null by keyPressed.
    	 */
    	private Timer timer = null;
	private Image splashImage1 = null;
	private Image splashImage2 = null;
	private Image splashImage3 = null;
	private Image splashImage4 = null;
	private int loadBar;
    	private boolean running;
    	private int gameScreenHeight = getHeight();
    	private int gameScreenWidth = getWidth();
   
	/**
	 * Creates a new <code>SplashFullCanvas</code> class.
	 * 
	 * @param m an instance of <code>BoomBasticBoy</code> even handler class
	 */
	public SplashFullCanvas(BoomBasticBoy m)
	{
		parent = m;
		// The menu must exist before startTimer runs, because both the timer task and keyPressed
		// show it.
		mainmenu = new MainMenu(parent);
		startTimer();
	}
 
	protected void instruct()
   {
   }
   
   	/**
	 * Called when this screen becomes current.  It loads the four
	 * splash images and starts the animation thread.
	 * 
	 * @see #run()
	 */
   protected void showNotify() 
   {
   		try
		{
			splashImage1 = Image.createImage("/fluxion1.png");
			splashImage2 = Image.createImage("/fluxion2.png");
			splashImage3 = Image.createImage("/fluxion3.png");
			splashImage4 = Image.createImage("/fluxion4.png");
		}
		catch(Exception ex){}
		
		running = true;
		// Every showNotify starts a new thread; an earlier one ends at its next loop check once
		// hideNotify has cleared running.
		new Thread(this).start();
   }

   	/**
	 * Called when this screen is no longer the current
	 * screen; stops the animation thread.
	 * 
	 */
   protected void hideNotify() 
   	{
    		running = false;
   	}

 	/**
	 * Paints the splash image for the current animation step, centered on the screen.
	 * 
	 * @param g
	 * 
	 */
  	public void paint(Graphics g)
   {
		g.setColor(0x00000000);
    	g.fillRect(0, 0, getWidth(), getHeight());
    // loadBar picks the image in pairs of steps: 1–2 shows image1, 3–4 image2, 5–6 image3, 7–10
    // image4, 11–12 image3, 13 image2 and 14–15 image1. At 0, or from 16 on, only the text is
    // drawn, which happens after about 16 × 120 ms ≈ 1.9 s, well before the 5 s timer fires.
    if (loadBar > 0 && loadBar < 3)
    {
        g.drawImage(splashImage1, (getWidth() - splashImage1.getWidth()) /2 , (getHeight() - splashImage1.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 2 && loadBar < 5)
    {
        g.drawImage(splashImage2, (getWidth() - splashImage2.getWidth()) /2 , (getHeight() - splashImage2.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 4 && loadBar < 7)
    {
        g.drawImage(splashImage3, (getWidth() - splashImage3.getWidth()) /2 , (getHeight() - splashImage3.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 6 && loadBar < 9)
    {
        g.drawImage(splashImage4, (getWidth() - splashImage3.getWidth()) /2 , (getHeight() - splashImage3.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 8 && loadBar < 11)
    {
        g.drawImage(splashImage4, (getWidth() - splashImage2.getWidth()) /2 , (getHeight() - splashImage2.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 10 && loadBar < 13)
    {
        g.drawImage(splashImage3, (getWidth() - splashImage1.getWidth()) /2 , (getHeight() - splashImage1.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 11 && loadBar < 14)
    {
        // Step 12 is already caught by the branch above, so this branch draws only at step 13.
        g.drawImage(splashImage2, (getWidth() - splashImage1.getWidth()) /2 , (getHeight() - splashImage1.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }
    else if (loadBar > 13 && loadBar < 16)
    {
        g.drawImage(splashImage1, (getWidth() - splashImage1.getWidth()) /2 , (getHeight() - splashImage1.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }

		// setColor uses only the low 24 bits, so the top byte of 0xFFFFFFFF is ignored and the
		// text is white.
		g.setColor(0xFFFFFFFF);   //select white font color
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Loading please wait...",10,80, Graphics.TOP | Graphics.LEFT); //text position 10,80
		
  	}
  
  	/**
	 * Key press event handler, which is overidden to cancel
	 * splash screen display.
	 * 
	 * @param keyCode
	 */
   protected void keyPressed(int keyCode)
   {
    		// Cancelling stops the pending 5 s task, so the menu is not made current a second
    		// time. A second key before the switch finds the timer already gone.
    		if (timer != null)
    			timer.cancel();
    		timer = null;
    		parent.setDisplayable(mainmenu);
   }
  
  	/**
	 * Advances the splash animation step every 120 milliseconds
	 * and repaints the screen.
	 *
	 */
  	public void run()
  	{
    		try
    		{
      			while(running)
     			{
        			loadBar++;
        			synchronized(this)
        			{
          				// Waiting on this, rather than sleeping, requires holding its monitor,
          				// hence the synchronized block; each pass is one 120 ms animation step.
          				this.wait(120);
          				this.repaint();
        			}
      			}
    		}
    	catch(InterruptedException ie){}
    		}
	
	//Start Timer
	private void startTimer()
 	{
 		TimerTask task = new TimerTask()
		{
			public void run()
			{
				// Runs on the Timer thread 5000 ms after construction, unless keyPressed cancelled
				// it first.
				parent.setDisplayable(mainmenu);
			}
		};
		
		timer = new Timer();
		timer.schedule(task,5000);
 	}
}

/*
 * Draws the menu background and a highlight image whose vertical position, menuY, is itself the
 * current choice. Up and Down move menuY in steps of 11 between 60 and 104. Fire maps that
 * position to an action: the first four each start a Timer that repaints MainGame every 200 ms,
 * show that canvas and initialize it with a different argument, and the fifth exits.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the main menu and waits for user to 
 * select main menu options.
 *
 */

class MainMenu extends FullCanvas
{
	/* Member Variables */
	private BoomBasticBoy parent = null;
	private MainGame maingame = null;
	private Image menuImage = null;
	private Image menuItem = null;
	private int intScreenWidth;
  	private int intScreenHeight;
  	private int intMenu = 0;
	private int menuY = 60;
 	private int menuX = 10;
   	private int selected = 0;
    	private boolean running = false;
    	public Timer timer = null;
    	public Timer timer2 = null;
	public CarRacingGameTimerTask task1;
	
	/**
	 * Creates a new <code>MainMenu</code> class.
	 * 
	 * @param m an instance of <code>BoomBasticBoy</code> event handler class.
	 */
 	public MainMenu(BoomBasticBoy m)
 	{
 		parent = m;
      		intScreenWidth = getWidth();
      		intScreenHeight = getHeight();
    		// The single game canvas is created here and reused by every menu choice that starts a
    		// game.
    		maingame = new MainGame(parent, this);
    		
		try
		{
			menuImage = Image.createImage("/mainmenu.png");
			menuItem = Image.createImage("/menuitem.png");			
		}
		catch(Exception ex)
		{
		}
 	}
 	
	/**
	 * Paints the screen with the main menu goodness.
	 * 
	 * @param g a <code>Graphics</code> object
	 */
	public void paint(Graphics g)
 	{
      		g.setColor(0x00, 0x00, 0x00);
      		g.fillRect(0, 0, getWidth(), getHeight());	
		g.drawImage(menuImage, 0, 0,Graphics.TOP | Graphics.LEFT);
		// Only the y coordinate changes; x stays at 40, so the highlight moves straight up and
		// down.
		g.drawImage(menuItem, 40, menuY,Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Respond to user key column event (from the keyboard).
	 * 
	 * @param keyCode code returned by the key that the user has pressed
	 * @see #getGameAction(int)
	 */
	protected void keyPressed(int keyCode)
	{
	    	int gameAction = getGameAction(keyCode);
    		switch (gameAction) 
    		{
                		case Canvas.DOWN:
                    			// The bound of 100 still allows the last step from 93 to 104, so
                    			// menuY takes only the values 60, 71, 82, 93 and 104.
                    			if(menuY < 100)
                    				menuY += 11;
                    		break;
                		case Canvas.UP:
                    			if(menuY > 60)
                    				menuY -= 11;
                    		break;
                		case Canvas.FIRE:
	             			// These case labels must match the 11-pixel steps from 60; any other
	             			// menuY would make Fire do nothing.
	             			switch(menuY)
                    			{
							case 60:
								// A fresh Timer is created on every start and assigned over the
								// old field, so timer and task1 always refer to the most recent
								// game.
								timer = new Timer();
					  			task1 = new CarRacingGameTimerTask(maingame);
								timer.schedule(task1, 0, 200);  //(TimerTask,Delay,Period)	
								parent.setDisplayable(maingame);
 								// The top entry passes 1, and the entries below pass -2, -3 and
 								// -1; what each value means is decided by MainGame.initialize.
 								maingame.initialize(1);
							break;
							
							case 71:
								timer = new Timer();
					  			task1 = new CarRacingGameTimerTask(maingame);
								timer.schedule(task1, 0, 200);  //(TimerTask,Delay,Period)	
								parent.setDisplayable(maingame);
 								maingame.initialize(-2);		
							break;
							
							case 82:
								timer = new Timer();
					  			task1 = new CarRacingGameTimerTask(maingame);
								timer.schedule(task1, 0, 200);  //(TimerTask,Delay,Period)	
								parent.setDisplayable(maingame);
 								maingame.initialize(-3);							
							break;
							
							case 93:
								timer = new Timer();
					  			task1 = new CarRacingGameTimerTask(maingame);
								timer.schedule(task1, 0, 200);  //(TimerTask,Delay,Period)
								parent.setDisplayable(maingame);
 								maingame.initialize(-1);
							break;
							
							// 104 is the fifth position, reached by four Down presses from 60.
							case 104: //Quit				
  								parent.exitGame();
  	   					break;
                    			}                    			
                		break;
    		}
    		// This repaints after every key, even keys that are not game actions, so the highlight
    		// is redrawn at its current menuY.
    		repaint();
	}
}

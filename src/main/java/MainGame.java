/*
 * Runs a rhythm game on a full-screen canvas, where one of four on-screen buttons lights up at a
 * time, plus a scrolling text screen for the about, help and top-score pages. initialize(level)
 * resets the shared counters and either loads a level's dance frames and difficulty or picks a
 * text. Each later paint() call advances one frame: the avatar walks in, then buttons glow up and
 * down at random while the avatar loops through its frames. keyPressed() only changes the shared
 * hitdet and glow fields, and paint() rates the press on its next call, counts score and misses,
 * and moves on to the next level or an end screen. Scores are stored through HighScore, and the
 * looping tune plays through a ContinousTunePlayer.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends FullCanvas so the whole screen is drawn by paint() and the soft keys reach keyPressed as
 * the key codes -6 and -7.
 */
class MainGame extends FullCanvas
{
	private BoomBasticBoy parent = null;
	private MainMenu mainmenu = null;
	
	/**
	 * Avatar frames; levelmoves and playerintro hold references into this set.
	 */
	private Image boy1 = null, boy2 = null, boy3 = null, boy4 = null, boy5 = null, boy6 = null, boy7 = null;
	private Image boy8 = null, boy9 = null, boy10 = null, boy11 = null, boy12 = null, boy13 = null, boy14 = null;
	private Image boy15 = null, boy16 = null, boy17 = null, boy18 = null, boy19 = null;
	/**
	 * Two pairs of side images, vendo1/vendo2 and vendo3/vendo4, swapped on alternate frames and
	 * drawn at the left and right edges.
	 */
	private Image vendo1 = null, vendo2 = null, vendo3 = null, vendo4 = null, floor = null;
	private int vendoleftX = 0, vendorightX = 0, vendoctr = 0;
	
	/**
	 * playerX grows from 0 during the walk-in, and paint() switches from the intro to the game
	 * once it passes 38.
	 */
	private int playerX = 0, playerY = 40;
	/**
	 * Four intro frames played back and forth, index 0 to 3.
	 */
	Vector playerintro = new Vector(2);
	/**
	 * Frames of the current level, shown back and forth from index 0 to leveldancectr, so each
	 * level's list needs at least leveldancectr + 1 entries.
	 */
	Vector levelmoves = new Vector(19);
	
	/**
	 * playerintrodancectr and leveldancectr are the last indexes of the back-and-forth loops over
	 * playerintro and levelmoves.
	 */
	private int playerintrodancectr = 3, introctr = 0, leveldancectr = 18, levelmovectr = 0;
	
	/**
	 * numberCtr is the glow step of the lit button. numberCtrDir 0 means the glow is rising and 1
	 * means it is falling.
	 */
	private int numberCtr = 0, numberCtrDir = 0;
	/**
	 * Direction flag shared by the intro loop and the level loop: 0 steps the index up, 1 steps it
	 * down.
	 */
	private int dancectr = 0;
	private Random random;
	/**
	 * randomnumber 0 to 3 is the lit button, -1 asks paint() to pick a new one, and below -1 it
	 * counts the gap frames up toward -1. randomnumberlevel is where that count starts for the
	 * current level.
	 */
	private int randomnumber = -1, randomnumberlevel = -8;
	/**
	 * -1 waits for a press, 1 is a hit not yet rated, 2 is a rated hit, and 0 is a miss or no
	 * pending press.
	 */
	private int hitdet = 0;
	private int finalscore = 0;
	private int[] levels = {30, 40, 50, 60, 70};
	/**
	 * levelitem counts buttons picked this level, maxlevelitem ends the level, and levelctr is the
	 * current level 1 to 4.
	 */
	private int levelitem = 0, maxlevelitem = 30, levelctr = 0;
	
	private byte[] tune = null;
	private ContinousTunePlayer player = null;
	/**
	 * musicctr 0 makes the next unpaused paint() start the tune. missctr counts misses across all
	 * levels, misslevelctr is the level's limit, and levelintroctr times the level-complete
	 * message.
	 */
	private int musicctr = 0, missctr = 0, misslevelctr = 0, levelintroctr = 0;
	private boolean isPaused = false;
	
	//about
	private boolean about = false;
	private Vector lines;
	private String aboutText = "", currentLine = "";
	private parseString parse = null;
	private int textY = 0;
	
	//highscore
	private HighScore highscore = null;
	private int topscore = 0;
	
	private int lineHeight = 0, lineWidth = 0;
	private Font font = null;
	private int textWidth = 0, missWidth = 0;
	private int w = 0;
	private int screenWidth = 0;
	/**
	 * One less than the number of about lines drawn so far, so one more line appears each frame.
	 */
	private int visibleLines = 0;
	
	/**
	 * Loads every image and the tune once. A missing image is only reported, and initialize(int)
	 * must run before the first paint().
	 */
	public MainGame(BoomBasticBoy parent,MainMenu mainmenu)
	{
		this.parent = parent;
		this.mainmenu = mainmenu;
		try
		{
			random = new Random();
			vendo1 = Image.createImage("/vendo1.png"); vendo2 = Image.createImage("/vendo2.png");
			vendo3 = Image.createImage("/vendo3.png"); vendo4 = Image.createImage("/vendo4.png");
			boy1 = Image.createImage("/boy1.png"); boy2 = Image.createImage("/boy2.png");
			boy3 = Image.createImage("/boy3.png"); boy4 = Image.createImage("/boy4.png");
			boy5 = Image.createImage("/boy5.png"); boy6 = Image.createImage("/boy6.png");
			boy7 = Image.createImage("/boy7.png"); boy8 = Image.createImage("/boy8.png");
			boy9 = Image.createImage("/boy9.png"); boy10 = Image.createImage("/boy10.png");
			boy11 = Image.createImage("/boy11.png"); boy12 = Image.createImage("/boy12.png");
			boy13 = Image.createImage("/boy13.png"); boy14 = Image.createImage("/boy14.png");
			boy15 = Image.createImage("/boy15.png"); boy16 = Image.createImage("/boy16.png");
			boy17 = Image.createImage("/boy17.png"); boy18 = Image.createImage("/boy18.png");
			boy19 = Image.createImage("/boy19.png");
			floor = Image.createImage("/floor.png");
			
			playerintro.addElement(boy9);
			playerintro.addElement(boy12);
			playerintro.addElement(boy11);
			playerintro.addElement(boy12);
			
			// The right image starts flush with the right edge, and paint() then moves each image
			// 2 pixels inward once.
			vendoleftX = 0; vendorightX = this.getWidth() - vendo2.getWidth();
			highscore = new HighScore();
		}
		catch (IOException ex)
		{
			System.err.println("Unable to locate or read .png file");
		}
		
		// The beat is handed to the player once; paint starts it looping.
		tune = new ReadWav().getWavByte();
		player = makeContinousTunePlayer();
		try
		{
			player.setTune(tune);
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Loads the Nokia player by name only if the Nokia sound class exists, so a phone without that
	 * API never links it. Any failure falls back to the base ContinousTunePlayer.
	 */
	private static ContinousTunePlayer makeContinousTunePlayer()
	{
		try 
		{
			Class.forName("com.nokia.mid.sound.Sound");
			return (ContinousTunePlayer) Class.forName("NokiaContinousTunePlayer").newInstance();
		}
		catch (Exception e){}
		return new ContinousTunePlayer();
	}
	
	/**
	 * Levels 1 to 4 start play, and any other value shows text: -1 about, -2 help, -3 top score.
	 * Every call restarts the walk-in intro and resumes the tune. Only level 1 clears the score
	 * and misses, so both carry over through levels 2 to 4.
	 */
	public void initialize(int level)
	{
		screenWidth = this.getWidth();
		numberCtr = 0;
		numberCtrDir = 0;
		playerX = 0;
		playerintrodancectr = 3; introctr = 0; 
		levelmovectr = 0;
		levelitem = 0; dancectr = 0;
		visibleLines = 0;
		randomnumber = -1;
		hitdet = 0;
		vendoleftX = 0; vendorightX = this.getWidth() - vendo2.getWidth();
		// Starting at 1 lets the level-complete branch of paint() run until the counter reaches
		// 30.
		levelintroctr = 1;
		levelmovectr = 0;
		musicctr = 0;
		isPaused = false;
		player.resume();
		
		//about
		lines = null;
		// The screen width is used as the starting y of the scrolling text, so the text enters
		// from below.
		textY = this.getWidth();
		
		//highscore
		highscore.openRMS();
		highscore.readRMS();
		// The stored top score is read before the texts are chosen because the -3 text shows it.
		topscore = highscore.getTopScore();
		highscore.closeRMS();
		
		if(level == 1)
		{
			levelmoves = null;
			levelmoves = new Vector(19);
			
			levelmoves.addElement(boy1); levelmoves.addElement(boy2); levelmoves.addElement(boy1); levelmoves.addElement(boy3);
			levelmoves.addElement(boy1); levelmoves.addElement(boy2); levelmoves.addElement(boy1); levelmoves.addElement(boy3);
			levelmoves.addElement(boy1); levelmoves.addElement(boy5); levelmoves.addElement(boy6); levelmoves.addElement(boy8);
			levelmoves.addElement(boy10); levelmoves.addElement(boy8); levelmoves.addElement(boy6); levelmoves.addElement(boy4);
			levelmoves.addElement(boy7); levelmoves.addElement(boy9); levelmoves.addElement(boy11);
			
			finalscore = 0;
			missctr = 0;
			levelctr = 1;
			// Level difficulty: the gap between buttons is |randomnumberlevel| - 1 frames (5 here,
			// 1 at level 4). Since levelitem reaches maxlevelitem on the frame that picks a
			// button, 20 allows 19 visible buttons. misslevelctr is the miss limit.
			randomnumberlevel = -6;
			leveldancectr = 18;
			maxlevelitem = 20;
			misslevelctr = 4;
			about = false;
		}
		else if(level == 2)
		{
			levelmoves = null;
			levelmoves = new Vector(19);
			
			levelmoves.addElement(boy18); levelmoves.addElement(boy19); levelmoves.addElement(boy18); levelmoves.addElement(boy19);
			levelmoves.addElement(boy18); levelmoves.addElement(boy19); levelmoves.addElement(boy13); levelmoves.addElement(boy18);
			levelmoves.addElement(boy19); levelmoves.addElement(boy18); levelmoves.addElement(boy19); levelmoves.addElement(boy12);
			levelmoves.addElement(boy14); levelmoves.addElement(boy12); levelmoves.addElement(boy18); levelmoves.addElement(boy13);
			levelmoves.addElement(boy15); levelmoves.addElement(boy13); levelmoves.addElement(boy18); levelmoves.addElement(boy19);
			
			levelctr = 2;
			randomnumberlevel = -5;
			leveldancectr = 18;
			maxlevelitem = 30;
			misslevelctr = 6;
			about = false;
		}
		else if(level == 3)
		{
			levelmoves = null;
			levelmoves = new Vector(19);
			
			levelmoves.addElement(boy4); levelmoves.addElement(boy5); levelmoves.addElement(boy4); levelmoves.addElement(boy5);
			levelmoves.addElement(boy6); levelmoves.addElement(boy5); levelmoves.addElement(boy4); levelmoves.addElement(boy7);
			levelmoves.addElement(boy6); levelmoves.addElement(boy6); levelmoves.addElement(boy4); levelmoves.addElement(boy5);
			levelmoves.addElement(boy1); levelmoves.addElement(boy7); levelmoves.addElement(boy6); levelmoves.addElement(boy4);
			levelmoves.addElement(boy5); levelmoves.addElement(boy4); levelmoves.addElement(boy5); levelmoves.addElement(boy4);
			
			levelctr = 3;
			randomnumberlevel = -4;
			leveldancectr = 18;
			maxlevelitem = 40;
			misslevelctr = 8;
			about = false;
		}
		else if(level == 4)
		{
			levelmoves = null;
			levelmoves = new Vector(19);
			
			levelmoves.addElement(boy6); levelmoves.addElement(boy7); levelmoves.addElement(boy6); levelmoves.addElement(boy8);
			levelmoves.addElement(boy10); levelmoves.addElement(boy8); levelmoves.addElement(boy10); levelmoves.addElement(boy8);
			levelmoves.addElement(boy3); levelmoves.addElement(boy2); levelmoves.addElement(boy6); levelmoves.addElement(boy7);
			levelmoves.addElement(boy9); levelmoves.addElement(boy11); levelmoves.addElement(boy9); levelmoves.addElement(boy11);
			levelmoves.addElement(boy9); levelmoves.addElement(boy7); levelmoves.addElement(boy6);
			
			levelctr = 4;
			randomnumberlevel = -2;
			leveldancectr = 18;
			maxlevelitem = 50;
			misslevelctr = 10;
			about = false;
		}
		else
		{
			// Any level outside 1 to 4 enters text mode. A value other than -1, -2 or -3 keeps the
			// previous aboutText.
			about = true;
			
			if(level == -1)
			{
				aboutText = "Brightleaf Games is a young team that creates cutting edge wireless " +
				"technologies. Currently, it produces MMS-based applications, as well as " +
				"Java games and applications for major wireless players in the Industry. " +
				"Log on to www.brightleaf.example for more details.";
			}
			else if(level == -2)
			{
				aboutText = "The objective is to hit the number buttons at a perfect time to " +
				"make your Boombastic Avatar dance. The more hits, the more dance moves. " +
				"Get your dancing fingers to the groove by pressing number keys 2, 4, 6, and " +
				"8 for buttons on the screen. Once a button lights up, press the key.";
			}
			else if(level == -3)
			{
				aboutText = "Top Score: " + topscore;
			}
		}
	}
	
	/**
	 * Draws one frame and advances every counter. While paused, the game branch draws and advances
	 * nothing, but the side-image toggle and the intro or text branch still run.
	 */
	public void paint(Graphics gB)
	{
		if(isPaused == false)
		{
			if(musicctr == 0)
			{
				player.playContinously();
				musicctr = 1;
			}
			
			gB.setColor(50,32,32);
			gB.fillRect(0,0,this.getWidth(),this.getHeight());
			gB.drawImage(floor,0,this.getHeight()-floor.getHeight(), gB.TOP | gB.LEFT);
			gB.setColor(255,255,255);
			gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			
			if(vendoctr == 0)
			{
				gB.drawImage(vendo1,vendoleftX,20,gB.TOP | gB.LEFT);
				gB.drawImage(vendo2,vendorightX,20,gB.TOP | gB.LEFT);
			}
			else
			{
				gB.drawImage(vendo3,vendoleftX,20,gB.TOP | gB.LEFT);
				gB.drawImage(vendo4,vendorightX,20,gB.TOP | gB.LEFT);
			}
		}
	
		// Both branches move the side images the same way: the left one goes from 0 to 2 and the
		// right one 2 pixels in, after which the conditions stay false.
		if(vendoctr == 0)
		{
			vendoctr = 1;
			if(vendoleftX <= 0)
				vendoleftX += 2;
			if(vendorightX >= this.getWidth() - vendo2.getWidth())
				vendorightX -= 2;
		}
		else
		{
			vendoctr = 0;
			if(vendoleftX <= 0)
				vendoleftX += 2;
			if(vendorightX >= this.getWidth() - vendo2.getWidth())
				vendorightX -= 2;
		}
		
		// The intro runs for playerX 0, 2, …, 38, which is 20 frames. Stepping the shared dancectr
		// through those frames ends with it at 0, so the level loop starts by stepping up from
		// index 0.
		if(playerX > 38 && about == false)
		{
			if(isPaused == false)
			{
				gB.drawImage((Image)levelmoves.elementAt(levelmovectr),playerX,playerY,gB.TOP | gB.LEFT);
				
				// The glow brightens with numberCtr: step 1 gives 100, step 7 gives 220, and the
				// step-8 peak of level 1 gives 240.
				int color = 80 + (10*(numberCtr*2));
				gB.setColor(color,color,255);
			
				// The level goes on until all its buttons are used or the misses reach the limit.
				if(levelitem < maxlevelitem && missctr < misslevelctr)
				{
					gB.setStrokeStyle(gB.DOTTED);
					
					if(randomnumber == -1)
					{
						// The unsigned shift makes the random int non-negative, so % 4 gives a
						// button index 0 to 3.
						randomnumber = (random.nextInt() >>> 1) % 4;
						hitdet = -1;
						levelitem++;
						numberCtr = 1;
						numberCtrDir = 0;
					}
					else if(randomnumber < -1)
						randomnumber++;
					
					// On the frame that picks the last counted button, levelitem equals
					// maxlevelitem, so nothing is drawn and the next frame ends the level.
					if(levelitem != maxlevelitem)
					{
						switch(randomnumber)
						{
							case 0:
								gB.fillArc(50,23,15,15, 0, 360);
								gB.setColor(0,0,0);
								
								gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
								gB.drawString("2",54,25,gB.LEFT | gB.TOP);
								// A hit is rated once, by the glow step it had when the key came:
								// 2–3 Fair +3, 4–6 Good +5, 7 Excellent +6. Then hitdet becomes 2
								// so later frames add nothing. At level 2 the peak is 7, so the
								// rising step tops out at 6 and a hit rates at most Good.
								if(hitdet > 0)
								{
									if(hitdet == 1 && (numberCtr >= 2 && numberCtr <= 3))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Fair",46,25,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 3;
									}
									else if(hitdet == 1 && (numberCtr >= 4 && numberCtr <= 6))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Good",46,25,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 5;
									}
									else if(hitdet == 1 && numberCtr == 7)
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Excellent",42,25,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 6;
									}
								}
								else if((hitdet == 0 && numberCtrDir > 0) || (hitdet == -1 && numberCtrDir > 0))
								{
									gB.setColor(255,255,255);
									gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
									gB.drawString("Miss",46,25,gB.LEFT | gB.TOP);
									// The miss is counted only on step 1, the last falling frame,
									// so each button adds at most one miss.
									if(numberCtr == 1)
										missctr++;
									try{DeviceControl.startVibra(100, 100);}catch(Exception ex){}
								}
								else
									DeviceControl.stopVibra();
								break;
							case 1:
								gB.fillArc(20,55,15,15, 0, 360);
								gB.setColor(0,0,0);
								gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));	
								gB.drawString("4",24,57,gB.LEFT | gB.TOP);
								if(hitdet > 0)
								{
									if(hitdet == 1 && (numberCtr >= 2 && numberCtr <= 3))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Fair",16,57,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 3;
									}
									else if(hitdet == 1 && (numberCtr >= 4 && numberCtr <= 6))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Good",16,57,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 5;
									}
									else if(hitdet == 1 && numberCtr == 7)
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Excellent",12,57,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 6;
									}
								}
								else if((hitdet == 0 && numberCtrDir > 0) || (hitdet == -1 && numberCtrDir > 0))
								{
									gB.setColor(255,255,255);
									gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
									gB.drawString("Miss",16,57,gB.LEFT | gB.TOP);
									if(numberCtr == 1)
										missctr++;
									try{DeviceControl.startVibra(100, 100);}catch(Exception ex){}
								}
								else
									DeviceControl.stopVibra();
								break;
							case 2:
								gB.fillArc(75,55,15,15, 0, 360);
								gB.setColor(0,0,0);
								gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
								gB.drawString("6",79,57,gB.LEFT | gB.TOP);
								if(hitdet > 0)
								{
									if(hitdet == 1 && (numberCtr >= 2 && numberCtr <= 3))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Fair",71,57,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 3;
									}
									else if(hitdet == 1 && (numberCtr >= 4 && numberCtr <= 6))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));	
										gB.drawString("Good",71,57,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 5;
									}
									else if(hitdet == 1 && numberCtr == 7)
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Excellent",67,57,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 6;
									}
								}
								else if((hitdet == 0 && numberCtrDir > 0) || (hitdet == -1 && numberCtrDir > 0))
								{
									gB.setColor(255,255,255);
									gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
									gB.drawString("Miss",71,57,gB.LEFT | gB.TOP);
									if(numberCtr == 1)
										missctr++;
									try{DeviceControl.startVibra(100, 100);}catch(Exception ex){}
								}
								else
									DeviceControl.stopVibra();
								break;
							case 3:
								gB.fillArc(50,88,15,15, 0, 360);
								gB.setColor(0,0,0);
								gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
								gB.drawString("8",54,90,gB.LEFT | gB.TOP);
								if(hitdet > 0)
								{
									if(hitdet == 1 && (numberCtr >= 2 && numberCtr <= 3))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Fair",46,90,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 3;
									}
									else if(hitdet == 1 && (numberCtr >= 4 && numberCtr <= 6))
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Good",46,90,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 5;
									}
									else if(hitdet == 1 && numberCtr == 7)
									{
										gB.setColor(255,255,255);
										gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
										gB.drawString("Excellent",42,90,gB.LEFT | gB.TOP);
										hitdet = 2;
										finalscore += 6;
									}
								}
								else if((hitdet == 0 && numberCtrDir > 0) || (hitdet == -1 && numberCtrDir > 0))
								{
									gB.setColor(255,255,255);
									gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
									gB.drawString("Miss",46,90,gB.LEFT | gB.TOP);
									if(numberCtr == 1)
										missctr++;
									try{DeviceControl.startVibra(100, 100);}catch(Exception ex){}
								}
								else
									DeviceControl.stopVibra();
								break;
						}
					}
					
					// the button glow ramps up, then back down; once it fades out, wait before the next button
					if(numberCtrDir == 0)
					{
						numberCtr++;
						if(numberCtr == 8 - (levelctr-1))
						{
							numberCtrDir = 1;
							numberCtr--;
						}
					}
					else if(numberCtrDir == 1)
					{
						numberCtr--;
						if(numberCtr == 0)
						{
							numberCtrDir = 0;
							// Only a shown button starts the gap. If the fall ended during a gap,
							// the countdown already running is left alone.
							if(randomnumber >= 0)
								randomnumber = randomnumberlevel;
						}
					}
				}
				else
				{
					if(missctr < misslevelctr)
					{
						// Level 4 skips this message and goes straight to Congratulations.
						if(levelctr != 4 && levelintroctr != 0)
						{
							levelintroctr++;
							
							gB.setColor(255,255,255);
							gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
							w = font.stringWidth("Level " + levelctr + " Completed");
							w = this.getWidth() - w;
							gB.drawString("Level " + levelctr + " Completed",w/2,60,gB.LEFT | gB.TOP);
							
							// Counting from 1 to 30 shows the message for 29 frames, and the
							// initialize() call then sets levelintroctr to 1 again for the next
							// level.
							if(levelintroctr == 30)
							{
								levelintroctr = 0;
								if(levelctr == 1)
									initialize(2);
								else if(levelctr == 2)
									initialize(3);
								else if(levelctr ==3)
									initialize(4);
								else if(levelctr ==4)
									initialize(5);
							}
						}
						else
						{
							gB.setColor(255,255,255);
							gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
							w = font.stringWidth("Congratulations!");
							w = this.getWidth() - w;
							gB.drawString("Congratulations!",w/2,80,gB.LEFT | gB.TOP);
							
							// The score is written once: writeRMS raises highscore's top score, while
							// topscore stays as read, so the message is kept on later frames.
							if(finalscore > topscore)
							{
								if(finalscore > highscore.getTopScore())
								{
									highscore.openRMS();
									highscore.writeRMS(String.valueOf(finalscore));
									highscore.closeRMS();
								}
								
								gB.drawString("New High Score!",w/2,100,gB.LEFT | gB.TOP);
							}
						}
					}
					else
					{
						gB.setColor(255,255,255);
						font =  Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
						w = font.stringWidth("Game Over!");
						w = this.getWidth() - w;
						gB.setFont(font);
						gB.drawString("Game Over!",w/2,60,gB.LEFT | gB.TOP);
						
						// Setting topscore afterwards makes this test false on later frames, so
						// the record is written once and the two high-score lines appear on a
						// single frame.
						if(finalscore > topscore)
						{
							highscore.openRMS();
							highscore.deleteRMS();
							highscore.writeRMS(String.valueOf(finalscore));
							highscore.closeRMS();
							topscore = finalscore;
							
							w = font.stringWidth("Congratulations!");
							w = this.getWidth() - w;
							gB.drawString("Congratulations!",w/2,80,gB.LEFT | gB.TOP);
							gB.drawString("New High Score",w/2,100,gB.LEFT | gB.TOP);
						}
					}
				}
				
				// The avatar steps from index 0 up to leveldancectr and back down on every
				// unpaused game frame.
				if(dancectr == 0)
				{
					levelmovectr++;
					if(levelmovectr == leveldancectr)
						dancectr = 1;
				}
				else if(dancectr == 1)
				{
					levelmovectr--;
					if(levelmovectr == 0)
						dancectr = 0;
				}
				
				gB.setColor(255,255,255);
				font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
				textWidth = font.stringWidth("Score: " + finalscore);
				missWidth = font.stringWidth("Miss: " + missctr);
				gB.setFont(font);
				gB.drawString("Score " + finalscore,1,1,gB.LEFT | gB.TOP);
				// The Miss and Level labels start after the measured widths of the labels before
				// them.
				gB.drawString("Miss " + missctr,textWidth + 2,1,gB.LEFT | gB.TOP);
				gB.drawString("Level " + levelctr,textWidth + 1 + missWidth + 1,1,gB.LEFT | gB.TOP);
				
				gB.setColor(255,255,255);
				gB.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
				// Labels for the soft keys: the left one (-6) pauses and the right one (-7)
				// leaves, as handled in keyPressed.
				gB.drawString("Pause",1,120,gB.LEFT | gB.TOP);
				gB.drawString("Back to Main",65,120,gB.LEFT | gB.TOP);
			}
		}
		else
		{
			// The intro and text screens draw even while paused.
			gB.drawImage((Image)playerintro.elementAt(introctr),playerX,playerY,gB.TOP | gB.LEFT);
			if(dancectr == 0)
			{
				introctr++;
				if(introctr == playerintrodancectr)
					dancectr = 1;
			}
			else if(dancectr == 1)
			{
				introctr--;
				if(introctr == 0)
					dancectr = 0;
			}
			
			// From 40 the avatar moves once more to 42 and stays there, which in text mode keeps
			// this branch running.
			if(playerX <= 40)
				playerX += 2;
			
			if(about == false)
			{
				// "Go" appears from playerX 38 on, the last intro frames before play.
				if(playerX > 36)
					gB.drawString("Go",45,40,gB.LEFT | gB.TOP);
				else
					gB.drawString("Ready",40,40,gB.LEFT | gB.TOP);
			}
			else
			{
				// The text is split into lines again on every frame, and each frame reveals one
				// more line and raises the block by 5 pixels.
				lines = parseString.parseString(aboutText);
				if (lines != null)
				{
					for (int i=0; i <= visibleLines; i++)
					{
						currentLine = (String) lines.elementAt(i);
						lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
						lineWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(currentLine);
						
						gB.setColor(255,255,255);
						gB.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						gB.drawString(currentLine, (screenWidth-lineWidth)/2, textY+(i*lineHeight), gB.LEFT | gB.TOP);
					}
					
					if ((lines.size()-1) > visibleLines)
						visibleLines++;
					
					// With a width of 128, textY goes from 128 down to -132 in 52 frames, and the
					// next frame returns to the menu.
					if (textY >= -128)
						textY -= 5;
					else
					{
						// Leaving: the tune pauses, the menu is shown, and the menu's task and
						// timer are cancelled and cleared.
						player.pause();
						parent.setDisplayable(mainmenu);
						mainmenu.task1 = null;
						mainmenu.timer.cancel();
						mainmenu.timer = null;
					}
				}
			}
			
			System.gc();
		}
	}
	
	/**
	 * Only records input in shared fields, and paint() acts on them during its next frame.
	 */
	protected void keyPressed(int keyCode)
	{
		// In text mode any key returns to the menu. musicctr 0 makes the tune restart when the
		// game is next painted.
		if(about == true)
		{
			player.pause();
			parent.setDisplayable(mainmenu);
			mainmenu.task1 = null;
			mainmenu.timer.cancel();
			mainmenu.timer = null;
			about = false;
				
			musicctr = 0;
		}
		else
		{
			if(keyCode == -7)
			{
				player.pause();
				parent.setDisplayable(mainmenu);
				mainmenu.task1 = null;
				mainmenu.timer.cancel();
				mainmenu.timer = null;
				about = false;
			}
			
			if(keyCode == -6)
			{
				if(isPaused == false)
				{
					// Pausing stops the tune. Resuming also sets musicctr to 0 so paint() calls
					// playContinously again.
					isPaused = true;
					player.pause();
				}
				else
				{
					isPaused = false;
					player.resume();
					musicctr = 0;
				}
			}
			
			// Both the arrow game actions and the number keys 2, 4, 6 and 8 map to the same four
			// buttons: up/2 → 0, left/4 → 1, right/6 → 2, down/8 → 3. Number keys have positive
			// codes and are matched as they are, since not every phone gives them a game action.
			// While paused, no key reaches the buttons.
			switch(isPaused ? 0 : keyCode > 0 ? keyCode : this.getGameAction(keyCode))
			{
				case UP:
					// hitdet -1 means the current button is waiting for input. A press while the
					// glow is still rising (numberCtrDir == 0) becomes a hit (1), which paint() then
					// rates. A press after it starts fading becomes a miss (0). Setting numberCtrDir
					// to 1 forces the fade either way.
					if(randomnumber == 0 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						// A non-matching key while the glow rises is a miss: jumping to the peak
						// makes paint() start the fall and show Miss on the next frame. During a
						// gap between buttons, no button is drawn and no miss is counted.
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				case DOWN:
					if(randomnumber == 3 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				case LEFT:
					if(randomnumber == 1 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				case RIGHT:
					if(randomnumber == 2 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				// The number-key cases repeat the arrow cases for the same buttons.
				case KEY_NUM8:
					if(randomnumber == 3 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				case KEY_NUM6:
					if(randomnumber == 2 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				case KEY_NUM4:
					if(randomnumber == 1 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
				case KEY_NUM2:
					if(randomnumber == 0 && hitdet == -1)
					{
						if(numberCtrDir == 0)
							hitdet = 1;
						else
							hitdet = 0;
						
						numberCtrDir = 1;
					}
					else if(numberCtrDir == 0)
					{
						hitdet = 0;
						numberCtrDir = 1;
						numberCtr = 8-(levelctr-1);
					}
					break;
			}
		}
	}
}

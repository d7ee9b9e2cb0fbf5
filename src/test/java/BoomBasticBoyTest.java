/*
 * Plays the MIDlet as MicroEmulator runs it without a window. The MIDlet builds its own screens;
 * the tests press keys on them and paint each game frame themselves, reading what it draws.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the game from start to finish through the emulator's headless entry point. Each test
 * starts the MIDlet with start or menu, waits for the screen it wants with waitFor, then presses
 * keys and paints frames by hand into a Screen. The helpers build on one another: open moves the
 * menu highlight, fires an entry and cancels the menu's timer so the test drives the painting,
 * while until and nextButton repaint until a given text or a newly lit button appears. The
 * emulator's current display and the record store are shared across calls, so start clears the
 * stored top score unless told to keep it. storedScore and storeScore open the store through
 * HighScore before reading or writing and close it afterwards.
 */
public class BoomBasticBoyTest
{
	/**
	 * Index i in these three arrays is the same button: BUTTONS holds the label the lit button
	 * draws, KEYS the number key that hits it, and ARROWS the game action mapped to it.
	 */
	static final String[] BUTTONS = {"2", "4", "6", "8"};
	static final int[] KEYS = {Canvas.KEY_NUM2, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM8};
	static final int[] ARROWS = {Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN};

	/** Keeps what one paint call draws, in place of a screen. */
	static class Screen extends Graphics
	{
		/**
		 * text and ys grow in step, so ys.get(k) is the y of text.get(k); a fresh Screen is made
		 * for each paint, so it holds exactly one frame.
		 */
		Vector<String> text = new Vector<String>();
		Vector<Integer> ys = new Vector<Integer>();
		/**
		 * Stays -1 until drawImage runs, then holds the y of the last image drawn, which highlight
		 * returns.
		 */
		int imageY = -1;

		/**
		 * Other drawing calls are dropped, since the tests check only strings and images.
		 */
		public void setColor(int rgb) {}
		public void setFont(Font font) {}
		public void fillRect(int x, int y, int w, int h) {}
		public void fillArc(int x, int y, int w, int h, int start, int arc) {}
		public void drawImage(Image image, int x, int y, int anchor) { imageY = y; }
		public void drawString(String s, int x, int y, int anchor) { text.add(s); ys.add(y); }
	}

	/** Starts the MIDlet as the emulator does; the top score is cleared unless kept. */
	static SplashFullCanvas start(boolean keepScore) throws Exception
	{
		// The MIDlet class is named last; records are kept in files, and classes load through the
		// system class loader so this test's casts to the game's classes match the objects the
		// emulator created.
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "BoomBasticBoy"});
		if (!keepScore)
			new HighScore().deleteRMS();
		return (SplashFullCanvas) waitFor(SplashFullCanvas.class);
	}

	static MainMenu menu(boolean keepScore) throws Exception
	{
		// Key 5 skips the splash at once instead of waiting out its delay.
		start(keepScore).keyPressed(Canvas.KEY_NUM5);
		return (MainMenu) waitFor(MainMenu.class);
	}

	static Displayable current()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static Displayable waitFor(Class<?> screen) throws InterruptedException
	{
		// Polls up to 150 times at 50 ms, about 7.5 seconds, which covers the five-second splash;
		// the assert message then names the screen actually shown.
		for (int i = 0; i < 150 && !screen.isInstance(current()); i++)
			Thread.sleep(50);
		assertTrue("showing " + current(), screen.isInstance(current()));
		return current();
	}

	static void press(MainMenu menu, int action)
	{
		// getKeyCode turns a game action into this device's key code, so the menu gets the same
		// code a real press would send.
		menu.keyPressed(menu.getKeyCode(action));
	}

	static int highlight(MainMenu menu)
	{
		Screen frame = new Screen();
		menu.paint(frame);
		return frame.imageY;
	}

	/** Fires the entry that many steps down, and stops the repaint timer so the test paints. */
	static MainGame open(MainMenu menu, int steps) throws Exception
	{
		// steps counts DOWN presses from wherever the highlight already is, because the menu keeps
		// its position between opens.
		for (int i = 0; i < steps; i++)
			press(menu, Canvas.DOWN);
		press(menu, Canvas.FIRE);
		// Cancelled right after FIRE so only the test's paint calls drive frames; the field itself
		// stays set until the game returns to the menu.
		menu.timer.cancel();
		MainGame game = (MainGame) waitFor(MainGame.class);
		// serviceRepaints waits for any pending repaint to finish, so it cannot overlap the test's
		// first paint.
		game.serviceRepaints();
		return game;
	}

	static Screen paint(MainGame game)
	{
		Screen frame = new Screen();
		game.paint(frame);
		return frame;
	}

	static Screen until(MainGame game, String text)
	{
		// The 500 bound counts painted frames, not time.
		for (int i = 0; i < 500; i++)
		{
			Screen frame = paint(game);
			if (frame.text.contains(text))
				return frame;
		}
		fail("never drawn: " + text);
		// fail throws, so this return is never reached; Java still needs it.
		return null;
	}

	/** The button that a frame shows lit, or -1; never more than one. */
	static int lit(Screen frame)
	{
		int button = -1;
		for (int i = 0; i < 4; i++)
		{
			// A button counts as lit when its label is drawn; the assert fails if a second label
			// appears in the same frame.
			if (frame.text.contains(BUTTONS[i]))
			{
				assertEquals(-1, button);
				button = i;
			}
		}
		return button;
	}

	/** Paints until a button lights up after a frame with none, and returns it. */
	static int nextButton(MainGame game)
	{
		// was starts at 0, not -1, so a button already lit on the first paint is not taken as new.
		// Example: lit values 2, 2, -1, 3 return 3 on the fourth paint.
		for (int i = 0, was = 0; i < 500; i++)
		{
			int now = lit(paint(game));
			if (now >= 0 && was < 0)
				return now;
			was = now;
		}
		fail("no button lit");
		return -1;
	}

	static int storedScore()
	{
		HighScore highscore = new HighScore();
		highscore.openRMS();
		highscore.readRMS();
		highscore.closeRMS();
		return highscore.getTopScore();
	}

	static void storeScore(String score)
	{
		HighScore highscore = new HighScore();
		highscore.openRMS();
		highscore.writeRMS(score);
		highscore.closeRMS();
	}

	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void splashGivesWayToTheMenuAfterFiveSecondsOrAtOnceOnAKey() throws Exception
	{
		Screen frame = new Screen();
		start(false).paint(frame);
		assertTrue(frame.text.contains("Loading please wait..."));
		// Four seconds in, the splash still shows; waitFor then sees the menu once the five-second
		// mark passes.
		Thread.sleep(4000);
		assertTrue(current() instanceof SplashFullCanvas);
		waitFor(MainMenu.class);

		start(false).keyPressed(Canvas.KEY_NUM1);
		waitFor(MainMenu.class);
	}

	@Test
	public void menuHighlightStopsAtBothEndsAndFireOpensEachEntry() throws Exception
	{
		MainMenu menu = menu(false);
		press(menu, Canvas.UP);
		// The first entry highlights at y 60 and each DOWN adds 11, so the loop expects 71, 82, 93
		// and 104, then 104 again because the fifth entry is the last.
		assertEquals(60, highlight(menu));
		for (int y = 71; y <= 115; y += 11)
		{
			press(menu, Canvas.DOWN);
			assertEquals(Math.min(y, 104), highlight(menu));
		}
		for (int i = 0; i < 5; i++)
			press(menu, Canvas.UP);
		assertEquals(60, highlight(menu));

		// The first string drawn by play, instructions, top score and about; the 0 follows from
		// start clearing the store.
		String[] first = {"Ready", "The objective is to hit ", "Top Score: 0 ", "Brightleaf Games is a "};
		for (int entry = 0; entry < 4; entry++)
		{
			MainGame game = open(menu, entry == 0 ? 0 : 1);
			assertEquals(first[entry], paint(game).text.get(0));
			// The soft key code -7 takes the game back to the menu.
			game.keyPressed(-7);
			waitFor(MainMenu.class);
		}
	}

	@Test
	public void playStartsLevelOneFreshAndLightsOneButtonAtATime() throws Exception
	{
		MainMenu menu = menu(false);
		MainGame game = open(menu, 0);
		assertTrue(paint(game).text.contains("Ready"));
		until(game, "Go");
		game.keyPressed(KEYS[nextButton(game)]);
		// Hitting the first lit button scores 3; the next one is left unpressed until it counts as
		// a miss.
		until(game, "Score 3");
		nextButton(game);
		until(game, "Miss 1");
		game.keyPressed(-7);

		game = open((MainMenu) waitFor(MainMenu.class), 0);
		Screen frame = until(game, "Level 1");
		assertTrue(frame.text.contains("Score 0"));
		assertTrue(frame.text.contains("Miss 0"));
	}

	@Test
	public void hitIsRatedByHowFarTheGlowHadRisenAndALateOrWrongKeyIsAMiss() throws Exception
	{
		MainGame game = open(menu(false), 0);
		String[] ratings = {"Fair", "Good", "Excellent"};
		// Frames painted between the light and the key: 1 rates Fair for 3, 2 rates Good for 5
		// more, and 5 rates Excellent for 6 more, giving running totals of 3, 8 and 14.
		int[] framesLit = {1, 2, 5};
		int[] scores = {3, 8, 14};
		for (int i = 0; i < 3; i++)
		{
			int button = nextButton(game);
			for (int j = 0; j < framesLit[i]; j++)
				paint(game);
			// The second hit uses the arrow's game action instead of the number key, so both kinds
			// of input are exercised.
			if (i == 1)
				game.keyPressed(game.getKeyCode(ARROWS[button]));
			else
				game.keyPressed(KEYS[button]);
			Screen frame = paint(game);
			assertTrue(frame.text.contains(ratings[i]));
			assertTrue(frame.text.contains("Score " + scores[i]));
		}

		int button = nextButton(game);
		// Six frames lit is too late: the key counts as a miss and the score stays at 14.
		for (int j = 0; j < 6; j++)
			paint(game);
		game.keyPressed(KEYS[button]);
		assertTrue(until(game, "Miss 1").text.contains("Score 14"));

		// (b + 1) % 4 is always a different button, so this key is wrong; Miss is drawn at once
		// and the miss count reaches 2.
		game.keyPressed(KEYS[(nextButton(game) + 1) % 4]);
		assertTrue(paint(game).text.contains("Miss"));
		assertTrue(until(game, "Miss 2").text.contains("Score 14"));
	}

	@Test
	public void eachLevelHasItsOwnLengthAndTheLastEndsWithTheScoreStored() throws Exception
	{
		MainGame game = open(menu(false), 0);
		int[] buttons = new int[5];
		Set<String> seen = new HashSet<String>();
		// Runs until Congratulations! appears or 5000 frames pass; level follows the last Level
		// label seen, so each new light is counted under it and hit in the same frame.
		for (int i = 0, level = 1, was = 0; i < 5000 && !seen.contains("Congratulations!"); i++)
		{
			Screen frame = paint(game);
			seen.addAll(frame.text);
			for (int l = 1; l <= 4; l++)
				if (frame.text.contains("Level " + l))
					level = l;
			int now = lit(frame);
			if (now >= 0 && was < 0)
			{
				buttons[level]++;
				game.keyPressed(KEYS[now]);
			}
			was = now;
		}
		// Index 0 is unused. Levels 1 to 4 light 19, 29, 39 and 49 buttons, 136 in all, and each
		// instant hit scores 3, so 3 * 136 is stored.
		assertArrayEquals(new int[] {0, 19, 29, 39, 49}, buttons);
		assertTrue(seen.contains("Level 3 Completed"));
		// The end screen keeps showing New High Score! for ten more frames.
		for (int i = 0; i < 10; i++)
			assertTrue(paint(game).text.contains("New High Score!"));
		RecordStore store = RecordStore.openRecordStore(HighScore.RECORD_STORE, false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		assertEquals(3 * 136, storedScore());
	}

	@Test
	public void missesReachingTheLimitEndTheGameAndABetterScoreReplacesTheTopScore() throws Exception
	{
		MainMenu menu = menu(false);
		// A stored top score of 1 lets a game ending at 3 beat it.
		storeScore("1");
		MainGame game = open(menu, 0);
		// One hit scores 3; every later button goes unpressed until four misses end the game.
		game.keyPressed(KEYS[nextButton(game)]);
		Screen frame = until(game, "Game Over!");
		assertTrue(frame.text.contains("Miss 4"));
		assertTrue(frame.text.contains("New High Score"));
		assertEquals(3, storedScore());
	}

	@Test
	public void pauseKeyHoldsTheGameUntilPressedAgain() throws Exception
	{
		MainGame game = open(menu(false), 0);
		nextButton(game);
		// -6 pauses. While paused, a frame draws no text, and after resuming the miss count is
		// still 0.
		game.keyPressed(-6);
		for (int i = 0; i < 30; i++)
			assertEquals(0, paint(game).text.size());
		game.keyPressed(-6);
		assertTrue(paint(game).text.contains("Miss 0"));
		until(game, "Miss 1");
	}

	@Test
	public void backToMainShowsTheMenuAndStopsTheRepaintTimer() throws Exception
	{
		MainMenu menu = menu(false);
		press(menu, Canvas.FIRE);
		MainGame game = (MainGame) waitFor(MainGame.class);
		game.keyPressed(-7);
		waitFor(MainMenu.class);
		assertEquals(null, menu.timer);
	}

	@Test
	public void instructionsScrollUpInShortLinesAndAboutLeavesOnAKey() throws Exception
	{
		MainMenu menu = menu(false);
		MainGame game = open(menu, 3);
		assertTrue(paint(game).text.get(0).startsWith("Brightleaf"));
		game.keyPressed(Canvas.KEY_NUM0);
		waitFor(MainMenu.class);
		assertEquals(null, menu.timer);

		press(menu, Canvas.UP);
		press(menu, Canvas.UP);
		game = open(menu, 0);
		int top = Integer.MAX_VALUE;
		// menu.timer turns null once the instructions finish and the game returns to the menu.
		// Until then, each frame's first line must sit higher than the one before, and no line may
		// exceed 25 characters.
		while (menu.timer != null)
		{
			Screen frame = paint(game);
			for (String line : frame.text)
				assertTrue(line, line.length() <= 25);
			assertTrue(frame.ys.get(0) < top);
			top = frame.ys.get(0);
		}
		// The scroll ends only after the first line has passed above -128.
		assertTrue(top < -128);
		waitFor(MainMenu.class);
	}

	@Test
	public void topScoreShowsTheStoredScoreOnTheNextRun() throws Exception
	{
		menu(false);
		storeScore("12");
		MainGame game = open(menu(true), 2);
		assertEquals("Top Score: 12 ", paint(game).text.get(0));
	}

	@Test
	public void quitEndsTheMidlet() throws Exception
	{
		MainMenu menu = menu(false);
		for (int i = 0; i < 4; i++)
			press(menu, Canvas.DOWN);
		press(menu, Canvas.FIRE);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof BoomBasticBoy; i++)
			Thread.sleep(50);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BoomBasticBoy);
	}

	@Test
	public void beatLoopsWhilePlayingAndStopsOnPauseAndBackToMain() throws Exception
	{
		MainMenu menu = menu(false);
		MainGame game = open(menu, 0);
		paint(game);
		Object player = field(game, "player");
		assertTrue(player instanceof NokiaContinousTunePlayer);
		Object sound = field(player, "sound");
		assertEquals("RIFF", new String((byte[]) field(sound, "data"), 0, 4));
		assertEquals(true, field(sound, "playing"));

		game.keyPressed(-6);
		paint(game);
		assertEquals(false, field(sound, "playing"));
		game.keyPressed(-6);
		paint(game);
		assertEquals(true, field(sound, "playing"));

		game.keyPressed(-7);
		assertEquals(false, field(sound, "playing"));
		// Reopening Play starts the same Sound again.
		paint(open((MainMenu) waitFor(MainMenu.class), 0));
		assertEquals(true, field(sound, "playing"));
	}

	@Test
	public void highScoreReadsTheLastOfSeveralRecords() throws Exception
	{
		menu(false);
		HighScore highscore = new HighScore();
		highscore.openRMS();
		highscore.writeRMS("9");
		// getTopScore reflects a write right away; writing again adds a second record, and reading
		// later returns the last one, 5.
		assertEquals(9, highscore.getTopScore());
		highscore.writeRMS("5");
		highscore.closeRMS();
		assertEquals(5, storedScore());
	}

	@Test
	public void parseStringWrapsAtTwentyFiveAndKeepsALongWordWhole()
	{
		String longWord = "abcdefghijklmnopqrstuvwxyz0123";
		Vector<?> lines = parseString.parseString("one two three four five six seven " + longWord + " end");
		// Words are joined with a trailing space while the line stays within 25 characters. "one
		// two three four five " is 24, and adding "six " would make 28, so a new line starts. The
		// 30-character word is kept whole on a line of its own.
		assertEquals("one two three four five ", lines.get(0));
		assertEquals("six seven ", lines.get(1));
		assertEquals(longWord + " ", lines.get(2));
		assertEquals("end ", lines.get(3));
		assertEquals(4, lines.size());
		// Two spaces in a row leave an empty word, so the double gap survives.
		assertEquals("one  two ", parseString.parseString("one  two").get(0));
	}

	@Test
	public void nokiaPlayerRefusesBadHexAndKeepsItsVolumeAtOrAboveZero() throws Exception
	{
		Method convert = NokiaContinousTunePlayer.class.getDeclaredMethod("convertHexToBinary", String.class);
		convert.setAccessible(true);
		// Each pair of hex digits becomes one byte: 0A is 10, and FF is -1 as a signed byte.
		assertArrayEquals(new byte[] {10, -1}, (byte[]) convert.invoke(null, "0AFF"));
		// Odd length, a non-hex digit and a minus sign each make it throw a plain Exception, which
		// reflection wraps in InvocationTargetException.
		for (String hex : new String[] {"0A1", "0G", "-1"})
		{
			try
			{
				convert.invoke(null, hex);
				fail(hex);
			}
			catch (InvocationTargetException e)
			{
				assertTrue(e.getCause().getClass() == Exception.class);
			}
		}

		NokiaContinousTunePlayer player = new NokiaContinousTunePlayer();
		player.playContinously();
		assertEquals(true, field(field(player, "sound"), "playing"));
		// One raise followed by two lowers leaves the gain at 0, so lowering stops at zero.
		player.addVolume();
		player.lowVolume();
		player.lowVolume();
		assertEquals(0, ((com.nokia.mid.sound.Sound) field(player, "sound")).getGain());
	}
}

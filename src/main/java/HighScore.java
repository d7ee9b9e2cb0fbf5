/*
 * Keeps the top score as decimal text in a device record store. openRMS must run first to set rs,
 * then readRMS or writeRMS, and closeRMS last. Every failure is only printed through db, so
 * TopScore keeps its previous value when a read fails.
 */
import javax.microedition.rms.RecordStore;

/**
 * A class to handle the high score stored in a record store.
 *
 * @see RecordStore
 *
 */
 
class HighScore
{
	/* Member Variables */
	private RecordStore rs = null;
	public int TopScore = 0;
	static final String RECORD_STORE = "rmsCarRacing";
	
	/**
	 * Creates a new <code>HighScore</code> class.
	 */
   public HighScore()
   {}

	public void openRMS() 
	{
		try 
		{
	    	rs = RecordStore.openRecordStore(RECORD_STORE, true);
		}
		catch (Exception e) 
		{
	    	db(e.toString());
		}
	}

	public void readRMS() 
	{
		try 
		{
	    	byte[] recData = new byte[50];
	    	int len;
	    	// Each record overwrites TopScore, so the last record id read wins. A record over 50
	    	// bytes makes getRecord throw, which ends the loop early.
	    	for (int i = 1; i <= rs.getNumRecords(); i++) 
	    	{
	    		len = rs.getRecord(i, recData, 0);
	        	TopScore = Integer.parseInt(new String(recData, 0, len));
	    	}
		} 
		catch (Exception e) 
		{
	    	db(e.toString());
		}
	}

	public void deleteRMS() 
	{
		// In MIDP this returns null when the MIDlet owns no record stores, so there is nothing to
		// delete.
		if (RecordStore.listRecordStores() != null) 
		{
	    	try 
	    	{
	        	RecordStore.deleteRecordStore(RECORD_STORE);
	    	} 
	    	catch (Exception e) 
	    	{
	        	db(e.toString());
	    	}
		}
	}

	public void writeRMS(String txt) 
	{
		byte[] recData = txt.getBytes();
		int len = recData.length;
		try 
		{
	    	// This appends a new record instead of replacing one, so readRMS finds the newest
	    	// score last.
	    	rs.addRecord(recData, 0, len);
		} 
		catch (Exception e) 
		{
	    	db(e.toString());
		}
	   // This runs even if addRecord failed. Text that is not an integer throws
	   // NumberFormatException to the caller.
	   TopScore = Integer.parseInt(txt);
	}

	public void closeRMS() 
	{
		try 
		{
	    	rs.closeRecordStore();
		}
		catch (Exception e) 
		{
	    	db(e.toString());
		}
	}
	/**
	 * Displays error messages on STDERR.
	 * 
	 * @param e error message to display
	 */
	private void db(String e) 
	{
		System.err.println("Msg: " + e);
	}
	/**
	 * Returns user top score achieved for the car game.
	 * 
	 * @return user top score for the car game
	 */	
	public int getTopScore()
	{
		return (TopScore);
	}

}

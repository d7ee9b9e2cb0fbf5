/*
 * Word-wraps text. The text is split at each space into at most 255 words. The words are then
 * packed into lines, each word followed by a space, and a new line starts when adding a word would
 * make the line too long. The lines come back as a Vector of strings, using at most 124 of the 125
 * array slots.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits text into lines of at most 25 characters.
 *
 */
 
 class parseString
 {
 	/**
	 * Splits the text into words and assembles them into lines.
	 **/
	
	public static Vector parseString(String Text)
	{
		int i = 0;
		byte j = 0;	//Initial Value of Loop
			
		int k = 25;	//Maximum of 25 characters per line
		int n = 125;	//Size of the line array; the last usable line index is n - 1
		
		//Break into words
		Vector Words = new Vector();
		Vector AssembledLines = new Vector();
		String[] sAssembledLines = new String[n];
		for (j=0;j<n;j++)
		{
			sAssembledLines[j] = "";
		}
		
		for (short counter = 0; counter < 255; counter++)
		{
			// Two spaces in a row produce an empty word.
			short Position = (short)Text.indexOf(" ");
			if (Position < 0)
			{
				Words.addElement(Text.substring(0,Text.length()));
				break;
			}
			
			Words.addElement(Text.substring(0, Position));
			Text = Text.substring(Position + 1, Text.length());
		}
		
		//Assemble words into lines
		for (Enumeration e = Words.elements(); e.hasMoreElements();)
		{ 
			//get next Word 
			String thisWord = (String) e.nextElement(); 
			
			//Keep adding words until length is 25 characters
			int Length2 = thisWord.length() + sAssembledLines[i].length();
			// Length2 counts the trailing space already on the line but not the new one, so a line
			// reaches at most 25 characters. For example, with "hello world", "hello " has 6
			// characters, 5 + 6 = 11 < 25, and the line becomes "hello world ". A word always goes
			// on a line that is still empty.
			if (Length2 < k || sAssembledLines[i].length() == 0)
			{
				if (i < n - 1)
				{
					sAssembledLines[i] = (sAssembledLines[i] + thisWord + " ");
				}
			}
			else
			{
				//Now take the array and build into Vector for viewing
				if (i < n - 1)
				{
					AssembledLines.addElement(sAssembledLines[i]);
					i++;
					// A word of 25 characters or more is put on a fresh line whole and is never
					// split.
					sAssembledLines[i] = (sAssembledLines[i] + thisWord + " ");
				}
			}
		}
			// This adds the unfinished last line. It is skipped once i has reached 124, so that
			// line and any words placed after it are not returned.
			if (i < n - 1)
			{
				AssembledLines.addElement(sAssembledLines[i]);
			}
			return AssembledLines;
	}		
}

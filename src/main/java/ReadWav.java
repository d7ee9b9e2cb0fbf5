/*
 * Reads the resource /beat.wav into a fixed 31460-byte buffer when constructed, closing it after a
 * read that succeeds, and getWavByte hands that buffer out.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to read audio files from the JAR
 * Audio file type: .wav
 *
 */

class ReadWav
{
    private InputStream is = null;
    private byte[] buffer;
    public int wavint = 0;
    
    /** Constructor. */
    public ReadWav()
    {
    	try
    	{

		    is = getClass().getResourceAsStream("/beat.wav");
		    if ( is != null)
		    {
				buffer = new byte[31460];
				// read may return fewer bytes than asked, so it is called until the buffer is
				// full or the stream ends.
				int offset = 0, count;
				while (offset < buffer.length && (count = is.read( buffer, offset, buffer.length - offset )) > 0)
					offset += count;
				is.close();
			}
			else
			{
		        System.out.println("Could not find wav file");
		    }
		}
		catch (IOException e)
		{}   
    }
    
    public byte[] getWavByte()
    {
    	// This returns null when the resource was missing, and returns the same array to every
    	// caller.
    	return buffer;
    }
}

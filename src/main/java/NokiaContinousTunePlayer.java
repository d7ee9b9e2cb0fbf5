/*
 * Loops a tune without end through the Nokia Sound API. The tune starts as bytes converted from a
 * built-in hex string in the Nokia tone format and can be replaced with a WAV tune through setTune.
 * playContinously loads it into one Sound object that is reused from call to call. pause stops the
 * sound and blocks later play calls until resume.
 */
import com.nokia.mid.sound.Sound;

class NokiaContinousTunePlayer extends ContinousTunePlayer {
	/**
	 * volatile makes a pause set on one thread visible to playContinously on another.
	 */
	private volatile boolean isPaused = false;
    private Sound sound = null;
    private byte[] music = null;
    private int format = Sound.FORMAT_TONE;

    protected NokiaContinousTunePlayer() {
        try {
            // If conversion fails, music is left null and playContinously does nothing.
            music = convertHexToBinary("024A3AB04020242800");
        } catch (Exception e) {
            music = null;
        }
    }

    void pause() {
        synchronized (this) {
            isPaused = true;
        }
        // sound is still null if playContinously never created it, so there is nothing to stop.
        if (sound != null) {
            sound.stop();
        }
    }

    void resume() {
        synchronized (this) {
            isPaused = false;
        }
    }

    void playContinously() {
        // resume only clears the flag; a tune stopped by pause plays again only when this method
        // is called again.
        if (!isPaused) {
            if (music != null) {
                try {
                    if (sound == null) {
                        sound = new Sound(music, format);
                    } else {
                        // The existing Sound is stopped and re-initialised, so a tune passed to
                        // setTune takes effect on the next call.
                        sound.stop();
                        sound.init(music, format);
                    }
                    // 0 loops forever
                    sound.play(0);
                } catch (Exception e) {
                }
            }
        }
    }

    void setTune(byte[] music) throws Exception {
        this.music = music;
        format = Sound.FORMAT_WAV;
    }

    void addVolume() throws Exception {
        // sound must already exist, so playContinously must have run; otherwise this throws
        // NullPointerException.
        int volume = sound.getGain() + 1;
        if (volume < 0) {
            volume = 0;
        }
        sound.setGain(volume);
    }

    void lowVolume() throws Exception {
        // The result is clamped at 0, so repeated calls stop lowering the gain at zero.
        int volume = sound.getGain() - 1;
        if (volume < 0) {
            volume = 0;
        }
        sound.setGain(volume);
    }

    /**
     * Turns each pair of hex digits into one byte; for example "0A" becomes 10, and "FF" becomes
     * -1 after the byte cast. The '-' check is needed because parseInt would accept a signed pair
     * such as "-1".
     */
    private static byte[] convertHexToBinary(String hex) throws Exception {
        if (hex.length() % 2 != 0) {
            throw new Exception("Must be an even number of hex digits");
        }
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            String hh = hex.substring(i * 2, i * 2 + 2);
            if (hh.charAt(0) == '-') {
                throw new Exception("Invalid hex");
            }
            int bb = 0;
            try {
                bb = Integer.parseInt(hh, 16);
            } catch (NumberFormatException e) {
                throw new Exception("Invalid hex");
            }
            binary[i] = (byte) bb;
        }
        return binary;
    }
}

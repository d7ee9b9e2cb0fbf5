/**
 * Base tune player whose methods are all empty no-ops, which NokiaContinousTunePlayer overrides.
 */
class ContinousTunePlayer 
{
	void pause() {
	}
	
	void resume() {
	}
	
	void playContinously() {
	}

	void setTune(byte[] music)		throws Exception {
	}

	void addVolume() throws Exception {
	}

	void lowVolume()throws Exception {
	}

	
}

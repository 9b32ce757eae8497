package obrivex.renamer;

import obrivex.model.ReplayFile;

/**
 * Outputs the name of player1 (P1) of the replay.
 * 
 */
public class RenameOptionPlayer1Name extends RenameOption {

	public RenameOptionPlayer1Name(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Not cleaned; illegal characters here make Renamer skip the file.
		return replayFile.getPlayer1();
	}
}

package obrivex.renamer;

import obrivex.model.ReplayFile;

/**
 * Outputs the name of player2 (P2) of the replay.
 * 
 */
public class RenameOptionPlayer2Name extends RenameOption {

	public RenameOptionPlayer2Name(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Not cleaned; illegal characters here make Renamer skip the file.
		return replayFile.getPlayer2();
	}
}

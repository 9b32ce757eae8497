package obrivex.renamer;

import obrivex.model.ReplayFile;

import zenmenia.replaymodel.Player;

/**
 * Outputs the race of player2 (P2) of the replay.
 * 
 */
public class RenameOptionPlayer2Race extends RenameOption {

	public RenameOptionPlayer2Race(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Reads header player index 1; needs a parsed Replay set on the ReplayFile.
		Player player = replayFile.getReplay().getHeader().getPlayers().get(1);
		return player.getRace().getShortName();
	}
}

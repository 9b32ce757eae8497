package obrivex.renamer;

import obrivex.model.ReplayFile;

import zenmenia.replaymodel.Player;

/**
 * Outputs the race of player1 (P1) of the replay.
 * 
 */
public class RenameOptionPlayer1Race extends RenameOption {

	public RenameOptionPlayer1Race(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Reads header player index 0; needs a parsed Replay set on the ReplayFile.
		Player player = replayFile.getReplay().getHeader().getPlayers().get(0);
		return player.getRace().getShortName();
	}
}

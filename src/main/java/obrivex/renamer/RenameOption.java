package obrivex.renamer;

import obrivex.model.ReplayFile;

/**
 * Utilized to rename replays.<br>
 * The name of a renaming option can be utilized to get its output for a replay.
 * 
 */
public abstract class RenameOption {

	/**
	 * Subclasses set this in their constructor; getContent reads it.
	 */
	protected ReplayFile replayFile;

	public abstract String getContent();
}

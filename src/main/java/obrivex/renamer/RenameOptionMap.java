/*
 * Outputs the replay's map name with every character removed except letters, digits, underscore,
 * hyphen, dot and whitespace.
 */
package obrivex.renamer;

import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;

/**
 * Outputs the map of the replay.
 * 
 */
public class RenameOptionMap extends RenameOption {

	public RenameOptionMap(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		return GeneralUtils.cleanMapName(replayFile.getMap());
	}
}

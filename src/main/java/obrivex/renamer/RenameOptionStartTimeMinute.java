package obrivex.renamer;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import obrivex.model.ReplayFile;

/**
 * Outputs the minute the replay started in the system's current timezone.
 * 
 */
public class RenameOptionStartTimeMinute extends RenameOption {

	public RenameOptionStartTimeMinute(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Two-digit minute in the system zone, e.g. 7 gives "07"; needs a non-null date.
		return DateTimeFormatter.ofPattern("mm").withZone(ZoneId.systemDefault()).format(replayFile.getDate());
	}
}

package obrivex.renamer;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import obrivex.model.ReplayFile;

/**
 * Outputs the month of the date the replay started in the system's current
 * timezone.
 * 
 */
public class RenameOptionStartTimeMonth extends RenameOption {

	public RenameOptionStartTimeMonth(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Two-digit month in the system zone, e.g. March gives "03"; needs a non-null date.
		return DateTimeFormatter.ofPattern("MM").withZone(ZoneId.systemDefault()).format(replayFile.getDate());
	}
}

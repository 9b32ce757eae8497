package obrivex.renamer;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import obrivex.model.ReplayFile;

/**
 * Outputs the day of the date the replay started in the system's current
 * timezone.
 * 
 */
public class RenameOptionStartTimeDay extends RenameOption {

	public RenameOptionStartTimeDay(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Two-digit day in the system zone, e.g. 5 gives "05"; needs a non-null date.
		return DateTimeFormatter.ofPattern("dd").withZone(ZoneId.systemDefault()).format(replayFile.getDate());
	}
}

package obrivex.renamer;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import obrivex.model.ReplayFile;

/**
 * Outputs the year of the date the replay started in the system's current
 * timezone.
 * 
 */
public class RenameOptionStartTimeYear extends RenameOption {

	public RenameOptionStartTimeYear(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Four-digit year in the system zone, so New Year's Eve can differ from UTC; needs a
		// non-null date.
		return DateTimeFormatter.ofPattern("uuuu").withZone(ZoneId.systemDefault()).format(replayFile.getDate());
	}
}

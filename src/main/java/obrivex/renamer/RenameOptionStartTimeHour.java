package obrivex.renamer;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import obrivex.model.ReplayFile;

/**
 * Outputs the hour the replay started in the system's current timezone.
 * 
 */
public class RenameOptionStartTimeHour extends RenameOption {

	public RenameOptionStartTimeHour(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Two-digit hour 00 to 23 in the system zone; needs a non-null date.
		return DateTimeFormatter.ofPattern("HH").withZone(ZoneId.systemDefault()).format(replayFile.getDate());
	}
}

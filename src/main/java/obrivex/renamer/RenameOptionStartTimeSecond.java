package obrivex.renamer;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import obrivex.model.ReplayFile;

/**
 * Outputs the second the replay started in the system's current timezone.
 * 
 */
public class RenameOptionStartTimeSecond extends RenameOption {

	public RenameOptionStartTimeSecond(ReplayFile replayFile) {
		this.replayFile = replayFile;
	}

	@Override
	public String getContent() {
		// Two-digit second in the system zone, e.g. 9 gives "09"; needs a non-null date.
		return DateTimeFormatter.ofPattern("ss").withZone(ZoneId.systemDefault()).format(replayFile.getDate());
	}
}

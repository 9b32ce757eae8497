package obrivex.renamer;

import obrivex.model.ReplayFile;

/**
 * Outputs the current replay index of this desired batch rename.
 * 
 */
public class RenameOptionCounter extends RenameOption {

	/**
	 * Every new instance takes the next number, so two counter placeholders advance it twice per
	 * file.
	 */
	private static int counter = 1;
	int currentCounter = 1;

	public RenameOptionCounter(ReplayFile replayFile) {
		this.replayFile = replayFile;
		this.currentCounter = counter;
		counter++;
	}

	@Override
	public String getContent() {
		return String.valueOf(currentCounter);
	}

	public static void resetCounter() {
		counter = 1;
	}

}

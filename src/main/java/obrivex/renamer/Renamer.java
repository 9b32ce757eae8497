package obrivex.renamer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import obrivex.model.ReplayFile;

/**
 * Actual class to modify replay filenames. Also holds a HashMap with the
 * {@link RenameOptionFactory}s which is filled initially.
 * 
 */
public class Renamer {

	private static final Logger SCRCHARTLOGGER = Logger.getLogger("global");

	public static final String PLACEHOLDER_STARTTIME_YEAR = "date_year";
	public static final String PLACEHOLDER_STARTTIME_MONTH = "date_month";
	public static final String PLACEHOLDER_STARTTIME_DAY = "date_day";
	public static final String PLACEHOLDER_STARTTIME_HOUR = "date_hour";
	public static final String PLACEHOLDER_STARTTIME_MINUTE = "date_minute";
	public static final String PLACEHOLDER_STARTTIME_SECOND = "date_second";
	public static final String PLACEHOLDER_PLAYER1NAME = "p1name";
	public static final String PLACEHOLDER_PLAYER1RACE = "p1race";
	public static final String PLACEHOLDER_PLAYER2NAME = "p2name";
	public static final String PLACEHOLDER_PLAYER2RACE = "p2race";
	public static final String PLACEHOLDER_MAP = "map";
	public static final String PLACEHOLDER_COUNTER = "counter";

	/**
	 * Keys are the exact segment texts between '*' separators; matching is case-sensitive.
	 */
	Map<String, RenameOptionFactory> renameOptions;

	public Renamer() {
		renameOptions = new HashMap<>();

		// Initially fill renameOptions map
		renameOptions.put(PLACEHOLDER_STARTTIME_YEAR, RenameOptionStartTimeYear::new);
		renameOptions.put(PLACEHOLDER_STARTTIME_MONTH, RenameOptionStartTimeMonth::new);
		renameOptions.put(PLACEHOLDER_STARTTIME_DAY, RenameOptionStartTimeDay::new);
		renameOptions.put(PLACEHOLDER_STARTTIME_HOUR, RenameOptionStartTimeHour::new);
		renameOptions.put(PLACEHOLDER_STARTTIME_MINUTE, RenameOptionStartTimeMinute::new);
		renameOptions.put(PLACEHOLDER_STARTTIME_SECOND, RenameOptionStartTimeSecond::new);
		renameOptions.put(PLACEHOLDER_PLAYER1NAME, RenameOptionPlayer1Name::new);
		renameOptions.put(PLACEHOLDER_PLAYER2NAME, RenameOptionPlayer2Name::new);
		renameOptions.put(PLACEHOLDER_PLAYER1RACE, RenameOptionPlayer1Race::new);
		renameOptions.put(PLACEHOLDER_PLAYER2RACE, RenameOptionPlayer2Race::new);
		renameOptions.put(PLACEHOLDER_MAP, RenameOptionMap::new);
		renameOptions.put(PLACEHOLDER_COUNTER, RenameOptionCounter::new);
	}

	/**
	 * Calculates the next file name, but does not rename yet.<br>
	 * Placeholders are separated by '*'; unknown parts are kept as they are.
	 *
	 * @param replayFile
	 *          the next file to be renamed
	 * @param newFileNameUser
	 *          the user desired file name
	 * @return the next file name
	 */
	public String calculateNewName(ReplayFile replayFile, String newFileNameUser) {
		// Example: "p1name*_vs_*p2name" splits into "p1name", "_vs_", "p2name", giving both names
		// joined by "_vs_". Trailing empty segments are dropped by split.
		String[] newFileNameUserSplit = newFileNameUser.split("\\*");
		StringBuilder stringBuilder = new StringBuilder();
		for (String string : newFileNameUserSplit) {
			// A segment must equal a key exactly, so plain text "map" between separators, or a
			// whole pattern "map", is replaced too.
			RenameOptionFactory renameOptionFac = renameOptions.get(string);
			if (renameOptionFac == null) {
				stringBuilder.append(string);
			}
			else {
				// One option per occurrence; for counter this consumes a number each time.
				RenameOption renameOption = renameOptionFac.newInstance(replayFile);
				stringBuilder.append(renameOption.getContent());
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Calls the renaming procedure for a list of replays.<br>
	 * Replays matching an illegal name (see {@link #containsIllegalCharacters}) are
	 * skipped.
	 * 
	 * @param replayFilesToRename
	 *          replays that are selected to be renamed
	 * @param newFileNameUser
	 *          the user desired file name
	 * @return the calculated new names of all given replays
	 */
	public List<String> renameReplayFiles(List<ReplayFile> replayFilesToRename, String newFileNameUser) {
		List<String> simulationResults = new ArrayList<>();

		List<String> illegalFiles = new ArrayList<>();
		// Numbering restarts at 1 for every batch; files later skipped for illegal names still
		// take a number.
		RenameOptionCounter.resetCounter();
		for (ReplayFile replayFile : replayFilesToRename) {
			String newName = calculateNewName(replayFile, newFileNameUser);
			// Results list every computed name, including skipped ones, in input order.
			simulationResults.add(newName);
			if (containsIllegalCharacters(newName)) {
				illegalFiles.add(newName);
			}
			else {
				// A failure here shows its own alert; the loop continues with the next file.
				renameReplayFile(replayFile, newName);
			}
		}

		// Illegal names are reported together in one alert after the loop.
		if (!illegalFiles.isEmpty()) {
			String illegalFilesString = illegalFiles.stream().collect(Collectors.joining(System.lineSeparator()));
			Alert alert = new Alert(AlertType.ERROR);
			alert.getDialogPane().setMinWidth(500);
			alert.setHeaderText("Could not rename replay/s");
			alert.setContentText("The following replay/s could not be renamed: " + System.lineSeparator()
					+ System.lineSeparator() + illegalFilesString + System.lineSeparator() + System.lineSeparator()
					+ "Please do not use the following characters in the filename: < > : \" / \\ | ? *");
			alert.show();
			SCRCHARTLOGGER.severe("Could not rename replay/s:" + illegalFilesString);
		}

		return simulationResults;
	}

	/**
	 * Renames a specified replay, also changes {@link ReplayFile#filePath}.
	 * 
	 * @param replayFile
	 *          the file to be renamed
	 * @param newFileName
	 *          the user desired file name
	 */
	private void renameReplayFile(ReplayFile replayFile, String newFileName) {
		File oldFileObj = new File(replayFile.getFilePath());

		// Keeps the original directory and extension, e.g. "/replays/old.rep" with name "x"
		// becomes "/replays/x.rep".
		String fileNameDir = FilenameUtils.getFullPath(replayFile.getFilePath());
		String filenameExt = FilenameUtils.getExtension(replayFile.getFilePath());

		String newFullPath = fileNameDir + newFileName + "." + filenameExt;
		try {
			// moveFile refuses an existing target with FileExistsException, a subclass of
			// IOException, so its catch must come first.
			FileUtils.moveFile(oldFileObj, new File(newFullPath));
			// The stored path changes only after a successful move.
			replayFile.setFilePath(newFullPath);
		}
		catch (FileExistsException e) {
			Alert alert = new Alert(AlertType.ERROR);
			alert.setHeaderText(newFullPath);
			alert.setContentText("Could not rename replay: a replay with this name already exists.");
			alert.show();
			SCRCHARTLOGGER.severe("Could not rename replay:" + e.getClass().getName() + e.getMessage());
		}
		catch (IOException e) {
			Alert alert = new Alert(AlertType.ERROR);
			alert.setHeaderText(newFullPath);
			alert.setContentText("Could not rename replay");
			alert.show();
			SCRCHARTLOGGER.severe("Could not rename replay:" + e.getClass().getName() + e.getMessage());
		}
	}

	public boolean containsIllegalCharacters(String string) {
		// Matches any of < > : " / \ | ? *; since '*' splits the pattern, it can only come from
		// placeholder output.
		Pattern pattern = Pattern.compile("[<>:\"/\\\\|?*]");
		Matcher matcher = pattern.matcher(string);
		return matcher.find();
	}

}

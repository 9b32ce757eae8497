package zenmenia.replaymodel;

/**
 * A parsed replay: its header, its commands and the map it was played on.
 */
public class Replay {

	private ReplayHeader header;

	private CommandsSection commandsSection;

	private MapDataSection mapDataSection;

	public Replay(ReplayHeader header, CommandsSection commandsSection, MapDataSection mapDataSection) {
		this.header = header;
		this.commandsSection = commandsSection;
		this.mapDataSection = mapDataSection;
	}

	public ReplayHeader getHeader() {
		return header;
	}

	public CommandsSection getCommandsSection() {
		return commandsSection;
	}

	public MapDataSection getMapDataSection() {
		return mapDataSection;
	}

}

/*
 * Holds the parsed commands of a replay in two lists, one for commands read successfully and one
 * for those that failed to parse, and renders both as text for debugging. The constructor starts
 * both lists empty so callers can add to them at once, and the setters replace the lists by
 * reference.
 */
package zenmenia.replaymodel;

import java.util.ArrayList;
import java.util.List;

import zenmenia.commands.BaseCommand;
import zenmenia.commands.ParseErrorCommand;

public class CommandsSection {

	private List<BaseCommand> commandList;

	private List<ParseErrorCommand> parseErrCmds;

	public List<BaseCommand> getCommandList() {
		return commandList;
	}

	public void setCommandList(List<BaseCommand> commandList) {
		this.commandList = commandList;
	}

	public List<ParseErrorCommand> getParseErrCmds() {
		return parseErrCmds;
	}

	public void setParseErrCmds(List<ParseErrorCommand> parseErrCmds) {
		this.parseErrCmds = parseErrCmds;
	}

	public CommandsSection() {

		commandList = new ArrayList<BaseCommand>();
		parseErrCmds = new ArrayList<ParseErrorCommand>();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Commands").append("\n");
		sb.append("\t").append("commandList: ").append(commandList).append("\n");
		sb.append("\t").append("parseErrCmds: ").append(parseErrCmds);

		return sb.toString();

	}

}

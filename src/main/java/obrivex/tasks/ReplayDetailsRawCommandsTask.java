/*
 * Turns every command in an already parsed replay into a table row, with no filtering, in the
 * background. call reports zero progress, then walks the command list once. Each row gets the
 * formatted time, the player name, and the command type name followed by ": " and its parameter
 * string. Progress advances after every command.
 */
package obrivex.tasks;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

import obrivex.gui.fxml.ReplayDetailsController;
import obrivex.gui.fxml.ReplayDetailsController.TableCommand;
import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;

import zenmenia.commands.BaseCommand;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsRawCommandsTask extends Task<List<TableCommand>> {
    private int progressParsed;
    private int progressTotal;
    private ReplayFile replayFile;

    public ReplayDetailsRawCommandsTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }
    
    @Override
    protected List<TableCommand> call() throws Exception {
        updateProgress(0, 0);
        return parseRawCommands();
    }

    private List<TableCommand> parseRawCommands() {
        List<TableCommand> rawCommands = new ArrayList<TableCommand>();
        CommandsSection commandsSection = replayFile.getReplay().getCommandsSection();
        progressTotal = commandsSection.getCommandList().size();
        for (BaseCommand command : commandsSection.getCommandList()) {
            // The player is looked up by the command's player ID. Unlike the filtered tasks, a
            // missing player is handled here.
            Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(command.getPlayerID());
            // "???" stands in for a command whose player ID has no matching player, so the row is
            // still added.
            String playerName = player != null ? player.getName() : "???";
            TableCommand entry = new ReplayDetailsController.TableCommand();
            entry.setTime(GeneralUtils.getDurationPretty(command.getFrame().getDuration()));
            entry.setPlayerName(playerName);
            entry.setEntity(command.getType().getName() + ": " + command.getParameterString());
            rawCommands.add(entry);
            // The post-increment reports the count before this command, so the last update reads
            // total minus one out of total.
            updateProgress(progressParsed++, progressTotal);
        }
        return rawCommands;
    }
    
}

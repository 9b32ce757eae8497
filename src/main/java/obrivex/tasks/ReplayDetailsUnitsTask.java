/*
 * Lists the unit production in an already parsed replay as table rows, built in the background.
 * call reports zero progress, then walks the full command list once. For each train or unit-morph
 * command it collects all of that player's commands, finds the command's index among them, and
 * keeps it only if CommandUtils.isActionEffective accepts it. Kept commands become rows with time,
 * player name and unit name, in command order. Progress advances after every command.
 */
package obrivex.tasks;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

import obrivex.gui.fxml.ReplayDetailsController;
import obrivex.gui.fxml.ReplayDetailsController.TableCommand;
import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;

import zenmenia.additional.util.CommandUtils;
import zenmenia.commands.BaseCommand;
import zenmenia.commands.CommandType;
import zenmenia.commands.TrainCommand;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsUnitsTask extends Task<List<TableCommand>> {
    private int progressParsed;
    private int progressTotal;
    private ReplayFile replayFile;

    public ReplayDetailsUnitsTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }
    
    @Override
    protected List<TableCommand> call() throws Exception {
        updateProgress(0, 0);
        return parseUnits();
    }

    private List<TableCommand> parseUnits() {
        List<TableCommand> units = new ArrayList<TableCommand>();
        CommandsSection commandsSection = replayFile.getReplay().getCommandsSection();
        progressTotal = commandsSection.getCommandList().size();
        for (BaseCommand command : commandsSection.getCommandList()) {
            // Both TRAIN and UNIT_MORPH commands are cast to TrainCommand, so both types must be
            // instances of it or the cast throws ClassCastException.
            if (command.getType() == CommandType.TRAIN || command.getType() == CommandType.UNIT_MORPH) {
                TrainCommand tcmd = (TrainCommand)command;
                // The player's name is read later without a null check, so each effective
                // command's player ID must map to a player.
                Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(tcmd.getPlayerID());
                // The player's command list is rebuilt for every matching command, so the cost
                // grows with the number of matches times the length of the command list.
                List<BaseCommand> actions = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);
                BaseCommand[] actionsArray = new BaseCommand[actions.size()];
                actions.toArray(actionsArray);
                // The index is counted within this player's commands, and that position is what
                // isActionEffective is given.
                int commandIndex = actions.indexOf(command);
                boolean isEffective = CommandUtils.isActionEffective(actionsArray, commandIndex, command);
                if (isEffective) {
                    TableCommand entry = new ReplayDetailsController.TableCommand();
                    entry.setTime(GeneralUtils.getDurationPretty(tcmd.getFrame().getDuration()));
                    entry.setPlayerName(player.getName());
                    entry.setEntity(tcmd.getUnit().getName());
                    units.add(entry);
                }
            }
            // The post-increment means the last update reports total minus one out of total.
            updateProgress(progressParsed++, progressTotal);
        }
        return units;
    }
    
}

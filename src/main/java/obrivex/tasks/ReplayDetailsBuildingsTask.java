/*
 * Collects the effective build and building-morph commands of a parsed replay into rows for a
 * buildings table, inside a JavaFX background task. parseBuildings walks the whole command list in
 * order, and for each matching command looks up its player by player ID, gathers that player's
 * commands and asks CommandUtils whether this one is effective. Only effective commands produce a
 * TableCommand holding time, player name and unit name. Progress is reported once per command of
 * any type.
 */
package obrivex.tasks;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

import obrivex.gui.fxml.ReplayDetailsController;
import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;

import zenmenia.additional.util.CommandUtils;
import zenmenia.commands.BaseCommand;
import zenmenia.commands.BuildCommand;
import zenmenia.commands.BuildingMorphCommand;
import zenmenia.commands.CommandType;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsBuildingsTask extends Task<List<ReplayDetailsController.TableCommand>> {

    /**
     * Counts commands handled so far; progressTotal is the full command count, including commands
     * of every other type.
     */
    private int progressParsed;
    private int progressTotal;

    private ReplayFile replayFile;

    public ReplayDetailsBuildingsTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }

    @Override
    protected List<ReplayDetailsController.TableCommand> call() throws Exception {
        // Resets progress to zero before any command is examined.
        updateProgress(0l, 0l);
        return parseBuildings();
    }

    private List<ReplayDetailsController.TableCommand> parseBuildings() {

        List<ReplayDetailsController.TableCommand> tableCommands = new ArrayList<>();

        CommandsSection cs = replayFile.getReplay().getCommandsSection();

        progressTotal = cs.getCommandList().size();

        for(BaseCommand command: cs.getCommandList()) {

            if(command.getType() == CommandType.BUILD) {

                BuildCommand buildCommand = (BuildCommand) command;

                // The player comes from the header's PID lookup by the command's player ID, and
                // the command is then located by indexOf in that player's command list, so
                // isActionEffective receives the player's commands as an array plus this command's
                // position in it.
                Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(buildCommand.getPlayerID());
                // This list is rebuilt from the full command list for every matching command.
                List<BaseCommand> playerCmds = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);
                if(CommandUtils.isActionEffective(playerCmds.toArray(new BaseCommand[playerCmds.size()]), playerCmds.indexOf(command), command)) {
                    ReplayDetailsController.TableCommand tableCommand = new ReplayDetailsController.TableCommand();
                    tableCommand.setTime(GeneralUtils.getDurationPretty(buildCommand.getFrame().getDuration()));
                    tableCommand.setPlayerName(player.getName());
                    tableCommand.setEntity(buildCommand.getUnit().getName());
                    tableCommands.add(tableCommand);
                }

            }

            // A separate if rather than else-if, but a command has a single type, so at most one
            // of the two blocks runs for it.
            if(command.getType() == CommandType.BUILDING_MORPH) {

                BuildingMorphCommand buildingMorphCommand = (BuildingMorphCommand) command;

                Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(buildingMorphCommand.getPlayerID());
                List<BaseCommand> playerCmds = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);
                if(CommandUtils.isActionEffective(playerCmds.toArray(new BaseCommand[playerCmds.size()]), playerCmds.indexOf(command), command)) {
                    ReplayDetailsController.TableCommand tableCommand = new ReplayDetailsController.TableCommand();
                    tableCommand.setTime(GeneralUtils.getDurationPretty(buildingMorphCommand.getFrame().getDuration()));
                    tableCommand.setPlayerName(player.getName());
                    tableCommand.setEntity(buildingMorphCommand.getUnit().getName());
                    tableCommands.add(tableCommand);
                }

            }

            // Post-increment reports the count before this command, e.g. 4 commands report 0, 1,
            // 2, 3 of 4, so the last value stays one below the total.
            updateProgress(progressParsed++, progressTotal);
        }

        return tableCommands;
    }

}

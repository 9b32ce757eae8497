/*
 * Collects researched upgrades and techs from an already parsed replay into one list of table
 * rows, built in the background. call reports zero progress, then walks the command list once.
 * UPGRADE and TECH commands each take the same path: collect that player's commands, find this
 * command's index among them, and ask CommandUtils.isActionEffective whether to keep it. Kept
 * commands become rows with time, player name and upgrade or tech name. Both kinds share one list
 * in command order, and progress advances after every command whatever its type.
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
import zenmenia.commands.TechCommand;
import zenmenia.commands.UpgradeCommand;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsUpgradesTask extends Task<List<TableCommand>> {
    private int progressParsed;
    private int progressTotal;
    private ReplayFile replayFile;

    public ReplayDetailsUpgradesTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }
    
    @Override
    protected List<TableCommand> call() throws Exception {
        updateProgress(0, 0);
        return parseUpgrades();
    }

    private List<TableCommand> parseUpgrades() {
        List<TableCommand> upgrades = new ArrayList<TableCommand>();
        CommandsSection commandsSection = replayFile.getReplay().getCommandsSection();
        progressTotal = commandsSection.getCommandList().size();
        for (BaseCommand command : commandsSection.getCommandList()) {
            // Upgrade commands are cast to UpgradeCommand, and the row takes its name from
            // getUpgrade().
            if (command.getType() == CommandType.UPGRADE) {
                UpgradeCommand ucmd = (UpgradeCommand)command;
                // The player's name is read without a null check when a row is built, so an
                // effective command's player ID must resolve to a player.
                Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(ucmd.getPlayerID());
                // The player's full command list is rebuilt for each upgrade or tech command, so
                // the cost grows with their number times the list length.
                List<BaseCommand> actions = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);
                BaseCommand[] actionsArray = new BaseCommand[actions.size()];
                actions.toArray(actionsArray);
                // The index is counted within this player's own commands, which is the position
                // isActionEffective expects.
                int commandIndex = actions.indexOf(command);
                boolean isEffective = CommandUtils.isActionEffective(actionsArray, commandIndex, command);
                if (isEffective) {
                    TableCommand entry = new ReplayDetailsController.TableCommand();
                    entry.setTime(GeneralUtils.getDurationPretty(ucmd.getFrame().getDuration()));
                    entry.setPlayerName(player.getName());
                    entry.setEntity(ucmd.getUpgrade().getName());
                    upgrades.add(entry);
                }
            } else if (command.getType() == CommandType.TECH) {
                TechCommand tcmd = (TechCommand)command;
                Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(tcmd.getPlayerID());
                List<BaseCommand> actions = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);
                BaseCommand[] actionsArray = new BaseCommand[actions.size()];
                actions.toArray(actionsArray);
                int commandIndex = actions.indexOf(command);
                // Same effectiveness check as above, using this tech command's index within its
                // player's commands.
                boolean isEffective = CommandUtils.isActionEffective(actionsArray, commandIndex, command);
                if (isEffective) {
                    TableCommand entry = new ReplayDetailsController.TableCommand();
                    entry.setTime(GeneralUtils.getDurationPretty(tcmd.getFrame().getDuration()));
                    entry.setPlayerName(player.getName());
                    entry.setEntity(tcmd.getTech().getName());
                    upgrades.add(entry);
                }
            }
            // Progress counts every command, not just upgrades and techs, so it tracks position in
            // the full list. The post-increment leaves the last update at total minus one.
            updateProgress(progressParsed++, progressTotal);
        }
        return upgrades;
    }
    
}

/*
 * Runs in the background to build table rows for the hotkey commands in an already parsed replay.
 * call reports zero progress, then walks the replay's command list once, advancing progress after
 * every command. For each hotkey command it gathers all commands of the same player, finds the
 * hotkey's position among them, and asks CommandUtils.isActionEffective whether it counts. Only
 * commands judged effective become rows, with time, player name and "<hotkey type> Group <n>"
 * text, in the replay's command order.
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
import zenmenia.commands.HotkeyCommand;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsHotkeysTask extends Task<List<TableCommand>> {
    private int progressParsed;
    private int progressTotal;
    private ReplayFile replayFile;

    public ReplayDetailsHotkeysTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }
    
    @Override
    protected List<TableCommand> call() throws Exception {
        // Progress is reset before the total is known; parseHotkeys sets progressTotal once it has
        // the command list.
        updateProgress(0, 0);
        return parseHotkeys();
    }

    private List<TableCommand> parseHotkeys() {
        List<TableCommand> hotkeys = new ArrayList<TableCommand>();
        CommandsSection commandsSection = replayFile.getReplay().getCommandsSection();
        progressTotal = commandsSection.getCommandList().size();
        for (BaseCommand command : commandsSection.getCommandList()) {
            if (command.getType() == CommandType.HOTKEY) {
                HotkeyCommand hkcmd = (HotkeyCommand)command;
                // The player is looked up by the command's player ID. The player's name is read
                // later without a null check, so each effective hotkey's ID must map to a player.
                Player player = replayFile.getReplay().getHeader().getPIDPlayers().get(hkcmd.getPlayerID());
                // The whole command list is filtered again for every hotkey command, so the cost
                // grows with the number of hotkeys times the number of commands.
                List<BaseCommand> actions = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);
                BaseCommand[] actionsArray = new BaseCommand[actions.size()];
                actions.toArray(actionsArray);
                // This is the hotkey's index within this player's own commands, not within the
                // full list, and isActionEffective receives that index.
                int hkpos = actions.indexOf(command);
                boolean isEffective = CommandUtils.isActionEffective(actionsArray, hkpos, command);
                if (isEffective) {
                    TableCommand entry = new ReplayDetailsController.TableCommand();
                    entry.setTime(GeneralUtils.getDurationPretty(hkcmd.getFrame().getDuration()));
                    entry.setPlayerName(player.getName());
                    entry.setEntity(hkcmd.getHotkeyType().getName() + " Group " + hkcmd.getGroup());
                    hotkeys.add(entry);
                }
            }
            // The post-increment reports the count before this command, so the last update reads
            // total minus one out of total.
            updateProgress(progressParsed++, progressTotal);
        }
        return hotkeys;
    }
    
}

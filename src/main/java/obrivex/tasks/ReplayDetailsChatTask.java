/*
 * Turns each chat command of a parsed replay into a styled TextFlow line, inside a JavaFX
 * background task. parseChat walks the commands in replay order and, for every chat command,
 * builds three Text nodes: the game time followed by a tab, the sender label and the message, then
 * keeps them together in one TextFlow. Progress advances once per command of any type.
 */
package obrivex.tasks;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;

import zenmenia.commands.BaseCommand;
import zenmenia.commands.ChatCommand;
import zenmenia.commands.CommandType;
import zenmenia.header.PlayerType;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsChatTask extends Task<List<TextFlow>> {

    private int progressParsed;
    private int progressTotal;

    private ReplayFile replayFile;

    public ReplayDetailsChatTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }

    @Override
    protected List<TextFlow> call() throws Exception {
        updateProgress(0l, 0l);
        return parseChat();
    }

    private List<TextFlow> parseChat() {

        List<TextFlow> textFlows = new ArrayList<>();

        CommandsSection cs = replayFile.getReplay().getCommandsSection();

        progressTotal = cs.getCommandList().size();

        for(BaseCommand command: cs.getCommandList()) {

            if(command.getType() == CommandType.CHAT) {

                ChatCommand chatCommand = (ChatCommand) command;

                Text startTime = new Text(GeneralUtils.getDurationPretty(chatCommand.getFrame().getDuration()) + "\t");
                // Time and message share the fixed green rgb(19, 255, 28); only the sender label
                // carries the player's own color.
                startTime.setFill(Color.rgb(19, 255, 28));

                // The sender is found in the header's slot array by the sending slot ID, which is
                // used directly as the array index.
                Player p = replayFile.getReplay().getHeader().getSlots()[chatCommand.getSendingSlotID()];

                Text playerName;
                // Only HUMAN players are shown by name; any other type is labelled Observer plus
                // the slot number. Both labels take the RGB values of the player's color.
                if(p.getType() == PlayerType.HUMAN) {
                    playerName = new Text(p.getName() + ": ");
                    playerName.setFill(Color.rgb(p.getColor().getColor().getRed(), p.getColor().getColor().getGreen(), p.getColor().getColor().getBlue()));
                } else {
                    playerName = new Text("Observer " + chatCommand.getSendingSlotID() + ": ");
                    playerName.setFill(Color.rgb(p.getColor().getColor().getRed(), p.getColor().getColor().getGreen(), p.getColor().getColor().getBlue()));
                }

                Text message = new Text(chatCommand.getMessage());
                message.setFill(Color.rgb(19, 255, 28));

                TextFlow tFlow = new TextFlow(new Node[]{startTime, playerName, message});

                textFlows.add(tFlow);
            }

            // Reports the count before this command, e.g. 10 commands end at 9 of 10.
            updateProgress(progressParsed++, progressTotal);
        }

        return textFlows;
    }

}

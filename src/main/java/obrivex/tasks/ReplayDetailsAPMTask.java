package obrivex.tasks;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;
import javafx.scene.chart.XYChart;

import obrivex.model.ReplayFile;

import zenmenia.additional.util.CommandUtils;
import zenmenia.commands.BaseCommand;
import zenmenia.replaymodel.Player;

/**
 * Builds APM chart points, one per second of game time. x is in minutes and y is the APM over the
 * trailing 20 seconds.
 */
public class ReplayDetailsAPMTask extends Task<List<XYChart.Data<Number, Number>>> {

    private double progressParsed;
    private double progressTotal;

    private ReplayFile replayFile;
    private Player player;
    private boolean onlyEffective;

    public ReplayDetailsAPMTask(ReplayFile replayFile, Player player, boolean onlyEffective) {
        this.replayFile = replayFile;
        this.player = player;
        this.onlyEffective = onlyEffective;
    }

    @Override
    protected List<XYChart.Data<Number, Number>> call() throws Exception {
        updateProgress(0l, 0l);
        return parseAPM();
    }

    private List<XYChart.Data<Number, Number>> parseAPM() {

        List<XYChart.Data<Number, Number>> data = new ArrayList<>();

        List<BaseCommand> playerCmds = CommandUtils.getAllCommandsOfPlayer(replayFile.getReplay().getCommandsSection().getCommandList(), player);

        progressTotal = replayFile.getReplay().getHeader().getFrameCount().getSeconds();

        // loop for every rounded second of the replay
        for (int sec = 0; sec < replayFile.getReplay().getHeader().getFrameCount().getSeconds(); sec++) {

            int apm = 0;
            // loop through every command of the player whose apm is shown
            for (BaseCommand cmd : playerCmds) {
                int frameTimeInMilliseconds = cmd.getFrame().getMilliseconds();
                // The window is [sec-20, sec] seconds, inclusive at both ends. For example, sec=30
                // counts commands from 10000 to 30000 ms. 25 counted actions give 25*3 = 75 APM.
                // During the first 20 seconds the window is shorter but is still multiplied by 3.
                if (frameTimeInMilliseconds >= (sec - 20) * 1000 && frameTimeInMilliseconds <= sec * 1000) {
                    if(onlyEffective) {
                        // if the user wants to calculate apm on basis of effective actions: check if current command is an effective action
                        if(CommandUtils.isActionEffective(playerCmds.toArray(new BaseCommand[playerCmds.size()]), playerCmds.indexOf(cmd), cmd)) {
                            apm++;
                        }
                    } else {
                        apm++;
                    }
                }
            }
            // scale the actions of the 20-second window up to actions per minute
            apm *= 3;

            // summarize all data of the 20 seconds and put it into a chart-point
            data.add(new XYChart.Data<Number, Number>(sec / 60.0 , apm));

            // updateProgress for this task
            updateProgress(progressParsed++, progressTotal);
        }

        return data;
    }

}

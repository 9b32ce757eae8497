/*
 * Command with a single queued flag, which getParameterString renders as "Queued:true" or
 * "Queued:false".
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class QueueableCommand extends BaseCommand{
    boolean queued;

    public QueueableCommand(FrameCount frameCount, int playerID, CommandType commandType, boolean queued) {
        super(frameCount, playerID, commandType);
        this.queued = queued;
    }

    @Override
    public String getParameterString() {
        return "Queued:"+queued;
    }
}

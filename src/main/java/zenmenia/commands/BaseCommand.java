package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

/**
 * A command of the replay's command stream: the frame it was given in, the player id it carries
 * and its type.
 */
public abstract class BaseCommand {

    private FrameCount frame;

    private int playerID;

    private CommandType type;

    public BaseCommand(FrameCount frameCount, int playerID, CommandType commandType) {
        this.frame = frameCount;
        this.playerID = playerID;
        this.type = commandType;
    }

    public FrameCount getFrame() {
        return frame;
    }

    public int getPlayerID() {
        return playerID;
    }

    public CommandType getType() {
        return type;
    }

    public abstract String getParameterString();

    @Override
    public String toString() {
        return "Frame:" + frame.getAmount() + ",PlayerID:" + playerID + "," + type.getName() + ": " + getParameterString();
    }
}

/*
 * Command that carries only a reference to a preceding command; getParameterString prints it as
 * "PreviousCommand:" followed by that command's string form.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class ParseErrorCommand extends BaseCommand{

    private BaseCommand previousCommand;

    public BaseCommand getPreviousCommand() {
        return previousCommand;
    }

    public void setPreviousCommand(BaseCommand previousCommand) {
        this.previousCommand = previousCommand;
    }

    public ParseErrorCommand(FrameCount frameCount, int playerID, CommandType commandType, BaseCommand previousCommand) {
        super(frameCount, playerID, commandType);
        this.previousCommand = previousCommand;
    }

    @Override
    public String getParameterString() {
        // String concatenation prints "null" when no previous command is set.
        return "PreviousCommand:"+previousCommand;
    }
}

/*
 * Command naming one Tech, returned by getTech and printed by getParameterString as "Tech:"
 * followed by the tech's getName() text.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class TechCommand extends BaseCommand{

    private Tech tech;

    public Tech getTech() {
        return tech;
    }

    public TechCommand(FrameCount frameCount, int playerID, CommandType commandType, Tech tech) {
        super(frameCount, playerID, commandType);
        this.tech = tech;
    }

    @Override
    public String getParameterString() {
        return "Tech:"+tech.getName();
    }
}

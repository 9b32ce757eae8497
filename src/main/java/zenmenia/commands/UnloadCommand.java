/*
 * Command for a single unit tag, printed as "UnitTag: Index:" with the tag's index and then
 * ",Recycle:" with its recycle value; index 8195 gives Recycle:2.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class UnloadCommand extends BaseCommand{

    UnitTag unitTag;

    public UnloadCommand(FrameCount frameCount, int playerID, CommandType commandType, UnitTag unitTag) {
        super(frameCount, playerID, commandType);
        this.unitTag = unitTag;
    }

    @Override
    public String getParameterString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UnitTag: Index:"+unitTag.getIndex()+",Recycle:"+unitTag.getRecycle());
        return builder.toString();
    }
}

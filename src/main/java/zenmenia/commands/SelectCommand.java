/*
 * Command that holds an array of unit tags and prints each tag's index and recycle value.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class SelectCommand extends BaseCommand{

    UnitTag[] unitTags;

    public SelectCommand(FrameCount frameCount, int playerID, CommandType commandType, UnitTag[] unitTags) {
        super(frameCount, playerID, commandType);
        this.unitTags = unitTags;
    }

    @Override
    public String getParameterString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UnitTags: [");
        // Every tag, including the last, ends with ";": index 4100 prints "Index:4100,Recycle:1;",
        // and an empty array gives "UnitTags: []".
        for (UnitTag tag : unitTags){
            builder.append("Index:"+tag.getIndex()+",Recycle:"+tag.getRecycle()+";");
        }
        builder.append("]");
        return builder.toString();
    }
}

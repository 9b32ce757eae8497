/*
 * Command that keeps its payload bytes undecoded and prints them as space-separated hex inside
 * brackets.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class UnanalyzedCommand extends BaseCommand{
    byte[] rawData;

    public UnanalyzedCommand(FrameCount frameCount, int playerID, CommandType commandType, byte[] rawData) {
        super(frameCount, playerID, commandType);
        this.rawData = rawData;
    }

    @Override
    public String getParameterString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // A null array and an empty one both print "rawData:[]".
        if (rawData != null){
            for (byte b : rawData) {
                // Masking with 0xff turns a negative byte into the range 0 to 255 before
                // formatting, so (byte)-1 prints "ff" and {1, -1} gives "rawData:[01 ff]".
                builder.append(String.format("%02x", b & 0xff));
                builder.append(" ");
            }
            // drop the trailing separator
            if (rawData.length > 0)
                builder.deleteCharAt(builder.length()-1);
        }
        builder.append("]");
        return "rawData:"+builder.toString();
    }
}

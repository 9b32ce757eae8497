/*
 * Command naming one Unit, returned by getUnit and printed by getParameterString as "Unit:"
 * followed by the unit's getName() text.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class TrainCommand extends BaseCommand{

    private Unit unit;

    public Unit getUnit() {
        return unit;
    }

    public TrainCommand(FrameCount frameCount, int playerID, CommandType commandType, Unit unit) {
        super(frameCount, playerID, commandType);
        this.unit = unit;
    }

    @Override
    public String getParameterString() {
        return "Unit:"+unit.getName();
    }

}

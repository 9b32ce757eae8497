/*
 * A building morph command that holds the unit read from its 16-bit payload; getUnit and the
 * parameter string both give that unit out.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class BuildingMorphCommand extends BaseCommand{

    private Unit unit;

    public Unit getUnit() {
        return unit;
    }

    public BuildingMorphCommand(FrameCount frameCount, int playerID, CommandType commandType, Unit unit) {
        super(frameCount, playerID, commandType);
        this.unit = unit;
    }

    @Override
    public String getParameterString() {
        return "Unit:"+unit.getName();
    }
}

/*
 * A build command read from a 7-byte payload: an order, x and y coordinates and a unit. Only the
 * unit has a getter, and getParameterString puts all four into the text that CommandUtils compares
 * to spot fast repeats.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class BuildCommand extends BaseCommand{

    private Order order;

    private int x;

    private int y;

    private Unit unit;

    public Unit getUnit() {
        return unit;
    }

    public BuildCommand(FrameCount frameCount, int playerID, CommandType commandType, Order order, int x, int y, Unit unit) {
        super(frameCount, playerID, commandType);
        this.order = order;
        this.x = x;
        this.y = y;
        this.unit = unit;
    }

    @Override
    public String getParameterString() {
        return "Order:"+order.getName()+",X:"+x+",Y:"+y+",Unit:"+unit.getName();
    }
}

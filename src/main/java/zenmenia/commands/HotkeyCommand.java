/*
 * Holds a hotkey command: BaseCommand's frame, player and command type, plus the hotkey kind and
 * group number, which getParameterString joins as, for example, "HotkeyType:Select,Group:3" for
 * SELECT on group 3.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class HotkeyCommand extends BaseCommand{

    private HotkeyType hotkeyType;

    private int group;

    public HotkeyType getHotkeyType() {
        return hotkeyType;
    }

    public int getGroup() {
        return group;
    }

    public HotkeyCommand(FrameCount frameCount, int playerID, CommandType commandType, HotkeyType hotkeyType, int group) {
        super(frameCount, playerID, commandType);
        this.hotkeyType = hotkeyType;
        this.group = group;
    }

    @Override
    public String getParameterString() {
        return "HotkeyType:"+hotkeyType.getName()+",Group:"+group;
    }
}

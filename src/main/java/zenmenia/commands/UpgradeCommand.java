/*
 * Command naming one Upgrade, returned by getUpgrade and printed by getParameterString as
 * "Upgrade:" followed by the upgrade's getName() text.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class UpgradeCommand extends BaseCommand{

    private Upgrade upgrade;

    public Upgrade getUpgrade() {
        return upgrade;
    }

    public UpgradeCommand(FrameCount frameCount, int playerID, CommandType commandType, Upgrade upgrade) {
        super(frameCount, playerID, commandType);
        this.upgrade = upgrade;
    }

    @Override
    public String getParameterString() {
        return "Upgrade:"+upgrade.getName();
    }

}

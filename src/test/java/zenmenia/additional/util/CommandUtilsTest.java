/*
 * Checks how CommandUtils picks out one player's commands and judges whether an action is
 * effective. The helper factories build commands for player 0 at given frames. The effective
 * helper passes the whole array plus an index, so a rule can compare that command with its
 * neighbours on either side. Each test pairs a frame gap just inside a window with one just
 * outside it.
 */
package zenmenia.additional.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import zenmenia.commands.BaseCommand;
import zenmenia.commands.CommandType;
import zenmenia.commands.HotkeyCommand;
import zenmenia.commands.HotkeyType;
import zenmenia.commands.QueueableCommand;
import zenmenia.commands.TrainCommand;
import zenmenia.commands.UnanalyzedCommand;
import zenmenia.commands.Unit;
import zenmenia.header.PlayerColor;
import zenmenia.header.PlayerType;
import zenmenia.header.Race;
import zenmenia.replaymodel.FrameCount;
import zenmenia.replaymodel.Player;

public class CommandUtilsTest {

    private static BaseCommand stop(int frame, boolean queued) {
        return new QueueableCommand(new FrameCount(frame), 0, CommandType.STOP, queued);
    }

    private static BaseCommand train(int frame) {
        return new TrainCommand(new FrameCount(frame), 0, CommandType.TRAIN, Unit.MARINE);
    }

    private static BaseCommand plain(int frame, CommandType type) {
        return new UnanalyzedCommand(new FrameCount(frame), 0, type, new byte[0]);
    }

    private static BaseCommand hotkey(int frame, HotkeyType type) {
        return new HotkeyCommand(new FrameCount(frame), 0, CommandType.HOTKEY, type, 1);
    }

    private static boolean effective(int index, BaseCommand... commands) {
        return CommandUtils.isActionEffective(commands, index, commands[index]);
    }

    @Test
    public void commandsOfPlayerAreMatchedByPlayerID() {
        BaseCommand other = new QueueableCommand(new FrameCount(1), 3, CommandType.STOP, false);
        List<BaseCommand> commands = Arrays.asList(stop(1, false), other, train(2));
        // Only other carries 3, matching the Player's second argument; commands built by the
        // helpers carry 0.
        Player player = new Player(0, 3, PlayerType.HUMAN, Race.ZERG, 1, "p", PlayerColor.RED);
        assertEquals(Arrays.asList(other), CommandUtils.getAllCommandsOfPlayer(commands, player));
    }

    @Test
    public void fastRepetitionIsNotEffectiveButQueuedUnitsAre() {
        // A repeated stop 9 frames later is rejected while 10 frames is accepted; a queued repeat
        // or a second train counts even 1 frame apart.
        assertFalse(effective(1, stop(100, false), stop(109, false)));
        assertTrue(effective(1, stop(100, false), stop(110, false)));
        assertTrue(effective(1, stop(100, false), stop(105, true)));
        assertTrue(effective(1, train(100), train(101)));
    }

    @Test
    public void fastCancelIsNotEffective() {
        // The checked train comes before the cancel, so a cancel 19 frames later voids it while 20
        // frames keeps it, and a cancel after a stop changes nothing.
        assertFalse(effective(0, train(100), plain(119, CommandType.CANCEL_TRAIN)));
        assertTrue(effective(0, train(100), plain(120, CommandType.CANCEL_TRAIN)));
        assertTrue(effective(0, stop(100, false), plain(101, CommandType.CANCEL_TRAIN)));
    }

    @Test
    public void fastSelectionSwitchIsNotEffective() {
        BaseCommand select = plain(100, CommandType.SELECT_121);
        // A selection replaced 7 frames later is void; replaced 8 frames later, or followed by a
        // hotkey assign, it stands.
        assertFalse(effective(0, select, hotkey(107, HotkeyType.SELECT)));
        assertFalse(effective(0, hotkey(100, HotkeyType.SELECT), plain(101, CommandType.SHIFT_SELECT)));
        assertTrue(effective(0, select, plain(108, CommandType.SELECT)));
        assertTrue(effective(0, select, hotkey(101, HotkeyType.ASSIGN)));
    }

    @Test
    public void commandPassingAllRulesIsEffective() {
        // The train is 10 frames after a select and 30 before a cancel, clearing both windows.
        assertTrue(effective(1, plain(90, CommandType.SELECT), train(100), plain(130, CommandType.CANCEL_TRAIN)));
        // A lone command with no neighbours is effective.
        assertTrue(effective(0, stop(1, false)));
    }
}

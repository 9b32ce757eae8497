package zenmenia.additional.util;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import zenmenia.commands.BaseCommand;
import zenmenia.commands.CommandType;
import zenmenia.commands.HotkeyCommand;
import zenmenia.commands.HotkeyType;
import zenmenia.replaymodel.Player;

/**
 * Static helpers over a replay's command list.
 */
public class CommandUtils {

    /**
     * Frames within which the same command again is a fast repetition.
     */
    private static final int REPETITION_FRAMES = 10;
    /**
     * Frames within which a cancel undoes the command before it.
     */
    private static final int CANCEL_FRAMES = 20;
    /**
     * Frames within which a new selection replaces the one before it.
     */
    private static final int SWITCH_FRAMES = 8;

    private static final Set<CommandType> QUEUEING_TYPES = EnumSet.of(CommandType.TRAIN, CommandType.UNIT_MORPH);

    private static final Set<CommandType> CANCELABLE_TYPES = EnumSet.of(CommandType.TRAIN, CommandType.UNIT_MORPH,
            CommandType.BUILD, CommandType.BUILDING_MORPH, CommandType.TECH, CommandType.UPGRADE);

    private static final Set<CommandType> CANCEL_TYPES = EnumSet.of(CommandType.CANCEL_TRAIN, CommandType.CANCEL_MORPH,
            CommandType.CANCEL_BUILD, CommandType.CANCEL_TECH, CommandType.CANCEL_UPGRADE, CommandType.CANCEL_ADDON);

    private static final Set<CommandType> SELECT_TYPES = EnumSet.of(CommandType.SELECT, CommandType.SHIFT_SELECT,
            CommandType.SHIFT_DESELECT, CommandType.SELECT_121, CommandType.SHIFT_SELECT_121,
            CommandType.SHIFT_DESELECT_121);

    private CommandUtils() {
    }

    /**
     * The commands that carry the player's id, in their order.
     */
    public static List<BaseCommand> getAllCommandsOfPlayer(List<BaseCommand> commands, Player player) {
        return commands.stream().filter(command -> command.getPlayerID() == player.getId()).collect(Collectors.toList());
    }

    /**
     * Tells whether the command at index of one player's commands is effective: it is not when it
     * repeats the previous command fast, is cancelled fast, or is a selection that the next
     * command replaces fast.
     */
    public static boolean isActionEffective(BaseCommand[] playerCommands, int index, BaseCommand command) {
        BaseCommand previous = index > 0 ? playerCommands[index - 1] : null;
        BaseCommand next = index + 1 < playerCommands.length ? playerCommands[index + 1] : null;

        if (previous != null && !QUEUEING_TYPES.contains(command.getType())
                && previous.getType() == command.getType()
                && previous.getParameterString().equals(command.getParameterString())
                && framesBetween(previous, command) < REPETITION_FRAMES) {
            return false;
        }
        if (next != null && CANCELABLE_TYPES.contains(command.getType()) && CANCEL_TYPES.contains(next.getType())
                && framesBetween(command, next) < CANCEL_FRAMES) {
            return false;
        }
        if (next != null && isSelection(command) && isSelection(next) && framesBetween(command, next) < SWITCH_FRAMES) {
            return false;
        }
        return true;
    }

    private static boolean isSelection(BaseCommand command) {
        return SELECT_TYPES.contains(command.getType()) || command.getType() == CommandType.HOTKEY
                && ((HotkeyCommand) command).getHotkeyType() == HotkeyType.SELECT;
    }

    private static int framesBetween(BaseCommand earlier, BaseCommand later) {
        return later.getFrame().getAmount() - earlier.getFrame().getAmount();
    }
}

/*
 * Maps each command id of the stream to a type with a display name and a payload length, and
 * getByID turns a read id into its type through a map built once at class load. ReplayParser's
 * parseCommand has its own case for every type of length -1 and reads rawLength bytes for the
 * rest, so a new type of length -1 needs a case there. Ids missing from the map come back as
 * UNKNOWN, which parseCommand answers with null; that ends the current frame block.
 */
package zenmenia.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * The command types of the replay's command stream. Types kept as raw bytes know their payload
 * length; the others (length -1) are decoded into their own command class.
 */
public enum CommandType {

	/**
	 * A length of 0 means nothing follows the type byte.
	 */
	KEEP_ALIVE(0x05, "Keep Alive", 0),
	SAVE_GAME(0x06, "Save Game", -1),
	LOAD_GAME(0x07, "Load Game", -1),
	RESTART_GAME(0x08, "Restart Game", 0),
	SELECT(0x09, "Select", -1),
	SHIFT_SELECT(0x0A, "Shift Select", -1),
	SHIFT_DESELECT(0x0B, "Shift Deselect", -1),
	BUILD(0x0C, "Build", -1),
	VISION(0x0D, "Vision", 2),
	ALLIANCE(0x0E, "Alliance", 4),
	GAME_SPEED(0x0F, "Game Speed", 1),
	PAUSE(0x10, "Pause", 0),
	RESUME(0x11, "Resume", 0),
	CHEAT(0x12, "Cheat", 4),
	HOTKEY(0x13, "Hotkey", -1),
	RIGHT_CLICK(0x14, "Right Click", 9),
	TARGETED_ORDER(0x15, "Targeted Order", 10),
	CANCEL_BUILD(0x18, "Cancel Build", 0),
	CANCEL_MORPH(0x19, "Cancel Morph", 0),
	STOP(0x1A, "Stop", -1),
	CARRIER_STOP(0x1B, "Carrier Stop", 0),
	REAVER_STOP(0x1C, "Reaver Stop", 0),
	ORDER_NOTHING(0x1D, "Order Nothing", 0),
	RETURN_CARGO(0x1E, "Return Cargo", -1),
	TRAIN(0x1F, "Train", -1),
	CANCEL_TRAIN(0x20, "Cancel Train", 2),
	CLOAK(0x21, "Cloak", -1),
	DECLOAK(0x22, "Decloak", -1),
	UNIT_MORPH(0x23, "Unit Morph", -1),
	UNSIEGE(0x25, "Unsiege", -1),
	SIEGE(0x26, "Siege", -1),
	TRAIN_FIGHTER(0x27, "Train Fighter", 0),
	UNLOAD_ALL(0x28, "Unload All", -1),
	UNLOAD(0x29, "Unload", -1),
	MERGE_ARCHON(0x2A, "Merge Archon", 0),
	HOLD_POSITION(0x2B, "Hold Position", -1),
	BURROW(0x2C, "Burrow", -1),
	UNBURROW(0x2D, "Unburrow", -1),
	CANCEL_NUKE(0x2E, "Cancel Nuke", 0),
	LIFT_OFF(0x2F, "Lift Off", 4),
	TECH(0x30, "Tech", -1),
	CANCEL_TECH(0x31, "Cancel Tech", 0),
	UPGRADE(0x32, "Upgrade", -1),
	CANCEL_UPGRADE(0x33, "Cancel Upgrade", 0),
	CANCEL_ADDON(0x34, "Cancel Addon", 0),
	BUILDING_MORPH(0x35, "Building Morph", -1),
	STIM(0x36, "Stim", 0),
	SYNC(0x37, "Sync", 6),
	VOICE_ENABLE(0x38, "Voice Enable", 0),
	VOICE_DISABLE(0x39, "Voice Disable", 0),
	VOICE_SQUELCH(0x3A, "Voice Squelch", 1),
	VOICE_UNSQUELCH(0x3B, "Voice Unsquelch", 1),
	START_GAME(0x3C, "Start Game", 0),
	DOWNLOAD_PERCENTAGE(0x3D, "Download Percentage", 1),
	CHANGE_GAME_SLOT(0x3E, "Change Game Slot", 5),
	NEW_NET_PLAYER(0x3F, "New Net Player", 7),
	JOINED_GAME(0x40, "Joined Game", 17),
	CHANGE_RACE(0x41, "Change Race", 2),
	TEAM_GAME_TEAM(0x42, "Team Game Team", 1),
	UMS_TEAM(0x43, "UMS Team", 1),
	MELEE_TEAM(0x44, "Melee Team", 2),
	SWAP_PLAYERS(0x45, "Swap Players", 2),
	SAVED_DATA(0x48, "Saved Data", 12),
	BRIEFING_START(0x54, "Briefing Start", 0),
	LATENCY(0x55, "Latency", 1),
	REPLAY_SPEED(0x56, "Replay Speed", 9),
	LEAVE_GAME(0x57, "Leave Game", 1),
	MINIMAP_PING(0x58, "Minimap Ping", 4),
	MERGE_DARK_ARCHON(0x5A, "Merge Dark Archon", 0),
	MAKE_GAME_PUBLIC(0x5B, "Make Game Public", 0),
	CHAT(0x5C, "Chat", -1),
	/**
	 * The 1.21 forms carry 2 more bytes than the older ones: 11 against 9 here, 12 against 10
	 * below.
	 */
	RIGHT_CLICK_121(0x60, "Right Click (1.21)", 11),
	TARGETED_ORDER_121(0x61, "Targeted Order (1.21)", 12),
	UNLOAD_121(0x62, "Unload (1.21)", -1),
	SELECT_121(0x63, "Select (1.21)", -1),
	SHIFT_SELECT_121(0x64, "Shift Select (1.21)", -1),
	SHIFT_DESELECT_121(0x65, "Shift Deselect (1.21)", -1),
	UNKNOWN(-1, "Unknown", -1);

	/**
	 * Not final, because getByID writes the id of UNKNOWN.
	 */
	int id;

	/**
	 * The display text returned by getName; Enum's own name() still returns the constant's name,
	 * such as KEEP_ALIVE.
	 */
	String name;

	/**
	 * Payload bytes of a type kept as an UnanalyzedCommand; -1 for the others.
	 */
	int rawLength;

	CommandType(int id, String name, int rawLength) {
		this.id = id;
		this.name = name;
		this.rawLength = rawLength;
	}

	public String getName() {
		return name;
	}

	public int getRawLength() {
		return rawLength;
	}

	private static final Map<Integer, CommandType> lookup = new HashMap<>();

	static {
		for (CommandType x : CommandType.values()) {
			lookup.put(x.id, x);
		}
		// Removes UNKNOWN's -1, so an id of -1 read from the stream also takes the unknown path.
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the type of this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static CommandType getByID(int id) {
		CommandType type = lookup.get(id);
		if (type != null) {
			return type;
		}
		// UNKNOWN is one shared constant, so its id keeps the last unmatched id looked up by any
		// caller until the next one; the map is not affected, since it was filled at class load.
		CommandType unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}

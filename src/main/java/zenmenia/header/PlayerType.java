package zenmenia.header;

import java.util.HashMap;
import java.util.Map;

/**
 * The type of a player slot in the replay header.
 */
public enum PlayerType {

	INACTIVE(0, "Inactive"),
	COMPUTER(1, "Computer"),
	HUMAN(2, "Human"),
	RESCUE_PASSIVE(3, "Rescue Passive"),
	COMPUTER_CONTROLLED(5, "Computer Controlled"),
	OPEN(6, "Open"),
	NEUTRAL(7, "Neutral"),
	CLOSED(8, "Closed"),
	UNKNOWN(-1, "Unknown");

	int id;
	String name;

	PlayerType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private static final Map<Integer, PlayerType> lookup = new HashMap<>();

	static {
		for (PlayerType x : PlayerType.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static PlayerType getByID(int id) {
		PlayerType v = lookup.get(id);
		if (v != null) {
			return v;
		}
		PlayerType unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}

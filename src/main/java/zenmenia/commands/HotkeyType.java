package zenmenia.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * The kind of a hotkey command.
 */
public enum HotkeyType {

	ASSIGN(0, "Assign"),
	SELECT(1, "Select"),
	ADD(2, "Add"),
	UNKNOWN(-1, "Unknown");

	int id;
	String name;

	HotkeyType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private static final Map<Integer, HotkeyType> lookup = new HashMap<>();

	static {
		for (HotkeyType x : HotkeyType.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static HotkeyType getByID(int id) {
		HotkeyType v = lookup.get(id);
		if (v != null) {
			return v;
		}
		HotkeyType unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}

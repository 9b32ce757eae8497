/*
 * Maps the numeric upgrade ids of a replay to named constants. A static block fills lookup from
 * every constant and then drops UNKNOWN's key, so getByID answers a listed id from the map and any
 * other id, such as 18 or 45, with the UNKNOWN fallback.
 */
package zenmenia.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * The upgrades a player can research.
 */
public enum Upgrade {

	/**
	 * Ids run from 0 to 54, but 18, 45, 46, 48 and 50 have no constant.
	 */
	TERRAN_INFANTRY_ARMOR(0, "Terran Infantry Armor"),
	TERRAN_VEHICLE_PLATING(1, "Terran Vehicle Plating"),
	TERRAN_SHIP_PLATING(2, "Terran Ship Plating"),
	ZERG_CARAPACE(3, "Zerg Carapace"),
	ZERG_FLYER_CARAPACE(4, "Zerg Flyer Carapace"),
	PROTOSS_GROUND_ARMOR(5, "Protoss Ground Armor"),
	PROTOSS_AIR_ARMOR(6, "Protoss Air Armor"),
	TERRAN_INFANTRY_WEAPONS(7, "Terran Infantry Weapons"),
	TERRAN_VEHICLE_WEAPONS(8, "Terran Vehicle Weapons"),
	TERRAN_SHIP_WEAPONS(9, "Terran Ship Weapons"),
	ZERG_MELEE_ATTACKS(10, "Zerg Melee Attacks"),
	ZERG_MISSILE_ATTACKS(11, "Zerg Missile Attacks"),
	ZERG_FLYER_ATTACKS(12, "Zerg Flyer Attacks"),
	PROTOSS_GROUND_WEAPONS(13, "Protoss Ground Weapons"),
	PROTOSS_AIR_WEAPONS(14, "Protoss Air Weapons"),
	PROTOSS_PLASMA_SHIELDS(15, "Protoss Plasma Shields"),
	U_238_SHELLS(16, "U-238 Shells"),
	ION_THRUSTERS(17, "Ion Thrusters"),
	TITAN_REACTOR(19, "Titan Reactor"),
	OCULAR_IMPLANTS(20, "Ocular Implants"),
	MOEBIUS_REACTOR(21, "Moebius Reactor"),
	APOLLO_REACTOR(22, "Apollo Reactor"),
	COLOSSUS_REACTOR(23, "Colossus Reactor"),
	VENTRAL_SACS(24, "Ventral Sacs"),
	ANTENNAE(25, "Antennae"),
	PNEUMATIZED_CARAPACE(26, "Pneumatized Carapace"),
	METABOLIC_BOOST(27, "Metabolic Boost"),
	ADRENAL_GLANDS(28, "Adrenal Glands"),
	MUSCULAR_AUGMENTS(29, "Muscular Augments"),
	GROOVED_SPINES(30, "Grooved Spines"),
	GAMETE_MEIOSIS(31, "Gamete Meiosis"),
	METASYNAPTIC_NODE(32, "Metasynaptic Node"),
	SINGULARITY_CHARGE(33, "Singularity Charge"),
	LEG_ENHANCEMENTS(34, "Leg Enhancements"),
	SCARAB_DAMAGE(35, "Scarab Damage"),
	REAVER_CAPACITY(36, "Reaver Capacity"),
	GRAVITIC_DRIVE(37, "Gravitic Drive"),
	SENSOR_ARRAY(38, "Sensor Array"),
	GRAVITIC_BOOSTERS(39, "Gravitic Boosters"),
	KHAYDARIN_AMULET(40, "Khaydarin Amulet"),
	APIAL_SENSORS(41, "Apial Sensors"),
	GRAVITIC_THRUSTERS(42, "Gravitic Thrusters"),
	CARRIER_CAPACITY(43, "Carrier Capacity"),
	KHAYDARIN_CORE(44, "Khaydarin Core"),
	ARGUS_JEWEL(47, "Argus Jewel"),
	ARGUS_TALISMAN(49, "Argus Talisman"),
	CADUCEUS_REACTOR(51, "Caduceus Reactor"),
	CHITINOUS_PLATING(52, "Chitinous Plating"),
	ANABOLIC_SYNTHESIS(53, "Anabolic Synthesis"),
	CHARON_BOOSTERS(54, "Charon Boosters"),
	UNKNOWN(-1, "Unknown");

	/**
	 * Both fields are package-visible and not final; getName exposes only the name.
	 */
	int id;
	String name;

	/**
	 * Runs once per constant during class initialization, before lookup exists.
	 */
	Upgrade(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Must be declared after the constants, because the static block that fills it runs in textual
	 * order after they are created.
	 */
	private static final Map<Integer, Upgrade> lookup = new HashMap<>();

	static {
		for (Upgrade x : Upgrade.values()) {
			lookup.put(x.id, x);
		}
		// Removing key -1 keeps UNKNOWN out of the map; getByID(-1) still returns UNKNOWN, through
		// the fallback.
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static Upgrade getByID(int id) {
		// A null from HashMap.get means the id is not listed.
		Upgrade v = lookup.get(id);
		if (v != null) {
			return v;
		}
		Upgrade unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}

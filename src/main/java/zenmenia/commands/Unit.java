/*
 * Maps the numeric unit ids used by commands and map data to named constants with display names.
 * The ids are sparse, from 0 to 228, so a HashMap built at class initialization turns an id into
 * its constant instead of an array index. getByID returns the mapped constant and gives UNKNOWN
 * for any id not listed, including -1.
 */
package zenmenia.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * The unit types that commands and map data refer to.
 */
public enum Unit {

	MARINE(0, "Marine"),
	GHOST(1, "Ghost"),
	VULTURE(2, "Vulture"),
	GOLIATH(3, "Goliath"),
	/**
	 * Ids 4 and 6 are skipped, so getByID(4) yields UNKNOWN.
	 */
	SIEGE_TANK(5, "Siege Tank"),
	SCV(7, "SCV"),
	WRAITH(8, "Wraith"),
	SCIENCE_VESSEL(9, "Science Vessel"),
	DROPSHIP(11, "Dropship"),
	BATTLECRUISER(12, "Battlecruiser"),
	SPIDER_MINE(13, "Spider Mine"),
	NUCLEAR_MISSILE(14, "Nuclear Missile"),
	/**
	 * A tank in siege mode has its own id, 30, distinct from SIEGE_TANK's 5, so the two read as
	 * different units.
	 */
	SIEGE_TANK_SIEGE_MODE(30, "Siege Tank (Siege Mode)"),
	FIREBAT(32, "Firebat"),
	MEDIC(34, "Medic"),
	LARVA(35, "Larva"),
	EGG(36, "Egg"),
	ZERGLING(37, "Zergling"),
	HYDRALISK(38, "Hydralisk"),
	ULTRALISK(39, "Ultralisk"),
	DRONE(41, "Drone"),
	OVERLORD(42, "Overlord"),
	MUTALISK(43, "Mutalisk"),
	GUARDIAN(44, "Guardian"),
	QUEEN(45, "Queen"),
	DEFILER(46, "Defiler"),
	SCOURGE(47, "Scourge"),
	INFESTED_TERRAN(50, "Infested Terran"),
	VALKYRIE(58, "Valkyrie"),
	COCOON(59, "Cocoon"),
	CORSAIR(60, "Corsair"),
	DARK_TEMPLAR(61, "Dark Templar"),
	DEVOURER(62, "Devourer"),
	DARK_ARCHON(63, "Dark Archon"),
	PROBE(64, "Probe"),
	ZEALOT(65, "Zealot"),
	DRAGOON(66, "Dragoon"),
	HIGH_TEMPLAR(67, "High Templar"),
	ARCHON(68, "Archon"),
	SHUTTLE(69, "Shuttle"),
	SCOUT(70, "Scout"),
	ARBITER(71, "Arbiter"),
	CARRIER(72, "Carrier"),
	INTERCEPTOR(73, "Interceptor"),
	REAVER(83, "Reaver"),
	OBSERVER(84, "Observer"),
	SCARAB(85, "Scarab"),
	LURKER_EGG(97, "Lurker Egg"),
	LURKER(103, "Lurker"),
	COMMAND_CENTER(106, "Command Center"),
	COMSAT_STATION(107, "Comsat Station"),
	NUCLEAR_SILO(108, "Nuclear Silo"),
	SUPPLY_DEPOT(109, "Supply Depot"),
	REFINERY(110, "Refinery"),
	BARRACKS(111, "Barracks"),
	ACADEMY(112, "Academy"),
	FACTORY(113, "Factory"),
	STARPORT(114, "Starport"),
	CONTROL_TOWER(115, "Control Tower"),
	SCIENCE_FACILITY(116, "Science Facility"),
	COVERT_OPS(117, "Covert Ops"),
	PHYSICS_LAB(118, "Physics Lab"),
	MACHINE_SHOP(120, "Machine Shop"),
	ENGINEERING_BAY(122, "Engineering Bay"),
	ARMORY(123, "Armory"),
	MISSILE_TURRET(124, "Missile Turret"),
	BUNKER(125, "Bunker"),
	INFESTED_COMMAND_CENTER(130, "Infested Command Center"),
	HATCHERY(131, "Hatchery"),
	LAIR(132, "Lair"),
	HIVE(133, "Hive"),
	NYDUS_CANAL(134, "Nydus Canal"),
	HYDRALISK_DEN(135, "Hydralisk Den"),
	DEFILER_MOUND(136, "Defiler Mound"),
	GREATER_SPIRE(137, "Greater Spire"),
	QUEENS_NEST(138, "Queen's Nest"),
	EVOLUTION_CHAMBER(139, "Evolution Chamber"),
	ULTRALISK_CAVERN(140, "Ultralisk Cavern"),
	SPIRE(141, "Spire"),
	SPAWNING_POOL(142, "Spawning Pool"),
	CREEP_COLONY(143, "Creep Colony"),
	SPORE_COLONY(144, "Spore Colony"),
	SUNKEN_COLONY(146, "Sunken Colony"),
	EXTRACTOR(149, "Extractor"),
	NEXUS(154, "Nexus"),
	ROBOTICS_FACILITY(155, "Robotics Facility"),
	PYLON(156, "Pylon"),
	ASSIMILATOR(157, "Assimilator"),
	OBSERVATORY(159, "Observatory"),
	GATEWAY(160, "Gateway"),
	PHOTON_CANNON(162, "Photon Cannon"),
	CITADEL_OF_ADUN(163, "Citadel of Adun"),
	CYBERNETICS_CORE(164, "Cybernetics Core"),
	TEMPLAR_ARCHIVES(165, "Templar Archives"),
	FORGE(166, "Forge"),
	STARGATE(167, "Stargate"),
	FLEET_BEACON(169, "Fleet Beacon"),
	ARBITER_TRIBUNAL(170, "Arbiter Tribunal"),
	ROBOTICS_SUPPORT_BAY(171, "Robotics Support Bay"),
	SHIELD_BATTERY(172, "Shield Battery"),
	/**
	 * Ids 176 to 178 form the contiguous range that MapDataSection tests with its own constants to
	 * collect mineral fields; all three types count alike there.
	 */
	MINERAL_FIELD_TYPE_1(176, "Mineral Field (Type 1)"),
	MINERAL_FIELD_TYPE_2(177, "Mineral Field (Type 2)"),
	MINERAL_FIELD_TYPE_3(178, "Mineral Field (Type 3)"),
	/**
	 * 188 and 214 match the constants MapDataSection checks for geysers and start locations.
	 */
	VESPENE_GEYSER(188, "Vespene Geyser"),
	START_LOCATION(214, "Start Location"),
	/**
	 * NONE is a real id, 228, and is found by getByID; it differs from UNKNOWN, which is only the
	 * fallback.
	 */
	NONE(228, "None"),
	UNKNOWN(-1, "Unknown");

	/**
	 * Not final: getByID writes the requested id into UNKNOWN's field.
	 */
	int id;
	String name;

	Unit(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Filled once by the static block and keyed by id, so two constants with the same id would
	 * keep only the later one.
	 */
	private static final Map<Integer, Unit> lookup = new HashMap<>();

	static {
		for (Unit x : Unit.values()) {
			lookup.put(x.id, x);
		}
		// UNKNOWN's own key, -1, is removed so that only listed ids are looked up; -1 then reaches
		// the fallback like any other unlisted id.
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static Unit getByID(int id) {
		Unit v = lookup.get(id);
		if (v != null) {
			return v;
		}
		Unit unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}

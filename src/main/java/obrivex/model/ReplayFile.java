/*
 * Holds one replay's file path and its header values as JavaFX properties, plus the parsed Replay
 * object. Table columns can bind to the xxxProperty accessors. Renamer reads these values to fill
 * placeholders and, after a successful move, writes the new path back through setFilePath. Every
 * value is null until its setter is called.
 */
package obrivex.model;

import java.time.Duration;
import java.time.Instant;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import zenmenia.replaymodel.Replay;

/**
 * Enriches replays by their file path.
 * 
 */
public class ReplayFile {

	/**
	 * Updated after each rename, so the next rename starts from the moved file's path.
	 */
	private StringProperty filePath = new SimpleStringProperty();
	private ObjectProperty<Instant> date = new SimpleObjectProperty<>();
	private StringProperty type = new SimpleStringProperty();
	private StringProperty player1 = new SimpleStringProperty();
	private StringProperty race1 = new SimpleStringProperty();
	private StringProperty player2 = new SimpleStringProperty();
	private StringProperty race2 = new SimpleStringProperty();
	private StringProperty map = new SimpleStringProperty();
	/**
	 * Typed as Property rather than ObjectProperty, so the accessors use getValue and setValue.
	 */
	private Property<Duration> duration = new SimpleObjectProperty<>();
	/**
	 * Plain field, not observable; the race rename options read players from its header, index 0
	 * for P1 and 1 for P2.
	 */
	private Replay replay;

	public ReplayFile() {
	}

	public String getFilePath() {
		return filePath.get();
	}

	public void setFilePath(String filePath) {
		this.filePath.set(filePath);
	}

	public StringProperty filePathProperty() {
		return filePath;
	}

	/**
	 * The start time as an Instant; the date rename options format it in the system default zone.
	 */
	public Instant getDate() {
		return date.get();
	}

	public void setDate(Instant date) {
		this.date.set(date);
	}

	public ObjectProperty<Instant> dateProperty() {
		return date;
	}

	public String getType() {
		return type.get();
	}

	public void setType(String type) {
		this.type.set(type);
	}

	public StringProperty typeProperty() {
		return type;
	}

	public String getPlayer1() {
		return player1.get();
	}

	public void setPlayer1(String player1) {
		this.player1.set(player1);
	}

	public StringProperty player1Property() {
		return player1;
	}

	public String getRace1() {
		return race1.get();
	}

	public void setRace1(String race1) {
		this.race1.set(race1);
	}

	public StringProperty race1Property() {
		return race1;
	}

	public String getPlayer2() {
		return player2.get();
	}

	public void setPlayer2(String player2) {
		this.player2.set(player2);
	}

	public StringProperty player2Property() {
		return player2;
	}

	public String getRace2() {
		return race2.get();
	}

	public void setRace2(String race2) {
		this.race2.set(race2);
	}

	public StringProperty race2Property() {
		return race2;
	}

	public String getMap() {
		return map.get();
	}

	public void setMap(String map) {
		this.map.set(map);
	}

	public StringProperty mapProperty() {
		return map;
	}

	public Duration getDuration() {
		return duration.getValue();
	}

	public void setDuration(Duration duration) {
		this.duration.setValue(duration);
	}

	public Property<Duration> durationProperty() {
		return duration;
	}

	public Replay getReplay() {
		return replay;
	}

	public void setReplay(Replay replay) {
		this.replay = replay;
	}

}

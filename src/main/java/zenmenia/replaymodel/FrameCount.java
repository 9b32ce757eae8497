/*
 * Wraps a frame count and converts it to time, treating each frame as 42 milliseconds.
 */
package zenmenia.replaymodel;

import java.time.Duration;

public class FrameCount {
	
	private int amount;
	
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public FrameCount(int amount) {
		this.amount = amount;
	}
	
	public double getSeconds() {
		return getMilliseconds() / 1000.0;
	}
	
	/**
	 * For example, 100 frames give 4200 ms, which getSeconds turns into 4.2 and getDuration into a
	 * 4.2 second Duration.
	 */
	public int getMilliseconds() {
		return this.amount * 42;
	}
	
	public Duration getDuration() {
		return Duration.ofMillis(getMilliseconds());
	}

	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();

		sb.append("Frame").append("\n");
		sb.append("\t").append("amount: ").append(amount);

		return sb.toString();
	}
	
}

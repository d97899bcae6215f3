/*
 * Holds a time window as a start and end Joda DateTime together with a start and end pin index;
 * values are stored as given, with no checks between them.
 */
package eu.europa.emsa.ims.business.model.timelapse;

import org.joda.time.DateTime;

public class Timelapse {
	/**
	 * Default pin indices; a Timelapse made with the no-argument constructor spans pins 0 to 23
	 * and has null dates.
	 */
	public static final int START_PIN_INDEX = 0;
	public static final int END_PIN_INDEX = 23;

	DateTime startDateTime;
	DateTime endDateTime;
	int startPinIndex = START_PIN_INDEX;
	int endPinIndex = END_PIN_INDEX;

	/**
	 * Leaves both dates null until the setters are called.
	 */
	public Timelapse() {
	}
	
	public Timelapse(DateTime startDateTime, DateTime endDateTime, int startPinIndex, int endPinIndex) {
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
		this.startPinIndex = startPinIndex;
		this.endPinIndex = endPinIndex;
	}

	public DateTime getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(DateTime startDateTime) {
		this.startDateTime = startDateTime;
	}

	public DateTime getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(DateTime endDateTime) {
		this.endDateTime = endDateTime;
	}

	public int getStartPinIndex() {
		return startPinIndex;
	}

	public void setStartPinIndex(int startPinIndex) {
		this.startPinIndex = startPinIndex;
	}

	public int getEndPinIndex() {
		return endPinIndex;
	}

	public void setEndPinIndex(int endPinIndex) {
		this.endPinIndex = endPinIndex;
	}
}

package com.solnolia.extra;

/**
 * A local reminder event: fires every day at its time of day unless closed.
 */
public class EventInfo {
	/** 1 when the reminder is switched off. */
	public int close;
	public String title;
	public String content;
	/** Time of day of the reminder, in milliseconds after midnight (UTC). */
	public long time;

	/**
	 * The alarm of the day that now falls in: that day's midnight (UTC, whole EventManager.DayTime
	 * steps since the epoch) plus the time of day.
	 */
	public long getAlarmTime(long now) {
		long dayTime = EventManager.DayTime;
		// floorMod keeps a negative now in the day it falls in. With a DayTime of 86,400,000, now
		// = 90,000,000 and time = 3,600,000 give 86,400,000 + 3,600,000 = 90,000,000. The result
		// may lie before now.
		return now - Math.floorMod(now, dayTime) + time;
	}
}

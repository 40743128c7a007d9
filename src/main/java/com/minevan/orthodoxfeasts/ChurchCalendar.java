/*
 * Computes the dates of thirteen Orthodox feasts for one chosen year and keeps them in static
 * state that the activities read. setCurrentYear works out Pascha, fills a map with fixed and
 * Pascha-relative dates, then publishes the entries as a list sorted by date; feasts stays null
 * until it has been called once. Display names live in a separate static map keyed by the same
 * enum.
 */
package com.minevan.orthodoxfeasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public class ChurchCalendar {
	
	private static int currentYear;
	private static HashMap<NameOfDay, LocalDate> feastMap;
	public static ArrayList<Map.Entry<NameOfDay, LocalDate>> feasts;
	
	/**
	 * Returns Pascha as a Gregorian date: the day is first found as a count from a March base in
	 * the Julian calendar, then moved forward 13 days.
	 */
	private static LocalDate paschaDay(int year) {
		// Example for 2016: numToAdd is (0 + 0 + 23*6 + 6) % 7 = 4, and pascha is 23 + 4 = 27.
		int numToAdd = (year % 4 * 2 + year % 7 * 4 + (year % 19 * 19 + 15) % 30 * 6 + 6) % 7;
		int pascha = (year % 19 * 19 + 15) % 30 + numToAdd;
		// Values above 9 fall in April: 27 gives Julian April 18, which is Gregorian May 1 for
		// 2016.
		if (pascha > 9) {
			return (new LocalDate(year, 4, pascha - 9)).plusDays(13);
		} else {
			// Values up to 9 stay in March: 9 gives Julian March 31, and 1 gives March 23.
			return (new LocalDate(year, 3, pascha + 22)).plusDays(13);
		}
	}
	
	public static void setCurrentYear (int year) { 
		
		currentYear = year;		
		
		final LocalDate pascha = paschaDay(year);
		
		// Each call builds a new map and a new list rather than editing the old ones, so code that
		// still holds the previous feasts list keeps the previous year's dates; every year yields
		// the same thirteen keys.
		feastMap = new HashMap<NameOfDay, LocalDate>() {{
			// Fixed feasts are stored at their Gregorian dates, for example January 7 for the
			// Nativity.
			put(NameOfDay.NativityOfGod, new LocalDate(currentYear, 1, 7));
			put(NameOfDay.Theophany, new LocalDate(currentYear, 1, 19));
			put(NameOfDay.MeetingOfLord, new LocalDate(currentYear, 2, 15));
			put(NameOfDay.Annunciation, new LocalDate(currentYear, 4, 7));
			put(NameOfDay.Transfiguration, new LocalDate(currentYear, 8, 19));
			put(NameOfDay.Dormition, new LocalDate(currentYear, 8, 28));
			put(NameOfDay.NativityOfTheotokos, new LocalDate(currentYear, 9, 21));
			put(NameOfDay.ExaltationOfCross, new LocalDate(currentYear, 9, 27));
			put(NameOfDay.EntryIntoTemple, new LocalDate(currentYear, 12, 4));
			
			put(NameOfDay.Pascha, pascha);
			// Pascha is a Sunday, so Ascension falls on the Thursday 39 days later and Pentecost
			// on the Sunday 49 days later; Palm Sunday is the week before.
			put(NameOfDay.Ascension, pascha.plusDays(39));
			put(NameOfDay.Pentecost, pascha.plusDays(49));
			put(NameOfDay.PalmSunday, pascha.minusDays(7));
		} };
		
		feasts = new ArrayList<Map.Entry<NameOfDay, LocalDate>>(feastMap.entrySet());
		// Sorting by date alone puts the list in calendar order, and positions shift from year to
		// year as Pascha moves.
		Collections.sort(feasts, new Comparator<Map.Entry<NameOfDay, LocalDate>>() {
            @Override
            public int compare(Map.Entry<NameOfDay, LocalDate> f1, Map.Entry<NameOfDay, LocalDate> f2) {
                return (f1.getValue().compareTo(f2.getValue()));
            }
		});
	}

	/**
	 * Each constant's ordinal plus one numbers its icon, thumb and feast page resources, 01 to 13,
	 * so reordering or inserting constants changes which files are shown.
	 */
	public static enum NameOfDay {
		NativityOfTheotokos, ExaltationOfCross, EntryIntoTemple, 
		NativityOfGod, Theophany, MeetingOfLord, Annunciation, PalmSunday, 
		Pascha, Ascension, Pentecost, 
		Transfiguration, Dormition
	};
	
	public static HashMap<NameOfDay, String> feastDescr = new HashMap<NameOfDay, String>() {{
		put(NameOfDay.NativityOfGod, "Nativity of Our Lord Jesus Christ");
		put(NameOfDay.Theophany, "Theophany of Our Lord Jesus Christ");
		put(NameOfDay.MeetingOfLord, "Meeting of Our Lord Jesus Christ into the Temple");
		put(NameOfDay.Annunciation, "Annunciation of the Theotokos");
		put(NameOfDay.Transfiguration, "Transfiguration of Our Lord Jesus Christ");
		put(NameOfDay.Dormition, "Dormition of the Theotokos");	
		put(NameOfDay.NativityOfTheotokos, "Nativity of the Theotokos");
		put(NameOfDay.ExaltationOfCross, "Elevation of the Precious Cross");
		put(NameOfDay.EntryIntoTemple, "Entrance of the Theotokos into the Temple");
		
		put(NameOfDay.Pascha, "Great and Holy Pascha, Easter");
		put(NameOfDay.Ascension, "Ascension of Our Lord Jesus Christ");
		put(NameOfDay.Pentecost, "Pentecost");
		put(NameOfDay.PalmSunday, "Entry of Our Lord Jesus Christ into Jerusalem");
	} };
}

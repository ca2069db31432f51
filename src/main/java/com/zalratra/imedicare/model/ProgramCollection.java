/*
 * Keeps one static list of programs, loaded from a JSON array and kept sorted by name. load
 * appends without clearing, so loading the same array twice leaves each program in the list twice.
 * The whole list is sorted again after each load.
 */
package com.zalratra.imedicare.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramCollection {
	private static ProgramCollection instance;
	public static ArrayList<Program> programs = new ArrayList<Program>();

	public static ProgramCollection getInstance() {
		if (instance == null) {
			instance = new ProgramCollection();
		}
		return instance;
	}

	public static void load(JSONArray programsArray) {
		for (int i = 0; i < programsArray.length(); i++) {
			JSONObject jsonObject = programsArray.optJSONObject(i);
			Program program = new Program();
			program.parse(jsonObject);
			programs.add(program);
		}
		Collections.sort(programs, new ProgramNameComparator());
	}

	public static class ProgramNameComparator implements Comparator<Program> {

		@Override
		public int compare(Program lhs, Program rhs) {
			// String.compareTo is case-sensitive, so uppercase names sort first. For example,
			// "Zeta" comes before "alpha".
			return lhs.name.compareTo(rhs.name);
		}
	}
}

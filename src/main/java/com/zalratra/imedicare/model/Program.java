/*
 * A program record parsed from lowercase JSON keys. It is Serializable, equals compares its parsed
 * fields, and toString yields its name.
 */
package com.zalratra.imedicare.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Program implements Serializable {
	public int programId;
	public String code;
	public String name;
	public String url;
	public int ecard;
	public int androidEcard;
	public int elrivio;
	public int androidElrivio;
	public String remarks;
	// Names the screens read: id is programId; the setup gates on loginMode.
	public int id, loginMode;

	/**
	 * optInt returns 0 and optString returns "" for missing keys, so after parse no string field
	 * is null. androidElrivio comes from the "androideclaim" key. id and loginMode are copied last
	 * from programId and elrivio.
	 */
	public void parse(JSONObject jsonObject) {
		programId = jsonObject.optInt("programid");
		code = jsonObject.optString("code");
		name = jsonObject.optString("name");
		url = jsonObject.optString("url");
		ecard = jsonObject.optInt("ecard");
		androidEcard = jsonObject.optInt("androidecard");
		elrivio = jsonObject.optInt("elrivio");
		androidElrivio = jsonObject.optInt("androideclaim");
		remarks = jsonObject.optString("remarks");
		id = programId;
		loginMode = elrivio;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the nine parsed fields. id and loginMode are left out because parse derives
		// them from programId and elrivio.
		Program program = (Program) o;
		return programId == program.programId &&
				code.equals(program.code) &&
				name.equals(program.name) &&
				url.equals(program.url) &&
				ecard == program.ecard &&
				androidEcard == program.androidEcard &&
				elrivio == program.elrivio &&
				androidElrivio == program.androidElrivio &&
				remarks.equals(program.remarks);
	}

	@Override
	public String toString() {
		// Anything that prints a Program shows its name.
		return name;
	}
}

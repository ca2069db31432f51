/*
 * Serializable holder of a code and a name read from the JSON keys "c" and "n". Missing keys are
 * read as empty strings.
 */
package com.zalratra.imedicare.model;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class SerializableCodeName implements Serializable {

	public String code;
	public String name;
	
	SerializableCodeName(JSONObject json) {
		parseJson(json);
	}

	public void parseJson(JSONObject json){
		code = json.optString("c");
		name = json.optString("n");
	}
	
}

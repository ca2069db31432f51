/*
 * Serializable family-member entry holding an id, type, name, id number and date of birth. The
 * JSON constructor reads short keys and defaults the type to 1. A missing or empty "dob" is
 * replaced by today's date in dd/MM/yyyy before DateUtils.parseNoonDate converts it. The no-arg
 * constructor leaves every field unset, for filling through the setters.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.zalratra.imedicare.utility.DateUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class FamilyMember implements Serializable {


    // fields
    private String id;
    private int type;
    private String name;
    private String idNumber;
    private Date dateOfBirth;


    public FamilyMember(){

    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public String getIdNumber(){
        return idNumber;
    }

    public int getType(){
        return type;
    }

    // Constructors
    public FamilyMember(JSONObject jsonObject){
        super();
        Log.d("MHCFamilyMember", "name :- "+jsonObject.optString("n"));
        id = jsonObject.optString("id");
        type = jsonObject.optInt("t", 1);
        name = jsonObject.optString("n");
        idNumber = jsonObject.optString("ic");
        String dobString = jsonObject.optString("dob");
        if(dobString.length() == 0){
            dobString = DateUtils.format(new Date(), "dd/MM/yyyy");
        }

        dateOfBirth = DateUtils.parseNoonDate(dobString, "dd/MM/yyyy");

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setType(int type) {
        this.type = type;
    }
}

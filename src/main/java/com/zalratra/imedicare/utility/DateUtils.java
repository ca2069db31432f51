/*
 * Formats and parses dates with a pattern supplied on each call. Null input, and text that does
 * not match the pattern, yield null.
 */
package com.zalratra.imedicare.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String format(Date date, String format){
        if(date != null){
            return new SimpleDateFormat(format).format(date);
        } else {
            return null;
        }
    }

    public static Date parseNoonDate(String input, String format){
        if(input != null){
        try {
            // A fixed time is appended and the pattern widened to match, so a date-only input
            // lands at 12:30 rather than midnight. For example, the pattern "yyyy-MM-dd" becomes
            // "yyyy-MM-dd HH:mm:ss".
            input += " 12:30:00";
            format += " HH:mm:ss";
            return new SimpleDateFormat(format).parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        } else {
            return null;
        }
    }

    public static Date parse(String input, String format){
        if(input != null){
        try {
            return new SimpleDateFormat(format).parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        } else {
            return null;
        }
    }

}

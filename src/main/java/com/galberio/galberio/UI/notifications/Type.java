/*
 * Maps notification strings to int codes by exact, case-sensitive comparison. parseIconType
 * handles icon names and parseType handles destinations; each returns 0 for null or unknown input.
 * Both map "post", "user" and "create" to 2, 3 and 12, so icon and destination codes match for
 * those names.
 */
package com.galberio.galberio.UI.notifications;

import com.galberio.galberio.Utilities.logger.log;

public class Type
{

    public Type()
    {
    }

    public static int parseIconType(String s)
    {
        int i = 0;
        if(s != null)
            if(s.equals("post"))
                i = 2;
            else
            if(s.equals("save"))
                i = 9;
            else
            if(s.equals("user"))
                i = 3;
            else
            if(s.equals("useful"))
                i = 334;
            else
            if(s.equals("create"))
                i = 12;
        return i;
    }

    public static int parseType(String s)
    {
        // Every destination is logged at error level before parsing, including null.
        log.error((new StringBuilder("type: ")).append(s).toString());
        int i = 0;
        if(s != null)
            if(s.equals("thread"))
                i = 1;
            else
            if(s.equals("create"))
                i = 12;
            else
            if(s.equals("post"))
                i = 2;
            else
            if(s.equals("user"))
                i = 3;
            else
            if(s.equals("place"))
                i = 4;
            else
            if(s.equals("following"))
                i = 5;
            else
            if(s.equals("around"))
                i = 6;
            else
            if(s.equals("savedplaces"))
                i = 7;
            else
            if(s.equals("notifications"))
                i = 8;
        return i;
    }
}

package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class Localizer
{
    static 
    {
        MultiME.classLoaded("cr");
        table = null;
    }

    private static Hashtable table=null;

    private Localizer()
    {
    }

    public static String translate(String s)
    {
        String s1 = null;
        if (table != null && (s1 = (String)table.get(s)) != null)
            return s1;
        else
            return s;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("cr");
    	table = null;
    }

    public static void staticSuperCleaningRoutine()
    {
        table = null;
    }
}

/*
 * Maps strings through an optional lookup table and returns the input unchanged when there is no
 * entry. The private table is only ever assigned null in this class, so translate returns its
 * argument.
 */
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
        String translation = null;
        if (table != null && (translation = (String)table.get(s)) != null)
            return translation;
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

/*
 * Keeps the shared Resources object in instance, made when the class initializes;
 * staticClinitSuperClone makes a fresh one and staticSuperCleaningRoutine drops it.
 */
package garrara.worldclock;

import multime.MultiME;

public class DefaultResources extends Resources
{
	public static DefaultResources instance;

	static
	{
		MultiME.classLoaded("garrara.a.b");
		instance = new DefaultResources();
	}
	
	private DefaultResources()
	{
		
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.b");
		instance = new DefaultResources();
	}

	public static void staticSuperCleaningRoutine()
	{
		instance = null;
	}
}

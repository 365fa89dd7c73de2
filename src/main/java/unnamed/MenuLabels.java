/*
 * Holds the six main-menu captions in a static array indexed 0 to 5; staticClinitSuperClone
 * rebuilds the same array that the static initializer builds.
 */
package unnamed;

import multime.MultiME;

public final class MenuLabels {
	static String[] labels;

	static {
		MultiME.classLoaded("be");
		labels = new String[] {
			"Старт!", //0
			"Адреса", //1
			"Настройки", //2
			"Помощь", //3
			"О программе", //4
			"Выход", //5
		};
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("be");
		labels = new String[] {
			"Старт!", //0
			"Адреса", //1
			"Настройки", //2
			"Помощь", //3
			"О программе", //4
			"Выход", //5
		};
	}

	public static void staticSuperCleaningRoutine() {
	}
}

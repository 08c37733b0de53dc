package app.rules;

/**
 * Word counts the levels ask for, and which level groups of 32 are open.
 */
public abstract class LevelRules {

	/** Open groups of 32 levels: 3 (levels 1-96) until level 96 is passed, then 5. */
	public static int openedGroupsCount = 3;

	/** Packages of the promoted apps TipsDialog offers for tips. */
	public static String[] hintApps = {"com.example.promoted"};

	/**
	 * Words needed to pass a level: 5 at first, one more every 12 levels, at most 12 (the
	 * counter's highest bitmap).
	 */
	public static int getLevelWordsCount(int levelNumber) {
		return Math.min(12, 5 + (levelNumber - 1) / 12);
	}

	/** Passing a level earns its first star. */
	public static int getOneStarOpenedWordsCount(int levelNumber) {
		return getLevelWordsCount(levelNumber);
	}
}

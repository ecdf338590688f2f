/*
 * Converts Chinese text to its pinyin spelling through one lazily created shared instance;
 * getInstance is synchronized so threads never create two.
 */
package cn.melvirio.haidaisi.utils.slider;

/**
 * Chinese text to pinyin, through PinYin.
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chinese) {
		return PinYin.getPingYin(chinese);
	}
}

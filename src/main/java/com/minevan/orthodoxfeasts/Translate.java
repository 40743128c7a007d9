/*
 * Holds the app's current language code as static state and turns English UI and feast texts into
 * Chinese with a fixed table. setLanguage() changes what every later s() call returns, so callers
 * must set the language before they redraw. The table is keyed by the exact English string.
 */
package com.minevan.orthodoxfeasts;

import java.util.HashMap;

public class Translate {

	/**
	 * Until setLanguage() is called, s() returns every text unchanged.
	 */
	private static String language = "en";

	public static void setLanguage(String lang) { language = lang; }

	public static String getLanguage() { return language; }

	/**
	 * Gives the text in the current language; a text with no translation comes back as given.
	 */
	public static String s(String text) {
		String[] translation = translations.get(text);
		// "en" skips the table. So does a text that is not an exact key: a string that differs in
		// spelling or punctuation stays English in any language.
		if (translation == null || language.equals("en")) return text;
		// Only "hk" picks the Traditional form. "cn" and any other non-"en" code get index 0, for
		// example s("Select year") under "hk" gives "選擇年份" and under "cn" gives "选择年份".
		return translation[language.equals("hk") ? 1 : 0];
	}

	// Each English text maps to its Simplified ("cn") and Traditional ("hk") Chinese forms.
	private static HashMap<String, String[]> translations = new HashMap<String, String[]>() {{
		put("Orthodox Feasts", new String[] {"东正教节日", "東正教節日"});
		put("If you enjoy using Orthodox Feasts, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!",
				new String[] {"如果您喜欢东正教节日，能否花一点时间为它评分？不会超过一分钟。感谢您的支持！",
						"如果您喜歡東正教節日，能否花一點時間為它評分？不會超過一分鐘。感謝您的支持！"});
		put("Rate Orthodox Feasts", new String[] {"为东正教节日评分", "為東正教節日評分"});
		put("Remind me later", new String[] {"稍后提醒我", "稍後提醒我"});
		put("No, thanks", new String[] {"不用了，谢谢", "不用了，謝謝"});
		put("Select year", new String[] {"选择年份", "選擇年份"});
		put("Cancel", new String[] {"取消", "取消"});
		put("Font size", new String[] {"字体大小", "字體大小"});
		put("Language", new String[] {"语言", "語言"});

		// The nine fixed-date and the four Pascha-dependent feast names below make the thirteen
		// rows the main list shows.
		put("Nativity of Our Lord Jesus Christ", new String[] {"主耶稣基督降生", "主耶穌基督降生"});
		put("Theophany of Our Lord Jesus Christ", new String[] {"主耶稣基督领洗", "主耶穌基督領洗"});
		put("Meeting of Our Lord Jesus Christ into the Temple", new String[] {"主耶稣基督进堂", "主耶穌基督進堂"});
		put("Annunciation of the Theotokos", new String[] {"圣母领报", "聖母領報"});
		put("Transfiguration of Our Lord Jesus Christ", new String[] {"主耶稣基督显圣容", "主耶穌基督顯聖容"});
		put("Dormition of the Theotokos", new String[] {"圣母安息", "聖母安息"});
		put("Nativity of the Theotokos", new String[] {"圣母诞辰", "聖母誕辰"});
		put("Elevation of the Precious Cross", new String[] {"举荣圣架", "舉榮聖架"});
		put("Entrance of the Theotokos into the Temple", new String[] {"圣母进堂", "聖母進堂"});

		put("Great and Holy Pascha, Easter", new String[] {"伟大神圣的复活节", "偉大神聖的復活節"});
		put("Ascension of Our Lord Jesus Christ", new String[] {"主耶稣基督升天", "主耶穌基督升天"});
		put("Pentecost", new String[] {"五旬节", "五旬節"});
		put("Entry of Our Lord Jesus Christ into Jerusalem", new String[] {"主耶稣基督进入耶路撒冷", "主耶穌基督進入耶路撒冷"});
	} };
}

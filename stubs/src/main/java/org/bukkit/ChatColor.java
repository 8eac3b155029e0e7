// Stand-in for the Bukkit API: the colour codes that Minecraft chat shows.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}

	public static String translateAlternateColorCodes(char alternate, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == alternate && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
				// The code letter keeps its case here, where Bukkit lowers it.
				chars[i] = '§';
			}
		}
		return new String(chars);
	}
}

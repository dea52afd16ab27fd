/*
 * String helpers: an emptiness test that treats null as empty, and a join that places the
 * separator only between parts.
 */
package im.momo.service.pushable.utils;

public class StringUtil {

	public static boolean isNotEmptyString(String s) {
		return s != null && s.length() > 0;
	}

	public static String join(String[] parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}

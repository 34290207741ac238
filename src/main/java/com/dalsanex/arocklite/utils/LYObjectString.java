/*
 * Converts between a text value and a boxed value of the type given by name, in both directions. A
 * wrapper type matches when its qualified name appears anywhere in the name, so a Class.toString
 * form such as "class java.lang.Integer" also works. A primitive matches only when the name is
 * exactly its keyword. Names that match no branch pass the value through unchanged.
 */
package com.dalsanex.arocklite.utils;

/*
 * 
 *任意类型的Object和String之间的相互转换
 *
 */
public class LYObjectString {

	/**
	 * Parsing failures surface as the library's NumberFormatException, and the char branch throws
	 * on an empty value because it reads charAt(0). When no branch matches, the original string is
	 * returned, so "java.lang.String" needs no case of its own.
	 */
	public static Object stringToObj(String attClassName, String value) {
		Object object = value;
		if (attClassName.contains("java.lang.Character")||attClassName.equals("char")) {
			object = value.charAt(0);
		} else if (attClassName.contains("java.lang.Double")||attClassName.equals("double")) {
			object = Double.valueOf(value);
		} else if (attClassName.contains("java.lang.Float")||attClassName.equals("float")) {
			object = Float.valueOf(value);
		} else if (attClassName.contains("java.lang.Integer")||attClassName.equals("int")) {
			object = Integer.parseInt(value);
		} else if (attClassName.contains("java.lang.Long")||attClassName.equals("long")) {
			object = Long.valueOf(value);
		} else if (attClassName.contains("java.lang.Short")||attClassName.equals("short")) {
			object = Short.valueOf(value);
		} else if (attClassName.contains("java.lang.Boolean")||attClassName.equals("boolean")) {
			// Only the exact lowercase text "true" gives true; "TRUE", "1" or anything else gives
			// false.
			object = value.equals("true") ? true : false;
		} 
		return object;
	}

	/**
	 * A null object returns "" before the name is examined. Each matched branch casts to its
	 * wrapper, so an object of another type throws ClassCastException. Unmatched names fall back
	 * to toString().
	 */
	public static String objToString(String attClassName, Object object) {
		if (object == null) {
			return "";
		} else if (attClassName.contains(" java.lang.Character")||attClassName.equals("char")) {
			return String.valueOf((Character) object);
		} else if (attClassName.contains("java.lang.Double")||attClassName.equals("double")) {
			return String.valueOf((Double) object);
		} else if (attClassName.contains("java.lang.Float")||attClassName.equals("float")) {
			return String.valueOf((Float) object);
		} else if (attClassName.contains("java.lang.Integer")||attClassName.equals("int")) {
			return String.valueOf((Integer) object);
		} else if (attClassName.contains("java.lang.Long")||attClassName.equals("long")) {
			return String.valueOf((Long) object);
		} else if (attClassName.contains(" java.lang.Short")||attClassName.equals("short")) {
			return String.valueOf((Short) object);
		} else if (attClassName.contains("java.lang.Boolean")||attClassName.equals("boolean")) {
			return (Boolean) object == true ? "true" : "false";
		} else if (attClassName.contains("java.lang.String")) {
			return (String) object;
		} else {
			return object.toString();
		}
	}

}

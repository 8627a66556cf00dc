/*
 * Pairs a name with an arbitrary value; both package-visible fields are set by the constructor.
 */
package vn.soldavio.tracking.utils;

public final class NamedValue {

	String name;
	Object value;

	public NamedValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}

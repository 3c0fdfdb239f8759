// Stand-in for the XML rule library com.a.a (see b): a rule whose handlers do nothing until a
// subclass overrides the one for its type.
package com.a.a.a;

public class a implements b {
	private final c type;
	private final String path;
	private final String[] attributeNames;

	public a(c type, String path, String... attributeNames) {
		this.type = type;
		this.path = path;
		this.attributeNames = attributeNames;
	}

	public c getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public String[] getAttributeNames() {
		return attributeNames;
	}

	public void a(int index, String value, Object user) {
	}

	public void a(String text, Object user) {
	}

	public void a(boolean isStartTag, Object user) {
	}
}

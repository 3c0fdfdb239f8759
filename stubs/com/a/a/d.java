// Stand-in for the XML rule library com.a.a (see com.a.a.a.b): a document that could not be
// read or parsed.
package com.a.a;

public class d extends RuntimeException {

	public d(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}

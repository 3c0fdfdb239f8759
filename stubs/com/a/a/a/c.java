// Stand-in for the XML rule library com.a.a (see b): the kinds of parse events a rule handles.
package com.a.a.a;

public enum c {
	TAG, ATTRIBUTE, TEXT
}

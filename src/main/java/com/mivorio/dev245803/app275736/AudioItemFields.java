/*
 * Holds the artist, name, album, path and entry list for its owning AudioItemParser, starting as
 * empty strings and a fresh list.
 */
package com.mivorio.dev245803.app275736;

import java.util.ArrayList;
import java.util.List;

final class AudioItemFields {

    final AudioItemParser owner;
    String artist;
    String name;
    String album;
    String path;
    List entries;

    private AudioItemFields(AudioItemParser parser)
    {
        entries = new ArrayList();
        owner = parser;
        name = "";
        artist = "";
        album = "";
        path = "";
    }

    /**
     * The byte argument is unused; this constructor only gives package access to the private one.
     */
    AudioItemFields(AudioItemParser parser, byte ignored)
    {
        this(parser);
    }
}

package com.mivorio.dev245803.app275736;

import java.util.Locale;

/**
 * Reads the entries of a .pls or .m3u playlist into AudioItemFields; its parsing is written with
 * the playback service, its only user.
 */
final class AudioItemParser {

    /**
     * entries holds each URL in order (a .pls's FileN= values, or an .m3u's lines that are not
     * comments); path is the first of them, or "" when there is none.
     */
    AudioItemFields parse(String text) {
        AudioItemFields fields = new AudioItemFields(this, (byte) 0);
        boolean pls = text.trim().toLowerCase(Locale.US).startsWith("[playlist]");
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (pls && line.toLowerCase(Locale.US).matches("file\\d+=.*"))
                fields.entries.add(line.substring(line.indexOf('=') + 1).trim());
            else if (!pls && line.length() > 0 && !line.startsWith("#"))
                fields.entries.add(line);
        }
        if (!fields.entries.isEmpty())
            fields.path = (String) fields.entries.get(0);
        return fields;
    }
}

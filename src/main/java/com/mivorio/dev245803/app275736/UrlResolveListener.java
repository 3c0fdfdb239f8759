package com.mivorio.dev245803.app275736;

public interface UrlResolveListener {

    /**
     * resolvedUrl is the first entry of the .pls/.m3u playlist, or null when it could not be read;
     * fallbackUrl is the URL that was asked for.
     */
    void onUrlResolved(String resolvedUrl, String fallbackUrl);
}

package com.mivorio.dev245803.app275736;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipSafeStream extends FilterInputStream {
	public SkipSafeStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public final long skip(long n) throws IOException {
		long skipped;
		long total;
		// Loops until n bytes are skipped. A result below n means the stream ended first, and zero
		// or negative n returns 0.
		for (total = 0; total < n; total += skipped) {
			skipped = in.skip(n - total);
			if (skipped == 0) {
				// skip() made no progress; read one byte to detect end of stream
				if (read() < 0) {
					return total;
				}
				skipped = 1;
			}
		}
		return total;
	}

}

/*
 * Asks a list of image header parsers, in list order, about one input and returns the first answer
 * that is not the no-result value: -1 for a, and UNKNOWN for b and c. The stream methods set one
 * mark, so every parser starts reading from the same position. A null input returns the no-result
 * value at once.
 */
package com.bumptech.glide.load;

import streams.AgreementStatus;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.AnalyticsLogger;

public final class a_2 {

	public static int a(List<ImageHeaderParser> parsers,
																	InputStream is, AnalyticsLogger byteArrayPool) throws IOException {

		if (is == null) {
			return -1;
		}

		// Streams that cannot mark are wrapped together with the pool before mark and reset are
		// used.
		if (!is.markSupported()) {
			is = new AgreementStatus(is, byteArrayPool);
		}

		is.mark(5 * 1024 * 1024);

		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);

			int orientation;
			try {
				orientation = parser.b(is, byteArrayPool);
			} finally {
				// reset runs in finally, so the next parser, or the caller, sees the stream
				// rewound to the mark even when a parser throws.
				is.reset();
			}

			if (orientation != -1) {
				return orientation;
			}
		}

		return -1;
	}

	public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers,
																	InputStream is, AnalyticsLogger byteArrayPool) throws IOException {

		if (is == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}

		if (!is.markSupported()) {
			is = new AgreementStatus(is, byteArrayPool);
		}

		is.mark(5 * 1024 * 1024);
		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);
			ImageHeaderParser.ImageType type;
			try {
				type = parser.c(is);
			} finally {
				is.reset();
			}
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}

		return ImageHeaderParser.ImageType.UNKNOWN;
	}

	public static ImageHeaderParser.ImageType c(
			List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
		if (buffer == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}
		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);
			ImageHeaderParser.ImageType type = parser.a(buffer);
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}
		return ImageHeaderParser.ImageType.UNKNOWN;
	}
}

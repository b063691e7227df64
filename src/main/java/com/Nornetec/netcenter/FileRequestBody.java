/*
 * An OkHttp request body that streams a file in 4096-byte chunks and reports the running byte
 * count to a progress listener after each chunk. contentLength is the file size, so the listener's
 * total matches the announced length.
 */
package com.Nornetec.netcenter;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileRequestBody extends RequestBody {

	private MediaType contentType;
	private File file;
	private RequestServer.ProgressListner listner;

	public FileRequestBody(MediaType contentType, File file, RequestServer.ProgressListner listner) {
		super();
		this.contentType = contentType;
		this.file = file;
		this.listner = listner;
	}

	@Override
	public long contentLength() throws IOException {
		return file.length();
	}

	@Override
	public MediaType contentType() {
		return contentType;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		byte[] buffer = new byte[4096];
		FileInputStream inputStream = new FileInputStream(file);
		try {
			int count = 0;
			int total = 0;
			while ((count = inputStream.read(buffer, 0, 4096)) != -1) {
				sink.write(buffer, 0, count);
				total += count;
				// A 10000-byte file reports 4096, 8192, then 10000. The listener must be non-null
				// because create checks only the file.
				listner.onProgress(total, file.length());
			}
		} finally {
			// Closing in finally releases the file even when a sink write fails, and each writeTo
			// call opens a fresh stream.
			inputStream.close();
		}
	}

	public static FileRequestBody create(File file, RequestServer.ProgressListner listner) {
		// Uses RequestServer's default media type.
		return create(RequestServer.MEDIA_TYPE_MARKDOWN, file, listner);
	}

	/** Returns a new request body that transmits {@code file}. */
	public static FileRequestBody create(MediaType contentType, File file, RequestServer.ProgressListner listner) {
		if (file == null)
			throw new NullPointerException("file == null");
		return new FileRequestBody(contentType, file, listner);
	}

}

/*
 * Encodes bitmaps into an H.264 mp4 file. The constructor opens the file and the muxer. The first
 * addFrame sizes everything through start, and every addFrame draws, converts, encodes and appends
 * one timed packet. finish must come last to write the index and close the file. The frame, pixel
 * and picture buffers are made once and reused for every frame.
 */
package com.midavia.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.midavia.AppSettings;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the slides of a video into an H.264 mp4: one frame per bitmap, each shown for as long as
 * its caller asks. The video takes the size of its first frame; a later frame of another size is
 * fitted into it, centered on black.
 */
public class FrameConsumer {

	// frame times are kept in milliseconds
	private static final int TIMESCALE = 1000;

	private SeekableByteChannel channel;
	private MP4Muxer muxer;
	private MuxerTrack track;
	private H264Encoder encoder = H264Encoder.createH264Encoder();
	private Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
	/**
	 * Null until the first addFrame; it marks whether start has run.
	 */
	private Bitmap frame;
	private Canvas canvas;
	private int[] pixels;
	private Picture rgb, yuv;
	private ByteBuffer buffer;
	/**
	 * Running total of all durations so far, in seconds; each frame's start time comes from it.
	 */
	private double seconds = 0;
	/**
	 * Counts packets in order and numbers each one.
	 */
	private int frameNo = 0;

	public FrameConsumer(String path) throws IOException {
		channel = NIOUtils.writableChannel(new File(path));
		muxer = MP4Muxer.createMP4MuxerToChannel(channel);
	}

	/**
	 * Adds the bitmap as the next frame, shown for duration seconds.
	 */
	public void addFrame(Bitmap bitmap, double duration) throws IOException {
		// The size is rounded down to even numbers, which YUV 4:2:0 needs; for example, 1001x751
		// becomes 1000x750.
		if (frame == null)
			start(bitmap.getWidth() & ~1, bitmap.getHeight() & ~1);

		canvas.drawColor(Color.BLACK);
		// The whole bitmap must fit, so the smaller ratio wins. For example, 2000x1000 into
		// 1000x750 uses min(0.5, 0.75) = 0.5 and draws 1000x500.
		float scale = Math.min((float) frame.getWidth() / bitmap.getWidth(), (float) frame.getHeight() / bitmap.getHeight());
		Matrix fit = new Matrix();
		fit.setScale(scale, scale);
		// Centers the scaled bitmap. In the same example the offset is (0, (750 - 500) / 2) = (0,
		// 125), leaving black bands of 125 above and below.
		fit.postTranslate((frame.getWidth() - bitmap.getWidth() * scale) / 2, (frame.getHeight() - bitmap.getHeight() * scale) / 2);
		canvas.drawBitmap(bitmap, fit, new Paint(Paint.FILTER_BITMAP_FLAG));

		// Pixels come back as ARGB ints. The loop below keeps only red, green and blue,
		// interleaved three bytes per pixel, and alpha is dropped.
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		// jcodec keeps each sample as a signed byte: value - 128
		byte[] plane = rgb.getPlaneData(0);
		for (int i = 0; i < pixels.length; i++) {
			plane[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
			plane[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
			plane[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
		}
		toYuv.transform(rgb, yuv);
		// The one buffer is reused for every frame, so the encoder writes each frame from the
		// start.
		buffer.clear();
		VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(yuv, buffer);

		// Times are rounded from the running total, so rounding never adds up over many frames.
		long begin = Math.round(seconds * TIMESCALE);
		// For example, at 30 frames a second: frame 1 spans 0 to 33 ms, and frame 2 spans 33 to
		// round(66.67) = 67, lasting 34 ms.
		seconds += duration;
		long end = Math.round(seconds * TIMESCALE);
		track.addFrame(Packet.createPacket(NIOUtils.clone(encoded.getData()), begin, TIMESCALE, end - begin, frameNo++,
				encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
	}

	/**
	 * Adds one frame of a transition, shown for 1 / AppSettings.frameRate seconds (the
	 * transitions' frame rate).
	 */
	public void addFrame(Bitmap bitmap) throws IOException {
		// The duration is a double division, so a frameRate of 25 gives 0.04 seconds.
		addFrame(bitmap, 1d / AppSettings.frameRate);
	}

	/**
	 * Writes the mp4's index and closes the file.
	 */
	public void finish() throws IOException {
		// Without this the mp4 has no index.
		muxer.finish();
		channel.close();
	}

	private void start(int width, int height) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		pixels = new int[width * height];
		rgb = Picture.create(width, height, ColorSpace.RGB);
		yuv = Picture.create(width, height, ColorSpace.YUV420J);
		// Sized from the encoder's estimate for a frame of this size, so every frame fits the one
		// buffer.
		buffer = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
		// The track takes the first frame's size; every later frame is fitted to it.
		track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
	}
}

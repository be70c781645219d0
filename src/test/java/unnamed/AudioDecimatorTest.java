/*
 * Tests AudioDecimator by running it on the test's own thread, as a wave would. decimate wires the
 * decimator to a source and a reader for a wave file, plus a listener subclass that captures the
 * file handed to decimationFinished. The first test writes waves of every sample size and channel
 * count, then checks each output frame against the four input frames it covers. The second test
 * feeds a data chunk that declares more bytes than it holds, and expects one shown error message
 * and no result file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioDecimatorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// runs the decimator as a wave does; returns the .kdr handed to the listener, or null
	static File decimate(File wav) throws Exception
	{
		final File[] done = { null };
		AudioDecimator d = new AudioDecimator();
		d.source = new AudioSource(wav.getPath(), "r", false);
		d.inputStream = new TempAudioFile(wav.getPath(), "r", false, true);
		d.progressDialog = new ProgressDialog(null, d);
		d.listener = new ResultListener((byte) 0)
		{
			public void decimationFinished(File f)
			{
				done[0] = f;
			}
		};
		// run is called directly, so decimation is finished before the stream is closed and the
		// result returned.
		d.run();
		d.inputStream.close();
		return done[0];
	}

	@Test
	public void averagesEachFourFramesOfEveryFormatAcrossTheBufferEnd() throws Exception
	{
		for (int bits = 8; bits <= 32; bits += 8)
			for (int ch = 1; ch <= 2; ++ch)
			{
				// block 0 holds the extreme value, the others average to (base + 1) units
				double unit = bits == 8 ? 1 : bits == 16 ? 300 : bits == 24 ? 80000 : 1 / 1024.0;
				double low = bits == 32 ? 1.5 : -Math.pow(2, bits - 1);
				// For 16-bit stereo, size is 4 and n is 49152 / 4 + 8 = 12296 frames, which gives
				// 3074 output frames.
				int size = bits / 8 * ch, n = 49152 / size + 8;
				ByteBuffer in = ByteBuffer.allocate(n * size).order(ByteOrder.LITTLE_ENDIAN);
				// Block b = i / 4 on channel c holds (b*7 + c*3) % 100 - 50 units, and its fourth
				// frame is 4 units higher, so the block averages one unit above that base. For
				// block 1, channel 0, three frames of -43 and one of -39 average to -42.
				for (int i = 0; i < n; ++i)
					for (int c = 0; c < ch; ++c)
						put(in, bits, i < 4 ? low : ((i / 4 * 7 + c * 3) % 100 - 50 + (i % 4 == 3 ? 4 : 0)) * unit);
				// Format tag 3 (IEEE float) is used for 32 bits and tag 1 (PCM) otherwise.
				File kdr = decimate(AudioSourceTest.wave(tmp.newFile(bits + "-" + ch + ".wav"), bits == 32 ? 3 : 1, bits, ch,
						8000, in.array(), in.capacity()));
				TempAudioFile t = new TempAudioFile(kdr.getPath(), "r", false, true);
				assertEquals(bits, t.getFormat().getSampleSizeInBits());
				assertEquals(ch, t.getFormat().getChannels());
				assertEquals(n / 4 * size, t.getDataLength());
				ByteBuffer out = ByteBuffer.allocate(n / 4 * size).order(ByteOrder.LITTLE_ENDIAN);
				t.readFully(out.array(), 0, out.capacity());
				t.close();
				for (int j = 0; j < n / 4; ++j)
					for (int c = 0; c < ch; ++c)
						assertEquals(bits + "/" + ch + " frame " + j, j == 0 ? (bits == 32 ? 1.0 : bits == 24 ? low + 1 : low)
								: ((j * 7 + c * 3) % 100 - 50 + 1) * unit, get(out, bits), 0.0);
			}
	}

	/**
	 * Integers are written little-endian in bits/8 bytes; 8-bit samples are stored unsigned, so
	 * 128 is added.
	 */
	static void put(ByteBuffer b, int bits, double v)
	{
		if (bits == 32)
			b.putFloat((float) v);
		else
			for (int k = 0; k < bits / 8; ++k)
				b.put((byte) (((long) v + (bits == 8 ? 128 : 0)) >> (8 * k)));
	}

	static double get(ByteBuffer b, int bits)
	{
		if (bits == 32)
			return b.getFloat();
		long v = 0;
		for (int k = 0; k < bits / 8; ++k)
			v |= (b.get() & 0xffL) << (8 * k);
		// The shifts move the sample's top bit into bit 63 and back to restore the sign; for
		// example, 24-bit 0xFFFFFF becomes -1. 8-bit samples are unsigned, so 128 is subtracted
		// instead.
		return bits == 8 ? v - 128 : v << (64 - bits) >> (64 - bits);
	}

	@Test(timeout = 20000)
	public void aTruncatedDataChunkEndsInTheErrorPath() throws Exception
	{
		List<Object> shown = new ArrayList<Object>();
		Timer closer = SamplePlayerPanelTest.closer(shown);
		File cut = AudioSourceTest.wave(tmp.newFile("cut.wav"), 1, 16, 1, 8000, new byte[400], 4000);
		assertNull(decimate(cut));
		closer.stop();
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).toString().startsWith("Error when creating temporary files for"));
	}
}

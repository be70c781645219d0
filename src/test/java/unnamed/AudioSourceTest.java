/*
 * Tests AudioSource and the TempAudioFile reader on hand-built RIFF wave files. wave writes the
 * header bytes itself, so a test can declare any format tag, declared size and data length,
 * including malformed ones. put, le16 and at16 pack and unpack little-endian values. The tests
 * cover header parsing and refusal, mixing into a SampleBuffer with offset, skip, length and loop,
 * and conversion of 8-bit mono at 22050 Hz into 16-bit stereo at 44100 Hz.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioSourceTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// a RIFF wave: "fmt " of the tag, then a data chunk declaring size bytes (none when size < 0)
	static File wave(File f, int tag, int bits, int ch, int rate, byte[] data, int size) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write("RIFF....WAVEfmt ".getBytes("ISO-8859-1"));
		// This is the 16-byte fmt chunk: tag, channels, rate, byte rate = rate*ch*bits/8, block
		// align = ch*bits/8, then bits. For 16-bit stereo at 8000 Hz, the byte rate is 32000 and
		// the block align is 4.
		put(b, 16, 4, tag, 2, ch, 2, rate, 4, rate * ch * bits / 8, 4, ch * bits / 8, 2, bits, 2);
		if (size >= 0)
		{
			b.write("data".getBytes("ISO-8859-1"));
			// The size is written as given, so it can exceed the bytes that follow; this is how
			// the truncated files are built.
			put(b, size, 4);
			b.write(data);
		}
		FileOutputStream o = new FileOutputStream(f);
		b.writeTo(o);
		o.close();
		return f;
	}

	// value, byte count pairs, little-endian
	static void put(ByteArrayOutputStream b, long... v)
	{
		for (int i = 0; i < v.length; i += 2)
			for (int j = 0; j < v[i + 1]; ++j)
				b.write((int) (v[i] >> (8 * j)));
	}

	static byte[] le16(int... v)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int x : v)
			put(b, x, 2);
		return b.toByteArray();
	}

	static int at16(byte[] d, int frame)
	{
		// The low byte is taken unsigned, the high byte is shifted in, and the cast to short
		// restores the sign.
		return (short) ((d[2 * frame] & 0xff) | (d[2 * frame + 1] << 8));
	}

	@Test
	public void readsTheHeaderAndRefusesBadFiles() throws Exception
	{
		File ok = wave(tmp.newFile("ok.wav"), 1, 16, 2, 8000, le16(1, 2, 3, 4, 5, 6, 7, 8), 16);
		AudioSource s = new AudioSource(ok.getPath(), "r", false);
		assertEquals(0, s.getStatus());
		assertFalse(s.hasError());
		assertEquals(new AudioFormat(8000, 16, 2, true, false).toString(), s.getFormat().toString());
		// 16 bytes at 4 bytes per frame make 4 frames, which last 0.0005 s at 8000 Hz.
		assertEquals(0.0005, s.getDuration(), 1e-9);
		TempAudioFile t = new TempAudioFile(ok.getPath(), "r", false, true);
		byte[] b = new byte[4];
		t.readFully(b, 0, 4);
		// Index 1 is the second 16-bit value, the right channel of frame 0.
		assertEquals(2, at16(b, 1));
		assertEquals(16, t.getDataLength());
		t.close();

		File notRiff = tmp.newFile("x.wav");
		java.nio.file.Files.write(notRiff.toPath(), "RIFX....WAVE".getBytes());
		// A non-RIFF header and a wave with no data chunk must both make the constructor throw
		// IOException.
		for (File f : new File[] { notRiff, wave(tmp.newFile("nodata.wav"), 1, 16, 1, 8000, null, -1) })
			try
			{
				new AudioSource(f.getPath(), "r", false);
				fail(f.getName());
			}
			catch (IOException expected)
			{
			}
		// Unsupported formats still construct but report a nonzero status: tag 2 (ADPCM) at 4 bits
		// here, and 64-bit float below.
		assertNotEquals(0, new AudioSource(wave(tmp.newFile("adpcm.wav"), 2, 4, 1, 8000, new byte[8], 8).getPath(), "r", false).getStatus());
		assertNotEquals(0, new AudioSource(wave(tmp.newFile("f64.wav"), 3, 64, 1, 8000, new byte[8], 8).getPath(), "r", false).getStatus());
		// A data chunk that declares 80 bytes but holds 8 sets hasError instead of throwing.
		assertTrue(new AudioSource(wave(tmp.newFile("cut.wav"), 1, 16, 1, 8000, new byte[8], 80).getPath(), "r", false).hasError());
	}

	@Test
	public void mixesItsOwnFormatWithOffsetSkipLengthAndLoop() throws Exception
	{
		AudioSource s = new AudioSource(wave(tmp.newFile("m.wav"), 1, 16, 1, 1000, le16(1000, 2000, 3000, 4000, 30000, 30000), 12).getPath(), "r", false);
		SampleBuffer b = new SampleBuffer();
		b.allocate(20);
		b.duration = 0.010;
		System.arraycopy(le16(10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000), 0, b.data, 0, 20);
		assertTrue(s.play(b, false, 0.002, 1.0F, 1.0F));
		assertTrue(b.ready);
		// The file starts 0.002 s, or 2 frames at 1000 Hz, into the buffer and is added to the
		// 10000s already there. So 10000 + 1000 gives 11000, and 10000 + 30000 clips to 32767.
		// After the file's 6 frames, the last two buffer frames stay at 10000.
		int[] mixed = { 10000, 10000, 11000, 12000, 13000, 14000, 32767, 32767, 10000, 10000 };
		for (int i = 0; i < 10; ++i)
			assertEquals(mixed[i], at16(b.data, i));

		// the heard part: file frames 1 and 2, half loud
		b.data = new byte[20];
		s.setSkip(0.001);
		s.setLength(0.002);
		s.play(b, false, 0.0, 0.5F, 0.5F);
		// The two frames 2000 and 3000 are halved and land at buffer frames 1 and 2, their own
		// time in the file.
		assertArrayEquals(le16(0, 1000, 1500, 0, 0, 0, 0, 0, 0, 0), b.data);

		// past the end nothing is added and the buffer stays not ready
		b.data = new byte[20];
		b.ready = false;
		// 0.006 s is the file's whole duration, 6 frames at 1000 Hz.
		b.position = 0.006;
		s.setSkip(0.0);
		s.setLength(s.getDuration());
		assertTrue(s.play(b, false, 0.0, 1.0F, 1.0F));
		assertFalse(b.ready);
		assertArrayEquals(new byte[20], b.data);

		// looped twice, the file repeats past its end, then stops
		s.setLength(0.012);
		// With loop on and a length of 0.012 s, twice the duration, the buffer starting at 0.006 s
		// gets the file again from its frame 0. The last 4 frames fall past 0.012 s and stay zero.
		s.play(b, true, 0.0, 1.0F, 1.0F);
		assertTrue(b.ready);
		assertArrayEquals(le16(1000, 2000, 3000, 4000, 30000, 30000, 0, 0, 0, 0), b.data);
	}

	@Test
	public void convertsAndResamplesMonoIntoTheStereoMixFormat() throws Exception
	{
		byte[] d = { (byte) 192, 64, (byte) 128 };
		AudioSource s = new AudioSource(wave(tmp.newFile("8.wav"), 1, 8, 1, 22050, d, 3).getPath(), "r", false);
		SampleBuffer b = new SampleBuffer();
		b.allocate(16);
		b.duration = 4 / 44100.0;
		b.format = new AudioFormat(44100, 16, 2, true, false);
		s.play(b, false, 0.0, 1.0F, 0.5F);
		// The 8-bit samples 192, 64 and 128 mean +64, -64 and 0, which scale to 16384, -16384 and
		// 0. Doubling the rate inserts linear midpoints after each sample (0, then -8192). The
		// right channel comes out at half level, matching the 0.5 argument.
		assertArrayEquals(le16(16384, 8192, 0, 0, -16384, -8192, -8192, -4096), b.data);
	}
}

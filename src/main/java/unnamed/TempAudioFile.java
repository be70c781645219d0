package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

/**
 * A RIFF wave file on a RandomAccessFile. Opened for reading it finds the "fmt " and "data" chunks
 * and stands at the data. Opened for writing it writes the decimated overview (.kdr) in the order
 * AudioDecimator calls it: header, data chunk header, fmt chunk, data, data size, fmt chunk.
 */
public class TempAudioFile
{
	// where the fmt chunk and the data chunk header go in a written file
	private static final int FORMAT_POSITION = 12;
	private static final int DATA_POSITION = 36;

	private RandomAccessFile file;
	private String path;
	private AudioFormat format;
	// format tag of the fmt chunk (1 PCM, 3 IEEE float)
	private int formatTag;
	private String chunkId;
	private long dataStart;
	private long dataLength;
	// size the data chunk declares; more than dataLength when the file is cut short
	private long declaredLength;

	public TempAudioFile(String path, String mode, boolean create, boolean keep) throws IOException
	{
		this.path = path;
		File f = new File(path);
		if (create)
		{
			f.delete();
		}
		if (!keep)
		{
			f.deleteOnExit();
		}
		this.file = new RandomAccessFile(f, mode);
		if (!create)
		{
			try
			{
				this.readHeader();
			}
			catch (IOException e)
			{
				this.file.close();
				throw e;
			}
		}
	}

	// finds fmt and data, then stands at the data
	private void readHeader() throws IOException
	{
		if (!"RIFF".equals(this.readId()))
		{
			throw new IOException("Not a RIFF file: " + this.path);
		}
		this.readInt();
		if (!"WAVE".equals(this.readId()))
		{
			throw new IOException("Not a wave file: " + this.path);
		}
		boolean haveFormat = false;
		while (!haveFormat || this.chunkId == null)
		{
			String id;
			long size;
			try
			{
				id = this.readId();
				size = this.readInt() & 0xffffffffL;
			}
			catch (EOFException e)
			{
				throw new IOException((haveFormat ? "No data chunk in " : "No fmt chunk in ") + this.path);
			}
			long start = this.file.getFilePointer();
			if (id.equals("fmt "))
			{
				this.readFormat(size);
				haveFormat = true;
			}
			else if (id.equals("data"))
			{
				this.chunkId = id;
				this.dataStart = start;
				this.declaredLength = size;
				this.dataLength = Math.min(size, this.file.length() - start);
			}
			// chunks are padded to an even size
			this.file.seek(start + size + (size & 1));
		}
		this.file.seek(this.dataStart);
	}

	private void readFormat(long size) throws IOException
	{
		this.formatTag = this.readShort();
		int channels = this.readShort();
		int rate = this.readInt();
		this.readInt();
		int blockAlign = this.readShort();
		int bits = this.readShort();
		// WAVE_FORMAT_EXTENSIBLE: the sub format GUID begins with the real tag
		if (this.formatTag == 0xfffe && size >= 40)
		{
			this.file.skipBytes(8);
			this.formatTag = this.readShort();
		}
		if (this.formatTag == 1)
		{
			this.format = new AudioFormat(bits == 8 ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED,
					rate, bits, channels, blockAlign, rate, false);
		}
		else if (this.formatTag == 3)
		{
			this.format = new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, rate, bits, channels, blockAlign, rate, false);
		}
	}

	private String readId() throws IOException
	{
		byte[] b = new byte[4];
		this.file.readFully(b);
		return new String(b, "ISO-8859-1");
	}

	private int readShort() throws IOException
	{
		return this.file.readUnsignedByte() | (this.file.readUnsignedByte() << 8);
	}

	private int readInt() throws IOException
	{
		return this.readShort() | (this.readShort() << 16);
	}

	private void writeId(String id) throws IOException
	{
		this.file.write(id.getBytes("ISO-8859-1"));
	}

	private void writeShort(int v) throws IOException
	{
		this.file.write(v);
		this.file.write(v >>> 8);
	}

	private void writeInt(long v) throws IOException
	{
		this.writeShort((int) v);
		this.writeShort((int) (v >>> 16));
	}

	/** True when the data chunk was read (or is named) as id. */
	public boolean checkChunk(String id) throws IOException
	{
		return id.equals(this.chunkId);
	}

	public void close() throws IOException
	{
		this.file.close();
	}

	/** Bytes of audio data (what the file holds of the data chunk). */
	public long getDataLength()
	{
		return this.dataLength;
	}

	public File getFile()
	{
		return new File(this.path);
	}

	/** The wave's format; null when the format tag is neither PCM nor IEEE float. */
	public AudioFormat getFormat()
	{
		return this.format;
	}

	/** True when the reads have ended exactly at the end of the data chunk as it declares it. */
	public boolean isChunkAligned() throws IOException
	{
		return this.file.getFilePointer() == this.dataStart + this.declaredLength;
	}

	/** True when the data chunk declares more bytes than the file holds. */
	public boolean isTruncated()
	{
		return this.dataLength < this.declaredLength;
	}

	public void readFully(byte[] b, int off, int len) throws IOException
	{
		this.file.readFully(b, off, len);
	}

	/** Moves to a byte offset inside the data. */
	public void seekData(long byteOffset) throws IOException
	{
		this.file.seek(this.dataStart + byteOffset);
	}

	/** Writes the data chunk's size and the RIFF size, padding odd data to an even size. */
	public void setDecimatedSize(long size) throws IOException
	{
		this.dataLength = size;
		this.declaredLength = size;
		if ((size & 1) != 0)
		{
			this.file.seek(DATA_POSITION + 8 + size);
			this.file.write(0);
		}
		this.file.seek(DATA_POSITION + 4);
		this.writeInt(size);
		this.file.seek(4);
		this.writeInt(this.file.length() - 8);
		this.file.seek(this.file.length());
	}

	public void setFormat(AudioFormat format)
	{
		this.format = format;
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		this.file.write(b, off, len);
	}

	/** The decimated data's chunk header (size 0 until setDecimatedSize), after room for fmt. */
	public boolean writeDecimatedHeader() throws IOException
	{
		this.file.seek(DATA_POSITION);
		this.writeId("data");
		this.writeInt(0);
		this.chunkId = "data";
		this.dataStart = DATA_POSITION + 8;
		return true;
	}

	/** Writes the fmt chunk in its place and returns to where it was; true on success. */
	public boolean writeFormatChunk() throws IOException
	{
		if (this.format == null)
		{
			return false;
		}
		long at = this.file.getFilePointer();
		boolean isFloat = AudioFormat.Encoding.PCM_FLOAT.equals(this.format.getEncoding());
		int frameSize = this.format.getChannels() * this.format.getSampleSizeInBits() / 8;
		this.file.seek(FORMAT_POSITION);
		this.writeId("fmt ");
		this.writeInt(16);
		this.writeShort(isFloat ? 3 : 1);
		this.writeShort(this.format.getChannels());
		this.writeInt((long) this.format.getSampleRate());
		this.writeInt((long) this.format.getSampleRate() * frameSize);
		this.writeShort(frameSize);
		this.writeShort(this.format.getSampleSizeInBits());
		this.file.seek(at);
		return true;
	}

	/** Writes the RIFF header; true on failure (no format set). */
	public boolean writeHeader() throws IOException
	{
		if (this.format == null)
		{
			return true;
		}
		this.file.seek(0);
		this.writeId("RIFF");
		this.writeInt(0);
		this.writeId("WAVE");
		return false;
	}
}

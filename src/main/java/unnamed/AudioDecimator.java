/*
 * Makes a quarter-rate copy of an audio stream's sample data by replacing each run of four
 * consecutive frames with one frame holding the average of each channel. run() opens a temp file
 * next to the source and writes its header and placeholder chunks. It then reads up to 49152 bytes
 * at a time from inputStream, decimates them into outBuffer, appends the result and advances
 * progressDialog after each pass. After the data it checks the input with isChunkAligned and
 * checkChunk, patches the decimated size, rewrites the fmt chunk, closes the file and passes it to
 * listener. Every failure shows the same error dialog, closes the file and returns without calling
 * listener.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Each run() call does one complete decimation on the thread that calls it. source, inputStream,
 * progressDialog and listener are used without null checks, so all four must be set before run
 * starts.
 */
public final class AudioDecimator implements Runnable {

	/////////////////////
	// DATA MEMBERS /////
	/////////////////////

	// objects passed during request to run
	public AudioSource source = null;
	/**
	 * Supplies the format, the data length and the sample bytes, which run reads with readFully
	 * from the stream's current position, one buffer at a time.
	 */
	public TempAudioFile inputStream = null;

	// internal data
	private TempAudioFile tempFile = null;

	// external objects referenced
	public ProgressDialog progressDialog = null;
	/**
	 * Passed straight through as the last argument of the TempAudioFile constructor.
	 */
	public boolean keepTempFile = false;
	/**
	 * Receives the finished file only when every step succeeds; each error path returns before
	 * reaching it.
	 */
	public ResultListener listener = null;
	
	// flag for external access
	public boolean running = false;
	
	
	//////////////
	// METHODS ///
	//////////////
	
	// run() method - main decimation thread
	public final void run() {
		// create decimated file
		// derive temp file path from the source path
		String sourcePath, tempFilePath;
		// getPath is called again when an error message is built, so source must stay set for the
		// whole run.
		sourcePath = source.getPath();
		// Cuts off the last three characters of the path, so "clip.wav" becomes "clip.kdr". A path
		// shorter than three characters makes substring throw StringIndexOutOfBoundsException,
		// which the IOException handler does not catch.
		tempFilePath = sourcePath.substring(0,sourcePath.length() - 3);
		tempFilePath += "kdr";
		try {
			// If this constructor throws, tempFile stays null and the catch block skips closing
			// it.
			tempFile = new TempAudioFile(tempFilePath,"rw",true,keepTempFile);
			// set format
			tempFile.setFormat(inputStream.getFormat());
			// write header; true signals failure
			if (tempFile.writeHeader()) {
				//display error message				
				if (progressDialog.isShowing()) { progressDialog.dispose(); }
				String msgString = "Error when creating temporary files for ";
				msgString += source.getPath();
				// showMessageDialog is modal, so this thread waits until the user dismisses the
				// message.
				JOptionPane.showMessageDialog(AppFrame.mainFrame,msgString,"Error",JOptionPane.ERROR_MESSAGE);
				tempFile.close(); return;
			}
			// write DECIMATED header placeholder
			tempFile.writeDecimatedHeader();
			// write fmt placeholder
			tempFile.writeFormatChunk();
			// read in data
			byte[] inBuffer = new byte[12*0x1000];
			// outBuffer is as large as inBuffer, but each pass fills at most a quarter of it. For
			// example, 49152 bytes of 16-bit stereo form 3072 four-frame blocks, which give 3072
			// output frames of 4 bytes, or 12288 bytes.
			byte[] outBuffer = new byte[12*0x1000];
			long dataLength = inputStream.getDataLength();
			int sampleBits = inputStream.getFormat().getSampleSizeInBits();
			int channels = inputStream.getFormat().getChannels();
			// Bytes per frame across all channels. For 16-bit stereo this is 4, so one four-frame
			// block spans 16 input bytes. Only sizes of 8, 16, 24 and 32 bits have a branch below;
			// any other size leaves decimatedBytes at 0 and writes nothing.
			int sampleBytes = (sampleBits * channels) / 8;
			// Counts the output bytes placed in outBuffer during the current pass; this count is
			// the length passed to tempFile.write.
			int decimatedBytes = 0;
			
			// pre-read
			inputStream.readFully(inBuffer,0,(int)Math.min(inBuffer.length,dataLength));
			// average every 4 frames into one
			if (sampleBits == 8) {
				int[] samples = new int[4];
				// A block of four frames is averaged only if it ends within the limit.
				for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,dataLength); i += 4*sampleBytes) {
					// Example: the unsigned bytes 0x80, 0x82, 0x7E, 0x81 become 0, 2, -2 and 1.
					// Their sum of 1 divided by 4 truncates toward zero to 0, which is written
					// back as 0x80.
					for (int j = 0; j < 4; ++j) {
						// convert to signed
						samples[j] = (inBuffer[i + j*sampleBytes] & 0xff) - 128;
					}
					// average, clamp and convert back to unsigned
					outBuffer[decimatedBytes] = (byte)(Math.min(Math.max(
							(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
							-128), 127) + 128);
					// The second channel's 8-bit sample is the byte directly after the first
					// channel's within each frame.
					if (channels > 1) {
						for (int j = 0; j < 4; ++j) {
							// convert to signed
							samples[j] = (inBuffer[i + j*sampleBytes + 1] & 0xff) - 128;
						}
						outBuffer[decimatedBytes + 1] = (byte)(Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-128), 127) + 128);
					}
					// Each block of four input frames yields one output frame, so the output
					// advances by sampleBytes while the input advances by four times that.
					decimatedBytes += sampleBytes;
				}
			} else if (sampleBits == 16) {
				int[] samples = new int[4];
				for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,dataLength); i += 4*sampleBytes) {
					// Samples are little-endian, with the high byte at offset +1, and the short
					// cast sign-extends. So bytes 0xFF, 0xFF decode to -1 and bytes 0x00, 0x80
					// decode to -32768.
					for (int j = 0; j < 4; ++j) {
						// convert to signed
						samples[j] = (short)(((inBuffer[i + j*sampleBytes + 1] & 0xff) << 8)
								+ (inBuffer[i + j*sampleBytes] & 0xff));
					}
					// Four 16-bit values sum to at most 131072 in magnitude, well inside int, and
					// their average stays within the range the clamp keeps.
					int temp = Math.min(Math.max(
									(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
									-32768), 32767);
					// Written little-endian to match the input: the cast keeps the low 8 bits and
					// >>> 8 supplies the high byte, so -1 is written as 0xFF, 0xFF.
					outBuffer[decimatedBytes] = (byte)temp;
					outBuffer[decimatedBytes + 1] = (byte)(temp >>> 8);
					// The second channel's sample starts two bytes into the frame, with the low
					// byte at +2 and the high byte at +3.
					if (channels > 1) {
						for (int j = 0; j < 4; ++j) {
							// convert to signed
							samples[j] = (short)(((inBuffer[i + j*sampleBytes + 3] & 0xff) << 8)
									+ (inBuffer[i + j*sampleBytes + 2] & 0xff));
						}
						temp = Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-32768), 32767);
						outBuffer[decimatedBytes + 2] = (byte)(temp);
						outBuffer[decimatedBytes + 3] = (byte)(temp >>> 8);
					}
					decimatedBytes += sampleBytes;
				}		
			} else if (sampleBits == 24) {
				int[] samples = new int[4];
				for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,dataLength); i += 4*sampleBytes) {
					// The three little-endian bytes are packed into the top 24 bits of the int so
					// that the arithmetic >> 8 sign-extends them. For example, bytes 0x00, 0x00,
					// 0x80 give 0x80000000, which becomes -8388608 after the shift.
					for (int j = 0; j < 4; ++j) {
						// convert to signed
						samples[j] = (inBuffer[i + j*sampleBytes + 2] & 0xff) << 24;
						samples[j] += (inBuffer[i + j*sampleBytes + 1] & 0xff) << 16;
						samples[j] +=(inBuffer[i + j*sampleBytes] & 0xff) << 8;
						samples[j] = samples[j] >> 8;
					}
					// The lower bound is -8388607, one above the smallest 24-bit value, so an
					// average of -8388608 is stored as -8388607.
					int temp = Math.min(Math.max(
							(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
							-8388607), 8388607);
					// Only the low three bytes of temp are stored, low byte first.
					outBuffer[decimatedBytes] = (byte)temp;
					outBuffer[decimatedBytes + 1] = (byte)(temp >>> 8);
					outBuffer[decimatedBytes + 2] = (byte)(temp >>> 16);
					// The second channel occupies bytes +3 to +5 of each 6-byte stereo frame.
					if (channels > 1) {
						for (int j = 0; j < 4; ++j) {
							// convert to signed
							samples[j] = (inBuffer[i + j*sampleBytes + 5] & 0xff) << 24;
							samples[j] += (inBuffer[i + j*sampleBytes + 4] & 0xff) << 16;
							samples[j] += (inBuffer[i + j*sampleBytes + 3] & 0xff) << 8;
							samples[j] = samples[j] >> 8;
						}
						temp = Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-8388607), 8388607);
						outBuffer[decimatedBytes + 3] = (byte)(temp);
						outBuffer[decimatedBytes + 4] = (byte)(temp >>> 8);
						outBuffer[decimatedBytes + 5] = (byte)(temp >>> 16);
					}
					decimatedBytes += sampleBytes;
				}		
			} else if (sampleBits == 32) {
				float[] samples = new float[4];
				for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,dataLength); i += 4*sampleBytes) {
					// The four little-endian bytes are rebuilt into an int and reinterpreted as an
					// IEEE 754 float, so this branch handles 32-bit data as float samples rather
					// than as integers.
					for (int j = 0; j < 4; ++j) {
						// convert to int
						int sample = (inBuffer[i + j*sampleBytes + 3] & 0xff) << 24;
						sample += (inBuffer[i + j*sampleBytes + 2] & 0xff) << 16;
						sample += (inBuffer[i + j*sampleBytes + 1] & 0xff) << 8;
						sample += (inBuffer[i + j*sampleBytes] & 0xff);
						// convert to float
						samples[j] = Float.intBitsToFloat(sample);
					}
					// Float averaging keeps fractions, unlike the integer branches. The result is
					// clamped to the range -1.0 to 1.0, so four samples of 1.5 are written as 1.0.
					float temp = Math.min(Math.max(
							(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
							-1.0F), 1.0F);
					// convert to int
					int tempInt = Float.floatToIntBits(temp);
					// floatToIntBits returns the raw bit pattern, which is stored low byte first,
					// in the same order it was read.
					outBuffer[decimatedBytes] = (byte)(tempInt);
					outBuffer[decimatedBytes + 1] = (byte)(tempInt >>> 8);
					outBuffer[decimatedBytes + 2] = (byte)(tempInt >>> 16);
					outBuffer[decimatedBytes + 3] = (byte)(tempInt >>> 24);
					// The second channel's float occupies bytes +4 to +7 of the 8-byte stereo
					// frame.
					if (channels > 1) {
						for (int j = 0; j < 4; ++j) {
							// convert to int
							int sample = (inBuffer[i + j*sampleBytes + 7] & 0xff) << 24;
							sample += (inBuffer[i + j*sampleBytes + 6] & 0xff) << 16;
							sample += (inBuffer[i + j*sampleBytes + 5] & 0xff) << 8;
							sample += (inBuffer[i + j*sampleBytes + 4] & 0xff);
							// convert to float
							samples[j] = Float.intBitsToFloat(sample);
						}
						temp = Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-1.0F), 1.0F);
						// convert to int
						tempInt = Float.floatToIntBits(temp);
						outBuffer[decimatedBytes + 4] = (byte)(tempInt);
						outBuffer[decimatedBytes + 5] = (byte)(tempInt >>> 8);
						outBuffer[decimatedBytes + 6] = (byte)(tempInt >>> 16);
						outBuffer[decimatedBytes + 7] = (byte)(tempInt >>> 24);
					}
					decimatedBytes += sampleBytes;
				}		
			}
			// write buffer
			tempFile.write(outBuffer,0,decimatedBytes);
			// reset read/write counters
			long totalBytesWritten = 0;
			// Accumulates across all passes and becomes the decimated chunk size patched in after
			// the loop.
			totalBytesWritten += decimatedBytes;
			long bytesRemaining = dataLength;
			// The full buffer length is subtracted even when dataLength was smaller. A short input
			// therefore leaves bytesRemaining at or below zero, and the loop never runs.
			bytesRemaining -= inBuffer.length;
			
			// update progress bar
			progressDialog.setProgress((int)((totalBytesWritten << 2) / inBuffer.length));
			// The progress value is total output bytes times 4 divided by the buffer length, which
			// counts the input buffers consumed. For example, after one full pass, 12288 times 4
			// divided by 49152 gives 1.
			while (bytesRemaining > 0) {
				// Reset because each pass refills outBuffer from its start.
				decimatedBytes = 0;
				// read; as much as possible, but no more than our in buffer
				inputStream.readFully(inBuffer,0,(int)Math.min(inBuffer.length,bytesRemaining));
				// These branches repeat the first-pass decoding but are bounded by bytesRemaining,
				// so a final partial buffer processes only whole four-frame blocks. For example,
				// 100 remaining bytes of 16-bit stereo give 6 blocks covering 96 bytes, and the
				// last 4 bytes produce no output.
				if (sampleBits == 8) {
					int[] samples = new int[4];
					for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,bytesRemaining); i += 4*sampleBytes) {
						for (int j = 0; j < 4; ++j) {
							// convert to signed
							samples[j] = (inBuffer[i + j*sampleBytes] & 0xff) - 128;
						}
						// average, clamp and convert back to unsigned
						outBuffer[decimatedBytes] = (byte)(Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-128), 127) + 128);
						if (channels > 1) {
							for (int j = 0; j < 4; ++j) {
								// convert to signed
								samples[j] = (inBuffer[i + j*sampleBytes + 1] & 0xff) - 128;
							}
							outBuffer[decimatedBytes + 1] = (byte)(Math.min(Math.max(
									(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
									-128), 127) + 128);
						}
						decimatedBytes += sampleBytes;
					}
				} else if (sampleBits == 16) {
					int[] samples = new int[4];
					for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,bytesRemaining); i += 4*sampleBytes) {
						for (int j = 0; j < 4; ++j) {
							// convert to signed
							samples[j] = (short)(((inBuffer[i + j*sampleBytes + 1] & 0xff) << 8)
									+ (inBuffer[i + j*sampleBytes] & 0xff));
						}
						int temp = Math.min(Math.max(
										(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
										-32768), 32767);
						outBuffer[decimatedBytes] = (byte)temp;
						outBuffer[decimatedBytes + 1] = (byte)(temp >>> 8);
						if (channels > 1) {
							for (int j = 0; j < 4; ++j) {
								// convert to signed
								samples[j] = (short)(((inBuffer[i + j*sampleBytes + 3] & 0xff) << 8)
										+ (inBuffer[i + j*sampleBytes + 2] & 0xff));
							}
							temp = Math.min(Math.max(
									(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
									-32768), 32767);
							outBuffer[decimatedBytes + 2] = (byte)(temp);
							outBuffer[decimatedBytes + 3] = (byte)(temp >>> 8);
						}
						decimatedBytes += sampleBytes;
					}
				} else if (sampleBits == 24) {
					int[] samples = new int[4];
					for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,bytesRemaining); i += 4*sampleBytes) {
						for (int j = 0; j < 4; ++j) {
							// convert to signed
							samples[j] = (inBuffer[i + j*sampleBytes + 2] & 0xff) << 24;
							samples[j] += (inBuffer[i + j*sampleBytes + 1] & 0xff) << 16;
							samples[j] +=(inBuffer[i + j*sampleBytes] & 0xff) << 8;
							samples[j] = samples[j] >> 8;
						}
						int temp = Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-8388607), 8388607);
						outBuffer[decimatedBytes] = (byte)temp;
						outBuffer[decimatedBytes + 1] = (byte)(temp >>> 8);
						outBuffer[decimatedBytes + 2] = (byte)(temp >>> 16);
						if (channels > 1) {
							for (int j = 0; j < 4; ++j) {
								// convert to signed
								samples[j] = (inBuffer[i + j*sampleBytes + 5] & 0xff) << 24;
								samples[j] += (inBuffer[i + j*sampleBytes + 4] & 0xff) << 16;
								samples[j] += (inBuffer[i + j*sampleBytes + 3] & 0xff) << 8;
								samples[j] = samples[j] >> 8;
							}
							temp = Math.min(Math.max(
									(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
									-8388607), 8388607);
							outBuffer[decimatedBytes + 3] = (byte)(temp);
							outBuffer[decimatedBytes + 4] = (byte)(temp >>> 8);
							outBuffer[decimatedBytes + 5] = (byte)(temp >>> 16);
						}
						decimatedBytes += sampleBytes;
					}		
				} else if (sampleBits == 32) {
					float[] samples = new float[4];
					// As in the first pass, each 32-bit sample is decoded from its bit pattern as
					// a float.
					for (int i = 0; i + 4*sampleBytes <= Math.min(inBuffer.length,bytesRemaining); i += 4*sampleBytes) {
						for (int j = 0; j < 4; ++j) {
							// convert to int
							int sample = (inBuffer[i + j*sampleBytes + 3] & 0xff) << 24;
							sample += (inBuffer[i + j*sampleBytes + 2] & 0xff) << 16;
							sample += (inBuffer[i + j*sampleBytes + 1] & 0xff) << 8;
							sample += (inBuffer[i + j*sampleBytes] & 0xff);
							// convert to float
							samples[j] = Float.intBitsToFloat(sample);
						}
						float temp = Math.min(Math.max(
								(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
								-1.0F), 1.0F);
						// convert to int
						int tempInt = Float.floatToIntBits(temp);
						outBuffer[decimatedBytes] = (byte)(tempInt);
						outBuffer[decimatedBytes + 1] = (byte)(tempInt >>> 8);
						outBuffer[decimatedBytes + 2] = (byte)(tempInt >>> 16);
						outBuffer[decimatedBytes + 3] = (byte)(tempInt >>> 24);
						if (channels > 1) {
							for (int j = 0; j < 4; ++j) {
								// convert to int
								int sample = (inBuffer[i + j*sampleBytes + 7] & 0xff) << 24;
								sample += (inBuffer[i + j*sampleBytes + 6] & 0xff) << 16;
								sample += (inBuffer[i + j*sampleBytes + 5] & 0xff) << 8;
								sample += (inBuffer[i + j*sampleBytes + 4] & 0xff);
								// convert to float
								samples[j] = Float.intBitsToFloat(sample);
							}
							temp = Math.min(Math.max(
									(samples[0] + samples[1] + samples[2] + samples[3]) / 4,
									-1.0F), 1.0F);
							// convert to int
							tempInt = Float.floatToIntBits(temp);
							outBuffer[decimatedBytes + 4] = (byte)(tempInt);
							outBuffer[decimatedBytes + 5] = (byte)(tempInt >>> 8);
							outBuffer[decimatedBytes + 6] = (byte)(tempInt >>> 16);
							outBuffer[decimatedBytes + 7] = (byte)(tempInt >>> 24);
						}
						decimatedBytes += sampleBytes;
					}		
				}
				// write buffer
				tempFile.write(outBuffer,0,decimatedBytes);
				// update result counter
				totalBytesWritten += decimatedBytes;
				// update # remaining
				bytesRemaining -= inBuffer.length;
				// update progress bar
				progressDialog.setProgress((int)((totalBytesWritten << 2) / inBuffer.length));
			}
			
			// check to make sure file ended on proper chunk alignment
			if (!inputStream.isChunkAligned()) {
				//display error message				
				if (progressDialog.isShowing()) { progressDialog.dispose(); }
				String msgString = "Error when creating temporary files for ";
				msgString += source.getPath();
				JOptionPane.showMessageDialog(AppFrame.mainFrame,msgString,"Error",JOptionPane.ERROR_MESSAGE);
				// close file
				tempFile.close(); return;
			}
			// verify data chunk
			if (!inputStream.checkChunk("data")) {
				//display error message				
				if (progressDialog.isShowing()) { progressDialog.dispose(); }
				// Every failure shows the same message, so the dialog does not say which check
				// failed.
				String msgString = "Error when creating temporary files for ";
				msgString += source.getPath();
				JOptionPane.showMessageDialog(AppFrame.mainFrame,msgString,"Error",JOptionPane.ERROR_MESSAGE);
				// close file
				tempFile.close(); return;
			}

			// rewrite DECIMATED chunk size, using actual bytes written
			tempFile.setDecimatedSize(totalBytesWritten);
			// write fmt
			if (!tempFile.writeFormatChunk()) {
				//display error message				
				if (progressDialog.isShowing()) { progressDialog.dispose(); }
				// writeFormatChunk signals failure by returning false, the opposite of
				// writeHeader's convention.
				String msgString = "Error when creating temporary files for ";
				msgString += source.getPath();
				JOptionPane.showMessageDialog(AppFrame.mainFrame,msgString,"Error",JOptionPane.ERROR_MESSAGE);
				// close file
				tempFile.close(); return;
			}
			
			// close file, returning
			tempFile.close();
			
			// return the file
			listener.decimationFinished(tempFile.getFile());
			
			
			// The dialog is disposed only after decimationFinished returns, so any work the
			// listener does synchronously runs while the dialog is still open.
			progressDialog.dispose();
			
			// Only this success path assigns running; the error returns and the catch block leave
			// it unchanged.
			running = false;
			
		} catch (IOException ioException) {
			//display error message
			if (progressDialog.isShowing()) { progressDialog.dispose(); }
			String msgString = "Error when creating temporary files for ";
			msgString += source.getPath();
			JOptionPane.showMessageDialog(AppFrame.mainFrame,msgString,"Error",JOptionPane.ERROR_MESSAGE);
			// close file
			try { if (tempFile != null) { tempFile.close(); } } catch (IOException closeException) { }
			return;
		}
		
	}
	
}

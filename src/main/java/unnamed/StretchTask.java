package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;

// Writes the wave's file stretched to a new length at the same pitch.
public class StretchTask implements Runnable
{
	public ProgressDialog progress;
	public StretchSettings settings;
	public ResultListener wave;
	private WaveEditor2 editor;

	public StretchTask(WaveEditor2 editor)
	{
		this.editor = editor;
	}

	public void run()
	{
		File oldFile = new File(this.wave.getWaveData().getPath());
		File newFile = new File(PathUtil.makeUnique(oldFile.getPath()));
		try
		{
			AudioFormat[] f = new AudioFormat[1];
			float[][] s = ConvertTask.read(oldFile, f);
			ConvertTask.write(stretch(s, this.settings.percent / 100.0, f[0].getSampleRate(), this.progress), f[0], newFile);
		}
		catch (Exception e)
		{
			newFile = null;
		}
		ConvertTask.finish(this.editor, oldFile, newFile, this.progress, null);
	}

	/**
	 * Overlap-add time stretch (WSOLA): the result is factor times as long at the same pitch. Hann
	 * windowed frames of 40 ms are laid every half frame; each is read near its nominal place,
	 * shifted by up to a quarter frame to where it best continues the frame before it. All channels
	 * use the shifts found on their sum.
	 */
	static float[][] stretch(float[][] s, double factor, float rate, ProgressDialog progress)
	{
		int ch = s.length, n = s[0].length, m = (int) Math.round(n * factor);
		int len = 2 * (int) (rate * 0.02), hop = len / 2, tol = len / 4;
		float[] mix = new float[n];
		for (int c = 0; c < ch; c++)
			for (int i = 0; i < n; i++)
				mix[i] += s[c][i];
		float[][] out = new float[ch][m + len];
		double[] sum = new double[m + len];
		int prev = -hop;
		for (int k = 0; k * hop < m; k++)
		{
			// the continuation of the frame before, and the best match near the nominal place
			int natural = prev + hop, nominal = (int) Math.round(k * hop / factor), pos = nominal;
			double best = Double.NEGATIVE_INFINITY;
			for (int d = -tol; k > 0 && d <= tol; d++)
			{
				if (nominal + d < 0)
					continue;
				double c = 0;
				for (int i = 0; i < hop; i += 2)
					c += at(mix, natural + i) * at(mix, nominal + d + i);
				if (c > best)
				{
					best = c;
					pos = nominal + d;
				}
			}
			for (int i = 0; i < len; i++)
			{
				double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / len);
				sum[k * hop + i] += w;
				for (int c = 0; c < ch; c++)
					out[c][k * hop + i] += w * at(s[c], pos + i);
			}
			prev = pos;
			if (k % 50 == 0)
				progress.setProgress((int) (100L * k * hop / m));
		}
		float[][] r = new float[ch][m];
		for (int c = 0; c < ch; c++)
			for (int i = 0; i < m; i++)
				r[c][i] = sum[i] > 0 ? (float) (out[c][i] / sum[i]) : 0f;
		return r;
	}

	// the sample at i, silence outside
	private static float at(float[] x, int i)
	{
		return i >= 0 && i < x.length ? x[i] : 0f;
	}
}

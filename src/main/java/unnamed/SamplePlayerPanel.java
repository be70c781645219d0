/*
 * Browses sample files in a tree rooted at "samples/" and plays the selected one through a Java
 * Sound SourceDataLine. The play button opens the file as an AudioSource, sizes four SampleBuffers
 * for its format, opens the line and starts a thread running run(). That thread renders buffers
 * through AudioSource.play and writes them to the line until the stop button clears the volatile
 * playing flag or a buffer comes back not ready. A repeating 700 ms Swing Timer, whose
 * ReloadListener also hears tree expansion events, is started when the tree model reloads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

public final class SamplePlayerPanel extends JPanel implements ActionListener, Runnable {
   /**
    * Incremented once by each constructor call.
    */
   private static int instanceCount = 0;
   private JSpinner beatsSpinner;
   protected SampleTreeModel sampleTreeModel;
   protected SampleTree sampleTree;
   private JPanel treePanel;
   private JScrollPane treeScrollPane;
   protected int selectedIndex;
   protected TreePath selectedPath;
   protected int bufferCount;
   protected Timer reloadTimer;
   private String samplesDirectory;
   private JButton playButton;
   private JButton stopButton;
   private JButton reloadButton;
   private AudioSource currentWave;
   private SourceDataLine outputLine;
   private Thread playbackThread;
   private SampleBuffer[] sampleBuffers;
   private int bufferIndex;
   /**
    * Written by the Swing thread from the play and stop buttons and read by the playback thread on
    * each loop pass; volatile makes a stop visible there.
    */
   private volatile boolean playing;

   public SamplePlayerPanel() {
      // Children are added in the order PlayerLayout places them: hidden label and spinner at 0
      // and 1, scroll pane 2, reload 3, play 4, stop 5.
      this.setLayout(new PlayerLayout(this));
      this.setBorder(BorderFactory.createRaisedBevelBorder());
      JLabel beatsLabel = new JLabel("Beats per minute: ");
      beatsLabel.setFont(Fonts.getDefaultFont());
      beatsLabel.setVisible(false);
      this.add(beatsLabel);
      // Default 60, range 1 to 200, step 1; resetBeatsPerMinute restores 60.
      SpinnerNumberModel model = new SpinnerNumberModel(60, 1, 200, 1);
      this.beatsSpinner = new JSpinner(model);
      this.beatsSpinner.setVisible(false);
      this.add(this.beatsSpinner);
      this.samplesDirectory = "samples/";
      ++instanceCount;
      this.sampleTreeModel = new SampleTreeModel(this.samplesDirectory);
      this.sampleTree = new SampleTree(this.sampleTreeModel);
      ReloadListener reloadListener = new ReloadListener(this);
      // One ReloadListener serves both the timer's 700 ms ticks and tree expansion events.
      this.reloadTimer = new Timer(700, reloadListener);
      this.reloadTimer.setRepeats(true);
      this.sampleTree.getTree().addTreeExpansionListener(reloadListener);
      this.sampleTree.setPreferredSize(new Dimension(100, 500));
      this.sampleTree.setToolTipText("Browse through available wave samples");
      this.treePanel = new JPanel();
      this.treePanel.setLayout(new TreePanelLayout(this));
      this.treePanel.add(this.sampleTree);
      this.treeScrollPane = new JScrollPane(this.treePanel);
      this.treeScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
      this.treeScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
      this.treeScrollPane.getVerticalScrollBar().setUnitIncrement(15);
      this.add(this.treeScrollPane);
      this.reloadButton = new JButton("Reload wave samples");
      this.reloadButton.setFont(Fonts.getDefaultFont());
      this.reloadButton.addActionListener(this);
      this.add(this.reloadButton);
      this.playButton = new JButton(new ImageIcon(this.getClass().getResource("/orange/gui/res/playerPlayButton.gif")));
      this.playButton.setFont(Fonts.getDefaultFont());
      this.playButton.addActionListener(this);
      this.playButton.setToolTipText("Play selected sample");
      this.add(this.playButton);
      this.stopButton = new JButton(new ImageIcon(this.getClass().getResource("/orange/gui/res/playerStopButton.gif")));
      this.stopButton.setFont(Fonts.getDefaultFont());
      this.stopButton.addActionListener(this);
      // Stays disabled until a playback thread is started.
      this.stopButton.setEnabled(false);
      this.stopButton.setToolTipText("Stop playing of selected sample");
      this.add(this.stopButton);
      this.currentWave = null;
      this.sampleBuffers = null;
      this.bufferIndex = 0;
      this.playing = false;
      this.selectedIndex = -1;
      // Queued for the event dispatch thread after every field above is set.
      SwingUtilities.invokeLater(new InitTask(this));
   }

   public final void resetBeatsPerMinute() {
      this.beatsSpinner.setValue(new Integer(60));
   }

   /**
    * Runs on the playback thread. It first renders buffers 0 to length-2 (0 to 2 with four
    * buffers) before starting the line, so writing begins with several buffers in hand. position
    * grows by each buffer's duration so every render continues where the last one ended.
    */
   public final void run() {
      double position = 0.0D;
      int writtenCount = 0;
      this.bufferIndex = 0;

      while(this.bufferIndex < this.sampleBuffers.length - 1) {
         this.sampleBuffers[this.bufferIndex].position = position;
         int i;
         // Each buffer is cleared before rendering: -128 for 8-bit formats, the midpoint of
         // unsigned 8-bit audio, and 0 otherwise.
         if(this.currentWave.getFormat().getSampleSizeInBits() == 8) {
            for(i = 0; i < this.sampleBuffers[this.bufferIndex].length; this.sampleBuffers[this.bufferIndex].data[i++] = -128) {
               ;
            }
         } else {
            for(i = 0; i < this.sampleBuffers[this.bufferIndex].length; this.sampleBuffers[this.bufferIndex].data[i++] = 0) {
               ;
            }
         }

         // Reset so that afterwards ready reflects only this play call.
         this.sampleBuffers[this.bufferIndex].ready = false;
         // If rendering fails before output starts, the line is closed, the buttons are restored
         // and the thread ends.
         if(!this.currentWave.play(this.sampleBuffers[this.bufferIndex], false, 0.0D, 1.0F, 1.0F)) {
            JOptionPane.showMessageDialog(this, "Error when playing the sample", "Error", JOptionPane.ERROR_MESSAGE);
            this.outputLine.drain();
            this.outputLine.stop();
            this.outputLine.close();
            this.playButton.setEnabled(true);
            this.stopButton.setEnabled(false);
            this.playing = false;
            return;
         }

         position += this.sampleBuffers[this.bufferIndex].duration;
         ++this.bufferIndex;
      }

      this.outputLine.start();

      // Writes the pre-rendered buffers in order and stops at the first one not marked ready.
      for(this.bufferIndex = 0; this.bufferIndex < this.sampleBuffers.length - 1 && this.sampleBuffers[this.bufferIndex].ready; ++this.bufferIndex) {
         this.outputLine.write(this.sampleBuffers[this.bufferIndex].data, 0, this.sampleBuffers[this.bufferIndex].length);
         ++writtenCount;
      }

      // Renders the buffer at bufferIndex, writes it and steps the index, wrapping from 3 back to
      // 0, so the four buffers are reused in turn.
      while(this.playing) {
         this.sampleBuffers[this.bufferIndex].position = position;
         int i;
         if(this.currentWave.getFormat().getSampleSizeInBits() == 8) {
            for(i = 0; i < this.sampleBuffers[this.bufferIndex].length; this.sampleBuffers[this.bufferIndex].data[i++] = -128) {
               ;
            }
         } else {
            for(i = 0; i < this.sampleBuffers[this.bufferIndex].length; this.sampleBuffers[this.bufferIndex].data[i++] = 0) {
               ;
            }
         }

         this.sampleBuffers[this.bufferIndex].ready = false;
         if(!this.currentWave.play(this.sampleBuffers[this.bufferIndex], false, 0.0D, 1.0F, 1.0F)) {
            JOptionPane.showMessageDialog(this, "Error when playing the sample", "Error", JOptionPane.ERROR_MESSAGE);
            break;
         }

         position += this.sampleBuffers[this.bufferIndex].duration;
         // SourceDataLine.write blocks until all the bytes fit in the line's buffer, which paces
         // this loop to the playback rate.
         if(this.sampleBuffers[this.bufferIndex].ready) {
            this.outputLine.write(this.sampleBuffers[this.bufferIndex].data, 0, this.sampleBuffers[this.bufferIndex].length);
            ++writtenCount;
            ++this.bufferIndex;
            if(this.bufferIndex >= this.sampleBuffers.length) {
               this.bufferIndex = 0;
            }
         } else {
            // A buffer not marked ready ends playback. If fewer than five buffers went out, this
            // one is written four more times, which is 98304 more bytes with 24576-byte buffers.
            if(writtenCount < 5) {
               this.outputLine.write(this.sampleBuffers[this.bufferIndex].data, 0, this.sampleBuffers[this.bufferIndex].length);
               this.outputLine.write(this.sampleBuffers[this.bufferIndex].data, 0, this.sampleBuffers[this.bufferIndex].length);
               this.outputLine.write(this.sampleBuffers[this.bufferIndex].data, 0, this.sampleBuffers[this.bufferIndex].length);
               this.outputLine.write(this.sampleBuffers[this.bufferIndex].data, 0, this.sampleBuffers[this.bufferIndex].length);
            }
            break;
         }
      }

      // drain blocks until the queued audio has played, so the last buffers are heard before the
      // line is stopped and closed.
      this.outputLine.drain();
      this.outputLine.stop();
      this.outputLine.close();
      this.playButton.setEnabled(true);
      this.stopButton.setEnabled(false);
      this.playing = false;
   }

   public final JSpinner getBeatsSpinner() {
      return this.beatsSpinner;
   }

   /**
    * Writes the spinner value as one int, and loadBeatsPerMinute reads one int back, so both must
    * be called at the same stream position; an IOException gives false.
    */
   public final boolean saveBeatsPerMinute(ObjectOutputStream stream) {
      try {
         stream.writeInt(((Integer)this.beatsSpinner.getValue()).intValue());
         return true;
      } catch (IOException e) {
         return false;
      }
   }

   public final boolean loadBeatsPerMinute(ObjectInputStream stream) {
      try {
         this.beatsSpinner.setValue(new Integer(stream.readInt()));
         return true;
      } catch (IOException e) {
         return false;
      }
   }

   public final void addTreeMouseListener(MouseListener listener) {
      this.sampleTree.addTreeMouseListener(listener);
   }

   /**
    * Shows "Loading..." while a path is selected. With no selection and the model loaded, it
    * restores "Reload" and re-enables the button. Otherwise nothing changes.
    */
   protected final void updateReloadButton() {
      if(this.selectedPath != null) {
         this.reloadButton.setText("Loading...");
      } else if(this.sampleTreeModel.isLoaded()) {
         this.reloadButton.setText("Reload");
         this.reloadButton.setEnabled(true);
      }

   }

   /**
    * Reloads a single node of the model and starts the reload timer unless it is already running.
    */
   protected final void refreshTree(Object node) {
      this.sampleTreeModel.reload(node);
      if(!this.reloadTimer.isRunning()) {
         this.reloadTimer.start();
      }

   }

   public final SampleTree getSampleTree() {
      return this.sampleTree;
   }

   public final JScrollPane getTreeScrollPane() {
      return this.treeScrollPane;
   }

   /**
    * Builds four buffers, each allocated with 24576, with position 0 and a placeholder duration of
    * 1.0; actionPerformed later sets duration and stereo for the file's format.
    */
   private void allocateBuffers(int count, int size) {
      this.sampleBuffers = new SampleBuffer[4];

      for(int i = 0; i < 4; ++i) {
         this.sampleBuffers[i] = new SampleBuffer();
         this.sampleBuffers[i].allocate(24576);
         this.sampleBuffers[i].position = 0.0D;
         this.sampleBuffers[i].duration = 1.0D;
      }

   }

   public final void refreshSampleTree() {
      this.sampleTree.reload();
   }

   public final void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.playButton) {
         try {
            File file = this.sampleTree.getSelectedFile();
            if(file == null) {
               JOptionPane.showMessageDialog(AppFrame.mainFrame, "Please select a file", "Error", JOptionPane.ERROR_MESSAGE);
               return;
            }

            if(file.isDirectory()) {
               JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot play directories", "Error", JOptionPane.ERROR_MESSAGE);
               return;
            }

            // The file is opened in mode "r"; an IOException shows an error and leaves any current
            // playback alone.
            this.currentWave = new AudioSource(file.getPath(), "r", false);
         } catch (IOException e) {
            JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when opening file", "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }

         if(this.currentWave.hasError()) {
            JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when opening file", "Error", JOptionPane.ERROR_MESSAGE);
         } else if(this.currentWave.getStatus() != 0) {
            JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when opening file", "Error", JOptionPane.ERROR_MESSAGE);
         } else {
            AudioFormat format = this.currentWave.getFormat();
            // Buffers are created on the first play only and reused afterwards.
            if(this.sampleBuffers == null) {
               this.allocateBuffers(4, 24576);
            }

            // A buffer lasts length / (bytes per frame × sample rate) seconds: 16-bit stereo at
            // 44100 Hz gives 4 bytes per frame, so 24576 bytes last 24576 / 176400 ≈ 0.139 s.
            int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;

            for(int i = 0; i < 4; ++i) {
               this.sampleBuffers[i].duration = (double)this.sampleBuffers[i].length / (bytesPerFrame * format.getSampleRate());
               this.sampleBuffers[i].stereo = format.getChannels() == 2;
            }

            // A line still active from earlier playback is stopped before a new line is obtained.
            if(this.outputLine != null && this.outputLine.isActive()) {
               this.outputLine.stop();
            }

            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            if(AudioSystem.isLineSupported(info)) {
               try {
                  this.outputLine = (SourceDataLine)AudioSystem.getLine(info);
                  // Requests a line buffer of at least 65536 bytes and never smaller than one
                  // SampleBuffer.
                  this.outputLine.open(format, Math.max(this.sampleBuffers[0].length, 65536));
               } catch (LineUnavailableException e) {
                  JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot get playing output", "Error", JOptionPane.ERROR_MESSAGE);
                  return;
               }

               this.playbackThread = new Thread(this);
               // Set before the thread starts so that run's loop sees it true.
               this.playing = true;
               this.playButton.setEnabled(false);
               this.stopButton.setEnabled(true);
               this.playbackThread.start();
            } else {
               JOptionPane.showMessageDialog(AppFrame.mainFrame, "This file format is not supported", "Error", JOptionPane.ERROR_MESSAGE);
            }
         }
      } else if(event.getSource() == this.stopButton) {
         // Only clears the flag; run finishes its current pass, drains the line and restores the
         // buttons.
         this.playing = false;
      } else if(event.getSource() == this.reloadButton) {
         // updateReloadButton re-enables it once the model is loaded and no path is selected.
         this.reloadButton.setEnabled(false);
         this.reloadButton.setText("Loading...");
         this.sampleTreeModel.reload(this.sampleTreeModel.getRoot());
         // the new timer and listener take the place of the previous ones
         this.reloadTimer.stop();
         // The cast relies on the timer's first action listener being the ReloadListener it was
         // created with.
         this.sampleTree.getTree().removeTreeExpansionListener((ReloadListener)this.reloadTimer.getActionListeners()[0]);
         ReloadListener reloadListener = new ReloadListener(this);
         this.reloadTimer = new Timer(700, reloadListener);
         this.reloadTimer.setRepeats(true);
         this.sampleTree.getTree().addTreeExpansionListener(reloadListener);
         if(!this.reloadTimer.isRunning()) {
            this.reloadTimer.start();
         }
      }

   }
}

/*
 * Passes a raw audio stream, up to 200 bytes at a time, to the library's ADTS reader. The reader
 * splits the stream into frames and, because it is built with its ID3 flag set, also emits ID3
 * data on its own track. init must run before read so the tracks exist, and it declares the stream
 * unseekable with unknown duration. The reader's parse state and the started flag carry over
 * between reads, and seek resets both together.
 */
package app.id3;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class Id3FrameExtractor implements Extractor {
  private static final int BUFFER_SIZE = 200;
  private final ParsableByteArray buffer = new ParsableByteArray(BUFFER_SIZE);
  private final AdtsReader frameReader = new AdtsReader(true, null);
  private boolean started;

  static {
    Util.getIntegerCodeForString("ID3");
  }

  @Override
  public void init(ExtractorOutput extractorOutput) {
    this.frameReader.createTracks(extractorOutput, new TsPayloadReader.TrackIdGenerator(Integer.MIN_VALUE, 0, 1));
    extractorOutput.endTracks();
    extractorOutput.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
  }

  @Override
  public int read(ExtractorInput input, PositionHolder extractorOutputContainer) throws IOException {
    int bytesRead = input.read(this.buffer.getData(), 0, BUFFER_SIZE);
    // A count of -1 is returned as the end-of-input result; any other count is handed on, and the
    // call returns 0 so the caller keeps reading.
    if (bytesRead == -1) return -1;
    this.buffer.setPosition(0);
    // The limit bounds the reader to this call's bytes: after a 57-byte read, positions 57 to 199
    // still hold stale data that the reader never sees.
    this.buffer.setLimit(bytesRead);
    if (!this.started) {
      this.frameReader.packetStarted(0, TsPayloadReader.FLAG_DATA_ALIGNMENT_INDICATOR);
      this.started = true;
    }
    this.frameReader.consume(this.buffer);
    return 0;
  }

  /** Same stream check as the library's ADTS extractor. */
  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    return new AdtsExtractor().sniff(input);
  }

  /** A seek restarts the reader; the next read marks a new packet start. */
  @Override
  public void seek(long position, long timeUs) {
    this.started = false;
    this.frameReader.seek();
  }

  @Override
  public void release() {
  }
}

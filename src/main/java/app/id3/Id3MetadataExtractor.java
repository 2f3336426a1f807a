/*
 * Passes a raw stream to the library's AC-3 reader in reads of up to 2786 bytes, so the reader's
 * sync frames reach one audio track. init must run first to create that track and mark the stream
 * unseekable with unknown duration. The first read after construction or after seek flags a packet
 * start at time zero. Later reads only append bytes to the reader's ongoing parse.
 */
package app.id3;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Reader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class Id3MetadataExtractor implements Extractor {
  private final ParsableByteArray buffer = new ParsableByteArray(2786);
  private final Ac3Reader tag = new Ac3Reader(null);
  private boolean started;

  static {
    Util.getIntegerCodeForString("ID3");
  }

  @Override
  public void init(ExtractorOutput extractorOutput) {
    // Track ids start at 0 and step by 1; the reader itself is built with no language.
    this.tag.createTracks(extractorOutput, new TsPayloadReader.TrackIdGenerator(0, 1));
    extractorOutput.endTracks();
    extractorOutput.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
  }

  @Override
  public int read(ExtractorInput input, PositionHolder extractorOutputContainer) throws IOException {
    int bytesRead = input.read(this.buffer.getData(), 0, 2786);
    if (bytesRead == -1) return -1;
    this.buffer.setPosition(0);
    // Position 0 and limit bytesRead confine the reader to the bytes just read, whatever earlier
    // reads left beyond them.
    this.buffer.setLimit(bytesRead);
    if (this.started == false) {
      this.tag.packetStarted(0, TsPayloadReader.FLAG_DATA_ALIGNMENT_INDICATOR);
      this.started = true;
    }
    this.tag.consume(this.buffer);
    return 0;
  }

  /** Same stream check as the library's AC-3 extractor. */
  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    return new Ac3Extractor().sniff(input);
  }

  /** A seek restarts the reader; the next read marks a new packet start. */
  @Override
  public void seek(long position, long timeUs) {
    this.started = false;
    this.tag.seek();
  }

  @Override
  public void release() {
  }
}

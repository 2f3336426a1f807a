package app.id3;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import track.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class Id3FrameExtractor implements Extractor {
  private static final int BUFFER_SIZE = 200;
  private final ParsableByteArray buffer = new ParsableByteArray(BUFFER_SIZE);
  private final Id3FrameReader frameReader = new Id3FrameReader(true, null);
  private boolean started;

  static {
    Util.tagCode("ID3");
  }

  @Override
  public void init(ExtractorOutput extractorOutput) {
    this.frameReader.init(extractorOutput, new Frames.FrameFlags(Integer.MIN_VALUE, 0, 1));
    ((TrackOutput)extractorOutput).finish();
  }

  @Override
  public int read(ExtractorInput input, PositionHolder extractorOutputContainer) throws IOException {
    // Reads at most BUFFER_SIZE bytes per call. The limit keeps a short read from feeding stale
    // bytes from the previous chunk.
    int bytesRead = input.read(this.buffer.getData(), 0, BUFFER_SIZE);
    // Returns -1 at end of input, otherwise 0 after each chunk.
    if (bytesRead == -1) return -1;
    this.buffer.setPosition(0);
    this.buffer.setLimit(bytesRead);
    // The reader's start offset is set only once, before the first chunk is fed.
    if (!this.started) {
      this.frameReader.startOffset = 0;
      this.started = true;
    }
    this.frameReader.feed(this.buffer);
    return 0;
  }
}

package app.id3;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import track.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class Id3MetadataExtractor implements Extractor {
  private final ParsableByteArray buffer = new ParsableByteArray(2786);
  private final Id3Tag tag = new Id3Tag(null);
  private boolean started;

  static {
    Util.tagCode("ID3");
  }

  @Override
  public void init(ExtractorOutput extractorOutput) {
    this.tag.encoding = "0";
    TrackOutput output = (TrackOutput)extractorOutput;
    this.tag.flags   = output.readString(0, 1);
    output.finish();
  }

  @Override
  public int read(ExtractorInput input, PositionHolder extractorOutputContainer) throws IOException {
    // Reads up to 2786 bytes per call into the reused buffer. Position and limit are reset so only
    // this chunk is fed.
    int bytesRead = input.read(this.buffer.getData(), 0, 2786);
    // Returns -1 at end of input, otherwise 0 after one chunk.
    if (bytesRead == -1) return -1;
    this.buffer.setPosition(0);
    this.buffer.setLimit(bytesRead);
    // The tag's start offset is reset only before the first chunk.
    if (this.started == false) {
      this.tag.startOffset = 0;
      this.started = true;
    }
    this.tag.feed(this.buffer);
    return 0;
  }
}

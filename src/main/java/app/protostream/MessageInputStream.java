package app.protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.e0_2;

import com.google.common.base.Preconditions;
import com.google.protobuf.Parser;
import io.grpc.KnownLength;
import io.grpc.Drainable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 一個InputStream，它從e0_2實例的字節中讀取。
 * 只有在實際讀取時才會將消息序列化為字節。
 * 這個類型有一個內部的可變狀態(bytes)，輸入流數據被消耗時，它就不再有用了。
 */
public final class MessageInputStream extends InputStream implements Drainable, KnownLength
{
  /**
   * Only one source is active at a time: message before reading, bytes after a partial read, and
   * neither once drained.
   */
  public ByteArrayInputStream bytes;
  public e0_2 message;
  public final Parser<?> schema;


  public MessageInputStream(final e0_2 message, final Parser<?> schema)
  {
    this.message = message;
    this.schema = schema;
  }


  @Override
  public int drainTo(final OutputStream out) throws IOException
  {
    final e0_2 m = message;
    if(m != null)
    {
      int size = m.e();
      m.writeTo(out);
      // Clearing the message makes later reads return -1 and later drains return 0.
      message = null;
      return size;
    }

    final InputStream in = this.bytes;
    if(in != null)
    {
      Preconditions.checkNotNull(in, "inputStream cannot be null!");
      Preconditions.checkNotNull(out, "outputStream cannot be null!");
      byte[] buffer = new byte[8192];
      // The count is kept as a long and cast to int on return.
      long total = 0L;
      while(true)
      {
        int read = in.read(buffer);
        if(read == -1)
        {
          this.bytes = null;
          return (int) total;
        }
        out.write(buffer, 0, read);
        total += (long) read;
      }
    }

    return 0;
  }

  @Override
  public int available()
  {
    final e0_2 m = message;
    if(m != null)
    {
      // This reports the whole size before anything is serialized.
      return m.e();
    }

    final ByteArrayInputStream in = this.bytes;
    if(in != null)
    {
      return in.available();
    }

    return 0;
  }

  @Override
  public int read()
  {
    if(message != null)
    {
      // Even a single-byte read serializes the whole message into the buffer.
      bytes = new ByteArrayInputStream(message.toByteArray());
      message = null;
    }

    final ByteArrayInputStream in = this.bytes;
    if(in != null)
    {
      return in.read();
    }

    return -1;
  }

  @Override
  public int read(final byte[] b, final int off, final int len) throws IOException
  {
    final e0_2 m = message;
    if(m != null)
    {
      int size = m.e();
      // An empty message ends the stream at once with -1.
      if(size == 0)
      {
        message = null;
        bytes = null;
        return -1;
      }

      else
      if(len >= size)
      {
        final CodedOutputStream cos = new CodedOutputStream.c_2(b, off, size);
        m.c(cos);
        cos.f();
        message = null;
        this.bytes = null;
        return size;
      }

      else
      {
        // A smaller buffer gets the message buffered, then served in chunks across calls.
        bytes = new ByteArrayInputStream(message.toByteArray());
        message = null;
      }
    }

    final ByteArrayInputStream in = this.bytes;
    if(in != null)
    {
      return in.read(b, off, len);
    }

    return -1;
  }
}

/*
 * Nano-protobuf message with one optional nested SyncItem stored in field 1; SyncItem carries
 * three int32 fields numbered 1, 2 and 3. SyncItem tracks which of its fields are present with
 * bits in bitField0_, while SyncRequest treats a non-null item as present. Sizing and writing both
 * cover only present fields, in the same order. Parsing reads tags until the end of input and
 * hands unrecognized tags to the base class. clone also copies the nested item.
 */
package app.sync;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class SyncRequest extends ExtendableMessageNano<SyncRequest> implements Cloneable {
  public SyncItem item;

  public static final class SyncItem extends ExtendableMessageNano<SyncItem> implements Cloneable {
    /**
     * Bit 0x1 marks kind_ as present, 0x2 marks count_ and 0x4 marks total_. Assigning a field
     * without setting its bit leaves that field out of both the size and the output.
     */
    public int bitField0_;
    public int kind_;
    public int count_;
    public int total_;

    public SyncItem() {
      kind_ = 0;
      count_ = 0;
      total_ = 0;
      unknownFieldData = null;
      // A value of -1 marks the serialized size as not yet computed.
      cachedSize = -1;
    }
    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // These checks test the same bits in the same order as writeTo, so the computed size matches
      // the bytes written.
      if ((bitField0_ & 0x1) != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, kind_);
      }
      if ((bitField0_ & 0x2) != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, count_);
      }
      if ((bitField0_ & 0x4) != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, total_);
      }
      return size;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
      if ((bitField0_ & 0x1) != 0) {
        output.writeInt32(1, kind_);
      }
      if ((bitField0_ & 0x2) != 0) {
        output.writeInt32(2, count_);
      }
      if ((bitField0_ & 0x4) != 0) {
        output.writeInt32(3, total_);
      }
      super.writeTo(output);
    }
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        // A tag is the field number shifted left by three plus the wire type, so 8, 16 and 24 are
        // fields 1, 2 and 3 as varints; 0 means the input has ended.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognized fields are kept by the base class so they can be written back out; a
            // false result stops parsing here.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            kind_ = input.readInt32();
            // The bit is set after reading, so a parsed value of 0 still counts as present and is
            // written back out.
            bitField0_ |= 0x1;
            break;
          }
          case 16: {
            count_ = input.readInt32();
            bitField0_ |= 0x2;
            break;
          }
          case 24: {
            total_ = input.readInt32();
            bitField0_ |= 0x4;
            break;
          }
        }
      }
    }

    public SyncItem clone() {
      try {
        // Every field is a primitive int, so the shallow copy from super.clone holds their values.
        return (SyncItem) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public SyncRequest() {
    item = null;
    unknownFieldData = null;
    cachedSize = -1;
  }
  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (item != null) {
      // computeMessageSize counts the tag, the length prefix and the nested item's own size.
      size += CodedOutputByteBufferNano.computeMessageSize(1, item);
    }
    return size;
  }
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (item != null) {
      output.writeMessage(1, item);
    }
    super.writeTo(output);
  }
  @Override
  public MessageNano mergeFrom(CodedInputByteBufferNano input)
      throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with length-delimited wire type. An existing item is reused, so
        // repeated occurrences merge into the same SyncItem.
        case 10: {
          if (item == null) {
            item = new SyncItem();
          }
          input.readMessage(item);
          break;
        }
      }
    }
  }

  public SyncRequest clone() {
    SyncRequest clone = null;
    try {
      clone = (SyncRequest) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    // The nested item is cloned so that changes to the copy's item do not reach the original.
    if (item != null) {
      clone.item = item.clone();
    }
    return clone;
  }
}

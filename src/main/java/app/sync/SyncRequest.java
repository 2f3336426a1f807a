package app.sync;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import app.nano.ExtendableMessage;
import app.nano.NanoInputBuffer;
import app.nano.NanoMessage;

public final class SyncRequest extends ExtendableMessage<SyncRequest> implements Cloneable {
  public SyncItem item;

  public static final class SyncItem extends ExtendableMessage<SyncItem> implements Cloneable {
    public int bitField0_;
    public int kind_;
    public int count_;
    public int total_;

    public SyncItem() {
      kind_ = 0;
      count_ = 0;
      total_ = 0;
      unknownFieldData = null;
      cachedSize = -1;
    }
    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if ((bitField0_ & 0x1) != 0) {
        size += CodedOutputByteBufferNano.d(1, kind_);
      }
      if ((bitField0_ & 0x2) != 0) {
        size += CodedOutputByteBufferNano.d(2, count_);
      }
      if ((bitField0_ & 0x4) != 0) {
        size += CodedOutputByteBufferNano.d(3, total_);
      }
      return size;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
      throws CodedOutputByteBufferNano.OutOfSpaceException {
      if ((bitField0_ & 0x1) != 0) {
        output.u(1, kind_);
      }
      if ((bitField0_ & 0x2) != 0) {
        output.u(2, count_);
      }
      if ((bitField0_ & 0x4) != 0) {
        output.u(3, total_);
      }
      super.writeTo(output);
    }
    @Override
    public NanoMessage mergeFrom(NanoInputBuffer input)
        throws InvalidProtocolBufferNanoException {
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
          case 8: {
            kind_ = input.readInt();
            bitField0_ |= 0x1;
            break;
          }
          case 16: {
            count_ = input.readInt();
            bitField0_ |= 0x2;
            break;
          }
          case 24: {
            total_ = input.readInt();
            bitField0_ |= 0x4;
            break;
          }
        }
      }
    }

    public SyncItem clone() {
      try {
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
      size += CodedOutputByteBufferNano.g(1, item);
    }
    return size;
  }
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws CodedOutputByteBufferNano.OutOfSpaceException {
    if (item != null) {
      output.w(1, item);
    }
    super.writeTo(output);
  }
  @Override
  public NanoMessage mergeFrom(NanoInputBuffer input)
      throws InvalidProtocolBufferNanoException {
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
    if (item != null) {
      clone.item = item.clone();
    }
    return clone;
  }
}

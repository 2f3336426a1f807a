package app.model2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.util.Objects;

public final class NamedVersion extends GeneratedMessageLite<NamedVersion, NamedVersion.NamedVersionBuilder> implements MessageLiteOrBuilder {
  public NamedVersion() {
    name_ = "";
  }
  public static final int NAME_FIELD_NUMBER = 1;
  private String name_;
  public static final int VERSION_FIELD_NUMBER = 2;
  private Timestamp version_;
  private static final NamedVersion DEFAULT_INSTANCE = new NamedVersion();

  public static void setName(NamedVersion message, String name) {
    Objects.requireNonNull(name);
    
    message.name_ = name;
  }
  public static void setVersion(NamedVersion message, Timestamp value) {
    Objects.requireNonNull(value);
    message.version_ = value;
    
  }

  public String getName() {
    return name_;
  }
  public Timestamp getVersion() {
    return version_ == null ? Timestamp.getDefaultInstance() : version_;
  }

  public static NamedVersion getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static NamedVersionBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static final class NamedVersionBuilder extends
      GeneratedMessageLite.Builder<NamedVersion, NamedVersionBuilder> implements MessageLiteOrBuilder {
    public NamedVersionBuilder() {
      super(defaultInstance());
    }

  }
  @SuppressWarnings("unchecked")
  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
    switch (method.ordinal()) {
      case 3: {
        // new mutable instance
        return new NamedVersion();
      }
      case 4: {
        // new builder
        return new NamedVersionBuilder();
      }
      case 2: {
          // message info: field names in declaration order
          Object[] objects = new Object[] {
            "name_",
            "version_",
          };
          String info =
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 5: {
        // default instance
        return DEFAULT_INSTANCE;
      }
      case 6: {
        // lazily created parser, double-checked
        Parser<NamedVersion> parser = PARSER;
        if (parser == null) {
          synchronized (NamedVersion.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser = new DefaultInstanceBasedParser<NamedVersion>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      case 0: {
        // memoized is-initialized
        return (byte) 1;
      }
      case 1: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }

  static {
    registerDefaultInstance(NamedVersion.class, DEFAULT_INSTANCE);
  }

  public static NamedVersion defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<NamedVersion> PARSER;

}

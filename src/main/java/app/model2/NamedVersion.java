package app.model2;

import com.google.protobuf.q0_2;
import com.google.protobuf.q_2;

import app.readonly.ShelfAdapter;
import com.google.protobuf.Parser;
import app.readonly.ResultHolder;

import java.util.Objects;

public final class NamedVersion extends q_2<NamedVersion, NamedVersion.NamedVersionBuilder> implements ShelfAdapter {
  public NamedVersion() {
    name_ = "";
  }
  public static final int NAME_FIELD_NUMBER = 1;
  private String name_;
  public static final int VERSION_FIELD_NUMBER = 2;
  private q0_2 version_;
  private static final NamedVersion DEFAULT_INSTANCE = new NamedVersion();

  public static void setName(NamedVersion message, String name) {
    Objects.requireNonNull(name);
    
    message.name_ = name;
  }
  public static void setVersion(NamedVersion message, q0_2 value) {
    Objects.requireNonNull(value);
    message.version_ = value;
    
  }

  public String getName() {
    return name_;
  }
  public q0_2 getVersion() {
    return version_ == null ? q0_2.C() : version_;
  }

  public static NamedVersion getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static NamedVersionBuilder newBuilder() {
    return (NamedVersionBuilder) DEFAULT_INSTANCE.o();
  }

  public static final class NamedVersionBuilder extends
      q_2.a_2<NamedVersion, NamedVersionBuilder> implements ShelfAdapter {
    public NamedVersionBuilder() {
      super(defaultInstance());
    }

  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object p(f_2 method, Object arg1, Object arg2) {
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
          return new ResultHolder(DEFAULT_INSTANCE, info, objects);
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
              PARSER = parser = new b_2<NamedVersion>(DEFAULT_INSTANCE);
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
    x(NamedVersion.class, DEFAULT_INSTANCE);
  }

  public static NamedVersion defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<NamedVersion> PARSER;

}

/*
 * Value holder for one token string. Equality, hash and the string form are all derived from that
 * single field, so two instances holding equal tokens, or both null, compare equal and hash alike.
 */
package app.settings;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class InstanceToken {
  public String token;

  @KeepForSdk
  public InstanceToken(String token) {
    this.token = token;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof InstanceToken)) {
      return false;
    }

    InstanceToken other = (InstanceToken) obj;
    return com.google.android.gms.common.internal.Objects.equal(this.token, other.token);
  }

  @Override
  public int hashCode() {
    return com.google.android.gms.common.internal.Objects.hashCode(token);
  }

  @Override
  public String toString() {
    return com.google.android.gms.common.internal.Objects.toStringHelper(this)
        .add("token", token)
        .toString();
  }
}

/*
 * Appends layoutId and viewId, boxed as Integers, to their lists, so entries at matching indexes
 * form a pair.
 */
package member.actions;

import java.util.ArrayList;

public final class NumberListAppender {

  public static void addPair(
      int layoutId,
      ArrayList layoutIds,
      int viewId,
      ArrayList viewIds
  ) {
    layoutIds.add(layoutId);
    viewIds.add(viewId);
  }
}

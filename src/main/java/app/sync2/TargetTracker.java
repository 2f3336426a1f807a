/*
 * The host must be a ConfigBuilder: its snapshots map decides which targets are known, and its
 * index supplies the keys for a target. updateTarget either marks a key REMOVED or clears its
 * pending change, and it records the target id and any query data under that key. resetTarget
 * replaces a target's state with a fresh one and replays every indexed key through updateTarget.
 */
package app.sync2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import o7.MenuHost;
import local.TargetSnapshot;
import q7.QueryData;
import model.DocumentKey;
import util.Assert;

/**
 * Tracks per-target state keyed by int target id, and for each DocumentKey the set of target ids it
 * has been recorded under.
 */
public class TargetTracker {

  public interface Host {
  }

  public final Host host;

  public final Map<Integer, TargetState> targetStates = new HashMap<>();

  public Map<DocumentKey, QueryData> queries = new HashMap<>();

  public Map<DocumentKey, Set<Integer>> targetsByQuery = new HashMap<>();

  public Set<Integer> activeTargets = new HashSet<>();

  public TargetTracker(Host host) {
    this.host = host;
  }

  /**
   * Creates and stores an empty TargetState on first access, so the result is never null.
   */
  public final TargetState stateFor(int targetId) {
    TargetState state = targetStates.get(targetId);
    if (state == null) {
      state = new TargetState();
      targetStates.put(targetId, state);
    }
    return state;
  }

  public final boolean hasTarget(int targetId) {
    return lookupTarget(targetId) != null;
  }

  public final TargetSnapshot lookupTarget(int targetId) {
    TargetState state = targetStates.get(targetId);
    // A target is reported only when its state is missing or not reset. The snapshot comes from
    // the host's snapshots map, so a target absent there also yields null, and hasTarget then
    // returns false.
    return (state == null || !state.isReset()) ? ((ConfigBuilder) host).snapshots.get(targetId) : null;
  }

  public final void updateTarget(int targetId, DocumentKey target, QueryData queryData) {
    // Updates for unknown or reset targets are dropped before any state is created for them.
    if (!hasTarget(targetId)) {
      return;
    }
    TargetState stateFor = stateFor(targetId);
    // When wasRemoved holds, the key is recorded as REMOVED; otherwise any pending change for the
    // key is cleared. Either way the state is marked dirty.
    if (wasRemoved(targetId, target)) {
      MenuHost.ChangeKind change = MenuHost.ChangeKind.REMOVED;
      stateFor.dirty = true;
      stateFor.changes.put(target, change);
    } else {
      stateFor.dirty = true;
      stateFor.changes.remove(target);
    }
    Set<Integer> targetIds = targetsByQuery.get(target);
    if (targetIds == null) {
      targetIds = new HashSet<>();
      targetsByQuery.put(target, targetIds);
    }
    targetIds.add(targetId);
    // Null query data keeps any entry already stored for the key.
    if (queryData != null) {
      queries.put(target, queryData);
    }
  }

  public final void resetTarget(int targetId) {
    // Precondition: the target must already have a state that is not reset.
    Assert.assertTrueWithMessage(
            targetStates.get(targetId) != null && !targetStates.get(targetId).isReset(),
            "Should only reset active targets");
    // The fresh state drops every pending change. Each key indexed for the target is then replayed
    // through updateTarget with null query data, which leaves stored query data untouched.
    targetStates.put(targetId, new TargetState());
    Iterator<DocumentKey> keysFor = ((ConfigBuilder) host).index.keysFor(targetId).iterator();
    com.google.firebase.database.collection.c_2.a_2<DocumentKey> keys =
            (com.google.firebase.database.collection.c_2.a_2<DocumentKey>) keysFor;
    while (keys.hasNext()) {
      DocumentKey next = keys.next();
      updateTarget(targetId, next, null);
    }
  }

  /**
   * updateTarget uses this result to decide whether a key is marked REMOVED; the host must be a
   * ConfigBuilder, or the cast throws.
   */
  public final boolean wasRemoved(int targetId, DocumentKey target) {
    return ((ConfigBuilder) host).index.keysFor(targetId).a.b(target);
  }
}

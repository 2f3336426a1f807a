/*
 * A gRPC load balancer. Each new address list is reconciled against the live subchannels: unknown
 * groups get a subchannel that is created, started and asked to connect, and groups no longer
 * listed are shut down. Two maps hold the shared state: subchannels by address key and states by
 * subchannel. A subchannel is in states only while it is live, so late callbacks can be told
 * apart. Every address update or state change rebuilds a picker from states and hands it to the
 * helper.
 */
package app.balancer;

import io.grpc.ConnectivityState;
import io.grpc.ConnectivityStateInfo;
import io.grpc.EquivalentAddressGroup;
import io.grpc.LoadBalancer;
import io.grpc.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one subchannel per resolved address group and spreads calls over the READY ones in turn.
 * Subchannels that go IDLE are asked to reconnect.
 */
final class RoundRobinLoadBalancer extends LoadBalancer {
    private final Helper helper;
    private final Map<EquivalentAddressGroup, Subchannel> subchannels = new HashMap<>();
    private final Map<Subchannel, ConnectivityStateInfo> states = new HashMap<>();

    RoundRobinLoadBalancer(Helper helper) {
        this.helper = helper;
    }

    @Override
    public void handleResolvedAddresses(ResolvedAddresses resolvedAddresses) {
        // Starts as a copy of all current subchannels; matched groups are taken out, so whatever
        // is left at the end is no longer listed and gets shut down.
        Map<EquivalentAddressGroup, Subchannel> removed = new HashMap<>(subchannels);
        for (EquivalentAddressGroup group : resolvedAddresses.getAddresses()) {
            // Attributes are not part of the key, so a group that only changed attributes keeps
            // its subchannel.
            EquivalentAddressGroup key = new EquivalentAddressGroup(group.getAddresses());
            // A known group keeps its existing subchannel and state, so it is not reconnected.
            if (removed.remove(key) != null) {
                continue;
            }
            final Subchannel subchannel = helper.createSubchannel(CreateSubchannelArgs.newBuilder()
                    .setAddresses(group).build());
            subchannels.put(key, subchannel);
            // Recorded as IDLE before start, so updateBalancingState counts it as connecting
            // straight away.
            states.put(subchannel, ConnectivityStateInfo.forNonError(ConnectivityState.IDLE));
            subchannel.start(new SubchannelStateListener() {
                @Override
                public void onSubchannelState(ConnectivityStateInfo stateInfo) {
                    processSubchannelState(subchannel, stateInfo);
                }
            });
            subchannel.requestConnection();
        }
        for (Map.Entry<EquivalentAddressGroup, Subchannel> entry : removed.entrySet()) {
            // Removing it from states first makes processSubchannelState drop any update it sends
            // during or after shutdown.
            subchannels.remove(entry.getKey());
            states.remove(entry.getValue());
            entry.getValue().shutdown();
        }
        updateBalancingState();
    }

    @Override
    public void handleNameResolutionError(Status error) {
        // While subchannels exist the error is ignored and the current picker stays.
        if (subchannels.isEmpty()) {
            helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE, new ErrorPicker(error));
        }
    }

    private void processSubchannelState(Subchannel subchannel, ConnectivityStateInfo stateInfo) {
        // Updates for subchannels already dropped by a newer address list are ignored.
        if (!states.containsKey(subchannel)) {
            return;
        }
        if (stateInfo.getState() == ConnectivityState.IDLE) {
            subchannel.requestConnection();
        }
        states.put(subchannel, stateInfo);
        updateBalancingState();
    }

    private void updateBalancingState() {
        List<Subchannel> ready = new ArrayList<>();
        boolean connecting = false;
        // Used when no subchannel reports a failure; for example, an empty states map yields
        // TRANSIENT_FAILURE with UNAVAILABLE.
        Status lastError = Status.UNAVAILABLE;
        for (Map.Entry<Subchannel, ConnectivityStateInfo> entry : states.entrySet()) {
            ConnectivityState state = entry.getValue().getState();
            if (state == ConnectivityState.READY) {
                ready.add(entry.getKey());
            } else if (state == ConnectivityState.CONNECTING || state == ConnectivityState.IDLE) {
                connecting = true;
            } else if (state == ConnectivityState.TRANSIENT_FAILURE) {
                // With several failing subchannels, the status kept depends on HashMap iteration
                // order.
                lastError = entry.getValue().getStatus();
            }
        }
        // READY wins over connecting, which wins over failure: {READY, TRANSIENT_FAILURE} gives
        // READY with a one-item picker, and {IDLE, TRANSIENT_FAILURE} gives CONNECTING.
        if (!ready.isEmpty()) {
            helper.updateBalancingState(ConnectivityState.READY, new ReadyPicker(ready));
        } else if (connecting) {
            helper.updateBalancingState(ConnectivityState.CONNECTING, new ErrorPicker(null));
        } else {
            helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE, new ErrorPicker(lastError));
        }
    }

    @Override
    public void shutdown() {
        for (Subchannel subchannel : subchannels.values()) {
            subchannel.shutdown();
        }
        // Clearing states also makes late state callbacks from these subchannels be ignored.
        subchannels.clear();
        states.clear();
    }

    /** Hands out the READY subchannels one after another. */
    static final class ReadyPicker extends SubchannelPicker {
        private final List<Subchannel> list;
        /**
         * Shared by concurrent picks; getAndIncrement gives each call its own position.
         */
        private final AtomicInteger index = new AtomicInteger();

        ReadyPicker(List<Subchannel> list) {
            this.list = list;
        }

        @Override
        public PickResult pickSubchannel(PickSubchannelArgs args) {
            // floorMod keeps the index non-negative once the counter wraps past Integer.MAX_VALUE.
            // The list is never empty, since this picker is built only when some subchannel is
            // READY. With 3 subchannels, picks go 0, 1, 2, 0.
            int i = Math.floorMod(index.getAndIncrement(), list.size());
            return PickResult.withSubchannel(list.get(i));
        }
    }

    /** With no status the call waits for the next picker; with one it fails. */
    static final class ErrorPicker extends SubchannelPicker {
        private final Status status;

        ErrorPicker(Status status) {
            this.status = status;
        }

        @Override
        public PickResult pickSubchannel(PickSubchannelArgs args) {
            return status == null ? PickResult.withNoResult() : PickResult.withError(status);
        }
    }
}

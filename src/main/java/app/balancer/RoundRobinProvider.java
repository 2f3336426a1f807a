/*
 * Registers a gRPC load-balancing policy named round_robin that builds a RoundRobinLoadBalancer
 * around the channel's helper. It always reports itself available, and it accepts any raw policy
 * config without reading it.
 */
package app.balancer;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver;

import java.util.Map;

public final class RoundRobinProvider extends LoadBalancerProvider {

    @Override
    public String getPolicyName() {
        return "round_robin";
    }

    @Override
    public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
        return new RoundRobinLoadBalancer(helper);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Priority 5 is gRPC's usual default; among available providers for the same policy name, the
     * registry picks the highest priority.
     */
    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public NameResolver.ConfigOrError parseLoadBalancingPolicyConfig(Map<String, ?> rawLoadBalancingPolicyConfig) {
        // the policy takes no parameters, so any raw config maps to a fixed placeholder
        return NameResolver.ConfigOrError.fromConfig("no service config");
    }

    public static final int DEFAULT_VALUE = 0;
}

/* Stand-in for the NetworkBench (tingyun) analytics agent, which no registry serves: pass-through, records nothing. */
package com.networkbench.agent.impl.api.v2;

import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public interface TraceFieldInterface {
    default void _nbs_setTrace(NBSTraceUnit traceUnit) {
    }
}
